/*
 * Body for posting a comment: the id and type of the resource it belongs to, and its text.
 */
package com.vellaza.baselib.model;

/**
 * A new comment on a resource ("prapatra_data" or "tasks").
 */
public class Comment {
    /**
     * Together with resource_type, this identifies the target; an id alone is not unique across
     * types.
     */
    private int resource_id;
    private String resource_type;
    private String text;

    public int getResource_id() {
        return resource_id;
    }

    public void setResource_id(int resource_id) {
        this.resource_id = resource_id;
    }

    public String getResource_type() {
        return resource_type;
    }

    public void setResource_type(String resource_type) {
        this.resource_type = resource_type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
