/*
 * Describes one task status as Gson reads it, plus an unannotated isSelected flag that Gson maps
 * under its own field name, and moves it through Parcels. The Parcel constructor and writeToParcel
 * handle id, name, is_final and isSelected in matching order, with each boolean stored as one
 * byte. TaskAllocation and TaskDetail carry lists of it.
 */
package com.vellaza.baselib.model.task_model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TaskStatus implements Parcelable {

    public static final Creator<TaskStatus> CREATOR = new Creator<TaskStatus>() {
        @Override
        public TaskStatus createFromParcel(Parcel in) {
            return new TaskStatus(in);
        }

        @Override
        public TaskStatus[] newArray(int size) {
            return new TaskStatus[size];
        }
    };

    @SerializedName(value = "id")
    int id;
    @SerializedName(value = "name")
    String name;
    @SerializedName(value = "is_final")
    boolean is_final;
    @SerializedName(value = "task_status_id")
    boolean task_status_id;

    /**
     * Changed through setSelected, and written into the Parcel alongside the JSON fields, so a
     * selection survives passing the status between components.
     */
    boolean isSelected;

    /**
     * Reads id, name, is_final and isSelected in writeToParcel's order. Example: a final,
     * unselected status with id 3 reads int 3, then the name, then byte 1, then byte 0.
     */
    protected TaskStatus(Parcel in) {
        id = in.readInt();
        name = in.readString();
        is_final = in.readByte() != 0;
        isSelected = in.readByte() != 0;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isIs_final() {
        return is_final;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public boolean isTask_status_id() {
        return task_status_id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIs_final(boolean is_final) {
        this.is_final = is_final;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setTask_status_id(boolean task_status_id) {
        this.task_status_id = task_status_id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeByte((byte) (is_final ? 1 : 0));
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }
}
