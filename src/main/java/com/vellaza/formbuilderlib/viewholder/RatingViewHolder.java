/*
 * Holds the views of a star rating question row. The RatingBar is looked up here but gets no
 * listener, so setting and reading the rating is done by the code that binds the holder. The only
 * behaviour set up here is the question image tap. It reads the row position from the image's
 * Integer tag and opens a SlideshowFragment with just that question's image.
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
import android.widget.RatingBar;

import com.vellaza.baselib.model.Prapatra;
import com.vellaza.baselib.ui.SlideshowFragment;
import com.vellaza.formbuilderlib.R;
import com.vellaza.language.widget.ApplicationTextView;

import java.util.ArrayList;
import java.util.List;

public class RatingViewHolder extends RecyclerView.ViewHolder {

    public RatingBar ratingBar;
    public LinearLayout imageBelowLayout;
    public ApplicationTextView formNameText;
    public ApplicationTextView questionNumberText;
    public ImageView questionImageView;
    public ArrayList<Prapatra> prapatras;
    public FragmentManager fragmentManager;
    public Context context;

    public RatingViewHolder(View holder, List<Prapatra> listData, FragmentManager fragmentManager, Context context) {
        super(holder);
        // The caller must pass an ArrayList, or this cast throws ClassCastException. The field
        // keeps the caller's list object, so a tap reads the list's current contents.
        this.prapatras = (ArrayList<Prapatra>) listData;
        this.fragmentManager = fragmentManager;
        this.context = context;
        ratingBar = (RatingBar) holder.findViewById(R.id.rbRatingBar);
        imageBelowLayout = (LinearLayout) holder.findViewById(R.id.llQuestionImageBelow);
        formNameText = (ApplicationTextView) holder.findViewById(R.id.txtFormName);
        questionNumberText = (ApplicationTextView) holder.findViewById(R.id.txtQuestionNumber);
        // After super(holder), itemView is the same View as holder, so this lookup searches the
        // same layout.
        questionImageView = (ImageView) itemView.findViewById(R.id.imgQuestionImageView);
        questionImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null tag means the row has no position yet, so the tap is ignored. A tag of 2
                // shows the image of prapatras.get(2).
                if (v.getTag() != null) {
                    int position = (int) v.getTag();
                    Prapatra prapatra = prapatras.get(position);
                    ArrayList<Object> imageURLList = new ArrayList<>();
                    // The list holds only one image, so the slideshow start position is always 0.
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
