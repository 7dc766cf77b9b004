/*
 * Lists the tasks of one box, followed by a single footer row holding a progress bar, and routes
 * taps back into the hosting TaskListAndFilterActivity. Each row shows the name, the formatted
 * start and due dates (the due date turns the danger color once it has passed), a priority icon,
 * and a status label and background taken from the activity's getStatusName, isFinalStatus and
 * brightenColor. Tapping the status area opens the activity's status dialog, and tapping the row
 * starts TaskDetailActivity for a result. The context must be that activity, because the
 * constructor and every bind cast to it. lastPosition carries over between binds to choose the
 * animation direction.
 */
package com.vellaza.taskallocationlib.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.vellaza.baselib.model.task_model.Task;
import com.vellaza.baselib.util.AppLog;
import com.vellaza.language.widget.ApplicationTextView;
import com.vellaza.taskallocationlib.R;
import com.vellaza.taskallocationlib.activity.TaskDetailActivity;
import com.vellaza.taskallocationlib.activity.TaskListAndFilterActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TaskListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = AppLog.tagOf(TaskListAdapter.class);

    private Context context;
    private ArrayList<Task> tasks;
    private String boxId;

    /**
     * Starts at -1, so the first bind at position 0 counts as moving down the list.
     */
    private int lastPosition = -1;
    int screenHeight;
    /**
     * Read only when the footer is bound, so a change becomes visible on the footer's next bind.
     */
    boolean loading;

    public TaskListAdapter(Context context, List<Task> tasks, String boxId) {
        this.context = context;
        this.boxId = boxId;
        // The caller must pass an ArrayList here, otherwise this cast throws ClassCastException.
        this.tasks = (ArrayList<Task>) tasks;

        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((TaskListAndFilterActivity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenHeight = displaymetrics.heightPixels;
    }


    private RecyclerView.ViewHolder createTaskViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new TaskViewHolder(inflater.inflate(R.layout.task_list_item, parent, false));
    }

    private RecyclerView.ViewHolder createFooterViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new FooterViewHolder(inflater.inflate(R.layout.recyclerview_footer_layout, parent, false));
    }

    // The footer occupies the slot right after the last task
    private boolean isFooter(int position) {
        // With 5 tasks, positions 0 to 4 are tasks and position 5 is the footer.
        return position == tasks.size();
    }

    @Override
    public int getItemCount() {
        // Adds one slot for the footer. A null list yields zero items, so no footer is shown
        // either.
        return tasks != null ? tasks.size() + 1 : 0;
    }

    // 1 = task row, 2 = loading footer
    @Override
    public int getItemViewType(int position) {
        if (isFooter(position)) return 2;
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 1:
                viewHolder = createTaskViewHolder(inflater, parent);
                break;
            case 2:
                viewHolder = createFooterViewHolder(inflater, parent);
                break;
            default:
                // Only types 1 and 2 come from getItemViewType, and any other value is rejected
                // with a runtime exception.
                throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof TaskViewHolder) {

            TaskViewHolder taskHolder = (TaskViewHolder) holder;
            // The position is stored as a tag because the click listeners are created once per
            // holder. They read the tag to find the task the holder is currently bound to.
            taskHolder.statusLayout.setTag(position);
            taskHolder.mainLayout.setTag(position);

            // A null name skips setText, so the view keeps whatever text it already held.
            if (tasks.get(position).getName() != null)
                taskHolder.taskName.setText(tasks.get(position).getName());
            taskHolder.startDateView.setText(formatDate(tasks.get(position).getStart_time()));
            taskHolder.dueDateView.setText(formatDate(tasks.get(position).getDue_time()));
            if (isOverdue(tasks.get(position).getDue_time()))
                taskHolder.dueDateView.setTextColor(context.getResources().getColor(R.color.primary_color_danger));
            else
                taskHolder.dueDateView.setTextColor(context.getResources().getColor(R.color.background_tertiary));
            // The priority is matched case-sensitively against three literal values, and any other
            // value leaves the icon unchanged.
            if (tasks.get(position).getPriority().equals("low"))
                taskHolder.statusIcon.setImageResource(R.drawable.ic_priority_low);
            else if (tasks.get(position).getPriority().equals("medium"))
                taskHolder.statusIcon.setImageResource(R.drawable.ic_priority_medium);
            else if (tasks.get(position).getPriority().equals("high"))
                taskHolder.statusIcon.setImageResource(R.drawable.ic_priority_high);

            // Tints the statusShape layer of the status background with a brightened primary color
            // using MULTIPLY, at alpha 30 out of 255. Final statuses get only that tinted layer as
            // background, and all others get the whole layered drawable freshly loaded.
            LayerDrawable background = (LayerDrawable) context.getResources().getDrawable(R.drawable.status_completed_bg);
            Drawable shape = background.findDrawableByLayerId(R.id.statusShape);
            shape.setColorFilter(((TaskListAndFilterActivity) context).brightenColor(context.getResources().getColor(R.color.primary_color_one)), PorterDuff.Mode.MULTIPLY);
            shape.setAlpha(30);

            if (((TaskListAndFilterActivity) context).isFinalStatus(tasks.get(position).getTask_status_id()))
                taskHolder.statusLayout.setBackground(shape);
            else
                taskHolder.statusLayout.setBackground(context.getResources().getDrawable(R.drawable.status_completed_bg));

            // The label comes from the activity's lookup by status id, so the activity's status
            // data must already be loaded before binding.
            String statusName = ((TaskListAndFilterActivity) context).getStatusName(tasks.get(position).getTask_status_id());

            taskHolder.statusView.setText(statusName);

        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerHolder = (FooterViewHolder) holder;

            if (loading)
                footerHolder.progressBar.setVisibility(View.GONE);
            else
                footerHolder.progressBar.setVisibility(View.VISIBLE);
        }


        // Animate in the direction of scrolling
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context,
                    R.anim.down_to_top_scroll);
            holder.itemView.startAnimation(animation);
        } else if (lastPosition > position) {
            Animation animation = AnimationUtils.loadAnimation(context,
                    R.anim.top_to_down_scroll);
            holder.itemView.startAnimation(animation);
        }
        // This runs for the footer as well, so the footer's position also takes part in the
        // direction check. For example, binding 7 after 6 plays down_to_top, binding 3 after 7
        // plays top_to_down, and rebinding the same position plays nothing.
        lastPosition = position;

    }

    /**
     * Returns true only when the current time is strictly after the due date, so a due time equal
     * to now is not overdue. A null due date makes compareTo throw.
     */
    public boolean isOverdue(Date dueDate) {
        Date currentDate = Calendar.getInstance().getTime();
        if (currentDate.compareTo(dueDate) > 0)
            return true;
        else
            return false;
    }

    public String formatDate(Date dateString) {
        // A new formatter is made per call, using the default locale and time zone. The pattern
        // pairs an unpadded 24-hour hour with an am/pm marker, so 14:07 renders as "14:07 pm"
        // after lowercasing.
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd/MM/yyyy - H:mm aaa");
        return outputFormat.format(dateString).toLowerCase();
    }

    /**
     * Only stores the flag without notifying. The footer shows the new state once it is rebound.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * Holds one task row. Its listeners are attached once here and find their task through the
     * view tag set on each bind.
     */
    public class TaskViewHolder extends RecyclerView.ViewHolder {

        ApplicationTextView taskName, startDateView, dueDateView, statusView;
        LinearLayout statusLayout;
        RelativeLayout mainLayout;
        View divider;
        ImageView statusIcon;


        public TaskViewHolder(View view) {
            super(view);
            taskName = (ApplicationTextView) view.findViewById(R.id.txtTaskName);
            mainLayout = (RelativeLayout) view.findViewById(R.id.llMainLayout);
            statusLayout = (LinearLayout) view.findViewById(R.id.llStatusClick);
            divider = (View) view.findViewById(R.id.dividerView);

            startDateView = (ApplicationTextView) view.findViewById(R.id.txtStartDate);
            dueDateView = (ApplicationTextView) view.findViewById(R.id.txtDuedate);
            statusView = (ApplicationTextView) view.findViewById(R.id.txtTaskStatus);

            statusIcon = (ImageView) view.findViewById(R.id.imgStatus);

            statusLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view.getTag() != null) {
                        // The tag is the adapter position stored during onBindViewHolder.
                        int pos = (int) view.getTag();

                        ((TaskListAndFilterActivity) context).showStatusDialog(tasks.get(pos).getId(),
                                tasks.get(pos).getTask_status_id());

                    }
                }
            });

            mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (view.getTag() != null) {

                        int pos = (int) view.getTag();

                        // Guards against an empty or null list before the index lookup.
                        if (tasks != null && tasks.size() > 0) {
                            Intent intent = new Intent(context, TaskDetailActivity.class);
                            intent.putExtra("id", tasks.get(pos).getId());
                            intent.putExtra("box_id", boxId);
                            ((TaskListAndFilterActivity) context).startActivityForResult(intent, 777);
                        }

                    }
                }
            });


        }
    }

    /**
     * Holds the footer row's progress bar, whose visibility is set from the loading flag on each
     * bind.
     */
    private class FooterViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        public FooterViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.pbFooter);
        }
    }
}
