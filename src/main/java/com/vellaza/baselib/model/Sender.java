/*
 * Holds one text value; its Serializable marker lets it travel inside Serializable containers.
 */
package com.vellaza.baselib.model;

import java.io.Serializable;

/**
 * A sender (department) name.
 */
public class Sender implements Serializable {
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
