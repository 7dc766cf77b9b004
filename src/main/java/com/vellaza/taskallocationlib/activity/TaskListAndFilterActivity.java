/*
 * Shows a paged task list whose filter lives in this activity's fields. The box id from the intent
 * presets part of the filter, the sort tabs set the order, and the search box sets the query.
 * Every change goes through loadTasks(1), which bumps a generation counter so replies to older
 * requests are dropped, and the scroll listener asks for later pages while hasMore holds. The
 * first reply may also bring the status list, after which the box's status choice is applied and
 * page one is fetched again. Status changes and detail results patch rows in place instead of
 * reloading.
 */
package com.vellaza.taskallocationlib.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.vellaza.baselib.BaseActivity;
import com.vellaza.baselib.BaseApi;
import com.vellaza.baselib.RetrofitClient;
import com.vellaza.baselib.dialog.GuideDialogFragment;
import com.vellaza.baselib.model.Pagination;
import com.vellaza.baselib.model.task_model.PriorityModel;
import com.vellaza.baselib.model.task_model.Projects;
import com.vellaza.baselib.model.task_model.Task;
import com.vellaza.baselib.model.task_model.TaskAllocation;
import com.vellaza.baselib.model.task_model.TaskProjectList;
import com.vellaza.baselib.model.task_model.TaskStatus;
import com.vellaza.baselib.model.task_model.TaskUpdate;
import com.vellaza.baselib.model.task_model.NewTask;
import com.vellaza.baselib.ui.ProgressDialogFragment;
import com.vellaza.baselib.util.AppHelper;
import com.vellaza.baselib.util.DrawableFactory;
import com.vellaza.language.widget.ApplicationTextInputEditText;
import com.vellaza.language.widget.ApplicationTextView;
import com.vellaza.taskallocationlib.R;
import com.vellaza.taskallocationlib.adapter.SortAdapter;
import com.vellaza.taskallocationlib.adapter.TaskListAdapter;
import com.vellaza.taskallocationlib.fragment.FilterDialogFragment;
import com.vellaza.taskallocationlib.fragment.StatusDialogFragment;
import com.vellaza.taskallocationlib.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The tasks of one task box, page by page: the box fixes the first filter, the filter dialog, the
 * sort tabs and the search box change it, and a row opens the task's detail.
 */
public class TaskListAndFilterActivity extends BaseActivity {

    /**
     * onActivityResult acts only on results that carry this request code.
     */
    private static final int TASK_DETAIL = 777;

    /** The filter the dialog edits in place; applyFilter loads the list again with it. */
    public String boxId;
    /**
     * Kept in low, medium, high order, because applyBox selects high by its index 2.
     */
    public ArrayList<PriorityModel> priorities = new ArrayList<>();
    /**
     * Also handed to the status dialog in its arguments. It is empty until the intent or the first
     * reply fills it.
     */
    public ArrayList<TaskStatus> statuses;
    /**
     * loadProjects replaces the whole list, and loadTasks sends only the selected entries as
     * projectIds.
     */
    public ArrayList<Projects> projects = new ArrayList<>();
    public Date startDate, dueDate;
    /**
     * Set only for the overdue box; nothing in this class clears it.
     */
    private boolean overdue;
    /**
     * The search box sets query, and the sort tabs set orderBy and direction. Each stays null
     * until set and is passed to getTasks as it is.
     */
    private String query, orderBy, direction;

    /**
     * The adapter is built on this list, and code here changes it and then calls
     * notifyDataSetChanged.
     */
    private ArrayList<Task> tasks = new ArrayList<>();
    private TaskListAdapter adapter;
    private LinearLayoutManager layoutManager;
    private CoordinatorLayout coordinatorLayout;
    private ApplicationTextView noTasksText;
    private BaseApi apiService = RetrofitClient.createApiService();
    /**
     * Zero until a page has loaded, which onResume uses to tell that nothing has loaded yet.
     */
    private int currentPage;
    /**
     * loading stops the scroll listener from asking again while a request is pending. hasMore
     * starts false, so no paging happens before the first reply.
     */
    private boolean loading, hasMore;
    /**
     * Every first-page request raises this, and a reply whose captured value differs is ignored.
     * If page 2 is pending under generation 3 and the user searches, the new request takes 4 and
     * the late page 2 is not added to the new list.
     */
    private int generation;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_task_list_and_filter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        drawer.getActionBarDrawerToggle().setDrawerIndicatorEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The box id picks the preset filter in applyBox and also goes to the adapter and the
        // analytics event.
        boxId = getIntent().getStringExtra("box_id");
        // Null when the box was tapped before the task config arrived: the first page brings them.
        statuses = getIntent().getParcelableArrayListExtra("pre_status_list");
        if (statuses == null) {
            statuses = new ArrayList<>();
        }
        // Built before applyBox runs, because it selects from this list by index.
        String[] priorityKeys = {"low", "medium", "high"};
        int[] priorityNames = {R.string.priority_low, R.string.priority_medium, R.string.priority_high};
        for (int i = 0; i < priorityKeys.length; i++) {
            priorities.add(option(priorityKeys[i], getString(priorityNames[i])));
        }
        List<PriorityModel> sortTabs = new ArrayList<>();
        // Each sort tab uses the API field name as both id and label, and onPriorityTabSelected
        // sends the id as orderBy.
        for (String id : new String[]{"start_time", "due_time", "priority", "name", "task_status"}) {
            sortTabs.add(option(id, id));
        }
        // Must come after the priorities and statuses are set up, since it reads both.
        applyBox();

        coordinatorLayout = findViewById(R.id.task_list_coordinateLayout);
        noTasksText = findViewById(R.id.txtNoTasks);
        RecyclerView sortRecycler = findViewById(R.id.recyclerSortTabs);
        sortRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        sortRecycler.setAdapter(new SortAdapter(this, sortTabs));

        RecyclerView taskRecycler = findViewById(R.id.recyclerTaskList);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        taskRecycler.setLayoutManager(layoutManager);
        taskRecycler.setItemAnimator(new DefaultItemAnimator());
        adapter = new TaskListAdapter(this, tasks, boxId);
        taskRecycler.setAdapter(adapter);
        // Also called after each layout, so the next page loads as soon as the footer shows.
        taskRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // With 20 rows loaded and the last visible position at 19, the test 19 >= 20 - 1
                // holds, so page currentPage + 1 is requested.
                if (!loading && hasMore && layoutManager.findLastVisibleItemPosition() >= tasks.size() - 1) {
                    loadTasks(currentPage + 1);
                }
            }
        });

        View filterButton = findViewById(R.id.rlFilter);
        filterButton.setBackground(DrawableFactory.createOvalStateDrawable(getResources().getColor(R.color.primary_color_one)));
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new FilterDialogFragment().show(getSupportFragmentManager(), "filter_dialog");
            }
        });
        final ApplicationTextInputEditText searchInput = findViewById(R.id.edtSearchTask);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action runs a search. Returning false leaves other
                // actions to their default handling.
                if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                    return false;
                }
                // Trimmed so surrounding spaces do not change the search; an empty box sends an
                // empty query.
                query = searchInput.getText().toString().trim();
                loadTasks(1);
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppHelper.trackEvent(this, "TaskAllocationTaskList", boxId, null);
        // The list is kept across resumes; a task's detail hands its changes back by result.
        if (currentPage == 0) {
            // Projects and the first page load together. A failed first page leaves currentPage at
            // 0, so the next resume tries both again.
            loadProjects();
            loadTasks(1);
        }
    }

    /**
     * Builds one selectable option, used for both the priorities and the sort tabs since they
     * share the model.
     */
    private static PriorityModel option(String id, String name) {
        PriorityModel model = new PriorityModel();
        model.setId(id);
        model.setName(name);
        return model;
    }

    /** Sets the part of the filter that the task box stands for. */
    private void applyBox() {
        if ("due_today".equals(boxId)) {
            // Holds the current moment, but day() sends only its date part.
            dueDate = new Date();
        } else if ("start_today".equals(boxId)) {
            startDate = new Date();
        } else if ("overdue".equals(boxId)) {
            overdue = true;
        } else if ("high_priority".equals(boxId)) {
            // Index 2 is the high entry added in onCreate.
            priorities.get(2).setSelected(true);
        }
        // Statuses may still be empty here, in which case the first reply runs this step again.
        selectStatusesOfBox();
    }

    /** Completed and not completed select the final or the other statuses; false for other boxes. */
    private boolean selectStatusesOfBox() {
        boolean completed = "completed".equals(boxId);
        if (!completed && !"not_completed".equals(boxId)) {
            return false;
        }
        for (TaskStatus status : statuses) {
            // For completed, a status with is_final true is selected and one with false is
            // cleared; not_completed does the reverse. Any earlier selection is overwritten.
            status.setSelected(status.isIs_final() == completed);
        }
        return true;
    }

    /** The box fixes the statuses of completed and not completed; the dialog shows them locked. */
    public boolean isStatusFixed() {
        return "completed".equals(boxId) || "not_completed".equals(boxId);
    }

    /** The box fixes the due date of due today and overdue; the dialog shows it locked. */
    public boolean isDueDateFixed() {
        return "due_today".equals(boxId) || "overdue".equals(boxId);
    }

    /** Loads the first page again with the filter the dialog left. */
    public void applyFilter() {
        loadTasks(1);
    }

    private String authToken() {
        // Joins the session's auth key and mobile number in the form Token
        // token=KEY,mobile_number=NUMBER.
        return "Token token=" + session.getAuthKey() + ",mobile_number=" + session.getMobileNumber();
    }

    private static String day(Date date) {
        // Locale.US keeps the yyyy-MM-dd text in ASCII digits even after LocaleManager changes the
        // default locale. A null date stays null.
        return date == null ? null : new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    public void loadTasks(final int page) {
        // Set before the request, so the scroll listener does not send it again while it is
        // pending.
        loading = true;
        if (page == 1) {
            // Only first pages start a new generation; later pages keep the generation of the list
            // they extend.
            generation++;
        }
        final int requestGeneration = generation;
        // Only selected entries are sent, so when nothing is selected each array is empty.
        List<String> priorityKeys = new ArrayList<>();
        for (PriorityModel priority : priorities) {
            if (priority.isSelected()) {
                priorityKeys.add(priority.getId());
            }
        }
        List<Integer> statusIds = new ArrayList<>();
        for (TaskStatus status : statuses) {
            if (status.isSelected()) {
                statusIds.add(status.getId());
            }
        }
        List<Integer> projectIds = new ArrayList<>();
        for (Projects project : projects) {
            if (project.isSelected()) {
                projectIds.add(project.getId());
            }
        }
        // The filter is read now, so edits made while this request is pending apply only to the
        // next one.
        apiService.getTasks(authToken(), locale, page, priorityKeys.toArray(new String[0]), toArray(statusIds), toArray(projectIds),
                day(startDate), day(dueDate), overdue, query, orderBy, direction).enqueue(new Callback<TaskAllocation>() {
            @Override
            public void onResponse(Call<TaskAllocation> call, Response<TaskAllocation> response) {
                // A newer first-page request has started, so this reply belongs to an older filter
                // and is dropped, leaving loading as the newer request set it.
                if (requestGeneration != generation) {
                    return;
                }
                loading = false;
                // Handled before the general failure check, so a 401 does not also show the error
                // toast.
                if (response.code() == 401) {
                    handleUnauthorized();
                    return;
                }
                // On failure, currentPage and the list stay as they were, so a later scroll can
                // ask for the same page again.
                if (!response.isSuccessful() || response.body() == null) {
                    ToastUtils.showToast(TaskListAndFilterActivity.this, getString(R.string.oops_something_went_wrong));
                    return;
                }
                TaskAllocation body = response.body();
                // Only a reply that finds no statuses loaded fills them. For the completed and
                // not_completed boxes, this page came without the status filter, so page one is
                // asked for again under a new generation and this page is dropped.
                if (statuses.isEmpty() && body.getTaskStatusList() != null) {
                    statuses.addAll(body.getTaskStatusList());
                    if (selectStatusesOfBox()) {
                        loadTasks(1);
                        return;
                    }
                }
                // A first page replaces the list; later pages are added to its end.
                if (page == 1) {
                    tasks.clear();
                }
                if (body.getTaskList() != null) {
                    tasks.addAll(body.getTaskList());
                }
                currentPage = page;
                Pagination pagination = body.getPagination();
                // With a total_count of 45 and pages of 20 rows, 20 and 40 leave hasMore true and
                // 45 makes it false. A missing pagination stops paging.
                hasMore = pagination != null && tasks.size() < pagination.getTotal_count();
                // The footer's spinner shows while more pages are to come.
                adapter.setLoading(!hasMore);
                adapter.notifyDataSetChanged();
                setOwnerLayoutVisibility(!tasks.isEmpty());
                noTasksText.setVisibility(tasks.isEmpty() ? View.VISIBLE : View.GONE);
                // The guide is offered only for a first page with rows, and only while the
                // session's task_list flag is true.
                if (page == 1 && !tasks.isEmpty() && session.getBoolean("task_list")) {
                    showGuide();
                }
            }

            @Override
            public void onFailure(Call<TaskAllocation> call, Throwable t) {
                if (requestGeneration != generation) {
                    return;
                }
                loading = false;
                // Stays until the user acts. Refresh recreates the activity, which then starts
                // again from page one.
                Snackbar snack = Snackbar.make(coordinatorLayout, getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                        .setAction(getString(R.string.refresh), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                recreate();
                            }
                        });
                snack.setActionTextColor(ContextCompat.getColor(TaskListAndFilterActivity.this, R.color.snackbar_icon));
                // The snackbar's own text view is looked up so the message can be recoloured.
                TextView tv = (TextView) snack.getView().findViewById(android.support.design.R.id.snackbar_text);
                tv.setTextColor(ContextCompat.getColor(TaskListAndFilterActivity.this, R.color.snackbar_text));
                snack.show();
            }
        });
    }

    private static int[] toArray(List<Integer> list) {
        // Unboxes the ids in order; an empty list gives an empty array.
        int[] array = new int[list.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = list.get(i);
        }
        return array;
    }

    private void loadProjects() {
        apiService.getProjectList(authToken(), locale).enqueue(new Callback<TaskProjectList>() {
            @Override
            public void onResponse(Call<TaskProjectList> call, Response<TaskProjectList> response) {
                // Only a successful reply with a project list replaces the current one. Otherwise,
                // and on failure, the old list stays.
                if (response.isSuccessful() && response.body() != null && response.body().getProjects() != null) {
                    projects.clear();
                    projects.addAll(response.body().getProjects());
                }
            }

            @Override
            public void onFailure(Call<TaskProjectList> call, Throwable t) {
            }
        });
    }

    public void showGuide() {
        DialogFragment guideDialog = new GuideDialogFragment();
        Bundle args = new Bundle();
        args.putInt("LAYOUT", R.layout.task_list_guide_screen_layout);
        args.putString("guide_for", "task_list");
        guideDialog.setArguments(args);
        guideDialog.show(getSupportFragmentManager(), "guide_dailog");
    }

    /**
     * Searches the loaded statuses in order. An id that is not found counts as not final.
     */
    public boolean isFinalStatus(int statusId) {
        for (TaskStatus status : statuses) {
            if (status.getId() == statusId) {
                return status.isIs_final();
            }
        }
        return false;
    }

    /**
     * An id that is not found gives an empty name.
     */
    public String getStatusName(int statusId) {
        for (TaskStatus status : statuses) {
            if (status.getId() == statusId) {
                return status.getName();
            }
        }
        return "";
    }

    public void showStatusDialog(int taskId, int statusId) {
        DialogFragment f = new StatusDialogFragment();
        Bundle args = new Bundle();
        // The dialog gets the full status list and the task's current status as selected_id, with
        // is_filter_activity set to true.
        args.putBoolean("is_filter_activity", true);
        args.putInt("task_id", taskId);
        args.putInt("selected_id", statusId);
        args.putParcelableArrayList("STATUS_LIST", statuses);
        f.setArguments(args);
        f.show(getSupportFragmentManager(), "status_dailog");
    }

    public void updateTaskStatus(final int taskId, final int statusId) {
        TaskUpdate update = new TaskUpdate();
        // Only the new status id is set on the payload.
        NewTask task = new NewTask();
        task.setTask_status_id(statusId);
        update.setTask(task);
        // Every callback path below dismisses this progress dialog.
        ProgressDialogFragment.show(this);
        apiService.updateTaskStatus(authToken(), taskId, update).enqueue(new Callback<TaskUpdate>() {
            @Override
            public void onResponse(Call<TaskUpdate> call, Response<TaskUpdate> response) {
                ProgressDialogFragment.dismissProgress();
                // Both 200 and 201 count as success. The row is patched locally without reloading,
                // and the null priority leaves its priority as it is.
                if (response.code() == 201 || response.code() == 200) {
                    updateRow(taskId, null, statusId);
                    ToastUtils.showToast(TaskListAndFilterActivity.this, getString(R.string.status_updated_success));
                } else if (response.code() == 403) {
                    ToastUtils.showToast(TaskListAndFilterActivity.this, getString(R.string.form_submission_task_complete));
                } else {
                    ToastUtils.showToast(TaskListAndFilterActivity.this, getString(R.string.oops_something_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<TaskUpdate> call, Throwable t) {
                ProgressDialogFragment.dismissProgress();
                ToastUtils.showToast(TaskListAndFilterActivity.this, getString(R.string.oops_something_went_wrong));
            }
        });
    }

    private void updateRow(int taskId, String priority, int statusId) {
        // Every row with the id is updated. If the task is no longer in the list, only the redraw
        // happens.
        for (Task task : tasks) {
            if (task.getId() == taskId) {
                if (priority != null) {
                    task.setPriority(priority);
                }
                task.setTask_status_id(statusId);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /** Sorts by the tapped tab, in the direction it now shows. */
    public void onPriorityTabSelected(int position, List<PriorityModel> models) {
        // The due_time tab showing ascending gives orderBy due_time and direction asc. The list
        // then reloads from page one.
        orderBy = models.get(position).getId();
        direction = models.get(position).isAscending() ? "asc" : "desc";
        loadTasks(1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The detail screen answers without data when it could not load the task.
        if (requestCode == TASK_DETAIL && resultCode == Activity.RESULT_OK && data != null
                && data.getStringExtra("current__task_priority") != null) {
            // Missing int extras default to 0, so a result without current_task_id patches a row
            // only if a task has id 0.
            updateRow(data.getIntExtra("current_task_id", 0), data.getStringExtra("current__task_priority"),
                    data.getIntExtra("current_task_status", 0));
        }
    }
}
