/*
 * Shows the user's custom profile fields as an editable list and writes the edited values back
 * into the AppuserInfo it was given. newInstance packs that object into the arguments, onCreate
 * reads it back and notes whether any preferences exist, and onCreateView builds one ProfileDetail
 * per custom field for ProfileAdapter. Both buttons check mandatory fields through
 * hasEmptyMandatoryFields and toggle error display on the adapter. They then call navigateNext,
 * which either moves ProfileActivity to page 2 or asks it to update the profile.
 */
package com.fendaza.gooday.dialog;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fendaza.gooday.R;
import com.fendaza.gooday.activity.ProfileActivity;
import com.fendaza.gooday.adapter.ProfileAdapter;
import com.vellaza.baselib.model.AppuserInfo;
import com.vellaza.baselib.model.ProfileDetail;
import com.vellaza.baselib.model.SimpleObject;
import com.vellaza.baselib.util.AppHelper;
import com.vellaza.baselib.util.DrawableFactory;
import com.vellaza.language.widget.ApplicationTextView;

import java.util.ArrayList;
import java.util.List;

public class CustomFieldsFragment extends Fragment {

    private RecyclerView recyclerView;

    ApplicationTextView saveButton;
    ApplicationTextView skipButton;

    /**
     * Read from the arguments in onCreate. onCreateView and the click handlers use it without a
     * null check, so the fragment must be created through newInstance with a non-null value.
     */
    private AppuserInfo userInfo;
    private Context context;

    ProfileAdapter adapter;
    LinearLayoutManager layoutManager;
    /**
     * Built in onCreateView in the same order as the custom fields, then replaced by the adapter's
     * list when save is pressed.
     */
    private ArrayList<ProfileDetail> details;
    /**
     * True when the user info carries at least one preference; set once in onCreate and read only
     * by navigateNext.
     */
    private boolean hasPreferences;

    /**
     * Stores the user info under the APP_USER_INFO key, the same key onCreate reads back.
     */
    public static CustomFieldsFragment newInstance(AppuserInfo appuserInfo) {
        Bundle args = new Bundle();
        // use arguments  to send param from activity to fragment .
        CustomFieldsFragment fragment = new CustomFieldsFragment();
        args.putParcelable("APP_USER_INFO", appuserInfo);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns true if at least one entry is mandatory, has its isNonEditable flag set and has no
     * usable value: null, empty, or still containing the "-- Select --" placeholder. A null or
     * empty list gives false. The loop does not stop at the first hit, but the result is the same.
     */
    private boolean hasEmptyMandatoryFields(List<ProfileDetail> details1) {
        boolean isEmpty = false;
        if (details1 != null && details1.size() > 0) {
            for (ProfileDetail detail1: details1){
                // The null check comes before contains, so contains never runs on a null value.
                if (detail1.isMandatory() && detail1.isNonEditable() &&
                        (detail1.getItemValue() == null ||
                                detail1.getItemValue().contains("-- Select --") ||
                                TextUtils.isEmpty(detail1.getItemValue()))) {
                    isEmpty = true;
                }
            }
        }
        return isEmpty;
    }

    private void navigateNext() {
        // Page 2 is reached only when preferences exist and the user is not private; otherwise the
        // profile goes straight to updateProfile, so the host activity must be a ProfileActivity.
        if (hasPreferences && !userInfo.getIsPrivate()) {
            ((ProfileActivity) getActivity()).goToPage(2);
        } else {
            ((ProfileActivity) context).updateProfile();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so navigateNext and the adapter can use the activity as their context.
        context = getActivity();

        View rootView = inflater.inflate(R.layout.fragment_questions, container, false);

        // initilise recyclerView
        recyclerView = rootView.findViewById(R.id.recyclerCustomFields);
        saveButton = rootView.findViewById(R.id.txtNext);
        ColorStateList colorStateList = DrawableFactory.createColorStateList(getResources().getColor(R.color.primary_color_one));
        saveButton.setTextColor(colorStateList);
        //   set the skip button
        skipButton = rootView.findViewById(R.id.txtSkip);
        // initialise the layoutManager
        layoutManager = new LinearLayoutManager(context, LinearLayout.VERTICAL, false);
        //setting layoutManager to recyclerView
        recyclerView.setLayoutManager(layoutManager);

        details = new ArrayList<>();
        // Holds the original SimpleObject for each row at the same index as details, so the save
        // handler can map row i back to its source field.
        final List<SimpleObject> sourceFields = new ArrayList<>();
        for (SimpleObject simpleObject : userInfo.getCustomFields()) {
            ProfileDetail detail = new ProfileDetail(context);
            detail.setId(simpleObject.getId());
            detail.setItemTitle(simpleObject.getName());
            detail.setItemValue(simpleObject.getValue());
            detail.setCategory(simpleObject.getType());
            // The source field's editable flag is stored as the detail's nonEditable flag, which
            // hasEmptyMandatoryFields later checks.
            detail.setNonEditable(simpleObject.getIsEditable());
            detail.setMandatory(simpleObject.getIs_mandatory());
            // Only the exact type "select" gets an option list; any other type becomes a free-text
            // "input" row.
            if (simpleObject.getType().equals("select")) {
                detail.setItem_type("select");
                detail.setOptionList(simpleObject.getData());
            } else {
                detail.setItem_type("input");
            }
            details.add(detail);
            sourceFields.add(simpleObject);

            // A new adapter over the growing list is attached on each pass, so after the loop it
            // shows every row. With no custom fields it stays null, and both buttons go straight
            // to navigateNext.
            adapter = new ProfileAdapter(context, details);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<SimpleObject> customNewFields = new ArrayList<>();
                if (adapter != null && adapter.getDetails() != null && adapter.getDetails().size() > 0) {
                    // The cast expects getDetails to return an ArrayList; these rows carry the
                    // user's edits.
                    details = (ArrayList<ProfileDetail>) adapter.getDetails();
                    if (!hasEmptyMandatoryFields(details)) {
                        setShowErrors(false);

                        // Example: with rows typed Name, Mobile and input, row 0 sets the name and
                        // is also kept as a custom field. Row 1 only sets the mobile number. Row 2
                        // copies its title, value, id and options into sourceFields.get(2).
                        // customNewFields ends with two entries.
                        for (int i = 0; i < details.size(); i++) {
                            if (details.get(i) != null && details.get(i).getItem_type() != null) {
                                // Runs for every row, keeping the current name unless the row's
                                // type is exactly "Name".
                                userInfo.setName(details.get(i).getItem_type().equals("Name") ? details.get(i).getItemValue() : userInfo.getName());
                                if (details.get(i).getItem_type().equals("Mobile")) {
                                    userInfo.setMobileNumber(details.get(i).getItemValue());
                                } else {
                                    // Relies on details and sourceFields having the same length
                                    // and order; the source object is changed in place and reused.
                                    SimpleObject object = sourceFields.get(i);
                                    object.setName(details.get(i).getItemTitle());
                                    object.setValue(details.get(i).getItemValue());
                                    object.setId(details.get(i).getId());
                                    object.setData(details.get(i).getOptionList());
                                    customNewFields.add(object);
                                }
                            }
                        }
                        // Null rows, rows with a null item type and Mobile rows are left out of
                        // this list, so they drop out of the user's custom fields.
                        userInfo.setCustomFields(customNewFields);
                        navigateNext();
                    } else {
                        setShowErrors(true);
                    }
                } else {
                    navigateNext();
                }
            }
        });

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike save, skip checks the details field rather than the adapter's list and
                // writes nothing back into userInfo.
                if (adapter != null && adapter.getDetails() != null && adapter.getDetails().size() > 0) {
                    if (!hasEmptyMandatoryFields(details)) {
                        setShowErrors(false);

                        navigateNext();
                    } else {
                        setShowErrors(true);
                    }
                } else {
                    navigateNext();
                }
            }
        });

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Logs the onboarding screen once each time the fragment is created.
        AppHelper.trackEvent(getActivity(), "OnboardingCustomFields", null, null);

        Bundle args = getArguments();
        if (args != null) {
            userInfo = args.getParcelable("APP_USER_INFO");
            // Stays false when there are no arguments or no user info.
            hasPreferences = userInfo != null && userInfo.getPreferences() != null && userInfo.getPreferences().size() > 0;
        }
    }

    /**
     * Does nothing until an adapter exists; otherwise redraws every row so each one can show or
     * hide its error state.
     */
    public void setShowErrors(boolean showErrors) {
        if (adapter != null) {
            adapter.setShowErrors(showErrors);
            adapter.notifyDataSetChanged();
        }
    }
}
