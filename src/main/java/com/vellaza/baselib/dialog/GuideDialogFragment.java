/*
 * Displays a full-screen, transparent guide overlay and records in preferences that the user
 * acknowledged it; its layout and variant come from the fragment arguments. onCreate reads the
 * layout resource, the guide key and the item width. onCreateDialog builds an untitled,
 * transparent window. onCreateView inflates the layout, adjusts views for the task_list or
 * info_center_grid variant and wires the okay button. Pressing okay stores false under the guide
 * key, notifies an optional OnConfirmListener and then dismisses the dialog.
 */
package com.vellaza.baselib.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.vellaza.baselib.R2;
import com.vellaza.baselib.util.DrawableFactory;
import com.vellaza.baselib.util.Preferences;
import com.vellaza.language.widget.ApplicationButton;

public class GuideDialogFragment extends DialogFragment {

    private Preferences guidePrefs;
    int layoutRes;
    private String guideFor;
    private int itemWidth;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // layoutRes is set in onCreate, which runs before onCreateView, so the arguments must
        // carry a valid "LAYOUT" id.
        View v = inflater.inflate(layoutRes, container, false);

        final RelativeLayout mainFrame = (RelativeLayout) v.findViewById(R2.id.frameGuideMain);

        // guideFor comes from the "guide_for" argument and must be non-null here. Any value other
        // than the two matched here leaves the inflated layout as it is.
        if (guideFor.equalsIgnoreCase("task_list")){
            RelativeLayout filterDummyLayout = (RelativeLayout) v.findViewById(R2.id.rlFilterDummyLayout);

            Drawable filterDummyLayoutDrawable = DrawableFactory.createOvalStateDrawable(getResources().getColor(R2.color.primary_color_one));

            filterDummyLayout.setBackground(filterDummyLayoutDrawable);
        }else if (guideFor.equalsIgnoreCase("info_center_grid")){
            RelativeLayout cardFolder = (RelativeLayout) v.findViewById(R2.id.cardFolder);
            // Setting each layer's minimum height and width to itemWidth makes the sample folder
            // card at least square, for example 240 by 240 px for an item_width of 240.
            cardFolder.setMinimumHeight(itemWidth);
            cardFolder.setMinimumWidth(itemWidth);

            ImageView imgFolder = (ImageView) v.findViewById(R2.id.imgFolder);
            imgFolder.setMinimumHeight(itemWidth);
            imgFolder.setMinimumWidth(itemWidth);

            FrameLayout frameLayoutGradient = (FrameLayout) v.findViewById(R2.id.frameLayoutGradient);
            frameLayoutGradient.setMinimumHeight(itemWidth);
            frameLayoutGradient.setMinimumWidth(itemWidth);

            FrameLayout llBottomFrameLayout = (FrameLayout) v.findViewById(R2.id.llBottomFrameLayout);
            llBottomFrameLayout.setMinimumHeight(itemWidth);
            llBottomFrameLayout.setMinimumWidth(itemWidth);

        }



        final ApplicationButton buttonOkay = (ApplicationButton) v.findViewById(R2.id.btnOkay);
        buttonOkay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preference is keyed by guide name, so each guide has its own flag. The flag
                // is written before the listener is called and before the dialog is dismissed.
                guidePrefs.setBoolean(guideFor, false);
                if (listener!=null){
                    listener.onConfirm();
                }
                getDialog().dismiss();
            }
        });

        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        guidePrefs = new Preferences(getActivity());
        Bundle bundle = getArguments();
        // getArguments() must return a bundle here; a fragment created without arguments fails on
        // this line.
        layoutRes = bundle.getInt("LAYOUT");
        guideFor = bundle.getString("guide_for");
        // item_width defaults to 0 when absent, which leaves the grid variant's minimum sizes at
        // zero.
        itemWidth = bundle.getInt("item_width");
    }


    public interface OnConfirmListener {
        void onConfirm();
    }

    public void setOnConfirmListener(OnConfirmListener listener){
        this.listener = listener;
    }



    private OnConfirmListener listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // This container only gives the dialog a content view; DialogFragment later puts the view
        // from onCreateView in as the dialog's content.
        RelativeLayout mainContainer = new RelativeLayout(getActivity());
        mainContainer.setLayoutParams(new ViewGroup.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        final Dialog builder = new Dialog(getActivity());
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        builder.setContentView(mainContainer);
        // A transparent background together with a MATCH_PARENT window lets the guide cover the
        // whole screen with no dialog frame.
        builder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        builder.getWindow().setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        return builder;

    }

}
