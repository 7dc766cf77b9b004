/*
 * Feeds a RecyclerView with one square card per bucket plus a trailing footer row that holds a
 * progress bar. The constructor reads the screen width from the hosting activity, and
 * onBindViewHolder derives the card size from it on every bind. Each card's root view carries its
 * adapter position as a tag, which the click listener in GridItemViewHolder reads back to open
 * PageListActivity for that bucket. setFooterHidden toggles the footer's spinner, but the flag is
 * read only when the footer is bound.
 */
package com.vellaza.infocenterlib.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;
import com.vellaza.baselib.util.AppLog;
import com.vellaza.baselib.model.BucketItem;
import com.vellaza.infocenterlib.R2;
import com.vellaza.infocenterlib.activity.BucketsListActivity;
import com.vellaza.infocenterlib.activity.PageListActivity;
import com.vellaza.language.widget.ApplicationTextView;

import java.util.List;

public class BucketGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String logTag = AppLog.tagOf(BucketGridAdapter.class);
    private List<BucketItem> buckets;
    private Context context;
    /**
     * Side length in pixels of each square card, recomputed in onBindViewHolder from screenWidth.
     */
    int cardWidth;
    /**
     * When true, the footer binds with its progress bar gone; read only in onBindViewHolder.
     */
    boolean footerHidden;
    int screenWidth;

    /**
     * The context must be a BucketsListActivity: it is cast to one here to read the display width,
     * and again in the click listener for the transition animation.
     */
    public BucketGridAdapter(Context context, List<BucketItem> buckets) {
        this.buckets = buckets;
        this.context = context;

        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((BucketsListActivity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenWidth = displaymetrics.widthPixels;

    }

    /**
     * The footer sits one past the last bucket, so with 5 buckets positions 0 to 4 are cards and
     * position 5 is the footer.
     */
    private boolean isFooterPosition(int i) {
        return i == buckets.size();
    }

    private BucketItem getItem(int i) {
        return buckets.get(i);
    }

    private RecyclerView.ViewHolder createItemViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return new GridItemViewHolder(layoutInflater.inflate(R2.layout.bucket_grid_new_item, viewGroup, false));
    }

    private RecyclerView.ViewHolder createFooterViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return new GridFooterViewHolder(layoutInflater.inflate(R2.layout.recyclerview_footer_layout, viewGroup, false));
    }

    /**
     * A null list yields no rows at all, not even the footer; an empty list yields just the footer
     * row.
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
        // Any view type other than 1 falls through to the footer layout.
        if (i == 1) {
           return createItemViewHolder(from, viewGroup);
        }
        return createFooterViewHolder(from, viewGroup);
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // Two margins are taken off the screen width and the rest is split in half for a
        // two-column grid; for example, a 1080 px screen with that dimension at 30 px gives (1080
        // - 60) / 2 = 510 px per card.
        float margin = 2 * this.context.getResources().getDimension(R2.dimen.margin_10);
        this.cardWidth = ((int) (((float) this.screenWidth) - margin)) / 2;
        if (holder instanceof GridItemViewHolder) {
            String text = getItem(i).getName().getText();
            GridItemViewHolder gridItemViewHolder = (GridItemViewHolder) holder;
            gridItemViewHolder.nameText.setText("" + text);
            // The card's click listener finds its bucket through this tag, so the tag must be
            // reset on every bind of a reused holder.
            gridItemViewHolder.cardView.setTag(Integer.valueOf(i));
            gridItemViewHolder.cardView.setMinimumHeight(this.cardWidth);
            gridItemViewHolder.cardView.setMinimumWidth(this.cardWidth);
            gridItemViewHolder.imageView.setMinimumHeight(this.cardWidth);
            gridItemViewHolder.imageView.setMinimumWidth(this.cardWidth);
            gridItemViewHolder.gradientFrame.setMinimumHeight(this.cardWidth);
            gridItemViewHolder.gradientFrame.setMinimumWidth(this.cardWidth);
            int page_count = getItem(i).getPage_count();
            gridItemViewHolder.listCountText.setText("" + page_count);
            // Both branches set the visibility of the image and the label frame and also the card
            // background, because holders are recycled and the previous bucket's state would
            // otherwise remain.
            if (!TextUtils.isEmpty(getItem(i).getImage_url())) {

                gridItemViewHolder.cardView.setBackground(this.context.getResources().getDrawable(R2.drawable.list_item_selector));
                gridItemViewHolder.imageView.setVisibility(View.VISIBLE);
                gridItemViewHolder.labelFrame.setVisibility(View.GONE);
                gridItemViewHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Picasso scales the image to a cardWidth square, center-cropped, and shows the
                // default product image while loading and if loading fails.
                Picasso.with(this.context).load(getItem(i).getImage_url()).resize(this.cardWidth, this.cardWidth).centerCrop().error(R2.drawable.ic_default_product_image).placeholder(R2.drawable.ic_default_product_image).into(gridItemViewHolder.imageView);
            } else {

                gridItemViewHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                gridItemViewHolder.imageView.setImageResource(R2.drawable.ic_default_product_image);
                gridItemViewHolder.imageView.setVisibility(View.GONE);
                gridItemViewHolder.labelFrame.setVisibility(View.VISIBLE);
                gridItemViewHolder.cardView.setBackground(this.context.getResources().getDrawable(R2.drawable.list_item_selector_primary));
                // A bucket without an image shows its label in upper case on the primary-colored
                // card instead.
                gridItemViewHolder.labelText.setText("" + getItem(i).getLabel().toUpperCase());
                ViewCompat.setElevation(gridItemViewHolder.labelFrame, 5.0f);
            }
            ViewCompat.setElevation(gridItemViewHolder.mainLayout, 10.0f);
        } else if ((holder instanceof GridFooterViewHolder)) {
            GridFooterViewHolder gridFooterViewHolder = (GridFooterViewHolder) holder;
            // The footer's spinner is hidden or shown on each bind according to footerHidden.
            if (this.footerHidden) {
                gridFooterViewHolder.progressBar.setVisibility(View.GONE);
                return;
            }
            gridFooterViewHolder.progressBar.setVisibility(View.VISIBLE);
        }
    }

    public void setFooterHidden(boolean hidden) {
        this.footerHidden = hidden;
    }

    private class GridFooterViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout footerLayout;
        private ProgressBar progressBar;

        public GridFooterViewHolder(View view) {
            super(view);
            this.progressBar = (ProgressBar) view.findViewById(R2.id.pbFooter);
            this.footerLayout = (LinearLayout) view.findViewById(R2.id.llFooter);
        }
    }

    private class GridItemViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout cardView;
        private FrameLayout bottomFrame;
        private ApplicationTextView labelText;
        private FrameLayout labelFrame;
        private FrameLayout gradientFrame;
        private ApplicationTextView nameText;
        private LinearLayout itemCountLayout;
        private LinearLayout listCountLayout;
        private ApplicationTextView listCountText;
        private ImageView imageView;
        private ImageView listCountIcon;
        private RelativeLayout mainLayout;

        private GridItemViewHolder(View view) {
            super(view);
            this.imageView = (ImageView) view.findViewById(R2.id.imgFolder);
            this.itemCountLayout = (LinearLayout) view.findViewById(R2.id.llItemCountMainLayout);
            this.nameText = (ApplicationTextView) view.findViewById(R2.id.txtHeadingName);
            this.bottomFrame = (FrameLayout) view.findViewById(R2.id.llBottomFrameLayout);
            this.labelFrame = (FrameLayout) view.findViewById(R2.id.frameLayout_Label);
            this.gradientFrame = (FrameLayout) view.findViewById(R2.id.frameLayoutGradient);
            this.mainLayout = (RelativeLayout) view.findViewById(R2.id.rlMainLayout);
            this.cardView = (RelativeLayout) view.findViewById(R2.id.cardFolder);
            this.listCountIcon = (ImageView) view.findViewById(R2.id.imgListCount);
            this.listCountText = (ApplicationTextView) view.findViewById(R2.id.txtListCount);
            this.labelText = (ApplicationTextView) view.findViewById(R2.id.txtLabel);
            this.listCountLayout = (LinearLayout) view.findViewById(R2.id.llListCount);
            // Taps open PageListActivity with the bucket's id and its name as the title, using the
            // tag set in onBindViewHolder; a card that was never bound has no tag and is ignored.
            this.cardView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (view.getTag() != null) {
                        int intValue = ((Integer) view.getTag()).intValue();
                        // The tapped card is rebound before navigation, which refreshes it from
                        // the current bucket.
                        BucketGridAdapter.this.notifyItemChanged(intValue);
                        BucketItem bucketItem = (BucketItem) BucketGridAdapter.this.buckets.get(intValue);
                        if (intValue != -1) {
                            Intent intent = new Intent(BucketGridAdapter.this.context, PageListActivity.class);
                            intent.putExtra("bucket_id", bucketItem.getId());
                            intent.putExtra("title", bucketItem.getName().getText());
                            // After the page list starts, fade-in and fade-out animations replace
                            // the default transition, which again needs the context to be a
                            // BucketsListActivity.
                            BucketGridAdapter.this.context.startActivity(intent);
                            ((BucketsListActivity) BucketGridAdapter.this.context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        }
                    }
                }
            });
        }
    }
}
