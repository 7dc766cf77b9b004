/*
 * Shows TaskStatus entries as checkbox rows and stores each choice in the entry's selected flag,
 * inside the list passed to the constructor. Each bind tags the checkbox and the row container
 * with the position. A checkbox change writes its checked state to that entry; a row tap flips the
 * entry's flag and then rebinds every row so the checkbox shows it. A nonEditable switch, applied
 * when rows are bound, disables both checkbox and row and swaps in a different checkbox drawable,
 * so taps no longer change the selection. getTaskStatuses returns the same list for the caller to
 * read the choices.
 */
package com.vellaza.taskallocationlib.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.vellaza.baselib.model.task_model.TaskStatus;
import com.vellaza.baselib.util.AppLog;
import com.vellaza.baselib.util.Preferences;
import com.vellaza.language.widget.ApplicationTextView;
import com.vellaza.taskallocationlib.R;
import com.vellaza.taskallocationlib.activity.TaskListAndFilterActivity;
import com.vellaza.taskallocationlib.fragment.FilterDialogFragment;

import java.util.List;

public class TaskStatusAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String tag = AppLog.tagOf(CommentDateAdapter.class);

    private Context context;
    FilterDialogFragment listener;
    Preferences helper;
    private List<TaskStatus> taskStatuses;

    boolean nonEditable = false;

    /**
     * Rebinds every row right away, so the new enabled state and drawable reach rows already on
     * screen, not only rows bound later.
     */
    public void setNonEditable(boolean nonEditable) {
        this.nonEditable = nonEditable;
        notifyDataSetChanged();
    }

    int screenWidth;

    /**
     * The context must be a TaskListAndFilterActivity, as the constructor casts it to read the
     * screen width; another Context throws ClassCastException.
     */
    public TaskStatusAdapter2(Context context, List<TaskStatus> taskStatuses, FilterDialogFragment listener) {
        this.context = context;
        this.taskStatuses = taskStatuses;
        this.listener = listener;
        helper = new Preferences(this.context);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((TaskListAndFilterActivity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenWidth = displaymetrics.widthPixels;
    }

    private RecyclerView.ViewHolder inflateViewHolder(LayoutInflater parent, ViewGroup viewGroup) {
        View v = parent.inflate(R.layout.checkbox_item, viewGroup, false);
        RecyclerView.ViewHolder viewHolder = new TaskStatusViewHolder(v);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are shown.
        return (taskStatuses != null ? taskStatuses.size() : 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateViewHolder(LayoutInflater.from(viewGroup.getContext()), viewGroup);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof TaskStatusViewHolder) {
            TaskStatusViewHolder users = (TaskStatusViewHolder) viewHolder;
            users.nameText.setText(taskStatuses.get(position).getName());
            users.checkBox.setTag(position);
            users.container.setTag(position);
            // Both branches set the enabled state and drawable, because a reused row may still
            // carry the other mode from an earlier bind. Disabled views do not deliver clicks, so
            // while non-editable neither the row nor the checkbox reacts to taps.
            if (nonEditable) {
                users.checkBox.setEnabled(false);
                users.checkBox.setButtonDrawable(context.getResources().getDrawable(R.drawable.non_editable_custom_checkbox));
                users.container.setEnabled(false);
            } else {
                users.checkBox.setEnabled(true);
                users.checkBox.setButtonDrawable(context.getResources().getDrawable(R.drawable.checkbox_selector));
                users.container.setEnabled(true);
            }

            // setChecked runs after the tag is set. Any listener left from an earlier bind that
            // fires here therefore writes the entry's own current value back to the entry at this
            // position.
            users.checkBox.setChecked(taskStatuses.get(position).isSelected());
            users.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (compoundButton.getTag() != null) {
                        int pos = (int) compoundButton.getTag();
                        taskStatuses.get(pos).setSelected(b);
                    }

                }
            });

        }
    }

    public class TaskStatusViewHolder extends RecyclerView.ViewHolder {
        AppCompatCheckBox checkBox;
        ApplicationTextView nameText;
        LinearLayout container;

        public TaskStatusViewHolder(View view) {
            super(view);
            container = (LinearLayout) view.findViewById(R.id.llCheckedItem);
            checkBox = (AppCompatCheckBox) view.findViewById(R.id.chChoices);
            nameText = (ApplicationTextView) view.findViewById(R.id.txtCheckBoxName);


            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (view.getTag() != null) {
                        int pos = (int) view.getTag();
                        // Flips the flag only; the notifyDataSetChanged below then redraws the
                        // checkbox from it.
                        taskStatuses.get(pos).setSelected(taskStatuses.get(pos).isSelected() ? false : true);
                    }

                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Returns the constructor's list, with selected flags as the rows left them.
     */
    public List<TaskStatus> getTaskStatuses() {
        return taskStatuses;
    }

}
