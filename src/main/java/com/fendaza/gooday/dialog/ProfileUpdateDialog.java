/*
 * Runs a full-screen profile form that neither outside taps nor the back key can close: it fetches
 * the current app user, shows the name field and one row per custom field, checks mandatory
 * entries on submit and sends the edited user back. onCreateView sets the context, binds views and
 * calls loadProfile, whose callback fills userInfo and attaches a ProfileAdapter. The submit click
 * checks the name, then the rows, scrolling to the first empty one, and only then calls
 * saveProfile, which copies row values into userInfo by position. Both requests use one header
 * built from Preferences and show a progress dialog while they run.
 */
package com.fendaza.gooday.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fendaza.gooday.R;
import com.fendaza.gooday.adapter.ProfileAdapter;
import com.vellaza.baselib.BaseApi;
import com.vellaza.baselib.RetrofitClient;
import com.vellaza.baselib.model.Appuser;
import com.vellaza.baselib.model.AppuserInfo;
import com.vellaza.baselib.model.ProfileDetail;
import com.vellaza.baselib.model.SimpleObject;
import com.vellaza.baselib.ui.ProgressDialogFragment;
import com.vellaza.baselib.util.AppHelper;
import com.vellaza.baselib.util.DrawableFactory;
import com.vellaza.baselib.util.Preferences;
import com.vellaza.language.util.LanguageManager;
import com.vellaza.language.widget.ApplicationButton;
import com.vellaza.language.widget.ApplicationTextInputEditText;
import com.vellaza.language.widget.ApplicationTextView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileUpdateDialog extends android.support.v4.app.DialogFragment implements View.OnClickListener {

    private AppuserInfo userInfo;
    private RecyclerView recyclerProfile;
    private ProfileAdapter profileAdapter;
    private ArrayList<ProfileDetail> profileDetails;
    private ApplicationTextInputEditText nameInput;
    private ApplicationButton submitButton;
    private ApplicationTextView fieldError;

    private ApplicationTextView headerText;
    private ApplicationTextView titleText;

    /**
     * Obtained when the instance is constructed, so it is ready before onCreateView calls
     * loadProfile.
     */
    private BaseApi apiService = RetrofitClient.createApiService();
    private String locale;
    private Preferences userSession;
    private Context context;
    /**
     * Set through setTouching and reset to false whenever the recycler receives a touch.
     */
    boolean touching = false;
    private LinearLayoutManager layoutManager;
    private NestedScrollView scrollProfile;

    private LinearLayout nameLayout;
    private ApplicationTextView responseMessage;
    private ImageView statusIcon;
    private RelativeLayout mainLayout;
    private LinearLayout errorLayout;
    private ApplicationButton allFormsButton;

    /**
     * Switches the background and every interaction flag together, so a name the server marks
     * non-editable can be neither focused nor typed into, and an editable one gets all of them
     * back.
     */
    private void styleNameField(AppuserInfo userInfo) {
        if (userInfo.getIs_name_editable()) {
            nameInput.setBackground(context.getResources().getDrawable(R.drawable.profile_edittext_bg));
            nameInput.setEnabled(true);
            nameInput.setFocusable(true);
            nameInput.setFocusableInTouchMode(true);
            nameInput.setClickable(true);
        } else {
            nameInput.setBackground(context.getResources().getDrawable(R.drawable.profile_edittext_nonedit_bg));
            nameInput.setEnabled(false);
            nameInput.setFocusable(false);
            nameInput.setFocusableInTouchMode(false);
            nameInput.setClickable(false);

        }
    }

    /**
     * Enforced only once the profile has loaded and the server marks the name mandatory; before
     * that nothing counts as missing. Whitespace-only input such as "   " trims to empty and
     * counts as missing.
     */
    private boolean isNameMissing() {
        if (userInfo != null && userInfo.getIs_name_mandatory()) {
            if (TextUtils.isEmpty(nameInput.getText().toString().trim())) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Needs context to be set first, because the title text and the layout manager use it;
     * onCreateView assigns it before calling here.
     */
    private void bindViews(View view) {
        scrollProfile = (NestedScrollView) view.findViewById(R.id.nestedScrollProfile);
        mainLayout = (RelativeLayout) view.findViewById(R.id.rlMainLayout);
        nameLayout = (LinearLayout) view.findViewById(R.id.llNameLayout);
        titleText = (ApplicationTextView) view.findViewById(R.id.txtTitle);
        titleText.setText(context.getResources().getString(R.string.profile_name));
        nameInput = (ApplicationTextInputEditText) view.findViewById(R.id.edtInputProfile);
        fieldError = (ApplicationTextView) view.findViewById(R.id.txtFieldError);
        headerText = (ApplicationTextView) view.findViewById(R.id.txtHeader);
        recyclerProfile = (RecyclerView) view.findViewById(R.id.recycler_profile);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerProfile.setLayoutManager(layoutManager);
        submitButton = (ApplicationButton) view.findViewById(R.id.btnReportSubmit);
        StateListDrawable stateListDrawable = DrawableFactory.createRoundedStateDrawable(getResources().getColor(R.color.primary_color_one));
        submitButton.setBackground(stateListDrawable);
        submitButton.setOnClickListener(this);
        // Returning false leaves the event to the RecyclerView and its scrolling parent; the
        // listener only clears the touching flag.
        recyclerProfile.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (touching) {
                    touching = false;
                }
                return false;
            }
        });
        errorLayout = (LinearLayout) view.findViewById(R.id.llErrorLayout);
        statusIcon = (ImageView) view.findViewById(R.id.icResponseStatus);
        responseMessage = (ApplicationTextView) view.findViewById(R.id.txtResponseMessage);
        allFormsButton = (ApplicationButton) view.findViewById(R.id.btnAllForms);
    }

    /**
     * Checks only rows flagged both mandatory and isNonEditable, the flag that loadProfile fills
     * from the server's getIsEditable value. A row counts as empty when its value is null, empty
     * or still contains the "-- Select --" placeholder; the null test comes first so contains is
     * never called on null. A null or empty list gives false.
     */
    private boolean hasEmptyMandatory(List<ProfileDetail> profileDetails) {
        boolean result = false;
        if (profileDetails != null && profileDetails.size() > 0) {
            for (ProfileDetail details : profileDetails) {
                if (details.isMandatory() && details.isNonEditable()) {
                    if (details.getItemValue() == null || details.getItemValue().contains("-- Select --") || TextUtils.isEmpty(details.getItemValue()))
                        result = true;
                }
            }
        }
        return result;
    }

    // Returns the index of the first unfilled mandatory field plus one, or 0 if there is none.
    public int findFirstEmptyMandatory(List<ProfileDetail> profileDetails) {
        int position = 0;
        if (profileDetails != null && profileDetails.size() > 0) {
            for (int i = 0; i < profileDetails.size(); i++) {
                ProfileDetail details = profileDetails.get(i);
                // Uses the same emptiness test as hasEmptyMandatory, so whenever that returns true
                // this returns at least 1.
                if (details.isMandatory() && details.isNonEditable()) {
                    if (details.getItemValue() == null || details.getItemValue().contains("-- Select --") || TextUtils.isEmpty(details.getItemValue())) {
                        // Example: rows 0 and 1 filled and row 2 empty gives 3; the plus one keeps
                        // 0 free to mean none.
                        position = i + 1;
                        return position;
                    }
                }
            }
        }
        return position;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The context must be set before Preferences and bindViews use it.
        context = getActivity();
        userSession = new Preferences(context);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments the locale stays null for the fetch; saveProfile later replaces it
            // with LanguageManager's locale.
            locale = bundle.getString("CURRENT_LOCALE");
        }
        // A fresh list on each view creation keeps loadProfile from appending rows onto those of
        // an earlier view.
        profileDetails = new ArrayList<>();
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_dialog_profile_update, container, false);
        // Taps outside the dialog do not close it; onActivityCreated also consumes the back key.
        getDialog().setCanceledOnTouchOutside(false);
        bindViews(view);
        loadProfile();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logged once per fragment creation, not once per view creation.
        AppHelper.trackEvent(getActivity(), "ProfilProfilePopUpMandatoryFieldsePopUp", null, null);
    }

    public void loadProfile() {
        ProgressDialogFragment.show(getActivity());
        // The header has the form Token token=<auth key>,mobile_number=<number>; saveProfile
        // builds the same string.
        String head = "Token token=" + userSession.getAuthKey() + ",mobile_number=" + userSession.getMobileNumber();
        (apiService.getCurrentAppUser(head, locale)).enqueue(new Callback<Appuser>() {
            @Override
            public void onResponse(Call<Appuser> call, Response<Appuser> response) {
                ProgressDialogFragment.dismissProgress();
                // Only a 200 or 201 fills the form. Another 2xx code shows the error panel, and a
                // non-2xx response only dismisses the progress and leaves the form empty.
                if (response.isSuccessful()) {
                    if (response.code() == 200 || response.code() == 201) {
                        // userInfo stays null until this point, so before a load succeeds
                        // isNameMissing reports false and saveProfile returns without sending.
                        userInfo = response.body().getAppuser();
                        if (userInfo.getName() != null) {
                            nameInput.setText(userInfo.getName());
                        }
                        styleNameField(userInfo);
                        for (SimpleObject customFields : userInfo.getCustomFields()) {
                            ProfileDetail profileUpdateData = new ProfileDetail(context);
                            profileUpdateData.setId(customFields.getId());
                            profileUpdateData.setItemTitle(customFields.getName());
                            profileUpdateData.setItemValue(customFields.getValue());
                            profileUpdateData.setCategory(customFields.getType());
                            // The server's editable flag is stored as NonEditable, and the
                            // mandatory checks test that same flag.
                            profileUpdateData.setNonEditable(customFields.getIsEditable());
                            profileUpdateData.setMandatory(customFields.getIs_mandatory());
                            // Only the exact type "select" carries an option list; every other
                            // type becomes a free-text input row.
                            if (customFields.getType().equals("select")) {
                                profileUpdateData.setItem_type("select");
                                profileUpdateData.setOptionList(customFields.getData());
                            } else {
                                profileUpdateData.setItem_type("input");
                            }
                            profileDetails.add(profileUpdateData);
                            // The adapter is rebuilt and attached on every pass, so after the loop
                            // it holds every row. With no custom fields it is never created and
                            // profileAdapter stays null, which makes onClick skip row validation.
                            profileAdapter = new ProfileAdapter(context, profileDetails, ProfileUpdateDialog.this);
                            recyclerProfile.setAdapter(profileAdapter);
                            profileAdapter.notifyDataSetChanged();
                        }
                    } else {
                        showError();
                    }
                }
            }

            @Override
            public void onFailure(Call<Appuser> call, Throwable t) {
                ProgressDialogFragment.dismissProgress();
                showError();
            }
        });
    }

    public void showError() {
        // Replaces the form with the error panel and hides the all-forms button.
        mainLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        statusIcon.setImageResource(R.drawable.ic_went_wrong);
        responseMessage.setText(context.getResources().getString(R.string.oops_something_went_wrong));
        allFormsButton.setVisibility(View.GONE);
    }

    public void saveProfile(List<ProfileDetail> profileDetails) {
        // The locale is read again here, overriding any value passed in the arguments.
        locale = LanguageManager.getInstance().getLocale();
        if (userInfo == null) {
            // Nothing is sent if the profile never loaded.
            return;
        }
        if (profileDetails != null) {
            // Values are copied by position, so row i goes into custom field i. This matches
            // because loadProfile built the rows in customFields order. With a null list the
            // fields keep the values fetched earlier.
            if (userInfo.getCustomFields() != null && userInfo.getCustomFields().size() > 0) {
                for (int i = 0; i < userInfo.getCustomFields().size(); i++) {
                    SimpleObject customFields = userInfo.getCustomFields().get(i);
                    customFields.setValue(profileDetails.get(i).getItemValue());
                }
            }
        }

        // The name is sent untrimmed, even though validation trimmed it.
        userInfo.setName(nameInput.getText().toString());
        Appuser appuser = new Appuser();
        appuser.setAppuser(userInfo);
        ProgressDialogFragment.show(context);
        String head = "Token token=" + userSession.getAuthKey() + ",mobile_number=" + userSession.getMobileNumber();
        (apiService.updateAppUser(head, locale, appuser)).enqueue(new Callback<Appuser>() {
            @Override
            public void onResponse(Call<Appuser> call, Response<Appuser> response) {
                ProgressDialogFragment.dismissProgress();
                if (response.isSuccessful()) {
                    Toast.makeText(context, context.getResources().getString(R.string.success_otp), Toast.LENGTH_SHORT).show();
                    // Only a successful response closes the dialog; on failure a toast appears and
                    // the form stays open for another submit.
                    getDialog().dismiss();
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.api_request_failed), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Appuser> call, Throwable t) {
                ProgressDialogFragment.dismissProgress();
                Toast.makeText(context, context.getResources().getString(R.string.api_request_failed), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        RelativeLayout contentView = new RelativeLayout(getActivity());
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Dialog dialog = new Dialog(getActivity());

        // Pan mode shifts the window so the focused field stays above the keyboard instead of
        // resizing the layout.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                boolean result = false;
                // Consume the back key so the dialog stays open.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.setCancelable(false);
                    result = true;
                }
                return result;
            }
        });
    }

    public void setTouching(boolean touching) {
        this.touching = touching;
    }

    /**
     * Turns the adapter's error highlighting on or off and rebinds every row so the change shows
     * at once; it does nothing before any adapter exists.
     */
    public void setAdapterLoading(boolean state) {
        if (profileAdapter != null) {
            profileAdapter.setShowErrors(state);
            profileAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnReportSubmit) {
            if (isNameMissing()) {
                nameInput.setBackground(getActivity().getResources().getDrawable(R.drawable.error_profile_edittext_bg));
                fieldError.setVisibility(View.VISIBLE);
                return;
            } else {
                nameInput.setBackground(getActivity().getResources().getDrawable(R.drawable.profile_edittext_bg));
                fieldError.setVisibility(View.GONE);
            }
            // Stays null when there are no adapter rows; saveProfile then sends the custom fields
            // unchanged.
            List<ProfileDetail> nonEditableDetails = null;
            if (profileAdapter != null && profileAdapter.getDetails() != null && profileAdapter.getDetails().size() > 0) {
                if (hasEmptyMandatory(profileAdapter.getDetails())) {
                    setAdapterLoading(true);
                    float y;
                    // The one-based result less one is the empty row's child index; getChildAt
                    // covers only laid-out rows, and a null child skips the scroll.
                    int position = findFirstEmptyMandatory(profileAdapter.getDetails()) - 1;
                    if (recyclerProfile.getChildAt(position) != null) {
                        // y is the recycler's y in its parent plus the row's y in the recycler.
                        // The 150 px margin keeps the row below the top edge: for a recycler at
                        // 400 and a row at 320, the view scrolls to 570.
                        y = recyclerProfile.getY() + recyclerProfile.getChildAt(position).getY();
                        scrollProfile.scrollTo(0, (int) (y - 150));
                    }
                    return;
                } else {
                    // Clears highlighting left over from an earlier failed submit.
                    setAdapterLoading(false);
                }
                nonEditableDetails = profileAdapter.getDetails();
            }
            saveProfile(nonEditableDetails);
        }
    }

    @Override
    public void onPause() {
        // Closes any spinner left by a pending request when the dialog leaves the foreground; the
        // request's callback dismisses it again when it finishes.
        ProgressDialogFragment.dismissProgress();
        super.onPause();
    }
}
