/*
 * Describes one entry in a bucket's page list: its identity, category, title and link, and display
 * images. Identity is the id alone, because equals and hashCode ignore every other field, so
 * collections treat entries with the same id as one.
 */
package com.vellaza.baselib.model;

import com.google.gson.annotations.SerializedName;

/**
 * A page in a bucket's list of pages; id -1 marks the list header.
 */
public class PageList {
    private int id;
    /**
     * Only bucket_id is renamed; the other snake_case fields already match their JSON keys by
     * name.
     */
    @SerializedName("bucket_id")
    private int bucketId;
    private String category;
    private Data data;
    private boolean custom_image;
    private String icon_image;
    private String bucket_name;
    private String header_image;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getBucketId() {
        return bucketId;
    }

    public void setBucketId(int bucketId) {
        this.bucketId = bucketId;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public boolean isCustom_image() {
        return custom_image;
    }

    public void setCustom_image(boolean custom_image) {
        this.custom_image = custom_image;
    }

    public String getIcon_image() {
        return icon_image;
    }

    public void setIcon_image(String icon_image) {
        this.icon_image = icon_image;
    }

    public String getBucket_name() {
        return bucket_name;
    }

    public void setBucket_name(String bucket_name) {
        this.bucket_name = bucket_name;
    }

    public String getHeader_image() {
        return header_image;
    }

    public void setHeader_image(String header_image) {
        this.header_image = header_image;
    }

    /**
     * Two entries are the same page when their ids match, so a re-fetched page adds no duplicates.
     */
    @Override
    public boolean equals(Object other) {
        return other instanceof PageList && ((PageList) other).id == id;
    }

    /**
     * Returns the id itself so that equal entries share a hash, as equals requires. For example,
     * two entries with id 42 and different titles both hash to 42, and a HashSet keeps only the
     * first.
     */
    @Override
    public int hashCode() {
        return id;
    }

    /**
     * Holds the page's title and link. It has getters only, so its fields are filled by
     * deserialization, not by callers.
     */
    public static class Data {
        private String title;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }
}
