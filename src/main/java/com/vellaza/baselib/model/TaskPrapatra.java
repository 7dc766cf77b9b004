/*
 * Holds one submission of a task: its id, the answers as a list of Prapatra entries, when it was
 * submitted and by whom. These four fields take their JSON keys from SerializedName. isClicked has
 * no annotation, so Gson maps it by its field name, and it reads false when absent.
 */
package com.vellaza.baselib.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

public class TaskPrapatra {
    @SerializedName("id")
    int id;
    @SerializedName("answers")
    List<Prapatra> answers;
    @SerializedName("submitted_at")
    Date submitted_at;
    @SerializedName("submitted_by")
    String submitted_by;
    boolean isClicked;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<Prapatra> getAnswers() {
        return answers;
    }

    public void setAnswers(List<Prapatra> answers) {
        this.answers = answers;
    }

    public Date getSubmitted_at() {
        return submitted_at;
    }

    public void setSubmitted_at(Date submitted_at) {
        this.submitted_at = submitted_at;
    }

    public String getSubmitted_by() {
        return submitted_by;
    }

    public void setSubmitted_by(String submitted_by) {
        this.submitted_by = submitted_by;
    }

    public boolean isClicked() {
        return isClicked;
    }

    public void setClicked(boolean clicked) {
        isClicked = clicked;
    }
}
