/*
 * URL and caption of a gallery cover image.
 */
package com.vellaza.baselib.model;

/**
 * Cover photo of a gallery page.
 */
public class CoverPhoto {
    private String url;
    private String text;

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
}
