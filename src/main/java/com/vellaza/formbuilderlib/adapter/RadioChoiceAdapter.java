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
import com.vellaza.formbuilderlib.dialog.SingleChoiceDialogFragment;
import com.vellaza.language.widget.ApplicationTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Description This is a RecyclerView Adapter class extended from
 * RecyclerView.Adapter. RadioChoiceAdapter has a constructor with
 * SingleChoiceDialogFragment, List<ChoiceOptions>, a boolean value, FragmentManager
 * and Context. There are two types of view in the recycler view.
 */
public class RadioChoiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements Filterable {
    private SingleChoiceDialogFragment selectionListener;
    private List<ChoiceOptions> choices = new ArrayList<>();
    private OnChoiceSelectedListener listener;
    private ArrayList<String> imageUrls = new ArrayList<>();
    private boolean withImages;
    private Context context;
    private FragmentManager fragmentManager;
    private List<ChoiceOptions> filteredChoices;

    // constructor for the adapter
    public RadioChoiceAdapter(SingleChoiceDialogFragment selectionListener,
                              List<ChoiceOptions> choices, boolean withImages, FragmentManager fragmentManager, Context context)
    {
        this.selectionListener = selectionListener;
        // Shares the caller's list without copying it, so selection changes are written straight
        // into the caller's options.
        this.choices = choices;
        this.withImages = withImages;
        this.context = context;
        this.fragmentManager = fragmentManager;
        filteredChoices = choices;
    }

    // method to inflate the layout specific to the view holder
    private RecyclerView.ViewHolder inflateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        if (withImages) {
            return new RadioChoiceViewHolder(
                    inflater.inflate(R2.layout.single_choice_with_image_item, parent, false));
        } else {
            return new RadioChoiceViewHolder(
                    inflater.inflate(R2.layout.radio_text_choice_item, parent, false));
        }
    }

    @Override
    public int getItemCount() {
        // returns number of items
        return filteredChoices != null ? filteredChoices.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(LayoutInflater.from(parent.getContext()), parent);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final RadioChoiceViewHolder mySingleViewHolder = (RadioChoiceViewHolder) holder;
        final ChoiceOptions choiceOption = filteredChoices.get(position);
        mySingleViewHolder.checkBox.setOnCheckedChangeListener(null);
        // Tags hold the option id, not the position, so selection stays correct when a search
        // reorders or hides rows.
        mySingleViewHolder.checkBox.setTag(choiceOption.getId());
        mySingleViewHolder.checkedItemLayout.setTag(choiceOption.getId());
        // Setting the checked state while the listener is detached keeps the bind from being
        // reported as a user selection.
        mySingleViewHolder.checkBox.setChecked(choiceOption.isIs_default());
        // condition for binding the view holder with images
        if (!withImages) {
            // condition to bind the data with text
            if (!TextUtils.isEmpty(choiceOption.getText())) {
                mySingleViewHolder.nameText.setText(choiceOption.getText());
            }
            else
            {
                mySingleViewHolder.nameText.setText("");
            }
            // setting a click listener for the check layout
            mySingleViewHolder.checkedItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() != null) {
                        // The tag is cast to String, so option ids must be Strings.
                        String id = (String) v.getTag();
                        // the dialog is notified first, else the listener if one is set
                        if (selectionListener != null) {
                            // The dialog decides which option becomes default; this adapter does
                            // not flip flags itself.
                            selectionListener.selectDefaultOption(id);
                        } else {
                            if (listener != null) {
                                listener.onChoiceSelected(id);
                            }
                        }
                    }
                }
            });
        }
        else
        {
            mySingleViewHolder.parentLayout.setTag(choiceOption.getId());
            mySingleViewHolder.checkBox.setText("");
            if (!TextUtils.isEmpty(choiceOption.getText()))
            {
                mySingleViewHolder.captionText.setText(choiceOption.getText());
            }
            else
            {
                mySingleViewHolder.captionText.setText("");

            }
            Picasso.with(context).load(choiceOption.getImage()).noFade().fit().centerInside().error(R2.drawable.ic_default_product_image).placeholder(R2.drawable.ic_default_product_image).into(mySingleViewHolder.image);
            mySingleViewHolder.parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() != null) {
                        String id = (String) v.getTag();
                        // In the image layout, the dialog is assumed to be present; the external
                        // listener is never used here.
                        selectionListener.selectDefaultOption(id);
                    }
                }
            });

            // The image needs a tag because the click handler returns early when it is null.
            mySingleViewHolder.image.setTag(choiceOption.getId());
            mySingleViewHolder.image.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (v.getTag() != null)
                    {
                        imageUrls.clear();
                        if (filteredChoices.size() > 0)
                        {
                            for (ChoiceOptions choices : filteredChoices)
                            {
                                imageUrls.add(choices.getImage());
                            }
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("imageUrlList", imageUrls);
                            // The start index is the bind-time position in the filtered list,
                            // matching the order of the URL list built above.
                            bundle.putInt("position", position);
                            FragmentTransaction ft = fragmentManager.beginTransaction();
                            SlideshowFragment slideshowFragment = SlideshowFragment.newInstance(context);
                            slideshowFragment.setArguments(bundle);
                            slideshowFragment.show(ft, "slideshow");
                        }
                    }

                }
            });

        }
        // setting a checked change listener for the check boxes
        mySingleViewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (buttonView.getTag() != null) {
                    String id = (String) buttonView.getTag();
                    // the dialog is notified first, else the listener if one is set
                    if (selectionListener != null) {
                        // Fires on both check and uncheck, so unchecking the current choice also
                        // asks the dialog to select that id.
                        selectionListener.selectDefaultOption(id);
                    } else {
                        if (listener != null) {
                            listener.onChoiceSelected(id);
                        }
                    }
                }
            }
        });

    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    // method to set a OnChoiceSelected
    public void setListener(OnChoiceSelectedListener singleChoiceListener) {
        listener = singleChoiceListener;
    }

    public List<ChoiceOptions> getChoices() {
        // Returns the full list even while a search filter is active, unlike the checkbox adapter.
        return choices;
    }

    // a view holder class with two different view layouts
    public class RadioChoiceViewHolder extends RecyclerView.ViewHolder {
        ApplicationTextView nameText, captionText;
        CheckBox checkBox;
        LinearLayout parentLayout, checkedItemLayout;
        ImageView image;

        // constructor for the view holder
        public RadioChoiceViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R2.id.chChoices);
            checkedItemLayout = (LinearLayout) itemView.findViewById(R2.id.llCheckedItem);
            nameText = (ApplicationTextView) itemView.findViewById(R2.id.txtCheckBoxName);
            // Image views are bound only for the image layout and stay null otherwise.
            if (withImages) {
                parentLayout = (LinearLayout) itemView.findViewById(R2.id.llParentItem);
                image = (ImageView) itemView.findViewById(R2.id.imgCheckbox);
                captionText = (ApplicationTextView) itemView.findViewById(R2.id.txtCheckbox);
            }
        }
    }

    /*
        This is a interface class of the adapter
     */
    public interface OnChoiceSelectedListener {
        void onChoiceSelected(String id);
    }
    /*
        Below is a search feature added methods
        This determines the behaviour of the search for the question dialog
     */
    //This method returns a filter object
    @Override
    public Filter getFilter()
    {
        return new Filter()
        {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence)
            {
                //get the string to be search from the list and store it in a String variable.
                String charString = charSequence.toString();
                List<ChoiceOptions> result;
                // conditional for checking if the search string is empty or not
                if (charString.isEmpty())
                {
                    result = choices;
                }
                else
                {
                    //iterates through the complete list preparing the filtered list with the filtered values
                    List<ChoiceOptions> filteredList = new ArrayList<>();
                    // Case-insensitive substring match on the option text; options with null text
                    // never match.
                    for (ChoiceOptions choiceOptions : choices)
                    {
                        // name match condition. this might differ depending on what you choice to search as.
                        // options without text are skipped
                        if (choiceOptions.getText() != null && choiceOptions.getText().toLowerCase().contains(charString.toLowerCase()))
                        {
                            filteredList.add(choiceOptions);
                        }
                    }

                    // The list is built on the filter's worker thread; publishResults sets the
                    // field on the main thread.
                    result = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults)
            {
                //passes values to the filtered list which displays the filtered results.
                filteredChoices = (ArrayList<ChoiceOptions>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

}
