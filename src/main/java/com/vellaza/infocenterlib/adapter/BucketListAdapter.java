/*
 * Feeds a RecyclerView with one row per bucket followed by a footer row holding a progress bar.
 * Each row shows either the bucket image or its label, the page count when showChildCount is set,
 * and a divider except under the last bucket. The row's main layout carries its adapter position
 * as a tag, which the click listener in ListItemViewHolder reads back to open PageListActivity for
 * that bucket. setFooterHidden only stores a flag that the footer reads when it is bound.
 */
package com.vellaza.infocenterlib.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.squareup.picasso.Picasso;
import com.vellaza.baselib.util.AppLog;
import com.vellaza.baselib.model.BucketItem;
import com.vellaza.infocenterlib.R2;
import com.vellaza.infocenterlib.activity.PageListActivity;
import com.vellaza.infocenterlib.ui.ImageTransformation;
import com.vellaza.language.widget.ApplicationTextView;

import java.util.List;

public class BucketListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String logTag = AppLog.tagOf(BucketGridAdapter.class);
    /**
     * Set once in the constructor; decides on every bind whether the page-count block is visible.
     */
    boolean showChildCount;
    boolean footerHidden;
    private List<BucketItem> buckets;
    private Context context;

    public BucketListAdapter(Context context, List<BucketItem> buckets,
                             boolean showChildCount) {
        this.buckets = buckets;
        this.context = context;
        this.showChildCount = showChildCount;

    }

    /**
     * Position buckets.size() is the footer; with 3 buckets, rows 0 to 2 are buckets and row 3 is
     * the footer.
     */
    private boolean isFooterPosition(int i) {
        return i == buckets.size();
    }

    private BucketItem getItem(int i) {
        return buckets.get(i);
    }

    private RecyclerView.ViewHolder createItemViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return new ListItemViewHolder(layoutInflater.inflate(R2.layout.bucket_list_new_item, viewGroup, false));
    }

    private RecyclerView.ViewHolder createFooterViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return new ListFooterViewHolder(layoutInflater.inflate(R2.layout.recyclerview_footer_layout, viewGroup, false));
    }

    /**
     * A null list gives zero rows and no footer; an empty list gives only the footer.
     */
    public int getItemCount() {
        return buckets != null ? buckets.size() + 1 : 0;
    }

    @Override
    public int getItemViewType(int i) {

        // 2 = footer row after the last bucket, 1 = bucket item
        if (isFooterPosition(i)) {
            return 2;
        }
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater from = LayoutInflater.from(viewGroup.getContext());
        // View type 1 inflates a bucket row; any other type becomes the footer.
        if (i == 1) {
            return createItemViewHolder(from, viewGroup);
        }
        return createFooterViewHolder(from, viewGroup);
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {

        if (holder instanceof ListItemViewHolder) {
            String text = getItem(i).getName().getText();
            ListItemViewHolder listItemViewHolder = (ListItemViewHolder) holder;
            listItemViewHolder.nameText.setText("" + text);
            // The click listener reads this tag back as the bucket index, so it is refreshed on
            // every bind.
            listItemViewHolder.mainLayout.setTag(Integer.valueOf(i));
            // Each branch sets the image visibility, the label visibility and the background,
            // since a recycled holder keeps whatever the last bucket left.
            if (!TextUtils.isEmpty(getItem(i).getImage_url())) {
                listItemViewHolder.imageView.setVisibility(View.VISIBLE);
                listItemViewHolder.labelText.setVisibility(View.GONE);
                listItemViewHolder.backgroundFrame.setBackground(this.context.getResources().getDrawable(R2.drawable.card_bg_f9_primary));
                // The image passes through ImageTransformation, is resized to 60 by 60 pixels and
                // center-cropped, and uses the default product image both as placeholder and on
                // error.
                Picasso.with(this.context).load(getItem(i).getImage_url()).transform(new ImageTransformation()).resize(60, 60).centerCrop().error(R2.drawable.ic_default_product_image).placeholder(R2.drawable.ic_default_product_image).into(listItemViewHolder.imageView);
            } else {
                listItemViewHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // INVISIBLE rather than GONE keeps the image's space in the row while the label is
                // shown.
                listItemViewHolder.imageView.setVisibility(View.INVISIBLE);
                listItemViewHolder.labelText.setVisibility(View.VISIBLE);
                listItemViewHolder.labelText.setText("" + getItem(i).getLabel());
                listItemViewHolder.backgroundFrame.setBackground(this.context.getResources().getDrawable(R2.drawable.card_bg_primary_one));
            }
            ViewCompat.setElevation(listItemViewHolder.backgroundFrame, 10.0f);
            int page_count = getItem(i).getPage_count();
            if (this.showChildCount) {
                listItemViewHolder.childCountLayout.setVisibility(View.VISIBLE);
            } else {
                listItemViewHolder.childCountLayout.setVisibility(View.GONE);
            }

            // The count text is filled whether or not its block is visible.
            listItemViewHolder.countText.setText("" + page_count);
            // The last bucket row drops its divider: with 3 buckets, row 2 hides it, rows 0 and 1
            // show it, and the footer at row 3 is never a ListItemViewHolder.
            if (i == this.buckets.size() - 1) {
                listItemViewHolder.dividerView.setVisibility(View.GONE);
            } else {
                listItemViewHolder.dividerView.setVisibility(View.VISIBLE);
            }
        } else if ((holder instanceof ListFooterViewHolder)) {
            ListFooterViewHolder listFooterViewHolder = (ListFooterViewHolder) holder;
            // The spinner's visibility follows footerHidden at each bind of the footer.
            if (this.footerHidden) {
                listFooterViewHolder.progressBar.setVisibility(View.GONE);
                return;
            }
            listFooterViewHolder.progressBar.setVisibility(View.VISIBLE);
        }
    }

    public void setFooterHidden(boolean hidden) {
        this.footerHidden = hidden;
    }

    private class ListFooterViewHolder extends RecyclerView.ViewHolder {

        ProgressBar progressBar;

        public ListFooterViewHolder(View view) {
            super(view);
            this.progressBar = (ProgressBar) view.findViewById(R2.id.pbFooter);
        }
    }

    private class ListItemViewHolder extends RecyclerView.ViewHolder {

        private FrameLayout backgroundFrame;
        private ApplicationTextView countText;
        private View dividerView;
        private ApplicationTextView labelText;
        private LinearLayout countLayout;
        private LinearLayout childCountLayout;
        private ApplicationTextView nameText;
        private ImageView iconView;
        private ImageView imageView;
        private LinearLayout mainLayout;

        private ListItemViewHolder(View view) {
            super(view);
            this.dividerView = view.findViewById(R2.id.viewLine);
            this.imageView = (ImageView) view.findViewById(R2.id.imgFolder);
            this.iconView = (ImageView) view.findViewById(R2.id.imgListIcon);
            this.labelText = (ApplicationTextView) view.findViewById(R2.id.txtLabel);
            this.countText = (ApplicationTextView) view.findViewById(R2.id.txtListCount);
            this.countLayout = (LinearLayout) view.findViewById(R2.id.llListCount);
            this.childCountLayout = (LinearLayout) view.findViewById(R2.id.llChildCountLayout);
            this.backgroundFrame = (FrameLayout) view.findViewById(R2.id.framlayout_bg);
            this.nameText = (ApplicationTextView) view.findViewById(R2.id.txtHeadingName);
            this.mainLayout = (LinearLayout) view.findViewById(R2.id.llMainLayout);
            // Taps look up the bucket from the tag and open PageListActivity with its id and its
            // name as the title; a layout that was never bound has no tag and is ignored.
            this.mainLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (view.getTag() != null) {
                        int intValue = ((Integer) view.getTag()).intValue();
                        // The tapped row is rebound first, which refreshes it from the current
                        // bucket.
                        BucketListAdapter.this.notifyItemChanged(intValue);
                        BucketItem bucketItem = (BucketItem) BucketListAdapter.this.buckets.get(intValue);
                        if (intValue != -1) {
                            Intent intent = new Intent(BucketListAdapter.this.context, PageListActivity.class);
                            intent.putExtra("bucket_id", bucketItem.getId());
                            intent.putExtra("title", bucketItem.getName().getText());
                            ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) BucketListAdapter.this.context, ListItemViewHolder.this.mainLayout, "profile");
                            // The page list is started from the adapter's context, which the line
                            // above also casts to Activity.
                            BucketListAdapter.this.context.startActivity(intent);
                        }
                    }
                }
            });
        }
    }
}
