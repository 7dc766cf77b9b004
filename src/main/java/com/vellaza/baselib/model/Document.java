/*
 * Wraps a DocumentList under the "document" key.
 */
package com.vellaza.baselib.model;

import com.vellaza.baselib.model.category_list_model.DocumentList;

/**
 * Request and response body of a document record: {"document": {...}}.
 */
public class Document {
    /**
     * Null when the key is missing.
     */
    private DocumentList document;

    public DocumentList getDocument() {
        return document;
    }

    public void setDocument(DocumentList document) {
        this.document = document;
    }
}
