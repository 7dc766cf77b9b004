/*
 * One page of buckets together with the pagination data needed to request the next page.
 */
package com.vellaza.baselib.model;

import java.util.List;

/**
 * A page of info center buckets.
 */
public class Buckets {
    private List<BucketItem> buckets;
    /**
     * Null when the response has no pagination object.
     */
    private Pagination pagination;

    public List<BucketItem> getBuckets() {
        return buckets;
    }

    public void setBuckets(List<BucketItem> buckets) {
        this.buckets = buckets;
    }

    public Pagination getPagination() {
        return pagination;
    }

    public void setPagination(Pagination pagination) {
        this.pagination = pagination;
    }
}
