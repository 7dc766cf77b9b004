package com.vellaza.baselib.model.task_model;

import com.google.a.a.c_2;

/**
 * Wraps a NewTask under the JSON key "task".
 */
public class TaskUpdate {

    @c_2(a = "task")
    NewTask newTask;

    public NewTask getTask() {
        return newTask;
    }

    public void setTask(NewTask newTask) {
        this.newTask = newTask;
    }
}
