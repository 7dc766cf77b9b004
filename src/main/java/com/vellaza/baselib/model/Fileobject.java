/*
 * A file to upload: the client sends the filename, and the response supplies the URL and content
 * type to upload with.
 */
package com.vellaza.baselib.model;

import com.google.gson.annotations.SerializedName;

/**
 * A file to upload: the name sent, and the upload URL and content type returned.
 */
public class Fileobject {
    private String filename;
    private String url;
    /**
     * Mapped from "content_type".
     */
    @SerializedName("content_type")
    private String contentType;

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }
}
