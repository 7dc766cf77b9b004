/*
 * Immutable pair of a submit request's status code and the submission id it produced.
 */
package com.vellaza.formbuilderlib.decoration;

/**
 * Result of submitting a form: the server's status and the new submission's id, or 504 and -1
 * when there is no network.
 */
public class SubmitFormEvent {
    private final int statusCode;
    private final int submissionId;

    public SubmitFormEvent(int statusCode, int submissionId) {
        this.statusCode = statusCode;
        // The id means something only alongside a success status; with 504 it is -1.
        this.submissionId = submissionId;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public int getSubmissionId() {
        return submissionId;
    }
}
