/*
 * Holds the views of a number range question row, with separate "from" and "to" inputs and a
 * tappable question image. The AnswerTextWatcher from the caller is kept in answerListener but is
 * not registered on either input in this constructor. The only behaviour set up here is the image
 * tap. It reads the row position from the image's Integer tag and opens a SlideshowFragment
 * showing that question's image.
 */
package com.vellaza.formbuilderlib.viewholder;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vellaza.baselib.model.Prapatra;
import com.vellaza.baselib.ui.SlideshowFragment;
import com.vellaza.formbuilderlib.R;
import com.vellaza.formbuilderlib.listener.AnswerTextWatcher;
import com.vellaza.language.widget.ApplicationTextInputEditText;
import com.vellaza.language.widget.ApplicationTextView;

import java.util.ArrayList;
import java.util.List;

public class NumberRangeViewHolder extends RecyclerView.ViewHolder {

    public LinearLayout imageBelowLayout;
    public ApplicationTextView formNameText;
    public ApplicationTextView questionNumberText;
    public ApplicationTextView maxCharacterText;
    public ApplicationTextInputEditText rangeFromInput;
    public ApplicationTextInputEditText rangeToInput;
    public ImageView questionImageView;
    /**
     * The caller's watcher is stored here unchanged. Any attachment to rangeFromInput or
     * rangeToInput has to be done by the code that binds the holder.
     */
    public AnswerTextWatcher answerListener;
    public ArrayList<Prapatra> prapatras;
    public FragmentManager fragmentManager;
    public Context context;

    public NumberRangeViewHolder(View holder, AnswerTextWatcher answerTextWatcher,
                                 List<Prapatra> listData, FragmentManager fragmentManager, Context context) {
        super(holder);
        // The caller must pass an ArrayList, or this cast throws ClassCastException. The field
        // keeps the caller's list object, so a tap reads the list's current contents.
        this.prapatras = (ArrayList<Prapatra>) listData;
        this.fragmentManager = fragmentManager;
        this.context = context;
        imageBelowLayout = (LinearLayout) holder.findViewById(R.id.llQuestionImageBelow);
        formNameText = (ApplicationTextView) holder.findViewById(R.id.txtFormName);
        questionNumberText = (ApplicationTextView) holder.findViewById(R.id.txtQuestionNumber);
        maxCharacterText = (ApplicationTextView) holder.findViewById(R.id.txtNumberMaxCharacter);
        rangeFromInput = (ApplicationTextInputEditText) holder.findViewById(R.id.edtNumberRangeFrom);
        rangeToInput = (ApplicationTextInputEditText) holder.findViewById(R.id.edtNumberRangeTo);
        questionImageView = (ImageView) holder.findViewById(R.id.imgQuestionImageView);
        answerListener = answerTextWatcher;

        questionImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() != null) {
                    // The tag must be an Integer set during binding. For example, a tag of 1
                    // selects prapatras.get(1), and a tag past the end throws
                    // IndexOutOfBoundsException.
                    int position = (int) v.getTag();
                    Prapatra prapatra = prapatras.get(position);
                    ArrayList<Object> imageURLList = new ArrayList<>();
                    // The list holds only this question's image, so the start position passed
                    // below is always 0.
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
