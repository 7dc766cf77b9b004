/*
 * First profile step: shows the user's name, editable or locked as the user info allows, and the
 * mobile number, then moves on. newInstance passes the AppuserInfo in the arguments, and onCreate
 * reads it and notes whether custom fields or preferences exist. Next and skip both refuse to
 * continue while a mandatory name is blank; only next writes the typed name into userInfo.
 * navigateNext then picks page 1 for custom fields, page 2 for preferences when the user is not
 * private, or a direct profile update.
 */
package com.fendaza.gooday.dialog;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fendaza.gooday.R;
import com.fendaza.gooday.activity.ProfileActivity;
import com.vellaza.baselib.model.AppuserInfo;
import com.vellaza.baselib.util.AppHelper;
import com.vellaza.baselib.util.DrawableFactory;
import com.vellaza.language.widget.ApplicationTextInputEditText;
import com.vellaza.language.widget.ApplicationTextView;

public class NameMobileFragment extends Fragment {

    private ApplicationTextInputEditText nameInput;
    ApplicationTextView fieldError;


    ApplicationTextView nextButton;
    ApplicationTextView skipButton;

    AppuserInfo userInfo;
    Context context;
    /**
     * True when at least one custom field exists; set in onCreate and checked first by
     * navigateNext.
     */
    private boolean hasCustomFields;
    private boolean hasPreferences;

    public static NameMobileFragment newInstance(AppuserInfo appuserInfo) {
        Bundle args = new Bundle();
        // use arguments  to send param from activity to fragment .
        NameMobileFragment fragment = new NameMobileFragment();
        args.putParcelable("APP_USER_INFO", appuserInfo);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Custom fields take priority over preferences. A private user with preferences but no custom
     * fields goes straight to updateProfile.
     */
    private void navigateNext() {
        if (hasCustomFields) {
            ((ProfileActivity) getActivity()).goToPage(1);
        } else if (hasPreferences && !userInfo.getIsPrivate()) {
            ((ProfileActivity) getActivity()).goToPage(2);
        } else {
            ((ProfileActivity) context).updateProfile();
        }
    }


    private boolean isNameMissing() {
        // Trims before checking, so a name of only spaces counts as missing when the name is
        // mandatory; an optional name never counts as missing.
        return userInfo.getIs_name_mandatory() && (TextUtils.isEmpty(nameInput.getText().toString().trim()));
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();

        View rootView = inflater.inflate(R.layout.fragment_name_mobile, container, false);
        nameInput = rootView.findViewById(R.id.edtProfileName);
        // Local view that only displays the stored number; its text is never read back.
        ApplicationTextInputEditText mobileNumberView = rootView.findViewById(R.id.edtProfileNumber);
        fieldError = rootView.findViewById(R.id.txtFieldError);

        nextButton = rootView.findViewById(R.id.txtNext);
        ColorStateList colorStateList = DrawableFactory.createColorStateList(getResources().getColor(R.color.primary_color_one));
        nextButton.setTextColor(colorStateList);
        //   set the skip button
        skipButton = rootView.findViewById(R.id.txtSkip);
        // set the text from userInfo for name and mobileNumber field
        if (!userInfo.getIs_name_editable()) {
            // All four properties are set in both branches, so the field ends up matching the
            // editable flag whatever its previous state.
            nameInput.setEnabled(false);
            nameInput.setFocusable(false);
            nameInput.setClickable(false);
            nameInput.setFocusableInTouchMode(false);
        } else {
            nameInput.setEnabled(true);
            nameInput.setFocusable(true);
            nameInput.setClickable(true);
            nameInput.setFocusableInTouchMode(true);
        }

        // The name is shown whether or not the field is locked.
        nameInput.setText(userInfo.getName());
        mobileNumberView.setText(userInfo.getMobileNumber());
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isNameMissing()) {
                    nameInput.setBackground(getActivity().getResources().
                            getDrawable(R.drawable.profile_edittext_bg));
                    fieldError.setVisibility(View.GONE);
                    // Saves the text untrimmed, even though the missing check trims it. The mobile
                    // number line writes the existing value back unchanged.
                    userInfo.setName(nameInput.getText().toString());
                    userInfo.setMobileNumber(userInfo.getMobileNumber());
                    navigateNext();
                } else {
                    nameInput.setBackground(getActivity().getResources().
                            getDrawable(R.drawable.error_profile_edittext_bg));
                    fieldError.setVisibility(View.VISIBLE);
                }
            }
        });


        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skip applies the same name rule but saves nothing, so a typed name is dropped.
                if (!isNameMissing()) {
                    nameInput.setBackground(getActivity().getResources().
                            getDrawable(R.drawable.profile_edittext_bg));

                    fieldError.setVisibility(View.GONE);
                    navigateNext();
                } else {
                    nameInput.setBackground(getActivity().getResources().
                            getDrawable(R.drawable.error_profile_edittext_bg));
                    fieldError.setVisibility(View.VISIBLE);
                }
            }
        });

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppHelper.trackEvent(getActivity(), "OnboardingNameMobile", null, null);

        Bundle args = getArguments();
        if (args != null) {
            userInfo = args.getParcelable("APP_USER_INFO");
            // Both flags stay false when there are no arguments or no user info.
            hasCustomFields = userInfo != null && userInfo.getCustomFields() != null && userInfo.getCustomFields().size() > 0;
            hasPreferences = userInfo != null && userInfo.getPreferences() != null && userInfo.getPreferences().size() > 0;
        }
    }

}
