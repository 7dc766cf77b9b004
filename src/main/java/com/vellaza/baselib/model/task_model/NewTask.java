/*
 * Holds a task status id and a priority string, which Gson maps to and from the "task_status_id"
 * and "priority" JSON keys; TaskUpdate wraps one under the "task" key.
 */
package com.vellaza.baselib.model.task_model;

import com.google.gson.annotations.SerializedName;

public class NewTask {

    @SerializedName(value = "task_status_id")
    int task_status_id;

    @SerializedName(value = "priority")
    String priority;

    public String getPriority() {
        return priority;
    }

    public int getTask_status_id() {
        return task_status_id;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public void setTask_status_id(int task_status_id) {
        this.task_status_id = task_status_id;
    }
}
