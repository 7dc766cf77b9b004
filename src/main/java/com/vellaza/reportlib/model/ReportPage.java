package com.vellaza.reportlib.model;

import com.vellaza.baselib.model.MyReportItem;

import java.util.List;

/**
 * Report page Model Class
 */
public class ReportPage {

    /**
     * One page of report items, with its page number and the page size that was requested.
     */
    private final List<MyReportItem> items;
    private final int page, pageSize;

    /**
     * Report page constructor method
     *
     * @param items    {@link MyReportItem}
     * @param page     Current Page
     * @param pageSize Page Size
     */
    public ReportPage(List<MyReportItem> items, int page, int pageSize) {
        // The list is stored as given, so changes made by the caller show up here.
        this.items = items;
        this.page = page;
        this.pageSize = pageSize;
    }

    /**
     * Get the report item
     *
     * @return List of {@link MyReportItem}
     */
    public List<MyReportItem> getItems() {
        return items;
    }

    /**
     * Get the current page
     *
     * @return Current Page int value
     */
    public int getPage() {
        return page;
    }

    /**
     * Get the page size
     *
     * @return Page size
     */
    public int getPageSize() {
        return pageSize;
    }
}
