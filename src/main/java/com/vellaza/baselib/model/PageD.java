/*
 * Wraps a detail-page template in a single page field, which stays null until it is set or
 * deserialized.
 */
package com.vellaza.baselib.model;

/**
 * A detail page of an info center bucket.
 */
public class PageD {
    private PageDetailTemplate page;

    public PageDetailTemplate getPage() {
        return page;
    }

    public void setPage(PageDetailTemplate page) {
        this.page = page;
    }
}
