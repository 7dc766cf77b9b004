/*
 * Holds the title and item list of a list page, read from the page_title and page_data keys.
 */
package com.vellaza.baselib.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Content of a list page: its title and items.
 */
public class PagelListTemplateData {
    @SerializedName("page_title")
    private Name pageTitle;
    /**
     * Items keep their response order; the list is null, not empty, when the key is absent.
     */
    @SerializedName("page_data")
    private List<PageListTemplateDataItem> pageData;

    public Name getPageTitle() {
        return pageTitle;
    }

    public void setPageTitle(Name pageTitle) {
        this.pageTitle = pageTitle;
    }

    public List<PageListTemplateDataItem> getPageData() {
        return pageData;
    }

    public void setPageData(List<PageListTemplateDataItem> pageData) {
        this.pageData = pageData;
    }
}
