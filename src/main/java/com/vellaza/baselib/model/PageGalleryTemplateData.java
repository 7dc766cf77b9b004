/*
 * Holds the payload of a gallery page: an optional cover photo, lists of documents, photos and
 * videos, a title, and a link with its title. Each SerializedName repeats its field name, so
 * renaming a Java field leaves the JSON key unchanged. The three lists start empty, so a response
 * that omits them can still be iterated, while cover_photo, title, url and url_title stay null
 * when absent.
 */
package com.vellaza.baselib.model;

import com.vellaza.baselib.model.category_list_model.DocumentList;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * PageGalleryTemplateData for gallery template data
 */

public class PageGalleryTemplateData {
    @SerializedName("cover_photo")
    private CoverPhoto cover_photo;
    @SerializedName("document_list")
    private List<DocumentList> document_list = new ArrayList<>();
    @SerializedName("photos")
    private List<GalleryPhotos> photos=new ArrayList<>();
    @SerializedName("videos")
    private List<GalleryVideo> videos=new ArrayList<>();
    @SerializedName("title")
    private String title;
    /**
     * url and url_title are read separately, so either one can be present without the other and
     * callers should check each.
     */
    @SerializedName("url")
    private String url;
    @SerializedName("url_title")
    private String url_title;

    /**
     * With this no-argument constructor present, Gson builds instances through it, so the list
     * initializers run before any JSON values are applied.
     */
    public PageGalleryTemplateData() {
    }

    public CoverPhoto getCover_photo() {
        return cover_photo;
    }

    public void setCover_photo(CoverPhoto cover_photo) {
        this.cover_photo = cover_photo;
    }

    public List<DocumentList> getDocument_list() {
        return document_list;
    }

    public void setDocument_list(List<DocumentList> document_list) {
        this.document_list = document_list;
    }

    public List<GalleryPhotos> getPhotos() {
        return photos;
    }

    public void setPhotos(List<GalleryPhotos> photos) {
        this.photos = photos;
    }

    public List<GalleryVideo> getVideos() {
        return videos;
    }

    public void setVideos(List<GalleryVideo> videos) {
        this.videos = videos;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl_title() {
        return url_title;
    }

    public void setUrl_title(String url_title) {
        this.url_title = url_title;
    }
}
