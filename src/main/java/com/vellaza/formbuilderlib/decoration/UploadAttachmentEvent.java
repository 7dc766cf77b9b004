/*
 * Immutable carrier for an attachment upload's status and the file urls it produced.
 */
package com.vellaza.formbuilderlib.decoration;

import java.util.Map;

/**
 * Result of uploading a form's attachments: 201 when every file was stored (the map then holds
 * each question's file url), 422 when a file failed, 504 when there is no network.
 */
public class UploadAttachmentEvent {
    private final int statusCode;
    private final Map<Integer, String> fileUrls;

    public UploadAttachmentEvent(int statusCode, Map<Integer, String> fileUrls) {
        this.statusCode = statusCode;
        // The map is keyed by question and is filled only when the status is 201.
        this.fileUrls = fileUrls;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
