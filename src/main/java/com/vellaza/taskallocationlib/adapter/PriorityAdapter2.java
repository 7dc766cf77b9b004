/*
 * Shows a list of priority keys as full-width rows and reports the key of a tapped row to a
 * PriorityDialogFragment. Each row gets a label, colour and icon chosen from its key. The
 * constructor reads the display width once. Each bind stamps the row container with its adapter
 * position as a tag, and the container's click listener reads that tag back to find which key to
 * pass to onPrioritySelected. Tapping changes nothing in the adapter itself; the row drawn as
 * selected is whichever key equals selectedPriority when rows are bound.
 */
package com.vellaza.taskallocationlib.adapter;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vellaza.baselib.util.AppLog;
import com.vellaza.baselib.util.Preferences;
import com.vellaza.language.widget.ApplicationTextView;
import com.vellaza.taskallocationlib.R;
import com.vellaza.taskallocationlib.fragment.PriorityDialogFragment;

import java.util.List;

public class PriorityAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String tag = AppLog.tagOf(CommentDateAdapter.class);

    private Context context;
    Preferences helper;
    private List<String> priorities;
    int screenWidth;
    String selectedPriority;
    int selectedPosition;
    private PriorityDialogFragment listener;

    /**
     * The context must be an AppCompatActivity, because it is cast to one to read the default
     * display's width in pixels; any other Context throws ClassCastException here.
     */
    public PriorityAdapter2(Context context, int selectedPosition, String selectedPriority, List<String> priorities,
                            PriorityDialogFragment listener) {
        this.context = context;
        this.listener = listener;
        helper = new Preferences(this.context);
        this.selectedPriority = selectedPriority;
        this.selectedPosition = selectedPosition;
        this.priorities = priorities;

        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((AppCompatActivity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenWidth = displaymetrics.widthPixels;
    }

    private RecyclerView.ViewHolder inflateViewHolder(LayoutInflater parent, ViewGroup viewGroup) {
        View v = parent.inflate(R.layout.popup_priority_item, viewGroup, false);
        RecyclerView.ViewHolder viewHolder = new PriorityViewHolder(v);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return (priorities != null ? priorities.size() : 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateViewHolder(LayoutInflater.from(viewGroup.getContext()), viewGroup);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof PriorityViewHolder) {
            PriorityViewHolder users = (PriorityViewHolder) viewHolder;
            // Each row is stretched to at least the full screen width measured in the constructor.
            users.container.setMinimumWidth(screenWidth);
            // The click listener in PriorityViewHolder reads this position tag to map a tap back
            // to a key. It is reset on every bind because holders are reused for other positions.
            users.container.setTag(position);
            // Keys are matched exactly and case-sensitively. A key other than low, medium or high
            // keeps whatever text, colour and icon the reused row last showed.
            if (priorities.get(position).equals("low")) {
                users.nameText.setText(context.getResources().getString(R.string.priority_low));
                users.nameText.setTextColor(context.getResources().getColor(R.color.priority_low));

                users.priorityIcon.setImageResource(R.drawable.ic_priority_low);
            } else if (priorities.get(position).equals("medium")) {
                users.nameText.setText(context.getResources().getString(R.string.priority_medium));

                users.priorityIcon.setImageResource(R.drawable.ic_priority_medium);
                users.nameText.setTextColor(context.getResources().getColor(R.color.user_color_blue));
            } else if (priorities.get(position).equals("high")) {
                users.nameText.setText(context.getResources().getString(R.string.priority_high));
                users.priorityIcon.setImageResource(R.drawable.ic_priority_high);
                users.nameText.setTextColor(context.getResources().getColor(R.color.primary_color_danger));
            }

            // Uses equals on the key, so a null selectedPriority leaves every row unselected, and
            // a key listed twice marks both of its rows selected.
            users.container.setSelected(priorities.get(position).equals(selectedPriority));
        }
    }

    public class PriorityViewHolder extends RecyclerView.ViewHolder {
        ImageView priorityIcon;
        ApplicationTextView nameText;
        LinearLayout container;

        public PriorityViewHolder(View view) {
            super(view);
            priorityIcon = (ImageView) view.findViewById(R.id.imgPriority);
            container = (LinearLayout) view.findViewById(R.id.llPopupMain);
            nameText = (ApplicationTextView) view.findViewById(R.id.txtPriorityName);

            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Only a row that has been bound carries a tag. For example, a tap on the row
                    // tagged 2 in ["low","medium","high"] sends "high" to the listener.
                    if (view.getTag() != null) {
                        int pos = (int) view.getTag();
                        listener.onPrioritySelected(priorities.get(pos));
                    }
                }
            });
        }
    }
}
