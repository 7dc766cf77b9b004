/*
 * Callback for a tap on a document row, handing over the tapped view, its position and the list
 * that position indexes into.
 */
package com.vellaza.baselib.ui;

import android.view.View;

import com.vellaza.baselib.model.category_list_model.DocumentList;

import java.util.ArrayList;

/**
 * Receives taps on the rows of a DocumentAdapter.
 */
public interface DocumentActionListener {
    void onDocumentClick(View view, int position, ArrayList<DocumentList> documents);
}
