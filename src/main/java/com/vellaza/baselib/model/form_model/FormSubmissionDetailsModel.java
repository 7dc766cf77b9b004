/*
 * Receives the details of one form submission from JSON: its comments, its reference number and
 * the submitted answers as Prapatra entries. No field has an initial value, so each one is null
 * until Gson or a setter fills it.
 */
package com.vellaza.baselib.model.form_model;

import com.vellaza.baselib.model.Comments;
import com.vellaza.baselib.model.Prapatra;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FormSubmissionDetailsModel {
    @SerializedName("comments")
    List<Comments> commentList;
    @SerializedName("reference_number")
    String reference_number;
    @SerializedName("submission_data")
    List<Prapatra> submissionData;


    public List<Comments> getCommentList() {
        return commentList;
    }

    public String getReference_number() {
        return reference_number;
    }

    public List<Prapatra> getSubmissionData() {
        return submissionData;
    }

    public void setCommentList(List<Comments> commentList) {
        this.commentList = commentList;
    }

    public void setReference_number(String reference_number) {
        this.reference_number = reference_number;
    }

    public void setSubmissionData(List<Prapatra> submissionData) {
        this.submissionData = submissionData;
    }
}
