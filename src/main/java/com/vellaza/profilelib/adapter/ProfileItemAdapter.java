package com.vellaza.profilelib.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vellaza.baselib.model.ProfileDetail;
import com.vellaza.language.widget.ApplicationTextView;
import com.vellaza.profilelib.R;

import java.util.List;

/**
 * <p/>
 * Adapter class for Profile item view
 * </p>
 */

public class ProfileItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<ProfileDetail> details;

    /**
     * Constructor class
     *
     * @param context Context of the adapter
     * @param details List of Profile item Details
     */
    public ProfileItemAdapter(Context context, List<ProfileDetail> details) {
        this.details = details;
        this.context = context;
    }

    /**
     * Initiate ItemViewHolder by inflating the layout
     */
    private RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.profile_item_layout, parent, false);
        return new ItemViewHolder(view);
    }

    /**
     * Get Adapter Item Count
     *
     * @return Item Count
     */
    @Override
    public int getItemCount() {
        return details == null ? 0 : details.size();
    }

    /**
     * Get CurrentItem ViewType
     *
     * @param position Position of the recycler view Item
     * @return Type of the item
     */
    @Override
    public int getItemViewType(int position) {
        // All rows share one layout, so a single view type is enough.
        return 1;
    }

    /**
     * Inflate current viewHolder for the Recycler View Item
     *
     * @param parent   Parent view of the view holder
     * @param viewType Item view Type
     * @return Inflated view holder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        return createItemViewHolder(layoutInflater, parent);
    }

    /**
     * Bind the data to the view.
     *
     * @param viewHolder   Current recycler view item holder
     * @param final_position Position the recycler item
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int final_position) {
        if (viewHolder instanceof ItemViewHolder) {
            final ItemViewHolder categoryItemViewHolder = (ItemViewHolder) viewHolder;

            ProfileDetail detail = details.get(final_position);
            categoryItemViewHolder.title.setText(detail.getItemTitle());
            categoryItemViewHolder.value.setText(detail.getItemValue());
            // Text colors are set only in this branch, so a recycled holder can keep colors set
            // for an earlier row in the other branch.
            if (detail.isNonEditable()) {
                categoryItemViewHolder.itemView.setAlpha(1.0f);
                categoryItemViewHolder.title.setTextColor(context.getResources().getColor(R.color.primary_color_one));
                categoryItemViewHolder.value.setTextColor(context.getResources().getColor(R.color.all_task_color));
            } else {
                // Rows whose isNonEditable is false are dimmed to 40% opacity; only alpha is reset
                // here.
                categoryItemViewHolder.itemView.setAlpha(0.4f);
            }
        }
    }

    /**
     * Item View Holder Class to hold the view components
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        ApplicationTextView title;
        ApplicationTextView value;

        private ItemViewHolder(View itemView) {
            super(itemView);
            title = (ApplicationTextView) itemView.findViewById(R.id.profilelib_profile_item_title);
            value = (ApplicationTextView) itemView.findViewById(R.id.profilelib_profile_item_detail);
        }
    }
}
