/*
 * Binds a list of CheckboxModel options to checkbox rows and writes each tick back into its model,
 * so getItems always reports what the user sees. A single listener serves every row and finds the
 * row's index through the checkbox tag. setAllChecked sets every model at once and rebinds the
 * list. When a row is unchecked, the listener clears the fragment's select-all state.
 */
package com.fendaza.gooday.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.fendaza.gooday.R;
import com.fendaza.gooday.dialog.CategoriesFragment;
import com.vellaza.baselib.model.CheckboxModel;

import java.util.List;

/**
 * Checkbox rows of the onboarding preferences; unchecking a row clears the fragment's select-all box.
 */
public class CheckboxAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * May be null; the rows then still work, but nothing outside the adapter is told about
     * unchecks.
     */
    private CategoriesFragment listener;
    private List<CheckboxModel> items;

    /**
     * A null tag means the row is being bound, and that change is skipped; otherwise the tag is
     * the row index into items.
     */
    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            if (compoundButton.getTag() != null) {
                items.get((int) compoundButton.getTag()).setChecked(isChecked);
                // Only unchecking is passed to the fragment, so ticking every row by hand never
                // sets select-all.
                if (!isChecked && listener != null) {
                    listener.setAllChecked(false);
                }
            }
        }
    };

    public CheckboxAdapter(Context context, CategoriesFragment listener, List<CheckboxModel> items) {
        this.listener = listener;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CheckboxViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.edit_profile_category_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        CheckBox checkBox = ((CheckboxViewHolder) viewHolder).checkBox;
        checkBox.setText(items.get(position).getText());
        // The tag is cleared first so setChecked does not write this row's state into the row the
        // holder showed before.
        checkBox.setTag(null);
        checkBox.setOnCheckedChangeListener(checkedListener);
        checkBox.setChecked(items.get(position).isChecked());
        checkBox.setTag(position);
    }

    public List<CheckboxModel> getItems() {
        return items;
    }

    /**
     * notifyDataSetChanged rebinds every visible row. Each bind clears the tag before setChecked,
     * so the rebind does not feed back into the models or into the fragment.
     */
    public void setAllChecked(boolean isChecked) {
        for (CheckboxModel item : items) {
            item.setChecked(isChecked);
        }
        notifyDataSetChanged();
    }

    private class CheckboxViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;

        private CheckboxViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.chkCategory);
        }
    }
}
