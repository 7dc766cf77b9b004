/*
 * Holds the views of one file question row in a form list: name and number texts, a file name, two
 * layouts, an upload button, a cancel icon and the question image. The constructor finds each view
 * by id and gives the upload button a rounded background built from the primary color. It also
 * makes a tap on the question image open a slideshow of that question's image, found by the
 * position stored in the image's tag. Only that one handler is set here; the other views are
 * exposed as public fields for whoever binds the row.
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
import com.vellaza.language.widget.ApplicationTextView;

import java.util.ArrayList;
import java.util.List;

public class FileCancelViewHolder extends RecyclerView.ViewHolder {

    public ApplicationTextView formNameText;
    public ApplicationTextView questionNumberText;
    public ApplicationTextView fileNameText;
    public LinearLayout uploadFileLayout;
    public LinearLayout uploadedFileLayout;
    public Button uploadButton;
    public LinearLayout imageBelowLayout;
    public ImageView questionImageView;

    public Context context;
    public FragmentManager fragmentManager;
    public ArrayList<Prapatra> prapatras;
    /**
     * Found in the constructor but given no listener here.
     */
    public ImageView fileCancelImage;

    public FileCancelViewHolder(View itemView, List<Prapatra> prapatras,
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
        fileNameText = (ApplicationTextView) itemView.findViewById(R2.id.txtFileName);
        uploadFileLayout = (LinearLayout) itemView.findViewById(R2.id.llUploadFile);
        uploadedFileLayout = (LinearLayout) itemView.findViewById(R2.id.llFileUploaded);
        uploadButton = (Button) itemView.findViewById(R2.id.btnUploadFile);
        questionImageView = (ImageView) itemView.findViewById(R2.id.imgQuestionImageView);
        // getColor turns the primary color resource into an ARGB int before the state drawable is
        // built from it.
        StateListDrawable roundedDrawable = DrawableFactory.createRoundedStateDrawable(context.getResources().getColor(R2.color.primary_color_one));
        uploadButton.setBackground(roundedDrawable);
        fileCancelImage = (ImageView) itemView.findViewById(R2.id.imgFileCancel);

        questionImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag must hold the row's position as an Integer; untagged images ignore the
                // tap. The position indexes prapatras as it is when tapped.
                if (v.getTag() != null) {
                    int position = (int) v.getTag();
                    Prapatra prapatra = FileCancelViewHolder.this.prapatras.get(position);
                    ArrayList<String> imageUrlList = new ArrayList<>();
                    // The list holds just this question's image, and position 0 opens the
                    // slideshow on it.
                    imageUrlList.add(prapatra.getQuestion_image());
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("imageUrlList", imageUrlList);
                    bundle.putInt("position", 0);

                    FragmentTransaction ft = FileCancelViewHolder.this.fragmentManager.beginTransaction();
                    SlideshowFragment slideshowFragment = SlideshowFragment.
                            newInstance(FileCancelViewHolder.this.context);
                    slideshowFragment.setArguments(bundle);
                    slideshowFragment.show(ft, "slideshow");
                }
            }
        });
    }
}
