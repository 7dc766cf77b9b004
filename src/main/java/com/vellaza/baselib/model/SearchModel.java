/*
 * Holds search hits as two separate lists, matching buckets and matching pages; either list is
 * null when its key is absent.
 */
package com.vellaza.baselib.model;

import java.util.List;

/**
 * Info center search results.
 */
public class SearchModel {
    private List<BucketItem> buckets;
    private List<PageList> pages;

    public List<BucketItem> getBuckets() {
        return buckets;
    }

    public void setBuckets(List<BucketItem> buckets) {
        this.buckets = buckets;
    }

    public List<PageList> getPages() {
        return pages;
    }

    public void setPages(List<PageList> pages) {
        this.pages = pages;
    }
}
