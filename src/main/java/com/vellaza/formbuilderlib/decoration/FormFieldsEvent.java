/*
 * Immutable carrier for a fetched form model and the HTTP status of its request.
 */
package com.vellaza.formbuilderlib.decoration;

import com.vellaza.baselib.model.form_model.RenderPrapatraModel;

/**
 * Result of fetching one form to render. The model is null unless the fetch succeeded; status 0
 * marks a network failure.
 */
public class FormFieldsEvent {
    private final RenderPrapatraModel model;
    private final int statusCode;

    /**
     * Receivers check the status before using the model, which may be null.
     */
    public FormFieldsEvent(RenderPrapatraModel model, int statusCode) {
        this.model = model;
        this.statusCode = statusCode;
    }

    public RenderPrapatraModel getModel() {
        return model;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
