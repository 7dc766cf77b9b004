/*
 * Constant MIME type strings for PDF, Word, Excel and PowerPoint files in both their older and
 * Office Open XML forms, plus a pixel to sp conversion.
 */
package com.vellaza.baselib.util;

import android.content.Context;

/**
 * Content types of the documents the app lists as files (images are shown in galleries).
 */
public final class MimeTypes {

    public static final String PDF = "application/pdf";
    public static final String[] DOC_TYPES = {"application/msword",
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document"};
    public static final String[] EXCEL_TYPES = {"application/vnd.ms-excel",
            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"};
    public static final String[] PPT_TYPES = {"application/vnd.ms-powerpoint",
            "application/vnd.openxmlformats-officedocument.presentationml.presentation"};
    /**
     * Seven types; the three aliases below refer to this same array, so changing an element
     * through any of them changes them all.
     */
    public static final String[] DOCUMENT_TYPES = {PDF, DOC_TYPES[0], DOC_TYPES[1], EXCEL_TYPES[0],
            EXCEL_TYPES[1], PPT_TYPES[0], PPT_TYPES[1]};
    public static final String[] SUPPORTED_DOCUMENT_TYPES = DOCUMENT_TYPES;
    public static final String[] documentTypes = DOCUMENT_TYPES;
    public static final String[] supportedTypes = DOCUMENT_TYPES;

    private MimeTypes() {
    }

    public static float convertPixelsToSp(float px, Context context) {
        // Divides by scaledDensity, which includes the user's font scale: 42 px at scaledDensity 3
        // gives 14 sp.
        return px / context.getResources().getDisplayMetrics().scaledDensity;
    }

    public static float pxToSp(float px, Context context) {
        return convertPixelsToSp(px, context);
    }
}
