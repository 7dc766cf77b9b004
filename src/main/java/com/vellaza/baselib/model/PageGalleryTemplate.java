/*
 * Holds one gallery-page entry: id, category, update time as text, owning bucket id, a
 * PageGalleryTemplateData payload under the "data" key and interlinks under "interlinks".
 * Accessors are camelCase while fields keep the snake_case names that Gson uses as JSON keys.
 */
package com.vellaza.baselib.model;

import com.vellaza.baselib.model.interlink_model.Interlink;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * PageGalleryTemplate for gallery template data
 */

public class PageGalleryTemplate {
    private int id;
    private String category;
    private String updated_at;
    /**
     * A primitive int, so a missing bucket_id reads as 0 and cannot be told apart from an explicit
     * 0.
     */
    private int bucket_id;
    @SerializedName("data")
    private PageGalleryTemplateData data;
    /**
     * Starts null, not empty, so callers must check for null before iterating when the response
     * omits interlinks.
     */
    @SerializedName("interlinks")
    private List<Interlink> interlinks = null;

    public int getBucketId() {
        return bucket_id;
    }

    public String getCategory() {
        return category;
    }

    public PageGalleryTemplateData getData() {
        return data;
    }

    public int getId() {
        return id;
    }

    public List<Interlink> getInterlinks() {
        return interlinks;
    }

    public String getUpdatedAt() {
        return updated_at;
    }

    public void setBucketId(int bucket_id) {
        this.bucket_id = bucket_id;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setData(PageGalleryTemplateData data) {
        this.data = data;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setInterlinks(List<Interlink> interlinks) {
        this.interlinks = interlinks;
    }

    public void setUpdatedAt(String updated_at) {
        this.updated_at = updated_at;
    }
}
