/*
 * Shows a list of ChoiceOptions as checkable rows, either text-only or with an image, a caption
 * and a checkbox, and treats each option's is_default flag as its checked state. Row clicks and
 * checkbox changes write that flag on the bound option. With a MultiChoiceDialogFragment present,
 * they then tell it whether its select-all box should be checked; without one, they report
 * position and state to an OnChoiceCheckedListener. A Filter narrows the full choices list into
 * filteredChoices by case-insensitive text match, and binding, counting and setAllChecked all work
 * on filteredChoices. Tapping an image opens a SlideshowFragment over the images of the options
 * currently shown.
 */
package com.vellaza.formbuilderlib.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;
import com.vellaza.baselib.model.ChoiceOptions;
import com.vellaza.baselib.ui.SlideshowFragment;
import com.vellaza.formbuilderlib.R2;
import com.vellaza.formbuilderlib.dialog.MultiChoiceDialogFragment;
import com.vellaza.language.widget.ApplicationTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Description This is a RecyclerView Adapter class extended from
 * RecyclerView.Adapter. CheckboxChoiceAdapter has a constructor with
 * MultiChoiceDialogFragment, List<ChoiceOptions>, a boolean value, FragmentManager
 * and Context. There are two types of view in the recycler view.
 */

public class CheckboxChoiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable
{
    /**
     * Dialog kept in step with the rows' checked states. For text rows it may be null, and changes
     * then go to listener instead.
     */
    private MultiChoiceDialogFragment selectionListener;
    /**
     * Full, unfiltered list that the filter always searches. It is never replaced after
     * construction.
     */
    private List<ChoiceOptions> choices = new ArrayList<>();
    private OnChoiceCheckedListener listener;
    /**
     * Reused buffer that is cleared and refilled on each image tap, then handed to the slideshow
     * in its arguments bundle.
     */
    private ArrayList<String> imageUrls = new ArrayList<>();
    /**
     * Fixed for the adapter's lifetime; it picks both the inflated layout and which views the
     * holder looks up.
     */
    boolean withImages;
    private Context context;
    private FragmentManager fragmentManager;
    /**
     * Rows currently shown. It starts as the same list object as choices, so until a filter
     * publishes a new list, flag changes and setAllChecked write straight into the caller's list.
     */
    private List<ChoiceOptions> filteredChoices;

    // constructor for the adapter
    public CheckboxChoiceAdapter(MultiChoiceDialogFragment selectionListener, List<ChoiceOptions> choices, boolean withImages, FragmentManager fragmentManage, Context context)
    {
        this.selectionListener = selectionListener;
        // A List that is not an ArrayList fails this cast with ClassCastException.
        this.choices = (ArrayList<ChoiceOptions>) choices;
        this.withImages = withImages;
        this.context = context;
        fragmentManager = fragmentManage;
        filteredChoices = choices;
    }

    private RecyclerView.ViewHolder inflateViewHolder(LayoutInflater inflater, ViewGroup parent)
    {
        // The holder constructor checks withImages again to decide whether to look up the image,
        // caption and parent views.
        if (withImages)
        {
            // inflates the view and returns the view holder
            return new CheckboxChoiceViewHolder(inflater.inflate(R2.layout.multichoice_with_image_item, parent, false));
        }
        else
        {
            // inflates the view and returns the view holder
            return new CheckboxChoiceViewHolder(inflater.inflate(R2.layout.checkbox_choice_item, parent, false));
        }
    }

    @Override
    public int getItemCount()
    {
        // returns the number of items in the list
        return filteredChoices != null ? filteredChoices.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // returns the view holder
        return inflateViewHolder(LayoutInflater.from(parent.getContext()), parent);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position)
    {
        // binds the data objects with the corresponding views
        final CheckboxChoiceViewHolder viewHolder = (CheckboxChoiceViewHolder) holder;
        // position indexes filteredChoices, not choices. After a search that keeps 2 of 10
        // options, the rows are positions 0 and 1 of the filtered list.
        final ChoiceOptions option = filteredChoices.get(position);
        // The listener is detached before setChecked. A recycled holder still carries the previous
        // row's listener, which closes over the previous option, so setChecked would otherwise
        // write this row's state onto that option and report it.
        viewHolder.checkBox.setOnCheckedChangeListener(null);
        // The tag carries the adapter position, which the handlers read back as pos when reporting
        // to listener.
        viewHolder.checkBox.setTag(position);
        viewHolder.checkedItemLayout.setTag(position);
        viewHolder.checkBox.setChecked(option.isIs_default());
        // condition for setting images
        if (!withImages)
        {
            // sets the text and a click listener for the view holder
            if (!TextUtils.isEmpty(option.getText()))
            {
                viewHolder.nameText.setText(option.getText());
            }
            else
            {
                viewHolder.nameText.setText("");
            }
            // The whole row toggles the option. The checkbox's own changes are handled by the
            // listener attached at the end of this method.
            viewHolder.checkedItemLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    int pos = (int) v.getTag();
                    if (option.isIs_default())
                    {
                        option.setIs_default(false);
                    }
                    else
                    {
                        option.setIs_default(true);
                    }
                    if (selectionListener != null)
                    {
                        // Select-all is checked only when this click checked the option and the
                        // dialog finds every shown option is default. Unchecking an option always
                        // clears select-all.
                        if(option.isIs_default() && selectionListener.isAllDefault((ArrayList<ChoiceOptions>) filteredChoices)){
                            selectionListener.setSelectAllCheckedSilently(true);
                        }
                        else{
                            selectionListener.setSelectAllCheckedSilently(false);
                        }
                    }
                    else
                    {
                        // The plain listener hears about the change only when no dialog was
                        // supplied.
                        if (listener != null)
                        {
                            listener.onChoiceChecked(pos, option.isIs_default());
                        }
                    }
                    // The rebind redraws the checkbox from the flipped flag. Because the bind
                    // detaches the change listener before setChecked, this refresh does not report
                    // the change a second time.
                    notifyItemChanged(position);
                }
            });
        }
        else
        {
            // sets the images for the corresponding text details
            viewHolder.parentLayout.setTag(position);
            // The checkbox's own text is cleared so the option text appears only in captionText in
            // the image layout.
            viewHolder.checkBox.setText("");
            if (!TextUtils.isEmpty(option.getText()))
            {
                viewHolder.captionText.setText(option.getText());
            }
            else
            {
                viewHolder.captionText.setText("");
            }
            // Loads the option's image fitted and centred. ic_default_product_image is shown both
            // while loading and if the load fails.
            Picasso.with(context).load(option.getImage()).noFade().fit().centerInside().error(R2.drawable.ic_default_product_image).placeholder(R2.drawable.ic_default_product_image).into(((CheckboxChoiceViewHolder) holder).image);
            viewHolder.parentLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    int pos = (int) v.getTag();
                    if (option.isIs_default())
                    {
                        option.setIs_default(false);
                    }
                    else
                    {
                        option.setIs_default(true);
                    }
                    // In the image layout, the all-selected check is made over choices, the full
                    // list, rather than over the shown rows.
                    if(option.isIs_default() && selectionListener.isAllDefault((ArrayList<ChoiceOptions>) choices)){
                        selectionListener.setSelectAllCheckedSilently(true);
                    }
                    else{
                        selectionListener.setSelectAllCheckedSilently(false);
                    }
                    notifyItemChanged(position);
                }
            });

            viewHolder.image.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // With no rows shown, nothing opens. URLs are collected in display order, so
                    // the position sent indexes the tapped item. Tapping the third shown row sends
                    // position 2 together with the shown rows' images.
                    if (filteredChoices.size() > 0)
                    {
                        imageUrls.clear();
                        for (ChoiceOptions choice : filteredChoices)
                        {
                            imageUrls.add(choice.getImage());
                        }
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("imageUrlList", imageUrls);
                        bundle.putInt("position", position);
                        FragmentTransaction ft = fragmentManager.beginTransaction();
                        SlideshowFragment slideshowFragment = SlideshowFragment.newInstance(context);
                        slideshowFragment.setArguments(bundle);
                        slideshowFragment.show(ft, "slideshow");
                    }
                }
            });
        }

        // This listener is attached only after setChecked, so the programmatic check done during
        // binding is never reported.
        viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (buttonView.getTag() != null)
                {
                    int pos = (int) buttonView.getTag();
                    // sets a click listener for the check box
                    option.setIs_default(isChecked);
                    if (selectionListener != null)
                    {
                        if(isChecked && selectionListener.isAllDefault((ArrayList<ChoiceOptions>) filteredChoices)){
                            selectionListener.setSelectAllCheckedSilently(true);
                        }
                        else{
                            selectionListener.setSelectAllCheckedSilently(false);
                        }
                    }
                    else
                    {
                        if (listener != null)
                        {
                            listener.onChoiceChecked(pos, isChecked);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView)
    {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /*
    This is a view holder class
    The image related views are bound only when the adapter shows images
     */
    public class CheckboxChoiceViewHolder extends RecyclerView.ViewHolder
    {
        ApplicationTextView nameText, captionText;
        CheckBox checkBox;
        ImageView image;
        LinearLayout parentLayout, checkedItemLayout;

        public CheckboxChoiceViewHolder(View itemView)
        {
            super(itemView);
            // These three views are looked up in both layouts.
            checkBox = (CheckBox) itemView.findViewById(R2.id.chChoices);
            checkedItemLayout = (LinearLayout) itemView.findViewById(R2.id.llCheckedItem);
            nameText = (ApplicationTextView) itemView.findViewById(R2.id.txtCheckBoxName);
            // Image-layout views are only looked up here. In the text layout they stay null, so
            // binding code must touch them only when withImages is true.
            if (withImages)
            {
                parentLayout = (LinearLayout) itemView.findViewById(R2.id.llParentItem);
                image = (ImageView) itemView.findViewById(R2.id.imgCheckbox);
                captionText = (ApplicationTextView) itemView.findViewById(R2.id.txtCheckbox);
            }
        }
    }

    // sets the listener for the selected choices
    public void setChoiceListener(OnChoiceCheckedListener listener)
    {
        this.listener = listener;
    }

    /*
        This is a interface class of the adapter
         */
    public interface OnChoiceCheckedListener
    {
        public void onChoiceChecked(int position, boolean isSelected);
    }

    /**
     * Only the shown options change, and each row is refreshed. If a search shows 3 of 8 options,
     * setAllChecked(true) marks those 3 and leaves the hidden 5 as they were.
     */
    public void setAllChecked(boolean status)
    {
        for(int i=0; i < filteredChoices.size(); i++){
            filteredChoices.get(i).setIs_default(status);
            notifyItemChanged(i);
        }
    }

    /**
     * Returns the shown list, which after a non-empty search is a subset of choices.
     */
    public List<ChoiceOptions> getChoices()
    {
        return filteredChoices;
    }


    /*
        Below is a search feature added methods
        This determines the behaviour of the search for the question dialog
     */

    // This method returns a filter object
    @Override
    public Filter getFilter()
    {
        // Android's Filter runs performFiltering on a worker thread and publishResults on the main
        // thread.
        return new Filter()
        {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence)
            {
                String charString = charSequence.toString();
                List<ChoiceOptions> result;
                // conditional for checking if the search string is empty or not
                if (charString.isEmpty())
                {
                    // An empty query restores the full list object itself, not a copy.
                    result = choices;
                }
                else
                {
                    // iterates through the complete list preparing the filtered list with the filtered values
                    List<ChoiceOptions> filteredList = new ArrayList<>();
                    for (ChoiceOptions choiceOptions : choices)
                    {
                        // name match condition. this might differ depending on what you choice to search as.
                        // options without text are skipped
                        if (choiceOptions.getText() != null && choiceOptions.getText().toLowerCase().contains(charString.toLowerCase()))
                        {
                            filteredList.add(choiceOptions);
                        }
                    }

                    // The list is handed to publishResults, which assigns the field on the main
                    // thread.
                    result = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults)
            {
                // passes values to the filtered list which displays the filtered results.
                filteredChoices = (ArrayList<ChoiceOptions>) filterResults.values;
                // The whole list is refreshed because the set of rows, not just their content, has
                // changed.
                notifyDataSetChanged();
            }
        };
    }
}
