/*
 * Holds the views of a time question row. It has a rounded button that asks the host activity to
 * show a time picker, a text view for the chosen time, and a question image that opens full-size
 * in a slideshow dialog. Both handlers take the row's position from the clicked view's tag and
 * ignore taps while it is unset. The picker is shown by the NewFormRenderActivity that must be the
 * holder's context.
 */
package com.vellaza.formbuilderlib.viewholder;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vellaza.baselib.model.Prapatra;
import com.vellaza.baselib.ui.SlideshowFragment;
import com.vellaza.baselib.util.DrawableFactory;
import com.vellaza.formbuilderlib.R;
import com.vellaza.formbuilderlib.activity.NewFormRenderActivity;
import com.vellaza.language.widget.ApplicationTextView;

import java.util.ArrayList;
import java.util.List;

public class TimeSelectHolder extends RecyclerView.ViewHolder {

    public Context context;
    public ApplicationTextView questionNumberView, formNameView;
    public ImageView imageView;
    public LinearLayout imageBelowLayout;
    public ApplicationTextView selectedTimeView;
    public Button timeButton;
    public FragmentManager fragmentManager;
    public ArrayList<Prapatra> questions;

    public TimeSelectHolder(View itemView, List<Prapatra> prapatras, FragmentManager
            fragmentManager, Context context) {
        super(itemView);
        this.context = context;
        // The list is kept by reference, and the cast requires callers to pass an ArrayList.
        this.questions = (ArrayList<Prapatra>) prapatras;
        this.fragmentManager = fragmentManager;

        imageBelowLayout = (LinearLayout) itemView.findViewById(R.id.llQuestionImageBelow);
        formNameView = (ApplicationTextView) itemView.findViewById(R.id.txtFormName);
        questionNumberView = (ApplicationTextView) itemView.findViewById(R.id.txtQuestionNumber);
        timeButton = (Button) itemView.findViewById(R.id.btnSelectTime);
        imageView = (ImageView) itemView.findViewById(R.id.imgQuestionImageView);

        // The rounded state drawable is built from the primary colour, read with the theme-less
        // Resources.getColor.
        StateListDrawable stateListDrawable = DrawableFactory.createRoundedStateDrawable(context
                .getResources().getColor(R.color.primary_color_one));

        timeButton.setBackground(stateListDrawable);

        selectedTimeView = (ApplicationTextView) itemView.findViewById(R.id.txtSelectedTime);

        timeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The tapped button and its row position are handed to the activity. The holder
                // does not store the picked time itself, so anything shown in selectedTimeView is
                // set elsewhere.
                if (view.getTag() != null) {
                    int position = (int) view.getTag();
                    ((NewFormRenderActivity) context).showTimePicker(view, position);
                }

            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (view.getTag() != null) {
                    int position = (int) view.getTag();

                    // The tag must be an Integer index into the question list given to the
                    // constructor.
                    Prapatra prapatra = questions.get(position);
                    ArrayList<String> imageUrlList = new ArrayList<>();
                    imageUrlList.add(prapatra.getQuestion_image());

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("imageUrlList", imageUrlList);
                    // The list holds only one URL, so the slideshow opens at index 0.
                    bundle.putInt("position", 0);

                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                    SlideshowFragment slideshowFragment = SlideshowFragment.newInstance(context);
                    slideshowFragment.setArguments(bundle);
                    slideshowFragment.show(fragmentTransaction, "slideshow");

                }

            }
        });


    }
}
