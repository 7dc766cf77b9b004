/*
 * Displays a list of page-template items as RecyclerView rows in two layouts: phone rows and
 * regular rows, picked from each item's type string. A phone row shows a title and number. Tapping
 * it opens a confirmation dialog whose yes option hands the number to the system dialer. A regular
 * row shows a title, a description and a cover image. Tapping it shows a PagePopupFragment built
 * from that item's title, description, cover photo and document list, using the activity's support
 * fragment manager. Every row slides in when bound, has its divider hidden when it is the final
 * row, and has its animation cleared on detach.
 */
package com.vellaza.infocenterlib.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.vellaza.baselib.model.category_list_model.DocumentList;
import com.vellaza.baselib.model.PageListTemplateDataItem;
import com.vellaza.baselib.ui.DocumentActionListener;
import com.vellaza.infocenterlib.R;
import com.vellaza.infocenterlib.dialogs.PagePopupFragment;
import com.vellaza.infocenterlib.ui.ImageTransformation;
import com.vellaza.language.widget.ApplicationTextView;

import java.util.ArrayList;
import java.util.List;

public class PageItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held as given. Adapter positions index straight into this list, with no header or footer
     * offset.
     */
    private ArrayList<PageListTemplateDataItem> items;
    private Context context;
    DocumentActionListener callback;
    FragmentManager fragmentManager;
    /**
     * Filled from the tapped item on each regular-row click, with "-" when the item has no
     * description text, then passed to the popup.
     */
    String description = "";
    /**
     * Compared with the bound position in onBindViewHolder to choose the slide direction.
     */
    int lastPosition = -1;
    /**
     * Document list of the most recently tapped regular item, handed to the popup as a
     * serializable argument.
     */
    private ArrayList<DocumentList> selectedDocuments;

    /**
     * context must be an AppCompatActivity, because its support fragment manager is fetched here
     * and later used to show the popup. items must be an ArrayList, as the cast on the next line
     * requires.
     */
    public PageItemAdapter(Context context, DocumentActionListener callback, List<PageListTemplateDataItem> items) {
        this.items = (ArrayList<PageListTemplateDataItem>) items;
        this.context = context;
        this.callback = callback;
        fragmentManager = ((AppCompatActivity) this.context).getSupportFragmentManager();
    }

    // 0: phone item, 1: regular item
    @Override
    public int getItemViewType(int position) {
        // The match is exact and case-sensitive, so a type such as "Phone" or "phone " gets the
        // regular layout.
        if (items.get(position).getType().equals("phone")) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Caches the views of the regular row layout. lineView is the divider that onBindViewHolder
     * hides on the last row.
     */
    public class RegularViewHolder extends RecyclerView.ViewHolder {
        private ApplicationTextView titleView;
        private ApplicationTextView descriptionView;
        private ImageView imageView;
        private View lineView;

        public RegularViewHolder(View itemView) {
            super(itemView);
            titleView = (ApplicationTextView) itemView.findViewById(R.id.infocenterlib_item_title);
            descriptionView = (ApplicationTextView) itemView.findViewById(R.id.infocenterlib_item_description);
            imageView = (ImageView) itemView.findViewById(R.id.infocenterlib_item_image);
            lineView = itemView.findViewById(R.id.viewLineR);
        }

    }

    /**
     * Caches the views of the phone row layout. frameLayout receives the row's elevation and
     * lineView is its divider.
     */
    public class PhoneViewHolder extends RecyclerView.ViewHolder {
        private ApplicationTextView titleView;
        private ApplicationTextView phoneNumberView;
        private ImageView imageView;
        private FrameLayout frameLayout;
        private View lineView;

        public PhoneViewHolder(View itemView) {
            super(itemView);
            titleView = (ApplicationTextView) itemView.findViewById(R.id.infocenterlib_item_title);
            phoneNumberView = (ApplicationTextView) itemView.findViewById(R.id.infocenterlib_item_phone_number);
            imageView = (ImageView) itemView.findViewById(R.id.infocenterlib_item_image);
            frameLayout = (FrameLayout) itemView.findViewById(R.id.frame_layout_bg);
            lineView = itemView.findViewById(R.id.viewLineL);
        }

    }

    private PhoneViewHolder createPhoneViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new PhoneViewHolder(inflater.inflate(R.layout.page_l_phone_item, parent, false));
    }

    private RegularViewHolder createRegularViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new RegularViewHolder(inflater.inflate(R.layout.page_l_regular_item, parent, false));
    }

    @Override
    public int getItemCount() {
        // With a null list the RecyclerView shows nothing and never asks for a position.
        return items != null ? items.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        LayoutInflater inflate = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case 0:
                holder = createPhoneViewHolder(inflate, parent);
                break;

            case 1:
                holder = createRegularViewHolder(inflate, parent);
                break;

            default:
                // getItemViewType only returns 0 or 1, so this branch runs only if the two methods
                // are changed out of step.
                throw new RuntimeException("there is no type that matches the type "
                        + viewType + " + make sure you're using types correctly");
        }

        return holder;
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and does not place the call. The
     * resolveActivity check skips startActivity when no app handles the intent, which would
     * otherwise throw ActivityNotFoundException.
     */
    public void dialPhone(Context context, String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phoneNumber));
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Rows bound at a position greater than lastPosition slide up from below, and all others
        // slide down. With lastPosition at -1, a row bound at position 0 slides up.
        Animation animation = AnimationUtils.loadAnimation(context, (position > lastPosition) ? R.anim.down_to_top_scroll : R.anim.top_to_down_scroll);
        holder.itemView.startAnimation(animation);
        if (holder instanceof PhoneViewHolder) {

            PhoneViewHolder phoneVh = (PhoneViewHolder) holder;
            phoneVh.titleView.setText(items.get(position).getTitle().getText());
            phoneVh.phoneNumberView.setText(items.get(position).getPhoneNumber());

            phoneVh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String callYes = context.getResources().getString(R.string.call_yes);
                    String callNo = context.getResources().getString(R.string.call_no);
                    // Produces a title of the form call_title + " " + item title + " (" + number +
                    // ")?". The position captured at bind time selects the item.
                    String callMsg = context.getResources().getString(R.string.call_title) + " " + items.get(position).getTitle().getText() + " (" + items.get(position).getPhoneNumber() + ")?";

                    final CharSequence[] options = {callYes, callNo};


                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(callMsg);
                    builder.setItems(options, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int item) {
                            // Options are compared by their text. If call_yes and call_no resolve
                            // to the same string, the first branch wins and the dialer opens.
                            if (options[item].equals(callYes)) {
                                dialPhone(context, items.get(position).getPhoneNumber());
                            } else if (options[item].equals(callNo)) {
                                dialog.dismiss();
                            }
                        }
                    });
                    builder.show();
                }
            });

            ViewCompat.setElevation(phoneVh.frameLayout, 5.0F);

            // Only the final row loses its divider. With 4 items, position 3 hides it and
            // positions 0 to 2 show it. Both branches are needed because a recycled holder may
            // carry either state.
            if (position == items.size() - 1) {
                phoneVh.lineView.setVisibility(View.GONE);
            } else {
                phoneVh.lineView.setVisibility(View.VISIBLE);
            }

        } else if (holder instanceof RegularViewHolder) {
            RegularViewHolder regularVh = (RegularViewHolder) holder;
            regularVh.titleView.setText(items.get(position).getTitle().getText());
            // The description view is cleared when the item has none, so a recycled holder does
            // not keep the previous row's description.
            if (items.get(position).getDescription() != null) {
                regularVh.descriptionView.setText(items.get(position).getDescription().getText());
            } else {
                regularVh.descriptionView.setText("");
            }
            // A non-empty cover URL is loaded through Picasso with the default image as
            // placeholder and error fallback. An empty or null one sets the default image
            // directly.
            if (!TextUtils.isEmpty(items.get(position).getCoverPhoto())) {
                Picasso
                        .with(context)
                        .load(items.get(position).getCoverPhoto())
                        .transform(new ImageTransformation())
                        .fit()
                        .centerCrop()
                        .error(R.drawable.ic_default_product_image)
                        .placeholder(R.drawable.ic_default_product_image)
                        .into(regularVh.imageView);
            } else {
                regularVh.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                regularVh.imageView.setImageResource(R.drawable.ic_default_product_image);
            }
            // The click listener reads the position back from this tag, so only a bound row opens
            // the popup.
            regularVh.itemView.setTag(position);

            ViewCompat.setElevation(regularVh.imageView, 10.0F);

            regularVh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() != null) {
                        int pos = (int) v.getTag();
                        // The description falls back to "-" when either the description object or
                        // its text is null.
                        description = (items.get(pos).getDescription() != null && items.get(pos).getDescription().getText() != null) ?
                                items.get(pos).getDescription().getText() :
                                "-";
                        // The cast gives an ArrayList, which Bundle.putSerializable accepts as a
                        // Serializable.
                        selectedDocuments = (ArrayList<DocumentList>) items.get(pos).getDocument_list();
                        PagePopupFragment popupFragment = new PagePopupFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("TITLE", items.get(pos).getTitle().getText());
                        bundle.putString("DESCRIPTION", description);
                        bundle.putString("COVERPHOTO", items.get(pos).getCoverPhoto());
                        bundle.putSerializable("DOC_LIST", selectedDocuments);
                        popupFragment.setArguments(bundle);
                        popupFragment.show(fragmentManager, "Popup Fragment");

                    }

                }
            });


            if (position == items.size() - 1) {
                regularVh.lineView.setVisibility(View.GONE);
            } else {
                regularVh.lineView.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Stops any running slide animation so a row that scrolled away mid-animation does not
        // carry it on when the holder is reused.
        holder.itemView.clearAnimation();
    }


}
