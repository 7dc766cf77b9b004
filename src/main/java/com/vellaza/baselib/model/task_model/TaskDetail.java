package com.vellaza.baselib.model.task_model;

import com.vellaza.baselib.model.Comments;
import com.vellaza.baselib.model.TaskPrapatra;
import com.vellaza.baselib.model.interlink_model.Interlink;
import com.google.a.a.c_2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Full task view read from JSON; it is not Parcelable.
 */
public class TaskDetail {

    @c_2(a = "comments")
    List<Comments> commentList;
    @c_2(a = "task")
    Task task;
    @c_2(a = "task_status")
    List<TaskStatus> task_status;
    @c_2(a = "priority_list")
    List<String> priorityList;
    @c_2(a = "interlinks")
    private List<Interlink> interlinkList;
    /**
     * Starts as an empty map, so it stays non-null when the key is absent. If the JSON holds an
     * explicit null, the parser may still set it to null.
     */
    @c_2(a = "submissions")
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
