/*
 * Shows a list of interlink items in a RecyclerView, with an optional divider header row at
 * position zero, and opens the matching link when a live item is tapped. getItemCount,
 * getItemViewType and getItem all shift by one when the header is shown, so adapter positions and
 * list indices stay aligned. onBindViewHolder picks an icon and folder row from each item's host
 * string. openLink either launches a Custom Tab for "page_w" items or fires an ACTION_VIEW intent
 * on a custom-scheme URI built from the host. Unknown activities and non-live items fall back to
 * NotFoundActivity.
 */
package com.vellaza.webviewlib.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellaza.baselib.R2;
import com.vellaza.baselib.activity.NotFoundActivity;
import com.vellaza.baselib.model.interlink_model.Item;
import com.vellaza.baselib.model.interlink_model.ListItem;
import com.vellaza.webviewlib.CustomTabsFallbackHandler;
import com.vellaza.webviewlib.CustomTabsHelper;
import com.vellaza.webviewlib.R;

import java.util.List;

public class InterlinkAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{

    /**
     * View type ids returned by getItemViewType and checked in onCreateViewHolder; any value other
     * than viewTypeItem inflates the header.
     */
    private final int viewTypeHeader = 0;
    private final int viewTypeItem = 1;

    private Context context;
    private List<Item> items;
    /**
     * Written by openLink for "page_w" items and kept on the adapter, so they hold the values from
     * the most recent such click.
     */
    private String url, title;
    /**
     * When true, position 0 is the header and every item sits one position later than its list
     * index.
     */
    private boolean showHeader = false;

    /**
     * Caches the child views of one item row so binding does not look them up again.
     */
    public class ItemHolder extends RecyclerView.ViewHolder
    {
        public LinearLayout parentLayout;
        public LinearLayout itemLayout;
        public ImageView linkIcon;
        public TextView linkText;
        public LinearLayout folderLayout;
        public TextView folderText;

        public ItemHolder(View v)
        {
            super(v);
            parentLayout = (LinearLayout) v.findViewById(R2.id.llParentLayout);
            itemLayout = (LinearLayout) v.findViewById(R2.id.llItemLayout);
            linkText = (TextView) v.findViewById(R2.id.txtItemLink);
            linkIcon = (ImageView) v.findViewById(R2.id.imgItemLink);
            folderLayout = (LinearLayout) v.findViewById(R2.id.llFolderName);
            folderText = (TextView) v.findViewById(R2.id.txtFolderName);
        }
    }

    /**
     * View holder class for header layout
     */
    public class DividerHeaderHolder extends RecyclerView.ViewHolder
    {
        public DividerHeaderHolder(View itemView)
        {
            super(itemView);
        }
    }

    /**
     * The list is held by reference, not copied, so changes to it need a notify call before they
     * show.
     */
    public InterlinkAdapter2(Context context, List<Item> items, boolean isShowHeader)
    {
        this.context = context;
        this.items = items;
        this.showHeader = isShowHeader;
    }

    /**
     * A method which shows whether data is from header or body
     *
     * @param position position of particular itemview
     * @return viewTypeHeader for header position and viewTypeItem
     * for data layout
     */
    @Override
    public int getItemViewType(int position)
    {
        // Without showHeader every position, including 0, is an item.
        if (position == 0 && showHeader)
        {
            return this.viewTypeHeader;
        }
        return this.viewTypeItem;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        // If ViewType is for item, return the item layout, else return the header layout
        if (viewType == viewTypeItem)
        {
            View deeplinkView = layoutInflater.inflate(R.layout.deeplink_item_layout, parent, false);
            ItemHolder dailyRecordHolder = new ItemHolder(deeplinkView);
            return dailyRecordHolder;
        } else
        {
            View dividerView = layoutInflater.inflate(R.layout.deeplink_divider_header, parent, false);
            DividerHeaderHolder dividerHeaderHolder = new DividerHeaderHolder(dividerView);
            return dividerHeaderHolder;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // Header holders have no data to bind, so only item rows are filled in.
        if (holder instanceof ItemHolder)
        {
            final ItemHolder itemHolder = (ItemHolder) holder;
            // getItem maps the adapter position to a list index, e.g. with a header, position 1
            // reads items.get(0).
            final Item entry = getItem(position);
            itemHolder.linkText.setText(entry.getName());

            // For a host matching none of these branches, neither the icon nor the folder row is
            // set here, so a recycled row keeps what it showed before.
            if (entry.getHost().equals("render_form"))
            {
                itemHolder.folderLayout.setVisibility(View.GONE);
                itemHolder.linkIcon.setImageResource(R2.drawable.ic_iterlinking_form_item_icon);
            } else if (entry.getHost().equals("page_l"))
            {
                // The empty-string concatenation turns a null folder name into the text "null"
                // rather than passing null to setText.
                itemHolder.folderText.setText("" + entry.getFolderName());
                itemHolder.folderLayout.setVisibility(View.VISIBLE);
                itemHolder.linkIcon.setImageResource(R2.drawable.ic_list_shapes);
            } else if (entry.getHost().equals("page_d"))
            {
                itemHolder.folderText.setText("" + entry.getFolderName());
                itemHolder.folderLayout.setVisibility(View.VISIBLE);
                itemHolder.linkIcon.setImageResource(R2.drawable.ic_detail_shapes);
            } else if (entry.getHost().equals("page_w"))
            {
                itemHolder.folderText.setText("" + entry.getFolderName());
                itemHolder.folderLayout.setVisibility(View.VISIBLE);
                itemHolder.linkIcon.setImageResource(R2.drawable.ic_web_shapes);
            } else if (entry.getHost().equals("page_g"))
            {
                itemHolder.folderText.setText("" + entry.getFolderName());
                itemHolder.folderLayout.setVisibility(View.VISIBLE);
                itemHolder.linkIcon.setImageResource(R2.drawable.ic_gallery_shape);
            } else if (entry.getHost().equals("page_list") || entry.getHost().equals("broadcast_Detail"))
            {
                // List-like and detail hosts share the folder icon and hide the folder name row.
                itemHolder.folderLayout.setVisibility(View.GONE);
                itemHolder.linkIcon.setImageResource(R2.drawable.ic_interlinking_folder_icon);
            } else if (entry.getHost().equals("payment_link"))
            {
                itemHolder.folderLayout.setVisibility(View.GONE);
                itemHolder.linkIcon.setImageResource(R2.drawable.ic_interlink_payment_link);
            } else if (entry.getHost().equals("product_category"))
            {
                itemHolder.folderLayout.setVisibility(View.GONE);
                itemHolder.linkIcon.setImageResource(R2.drawable.ic_interlink_product_category);
            } else if (entry.getHost().equals("facility"))
            {
                itemHolder.folderLayout.setVisibility(View.GONE);
                itemHolder.linkIcon.setImageResource(R2.drawable.ic_interlink_booking);
            }

            // The listener captures this binding's entry, so a recycled row gets a new listener
            // each time it is bound.
            itemHolder.parentLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Items with null or empty data are ignored on tap: nothing opens and no error
                    // screen is shown.
                    if (entry.getData() != null && entry.getData().size() > 0)
                    {
                        if (entry.isLive())
                        {
                            openLink(entry, context);
                        } else
                        {
                            // A non-live item with data opens the not-found screen instead of its
                            // link.
                            context.startActivity(new Intent(context, NotFoundActivity.class));
                        }
                    }
                }
            });
        }
    }

    /**
     * Opens the link described by an item's host and its key/value data list. The data list is not
     * null-checked here; the click handler only calls this when it is non-empty.
     */
    public void openLink(Item item, Context context)
    {
        List<ListItem> deeplinkParameters = item.getData();

        if (item.getHost().equals("page_w"))
        {
            // Keys match case-insensitively, and if a key repeats, the last entry wins.
            for (int i = 0; i < deeplinkParameters.size(); i++)
            {
                if (deeplinkParameters.get(i).getKey().equalsIgnoreCase("url"))
                    url = deeplinkParameters.get(i).getValue();
                if (deeplinkParameters.get(i).getKey().equalsIgnoreCase("title"))
                    title = deeplinkParameters.get(i).getValue();
            }
            // The Custom Tab toolbar uses the library's primary color and shows the page title.
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            int color = ContextCompat.getColor(context, R.color.primary_color_one);
            builder.setToolbarColor(color);
            builder.setShowTitle(true);
            // The cast needs context to be an Activity; the fallback handler is passed to
            // CustomTabsHelper for when a Custom Tab cannot be used.
            CustomTabsHelper.launchUrl((Activity) context, builder.build(), Uri.parse(url), title,
                    new CustomTabsFallbackHandler());
        } else
        {
            // The host becomes the authority of a custom-scheme URI, so the receiving activity is
            // chosen by its intent filter for that host.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("forbinary_gooday" + "://" + item.getHost()));
            for (int i = 0; i < deeplinkParameters.size(); i++)
            {
                // Entries typed "integer" are put as int extras; their value must be a decimal
                // integer string, or Integer.parseInt throws. Every other type is put as a String
                // extra.
                if (deeplinkParameters.get(i).getType().equals("integer"))
                {
                    intent.putExtra(deeplinkParameters.get(i).getKey(), Integer.parseInt(deeplinkParameters.get(i).
                            getValue()));

                } else
                {
                    intent.putExtra(deeplinkParameters.get(i).getKey(), deeplinkParameters.get(i).getValue());
                }
            }
            // Extra flag added after the parameters, so it overrides any parameter with the same
            // key.
            intent.putExtra("is_interlink_screen", true);
            // If no activity handles the URI, startActivity throws ActivityNotFoundException and
            // the user sees the not-found screen.
            try
            {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e)
            {
                context.startActivity(new Intent(context, NotFoundActivity.class));
            }
        }
    }

    @Override
    public int getItemCount()
    {

        // A null list gives 0 rows even when the header is on; with 3 items and a header the count
        // is 4.
        if (showHeader)
            return (this.items != null) ? this.items.size() + 1 : 0;
        else
            return (this.items != null) ? this.items.size() : 0;
    }

    /**
     * Get the item for an adapter position, skipping the header if shown
     *
     * @param position adapter position of the element
     * @return the matching item from the items list
     */
    private Item getItem(int position)
    {
        // Precondition: position is never 0 here when showHeader is true, since that position is
        // the header and onBindViewHolder does not call this for it.
        if (showHeader)
            return this.items.get(position - 1);
        else
            return this.items.get(position);
    }
}
