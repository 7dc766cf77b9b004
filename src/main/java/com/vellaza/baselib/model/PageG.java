/*
 * Wraps a gallery-page template in a single page field, which stays null until it is set or
 * deserialized.
 */
package com.vellaza.baselib.model;

/**
 * A gallery page of an info center bucket.
 */
public class PageG {
    private PageGalleryTemplate page;

    public PageGalleryTemplate getPage() {
        return page;
    }

    public void setPage(PageGalleryTemplate page) {
        this.page = page;
    }
}
