/*
 * Holds the views of a video-upload question row. These are an upload button with a rounded
 * background, a layout for the state before upload, and layouts for the state after upload that
 * show the video's name, icon and a cancel image. Only the question image gets a tap handler here.
 * It reads the row's position from its tag, takes that question's image URL and shows it in a
 * slideshow dialog. Every other view is exposed as a public field for the code that binds the row.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellaza.baselib.model.Prapatra;
import com.vellaza.baselib.ui.SlideshowFragment;
import com.vellaza.baselib.util.DrawableFactory;
import com.vellaza.formbuilderlib.R;
import com.vellaza.language.widget.ApplicationTextView;

import java.util.ArrayList;
import java.util.List;

public class VideoUploadHolder extends RecyclerView.ViewHolder {

    public ImageView imageView, cancelView, videoIconView, uploadedVideoIconView;
    public LinearLayout imageBelowLayout, uploadLayout, uploadedLayout;
    public RelativeLayout uploadedRelativeLayout;
    public Context context;
    public ArrayList<Prapatra> questions;
    public ApplicationTextView questionNumberView;
    public ApplicationTextView formNameView;
    public FragmentManager fragmentManager;
    public Button uploadButton;

    public TextView videoNameView;

    public VideoUploadHolder(View itemView, List<Prapatra> prapatras, FragmentManager
            fragmentManager, Context context) {
        super(itemView);
        this.context = context;
        // The list is kept by reference, and the cast requires callers to pass an ArrayList.
        this.questions = (ArrayList<Prapatra>) prapatras;
        this.fragmentManager = fragmentManager;

        imageBelowLayout = (LinearLayout) itemView.findViewById(R.id.llQuestionImageBelow);
        formNameView = (ApplicationTextView) itemView.findViewById(R.id.txtFormName);
        questionNumberView = (ApplicationTextView) itemView.findViewById(R.id.txtQuestionNumber);

        // There are separate containers for before and after upload, and nothing here chooses
        // which one is visible.
        uploadLayout = (LinearLayout) itemView.findViewById(R.id.llUploadVideo);
        uploadedLayout = (LinearLayout) itemView.findViewById(R.id.llVideoUploaded);
        uploadedRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.rlVideoUploaded);

        videoIconView = (ImageView) itemView.findViewById(R.id.ivVideoIcon);

        // The cancel image and upload button get no click listeners in this class.
        cancelView = (ImageView) itemView.findViewById(R.id.imgCancel);
        uploadButton = (Button) itemView.findViewById(R.id.btnUpload);
        imageView = (ImageView) itemView.findViewById(R.id.imgQuestionImageView);

        videoNameView = (TextView) itemView.findViewById(R.id.tvVideoName);

        uploadedVideoIconView = (ImageView) itemView.findViewById(R.id.ivUploadedVideoIcon);

        // The background is a rounded state drawable in the primary colour, read with the
        // theme-less Resources.getColor.
        StateListDrawable stateListDrawable = DrawableFactory.createRoundedStateDrawable(context
                .getResources().getColor(R.color.primary_color_one));

        uploadButton.setBackground(stateListDrawable);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Taps are ignored until an Integer position is stored as the tag. That position
                // must index the question list.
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

                    SlideshowFragment slideshowFragment = SlideshowFragment.newInstance(context);
                    slideshowFragment.setArguments(bundle);
                    slideshowFragment.show(fragmentTransaction, "slideshow");

                }

            }
        });

    }
}
