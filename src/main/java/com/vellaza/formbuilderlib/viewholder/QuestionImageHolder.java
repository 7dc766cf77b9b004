/*
 * Holds the views of one list row that shows a question image and opens that image full-size in a
 * slideshow dialog when it is tapped. The constructor looks up the row's child views once and
 * attaches the tap handler. Later, the handler reads the row's position from the image view's tag,
 * takes that entry from the shared question list and passes its single image URL to the slideshow.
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
import com.vellaza.language.widget.ApplicationTextView;

import java.util.ArrayList;
import java.util.List;

public class QuestionImageHolder extends RecyclerView.ViewHolder {

    public ImageView imageView;
    public LinearLayout imageBelowLayout;
    public Context context;
    public ArrayList<Prapatra> questions;
    public ApplicationTextView questionNumberView;
    public ApplicationTextView formNameView;
    public FragmentManager fragmentManager;

    public QuestionImageHolder(View itemView, List<Prapatra> prapatras, FragmentManager fragmentManager,
                               Context context) {
        super(itemView);
        this.context = context;
        // The caller's list is kept by reference, so the handler sees any later changes to it. The
        // cast requires the list passed in to be an ArrayList.
        this.questions = (ArrayList<Prapatra>) prapatras;
        this.fragmentManager = fragmentManager;

        imageBelowLayout = (LinearLayout) itemView.findViewById(R.id.llQuestionImageBelow);
        formNameView = (ApplicationTextView) itemView.findViewById(R.id.txtFormName);
        questionNumberView = (ApplicationTextView) itemView.findViewById(R.id.txtQuestionNumber);
        imageView = (ImageView) itemView.findViewById(R.id.imgQuestionImageView);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Taps are ignored until a position has been stored as the image view's tag. The
                // tag is unboxed as an Integer and must be a valid index into the question list.
                if (view.getTag() != null) {
                    int position = (int) view.getTag();

                    Prapatra prapatra = questions.get(position);
                    ArrayList<String> imageUrlList = new ArrayList<>();
                    imageUrlList.add(prapatra.getQuestion_image());

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("imageUrlList", imageUrlList);
                    // The list holds only one URL, so the slideshow opens at index 0.
                    bundle.putInt("position", 0);

                    // Each tap begins a new transaction on the FragmentManager given to the
                    // constructor, and the dialog is shown under the tag "slideshow".
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                    SlideshowFragment slideshowFragment = SlideshowFragment.newInstance(context);
                    slideshowFragment.setArguments(bundle);
                    slideshowFragment.show(fragmentTransaction, "slideshow");

                }
            }
        });

    }
}
