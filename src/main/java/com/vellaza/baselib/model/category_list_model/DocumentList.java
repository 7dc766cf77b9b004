/*
 * Describes one uploaded document: numeric id, direct upload URL, file name, content type, status
 * string and file size, mapped from JSON keys. Parceling carries the four strings in a fixed order
 * (URL, name, content type, status) and leaves out id and uploadFileSize, so a parcelled copy has
 * a null id and a size of 0. It also implements Serializable for Java serialization.
 */
package com.vellaza.baselib.model.category_list_model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DocumentList implements Parcelable, Serializable {
    @Expose
    @SerializedName(value = "id")

    private Integer id;


    @Expose
    @SerializedName(value = "direct_upload_url")

    private String directUploadUrl;


    @Expose
    @SerializedName(value = "upload_file_name")


    private String uploadFileName;


    @Expose
    @SerializedName(value = "upload_content_type")


    private String uploadContentType;

    @Expose
    @SerializedName(value = "status")
    private String status;

    @Expose
    @SerializedName(value = "upload_file_size")
    private int uploadFileSize;

    /**
     * Creates an empty instance with all references null and size 0, to be filled through the
     * setters.
     */
    public DocumentList() {
    }

    public static final Creator<DocumentList> CREATOR = new Creator<DocumentList>() {
        @Override
        public DocumentList createFromParcel(Parcel in) {
            return new DocumentList(in);
        }

        @Override
        public DocumentList[] newArray(int size) {
            return new DocumentList[size];
        }
    };

    public String getDirectUploadUrl() {
        return directUploadUrl;
    }

    public Integer getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public String getUploadContentType() {
        return uploadContentType;
    }

    public String getUploadFileName() {
        return uploadFileName;
    }

    public void setDirectUploadUrl(String directUploadUrl) {
        this.directUploadUrl = directUploadUrl;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUploadContentType(String uploadContentType) {
        this.uploadContentType = uploadContentType;
    }

    public void setUploadFileName(String uploadFileName) {
        this.uploadFileName = uploadFileName;
    }

    /**
     * Size in KB.
     */
    public int getUploadFileSize() {
        return uploadFileSize;
    }

    public void setUploadFileSize(int uploadFileSize) {
        this.uploadFileSize = uploadFileSize;
    }

    /**
     * Reads the four strings in writeToParcel's order. id and uploadFileSize are not read, so they
     * keep their defaults of null and 0.
     */
    protected DocumentList(Parcel in) {
        directUploadUrl = in.readString();
        uploadFileName = in.readString();
        uploadContentType = in.readString();
        status = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must stay in step with the Parcel constructor: a new field has to be written and read at the
     * same position on both sides.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(directUploadUrl);
        dest.writeString(uploadFileName);
        dest.writeString(uploadContentType);
        dest.writeString(status);
    }
}
