package com.vellaza.profilelib.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.vellaza.baselib.model.CheckboxModel;
import com.vellaza.profilelib.R;
import com.vellaza.profilelib.fragment.ProfileEditFragment;

import java.util.List;

/**
 * <p/>
 * Category Adapter, Class to manage category list
 * </p>
 */

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    ProfileEditFragment listener;
    private Context context;
    private List<CheckboxModel> categories;
    /**
     * One listener is shared by all rows; the checkbox tag tells it which list position to update.
     */
    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

            // An untagged checkbox is ignored, so changes before binding do not touch the list.
            if (compoundButton.getTag() != null) {
                int tag = (int) compoundButton.getTag();
                categories.get(tag).setChecked(b);
                // Unchecking any row clears the fragment's select-all state; checking a row never
                // sets it.
                if (!b && listener != null) {
                    listener.setSelectAll(false);
                }
            }

        }
    };

    /**
     * Constructor class
     *
     * @param context    Context of the adapter
     * @param categories List of Categories
     */
    public CategoryAdapter(Context context, ProfileEditFragment listener, List<CheckboxModel> categories) {
        this.categories = categories;
        this.context = context;
        this.listener = listener;
    }

    /**
     * Initiate CategoryCheckViewHolder by inflating the layout
     */
    private RecyclerView.ViewHolder createCategoryViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.edit_profile_category_layout, parent, false);
        return new CategoryCheckViewHolder(view);
    }

    /**
     * Get Adapter Item Count
     *
     * @return Item Count
     */
    @Override
    public int getItemCount() {
        return categories == null ? 0 : categories.size();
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
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        return createCategoryViewHolder(inflater, parent);
    }

    /**
     * Bind the data to the view.
     *
     * @param viewHolder Current recycler view item holder
     * @param position   Position the recycler item
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof CategoryCheckViewHolder) {
            final CategoryCheckViewHolder categoryCheckViewHolder =
                    (CategoryCheckViewHolder) viewHolder;
            CheckboxModel obj = categories.get(position);
            categoryCheckViewHolder.checkBox.setText(obj.getText());
            // Recycled checkboxes get the listener again, and setChecked below fires it for the
            // new position, writing back the same value.
            categoryCheckViewHolder.checkBox.setOnCheckedChangeListener(checkedListener);

            // The tag must point at this position before the listener can fire
            categoryCheckViewHolder.checkBox.setTag(position);
            categoryCheckViewHolder.checkBox.setChecked(categories.get(position).isChecked());
        }
    }

    /**
     * Category View Holder Class to hold the view components
     */
    private class CategoryCheckViewHolder extends RecyclerView.ViewHolder {

        CheckBox checkBox;

        private CategoryCheckViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.chkCategory);
        }
    }

    /**
     * Updates every model first, then redraws once; throws if the list is null, unlike
     * getItemCount.
     */
    public void setAllChecked(boolean isChecked) {
        for (int i = 0; i < categories.size(); i++) {
            categories.get(i).setChecked(isChecked);
        }
        notifyDataSetChanged();
    }
}
