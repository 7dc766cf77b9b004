/*
 * Response to a comment post, giving the resource's comment list under "comments".
 */
package com.vellaza.baselib.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The comments of a resource after a comment was posted.
 */
public class CommentResponse {
    /**
     * Null when the key is missing.
     */
    @SerializedName("comments")
    private List<Comments> commentsList;

    public List<Comments> getCommentsList() {
        return commentsList;
    }

    public void setCommentsList(List<Comments> commentsList) {
        this.commentsList = commentsList;
    }
}
