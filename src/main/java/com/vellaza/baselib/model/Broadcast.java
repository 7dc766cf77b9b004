/*
 * Holds one broadcast message: id, update time, sender, receiver names, description, subject,
 * attached documents, interlinks and an optional link with its title. Gson's default naming
 * matches JSON keys to the snake_case field names, and only interlinks has an explicit
 * SerializedName. Accessors use camelCase names that do not always match the field, so the JSON
 * key comes from the field name, not from the getter.
 */
package com.vellaza.baselib.model;

import com.vellaza.baselib.model.category_list_model.DocumentList;
import com.vellaza.baselib.model.interlink_model.Interlink;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Broadcast for holding Broadcast related data.
 */

public class Broadcast {
    private int id;
    /**
     * Parsed as a Date, so whether it reads correctly depends on the date format set on the Gson
     * instance that reads it.
     */
    private Date updated_at;
    /**
     * The sender lives in a field named department, so the JSON key "department" fills it even
     * though getSender and setSender expose it; renaming the field changes the key Gson looks for.
     */
    private Sender department;
    /**
     * receivers and document_list start empty, while interlinks, description and subject start
     * null, so callers need null checks only for the latter.
     */
    private List<String> receivers = new ArrayList<>();
    private Description description;
    private Subject subject;
    private List<DocumentList> document_list = new ArrayList<>();
    @SerializedName("interlinks")
    private List<Interlink> interlinks;
    private String url;
    private String url_title;

    public Broadcast() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Sender getSender() {
        return department;
    }

    public void setSender(Sender department) {
        this.department = department;
    }

    public List<String> getReceivers() {
        return receivers;
    }

    public void setReceivers(List<String> receivers) {
        this.receivers = receivers;
    }

    public Description getDescription() {
        return description;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public Subject getSubject() {
        return subject;
    }

    public void setSubject(Subject subject) {
        this.subject = subject;
    }

    public Date getUpdatedAt() {
        return updated_at;
    }

    public void setUpdatedAt(Date updated_at) {
        this.updated_at = updated_at;
    }

    public List<DocumentList> getDocumentList() {
        return document_list;
    }

    public void setDocumentList(List<DocumentList> document_list) {
        this.document_list = document_list;
    }

    public List<Interlink> getInterlinks() {
        return interlinks;
    }

    public void setInterlinks(List<Interlink> interlinks) {
        this.interlinks = interlinks;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrlTitle() {
        return url_title;
    }

    public void setUrlTitle(String url_title) {
        this.url_title = url_title;
    }
}
