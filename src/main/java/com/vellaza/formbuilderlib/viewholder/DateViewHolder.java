/*
 * Holds the views of one date question row in a form list and wires its clicks. The constructor
 * finds the row's views by id and gives the select-date button a rounded background in the primary
 * color. It also sets click handlers that read the row's list position from the clicked view's
 * tag. The button asks the hosting NewFormRenderActivity for a date picker, and the question image
 * opens a slideshow of that question's image. The list and fragment manager are kept only for the
 * image handler.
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
import com.vellaza.formbuilderlib.R2;
import com.vellaza.formbuilderlib.activity.NewFormRenderActivity;
import com.vellaza.language.widget.ApplicationTextView;

import java.util.ArrayList;
import java.util.List;

public class DateViewHolder extends RecyclerView.ViewHolder {

    public ApplicationTextView formNameText;
    public ApplicationTextView questionNumberText;
    public Button selectDateButton;
    public LinearLayout imageBelowLayout;
    public ImageView questionImageView;
    public ApplicationTextView selectedDateText;

    public Context context;
    public FragmentManager fragmentManager;
    public ArrayList<Prapatra> prapatras;

    public DateViewHolder(View itemView, List<Prapatra> prapatras,
                          FragmentManager fragmentManager, Context context) {
        super(itemView);
        this.context = context;
        // The cast requires the caller to pass an ArrayList; any other List type throws
        // ClassCastException here.
        this.prapatras = (ArrayList<Prapatra>) prapatras;
        this.fragmentManager = fragmentManager;
        imageBelowLayout = (LinearLayout) itemView.findViewById(R2.id.llQuestionImageBelow);
        formNameText = (ApplicationTextView) itemView.findViewById(R2.id.txtFormName);
        questionNumberText = (ApplicationTextView) itemView.findViewById(R2.id.txtQuestionNumber);
        selectDateButton = (Button) itemView.findViewById(R2.id.btnSelectDate);
        questionImageView = (ImageView) itemView.findViewById(R2.id.imgQuestionImageView);
        // getColor turns the primary color resource into an ARGB int before the state drawable is
        // built from it.
        StateListDrawable roundedDrawable = DrawableFactory.createRoundedStateDrawable(context.getResources().getColor(R2.color.primary_color_one));
        selectDateButton.setBackground(roundedDrawable);
        selectedDateText = (ApplicationTextView) itemView.findViewById(R2.id.txtSelectedDate);

        questionImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        selectDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is unboxed with no null check, so the button's tag must already hold the
                // row position as an Integer. The context must also be a NewFormRenderActivity for
                // the cast below.
                int position = (int) v.getTag();
                ((NewFormRenderActivity) DateViewHolder.this.context).showDatePicker(v, position);
            }
        });

        questionImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no tag the click does nothing; otherwise the position indexes prapatras as
                // it stands at the moment of the tap.
                if (v.getTag() != null) {
                    int position = (int) v.getTag();
                    Prapatra prapatra = DateViewHolder.this.prapatras.get(position);
                    ArrayList<String> imageUrlList = new ArrayList<>();
                    // A one-entry list opened at position 0, so the slideshow starts on this
                    // question's only image.
                    imageUrlList.add(prapatra.getQuestion_image());
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("imageUrlList", imageUrlList);
                    bundle.putInt("position", 0);

                    FragmentTransaction ft = DateViewHolder.this.fragmentManager.beginTransaction();
                    SlideshowFragment slideshowFragment = SlideshowFragment.
                            newInstance(DateViewHolder.this.context);
                    slideshowFragment.setArguments(bundle);
                    slideshowFragment.show(ft, "slideshow");
                }
            }
        });
    }
}
