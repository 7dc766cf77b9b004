/*
 * EventBus message posted after a successful submission when the job requested notification.
 */
package com.vellaza.reportlib.model;

public class ReportSubmittedEvent {
    String reportId;
    private final int statusCode;

    public ReportSubmittedEvent(int code, String reportId) {
        this.statusCode = code;
        this.reportId = reportId;
    }
}
