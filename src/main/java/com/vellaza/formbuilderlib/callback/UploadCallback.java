/*
 * Callback fired with a row's view and position just before a file picker opens.
 */
package com.vellaza.formbuilderlib.callback;

import android.view.View;

/**
 * Told which question a file is being picked for, just before the picker opens, so that the
 * picked file lands on that question.
 */
public interface UploadCallback {
    void onUploadClick(View view, int position);
}
