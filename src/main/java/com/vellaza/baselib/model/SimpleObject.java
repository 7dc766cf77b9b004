/*
 * Holds a generic id, name, value, type and string list, with editable, mandatory and flag
 * markers. It can cross component boundaries as either a Parcelable or a Serializable. The Parcel
 * constructor reads fields back in exactly the order writeToParcel writes them.
 */
package com.vellaza.baselib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A named value: a profile field, preference or category.
 */
public class SimpleObject implements Parcelable, Serializable {
    private int id;
    private String name;
    private String value;
    private String type;
    private ArrayList<String> data;
    /**
     * Only isEditable is renamed; is_mandatory and flag use their field names as JSON keys.
     */
    @SerializedName("is_editable")
    private boolean isEditable;
    private boolean is_mandatory;
    private boolean flag;

    public SimpleObject() {
    }

    protected SimpleObject(Parcel in) {
        // Each readValue returns a boxed object that is cast and then unboxed. The order must
        // match writeToParcel one to one, so adding a field means inserting it at the same
        // position in both methods.
        id = (Integer) in.readValue(SimpleObject.class.getClassLoader());
        name = (String) in.readValue(SimpleObject.class.getClassLoader());
        value = (String) in.readValue(SimpleObject.class.getClassLoader());
        type = (String) in.readValue(SimpleObject.class.getClassLoader());
        data = (ArrayList<String>) in.readValue(SimpleObject.class.getClassLoader());
        isEditable = (Boolean) in.readValue(SimpleObject.class.getClassLoader());
        is_mandatory = (Boolean) in.readValue(SimpleObject.class.getClassLoader());
        flag = (Boolean) in.readValue(SimpleObject.class.getClassLoader());
    }

    /**
     * Android uses this to rebuild instances from a Parcel and to size typed arrays.
     */
    public static final Creator<SimpleObject> CREATOR = new Creator<SimpleObject>() {
        @Override
        public SimpleObject createFromParcel(Parcel in) {
            return new SimpleObject(in);
        }

        @Override
        public SimpleObject[] newArray(int size) {
            return new SimpleObject[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means no file descriptors are held in the parcelled contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue boxes each primitive and tags its type, so readValue returns the matching
        // boxed object; for example, id 5 is written as an Integer and comes back as Integer 5.
        dest.writeValue(id);
        dest.writeValue(name);
        dest.writeValue(value);
        dest.writeValue(type);
        dest.writeValue(data);
        dest.writeValue(isEditable);
        dest.writeValue(is_mandatory);
        dest.writeValue(flag);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ArrayList<String> getData() {
        return data;
    }

    public void setData(ArrayList<String> data) {
        this.data = data;
    }

    public boolean getIsEditable() {
        return isEditable;
    }

    public void setIsEditable(boolean isEditable) {
        this.isEditable = isEditable;
    }

    public boolean getIs_mandatory() {
        return is_mandatory;
    }

    public void setIs_mandatory(boolean is_mandatory) {
        this.is_mandatory = is_mandatory;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
