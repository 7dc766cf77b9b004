/*
 * Summarises one Prapatras record: reference number, name, id, a preview list of Prapatra entries,
 * submission and update dates, a draft flag, a question count and a comment count. Fields without
 * annotations map to JSON keys of the same name under Gson's default naming, so the getters' names
 * play no part in parsing.
 */
package com.vellaza.baselib.model;

import java.util.Date;
import java.util.List;

public class Prapatras {

    private String reference_number;
    private String name;
    private int id;
    /**
     * Starts null, so callers must null-check before iterating when no preview is sent.
     */
    private List<Prapatra> preview;
    /**
     * Both dates are Date objects, so parsing depends on the date format configured on the Gson
     * instance in use.
     */
    private Date submitted_at;
    private Date updated_at;
    /**
     * Mapped from the JSON key "isDraft", not a snake_case key; it reads false when absent.
     */
    private boolean isDraft;
    private int number_of_questions;
    /**
     * A boxed Integer, so it stays null when the response omits it, which keeps "no count" apart
     * from 0; number_of_questions, a primitive, reads 0 instead.
     */
    private Integer comment_count;

    public String getReference_number() {
        return reference_number;
    }

    public void setReference_number(String reference_number) {
        this.reference_number = reference_number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<Prapatra> getPreview() {
        return preview;
    }

    public void setPreview(List<Prapatra> preview) {
        this.preview = preview;
    }

    public Date getSubmitted_at() {
        return submitted_at;
    }

    public void setSubmitted_at(Date submitted_at) {
        this.submitted_at = submitted_at;
    }

    public Date getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(Date updated_at) {
        this.updated_at = updated_at;
    }

    public boolean isDraft() {
        return isDraft;
    }

    public void setDraft(boolean draft) {
        isDraft = draft;
    }

    public int getNumber_of_questions() {
        return number_of_questions;
    }

    public void setNumber_of_questions(int number_of_questions) {
        this.number_of_questions = number_of_questions;
    }

    public Integer getComment_count() {
        return comment_count;
    }

    public void setComment_count(Integer comment_count) {
        this.comment_count = comment_count;
    }
}
