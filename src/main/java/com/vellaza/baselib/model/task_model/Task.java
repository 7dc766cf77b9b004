/*
 * Carries one task as Gson reads it from the JSON keys named in each annotation, and lets it
 * travel between Android components as a Parcelable. The Parcel constructor reads values in
 * exactly the order writeToParcel writes them, because a Parcel stores values by position, not by
 * name. Dates go through Java serialization and booleans through a single byte. TaskAllocation and
 * TaskDetail hold Task objects, and TaskAllocation parcels its task list through CREATOR.
 */
package com.vellaza.baselib.model.task_model;

import android.os.Parcel;
import android.os.Parcelable;

import com.vellaza.baselib.model.category_list_model.DocumentList;
import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

public class Task implements Parcelable {

    /**
     * Parcel.createTypedArrayList and similar calls use this to rebuild tasks: createFromParcel
     * delegates to the protected constructor, and newArray only allocates an empty array of the
     * requested size.
     */
    public static final Creator<Task> CREATOR = new Creator<Task>() {
        @Override
        public Task createFromParcel(Parcel in) {
            return new Task(in);
        }

        @Override
        public Task[] newArray(int size) {
            return new Task[size];
        }
    };
    /**
     * Generic lists cannot hold primitive int, so Gson fills this with boxed Integer elements.
     */
    @SerializedName(value = "mandatory_prapatra")
    List<Integer> mandatory_prapatra;
    @SerializedName(value = "document_list")
    List<DocumentList> documentList;
    @SerializedName(value = "display_id")
    String display_id;
    @SerializedName(value = "id")
    int id;
    @SerializedName(value = "name")
    String name;
    @SerializedName(value = "description")
    String description;
    /**
     * Gson converts the "created_at" JSON value with whatever date handling its Gson instance is
     * set up with; start_time and due_time are read the same way.
     */
    @SerializedName(value = "created_at")
    Date created_at;
    @SerializedName(value = "priority")
    String priority;
    @SerializedName(value = "is_live")
    boolean is_live;
    @SerializedName(value = "project_id")
    int project_id;
    @SerializedName(value = "project_name")
    String project_name;
    @SerializedName(value = "allow_priority_edit")
    boolean allow_priority_edit;
    @SerializedName(value = "task_status_id")
    int task_status_id;
    @SerializedName(value = "start_time")
    Date start_time;
    @SerializedName(value = "due_time")
    Date due_time;
    @SerializedName(value = "appuser_id")
    int appuser_id;


    /**
     * Lets code build a task field by field through the setters, and gives Gson a no-argument
     * constructor to call when it creates a Task from JSON.
     */
    public Task() {

    }

    /**
     * Reads values in the same sequence writeToParcel wrote them: id, name, description,
     * created_at, priority, is_live, project_id, project_name, allow_priority_edit,
     * task_status_id, start_time, due_time, display_id, appuser_id. Adding or reordering a field
     * on one side without the other shifts every later read onto the wrong bytes.
     */
    protected Task(Parcel in) {
        id = in.readInt();
        name = in.readString();
        description = in.readString();
        // readSerializable returns Object, so the cast restores the Date that writeToParcel stored
        // with writeSerializable.
        created_at = (Date) in.readSerializable();
        priority = in.readString();
        // Any nonzero byte counts as true, which matches writeToParcel storing 1 for true and 0
        // for false.
        is_live = in.readByte() != 0;
        project_id = in.readInt();
        project_name = in.readString();
        allow_priority_edit = in.readByte() != 0;
        task_status_id = in.readInt();
        start_time = (Date) in.readSerializable();
        due_time = (Date) in.readSerializable();
        display_id = in.readString();
        appuser_id = in.readInt();
    }

    public int getAppuser_id() {
        return appuser_id;
    }

    public Date getCreated_at() {
        return created_at;
    }

    public String getDescription() {
        return description;
    }

    public String getDisplay_id() {
        return display_id;
    }

    public List<DocumentList> getDocumentList() {
        return documentList;
    }

    public Date getDue_time() {
        return due_time;
    }

    public int getId() {
        return id;
    }

    public List<Integer> getMandatory_prapatra() {
        return mandatory_prapatra;
    }

    public String getName() {
        return name;
    }

    public String getPriority() {
        return priority;
    }

    public int getProject_id() {
        return project_id;
    }

    public String getProject_name() {
        return project_name;
    }

    public Date getStart_time() {
        return start_time;
    }

    public int getTask_status_id() {
        return task_status_id;
    }

    public boolean isAllow_priority_edit() {
        return allow_priority_edit;
    }

    public boolean isIs_live() {
        return is_live;
    }

    public void setAllow_priority_edit(boolean allow_priority_edit) {
        this.allow_priority_edit = allow_priority_edit;
    }

    public void setAppuser_id(int appuser_id) {
        this.appuser_id = appuser_id;
    }

    public void setCreated_at(Date created_at) {
        this.created_at = created_at;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDisplay_id(String display_id) {
        this.display_id = display_id;
    }

    public void setDocumentList(List<DocumentList> documentList) {
        this.documentList = documentList;
    }

    public void setDue_time(Date due_time) {
        this.due_time = due_time;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIs_live(boolean is_live) {
        this.is_live = is_live;
    }

    public void setMandatory_prapatra(List<Integer> mandatory_prapatra) {
        this.mandatory_prapatra = mandatory_prapatra;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public void setProject_id(int project_id) {
        this.project_id = project_id;
    }

    public void setProject_name(String project_name) {
        this.project_name = project_name;
    }

    public void setStart_time(Date start_time) {
        this.start_time = start_time;
    }

    public void setTask_status_id(int task_status_id) {
        this.task_status_id = task_status_id;
    }

    /**
     * Returns 0 because no field holds a file descriptor, the one kind of special content that
     * Parcelable flags.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeSerializable(created_at);
        dest.writeString(priority);
        // Stores the boolean as one byte, 1 for true and 0 for false, which the constructor turns
        // back into a boolean with != 0.
        dest.writeByte((byte) (is_live ? 1 : 0));
        dest.writeInt(project_id);
        dest.writeString(project_name);
        dest.writeByte((byte) (allow_priority_edit ? 1 : 0));
        dest.writeInt(task_status_id);
        dest.writeSerializable(start_time);
        dest.writeSerializable(due_time);
        dest.writeString(display_id);
        dest.writeInt(appuser_id);
    }

}
