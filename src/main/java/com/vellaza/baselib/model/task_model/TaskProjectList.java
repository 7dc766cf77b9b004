/*
 * Plain bean holding the list of projects behind the user's tasks; the setter stores the reference
 * it is given, which may be null.
 */
package com.vellaza.baselib.model.task_model;

import java.util.List;

/**
 * The projects of the user's tasks.
 */
public class TaskProjectList {
    private List<Projects> projects;

    public List<Projects> getProjects() {
        return projects;
    }

    public void setProjects(List<Projects> projects) {
        this.projects = projects;
    }
}
