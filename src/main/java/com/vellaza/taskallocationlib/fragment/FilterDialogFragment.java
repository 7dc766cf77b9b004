/*
 * Builds the task-list filter dialog from five RecyclerViews whose adapters read and write the
 * filter fields of the hosting TaskListAndFilterActivity directly: priorities, statuses, projects,
 * a start day and a due day. The adapters receive this fragment and call back into it to ask
 * whether a day is selected and to toggle it. Each toggle writes host.startDate or host.dueDate
 * and redraws that row. Nothing is copied, so every change is on the host at once, even if the
 * dialog closes without Apply. Apply only calls host.applyFilter() and dismisses.
 */
package com.vellaza.taskallocationlib.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.vellaza.baselib.model.Comments;
import com.vellaza.baselib.util.DrawableFactory;
import com.vellaza.taskallocationlib.R;
import com.vellaza.taskallocationlib.activity.TaskListAndFilterActivity;
import com.vellaza.taskallocationlib.adapter.CommentDateAdapter;
import com.vellaza.taskallocationlib.adapter.PriorityAdapter;
import com.vellaza.taskallocationlib.adapter.ProjectAdapter;
import com.vellaza.taskallocationlib.adapter.TaskStatusAdapter2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Filter of the task list: priorities, statuses, projects, a start day and a due day. It edits the
 * filter of the hosting TaskListAndFilterActivity in place; Apply loads the list with it.
 */
public class FilterDialogFragment extends DialogFragment {

    /**
     * Set in onCreateView, and every public method below dereferences it, so those methods only
     * work once the view has been created.
     */
    private TaskListAndFilterActivity host;
    /**
     * Kept as fields so selectStartDate and selectEndDate can redraw just their own row. Each
     * adapter gets its own days() list, so the two rows share no Comments objects.
     */
    private CommentDateAdapter startAdapter, dueAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_filter_dialog, container, false);
        // The cast ties this dialog to TaskListAndFilterActivity; shown from any other activity it
        // throws ClassCastException here.
        host = (TaskListAndFilterActivity) getActivity();

        TaskStatusAdapter2 statusAdapter = new TaskStatusAdapter2(host, host.statuses, this);
        // Whether the status list may be changed follows host.isStatusFixed(); the priority and
        // project adapters get no such flag.
        statusAdapter.setNonEditable(host.isStatusFixed());
        startAdapter = new CommentDateAdapter(host, days(), this, true);
        dueAdapter = new CommentDateAdapter(host, days(), this, false);
        // Only the due row can be made read-only; the start row is always left editable here.
        dueAdapter.setReadOnly(host.isDueDateFixed());
        // Priorities, statuses and projects stack vertically; the two day rows use horizontal
        // layouts for their three buttons each.
        setUp(v, R.id.recyclerFilterPriority, new PriorityAdapter(host, host.priorities, this), LinearLayoutManager.VERTICAL);
        setUp(v, R.id.recyclerFilterStatus, statusAdapter, LinearLayoutManager.VERTICAL);
        setUp(v, R.id.recyclerFilterProject, new ProjectAdapter(host, host.projects, this), LinearLayoutManager.VERTICAL);
        setUp(v, R.id.recyclerStartDate, startAdapter, LinearLayoutManager.HORIZONTAL);
        setUp(v, R.id.recyclerDueDate, dueAdapter, LinearLayoutManager.HORIZONTAL);

        View applyButton = v.findViewById(R.id.btnApplyFilter);
        applyButton.setBackground(DrawableFactory.createRoundedStateDrawable(getResources().getColor(R.color.primary_color_one)));
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // applyFilter runs before dismiss, while the fragment is still attached and host
                // is set.
                host.applyFilter();
                dismiss();
            }
        });
        return v;
    }

    /**
     * Gives one list a linear layout in the given orientation and turns off its nested scrolling,
     * so the list does not scroll on its own inside the dialog.
     */
    private void setUp(View v, int id, RecyclerView.Adapter adapter, int orientation) {
        RecyclerView recycler = (RecyclerView) v.findViewById(id);
        recycler.setLayoutManager(new LinearLayoutManager(getActivity(), orientation, false));
        recycler.setNestedScrollingEnabled(false);
        recycler.setAdapter(adapter);
    }

    /** Yesterday, today and tomorrow, each a button label with its day. */
    private List<Comments> days() {
        // Label order matches the offset i - 1 below: index 0 is -1 day, 1 is today, 2 is +1 day.
        int[] labels = {R.string.task_yesterday, R.string.task_today, R.string.task_tomorrow};
        List<Comments> days = new ArrayList<>();
        for (int i = 0; i < labels.length; i++) {
            // Each Calendar starts at the current instant, so the dates keep the time of day when
            // the dialog opened. Only the day-level comparison in sameDay keeps that from
            // mattering.
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DAY_OF_MONTH, i - 1);
            Comments button = new Comments();
            button.setText(getString(labels[i]));
            button.setDate(day.getTime());
            days.add(button);
        }
        return days;
    }

    /**
     * Compares calendar days by formatting both dates as year-month-day in the default time zone.
     * For example, 23:59 and 00:01 of the next day differ. A null on either side gives false, so
     * nothing shows as selected while the host date is null.
     */
    private static boolean sameDay(Date a, Date b) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        return a != null && b != null && format.format(a).equals(format.format(b));
    }

    public boolean isStartDateSelected(Date date) {
        return sameDay(host.startDate, date);
    }

    public boolean isEndDateSelected(Date date) {
        return sameDay(host.dueDate, date);
    }

    /** Selects the start day, or clears it when it is the one selected. */
    public void selectStartDate(Date date) {
        // Toggles the day: if host.startDate is already today at any hour, tapping Today sets it
        // to null; tapping any other day replaces it.
        host.startDate = isStartDateSelected(date) ? null : date;
        startAdapter.notifyDataSetChanged();
    }

    /** Selects the due day, or clears it when it is the one selected. */
    public void selectEndDate(Date date) {
        // Same toggle for the due day, tested through isEndDateSelected against host.dueDate.
        host.dueDate = isEndDateSelected(date) ? null : date;
        dueAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
        // As wide as the screen, so that the three day buttons of each row fit.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // A plain Dialog with no title bar. Its width is widened only later, in onStart, once the
        // window exists.
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }
}
