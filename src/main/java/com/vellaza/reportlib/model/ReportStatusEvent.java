/*
 * EventBus message pairing a status code, such as 201 or 504, with a job id.
 */
package com.vellaza.reportlib.model;

public class ReportStatusEvent {
    String reportId;
    private final int statusCode;

    public ReportStatusEvent(int code, String reportId) {
        this.statusCode = code;
        this.reportId = reportId;
    }

    public int getStatusCode() {
        return statusCode;
    }

}
