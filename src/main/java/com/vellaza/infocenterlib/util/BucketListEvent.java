/*
 * Carries the result of one bucket page request to its receiver. The list, the status and the page
 * number are all fixed at construction, and page records which page was asked for.
 */
package com.vellaza.infocenterlib.util;

import com.vellaza.baselib.model.BucketItem;

import java.util.List;

/**
 * Immutable result of one bucket page fetch. The list is null for every status other than a
 * successful one. Status 0 marks a network failure.
 */
public class BucketListEvent {
    private final List<BucketItem> buckets;
    private final int statusCode;
    private final int page;

    public BucketListEvent(List<BucketItem> buckets, int statusCode, int page) {
        this.buckets = buckets;
        this.statusCode = statusCode;
        this.page = page;
    }

    public List<BucketItem> getBuckets() {
        return buckets;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public int getPage() {
        return page;
    }
}
