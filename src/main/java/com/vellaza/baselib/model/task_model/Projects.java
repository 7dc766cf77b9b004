/*
 * Holds a project id, name and selection flag, and can be parcelled to pass between components.
 */
package com.vellaza.baselib.model.task_model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A project that tasks can be filtered by.
 */
public class Projects implements Parcelable {
    private int id;
    private String name;
    /**
     * selected travels through the parcel along with id and name, so a rebuilt instance keeps its
     * selection.
     */
    private boolean selected;

    public Projects() {
    }

    protected Projects(Parcel in) {
        // Reads id, name and selected in the order writeToParcel writes them; the int and boolean
        // come back boxed and are unboxed by the casts.
        id = (Integer) in.readValue(Projects.class.getClassLoader());
        name = (String) in.readValue(Projects.class.getClassLoader());
        selected = (Boolean) in.readValue(Projects.class.getClassLoader());
    }

    public static final Creator<Projects> CREATOR = new Creator<Projects>() {
        @Override
        public Projects createFromParcel(Parcel in) {
            return new Projects(in);
        }

        @Override
        public Projects[] newArray(int size) {
            return new Projects[size];
        }
    };

    /**
     * No file descriptors are parcelled, so this reports 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(name);
        dest.writeValue(selected);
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

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
