/*
 * Holds what one box shows: a string id, a name, an icon, text and background colours, and a
 * count.
 */
package com.vellaza.baselib.model.task_model;

/**
 * A box of the task home screen: a task filter with its count and colours.
 */
public class TaskBox {
    private String id;
    private String name;
    /**
     * icon and the two colour fields are plain ints; this class neither resolves nor checks them.
     */
    private int icon;
    private int text_color;
    private int background_color;
    /**
     * count stays 0 until setCount is called.
     */
    private int count;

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

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getText_color() {
        return text_color;
    }

    public void setText_color(int text_color) {
        this.text_color = text_color;
    }

    public int getBackground_color() {
        return background_color;
    }

    public void setBackground_color(int background_color) {
        this.background_color = background_color;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
