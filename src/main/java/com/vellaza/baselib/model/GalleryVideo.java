/*
 * A gallery video, given by a thumbnail URL and a YouTube id.
 */
package com.vellaza.baselib.model;

/**
 * A video of a gallery page.
 */
public class GalleryVideo {
    private String thumbnail_url;
    /**
     * An id, not a full URL.
     */
    private String youtube_id;

    public String getThumbnail_url() {
        return thumbnail_url;
    }

    public void setThumbnail_url(String thumbnail_url) {
        this.thumbnail_url = thumbnail_url;
    }

    public String getYoutube_id() {
        return youtube_id;
    }

    public void setYoutube_id(String youtube_id) {
        this.youtube_id = youtube_id;
    }
}
