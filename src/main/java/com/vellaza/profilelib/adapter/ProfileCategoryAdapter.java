package com.vellaza.profilelib.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.vellaza.baselib.model.ProfileDetail;
import com.vellaza.language.widget.ApplicationTextView;
import com.vellaza.profilelib.R;

import java.util.List;

/**
 * <p/>
 * Adapter class for Profile Categories
 * </p>
 */
public class ProfileCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<ProfileDetail> details;
    boolean highlighted;

    /**
     * Constructor class
     *
     * @param context Context of the adapter
     * @param details List of Profile item Details
     */
    public ProfileCategoryAdapter(Context context, List<ProfileDetail> details) {
        this.details = details;
        this.context = context;
    }

    /**
     * Initiate CategoryItemViewHolder by inflating the layout
     */
    private RecyclerView.ViewHolder createCategoryViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.profile_category_layout, parent, false);
        return new CategoryItemViewHolder(view);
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
        return createCategoryViewHolder(layoutInflater, parent);
    }

    /**
     * Bind the data to the view.
     *
     * @param viewHolder   Current recycler view item holder
     * @param final_position Position the recycler item
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int final_position) {
        if (viewHolder instanceof CategoryItemViewHolder) {
            final CategoryItemViewHolder categoryItemViewHolder = (CategoryItemViewHolder) viewHolder;
            ProfileDetail obj = details.get(final_position);
            // Checked rows use primary_color_two unless highlighted is set; unchecked rows, and
            // all rows while highlighted, use background_tertiary.
            categoryItemViewHolder.title.setTextColor(!highlighted && obj.isChecked()
                    ? context.getResources().getColor(R.color.primary_color_two)
                    : context.getResources().getColor(R.color.background_tertiary));
            if (obj.isChecked()) {
                categoryItemViewHolder.background.setBackgroundColor(context.getResources().getColor(R.color.primary_color_three));
                categoryItemViewHolder.icon.setVisibility(View.VISIBLE);
                // The icon resource is set only for checked items; unchecked rows hide the icon
                // with INVISIBLE, so it still takes up space.
                categoryItemViewHolder.icon.setImageResource(obj.getItemIcon());
            } else {
                // Both branches set the background, so a recycled holder never keeps the previous
                // row's color.
                categoryItemViewHolder.background.setBackgroundColor(context.getResources().getColor(R.color.color_f1_grey));
                categoryItemViewHolder.icon.setVisibility(View.INVISIBLE);
            }

            categoryItemViewHolder.title.setText(obj.getItemTitle());
        }
    }

    /**
     * Category Item View Holder Class to hold the view components
     */
    private class CategoryItemViewHolder extends RecyclerView.ViewHolder {
        ApplicationTextView title;
        ImageView icon;
        RelativeLayout background;


        private CategoryItemViewHolder(View itemView) {
            super(itemView);
            background = (RelativeLayout) itemView.findViewById(R.id.rlCategorybg);
            title = (ApplicationTextView) itemView.findViewById(R.id.profilelib_profile_category_title);
            icon = (ImageView) itemView.findViewById(R.id.profilelib_profile_category_icon);
        }
    }

    /**
     * Changes the title color of every checked row, so all rows are rebound.
     */
    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
        notifyDataSetChanged();
    }
}
