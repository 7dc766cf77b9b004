/*
 * Gson model of one broadcast row: subject, department, update time and three flags for what the
 * broadcast carries. Equality and hash use only the id, so list lookups and sets treat two
 * instances with the same id as the same broadcast.
 */
package com.vellaza.baselib.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * One broadcast in the list of the user's broadcasts; equal by id.
 */
public class BroadcastList {
    private int id;
    private String subject;
    private String department;
    /**
     * Mapped from "updated_at"; how the date is parsed depends on the Gson instance that reads it.
     */
    @SerializedName("updated_at")
    private Date updatedAt;
    /**
     * The three flags are mapped by their field names and are false when absent.
     */
    private boolean has_attachment;
    private boolean has_interlink;
    private boolean has_weblink;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    public boolean isHas_attachment() {
        return has_attachment;
    }

    public void setHas_attachment(boolean has_attachment) {
        this.has_attachment = has_attachment;
    }

    public boolean isHas_interlink() {
        return has_interlink;
    }

    public void setHas_interlink(boolean has_interlink) {
        this.has_interlink = has_interlink;
    }

    public boolean isHas_weblink() {
        return has_weblink;
    }

    public void setHas_weblink(boolean has_weblink) {
        this.has_weblink = has_weblink;
    }

    /**
     * Compares only ids. For example, two rows with id 7 but different subjects are equal, so
     * contains, indexOf and remove match either one.
     */
    @Override
    public boolean equals(Object other) {
        return other instanceof BroadcastList && ((BroadcastList) other).id == id;
    }

    /**
     * Returns the id itself, which keeps hashCode consistent with equals.
     */
    @Override
    public int hashCode() {
        return id;
    }
}
