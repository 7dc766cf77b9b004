/*
 * Holds the views of one multiple-choice question row in a RecyclerView and sets up its two tap
 * actions. The binding code is expected to fill the public views and to put the row position on
 * the select button and on the question image as an Integer tag. Both click handlers read that tag
 * to find the question in the shared question list. Tapping select opens a
 * MultiChoiceDialogFragment with the whole list, the position and the question text. Tapping the
 * image opens a SlideshowFragment that shows only that question's image.
 */
package com.vellaza.formbuilderlib.viewholder;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.vellaza.baselib.model.Prapatra;
import com.vellaza.baselib.util.DrawableFactory;
import com.vellaza.baselib.ui.SlideshowFragment;
import com.vellaza.formbuilderlib.R;
import com.vellaza.formbuilderlib.dialog.MultiChoiceDialogFragment;
import com.vellaza.language.widget.ApplicationButton;
import com.vellaza.language.widget.ApplicationTextView;

import java.util.ArrayList;
import java.util.List;

public class MultiChoiceViewHolder extends RecyclerView.ViewHolder {

    /**
     * This is the same list object the caller passed in, not a copy, so a click reads whatever the
     * list holds at the moment of the tap.
     */
    private ArrayList<Prapatra> prapatras;
    private FragmentManager fragmentManager;
    private Context context;

    public RelativeLayout imageBelowLayout;
    public ApplicationTextView questionNumberText;
    public ApplicationTextView formNameText;
    public ApplicationTextView selectedOptionText;
    public ApplicationTextView showSelectedText;
    public ImageView questionImageView;
    public ApplicationButton selectButton;
    public RecyclerView choicesList;

    public MultiChoiceViewHolder(View holder, List<Prapatra> listData,
                                 FragmentManager fragmentManager, Context context) {
        super(holder);
        this.context = context;
        this.fragmentManager = fragmentManager;
        // The caller must pass an ArrayList, because this cast throws ClassCastException for any
        // other List type. The list is later put into a Bundle as a Serializable.
        prapatras = (ArrayList<Prapatra>) listData;
        imageBelowLayout = (RelativeLayout) holder.findViewById(R.id.rlQuestionImageBelow);

        questionNumberText = (ApplicationTextView) holder.findViewById(R.id.txtQuestionNumber);
        formNameText = (ApplicationTextView) holder.findViewById(R.id.txtFormName);
        selectedOptionText = (ApplicationTextView) holder.findViewById(R.id.txtSelectedOption);
        showSelectedText = (ApplicationTextView) holder.findViewById(R.id.txtShowSelected);
        questionImageView = (ImageView) holder.findViewById(R.id.imgQuestionImageView);
        selectButton = (ApplicationButton) holder.findViewById(R.id.btnSelect);
        choicesList = (RecyclerView) holder.findViewById(R.id.rvMultiChoice);

        // The rounded state background is built from the primary colour when the holder is
        // created, so each holder builds it only once however often it is rebound.
        StateListDrawable stateListDrawable = DrawableFactory.createRoundedStateDrawable(context.getResources().getColor(R.color.primary_color_one));
        selectButton.setBackground(stateListDrawable);

        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null tag means the row has not been given a position yet, so the tap does
                // nothing. Here v is selectButton, so the tag read below is the same one checked
                // here.
                if (v.getTag() != null) {
                    MultiChoiceDialogFragment multiChoiceDialogFragment = new MultiChoiceDialogFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("FORM_LIST", prapatras);
                    bundle.putInt("POSITION", (Integer) selectButton.getTag());
                    // With tag 2, the dialog title is the question text of prapatras.get(2). A tag
                    // at or beyond the list size throws IndexOutOfBoundsException.
                    bundle.putString("TITLE", prapatras.get((Integer) selectButton.getTag()).getQuestion());
                    multiChoiceDialogFragment.setArguments(bundle);
                    multiChoiceDialogFragment.show(fragmentManager, "Dialog Fragment");
                }
            }
        });

        questionImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() != null) {
                    // The tag must hold an Integer, because unboxing a tag of another type throws
                    // ClassCastException.
                    int position = (int) v.getTag();
                    Prapatra prapatra = prapatras.get(position);
                    ArrayList<Object> imageURLList = new ArrayList<>();
                    // The slideshow gets a one-element list, so its start position is always 0.
                    // For example, tag 4 shows only the image of the fifth question.
                    imageURLList.add(prapatra.getQuestion_image());
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("imageUrlList", imageURLList);
                    bundle.putInt("position", 0);
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    SlideshowFragment slideshowFragment = SlideshowFragment.newInstance(context);
                    slideshowFragment.setArguments(bundle);
                    slideshowFragment.show(transaction, "slideshow");
                }
            }
        });


    }
}
