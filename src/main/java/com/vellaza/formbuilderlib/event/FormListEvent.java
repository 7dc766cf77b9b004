/*
 * Immutable carrier for one page of forms, the request's status code and the page number it
 * answers.
 */
package com.vellaza.formbuilderlib.event;

import com.vellaza.baselib.model.Prapatras;

import java.util.List;

/**
 * Result of one form list page fetch. The list is null for every status other than a successful
 * one. Status 0 marks a network failure.
 */
public class FormListEvent {
    private final List<Prapatras> formList;
    private final int statusCode;
    private final int page;

    public FormListEvent(List<Prapatras> formList, int statusCode, int page) {
        this.formList = formList;
        this.statusCode = statusCode;
        // The page is carried back so a receiver can match the result to the page it asked for.
        this.page = page;
    }

    public List<Prapatras> getFormList() {
        return formList;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public int getPage() {
        return page;
    }
}
