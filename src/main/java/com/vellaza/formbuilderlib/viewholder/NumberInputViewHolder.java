/*
 * Holds the views of a numeric answer row and connects them to form-level behaviour. The
 * AnswerTextWatcher from the caller is attached to the number input once, in the constructor, so
 * it stays attached when the holder is rebound to another row. The binding code sets the row
 * position as an Integer tag on the question image and on the edit button. Tapping the image opens
 * a slideshow of that question's image. Tapping the edit button while the input has focus hides
 * the keyboard and asks the activity to scroll to the next question.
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

public class NumberInputViewHolder extends RecyclerView.ViewHolder {

    public LinearLayout imageBelowLayout;
    public ApplicationTextView formNameText;
    public ApplicationTextView questionNumberText;
    public ApplicationTextView maxCharacterText;
    public ApplicationTextInputEditText numberInput;
    public ApplicationButton editButton;
    public ImageView questionImageView;
    /**
     * This is the watcher object the caller supplied. It is registered only in the constructor, so
     * rebinding the holder never adds a second copy to numberInput.
     */
    public AnswerTextWatcher answerWatcher;
    public ArrayList<Prapatra> prapatras;
    public FragmentManager fragmentManager;
    public Context context;

    public NumberInputViewHolder(View holder, AnswerTextWatcher answerTextWatcher,
                                 List<Prapatra> listData, FragmentManager fragmentManager, Context context) {
        super(holder);
        // The caller must pass an ArrayList, or this cast throws ClassCastException. The field
        // keeps the caller's list object, so a click reads the list's current contents.
        this.prapatras = (ArrayList<Prapatra>) listData;
        this.fragmentManager = fragmentManager;
        this.context = context;
        imageBelowLayout = (LinearLayout) holder.findViewById(R.id.llQuestionImageBelow);
        formNameText = (ApplicationTextView) holder.findViewById(R.id.txtFormName);
        questionNumberText = (ApplicationTextView) holder.findViewById(R.id.txtQuestionNumber);
        maxCharacterText = (ApplicationTextView) holder.findViewById(R.id.txtNumberMaxCharacter);
        numberInput = (ApplicationTextInputEditText) holder.findViewById(R.id.edtNumberInput);
        editButton = (ApplicationButton) holder.findViewById(R.id.btnDrawableEdittext);
        // After super(holder), itemView is the same View as holder, so this lookup searches the
        // same layout as the lines above.
        questionImageView = (ImageView) itemView.findViewById(R.id.imgQuestionImageView);
        answerWatcher = answerTextWatcher;
        numberInput.addTextChangedListener(answerWatcher);

        questionImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() != null) {
                    // A tag of 3 selects prapatras.get(3). A tag outside the list size throws
                    // IndexOutOfBoundsException.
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

        // While the input is being edited, close the keyboard and move on to the next question
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() != null) {
                    // The InputMethodManager is fetched from the application context each time the
                    // button is tapped.
                    InputMethodManager inputManager = (InputMethodManager)
                            context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The code acts only when an input method is active and this row's numberInput
                    // has focus. A tap while another field has focus does nothing.
                    if (inputManager.isActive()&&numberInput.hasFocus()) {
                        // With tag 3, the keyboard is hidden and the activity scrolls to position
                        // 4. The context must be a NewFormRenderActivity, or the casts below throw
                        // ClassCastException.
                        int position = (int) v.getTag();
                        ((NewFormRenderActivity)context).hideKeyboard(context, v);
                        ((NewFormRenderActivity) context).scrollToQuestion(position + 1);
                    }
                }
            }
        });
    }

}
