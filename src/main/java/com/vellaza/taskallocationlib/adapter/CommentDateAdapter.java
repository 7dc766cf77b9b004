/*
 * Shows each Comments entry as a date button and mirrors a FilterDialogFragment's start or end
 * date choice. isStart is fixed at construction. It decides whether binding asks
 * isStartDateSelected or isEndDateSelected, and whether a click calls selectStartDate or
 * selectEndDate. The fragment holds the selection and the adapter only reads it while binding, so
 * the highlight moves only when the rows are rebound. setReadOnly disables and unselects the
 * end-date buttons and then rebinds every row.
 */
package com.vellaza.taskallocationlib.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.vellaza.baselib.model.Comments;
import com.vellaza.baselib.util.AppLog;
import com.vellaza.baselib.util.Preferences;
import com.vellaza.language.widget.ApplicationButton;
import com.vellaza.taskallocationlib.R;
import com.vellaza.taskallocationlib.activity.TaskListAndFilterActivity;
import com.vellaza.taskallocationlib.fragment.FilterDialogFragment;

import java.util.List;

public class CommentDateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = AppLog.tagOf(CommentDateAdapter.class);
    private Context context;
    private List<Comments> comments;
    /**
     * readOnly only affects end-date mode; start-date buttons ignore it.
     */
    boolean isStart, readOnly = false;
    FilterDialogFragment listener;
    Preferences dataStore;
    int screenWidth;

    /**
     * The context must be a TaskListAndFilterActivity, because the cast used to read the screen
     * width fails for any other context.
     */
    public CommentDateAdapter(Context context, List<Comments> comments, FilterDialogFragment listener, boolean isStart) {
        this.isStart = isStart;
        this.context = context;
        this.comments = comments;
        this.listener = listener;

        dataStore = new Preferences(this.context);
        DisplayMetrics display = new DisplayMetrics();
        ((TaskListAndFilterActivity) context).getWindowManager().getDefaultDisplay().getMetrics(display);
        screenWidth = display.widthPixels;
    }

    private RecyclerView.ViewHolder createDateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View v = inflater.inflate(R.layout.date_button_layout, parent, false);
        return new DateViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of throwing.
        return comments != null ? comments.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // viewType is ignored; every row uses the same date button layout.
        viewHolder = createDateViewHolder(inflater, parent);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DateViewHolder) {
            DateViewHolder viewHolder = (DateViewHolder) holder;
            viewHolder.dateButton.setText(comments.get(position).getText());
            // Caps each button at a quarter of the screen, for example 270 px on a 1080 px wide
            // display.
            viewHolder.dateButton.setMaxWidth(screenWidth / 4);
            // The click listener reads the position from this tag rather than from the bind
            // argument, so it acts on the row the holder was last bound to.
            viewHolder.dateButton.setTag(position);

            if (isStart) {
                viewHolder.dateButton.setSelected(listener.isStartDateSelected(comments.get(position).getDate()));
            } else {
                if (readOnly) {
                    viewHolder.dateButton.setSelected(false);
                    viewHolder.dateButton.setEnabled(false);
                    viewHolder.dateButton.setBackground(context.getResources().getDrawable(R.drawable.profile_edittext_nonedit_bg));
                } else {
                    viewHolder.dateButton.setBackground(context.getResources().getDrawable(R.drawable.date_bg_selector));
                    viewHolder.dateButton.setEnabled(true);
                    viewHolder.dateButton.setSelected(listener.isEndDateSelected(comments.get(position).getDate()));
                }
            }

            viewHolder.dateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view.getTag() != null) {
                        int pos = (int) view.getTag();
                        if (isStart) {
                            listener.selectStartDate(comments.get(pos).getDate());
                        } else {
                            listener.selectEndDate(comments.get(pos).getDate());
                        }
                    }
                }
            });
        }
    }

    public class DateViewHolder extends RecyclerView.ViewHolder {

        ApplicationButton dateButton;
        LinearLayout container;

        public DateViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.llMainLayout);
            dateButton = (ApplicationButton) itemView.findViewById(R.id.btnDateTime);
        }
    }

    /**
     * Changing the flag rebinds all rows, so existing buttons pick up the new enabled state and
     * background.
     */
    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
        notifyDataSetChanged();
    }
}
