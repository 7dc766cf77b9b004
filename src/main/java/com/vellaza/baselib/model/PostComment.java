/*
 * Holds the Comment to send, which stays null until setComment is called.
 */
package com.vellaza.baselib.model;

/**
 * Request body of a new comment: {"comment": {...}}.
 */
public class PostComment {
    private Comment comment;

    public Comment getComment() {
        return comment;
    }

    public void setComment(Comment comment) {
        this.comment = comment;
    }
}
