/*
 * Lists TaskStatus entries for a status popup and highlights the one whose id equals
 * selectedStatusId. A row tap reports that status's id to the StatusDialogFragment, along with
 * whether it is the one already selected. This class never changes selectedStatusId after
 * construction, so the highlight stays on the initial status unless the field is changed from
 * outside.
 */
package com.vellaza.taskallocationlib.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.vellaza.baselib.model.task_model.TaskStatus;
import com.vellaza.baselib.util.AppLog;
import com.vellaza.baselib.util.Preferences;
import com.vellaza.language.widget.ApplicationTextView;
import com.vellaza.taskallocationlib.R;
import com.vellaza.taskallocationlib.fragment.StatusDialogFragment;

import java.util.List;

public class TaskStatusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = AppLog.tagOf(CommentDateAdapter.class);
    private Context context;
    private List<TaskStatus> statuses;
    private StatusDialogFragment listener;
    int selectedStatusId, maxWidth, screenWidth;
    Preferences dataStore;

    /**
     * The context must be an AppCompatActivity, because the screen width is read through a cast to
     * it.
     */
    public TaskStatusAdapter(Context context, List<TaskStatus> statuses, int maxWidth, int selectedStatusId, StatusDialogFragment listener) {
        this.context = context;
        dataStore = new Preferences(this.context);
        this.maxWidth = maxWidth;
        this.selectedStatusId = selectedStatusId;
        this.statuses = statuses;
        this.listener = listener;

        DisplayMetrics display = new DisplayMetrics();
        ((android.support.v7.app.AppCompatActivity) context).getWindowManager().getDefaultDisplay().getMetrics(display);
        screenWidth = display.widthPixels;
    }

    private RecyclerView.ViewHolder createStatusViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View v = inflater.inflate(R.layout.popup_status_item, parent, false);
        return new StatusViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // A null list yields no rows.
        return statuses != null ? statuses.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        viewHolder = createStatusViewHolder(inflater, parent);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof StatusViewHolder) {
            StatusViewHolder viewHolder = (StatusViewHolder) holder;
            // Each row is at least as wide as the screen, however short its name.
            viewHolder.container.setMinimumWidth(screenWidth);
            viewHolder.container.setTag(position);
            // Example: with selectedStatusId 3 and ids 1, 3 and 5, only the row for id 3 is shown
            // selected.
            viewHolder.container.setSelected(statuses.get(position).getId() == selectedStatusId ? true : false);
            viewHolder.statusName.setText(statuses.get(position).getName());
        }
    }

    public class StatusViewHolder extends RecyclerView.ViewHolder {

        ApplicationTextView statusName;
        LinearLayout container;

        public StatusViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.llPopupMain);
            statusName = (ApplicationTextView) itemView.findViewById(R.id.txtStatusName);

            // Set once per holder; the position comes from the tag written during binding, so a
            // recycled row reports its current status.
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view.getTag() != null) {
                        int pos = (int) view.getTag();
                        // Continuing the example, tapping id 3 calls selectStatus(3, true) and
                        // tapping id 5 calls selectStatus(5, false).
                        boolean status = statuses.get(pos).getId() == selectedStatusId ? true : false;
                        listener.selectStatus(statuses.get(pos).getId(), status);
                    }
                }
            });
        }
    }
}
