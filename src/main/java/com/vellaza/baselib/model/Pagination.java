/*
 * Carries the total item count and the current page number of a paged response.
 */
package com.vellaza.baselib.model;

/**
 * Paging of a list response.
 */
public class Pagination {
    /**
     * Both fields default to 0 when they are not set.
     */
    private int total_count;
    private int current_page;

    public int getTotal_count() {
        return total_count;
    }

    public void setTotal_count(int total_count) {
        this.total_count = total_count;
    }

    public int getCurrent_page() {
        return current_page;
    }

    public void setCurrent_page(int current_page) {
        this.current_page = current_page;
    }
}
