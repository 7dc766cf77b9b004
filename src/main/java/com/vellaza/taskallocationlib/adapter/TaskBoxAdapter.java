/*
 * Shows task boxes as square cards, each with an icon, a background, a name and a count, and opens
 * the task list screen for the tapped box. The constructor reads the screen width once from the
 * hosting activity, which must be a TaskMainActivity or the cast fails. Each bind derives the card
 * side from that width. Every card's click sends the adapter-wide status list, so setStatuses
 * swaps that list and rebinds all items so that later taps carry the new one.
 */
package com.vellaza.taskallocationlib.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vellaza.baselib.model.task_model.TaskBox;
import com.vellaza.baselib.model.task_model.TaskStatus;
import com.vellaza.baselib.util.AppLog;
import com.vellaza.baselib.util.DrawableFactory;
import com.vellaza.language.widget.ApplicationTextView;
import com.vellaza.taskallocationlib.R;
import com.vellaza.taskallocationlib.activity.TaskListAndFilterActivity;
import com.vellaza.taskallocationlib.activity.TaskMainActivity;

import java.util.ArrayList;
import java.util.List;

public class TaskBoxAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = AppLog.tagOf(TaskBoxAdapter.class);

    private Context context;
    /**
     * Bound by index: getItemCount returns its size, and each bind reads the box at the same
     * position.
     */
    private ArrayList<TaskBox> boxes;

    /**
     * Held as an ArrayList because putParcelableArrayListExtra only accepts that type.
     */
    private ArrayList<TaskStatus> statuses;

    /**
     * Recomputed on every bind from screenWidth, so it is only meaningful after the first bind.
     */
    int itemWidth;

    int screenWidth;


    public TaskBoxAdapter(Context context, ArrayList<TaskBox> boxes, List<TaskStatus> statuses) {
        this.context = context;
        this.boxes = boxes;
        // The caller must pass an ArrayList here, otherwise this cast throws ClassCastException.
        this.statuses = (ArrayList<TaskStatus>) statuses;

        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((TaskMainActivity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenWidth = displaymetrics.widthPixels;
    }


    private RecyclerView.ViewHolder createBoxViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new BoxViewHolder(inflater.inflate(R.layout.task_box_item, parent, false));
    }


    @Override
    public int getItemCount() {
        return boxes.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        viewHolder = createBoxViewHolder(inflater, parent);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // getDimension returns pixels, so this is four times the margin_10 size in pixels, taken
        // off the screen width below.
        float marginDP = context.getResources().getDimension(R.dimen.margin_10) * 4;

        // Three boxes per row, sharing the width left after the margins
        itemWidth = ((int) (screenWidth - (marginDP))) / (int) 3;

        if (holder instanceof BoxViewHolder) {

            BoxViewHolder boxHolder = (BoxViewHolder) holder;

            // Integer division drops the remainder: with a 1080 px screen and a 20 px margin,
            // (1080 - 80) / 3 gives 333 px, and this value sets both minimum width and height so
            // the card is square.
            boxHolder.cardView.setMinimumHeight(itemWidth);
            boxHolder.cardView.setMinimumWidth(itemWidth);
            boxHolder.imageView.setImageResource(boxes.get(position).getIcon());
            // A new state drawable is built from the box's background color on each bind, so
            // recycled cards never keep another box's color.
            StateListDrawable bgDrawable = DrawableFactory.createSimpleStateDrawable(boxes.get(position).getBackground_color());
            boxHolder.cardView.setBackground(bgDrawable);

            boxHolder.nameView.setText(boxes.get(position).getName());
            boxHolder.nameView.setTextColor(boxes.get(position).getText_color());

            boxHolder.countView.setVisibility(View.VISIBLE);
            // The count is wrapped in parentheses, so a count of 5 shows as "(5)".
            boxHolder.countView.setText("(" + boxes.get(position).getCount() + ")");
            boxHolder.countView.setTextColor(boxes.get(position).getText_color());


            // The listener looks up the box by the position captured at this bind, but it reads
            // the statuses field when the tap happens, so it sees any list set by setStatuses.
            boxHolder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, TaskListAndFilterActivity.class);
                    intent.putExtra("box_id", boxes.get(position).getId());
                    intent.putParcelableArrayListExtra("pre_status_list", statuses);
                    context.startActivity(intent);
                }
            });

        }
    }


    private class BoxViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private CardView cardView;
        private ApplicationTextView nameView, countView;

        public BoxViewHolder(View view) {
            super(view);
            nameView = (ApplicationTextView) view.findViewById(R.id.txtboxName);
            countView = (ApplicationTextView) view.findViewById(R.id.txtCount);
            cardView = (CardView) view.findViewById(R.id.llMainLayout);
            imageView = (ImageView) view.findViewById(R.id.imgBox);
        }
    }


    /**
     * The same ArrayList cast rule applies. notifyDataSetChanged rebinds every card so that each
     * click listener is recreated after the swap.
     */
    public void setStatuses(List<TaskStatus> statuses) {
        this.statuses = (ArrayList<TaskStatus>) statuses;
        notifyDataSetChanged();
    }

}
