/*
 * Holds one stored draft answer as plain fields: the row id, the prapatraId and questionId that
 * place it, the answer text and the field type string; nothing is checked or derived.
 */
package com.vellaza.formbuilderlib.model;

/**
 * One stored draft answer: a row of DatabaseHelper's prapatra_table.
 */
public class PrapatraAnswer {
    private int id;
    private int prapatraId;
    private int questionId;
    /**
     * Stays null until setAnswer is called, and any string, empty included, is kept as given.
     */
    private String answer;
    private String fieldType;

    public void setId(int id) {
        this.id = id;
    }

    public int getPrapatraId() {
        return prapatraId;
    }

    public void setPrapatraId(int prapatraId) {
        this.prapatraId = prapatraId;
    }

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getFieldType() {
        return fieldType;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }
}
