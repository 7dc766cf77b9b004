/*
 * Wraps one NewTask under the JSON key "task", so Gson writes it as {"task": {"task_status_id":
 * ..., "priority": ...}}.
 */
package com.vellaza.baselib.model.task_model;

import com.google.gson.annotations.SerializedName;

public class TaskUpdate {

    @SerializedName(value = "task")
    NewTask newTask;

    public NewTask getTask() {
        return newTask;
    }

    public void setTask(NewTask newTask) {
        this.newTask = newTask;
    }
}
