/*
 * Holds the Gson-mapped detail response for a single task: the Task itself, its comments, the
 * available statuses and priority strings, interlinks and submissions. Nothing is derived here;
 * each getter returns the field as Gson or a setter left it. It is not Parcelable.
 */
package com.vellaza.baselib.model.task_model;

import com.vellaza.baselib.model.Comments;
import com.vellaza.baselib.model.TaskPrapatra;
import com.vellaza.baselib.model.interlink_model.Interlink;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskDetail {

    @SerializedName(value = "comments")
    List<Comments> commentList;
    @SerializedName(value = "task")
    Task task;
    @SerializedName(value = "task_status")
    List<TaskStatus> task_status;
    @SerializedName(value = "priority_list")
    List<String> priorityList;
    @SerializedName(value = "interlinks")
    private List<Interlink> interlinkList;
    /**
     * Submissions arrive as a JSON object whose keys become map keys, each mapping to a list of
     * TaskPrapatra. The field starts as an empty HashMap, so when Gson builds the object through
     * the default constructor and the response has no "submissions" key, getSubmissionListMap
     * returns an empty map instead of null.
     */
    @SerializedName(value = "submissions")
    private Map<String, List<TaskPrapatra>> submissionListMap = new HashMap<>();

    public List<Comments> getCommentList() {
        return commentList;
    }

    public List<Interlink> getInterlinkList() {
        return interlinkList;
    }

    public List<String> getPriorityList() {
        return priorityList;
    }

    /**
     * Returns the stored map itself, not a copy, so changes made by callers show up in this
     * object.
     */
    public Map<String, List<TaskPrapatra>> getSubmissionListMap() {
        return submissionListMap;
    }

    public Task getTask() {
        return task;
    }

    public List<TaskStatus> getTask_status() {
        return task_status;
    }

    public void setCommentList(List<Comments> commentList) {
        this.commentList = commentList;
    }

    public void setInterlinkList(List<Interlink> interlinkList) {
        this.interlinkList = interlinkList;
    }

    public void setPriorityList(List<String> priorityList) {
        this.priorityList = priorityList;
    }

    public void setSubmissionListMap(Map<String, List<TaskPrapatra>> submissionListMap) {
        this.submissionListMap = submissionListMap;
    }

    public void setTask(Task task) {
        this.task = task;
    }

    public void setTask_status(List<TaskStatus> task_status) {
        this.task_status = task_status;
    }
}
