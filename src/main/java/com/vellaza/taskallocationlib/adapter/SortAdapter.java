/*
 * Lays out sort options as a row of tabs, each one a PriorityModel. The id picks the icon and
 * label; the selected and ascending flags pick the text colour, which icon shows and the direction
 * arrow. Each bind gives a tab a minimum width of a fifth of the screen width left after the
 * margins and tags it with its position. A tap rewrites the flags across the whole list so that
 * only the tapped tab is selected and toggles that tab's direction. It then passes the position
 * and the list to TaskListAndFilterActivity.onPriorityTabSelected and rebinds every tab to show
 * the new state. The context must be that activity, since both the constructor and the click
 * handler cast it.
 */
package com.vellaza.taskallocationlib.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.vellaza.baselib.model.task_model.PriorityModel;
import com.vellaza.baselib.util.AppLog;
import com.vellaza.baselib.util.Preferences;
import com.vellaza.language.widget.ApplicationTextView;
import com.vellaza.taskallocationlib.R;
import com.vellaza.taskallocationlib.activity.TaskListAndFilterActivity;
import com.vellaza.taskallocationlib.fragment.FilterDialogFragment;

import java.util.List;

/**
 * <pre>
 * SortAdapter.java
 * <p>
 * Adapter showing the sort options as tabs.
 * </pre>
 */
public class SortAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String tag = AppLog.tagOf(SortAdapter.class);

    private Context context;
    FilterDialogFragment listener;
    Preferences helper;
    private List<PriorityModel> models;

    int screenWidth;

    /**
     * Constructor class for SortAdapter.
     *
     * @param models
     */
    public SortAdapter(Context context, List<PriorityModel> models) {
        this.context = context;
        this.models = models;
        this.listener = listener;
        helper = new Preferences(this.context);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((TaskListAndFilterActivity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenWidth = displaymetrics.widthPixels;
    }

    private RecyclerView.ViewHolder inflateViewHolder(LayoutInflater parent, ViewGroup viewGroup) {
        View v = parent.inflate(R.layout.tab_item_layout, viewGroup, false);
        RecyclerView.ViewHolder viewHolder = new SortViewHolder(v);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        // A null list gives no tabs.
        return (models != null ? models.size() : 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateViewHolder(LayoutInflater.from(viewGroup.getContext()), viewGroup);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Five tabs share the screen width left after the margins
        float size = context.getResources().getDimension(R.dimen.margin_5) * 9.0F;
        // The cast applies to the difference before the integer division. For example, a 1080 px
        // screen with margin_5 at 10 px gives size 90 and width (1080 - 90) / 5 = 198.
        int width = (int) (screenWidth - size) / 5;
        if (viewHolder instanceof SortViewHolder) {
            SortViewHolder users = (SortViewHolder) viewHolder;
            users.tabLayout.setMinimumWidth(width);
            users.tabLayout.setTag(position);
            PriorityModel model = models.get(position);
            // Ids are compared exactly. An id outside these five keeps the icons and label the
            // reused view last showed.
            if (model.getId().equals("start_time")) {
                users.tabIcon.setImageResource(R.drawable.ic_start_time_sort);
                users.selectedIcon.setImageResource(R.drawable.ic_start_time_sort);
                users.tabText.setText(context.getResources().getString(R.string.start_time));
            } else if (model.getId().equals("due_time")) {
                users.tabIcon.setImageResource(R.drawable.ic_due_time_sort);
                users.selectedIcon.setImageResource(R.drawable.ic_due_time_sort);
                users.tabText.setText(context.getResources().getString(R.string.due_time));
            } else if (model.getId().equals("priority")) {
                users.tabIcon.setImageResource(R.drawable.ic_priority_sort);
                users.selectedIcon.setImageResource(R.drawable.ic_priority_sort);
                users.tabText.setText(context.getResources().getString(R.string.priority));
            } else if (model.getId().equals("name")) {
                users.tabIcon.setImageResource(R.drawable.ic_task_sort);
                users.selectedIcon.setImageResource(R.drawable.ic_task_sort);
                users.tabText.setText(context.getResources().getString(R.string.tasks));
            } else if (model.getId().equals("task_status")) {
                users.tabIcon.setImageResource(R.drawable.ic_status_sort);
                users.selectedIcon.setImageResource(R.drawable.ic_status_sort);
                users.tabText.setText(context.getResources().getString(R.string.status));
            }

            // Both branches set every toggled view because holders are reused. A selected tab
            // shows selectedIcon, text in primary_color_one and one arrow; an unselected tab shows
            // tabIcon, text in background_tertiary and no arrow.
            if (model.isSelected()) {
                users.tabIcon.setVisibility(View.GONE);
                users.selectedIcon.setVisibility(View.VISIBLE);
                users.tabText.setTextColor(context.getResources().getColor(R.color.primary_color_one));

                // The up arrow marks ascending order, and the down arrow marks any selected tab
                // that is not ascending.
                if (model.isAscending()) {
                    users.arrowDown.setVisibility(View.GONE);
                    users.arrowUp.setVisibility(View.VISIBLE);
                } else {
                    users.arrowDown.setVisibility(View.VISIBLE);
                    users.arrowUp.setVisibility(View.GONE);

                }
            } else {

                users.arrowDown.setVisibility(View.GONE);
                users.arrowUp.setVisibility(View.GONE);
                users.selectedIcon.setVisibility(View.GONE);
                users.tabIcon.setVisibility(View.VISIBLE);
                users.tabText.setTextColor(context.getResources().getColor(R.color.background_tertiary));
            }

            // Only the last tab hides its divider, so dividers sit only between tabs.
            if (position == models.size() - 1){
                users.divider.setVisibility(View.GONE);
            }
            else{
                users.divider.setVisibility(View.VISIBLE);
            }
        }
    }


    public class SortViewHolder extends RecyclerView.ViewHolder {
        ImageView selectedIcon;
        ImageView tabIcon;
        RelativeLayout tabLayout;
        ApplicationTextView tabText;
        ImageView arrowUp;
        ImageView arrowDown;
        View divider;

        public SortViewHolder(View view) {
            super(view);
            divider = view.findViewById(R.id.dividerLine);
            tabIcon = (ImageView) view.findViewById(R.id.imgTabs);
            arrowDown = (ImageView) view.findViewById(R.id.imgArrowDown);
            arrowUp = (ImageView) view.findViewById(R.id.imgArrowUp);
            tabText = (ApplicationTextView) view.findViewById(R.id.txtTabs);
            tabLayout = (RelativeLayout) view.findViewById(R.id.llMainLayout);
            selectedIcon = (ImageView) view.findViewById(R.id.imgTabsSelect);
            tabLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (view.getTag() != null) {
                        int pos = (int) view.getTag();
                        // Select the tapped tab and flip its sort direction; reset the others
                        for (int i = 0; i < models.size(); i++) {
                            if (i == pos) {
                                models.get(i).setSelected(true);
                                if (models.get(i).isAscending()) {
                                    models.get(i).setAscending(false);
                                    models.get(i).setDescending(true);
                                    continue;
                                } else {
                                    models.get(i).setAscending(true);
                                }

                            } else {
                                models.get(i).setSelected(false);
                                models.get(i).setAscending(false);
                            }
                            models.get(i).setDescending(false);
                        }

                        ( (TaskListAndFilterActivity) context).onPriorityTabSelected(pos, models);

                    }

                    // Runs after the activity has been told of the new selection, and also for a
                    // tap on an untagged view, so every tab redraws from the rewritten flags.
                    notifyDataSetChanged();
                }
            });
        }
    }
}
