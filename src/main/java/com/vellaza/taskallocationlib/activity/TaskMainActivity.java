/*
 * Shows a fixed grid of seven task categories, three per row, and fills in their counts from the
 * server each time the screen comes back to the foreground. onCreate builds the local boxes and
 * the adapter once. onResume then starts an asynchronous config fetch, and its callback stores the
 * server statuses and boxes in fields and calls refreshTaskBoxes. Counts are copied only by
 * matching position and id, so the order of the local boxes must follow the server's order. The
 * adapter and the taskBoxes list are shared between setup and refresh, and the adapter is updated
 * in place rather than replaced.
 */
package com.vellaza.taskallocationlib.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.vellaza.baselib.BaseActivity;
import com.vellaza.baselib.BaseApi;
import com.vellaza.baselib.RetrofitClient;
import com.vellaza.baselib.ui.ProgressDialogFragment;
import com.vellaza.baselib.util.AppHelper;
import com.vellaza.baselib.util.Preferences;
import com.vellaza.baselib.model.task_model.TaskBox;
import com.vellaza.baselib.model.task_model.TaskBoxModelCopy;
import com.vellaza.baselib.model.task_model.TaskStatus;
import com.vellaza.taskallocationlib.R;
import com.vellaza.taskallocationlib.adapter.TaskBoxAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TaskMainActivity extends BaseActivity {

    private Context context;
    /**
     * The seven locally built boxes. The adapter holds this same list, so counts set on its
     * elements show after a notify.
     */
    private ArrayList<TaskBox> taskBoxes;
    private TaskBoxAdapter adapter;
    private BaseApi apiService = RetrofitClient.createApiService();
    /**
     * Null until the first successful fetch, so the adapter is first created with null statuses.
     */
    private List<TaskStatus> taskStatusList;
    /**
     * Server boxes from the latest successful fetch, read by position in refreshTaskBoxes.
     */
    private List<TaskBox> serverTaskBoxes;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_taskmain;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be set before setupRecyclerView, which reads resources through context.
        context = this;
        drawer.getActionBarDrawerToggle().setDrawerIndicatorEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Built once here rather than in onResume, so repeated resumes reuse the same list and
        // adapter.
        setupRecyclerView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        this.updateDrawerItem(11L);
        AppHelper.trackEvent(this, "TaskAllocationGridPage", null, null);

        // Runs on every resume, so counts are fetched again each time the user returns to this
        // screen.
        fetchTaskBoxes();
    }

    /**
     * This method handles the set layout of the task box recycler view.
     * The items of the recycler view are set to 3 item per row.
     */
    private void setupRecyclerView() {

        // createTaskBoxes already assigns the field, so this assignment keeps the same list.
        taskBoxes = createTaskBoxes();

        //Recycler view initiation
        RecyclerView myView = (RecyclerView) findViewById(R.id.taskRecyclerview);
        myView.setHasFixedSize(true);
        // Three columns, vertical scrolling and not reversed: seven boxes fill two full rows and
        // put one box on the third.
        GridLayoutManager myLayoutManager = new GridLayoutManager(context, 3, LinearLayoutManager.VERTICAL, false);
        myLayoutManager.requestLayout();
        myView.setLayoutManager(myLayoutManager);
        myView.setItemAnimator(new DefaultItemAnimator());
        // taskStatusList is still null here on first creation, and real statuses arrive later
        // through setStatuses.
        adapter = new TaskBoxAdapter(this, taskBoxes, taskStatusList);
        myView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * This method handles the creation of the task box list.
     *
     * @return Task boxes.
     */
    private ArrayList<TaskBox> createTaskBoxes() {

        // A new list is made on each call. The order of the adds below is the index order that
        // refreshTaskBoxes compares against the server list, so reordering them stops counts from
        // matching unless the server order changes too.
        taskBoxes = new ArrayList<>();

        TaskBox allTasks = new TaskBox();
        allTasks.setId("all_task");
        allTasks.setName(context.getResources().getString(R.string.all_tasks));
        allTasks.setIcon(R.drawable.ic_all_task_icon);
        allTasks.setText_color(context.getResources().getColor(R.color.all_task_color));
        allTasks.setBackground_color(context.getResources().getColor(R.color.user_color_f9));
        taskBoxes.add(allTasks);

        TaskBox due_Today = new TaskBox();
        due_Today.setId("due_today");
        due_Today.setName(context.getResources().getString(R.string.due_today));
        due_Today.setIcon(R.drawable.ic_due_today_icon);
        due_Today.setText_color(context.getResources().getColor(R.color.due_today_color));
        due_Today.setBackground_color(context.getResources().getColor(R.color.task_due_today_color));
        taskBoxes.add(due_Today);

        TaskBox start_Today = new TaskBox();
        start_Today.setId("start_today");
        start_Today.setName(context.getResources().getString(R.string.start_today));
        start_Today.setIcon(R.drawable.ic_start_today_icon);
        start_Today.setText_color(context.getResources().getColor(R.color.start_today_color));
        start_Today.setBackground_color(context.getResources().getColor(R.color.task_start_today_color));
        taskBoxes.add(start_Today);

        TaskBox overdue = new TaskBox();
        overdue.setId("overdue");
        overdue.setName(context.getResources().getString(R.string.overdue));
        overdue.setIcon(R.drawable.ic_overdue_icon);
        overdue.setText_color(context.getResources().getColor(R.color.overdue_color));
        overdue.setBackground_color(context.getResources().getColor(R.color.task_overdue_color));
        taskBoxes.add(overdue);

        TaskBox high_priority = new TaskBox();
        high_priority.setId("high_priority");
        high_priority.setName(context.getResources().getString(R.string.high_priority));
        high_priority.setIcon(R.drawable.ic_high_priority_icon);
        high_priority.setText_color(context.getResources().getColor(R.color.high_priority_color));
        high_priority.setBackground_color(context.getResources().getColor(R.color.task_high_priority_color));
        taskBoxes.add(high_priority);

        TaskBox completed = new TaskBox();
        completed.setId("completed");
        completed.setName(context.getResources().getString(R.string.completed));
        completed.setIcon(R.drawable.ic_completed_icon);
        completed.setText_color(context.getResources().getColor(R.color.completed_color));
        completed.setBackground_color(context.getResources().getColor(R.color.task_completed_color));
        taskBoxes.add(completed);

        TaskBox non_completed = new TaskBox();
        non_completed.setId("not_completed");
        non_completed.setName(context.getResources().getString(R.string.non_completed));
        non_completed.setIcon(R.drawable.ic_non_completed_icon);
        non_completed.setText_color(context.getResources().getColor(R.color.non_completed_color));
        non_completed.setBackground_color(context.getResources().getColor(R.color.task_non_completed_color));
        taskBoxes.add(non_completed);

        return taskBoxes;
    }

    private void fetchTaskBoxes() {
        session = new Preferences(context);
        // Builds a header value shaped like Token token=<key>,mobile_number=<number> from the
        // stored preferences.
        String authKey = "Token token=" + session.getAuthKey() + ",mobile_number=" + session.getMobileNumber();

        // Shown before the request. Both callbacks dismiss it, so it closes on success, on an HTTP
        // error and on a network failure alike.
        ProgressDialogFragment.show(this);

        Call<TaskBoxModelCopy> call18 = apiService.getTaskConfig(authKey, locale);

        call18.enqueue(new Callback<TaskBoxModelCopy>() {
            @Override
            public void onResponse(Call<TaskBoxModelCopy> call, Response<TaskBoxModelCopy> response) {
                ProgressDialogFragment.dismissProgress();
                // On a non-2xx response nothing is stored or refreshed, and the grid keeps
                // whatever counts it already had.
                if (response.isSuccessful()) {
                    TaskBoxModelCopy taskBoxModelCopy = response.body();
                    taskStatusList = taskBoxModelCopy.getTaskStatusList();
                    serverTaskBoxes = taskBoxModelCopy.getTaskBoxList();
                    refreshTaskBoxes();
                }
            }

            @Override
            public void onFailure(Call<TaskBoxModelCopy> call, Throwable t) {
                // Leaves the previous counts and statuses as they are.
                ProgressDialogFragment.dismissProgress();
            }
        });

    }

    /**
     * Copies server counts into the local boxes by position: index i is updated only when both
     * lists have an element there and their ids are equal. For example, with five server boxes the
     * loop runs i = 0 to 4, and the last two local boxes keep their old counts. A server box with
     * the right id at a different index is skipped. With an empty or null server list no count
     * changes, but statuses are still pushed and the grid is redrawn.
     */
    public void refreshTaskBoxes() {
        if (serverTaskBoxes != null && serverTaskBoxes.size() > 0) {
            for (int i = 0; i < serverTaskBoxes.size() && i < taskBoxes.size(); i++) {
                TaskBox taskBox = taskBoxes.get(i);
                TaskBox serverTaskBox = serverTaskBoxes.get(i);
                if (taskBox.getId().equals(serverTaskBox.getId())) {
                    taskBox.setCount(serverTaskBoxes.get(i).getCount());
                }
            }
        }

        // Pushes the statuses into the existing adapter and redraws every item.
        adapter.setStatuses(taskStatusList);
        adapter.notifyDataSetChanged();
    }
}
