/*
 * Lists PriorityModel entries as check boxes and keeps the checked state in the models themselves.
 * Ticking the box or tapping the row flips isSelected on the shared list objects, and
 * getPriorities hands that same list back for reading the choices. Tapping the row changes only
 * the model and then rebinds every row so the box shows the new value. Ticking the box writes the
 * model directly, with no rebind.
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

import com.vellaza.baselib.model.task_model.PriorityModel;
import com.vellaza.baselib.util.AppLog;
import com.vellaza.baselib.util.Preferences;
import com.vellaza.language.widget.ApplicationTextView;
import com.vellaza.taskallocationlib.R;
import com.vellaza.taskallocationlib.activity.TaskListAndFilterActivity;
import com.vellaza.taskallocationlib.fragment.FilterDialogFragment;

import java.util.List;

public class PriorityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = AppLog.tagOf(CommentDateAdapter.class);
    private Context context;
    private List<PriorityModel> priorities;
    FilterDialogFragment listener;
    Preferences dataStore;
    int screenWidth;

    /**
     * The context must be a TaskListAndFilterActivity; the screen-width lookup casts it and throws
     * for any other type.
     */
    public PriorityAdapter(Context context, List<PriorityModel> priorities, FilterDialogFragment listener) {
        this.context = context;
        this.priorities = priorities;
        this.listener = listener;
        dataStore = new Preferences(this.context);
        DisplayMetrics display = new DisplayMetrics();
        ((TaskListAndFilterActivity) context).getWindowManager().getDefaultDisplay().getMetrics(display);
        screenWidth = display.widthPixels;
    }

    private RecyclerView.ViewHolder createCheckboxViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View v = inflater.inflate(R.layout.checkbox_item, parent, false);
        return new CheckboxViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return priorities != null ? priorities.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        viewHolder = createCheckboxViewHolder(inflater, parent);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        if (holder instanceof CheckboxViewHolder) {
            final int position = i;
            CheckboxViewHolder viewHolder = (CheckboxViewHolder) holder;
            // The row and the check box both carry the position as a tag, and both listeners read
            // it from there, so a recycled holder acts on the row it currently shows.
            viewHolder.container.setTag(position);

            viewHolder.nameText.setText(priorities.get(position).getName());

            viewHolder.checkBox.setTag(position);
            // Checked state is set before the new listener is attached, so a recycled holder's old
            // listener still sees this change; it reads the tag set above, so it writes this row's
            // own value back.
            viewHolder.checkBox.setChecked(priorities.get(position).isSelected());

            viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // With no tag the change is ignored and the model is left as it is.
                    if (compoundButton.getTag() != null) {
                        int pos = (int) compoundButton.getTag();
                        priorities.get(pos).setSelected(isChecked);

                    }
                }
            });

        }

    }

    /**
     * Inner, non-static class, so its row listener can reach the adapter's priorities list and
     * notifyDataSetChanged.
     */
    public class CheckboxViewHolder extends RecyclerView.ViewHolder {

        LinearLayout container;
        AppCompatCheckBox checkBox;
        ApplicationTextView nameText;

        public CheckboxViewHolder(final View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.llCheckedItem);
            checkBox = (AppCompatCheckBox) itemView.findViewById(R.id.chChoices);
            nameText = (ApplicationTextView) itemView.findViewById(R.id.txtCheckBoxName);

            // Attached once per holder rather than on every bind; the tag set during binding tells
            // it which model to flip.
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view.getTag() != null) {
                        int pos = (int) view.getTag();
                        if (priorities.get(pos).isSelected()) {
                            priorities.get(pos).setSelected(false);
                        } else {
                            priorities.get(pos).setSelected(true);
                        }
                    }

                    // Runs even when no tag was found. The full rebind is what moves the check box
                    // to the flipped model value.
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Returns the live list, so the caller sees every selection change made through this adapter.
     */
    public List<PriorityModel> getPriorities() {
        return priorities;
    }
}
