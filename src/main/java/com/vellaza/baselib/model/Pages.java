/*
 * Holds one page of a bucket's pages, together with the bucket's name and image and the paging
 * data for fetching more.
 */
package com.vellaza.baselib.model;

import java.util.List;

/**
 * A page of a bucket's pages.
 */
public class Pages {
    private String bucket_name;
    private String image_url;
    /**
     * Entries compare by id alone, so merging fetched pages into a set drops entries whose ids are
     * already present.
     */
    private List<PageList> pages;
    private Pagination pagination;

    public String getBucket_name() {
        return bucket_name;
    }

    public void setBucket_name(String bucket_name) {
        this.bucket_name = bucket_name;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public List<PageList> getPages() {
        return pages;
    }

    public void setPages(List<PageList> pages) {
        this.pages = pages;
    }

    public Pagination getPagination() {
        return pagination;
    }

    public void setPagination(Pagination pagination) {
        this.pagination = pagination;
    }
}
