/*
 * A gallery photo, made Parcelable so lists of photos can be passed between screens. The three
 * strings are written and read in one fixed order, and readValue allows any of them to be null.
 */
package com.vellaza.baselib.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A photo of a gallery page.
 */
public class GalleryPhotos implements Parcelable {
    private String url;
    private String text;
    private String thumbnail_url;

    public GalleryPhotos() {
    }

    /**
     * Must read in the same order as writeToParcel; swapping two lines would silently exchange
     * those fields.
     */
    protected GalleryPhotos(Parcel in) {
        url = (String) in.readValue(GalleryPhotos.class.getClassLoader());
        text = (String) in.readValue(GalleryPhotos.class.getClassLoader());
        thumbnail_url = (String) in.readValue(GalleryPhotos.class.getClassLoader());
    }

    /**
     * Parcel requires this static field by this exact name to rebuild instances.
     */
    public static final Creator<GalleryPhotos> CREATOR = new Creator<GalleryPhotos>() {
        @Override
        public GalleryPhotos createFromParcel(Parcel in) {
            return new GalleryPhotos(in);
        }

        @Override
        public GalleryPhotos[] newArray(int size) {
            return new GalleryPhotos[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue is used instead of writeString so the type is recorded with each value and
        // nulls survive the round trip.
        dest.writeValue(url);
        dest.writeValue(text);
        dest.writeValue(thumbnail_url);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getThumbnail_url() {
        return thumbnail_url;
    }

    public void setThumbnail_url(String thumbnail_url) {
        this.thumbnail_url = thumbnail_url;
    }
}
