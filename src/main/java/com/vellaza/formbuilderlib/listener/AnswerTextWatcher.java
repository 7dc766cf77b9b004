/*
 * A TextWatcher that copies each text change into the answer of items[position] and marks the
 * owning NewFormRenderActivity as changed.
 */
package com.vellaza.formbuilderlib.listener;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.vellaza.baselib.model.Prapatra;
import com.vellaza.formbuilderlib.activity.NewFormRenderActivity;

import java.util.ArrayList;

/**
 * Writes a text row's input into the answer of the question the row is bound to. One watcher
 * stays on its row, so bind() moves it to the row's current question. Text that equals the stored
 * answer (as when a row is shown again) changes nothing; other text marks the form changed unless
 * it equals the default value.
 */
public class AnswerTextWatcher implements TextWatcher {

    private int position;
    private ArrayList<Prapatra> items;
    private Context context;

    public void bind(int position, ArrayList<Prapatra> items, Context context) {
        this.position = position;
        this.items = items;
        this.context = context;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Until bind() has run there are no items, so changes are ignored.
        if (items == null) {
            return;
        }
        Prapatra item = items.get(position);
        String text = s.toString();
        // A null or empty answer counts as "", so an empty row shown for an unanswered question
        // writes nothing.
        if (text.equals(TextUtils.isEmpty(item.getAnswer()) ? "" : item.getAnswer())) {
            return;
        }
        // Typing the default value, say "5" when the default is "5", stores it without marking the
        // form changed; the context must be a NewFormRenderActivity, or the cast fails.
        if (!text.equals(TextUtils.isEmpty(item.getDefault_value()) ? "" : item.getDefault_value())) {
            ((NewFormRenderActivity) context).setHasUnsavedChanges(true);
        }
        item.setAnswer(text);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
