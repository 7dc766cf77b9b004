/*
 * Lets one implementation handle both question focus and upload clicks.
 */
package com.vellaza.formbuilderlib.decoration;

import android.view.View;

import com.vellaza.formbuilderlib.callback.UploadCallback;

/**
 * Keeps the question the user is working on. An upload click focuses its question, so this
 * listener serves as the form's UploadCallback too.
 */
public interface QuestionFocusListener extends UploadCallback {
    void onQuestionFocused(View view, int position);

    @Override
    default void onUploadClick(View view, int position) {
        onQuestionFocused(view, position);
    }
}
