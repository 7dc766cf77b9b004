/*
 * Binds interlink Items to rows, picking the icon and folder label from each item's host string.
 * For "render_form" items in task or booking mode, a row also shows a submit or submit-again link,
 * a mandatory marker and a nested list of past answers. Those answers are looked up in
 * submissionMap by the item's "id" data value, and the marker is checked against submittedIds.
 * When the adapter is clickable, tapping a row with data opens it: "page_w" through Custom Tabs
 * with the url and title from its data, any other host through an ACTION_VIEW intent carrying the
 * data as extras. Items that are not live, and intents with no handler, open NotFoundActivity
 * instead. The fields listItems, url and title are shared scratch state that binding and opening
 * overwrite.
 */
package com.vellaza.webviewlib.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellaza.baselib.activity.NotFoundActivity;
import com.vellaza.baselib.model.Prapatra;
import com.vellaza.baselib.model.TaskPrapatra;
import com.vellaza.baselib.model.interlink_model.Item;
import com.vellaza.baselib.model.interlink_model.ListItem;
import com.vellaza.language.widget.ApplicationTextView;
import com.vellaza.webviewlib.CustomTabsFallbackHandler;
import com.vellaza.webviewlib.CustomTabsHelper;
import com.vellaza.webviewlib.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InterlinkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    List<Item> items;
    /**
     * Scratch field overwritten by onBindViewHolder and openItem; it holds the data of whichever
     * item was handled last.
     */
    List<ListItem> listItems;
    /**
     * Ids of forms already submitted, compared with the integer parsed from an item's "id" entry.
     */
    List<Integer> submittedIds;
    boolean fromTask = false;
    private boolean fromBooking;
    private boolean clickable;
    private FragmentManager fragmentManager;
    /**
     * Keyed by the string value of an item's "id" data entry.
     */
    private Map<String, List<TaskPrapatra>> submissionMap;

    public InterlinkAdapter(Context context, List<Item> items, List<Integer> submittedIds, Map<String, List<TaskPrapatra>> submissionMap, boolean fromTask, boolean fromBooking, FragmentManager fragmentManager, boolean clickable) {
        this.context = context;
        this.items = items;
        this.submissionMap = submissionMap;
        this.fromTask = fromTask;
        this.fromBooking = fromBooking;
        this.submittedIds = submittedIds;
        this.fragmentManager = fragmentManager;
        this.clickable = clickable;
    }

    @Override
    public int getItemCount() {
        // A null item list yields an empty adapter instead of throwing.
        return items != null ? items.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        return new InterlinkViewHolder(layoutInflater.inflate(R.layout.deeplink_item_layout, parent, false));
    }

    /**
     * Starts from an empty list, and each "id" entry replaces it with the map lookup, so the last
     * id wins. A map without that key gives null. E.g. data [id="7"] with map {"7": [a, b]}
     * returns [a, b]; with "7" absent it returns null; with no "id" entry it returns an empty
     * list.
     */
    public List<TaskPrapatra> getSubmissions(List<ListItem> listItems) {
        List<TaskPrapatra> submissions = new ArrayList<>();
        for (ListItem listItem : listItems)
            if (listItem.getKey().equals("id"))
                if (submissionMap != null)
                    submissions = submissionMap.get(listItem.getValue());
        return submissions;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder w, final int position) {
        // onCreateViewHolder creates only InterlinkViewHolder, so this cast matches every row.
        InterlinkViewHolder holder = (InterlinkViewHolder) w;
        holder.nameText.setText(items.get(position).getName());
        // Holders are recycled, so these optional views are reset to hidden before each bind;
        // otherwise they would carry over from the previous row.
        holder.submitAgainText.setVisibility(View.GONE);
        holder.mandatoryStar.setVisibility(View.GONE);
        holder.mandatoryText.setVisibility(View.GONE);
        holder.submissionContainer.setVisibility(View.GONE);

        if (items.get(position).getHost().equals("render_form")) {
            // fromTask is checked first, so it wins when both mode flags are set; only the booking
            // branch replaces the mandatory label text.
            if (fromTask) {
                listItems = items.get(position).getData();
                holder.submitAgainText.setVisibility(View.VISIBLE);
                bindSubmissions(holder, position);
                // The star and label show when the item's id is found in submittedIds.
                if (isSubmitted(listItems)) {
                    holder.mandatoryStar.setVisibility(View.VISIBLE);
                    holder.mandatoryText.setVisibility(View.VISIBLE);
                } else {
                    holder.mandatoryText.setVisibility(View.GONE);
                    holder.mandatoryStar.setVisibility(View.GONE);
                }
            } else if (fromBooking) {
                listItems = items.get(position).getData();
                holder.submitAgainText.setVisibility(View.VISIBLE);
                bindSubmissions(holder, position);
                if (isSubmitted(listItems)) {
                    holder.mandatoryStar.setVisibility(View.VISIBLE);
                    holder.mandatoryText.setVisibility(View.VISIBLE);
                    holder.mandatoryText.setText(context.getResources().getString(R.string.mandatory_for_booking));
                } else {
                    holder.mandatoryText.setVisibility(View.GONE);
                    holder.mandatoryStar.setVisibility(View.GONE);
                }
            } else
                holder.submitAgainText.setVisibility(View.GONE);

            holder.folderLayout.setVisibility(View.GONE);
            holder.iconImage.setImageResource(R.drawable.ic_iterlinking_form_item_icon);
        } else if (items.get(position).getHost().equals("page_l")) {
            holder.folderText.setText("" + items.get(position).getFolderName());
            holder.folderLayout.setVisibility(View.VISIBLE);
            holder.iconImage.setImageResource(R.drawable.ic_list_shapes);
        } else if (items.get(position).getHost().equals("page_d")) {
            holder.folderText.setText("" + items.get(position).getFolderName());
            holder.folderLayout.setVisibility(View.VISIBLE);
            holder.iconImage.setImageResource(R.drawable.ic_detail_shapes);
        } else if (items.get(position).getHost().equals("page_g")) {
            holder.folderText.setText("" + items.get(position).getFolderName());
            holder.folderLayout.setVisibility(View.VISIBLE);
            holder.iconImage.setImageResource(R.drawable.ic_gallery_shape);
        } else if (items.get(position).getHost().equals("page_w")) {
            holder.folderText.setText("" + items.get(position).getFolderName());
            holder.folderLayout.setVisibility(View.VISIBLE);
            holder.iconImage.setImageResource(R.drawable.ic_web_shapes);
        } else if (items.get(position).getHost().equals("page_list") || items.get(position).getHost().equals("broadcast_Detail")) {
            holder.folderLayout.setVisibility(View.GONE);
            holder.iconImage.setImageResource(R.drawable.ic_interlinking_folder_icon);
        } else if (items.get(position).getHost().equals("payment_link")) {
            holder.folderLayout.setVisibility(View.GONE);
            holder.iconImage.setImageResource(R.drawable.ic_interlink_payment_link);
        } else if (items.get(position).getHost().equals("product_category")) {
            holder.folderLayout.setVisibility(View.GONE);
            holder.iconImage.setImageResource(R.drawable.ic_interlink_product_category);
        }

        if (clickable) {
            // The listener captures the position at bind time. Rows whose data is null or empty
            // ignore taps.
            holder.parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (items.get(position).getData() != null && items.get(position).getData().size() > 0) {
                        Item item = items.get(position);
                        if (item.isLive()) {
                            openItem(item, context);

                        } else {
                            // Items that are not live open NotFoundActivity instead of their
                            // target.
                            context.startActivity(new Intent(context, NotFoundActivity.class));
                        }
                    }
                }
            });
        } else {
            holder.submitAgainText.setVisibility(View.GONE);

        }
    }

    /**
     * Set by openItem's scan of an item's data; the last matching entry wins.
     */
    String url, title;

    public void openItem(Item item, Context context) {
        this.listItems = item.getData();
        if (item.getHost().equals("page_w")) {
            for (int i = 0; i < listItems.size(); i++) {
                // Keys are matched ignoring case, so "URL" and "Title" also match.
                if (listItems.get(i).getKey().equalsIgnoreCase("url"))
                    url = listItems.get(i).getValue();
                if (listItems.get(i).getKey().equalsIgnoreCase("title"))
                    title = listItems.get(i).getValue();
            }
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            int colorInt = ContextCompat.getColor(context, R.color.primary_color_one);
            builder.setToolbarColor(colorInt);
            builder.setShowTitle(true);
            // The context must be an Activity for this cast. Without a Custom Tabs package,
            // CustomTabsFallbackHandler receives the uri and title instead.
            CustomTabsHelper.launchUrl((Activity) context, builder.build(), Uri.parse(url), title, new CustomTabsFallbackHandler());
        } else {
            // The item's host becomes the authority of a custom-scheme URI, e.g. host "page_l"
            // gives "<scheme>://page_l".
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("forbinary_gooday://" + item.getHost()));
            // Every data entry becomes an extra under its key: type "integer" is parsed to an int,
            // e.g. id "12" becomes int 12, and any other type stays a String. A non-numeric
            // integer value throws NumberFormatException.
            for (int i = 0; i < listItems.size(); i++)
                if (listItems.get(i).getType().equals("integer"))
                    intent.putExtra(listItems.get(i).getKey(), Integer.parseInt(listItems.get(i).getValue()));
                else
                    intent.putExtra(listItems.get(i).getKey(), listItems.get(i).getValue());
            intent.putExtra("is_interlink_screen", true);

            // sourceScreen is "task" or "booking" by mode; with neither flag set, no sourceScreen
            // extra is added.
            if (fromTask)
                intent.putExtra("sourceScreen", "task");
            else if (fromBooking)
                intent.putExtra("sourceScreen", "booking");

            // Request code 101 delivers the result to the host activity's onActivityResult; when
            // no activity handles the URI, NotFoundActivity opens instead.
            try {
                ((Activity) context).startActivityForResult(intent, 101);
            } catch (ActivityNotFoundException e) {
                context.startActivity(new Intent(context, NotFoundActivity.class));
            }
        }
    }

    /**
     * With submissions present the link reads "submit again" and the answer list shows; with null
     * or none it reads "submit".
     */
    public void bindSubmissions(final InterlinkViewHolder holder, int position) {
        List<TaskPrapatra> submissions = getSubmissions(items.get(position).getData());

        // A null or empty list shows "submit" and hides the container.
        if (submissions != null && submissions.size() > 0) {
            holder.submitAgainText.setText(context.getResources().getString(R.string.submit_again));
            holder.submissionContainer.setVisibility(View.VISIBLE);
        } else {
            holder.submitAgainText.setText(context.getResources().getString(R.string.submit));
            holder.submissionContainer.setVisibility(View.GONE);
        }
        // The nested list shows the answers of every submission, in order.
        ArrayList<Prapatra> answers = new ArrayList<>();
        if (submissions != null)
            for (TaskPrapatra submission : submissions)
                answers.addAll(submission.getAnswers());
        // A new nested adapter is made on every bind, so a recycled holder never keeps another
        // row's answers.
        SubmissionAdapter submissionAdapter = new SubmissionAdapter(context, answers, fragmentManager);
        holder.submissionList.setAdapter(submissionAdapter);
        submissionAdapter.notifyDataSetChanged();
    }

    /**
     * Only the last "id" entry decides, and an item with no "id" gives false. E.g. submittedIds
     * [3, 7] with id "7" gives true.
     */
    public boolean isSubmitted(List<ListItem> listItems) {
        boolean isSubmitted = false;


        for (int i = 0; i < listItems.size(); i++)
            if (listItems.get(i).getKey().equals("id"))
                isSubmitted = submittedIds.contains(Integer.parseInt(listItems.get(i).getValue()));

        return isSubmitted;
    }

    private class InterlinkViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout parentLayout, folderLayout, submissionContainer, itemLayout;
        private TextView nameText, folderText;
        private ImageView iconImage, mandatoryStar;
        private ApplicationTextView mandatoryText, submitAgainText;
        private LinearLayoutManager layoutManager;
        private RecyclerView submissionList;

        InterlinkViewHolder(View itemView) {
            super(itemView);
            parentLayout = (LinearLayout) itemView.findViewById(R.id.llParentLayout);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.llItemLayout);
            nameText = (TextView) itemView.findViewById(R.id.txtItemLink);
            iconImage = (ImageView) itemView.findViewById(R.id.imgItemLink);
            folderLayout = (LinearLayout) itemView.findViewById(R.id.llFolderName);
            folderText = (TextView) itemView.findViewById(R.id.txtFolderName);
            mandatoryText = (ApplicationTextView) itemView.findViewById(R.id.txtMandatory);
            mandatoryStar = (ImageView) itemView.findViewById(R.id.imgMandatoryStar);
            submitAgainText = (ApplicationTextView) itemView.findViewById(R.id.txtSubmitAgain);
            // The underline flag is ORed in, so the view's existing paint flags are kept.
            submitAgainText.setPaintFlags(submitAgainText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            submissionContainer = (LinearLayout) itemView.findViewById(R.id.llRecyclerContainer);

            // Each holder needs its own LayoutManager, since one LayoutManager cannot be attached
            // to two RecyclerViews.
            layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            submissionList = (RecyclerView) itemView.findViewById(R.id.recyclerSubmissionList);
            submissionList.setLayoutManager(layoutManager);
            submissionList.setItemAnimator(new DefaultItemAnimator());
        }
    }
}
