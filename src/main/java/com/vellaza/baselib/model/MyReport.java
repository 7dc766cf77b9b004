/*
 * Wraps a MyReportItem under the "report" key.
 */
package com.vellaza.baselib.model;

/**
 * Request and response body of a report: {"report": {...}}.
 */
public class MyReport {
    private MyReportItem report;

    public MyReportItem getReport() {
        return report;
    }

    public void setReport(MyReportItem report) {
        this.report = report;
    }
}
