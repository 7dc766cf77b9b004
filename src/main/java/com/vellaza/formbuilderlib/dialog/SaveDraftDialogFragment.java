/*
 * Asks the user whether to keep the form's entries as a draft and reports the choice to the host
 * activity through SaveDraftListener. onAttach binds the host as the listener, and onCreateView
 * inflates the layout and connects the three controls to onClick. Okay or Cancel report the choice
 * and then close both the dialog and the host, while the close icon only dismisses the dialog.
 */
package com.vellaza.formbuilderlib.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.vellaza.baselib.util.DrawableFactory;
import com.vellaza.formbuilderlib.R;
import com.vellaza.formbuilderlib.activity.NewFormRenderActivity;
import com.vellaza.language.widget.ApplicationButton;

/**
 * This dialog is used to save or discard draft
 */
public class SaveDraftDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * The host activity, cast in onAttach; a host that does not implement SaveDraftListener makes
     * attach fail with a ClassCastException.
     */
    private SaveDraftListener listener;
    private ApplicationButton okayButton;
    private ApplicationButton cancelButton;
    private ImageView closeButton;

    private void bindViews(View view) {

        okayButton = (ApplicationButton) view.findViewById(R.id.btnOkay);
        StateListDrawable greenStateList = DrawableFactory.createSelector(getResources().getColor(R.color.primary_color_one));
        okayButton.setBackground(greenStateList);
        cancelButton = (ApplicationButton) view.findViewById(R.id.btnCancel);

        StateListDrawable cancelButton_selector = DrawableFactory.createTwoToneStateDrawable(getResources().getColor(R.color.primary_color_three)
                , getResources().getColor(R.color.background_secondary)
                , getResources().getColor(R.color.user_color_f9));

        cancelButton.setBackground(cancelButton_selector);

        closeButton = (ImageView) view.findViewById(R.id.imgClose);
        okayButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_save_form_in_draft, container, false);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // A touch outside the dialog does not cancel it.
        getDialog().setCanceledOnTouchOutside(false);
        bindViews(view);
        return view;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            this.listener = (SaveDraftListener) activity;
        } catch (final ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnCompleteListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Callback to inform selected action to Host Activity
     *
     * @param isSaveAsDraft if user wants to save to draft
     * @param isDiscarded   if user wants to discard draft
     */
    public void returnResultAndDismiss(boolean isSaveAsDraft, boolean isDiscarded) {
        // The listener runs before the host is finished, so the host handles the save or discard
        // while it is still running. The host must be a NewFormRenderActivity for the cast on the
        // next line.
        this.listener.onDraftAction(isSaveAsDraft, isDiscarded);
        ((NewFormRenderActivity) getActivity()).finish();
        getDialog().dismiss();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Okay reports (true, false) and Cancel reports (false, true). The close icon dismisses
        // without calling the listener or finishing the host.
        if (id == R.id.btnOkay) {
            returnResultAndDismiss(true, false);
        } else if (id == R.id.btnCancel) {
            returnResultAndDismiss(false, true);
        } else if (id == R.id.imgClose) {
            getDialog().dismiss();
        }
    }

    /**
     * Callback  listener to inform host activity about the action selected, if user wants to save draft or discard draft
     */
    public interface SaveDraftListener {
        void onDraftAction(boolean isSaveAsDraft, boolean isDiscarded);
    }
}
