/*
 * Adapts a list of notification entries that is shared by reference with its owner, so the owner
 * adds entries and then refreshes the adapter. The row type depends only on position: indices
 * below the list size are entries, and the one after them is the footer. Icons are chosen by the
 * hosting NotificationLoggerActivity, so the context must be that activity.
 */
package com.fendaza.gooday.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fendaza.gooday.R;
import com.fendaza.gooday.activity.NotificationLoggerActivity;
import com.vellaza.baselib.model.notification_logger_model.NotificationItems;
import com.vellaza.language.widget.ApplicationTextView;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Rows of the notification log (icon for the item type, title, body, time), then a loading
 * footer unless it is hidden.
 */
public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    private final Context context;
    private final ArrayList<NotificationItems> items;
    /**
     * False by default, so the footer shows until it is hidden. The setter does not notify the
     * adapter; the caller must refresh it afterwards.
     */
    private boolean footerHidden;

    public NotificationAdapter(Context context, ArrayList<NotificationItems> items) {
        this.context = context;
        this.items = items;
    }

    public void setFooterHidden(boolean footerHidden) {
        this.footerHidden = footerHidden;
    }

    @Override
    public int getItemCount() {
        // For example, 10 entries with the footer showing give 11 rows, and with the footer hidden
        // 10.
        return items.size() + (footerHidden ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        // The position equal to items.size() is the footer.
        return position < items.size() ? TYPE_ITEM : TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_FOOTER) {
            // ViewHolder is abstract, hence the empty anonymous subclass; the footer has no data
            // and is never bound.
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.notification_logger_footer, parent, false)) {
            };
        }
        return new ItemHolder(inflater.inflate(R.layout.notification_logger_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer holders fail this check and are left as inflated.
        if (holder instanceof ItemHolder) {
            NotificationItems item = items.get(position);
            ItemHolder row = (ItemHolder) holder;
            // The context is cast to NotificationLoggerActivity, so any other host would throw
            // here.
            row.icon.setImageResource(((NotificationLoggerActivity) context).getIconResId(item.getItem_type()));
            row.title.setText(item.getTitle());
            row.body.setText(item.getBody());
            // display_time is preferred; without it, createdAt is converted to a Date, and with
            // neither value the time text is left blank.
            Date time = item.getDisplay_time() != null ? item.getDisplay_time()
                    : item.getCreatedAt() != null ? new Date(item.getCreatedAt()) : null;
            // Formats in the device locale as a medium date with a short time, using a new
            // formatter on each bind.
            row.time.setText(time == null ? "" : DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(time));
        }
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final ApplicationTextView title;
        final ApplicationTextView body;
        final ApplicationTextView time;

        ItemHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.imgNotificationIcon);
            title = view.findViewById(R.id.txtNotificationTitle);
            body = view.findViewById(R.id.txtNotificationBody);
            time = view.findViewById(R.id.txtNotificationTime);
        }
    }
}
