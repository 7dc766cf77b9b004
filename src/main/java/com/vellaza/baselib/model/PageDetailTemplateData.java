/*
 * Carries what a detail page shows: a title, a description, a cover photo, a link with its own
 * title, and attached documents.
 */
package com.vellaza.baselib.model;

import com.google.gson.annotations.SerializedName;
import com.vellaza.baselib.model.category_list_model.DocumentList;

import java.util.List;

/**
 * Content of a detail page.
 */
public class PageDetailTemplateData {
    private Name title;
    private Description description;
    @SerializedName("cover_photo")
    private String coverPhoto;
    @SerializedName("url_title")
    private String urlTitle;
    /**
     * url and urlTitle are separate strings, and either stays null when its key is absent, so
     * callers must check each one.
     */
    private String url;
    @SerializedName("document_list")
    private List<DocumentList> documentList;

    public Name getTitle() {
        return title;
    }

    public void setTitle(Name title) {
        this.title = title;
    }

    public Description getDescription() {
        return description;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public String getCoverPhoto() {
        return coverPhoto;
    }

    public void setCoverPhoto(String coverPhoto) {
        this.coverPhoto = coverPhoto;
    }

    public String getUrlTitle() {
        return urlTitle;
    }

    public void setUrlTitle(String urlTitle) {
        this.urlTitle = urlTitle;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<DocumentList> getDocumentList() {
        return documentList;
    }

    public void setDocumentList(List<DocumentList> documentList) {
        this.documentList = documentList;
    }
}
