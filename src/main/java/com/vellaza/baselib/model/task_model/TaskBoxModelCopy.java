package com.vellaza.baselib.model.task_model;

import com.google.a.a.c_2;

import java.util.List;

/**
 * Holds the filter list and the task statuses read from one JSON response.
 */
public class TaskBoxModelCopy {


    @c_2(a = "filter_list")
    List<TaskBox> taskBoxList;
    @c_2(a = "task_statuses")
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
