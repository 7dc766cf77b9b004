/*
 * A user report that can travel both as a Parcelable and as a Serializable, and is read from JSON
 * through the SerializedName mappings. The parcel form writes all fifteen fields with writeValue
 * and reads them back in exactly the same order through the constructor below. Boxed fields such
 * as id and documentId stay null when absent. JOB_ID, whose meaning is given in the class comment,
 * rides along with the server fields.
 */
package com.vellaza.baselib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * A report of the user; JOB_ID is the local id of a report not sent yet.
 */
public class MyReportItem implements Parcelable, Serializable {
    /**
     * Boxed so that a missing id stays null instead of becoming 0.
     */
    private Integer id;
    @SerializedName("reference_number")
    private String referenceNumber;
    private String address;
    private String location;
    private String description;
    /**
     * The category is kept both as an object and as a separate numeric categoryId; the two are set
     * independently and nothing here keeps them in step.
     */
    private SimpleObject category;
    @SerializedName("category_id")
    private int categoryId;
    @SerializedName("created_at")
    private Date createdAt;
    @SerializedName("updated_at")
    private Date updatedAt;
    /**
     * Boxed, so null when the report has no document.
     */
    @SerializedName("document_id")
    private Integer documentId;
    private String image;
    private String status;
    private List<Comments> comments;
    /**
     * A count of its own, not derived from the size of comments, so it can differ from the list
     * that was loaded.
     */
    private int comment_count;
    /**
     * Has no SerializedName, so Gson maps it by this exact field name.
     */
    private String JOB_ID;

    public MyReportItem() {
    }

    /**
     * Each read must match the order in writeToParcel. categoryId and comment_count are written as
     * boxed ints, so the Integer casts and the unboxing here always receive a value.
     */
    protected MyReportItem(Parcel in) {
        id = (Integer) in.readValue(MyReportItem.class.getClassLoader());
        referenceNumber = (String) in.readValue(MyReportItem.class.getClassLoader());
        address = (String) in.readValue(MyReportItem.class.getClassLoader());
        location = (String) in.readValue(MyReportItem.class.getClassLoader());
        description = (String) in.readValue(MyReportItem.class.getClassLoader());
        category = (SimpleObject) in.readValue(MyReportItem.class.getClassLoader());
        categoryId = (Integer) in.readValue(MyReportItem.class.getClassLoader());
        createdAt = (Date) in.readValue(MyReportItem.class.getClassLoader());
        updatedAt = (Date) in.readValue(MyReportItem.class.getClassLoader());
        documentId = (Integer) in.readValue(MyReportItem.class.getClassLoader());
        image = (String) in.readValue(MyReportItem.class.getClassLoader());
        status = (String) in.readValue(MyReportItem.class.getClassLoader());
        comments = (List<Comments>) in.readValue(MyReportItem.class.getClassLoader());
        comment_count = (Integer) in.readValue(MyReportItem.class.getClassLoader());
        JOB_ID = (String) in.readValue(MyReportItem.class.getClassLoader());
    }

    /**
     * Parcel requires this static field by this exact name to rebuild reports.
     */
    public static final Creator<MyReportItem> CREATOR = new Creator<MyReportItem>() {
        @Override
        public MyReportItem createFromParcel(Parcel in) {
            return new MyReportItem(in);
        }

        @Override
        public MyReportItem[] newArray(int size) {
            return new MyReportItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Dates and the comments list go through writeValue's generic handling; the Comments
     * elements are Serializable, which lets the list be written. Any field added later must be
     * written here and read in the constructor at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(referenceNumber);
        dest.writeValue(address);
        dest.writeValue(location);
        dest.writeValue(description);
        dest.writeValue(category);
        dest.writeValue(categoryId);
        dest.writeValue(createdAt);
        dest.writeValue(updatedAt);
        dest.writeValue(documentId);
        dest.writeValue(image);
        dest.writeValue(status);
        dest.writeValue(comments);
        dest.writeValue(comment_count);
        dest.writeValue(JOB_ID);
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getReferenceNumber() {
        return referenceNumber;
    }

    public void setReferenceNumber(String referenceNumber) {
        this.referenceNumber = referenceNumber;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public SimpleObject getCategory() {
        return category;
    }

    public void setCategory(SimpleObject category) {
        this.category = category;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    public Integer getDocumentId() {
        return documentId;
    }

    public void setDocumentId(Integer documentId) {
        this.documentId = documentId;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<Comments> getComments() {
        return comments;
    }

    public void setComments(List<Comments> comments) {
        this.comments = comments;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public String getJOB_ID() {
        return JOB_ID;
    }

    public void setJOB_ID(String JOB_ID) {
        this.JOB_ID = JOB_ID;
    }
}
