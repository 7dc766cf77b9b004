/*
 * Wraps a list-page template in a single page field, which stays null until set.
 */
package com.vellaza.baselib.model;

/**
 * A list page of an info center bucket.
 */
public class PageL {
    private PageListTemplate page;

    public PageListTemplate getPage() {
        return page;
    }

    public void setPage(PageListTemplate page) {
        this.page = page;
    }
}
