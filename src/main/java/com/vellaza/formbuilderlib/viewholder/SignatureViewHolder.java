/*
 * Holds the views of a signature question row. These include one layout for capturing a signature
 * and one for showing a captured signature, the signature image, a cancel image, a capture button
 * and an icon. Only the question image gets a click handler here, so switching between the two
 * layouts and handling the capture and cancel taps are done by the binding code. The capture
 * button gets the same rounded primary-colour background used by the choice rows. Tapping the
 * question image reads the row position from its Integer tag and opens a slideshow of that
 * question's image.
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
import com.vellaza.language.widget.ApplicationTextView;

import java.util.ArrayList;
import java.util.List;

public class SignatureViewHolder extends RecyclerView.ViewHolder {

    /**
     * This is the caller's list object, not a copy, so a tap on the image sees the list as it is
     * at that moment.
     */
    public ArrayList<Prapatra> prapatras;
    public FragmentManager fragmentManager;
    public Context context;

    public LinearLayout imageBelowLayout;
    public ApplicationTextView formNameText;
    public ApplicationTextView questionNumberText;
    public LinearLayout captureSignatureLayout;
    public LinearLayout capturedSignatureLayout;
    public ImageView signatureImage;
    public ImageView cancelImage;
    public Button captureSignatureButton;
    public ImageView signatureIcon;
    public ImageView questionImageView;

    public SignatureViewHolder(View holder, List<Prapatra> listData,
                               FragmentManager fragmentManager, Context context) {
        super(holder);
        this.context = context;
        // The caller must pass an ArrayList, or this cast throws ClassCastException.
        this.prapatras = (ArrayList<Prapatra>) listData;
        this.fragmentManager = fragmentManager;

        imageBelowLayout = (LinearLayout) holder.findViewById(R.id.llQuestionImageBelow);
        formNameText = (ApplicationTextView) holder.findViewById(R.id.txtFormName);
        questionNumberText = (ApplicationTextView) holder.findViewById(R.id.txtQuestionNumber);
        // Both layouts are only looked up here. Which of them is visible is not set in this
        // constructor.
        captureSignatureLayout = (LinearLayout) holder.findViewById(R.id.llCaptureSignature);
        capturedSignatureLayout = (LinearLayout) holder.findViewById(R.id.llCapturedSignature);

        signatureImage = (ImageView) holder.findViewById(R.id.imgSignature);
        cancelImage = (ImageView) holder.findViewById(R.id.imgCancel);
        captureSignatureButton = (Button) holder.findViewById(R.id.btnCaptureSignature);
        signatureIcon = (ImageView) holder.findViewById(R.id.ivSignatureIcon);

        questionImageView = (ImageView) itemView.findViewById(R.id.imgQuestionImageView);

        // The rounded state background is built once per holder from the primary colour and is
        // kept across rebinds.
        StateListDrawable stateListDrawable = DrawableFactory.createRoundedStateDrawable(context.getResources().getColor(R.color.primary_color_one));
        captureSignatureButton.setBackground(stateListDrawable);

        questionImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag must be an Integer position set during binding. For example, tag 0
                // selects the first question, and a tag past the end throws
                // IndexOutOfBoundsException.
                if (v.getTag() != null) {
                    int position = (int) v.getTag();
                    Prapatra prapatra = prapatras.get(position);
                    ArrayList<Object> imageURLList = new ArrayList<>();
                    // A one-element list means the slideshow starts at index 0 and shows only this
                    // question's image.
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
