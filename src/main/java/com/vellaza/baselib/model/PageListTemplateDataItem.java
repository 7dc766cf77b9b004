/*
 * Holds one entry of a list page: its type, title, description, cover photo, attached documents
 * and, for phone entries, a phone number.
 */
package com.vellaza.baselib.model;

import com.google.gson.annotations.SerializedName;
import com.vellaza.baselib.model.category_list_model.DocumentList;

import java.util.List;

/**
 * One item of a list page; type "phone" items carry a phone number.
 */
public class PageListTemplateDataItem {
    /**
     * type is a free string and nothing here checks it against "phone", so phoneNumber stays null
     * on items whose JSON carries no phone_number key.
     */
    private String type;
    private Name title;
    @SerializedName("phone_number")
    private String phoneNumber;
    private Description description;
    @SerializedName("cover_photo")
    private String coverPhoto;
    /**
     * Unlike the renamed fields above, document_list keeps its JSON key as the field name, so its
     * accessors are getDocument_list and setDocument_list.
     */
    private List<DocumentList> document_list;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Name getTitle() {
        return title;
    }

    public void setTitle(Name title) {
        this.title = title;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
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

    public List<DocumentList> getDocument_list() {
        return document_list;
    }

    public void setDocument_list(List<DocumentList> document_list) {
        this.document_list = document_list;
    }
}
