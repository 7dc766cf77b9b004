/*
 * Holds the views of the form's welcome row, namely its welcome text, question number, form name
 * and question image, and opens that image full-size in a slideshow dialog when it is tapped. The
 * handler reads the row's position from the image view's tag, looks up the question in the list
 * given to the constructor, and hands its single image URL to the slideshow.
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

public class WelcomeHolder extends RecyclerView.ViewHolder {

    public LinearLayout typeLayout;
    public LinearLayout imageBelowLayout;

    public ApplicationTextView questionNumberView, formNameView,welcomeTextView;
    public ImageView imageView;
    public FragmentManager fragmentManager;
    public Context context;
    public ArrayList<Prapatra> questions;

    public WelcomeHolder(View itemView, List<Prapatra> prapatras, FragmentManager
            fragmentManager, Context context) {
        super(itemView);
        // The list is kept by reference, not copied, and the cast requires callers to pass an
        // ArrayList.
        this.questions = (ArrayList<Prapatra>) prapatras;
        this.fragmentManager = fragmentManager;
        this.context = context;

        typeLayout = (LinearLayout) itemView.findViewById(R.id.llTextType);
        imageBelowLayout = (LinearLayout) itemView.findViewById(R.id.llQuestionImageBelow);
        questionNumberView = (ApplicationTextView) itemView.findViewById(R.id.txtQuestionNumber);
        formNameView = (ApplicationTextView) itemView.findViewById(R.id.txtFormName);
        welcomeTextView = (ApplicationTextView) itemView.findViewById(R.id.txtWelcomeText);
        imageView = (ImageView) itemView.findViewById(R.id.imgQuestionImageView);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Taps do nothing until a position has been stored as the image view's tag. The
                // tag must be an Integer that indexes the question list.
                if (view.getTag() != null) {
                    int position = (int) view.getTag();

                    Prapatra prapatra = questions.get(position);
                    ArrayList<String> imageUrlList = new ArrayList<>();
                    imageUrlList.add(prapatra.getQuestion_image());

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("imageUrlList", imageUrlList);
                    // The list holds only one URL, so the slideshow opens at index 0.
                    bundle.putInt("position", 0);

                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                    // The dialog is shown through a new transaction from the FragmentManager
                    // passed in, under the tag "slideshow".
                    SlideshowFragment slideshowFragment = SlideshowFragment.newInstance(context);
                    slideshowFragment.setArguments(bundle);
                    slideshowFragment.show(fragmentTransaction, "slideshow");

                }

            }
        });
    }
}
