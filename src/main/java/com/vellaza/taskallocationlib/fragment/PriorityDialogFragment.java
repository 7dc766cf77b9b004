/*
 * Shows the priority keys passed in the arguments as a vertical list, with the current one
 * preselected, and reports a pick back to the hosting TaskDetailActivity. onCreate reads the
 * arguments before onCreateView builds the adapter, so the list and the current value are ready
 * when the adapter is made. The adapter calls onPrioritySelected; a pick equal to the current
 * priority only closes the dialog.
 */
package com.vellaza.taskallocationlib.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.vellaza.taskallocationlib.R;
import com.vellaza.taskallocationlib.activity.TaskDetailActivity;
import com.vellaza.taskallocationlib.adapter.PriorityAdapter2;

import java.util.ArrayList;

/**
 * Dialog listing the priorities of a task ("low", "medium", "high"); picking another one than the
 * current priority has the hosting TaskDetailActivity update it.
 */
public class PriorityDialogFragment extends DialogFragment {

    /**
     * Both fields stay null when no arguments Bundle was set.
     */
    private ArrayList<String> priorities;
    private String currentPriority;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_priority_dialog_fragment, container, false);
        // A tap outside closes the dialog without calling onPrioritySelected, so the priority
        // stays as it was.
        getDialog().setCanceledOnTouchOutside(true);

        // The width is taken from the display metrics: on a screen 1080 px wide the layout gets
        // 1080 / 1.5 = 720 px.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Sized like the status dialog: two thirds of the screen width.
        v.findViewById(R.id.llMainLayout).setLayoutParams(new LinearLayout.LayoutParams((int) (displayMetrics.widthPixels / 1.5),
                LinearLayout.LayoutParams.WRAP_CONTENT));

        RecyclerView priorityRecycler = (RecyclerView) v.findViewById(R.id.recyclerPriorityList);
        priorityRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The result is -1 when the list is null, when the current priority is null, or when it is
        // not in the list, so no row comes out preselected.
        int selectedPosition = priorities != null ? priorities.indexOf(currentPriority) : -1;
        priorityRecycler.setAdapter(new PriorityAdapter2(getActivity(), selectedPosition, currentPriority, priorities, this));
        return v;
    }

    /**
     * Updates the priority when it differs from the current one, and closes the dialog.
     *
     * @param priority Priority key.
     */
    public void onPrioritySelected(String priority) {
        // A null priority throws here; only a value different from the current one reaches the
        // activity, whose cast also requires a TaskDetailActivity host.
        if (!priority.equals(currentPriority)) {
            ((TaskDetailActivity) getActivity()).updatePriority(priority);
        }
        // Runs for both a changed and an unchanged pick.
        getDialog().dismiss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keys read here, "current_priority" and "priority_list", are the ones the caller must
        // put into the arguments.
        Bundle bundle = getArguments();
        if (bundle != null) {
            currentPriority = bundle.getString("current_priority");
            priorities = bundle.getStringArrayList("priority_list");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }
}
