/*
 * Holds one page of report entries together with the paging data a caller needs to decide whether
 * to ask for the next page.
 */
package com.vellaza.baselib.model;

import java.util.List;

/**
 * A page of the user's reports.
 */
public class MyReportList {
    /**
     * Left null until set, so callers must check it before iterating.
     */
    private List<MyReportItem> reports;
    private Pagination pagination;

    public List<MyReportItem> getReports() {
        return reports;
    }

    public void setReports(List<MyReportItem> reports) {
        this.reports = reports;
    }

    public Pagination getPagination() {
        return pagination;
    }

    public void setPagination(Pagination pagination) {
        this.pagination = pagination;
    }
}
