/*
 * Holds the views of a free-text question row and wires up three behaviours. Typed text goes to
 * the AnswerTextWatcher passed in. Tapping the question image opens it in a slideshow dialog. The
 * button beside the field closes the keyboard and moves on to the next question. Both click
 * handlers read the row's position from the clicked view's tag and do nothing while it is unset.
 * The context must be a NewFormRenderActivity for the next-question button to work.
 */
package com.vellaza.formbuilderlib.viewholder;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vellaza.baselib.model.Prapatra;
import com.vellaza.baselib.ui.SlideshowFragment;
import com.vellaza.formbuilderlib.R;
import com.vellaza.formbuilderlib.listener.AnswerTextWatcher;
import com.vellaza.formbuilderlib.activity.NewFormRenderActivity;
import com.vellaza.language.widget.ApplicationButton;
import com.vellaza.language.widget.ApplicationTextInputEditText;
import com.vellaza.language.widget.ApplicationTextView;

import java.util.ArrayList;
import java.util.List;

public class TextInputHolder extends RecyclerView.ViewHolder {

    public LinearLayout typeLayout;

    public ApplicationTextView questionNumberView, formNameView, maxCharacterView;
    public ApplicationTextInputEditText inputEdit;
    public ImageView imageView;
    public FragmentManager fragmentManager;
    public Context context;
    public ArrayList<Prapatra> questions;
    public LinearLayout imageBelowLayout;
    public ApplicationButton drawableButton;
    public AnswerTextWatcher inputWatcher;

    public TextInputHolder(View itemView, AnswerTextWatcher inputWatcher, List<Prapatra> prapatras, FragmentManager
            fragmentManager, Context context) {
        super(itemView);
        // The list is kept by reference, not copied, and the cast requires callers to pass an
        // ArrayList.
        this.questions = (ArrayList<Prapatra>) prapatras;
        this.fragmentManager = fragmentManager;
        this.context = context;

        typeLayout = (LinearLayout) itemView.findViewById(R.id.llTextType);
        questionNumberView = (ApplicationTextView) itemView.findViewById(R.id.txtQuestionNumber);
        formNameView = (ApplicationTextView) itemView.findViewById(R.id.txtFormName);
        maxCharacterView = (ApplicationTextView) itemView.findViewById(R.id.txtInputMaxCharacter);
        inputEdit = (ApplicationTextInputEditText) itemView.findViewById(R.id.edtTextInput);
        imageView = (ImageView) itemView.findViewById(R.id.imgQuestionImageView);
        drawableButton = (ApplicationButton) itemView.findViewById(R.id.btnDrawableEdittext);
        imageBelowLayout = (LinearLayout) itemView.findViewById(R.id.llQuestionImageBelow);

        this.inputWatcher = inputWatcher;
        // The watcher is attached once for the life of the holder, so the same instance receives
        // the text of every row this holder is reused for.
        inputEdit.addTextChangedListener(this.inputWatcher);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (view.getTag() != null) {
                    // The tag must be an Integer that indexes the question list, or the lookup
                    // below fails.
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

        drawableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (view.getTag() != null) {
                    InputMethodManager imm = (InputMethodManager) (context
                            .getApplicationContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE));

                    // The button acts only while the input method is active and this row's field
                    // has focus. Otherwise the tap does nothing.
                    if (imm.isActive() && inputEdit.hasFocus()) {

                        // The context is cast to NewFormRenderActivity, which must host this
                        // holder. For example, with a tag of 3, the keyboard closes and the form
                        // scrolls to question 4.
                        int position = (int) view.getTag();

                        // Close the keyboard and go on to the next question
                        ((NewFormRenderActivity) context).hideKeyboard(context, view);
                        ((NewFormRenderActivity) context).scrollToQuestion(position + 1);
                    }

                }

            }
        });
    }
}
