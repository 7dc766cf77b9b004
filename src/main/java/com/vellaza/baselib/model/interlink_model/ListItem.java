/*
 * Holds one key, value and type triple as strings and can be passed as a Parcelable or a
 * Serializable; value stays a string whatever type says.
 */
package com.vellaza.baselib.model.interlink_model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A parameter of a link; type "integer" values are numbers.
 */
public class ListItem implements Parcelable, Serializable {
    private String key;
    private String value;
    private String type;

    public ListItem() {
    }

    protected ListItem(Parcel in) {
        // The read order key, value, type must mirror writeToParcel. Each field may be null,
        // because writeValue records nulls and readValue returns them.
        key = (String) in.readValue(ListItem.class.getClassLoader());
        value = (String) in.readValue(ListItem.class.getClassLoader());
        type = (String) in.readValue(ListItem.class.getClassLoader());
    }

    public static final Creator<ListItem> CREATOR = new Creator<ListItem>() {
        @Override
        public ListItem createFromParcel(Parcel in) {
            return new ListItem(in);
        }

        @Override
        public ListItem[] newArray(int size) {
            return new ListItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(key);
        dest.writeValue(value);
        dest.writeValue(type);
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * type is free text and nothing here converts value to a number, so callers reading an
     * "integer" parameter must parse it themselves.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
