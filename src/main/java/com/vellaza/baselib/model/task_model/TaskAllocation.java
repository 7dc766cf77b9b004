/*
 * Groups one page of task data from a JSON response: whether tasks exist, the task list, the
 * status list, the project list and pagination. Gson fills the fields by the annotated keys. For
 * parceling, writeToParcel writes three typed lists, and the Parcel constructor rebuilds them in
 * the same order using each element type's CREATOR.
 */
package com.vellaza.baselib.model.task_model;

import android.os.Parcel;
import android.os.Parcelable;

import com.vellaza.baselib.model.Pagination;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TaskAllocation implements Parcelable {

    public static final Creator<TaskAllocation> CREATOR = new Creator<TaskAllocation>() {
        @Override
        public TaskAllocation createFromParcel(Parcel in) {
            return new TaskAllocation(in);
        }

        @Override
        public TaskAllocation[] newArray(int size) {
            return new TaskAllocation[size];
        }
    };

    @SerializedName(value = "has_task")
    boolean has_task;
    @SerializedName(value = "tasks")
    List<Task> taskList;
    @SerializedName(value = "task_statuses")
    List<TaskStatus> taskStatusList;
    @SerializedName(value = "projects")
    List<Projects> projectsList;

    @SerializedName(value = "pagination")
    Pagination pagination;

    /**
     * Reads tasks, then statuses, then projects, the order writeToParcel wrote them.
     * createTypedArrayList needs the element CREATOR to rebuild each entry, so Task, TaskStatus
     * and Projects each have to expose one.
     */
    protected TaskAllocation(Parcel in) {
        taskList = in.createTypedArrayList(Task.CREATOR);
        taskStatusList = in.createTypedArrayList(TaskStatus.CREATOR);
        projectsList = in.createTypedArrayList(Projects.CREATOR);
    }

    public Pagination getPagination() {
        return pagination;
    }

    public List<Projects> getProjectsList() {
        return projectsList;
    }

    public List<Task> getTaskList() {
        return taskList;
    }

    public List<TaskStatus> getTaskStatusList() {
        return taskStatusList;
    }

    public boolean isHas_task() {
        return has_task;
    }

    public void setHas_task(boolean has_task) {
        this.has_task = has_task;
    }

    public void setPagination(Pagination pagination) {
        this.pagination = pagination;
    }

    public void setProjectsList(List<Projects> projectsList) {
        this.projectsList = projectsList;
    }

    public void setTaskList(List<Task> taskList) {
        this.taskList = taskList;
    }

    public void setTaskStatusList(List<TaskStatus> taskStatusList) {
        this.taskStatusList = taskStatusList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each writeTypedList stores the list size and then every element through that element's
        // own writeToParcel. A null list is written as size -1, which createTypedArrayList turns
        // back into null.
        dest.writeTypedList(taskList);
        dest.writeTypedList(taskStatusList);
        dest.writeTypedList(projectsList);
    }
}
