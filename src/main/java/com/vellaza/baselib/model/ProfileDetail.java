/*
 * Describes one row of a profile form: id, icon, title, value, type, category, a list of options
 * and flags for mandatory, non-editable and checked. It is built with a Context, which it stores.
 * The fields are package-private, so classes in the same package can read or write them directly
 * and bypass the accessors, including the icon default in getItemIcon.
 */
package com.vellaza.baselib.model;

import android.content.Context;

import com.vellaza.baselib.R2;

import java.util.ArrayList;

/**
 * ProfileDetail class for holding profile data.
 */

public class ProfileDetail {

    int id;
    Integer itemIcon;
    String itemTitle;
    String itemValue;
    boolean isMandatory;
    String item_type;
    boolean isNonEditable;
    /**
     * Stays null until setOptionList is called, so rows with no options return null rather than an
     * empty list.
     */
    ArrayList<String> optionList;
    String category;
    boolean isChecked;
    /**
     * Keeps a reference to the Context given to the constructor for as long as this object is
     * reachable.
     */
    Context mContext;

    public ProfileDetail(Context context) {
        this.mContext=context;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Fills in a default icon lazily: a null icon is replaced by R2.drawable.ic_category_selected
     * on the first read and stored. For example, after setItemIcon(null), the next call returns
     * that default and keeps it in the field. A direct field read sees null until this getter
     * runs.
     */
    public Integer getItemIcon() {
        if (itemIcon == null) {
            itemIcon = R2.drawable.ic_category_selected;
        }
        return itemIcon;

    }

    public void setItemIcon(Integer itemIcon) {
        this.itemIcon = itemIcon;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    public void setItemTitle(String itemTitle) {
        this.itemTitle = itemTitle;
    }

    public String getItemValue() {
        return itemValue;
    }

    public void setItemValue(String itemValue) {
        this.itemValue = itemValue;
    }

    public boolean isMandatory() {
        return isMandatory;
    }

    public void setMandatory(boolean mandatory) {
        isMandatory = mandatory;
    }

    public boolean isNonEditable() {
        return isNonEditable;
    }

    public void setNonEditable(boolean nonEditable) {
        isNonEditable = nonEditable;
    }

    public String getItem_type() {
        return item_type;
    }

    public void setItem_type(String item_type) {
        this.item_type = item_type;
    }

    public ArrayList<String> getOptionList() {
        return optionList;
    }

    public void setOptionList(ArrayList<String> optionList) {
        this.optionList = optionList;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
