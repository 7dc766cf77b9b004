/*
 * A category id and its name, where the name is a Sender object whose text is what gets shown.
 */
package com.vellaza.baselib.model;

import com.google.gson.annotations.SerializedName;

/**
 * A report category; shown by its name.
 */
public class Category {
    private int id;
    /**
     * Mapped from "category_name" as an object, not a plain string.
     */
    @SerializedName("category_name")
    private Sender categoryName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Sender getCategoryName() {
        return categoryName;
    }

    public void setCategorytName(Sender categoryName) {
        this.categoryName = categoryName;
    }

    /**
     * A missing name gives an empty string, so a widget that shows toString never displays "null".
     */
    @Override
    public String toString() {
        return categoryName == null ? "" : categoryName.getText();
    }
}
