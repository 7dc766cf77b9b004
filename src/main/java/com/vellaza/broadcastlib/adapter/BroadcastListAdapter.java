/*
 * Feeds a RecyclerView with broadcast rows followed by one footer row that holds a progress bar.
 * Read state lives in a private SharedPreferences file keyed by broadcast id. A row shows as
 * unread until its id appears there, and tapping a row records the id and opens
 * BroadcastDetailsActivity. Each bind also plays a slide animation, chosen by whether the position
 * is above or below the last one bound. setHideFooter() controls whether the footer's spinner
 * shows.
 */
package com.vellaza.broadcastlib.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.vellaza.baselib.util.AppLog;
import com.vellaza.baselib.model.BroadcastList;
import com.vellaza.broadcastlib.R;
import com.vellaza.broadcastlib.activity.BroadcastDetailsActivity;
import com.vellaza.language.widget.ApplicationTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BroadcastListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = AppLog.tagOf(BroadcastListAdapter.class);
    SharedPreferences prefs;
    boolean hideFooter;
    /**
     * Position of the most recently bound row. Starting at -1 means the first bind, at position 0,
     * plays the down_to_top_scroll animation.
     */
    private int lastPosition = -1;
    private Context context;
    private ArrayList<BroadcastList> broadcastList;

    public BroadcastListAdapter(Context c, List<BroadcastList> list) {
        context = c;
        // The list must be an ArrayList or this cast throws. The caller's own list object is kept,
        // so changes to it appear after the caller notifies the adapter.
        broadcastList = (ArrayList<BroadcastList>) list;
        prefs = context.getSharedPreferences("Forbinary_Broadcast", Context.MODE_PRIVATE);
    }
    private RecyclerView.ViewHolder createItemViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
        return new ItemViewHolder(layoutInflater.inflate(R.layout.broadcast_recycler_list_item, parent, false));
    }

    private RecyclerView.ViewHolder createFooterViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
        return new FooterViewHolder(layoutInflater.inflate(R.layout.recyclerview_footer_layout, parent, false));
    }

    /**
     * The footer sits one past the last broadcast, at index 5 when there are 5 items.
     */
    private boolean isFooterPosition(int index) {
        return index == broadcastList.size();
    }

    @Override
    public int getItemCount() {
        // One extra slot is counted for the footer; a null list shows nothing, not even the
        // footer.
        return broadcastList != null ? broadcastList.size() + 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is a broadcast row and type 2 the footer. onCreateViewHolder handles exactly
        // these two values and throws on any other.
        if (isFooterPosition(position)) {
            return 2;
        }

        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder viewHolder = null;

        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        switch (i) {
            case 1:
                viewHolder = createItemViewHolder(layoutInflater, viewGroup);
                break;

            case 2:
                viewHolder = createFooterViewHolder(layoutInflater, viewGroup);
                break;


            default:
                throw new RuntimeException("there is no type that matches the type "
                        + i + " + make sure your using types correctly");
        }

        return viewHolder;

    }

    public String formatDate(Date updatedAt) {
        // The pattern gives the day, short month name, year, weekday, 24-hour time and AM/PM
        // marker in the default locale. The whole string is then lowercased.
        SimpleDateFormat date = new SimpleDateFormat("d MMM yyyy, EEEE, H:mm aaa");
        return date.format(updatedAt).toLowerCase();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ItemViewHolder) {
            final ItemViewHolder holder = (ItemViewHolder) viewHolder;
            BroadcastList current = broadcastList.get(position);
            holder.subject.setText(current.getSubject());
            holder.department.setText(current.getDepartment());
            holder.dateTime.setText(formatDate(current.getUpdatedAt()));

            // A row counts as read when its id is present as a key; the stored boolean value is
            // never checked.
            boolean isRead = prefs.contains(String.valueOf(current.getId()));
            // Each flag sets its icon to VISIBLE or GONE in both branches, so a recycled holder
            // never keeps another row's icons.
            if (current.isHas_attachment())
                holder.attachmentIcon.setVisibility(View.VISIBLE);
            else
                holder.attachmentIcon.setVisibility(View.GONE);

            if (current.isHas_interlink())
                holder.interlinkIcon.setVisibility(View.VISIBLE);
            else
                holder.interlinkIcon.setVisibility(View.GONE);

            if (current.isHas_weblink())
                holder.webIcon.setVisibility(View.VISIBLE);
            else
                holder.webIcon.setVisibility(View.GONE);

            // The icon row collapses only when none of the three flags is set.
            if (current.isHas_attachment() || current.isHas_interlink() || current.isHas_weblink())
                holder.attachmentsContainer.setVisibility(View.VISIBLE);
            else
                holder.attachmentsContainer.setVisibility(View.GONE);

            // Unread rows get text type 4, the unread background and a colored marker. Read rows
            // use type 2 and make the marker INVISIBLE, so it keeps its space and the text does
            // not shift.
            if (!isRead) {
                holder.readView.setVisibility(View.VISIBLE);
                holder.subject.setType(4);
                holder.itemContainer.setBackground(context.getResources().getDrawable(R.drawable.broadcast_list_unread_bg_selector));
                holder.readView.setBackgroundColor(ContextCompat.getColor(context, R.color.primary_color_one));
            } else {
                holder.subject.setType(2);
                holder.itemContainer.setBackground(context.getResources().getDrawable(R.drawable.broadcast_list_read_bg_selector));
                holder.readView.setVisibility(View.INVISIBLE);
            }
        } else if (viewHolder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) viewHolder;
            if (hideFooter)
                footerViewHolder.progressBar.setVisibility(View.GONE);
            else
                footerViewHolder.progressBar.setVisibility(View.VISIBLE);
        }
        Animation animation;
        // Runs for both row types. A position higher than the last bound one, as when scrolling
        // down, slides in with down_to_top_scroll, and a lower one uses top_to_down_scroll.
        // Rebinding the same position plays nothing.
        if (position > lastPosition) {
            animation = AnimationUtils.loadAnimation(context, R.anim.down_to_top_scroll);
            viewHolder.itemView.startAnimation(animation);
        } else if (lastPosition > position) {
            animation = AnimationUtils.loadAnimation(context, R.anim.top_to_down_scroll);
            viewHolder.itemView.startAnimation(animation);
        }
        lastPosition = position;
    }

    /**
     * hideFooter is read only at bind time, so a change shows only once the footer row is rebound,
     * for example after notifyItemChanged on its position.
     */
    public void setHideFooter(boolean isEnd) {
        this.hideFooter = isEnd;

    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        ApplicationTextView subject, department, dateTime;
        ImageView attachmentIcon, interlinkIcon, webIcon;
        LinearLayout itemContainer, attachmentsContainer;
        View readView;

        public ItemViewHolder(View v) {
            super(v);
            subject = (ApplicationTextView) v.findViewById(R.id.txtTopic);
            department = (ApplicationTextView) v.findViewById(R.id.txtDepartment);
            dateTime = (ApplicationTextView) v.findViewById(R.id.txtDateTime);
            attachmentIcon = (ImageView) v.findViewById(R.id.imgAttachment);
            interlinkIcon = (ImageView) v.findViewById(R.id.imgInterlink);
            webIcon = (ImageView) v.findViewById(R.id.imgWeb);
            itemContainer = (LinearLayout) v.findViewById(R.id.llRecyclerItemcontainer);
            attachmentsContainer = (LinearLayout) v.findViewById(R.id.llAttachmentsContainer);
            readView = v.findViewById(R.id.readView);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    // The position is read at click time rather than captured at bind time, so it
                    // stays correct after items move.
                    int position = getAdapterPosition();
                    /**
                     * Update cache in shared preference to check if the item is being read
                     */
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean(String.valueOf(broadcastList.get(position).getId()), true);
                    editor.apply();

                    // The details screen gets only the broadcast id. The read mark is written
                    // first, and apply() saves it asynchronously.
                    Intent intent = new Intent(context, BroadcastDetailsActivity.class);
                    intent.putExtra("id", broadcastList.get(position).getId());
                    context.startActivity(intent);

                }
            });
        }

    }

    private class FooterViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        public FooterViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.pbFooter);
        }

    }

}
