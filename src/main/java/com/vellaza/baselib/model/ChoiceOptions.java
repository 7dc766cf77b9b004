/*
 * One option of a choice question, read from JSON by field name and Serializable so it can travel
 * in a Bundle.
 */
package com.vellaza.baselib.model;

import java.io.Serializable;

/**
 * An option of a choice question.
 */
public class ChoiceOptions implements Serializable {
    /**
     * A string id, not a number.
     */
    private String id;
    private String text;
    private String image;
    /**
     * False when absent; marks the option that starts out chosen.
     */
    private boolean is_default;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public boolean isIs_default() {
        return is_default;
    }

    public void setIs_default(boolean is_default) {
        this.is_default = is_default;
    }
}
