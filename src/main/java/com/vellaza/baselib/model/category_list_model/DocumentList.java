package com.vellaza.baselib.model.category_list_model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.a.a.a_2;
import com.google.a.a.c_2;

import java.io.Serializable;

/**
 * Describes one uploaded file attached to a product. The id is not parcelled, so a copy passed
 * through a Parcel has a null id.
 */
public class DocumentList implements Parcelable, Serializable {
    @a_2
    @c_2(a = "id")

    private Integer id;


    @a_2
    @c_2(a = "direct_upload_url")

    private String directUploadUrl;


    @a_2
    @c_2(a = "upload_file_name")


    private String uploadFileName;


    @a_2
    @c_2(a = "upload_content_type")


    private String uploadContentType;

    @a_2
    @c_2(a = "status")
    private String status;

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
     * id is skipped on both sides, so the rebuilt object's id is null. If id is added later, it
     * has to go in the same slot in both methods.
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

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is url, file name, content type, status, and it must match the Parcel
        // constructor.
        dest.writeString(directUploadUrl);
        dest.writeString(uploadFileName);
        dest.writeString(uploadContentType);
        dest.writeString(status);
    }
}
