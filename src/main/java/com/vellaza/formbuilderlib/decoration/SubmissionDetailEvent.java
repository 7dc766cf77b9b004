/*
 * Immutable carrier for a fetched submission model and its HTTP response code.
 */
package com.vellaza.formbuilderlib.decoration;

import com.vellaza.baselib.model.form_model.FormSubmissionDetailsModel;

/**
 * Result of fetching one submission with its comments. The model is null unless the fetch
 * succeeded; code 0 marks a network failure.
 */
public class SubmissionDetailEvent {
    private final FormSubmissionDetailsModel model;
    private final int responseCode;

    /**
     * Check the response code first: the model may be null, and 0 means no response arrived at
     * all.
     */
    public SubmissionDetailEvent(FormSubmissionDetailsModel model, int responseCode) {
        this.model = model;
        this.responseCode = responseCode;
    }

    public FormSubmissionDetailsModel getModel() {
        return model;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
