/*
 * Shows a title-less dialog that lists task statuses in a vertical RecyclerView sized from the
 * screen metrics. onCreate copies the arguments (filter flag, task id, selected status id, status
 * list) into fields, and onCreateView then runs setupViews, which hands those fields and this
 * fragment to TaskStatusAdapter. selectStatus passes a chosen status id to the host activity and
 * then dismisses the dialog. The host is cast to TaskListAndFilterActivity or TaskDetailActivity
 * according to the filter flag.
 */
package com.vellaza.taskallocationlib.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.vellaza.baselib.model.task_model.TaskStatus;
import com.vellaza.taskallocationlib.R;
import com.vellaza.taskallocationlib.activity.TaskDetailActivity;
import com.vellaza.taskallocationlib.activity.TaskListAndFilterActivity;
import com.vellaza.taskallocationlib.adapter.TaskStatusAdapter;

import java.util.ArrayList;

public class StatusDialogFragment extends DialogFragment {

    private LinearLayout mainLayout;
    private RecyclerView statusRecycler;
    private LinearLayoutManager layoutManager;
    private TaskStatusAdapter adapter;
    private ArrayList<TaskStatus> statuses;
    /**
     * Screen sizes are in pixels and set by setupViews; taskId and selectedId come from the
     * arguments and stay 0 when no arguments were given.
     */
    int screenWidth, screenHeight, taskId, selectedId;
    boolean isFilterActivity;

    private void setupViews(View v) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;

        mainLayout = (LinearLayout) v.findViewById(R.id.llMainLayout);
        // The panel takes two thirds of the screen width and half its height, e.g. a 1080x1920
        // screen gives (int)(1080 / 1.5) = 720 by 1920 / 2 = 960.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (screenWidth / 1.5), screenHeight / 2);
        mainLayout.setLayoutParams(layoutParams);

        statusRecycler = (RecyclerView) v.findViewById(R.id.recyclerStatusList);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        statusRecycler.setLayoutManager(layoutManager);
        statusRecycler.setItemAnimator(new DefaultItemAnimator());

        // statuses is null here when onCreate found no arguments bundle.
        adapter = new TaskStatusAdapter(getActivity(), statuses, taskId, selectedId, this);
        statusRecycler.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_status_dialog_fragment, container, false);

        // A tap outside the dialog cancels it without going through selectStatus.
        getDialog().setCanceledOnTouchOutside(true);

        setupViews(v);

        return v;
    }

    /**
     * Updates status and dismisses the fragment after status updation.
     *
     * @param id       Status Type Id.
     * @param canceled Checking whether fragment was canceled or not.
     */
    public void selectStatus(int id, boolean canceled) {
        // A canceled selection skips the host update, but the dialog is dismissed either way.
        if (!canceled) {
            // The flag must match the host activity type, since the cast throws ClassCastException
            // otherwise.
            if (isFilterActivity)
                ((TaskListAndFilterActivity) getActivity()).updateTaskStatus(taskId, id);
            else
                ((TaskDetailActivity) getActivity()).updateStatus(id);

        }
        getDialog().dismiss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();

        if (bundle != null) {
            // Missing keys read as false or 0, and a missing status list reads as null.
            isFilterActivity = bundle.getBoolean("is_filter_activity");
            taskId = bundle.getInt("task_id");
            selectedId = bundle.getInt("selected_id");
            statuses = bundle.getParcelableArrayList("STATUS_LIST");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // A plain Dialog with its title bar removed; the feature request has to come before any
        // content is set, which DialogFragment does later with the view from onCreateView.
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }
}
