/*
 * Carries the outcome of one page-list request to its receiver. All four values are fixed at
 * construction, and page records which page was asked for.
 */
package com.vellaza.infocenterlib.decoration;

import com.vellaza.baselib.model.PageList;

import java.util.List;

/**
 * Immutable result of one page-list fetch of a bucket, with the bucket's header image URL. The
 * list is null for every response code other than a successful one. Code 0 marks a network
 * failure.
 */
public class FetchPageListEvent {
    private final List<PageList> pages;
    private final int responseCode;
    /**
     * Sent in the same event as the list, so one event holds both the header image and the rows.
     */
    private final String imageUrl;
    private final int page;

    public FetchPageListEvent(List<PageList> pages, int responseCode, String imageUrl, int page) {
        this.pages = pages;
        this.responseCode = responseCode;
        this.imageUrl = imageUrl;
        this.page = page;
    }

    public List<PageList> getPages() {
        return pages;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getPage() {
        return page;
    }
}
