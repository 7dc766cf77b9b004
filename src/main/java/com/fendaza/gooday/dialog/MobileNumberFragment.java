/*
 * Onboarding screen that collects a phone number, validates it through CountryCodePicker and
 * registers it with the backend. The picker is bound to the input field and reports validity into
 * isPhoneValid. The next button, or the keyboard's done or enter action, leads to
 * submitMobileNumber, which shows a progress dialog and, for a valid number, calls
 * registerMobileNumber. That request posts a new Appuser holding only the number. On success it
 * stores owner and first-time flags, marks that an SMS is awaited and moves OnBoardingActivity to
 * page 2; a 401 reveals the request-access link.
 */
package com.fendaza.gooday.dialog;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fendaza.gooday.R;
import com.fendaza.gooday.activity.OnBoardingActivity;
import com.fendaza.gooday.activity.RequestAccessActivity;
import com.vellaza.baselib.BaseApi;
import com.vellaza.baselib.RetrofitClient;
import com.vellaza.baselib.model.Appuser;
import com.vellaza.baselib.model.AppuserInfo;
import com.vellaza.baselib.ui.ProgressDialogFragment;
import com.vellaza.baselib.util.AppHelper;
import com.vellaza.baselib.util.AppLog;
import com.vellaza.baselib.util.DrawableFactory;
import com.vellaza.baselib.util.Preferences;
import com.vellaza.language.widget.ApplicationTextInputEditText;
import com.vellaza.language.widget.ApplicationTextView;
import com.hbb20.CountryCodePicker;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MobileNumberFragment extends Fragment implements View.OnClickListener {

    private final static String TAG = AppLog.tagOf(MobileNumberFragment.class);
    private ApplicationTextInputEditText mobileNumberInput;
    private ImageView nextButton;
    private CountryCodePicker countryCodePicker;
    private ApplicationTextView requestAccessText;
    private ApplicationTextView errorText;
    LinearLayout requestAccessLayout;
    Context context;
    Preferences preferences;
    LinearLayout headerLayout;
    /**
     * Changed only by the picker's validity listener. It starts false, so a submit before the
     * picker reports a valid number is treated as invalid.
     */
    boolean isPhoneValid = false;
    /**
     * Holds the task returned when the SMS retriever starts; only listeners are attached to it.
     */
    com.google.android.gms.tasks.Task<Void> signInClient;

    /**
     * Created once for each fragment instance when its fields are initialised.
     */
    private BaseApi apiService = RetrofitClient.createApiService();

    /**
     * The bundle stays empty because the fragment reads no arguments.
     */
    public static MobileNumberFragment newInstance() {
        Bundle args = new Bundle();
        MobileNumberFragment fragment = new MobileNumberFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        preferences = new Preferences(context);
        View rootView = inflater.inflate(R.layout.fragment_mobile_number, container, false);
        countryCodePicker = rootView.findViewById(R.id.ccp);
        mobileNumberInput = rootView.findViewById(R.id.edtMobileNumber);
        // Binding the input lets the picker check the number against the chosen country, which
        // drives the validity listener below.
        countryCodePicker.registerCarrierNumberEditText(mobileNumberInput);
        headerLayout = rootView.findViewById(R.id.llHeader);
        StateListDrawable nextButtonDrawable = DrawableFactory
                .createOvalStateDrawable(getResources().getColor(R.color.primary_color_one));
        nextButton = rootView.findViewById(R.id.imgNext);
        nextButton.setBackground(nextButtonDrawable);
        nextButton.setOnClickListener(this);
        requestAccessLayout = rootView.findViewById(R.id.llRequestAccess);
        requestAccessText = rootView.findViewById(R.id.txtRequestAccess);
        requestAccessText.setOnClickListener(this);
        errorText = rootView.findViewById(R.id.txtError);
        countryCodePicker.setPhoneNumberValidityChangeListener(new CountryCodePicker.PhoneNumberValidityChangeListener() {
            @Override
            public void onValidityChanged(boolean isValidNumber) {
                isPhoneValid = isValidNumber;
            }
        });

        mobileNumberInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {

                // An Enter key event or the IME done action runs the same empty check as the next
                // button. Returning false leaves the editor's default handling of the action in
                // place.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) ||
                        (actionId == EditorInfo.IME_ACTION_DONE)) {
                    if (!TextUtils.isEmpty(mobileNumberInput.getText().toString())) {
                        errorText.setVisibility(View.GONE);
                        submitMobileNumber();
                    } else {
                        errorText.setVisibility(View.VISIBLE);
                    }
                }
                return false;
            }
        });
        ColorStateList colorStateLink = DrawableFactory.createColorStateList(getResources().getColor(R.color.user_color_blue));
        requestAccessText.setTextColor(colorStateLink);
        String language = getResources().getString(R.string.request_access_to_admin);
        SpannableString text = new SpannableString(language);
        // The whole request-access label is underlined, from index 0 to its full length.
        text.setSpan(new UnderlineSpan(), 0, language.length(), 0);
        requestAccessText.setText(text);
        // The SMS retriever is started every time this screen's view is created; success and
        // failure are both ignored.
        signOutOfGoogle();

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppHelper.trackEvent(getActivity(), "LoginMobileNumberScreen", null, null);
    }

    /**
     * Sends an Appuser wrapping a fresh AppuserInfo that holds only the number. The callbacks run
     * once the request ends and use the context, preferences and views captured in onCreateView.
     */
    private void registerMobileNumber(String mobileNumber) {
        AppuserInfo appuserInfo = new AppuserInfo();
        appuserInfo.setMobileNumber(mobileNumber);
        Appuser appuser = new Appuser();
        appuser.setAppuser(appuserInfo);

        apiService.createAppUser(appuser).enqueue(new Callback<Appuser>() {
            @Override
            public void onResponse(Call<Appuser> call, Response<Appuser> response) {

                if (response.isSuccessful()) {
                    requestAccessLayout.setVisibility(View.GONE);
                    errorText.setVisibility(View.GONE);
                    // Owner and first-time flags come from the user returned in the body;
                    // waitingForSms is set to true before page 2 of OnBoardingActivity is shown.
                    preferences.setOwner(response.body().getAppuser().isIs_owner());
                    preferences.setProfileFirstTime(response.body().getAppuser().is_first_time());
                    preferences.setWaitingForSms(true);
                    ((OnBoardingActivity) context).goToPage(2);

                } else if (response.code()==401) {

                    // A 401 shows the request-access link and an unauthorised-number message
                    // instead of moving on.
                    requestAccessLayout.setVisibility(View.VISIBLE);
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText(context.getResources().getString(R.string.unauthorise_access_on_this_number));
                } else {
                    // Any other failed status hides both and shows only a toast.
                    requestAccessLayout.setVisibility(View.GONE);
                    errorText.setVisibility(View.GONE);
                    Toast.makeText(context, "fail, signup again", Toast.LENGTH_LONG).show();


                }
                // Runs after every status branch, closing the dialog opened in submitMobileNumber.
                ProgressDialogFragment.dismissProgress();
            }

            @Override
            public void onFailure(Call<Appuser> call, Throwable t) {
                // Network or conversion failures show the no-internet message and also close the
                // dialog.
                Toast.makeText(context, context.getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
                ProgressDialogFragment.dismissProgress();
            }
        });
    }

    public void signOutOfGoogle() {
        // Starts the Play Services SMS retriever for the current context and keeps the returned
        // task in signInClient.
        signInClient = com.google.android.gms.auth.api.phone.SmsRetriever.getClient(context).startSmsRetriever();
        signInClient.addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {

            }


        });

        signInClient.addOnFailureListener(new com.google.android.gms.tasks.OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
            }
        });
    }

    /**
     * Shows the progress dialog first. If the picker has reported the number valid, the full
     * number is handed to registerMobileNumber, which closes the dialog when the request ends.
     * Otherwise the error is shown and the dialog is closed at once.
     */
    public void submitMobileNumber() {
        ProgressDialogFragment.show(getContext());
        String phoneNumber = countryCodePicker.getFullNumberWithPlus();
        // The full number with a leading plus and country code is stored even when invalid, so
        // preferences always hold the last attempt.
        preferences.setMobileNumber(phoneNumber);
        if (isPhoneValid) {
            errorText.setVisibility(View.GONE);
            preferences.setMobileNumber(phoneNumber);
            hideKeyboard();
            registerMobileNumber(phoneNumber);
        } else {
            errorText.setVisibility(View.VISIBLE);
            ProgressDialogFragment.dismissProgress();
        }
    }

    public void hideKeyboard() {
        // Does nothing when no view in the activity has focus; otherwise hides the keyboard for
        // the focused view's window.
        if (getActivity().getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }
    }

    public void onCancel() {
    }

    @Override
    public void onClick(View v) {
        // Handles both the next button and the request-access link, which onCreateView registers
        // with this listener.
        switch (v.getId()) {
            case R.id.imgNext:
                // An empty field only shows the error; non-empty text still has to pass the
                // validity check in submitMobileNumber.
                if (!TextUtils.isEmpty(mobileNumberInput.getText().toString())) {
                    errorText.setVisibility(View.GONE);
                    submitMobileNumber();
                } else {
                    errorText.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.txtRequestAccess:
                Intent intent = new Intent(getActivity(), RequestAccessActivity.class);
                startActivity(intent);
                // Replaces the default activity transition with a fade.
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
        }
    }
}
