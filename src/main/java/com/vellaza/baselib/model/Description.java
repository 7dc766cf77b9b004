/*
 * Holds one text value read from JSON.
 */
package com.vellaza.baselib.model;

import java.io.Serializable;

/**
 * A localised description.
 */
public class Description implements Serializable {
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
