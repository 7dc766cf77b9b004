/*
 * Shows the user's reports as rows with one footer row after them that holds a progress bar. Views
 * are chosen by position: the index equal to the list size is the footer, and every lower index is
 * a report. Reports whose status is "offline" load their image from a local file and open an
 * offline detail screen. Rows animate up or down depending on whether the bound position is after
 * or before the previously bound one.
 */
package com.vellaza.reportlib.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.squareup.picasso.Picasso;
import com.vellaza.baselib.model.MyReportItem;
import com.vellaza.baselib.util.AppLog;
import com.vellaza.language.widget.ApplicationTextView;
import com.vellaza.reportlib.R;
import com.vellaza.reportlib.activity.OfflineReportDetailActivity;
import com.vellaza.reportlib.activity.ReportDetailActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ReportListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = AppLog.tagOf(ReportListAdapter.class);
    private Context context;
    /**
     * Starts at -1 so that binding position 0 counts as moving forward and plays the down-to-top
     * animation.
     */
    private int lastPosition = -1;
    /**
     * False by default, so the footer's progress bar is shown until setHideFooter(true) is called.
     */
    private boolean hideFooter;

    public ReportListAdapter(Context context, List<MyReportItem> reports) {
        // The cast requires an ArrayList, and the list is kept without copying, so changes by the
        // caller show up after a notify call.
        this.reports = (ArrayList<MyReportItem>) reports;
        this.context = context;
    }

    private RecyclerView.ViewHolder createReportViewHolder(LayoutInflater inflater,ViewGroup parent) {
        View reportList = inflater.inflate(R.layout.report_list_item, parent, false);
        return new ReportViewHolder(reportList);
    }

    private RecyclerView.ViewHolder createFooterViewHolder(LayoutInflater inflater,ViewGroup parent) {
        return new FooterViewHolder(inflater.inflate(R.layout.recyclerview_footer_layout,
                parent, false));
    }

    /**
     * With 5 reports, positions 0 to 4 are reports and position 5 is the footer.
     */
    private boolean isFooterPosition(int position) {
        return position == reports.size();
    }

    @Override
    public int getItemCount() {
        // A null list gives 0 items and no footer; an empty list gives 1 item, the footer alone.
        return reports != null ? reports.size() + 1 : 0;
    }

    // View types: 1 = report item, 2 = footer
    @Override
    public int getItemViewType(int position) {
        return isFooterPosition(position) ? 2 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 1:
                return createReportViewHolder(inflater,parent);
            case 2:
                return createFooterViewHolder(inflater,parent);
            default:
                // getItemViewType only returns 1 or 2, so this branch is reached only if another
                // type is passed in.
                throw new RuntimeException("there is no type that matches the type " + viewType +
                        " + make sure your using types correctly");
        }
    }

    /**
     * A null date gives "". Otherwise the result has hour, minutes, am/pm marker, day, short month
     * and year; the caller lowercases it.
     */
    public String formatDate(Date date) {
        if (date != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("H:mm a,d MMM yyyy");
            return sdf.format(date);
        } else {
            return "";
        }
    }

    /**
     * Overwritten on every bind; the click handler reads the list through the view tag and does
     * not use this field.
     */
    MyReportItem currentItem;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ReportViewHolder) {
            currentItem = reports.get(position);
            ReportViewHolder viewHolder = (ReportViewHolder) holder;
            // String concatenation turns a null address into the text "null".
            viewHolder.address.setText("" + currentItem.getAddress());
            // Sets "" when there is no category, so a recycled row does not keep the previous
            // category name.
            if (reports.get(position).getCategory() != null) {
                viewHolder.category.setText("" + currentItem.getCategory().getName());
            } else {
                viewHolder.category.setText("");
            }
            // Shows the raw status string; the same value chooses the offline image path and the
            // offline icon.
            viewHolder.status.setText("" + currentItem.getStatus());
            // Images only load when a path exists. Otherwise the placeholder image is shown.
            if (currentItem.getImage() != null) {
                // Offline reports load the image from a local file
                (currentItem.getStatus().equals("offline")
                        ? Picasso.with(context).load(new File(currentItem.getImage()))
                        : Picasso.with(context).load(currentItem.getImage()))
                        .fit()
                        .placeholder(R.drawable.ic_empty_image)
                        .centerCrop().into(viewHolder.reportImage);
            } else {
                // Cancels any pending load for this recycled view so that a late image cannot
                // replace the placeholder.
                Picasso.with(context).cancelRequest(viewHolder.reportImage);
                viewHolder.reportImage.setImageResource(R.drawable.ic_empty_image);
            }

            // Uses an exact match on "offline", while the click handler uses contains.
            if (currentItem.getStatus().equals("offline")) {
                viewHolder.offlineIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.offlineIcon.setVisibility(View.GONE);
            }
            // A count of 3 is shown as "(3)".
            viewHolder.commentCount.setText("(" + currentItem
                    .getComment_count() + ")");
            // Set view tag with absolute position
            viewHolder.layout.setTag(position);
            // Lowercasing turns the "PM" marker into "pm".
            viewHolder.dateTime.setText("" + formatDate(currentItem.getCreatedAt()).toLowerCase());
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder viewHolder = (FooterViewHolder) holder;
            // setHideFooter does not notify the adapter, so a change only appears the next time
            // the footer is bound.
            if (hideFooter) {
                viewHolder.progressBar.setVisibility(View.GONE);
            } else {
                viewHolder.progressBar.setVisibility(View.VISIBLE);
            }
        }


        // If the previous bind was at 4 and this one is at 5, the row plays down-to-top; binding 3
        // next plays top-to-down; rebinding the same position plays nothing.
        if (position > lastPosition) {
            Animation down_to_top_animation = AnimationUtils.loadAnimation(context, R.anim.down_to_top_scroll);
            holder.itemView.startAnimation(down_to_top_animation);

        } else if (lastPosition > position) {
            Animation top_to_down_animation = AnimationUtils.loadAnimation(context, R.anim.top_to_down_scroll);
            holder.itemView.startAnimation(top_to_down_animation);
        }

        // Recorded for every bound row, the footer included.
        lastPosition = position;
    }

    /**
     * Only stores the flag; the caller must trigger a rebind for the footer to change.
     */
    public void setHideFooter(boolean hideFooter) {
        this.hideFooter = hideFooter;
    }

    public class ReportViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layout;
        ApplicationTextView address;
        ApplicationTextView status;
        ApplicationTextView category;
        ApplicationTextView dateTime;
        ApplicationTextView commentCount;
        ImageView reportImage;
        ImageView offlineIcon;

        public ReportViewHolder(View itemView) {
            super(itemView);
            layout = (LinearLayout) itemView.findViewById(R.id.llItemLayout);
            offlineIcon = (ImageView) itemView.findViewById(R.id.imgOffline);
            reportImage = (ImageView) itemView.findViewById(R.id.imgReportImage);
            address = (ApplicationTextView) itemView.findViewById(R.id.txtTopic);
            status = (ApplicationTextView) itemView.findViewById(R.id.txtSubmitStatus);
            category = (ApplicationTextView) itemView.findViewById(R.id.txtCategory);
            dateTime = (ApplicationTextView) itemView.findViewById(R.id.txtDateTime);
            commentCount = (ApplicationTextView) itemView.findViewById(R.id.txtCommentCount);
            // Setup Handler
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is the position set during bind; it is null until the row has been
                    // bound once.
                    if (v.getTag() != null) {
                        int position = (Integer) v.getTag();
                        Intent detail;
                        // An online report's screen gets the report id and the reference number.
                        if (!reports.get(position).getStatus().contains("offline")) {
                            detail = new Intent(context, ReportDetailActivity.class);
                            detail.putExtra("id", reports.get(position).getId());
                            detail.putExtra("ref_num", reports.get(position).getReferenceNumber());
                        } else {
                            detail = new Intent(context, OfflineReportDetailActivity.class);
                            Bundle extras = new Bundle();
                            // The offline screen gets the whole report as a Parcelable instead of
                            // an id.
                            extras.putParcelable("MYREPORT_ITEM", reports.get(position));
                            // An offline report has no reference number yet; its title names it.
                            extras.putString("ref_num", reports.get(position).getAddress());
                            detail.putExtras(extras);
                        }
                        context.startActivity(detail);
                    }
                }
            });
        }
    }

    /**
     * Holds only the progress bar shown after the last report.
     */
    private class FooterViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        public FooterViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.pbFooter);
        }
    }

    /**
     * The caller's list; getItemCount, binding and the click handler all index into it directly.
     */
    ArrayList<MyReportItem> reports;

}
