/*
 * A text label and its checked state, which CheckboxAdapter changes as the user taps.
 */
package com.vellaza.baselib.model;

/**
 * A checkable option shown in a list.
 */
public class CheckboxModel {
    private String text;
    /**
     * False until set.
     */
    private boolean checked;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
