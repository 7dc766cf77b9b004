/*
 * Holds one text value; being Serializable, it can travel inside Serializable objects that hold
 * it.
 */
package com.vellaza.baselib.model;

import java.io.Serializable;

/**
 * A localised name.
 */
public class Name implements Serializable {
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
