/*
 * Lists pages in a RecyclerView with one extra slot at the end for a footer progress bar, and
 * optionally shows a header image at position 0. Whether position 0 is a header is decided by the
 * "isHeaderAvailable" preference flag. That flag is re-read on every view-type lookup. Each page
 * row shows a title, an icon or custom image chosen from the page's fields and category, and
 * optionally its bucket name. Tapping a page row routes by category to one of three page
 * activities or opens its URL in a custom tab. Tapping the header image opens a slideshow of that
 * single image. lastPosition is carried across binds to pick each row's slide direction.
 * hideFooter is set from outside through setHideFooter.
 */
package com.vellaza.infocenterlib.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.vellaza.baselib.model.PageList;
import com.vellaza.baselib.ui.SlideshowFragment;
import com.vellaza.baselib.util.AppLog;
import com.vellaza.baselib.util.Preferences;
import com.vellaza.infocenterlib.R;
import com.vellaza.infocenterlib.activity.PageDActivity;
import com.vellaza.infocenterlib.activity.PageGActivity;
import com.vellaza.infocenterlib.activity.PageLActivity;
import com.vellaza.infocenterlib.ui.ImageTransformation;
import com.vellaza.language.widget.ApplicationTextView;
import com.vellaza.webviewlib.CustomTabsFallbackHandler;
import com.vellaza.webviewlib.CustomTabsHelper;

import java.util.ArrayList;
import java.util.List;

public class PageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Log tag used when a tapped page's category matches no known template.
     */
    private static final String TAG = AppLog.tagOf(PageListAdapter.class);
    /**
     * Position of the most recent bind. It is updated at the end of every onBindViewHolder.
     */
    int lastPosition = -1;
    /**
     * Cached copy of the preference flag, refreshed on every getItemViewType call.
     */
    boolean headerAvailable;
    /**
     * When true, page rows show their bucket name if it is non-empty.
     */
    boolean showBucket;
    /**
     * Read only when the footer is bound. Changing it has no visible effect until the footer row
     * is bound again.
     */
    boolean hideFooter;
    private List<PageList> pageList;
    private Context context;
    private FragmentManager fragmentManager;
    private Preferences settings;

    /**
     * context must be an Activity for url_template pages to open, because the click handler casts
     * it. fragmentManager is only used to show the header slideshow.
     */
    public PageListAdapter(Context context, List<PageList> pageList, boolean showBucket, FragmentManager fragmentManager) {
        this.pageList = pageList;
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.showBucket = showBucket;
        settings = new Preferences(context);


    }

    private PageViewHolder createPageViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new PageViewHolder(inflater.inflate(R.layout.page_list_item, parent, false));
    }

    private HeaderViewHolder createHeaderViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new HeaderViewHolder(inflater.inflate(R.layout.list_page_header_image, parent, false));
    }

    private FooterViewHolder createFooterViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new FooterViewHolder(inflater.inflate(R.layout.recyclerview_footer_layout, parent, false));
    }


    private boolean isFirstItem(int pos) {
        return pos == 0;
    }

    /**
     * With 3 pages the footer sits at position 3. With an empty list it is position 0.
     */
    private boolean isFooterItem(int pos) {
        // The footer slot is the index equal to pageList.size(), one past the last page.
        return pos == pageList.size();
    }

    private PageList getPage(int pos) {
        return pageList.get(pos);
    }

    /**
     * Caches the row views and installs one click listener per holder. That listener reads the
     * current row position from mainLayout's tag instead of capturing it.
     */
    private class PageViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout folderNameLayout;
        private LinearLayout containerLayout;
        private LinearLayout mainLayout;
        private ApplicationTextView pageNameView;
        private ApplicationTextView folderNameView;
        private ImageView iconLeftView;
        private ImageView pageImageView;
        private CardView iconCardView;
        private CardView imageCardView;
        private View lineView;

        private PageViewHolder(View itemView) {
            super(itemView);
            folderNameLayout = (LinearLayout) itemView.findViewById(R.id.llFolderNameLayout);
            containerLayout = (LinearLayout) itemView.findViewById(R.id.llContainer);
            mainLayout = (LinearLayout) itemView.findViewById(R.id.llMainLayout);
            // Set once per holder, because the container view is reused for every page this holder
            // shows.
            ViewCompat.setElevation(containerLayout, 5.0F);
            pageNameView = (ApplicationTextView) itemView.findViewById(R.id.infocenterlib_page_name);
            folderNameView = (ApplicationTextView) itemView.findViewById(R.id.txtPageFolderName);
            iconLeftView = (ImageView) itemView.findViewById(R.id.infocenterlib_icon_left);
            pageImageView = (ImageView) itemView.findViewById(R.id.imgPageImage);
            iconCardView = (CardView) itemView.findViewById(R.id.cardIcon);
            imageCardView = (CardView) itemView.findViewById(R.id.cardImage);
            lineView = itemView.findViewById(R.id.viewLine);
            // These three intents are created once per holder and reused on each tap. putExtra
            // overwrites the same keys every time, so no stale extras build up.
            final Intent detailIntent = new Intent(context, PageDActivity.class);
            final Intent listIntent = new Intent(context, PageLActivity.class);
            final Intent galleryIntent = new Intent(context, PageGActivity.class);

            mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is set in onBindViewHolder. An untagged layout has never been bound
                    // and is ignored.
                    if (v.getTag() == null) {
                        return;
                    }
                    int position = (int) v.getTag();
                    PageList data;

                    // Positions come from setTag(position) and are never negative, so this check
                    // passes for every bound row.
                    if (position != -1) {
                        data = pageList.get(position);
                        if (data == null) {
                            return;
                        }
                        // A page without data opens with no title.
                        String pageTitle = data.getData() != null ? data.getData().getTitle() : null;
                        String category = data.getCategory();
                        // An empty or null category does nothing on tap. A non-empty one that
                        // matches no template leaves type at -1 and reaches the default branch,
                        // which only logs.
                        if (!TextUtils.isEmpty(category)) {
                            int type = -1;
                            switch (category) {
                                case "detail_template":
                                    type = 0;
                                    break;
                                case "list_template":
                                    type = 1;
                                    break;
                                case "gallery_template":
                                    type = 2;
                                    break;
                                case "url_template":
                                    type = 3;
                                    break;
                            }
                            switch (type) {
                                case 0:
                                    detailIntent.putExtra("bucket_id", data.getBucketId());
                                    detailIntent.putExtra("id", data.getId());
                                    detailIntent.putExtra("title", pageTitle);
                                    context.startActivity(detailIntent);
                                    break;
                                case 1:
                                    listIntent.putExtra("bucket_id", data.getBucketId());
                                    listIntent.putExtra("id", data.getId());
                                    listIntent.putExtra("title", pageTitle);
                                    context.startActivity(listIntent);
                                    break;
                                case 2:
                                    galleryIntent.putExtra("bucket_id", data.getBucketId());
                                    galleryIntent.putExtra("id", data.getId());
                                    galleryIntent.putExtra("title", pageTitle);
                                    context.startActivity(galleryIntent);
                                    break;
                                case 3:


                                    // The URL is read from the page data and may be null, in which
                                    // case a toast is shown instead of opening anything.
                                    String url = data.getData() != null ? data.getData().getUrl() : null;
                                    String title = pageTitle;
                                    // Falls back to the webview title string when the page has no
                                    // data or no title.
                                    if (title == null)
                                        title = context.getString(R.string.title_activity_webview);
                                    // The custom tab gets the primary theme colour for its toolbar
                                    // and shows the page title. CustomTabsFallbackHandler is
                                    // passed to handle the case where the URL cannot be opened in
                                    // a custom tab.
                                    android.support.customtabs.CustomTabsIntent.Builder intentBuilder = new android.support.customtabs.CustomTabsIntent.Builder();
                                    intentBuilder.setToolbarColor(ContextCompat.getColor(context, R.color.primary_color_one));
                                    intentBuilder.setShowTitle(true);
                                    if (url != null) {
                                        CustomTabsHelper.launchUrl(((Activity) context),
                                                intentBuilder.build(),
                                                Uri.parse(url), title, new CustomTabsFallbackHandler());
                                    } else {
                                        Toast.makeText(context, "NO DATA FOUND !", Toast.LENGTH_SHORT).show();
                                    }

                                    break;
                                default:
                                    AppLog.logInfo(TAG, "no page category match");
                                    break;
                            }
                        }
                    }
                }
            });
        }
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {

        private ImageView headerImage;

        private HeaderViewHolder(View itemView) {
            super(itemView);
            headerImage = (ImageView) itemView.findViewById(R.id.imgHeader);
        }
    }

    private class FooterViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        public FooterViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.pbFooter);
        }
    }

    @Override
    public int getItemCount() {
        // One slot beyond the pages is always added for the footer, so 3 pages give 4 rows and an
        // empty list gives 1. A null list gives 0, and no footer is shown.
        return pageList != null ? pageList.size() + 1 : 0;
    }

    // 3: header, 2: footer, 1: page item
    @Override
    public int getItemViewType(int position) {
        headerAvailable = settings.getFlag("isHeaderAvailable");
        // The footer check runs first, so with an empty list position 0 is the footer even when
        // the header flag is set. With 3 pages and the flag set, position 0 is the header, 1 and 2
        // are pages, and 3 is the footer. With the flag unset, positions 0 to 2 are all pages.
        if (isFooterItem(position)) {
            return 2;
        } else if (isFirstItem(position) && headerAvailable) {
            return 3;
        } else {
            return 1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        LayoutInflater inflate = LayoutInflater.from(parent.getContext());

        if (viewType == 1) {
            holder = createPageViewHolder(inflate, parent);
        } else if (viewType == 2) {
            holder = createFooterViewHolder(inflate, parent);
        } else if (viewType == 3) {
            holder = createHeaderViewHolder(inflate, parent);
        } else {
            // Only 1, 2 and 3 are produced by getItemViewType, so any other value means the two
            // methods no longer agree.
            throw new RuntimeException("there is no type that matches the type "
                    + viewType + " + make sure your using types correctly");
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof PageViewHolder) {

            final PageViewHolder pageViewHolder = (PageViewHolder) holder;

            PageList object = getPage(position);
            // The row's click listener reads this tag to find which page was tapped.
            pageViewHolder.mainLayout.setTag(position);

            // The title is written only when the page has data with a non-empty title.
            if(object.getData() != null && !TextUtils.isEmpty(object.getData().getTitle())) {
                pageViewHolder.pageNameView.setText(object.getData().getTitle());
            }

            // Custom-image pages use the larger image card and hide the icon card. Other pages do
            // the reverse, so exactly one of the two cards is visible.
            if (object.isCustom_image()) {
                pageViewHolder.imageCardView.setVisibility(View.VISIBLE);
                pageViewHolder.iconCardView.setVisibility(View.GONE);

                if (!TextUtils.isEmpty(object.getIcon_image())) {
                    Picasso.with(context)
                            .load(object.getIcon_image())
                            .transform(new ImageTransformation())
                            .fit()
                            .error(R.drawable.ic_default_product_image)
                            .placeholder(R.drawable.ic_default_product_image)
                            .into(pageViewHolder.pageImageView);
                } else {
                    // The default drawable also goes through Picasso, so it receives the same
                    // ImageTransformation and fit as a downloaded image.
                    Picasso.with(context)
                            .load(R.drawable.ic_default_product_image)
                            .transform(new ImageTransformation())
                            .fit()
                            .error(R.drawable.ic_default_product_image)
                            .placeholder(R.drawable.ic_default_product_image)
                            .into(pageViewHolder.pageImageView);
                }
            } else {


                pageViewHolder.imageCardView.setVisibility(View.GONE);
                pageViewHolder.iconCardView.setVisibility(View.VISIBLE);

                if (TextUtils.isEmpty(object.getIcon_image())) {
                    // Cancels any Picasso load still pending from the page this holder showed
                    // before, so it cannot later overwrite the built-in icon set below.
                    Picasso.with(context).cancelRequest(pageViewHolder.iconLeftView);
                    String category = object.getCategory();
                    // Only when there is no icon URL, and a category is set, is a built-in icon
                    // picked by template. With no category the default product image is shown.
                    if(!TextUtils.isEmpty(category)) {
                        int type = -1;
                        switch (category) {
                            case "detail_template":
                                type = 0;
                                break;
                            case "list_template":
                                type = 1;
                                break;
                            case "gallery_template":
                                type = 2;
                                break;
                            case "url_template":
                                type = 3;
                                break;
                        }
                        switch (type) {
                            case 0:
                                pageViewHolder.iconLeftView.setImageResource(R.drawable.ic_detail_shapes);
                                break;
                            case 1:
                                pageViewHolder.iconLeftView.setImageResource(R.drawable.ic_list_shapes);
                                break;
                            case 2:
                                pageViewHolder.iconLeftView.setImageResource(R.drawable.ic_gallery_shape);
                                break;
                            case 3:
                                pageViewHolder.iconLeftView.setImageResource(R.drawable.ic_web_shapes);
                                break;
                            default:
                                pageViewHolder.iconLeftView.setImageResource(R.drawable.icon_reload_black);
                                break;
                        }
                    } else {
                        pageViewHolder.iconLeftView.setImageResource(R.drawable.ic_default_product_image);
                    }
                } else {
                    // Remote icons are loaded without ImageTransformation, unlike the custom image
                    // above.
                    Picasso.with(context).load(object.getIcon_image()).fit().error(R.drawable.ic_default_product_image).placeholder(R.drawable.ic_default_product_image).into(pageViewHolder.iconLeftView);
                }
            }

            // The bucket name is shown only when the adapter was built with showBucket set and the
            // page has a non-empty bucket name. Otherwise the whole folder row is hidden.
            if (showBucket && !TextUtils.isEmpty(object.getBucket_name())) {
                pageViewHolder.folderNameLayout.setVisibility(View.VISIBLE);
                pageViewHolder.folderNameView.setText(object.getBucket_name() + "");
            } else {
                pageViewHolder.folderNameLayout.setVisibility(View.GONE);
            }

            // The last page row, at pageList.size() - 1, hides its divider because the footer
            // follows it. With 3 pages that is position 2.
            if (position == pageList.size() - 1) {
                pageViewHolder.lineView.setVisibility(View.GONE);
            } else {
                pageViewHolder.lineView.setVisibility(View.VISIBLE);
            }

        }else if(holder instanceof HeaderViewHolder) {

            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;

            // The header occupies position 0, so its image comes from the first page's
            // header_image field.
            String headerImage = pageList.get(position).getHeader_image();
            // An empty or null image hides the header view entirely, which also leaves nothing to
            // tap.
            if(!TextUtils.isEmpty(headerImage)) {
                headerViewHolder.headerImage.setVisibility(View.VISIBLE);
                Picasso.with(context)
                        .load(pageList.get(position).getHeader_image())
                        .error(R.drawable.ic_default_product_image)
                        .placeholder(R.drawable.ic_default_product_image)
                        .into(headerViewHolder.headerImage);
            }else{
                headerViewHolder.headerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                headerViewHolder.headerImage.setVisibility(View.GONE);
            }

            headerViewHolder.headerImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The slideshow receives a one-element list holding the header URL and starts
                    // at index 0.
                    ArrayList imageUrlList = new ArrayList<>();
                    imageUrlList.add(headerImage);
                    int position = 0;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("imageUrlList", imageUrlList);
                    bundle.putInt("position", position);

                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    SlideshowFragment slideshowFragment = SlideshowFragment.newInstance(context);
                    slideshowFragment.setArguments(bundle);
                    slideshowFragment.show(fragmentTransaction, "slideshow");
                }
            });

        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            // Visibility is set on every bind because footer holders can be recycled with either
            // state.
            if (hideFooter)
                footerViewHolder.progressBar.setVisibility(View.GONE);
            else
                footerViewHolder.progressBar.setVisibility(View.VISIBLE);
        }

        Animation animation;
        // The direction follows the scroll. Binding 5 after 4 slides up from below, and binding 3
        // after 5 slides down. Binding the same position twice in a row runs no animation.
        if (position > lastPosition) {
            animation = AnimationUtils.loadAnimation(context, R.anim.down_to_top_scroll);
            holder.itemView.startAnimation(animation);
        } else if (lastPosition > position) {
            animation = AnimationUtils.loadAnimation(context, R.anim.top_to_down_scroll);
            holder.itemView.startAnimation(animation);
        }
        // Updated after every bind, including header and footer rows.
        lastPosition = position;

    }

    /**
     * Only stores the flag and does not call any notify method. The caller must trigger a rebind
     * of the footer position for the change to show.
     */
    public void setHideFooter(boolean hideFooter) {
        this.hideFooter = hideFooter;
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Stops a slide animation left running on a row that scrolled off, so a reused holder does
        // not continue it.
        holder.itemView.clearAnimation();
    }
}
