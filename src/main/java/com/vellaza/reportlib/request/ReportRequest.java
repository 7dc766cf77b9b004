/*
 * Report data that jobs carry and store as Gson JSON in preferences. Offline listing parses it
 * back, so renaming fields changes the stored format.
 */
package com.vellaza.reportlib.request;

import java.io.Serializable;
import java.util.Date;

public class ReportRequest implements Serializable {
    private String image, address, description, fileName, location, categoryName;
    /**
     * Primitive ints default to 0, so a report without a category or id reads back as 0 rather
     * than null.
     */
    private int id, categoryId;
    /**
     * documentId stays null until an attachment upload succeeds and a document is created.
     * Submission attaches it only when it is above 0.
     */
    private Integer documentId, retryCount;
    /**
     * synced is set when a cancelled submit job rewrites its stored copy.
     */
    private boolean uploaded, synced;
    private Date createdAt;

    /**
     * The int field is boxed, so this never returns null; an unset id gives 0.
     */
    public Integer getId() {
        return id;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setDocumentId(Integer documentId) {
        this.documentId = documentId;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }

    public String getAddress() {
        return address;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setSynced(boolean synced) {
        this.synced = synced;
    }

    public String getDescription() {
        return description;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage() {
        return image;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLocation() {
        return location;
    }


    public void setCategoryName(String category) {
        this.categoryName = category;
    }


    public int getCategoryId() {
        return categoryId;
    }

    public Integer getDocumentId() {
        return documentId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public boolean isSynced() {
        return synced;
    }

    public void setRetryCount(Integer retryCount) {
        this.retryCount = retryCount;
    }
}
