/*
 * Holds an option with a string id and name and three independent flags for selection and sort
 * direction.
 */
package com.vellaza.baselib.model.task_model;

/**
 * A filter or sort option of the task list.
 */
public class PriorityModel {
    /**
     * id is a String, unlike the int id of Projects.
     */
    private String id;
    private String name;
    /**
     * Nothing here keeps ascending and descending exclusive or ties them to selected; the code
     * that sets them decides.
     */
    private boolean selected;
    private boolean ascending;
    private boolean descending;

    public String getId() {
        return id;
    }

    public void setId(String id) {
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

    public boolean isAscending() {
        return ascending;
    }

    public void setAscending(boolean ascending) {
        this.ascending = ascending;
    }

    public boolean isDescending() {
        return descending;
    }

    public void setDescending(boolean descending) {
        this.descending = descending;
    }
}
