/*
 * Holds the views of a form list row with a progress bar, form name, question number, address text
 * and question image. The constructor only finds these views by id and makes a tap on the question
 * image open a slideshow. That slideshow shows the image of the question at the position stored in
 * the image's tag. Unlike the other row holders, no button is styled here.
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
import android.widget.ProgressBar;

import com.vellaza.baselib.model.Prapatra;
import com.vellaza.baselib.ui.SlideshowFragment;
import com.vellaza.formbuilderlib.R2;
import com.vellaza.language.widget.ApplicationTextView;

import java.util.ArrayList;
import java.util.List;

public class FooterViewHolder extends RecyclerView.ViewHolder {

    public LinearLayout imageBelowLayout;
    public ApplicationTextView formNameText;
    public ApplicationTextView questionNumberText;
    public ApplicationTextView addressText;
    public ImageView questionImageView;
    public ProgressBar progressBar;

    public Context context;
    public FragmentManager fragmentManager;
    public ArrayList<Prapatra> prapatras;

    public FooterViewHolder(View itemView, List<Prapatra> prapatras,
                            FragmentManager fragmentManager, Context context) {
        super(itemView);
        this.context = context;
        // The cast requires the caller to pass an ArrayList; any other List type throws
        // ClassCastException here.
        this.prapatras = (ArrayList<Prapatra>) prapatras;
        this.fragmentManager = fragmentManager;
        progressBar = (ProgressBar) itemView.findViewById(R2.id.pbFooter);
        imageBelowLayout = (LinearLayout) itemView.findViewById(R2.id.llQuestionImageBelow);
        questionNumberText = (ApplicationTextView) itemView.findViewById(R2.id.txtQuestionNumber);
        formNameText = (ApplicationTextView) itemView.findViewById(R2.id.txtFormName);
        addressText = (ApplicationTextView) itemView.findViewById(R2.id.txtAddress);
        questionImageView = (ImageView) itemView.findViewById(R2.id.imgQuestionImageView);

        questionImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag must hold the row's position as an Integer; untagged images ignore the
                // tap. The position indexes prapatras as it is when tapped.
                if (v.getTag() != null) {
                    int position = (int) v.getTag();
                    Prapatra prapatra = FooterViewHolder.this.prapatras.get(position);
                    ArrayList<String> imageUrlList = new ArrayList<>();
                    // The list holds just this question's image, and position 0 opens the
                    // slideshow on it.
                    imageUrlList.add(prapatra.getQuestion_image());
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("imageUrlList", imageUrlList);
                    bundle.putInt("position", 0);

                    FragmentTransaction ft = FooterViewHolder.this.fragmentManager.beginTransaction();
                    SlideshowFragment slideshowFragment = SlideshowFragment.
                            newInstance(FooterViewHolder.this.context);
                    slideshowFragment.setArguments(bundle);
                    slideshowFragment.show(ft, "slideshow");
                }
            }
        });
    }
}
