/*
 * Holds a Gson-mapped response with two lists: TaskBox entries from the "filter_list" key and
 * TaskStatus entries from "task_statuses". Unlike TaskAllocation, it does not implement
 * Parcelable.
 */
package com.vellaza.baselib.model.task_model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TaskBoxModelCopy {


    @SerializedName(value = "filter_list")
    List<TaskBox> taskBoxList;
    @SerializedName(value = "task_statuses")
    List<TaskStatus> taskStatusList;

    public List<TaskBox> getTaskBoxList() {
        return taskBoxList;
    }

    public List<TaskStatus> getTaskStatusList() {
        return taskStatusList;
    }

    public void setTaskBoxList(List<TaskBox> taskBoxList) {
        this.taskBoxList = taskBoxList;
    }

    public void setTaskStatusList(List<TaskStatus> taskStatusList) {
        this.taskStatusList = taskStatusList;
    }
}
