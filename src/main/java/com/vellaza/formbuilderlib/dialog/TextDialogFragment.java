/*
 * Shows one question's text in a full-screen, title-less white dialog that the cancel icon closes.
 * The text arrives as the "question_string" fragment argument. onCreate stores it, onCreateDialog
 * builds the bare window, onCreateView inflates the layout and puts the stored text in it, and
 * onActivityCreated sets the window's animation style. The stored question is the only state
 * passed between these callbacks, so it is read before the view needs it, in the order the
 * fragment lifecycle calls them.
 */
package com.vellaza.formbuilderlib.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.vellaza.formbuilderlib.R2;
import com.vellaza.language.widget.ApplicationTextView;

/**
 * Full-screen dialog that shows the text of a question.
 */
public class TextDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Null until onCreate finds the argument, and stays null when no arguments were set.
     */
    private String question;
    private ApplicationTextView questionText;
    private ScrollView scrollView;
    private ImageView cancelView;

    /**
     * Runs after onCreate, so question already holds the argument. The view is inflated without
     * attaching to the container because the dialog hosts it, and the fragment registers itself as
     * the cancel icon's click handler.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R2.layout.show_text_layout, container, false);
        scrollView = (ScrollView) view.findViewById(R2.id.textScrollview);
        questionText = (ApplicationTextView) view.findViewById(R2.id.txtDailogQuestion);
        questionText.setText(question);
        cancelView = (ImageView) view.findViewById(R2.id.imgCancel);
        cancelView.setOnClickListener(this);
        return view;
    }

    // Reads the question text from the fragment arguments.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            question = bundle.getString("question_string");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The empty root only fills the content slot while the dialog is built; the dialog
        // fragment later sets the view from onCreateView as the dialog's content.
        RelativeLayout root = new RelativeLayout(getActivity());
        ViewGroup.LayoutParams rlp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        root.setLayoutParams(rlp);


        Dialog dialog = new android.app.Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Matching the parent on both axes is what makes the dialog fill the screen.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return dialog;
    }

    // Applies the dialog animation style to the dialog window.
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after super, so the dialog from onCreateDialog already exists and holds the
        // inflated view.
        super.onActivityCreated(savedInstanceState);
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.windowAnimations = R2.style.DialogAnimation;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clicks from any view other than the cancel icon are ignored.
        if (id == R2.id.imgCancel) {
            getDialog().dismiss();
        }
    }
}
