/*
 * Collects a name, a mobile number, an email and a comment and sends them as an access request. On
 * a click, the email is checked here, the phone number against the validity the country code
 * picker reports, and the network is checked before submitRequest posts the form. The server reply
 * hides the form and shows a message panel. Closing the form and leaving the message panel both
 * finish the activity and restart the app. initViews, called from onCreate, looks up every view
 * the click handling uses.
 */
package com.fendaza.gooday.activity;

import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import okhttp3.ResponseBody;

import com.fendaza.gooday.R;
import com.fendaza.gooday.utils.EmailValidator;
import com.vellaza.baselib.BaseActivity;
import com.vellaza.baselib.BaseApi;
import com.vellaza.baselib.RetrofitClient;
import com.vellaza.baselib.util.AppHelper;
import com.vellaza.baselib.util.AppRestarter;
import com.vellaza.baselib.util.DrawableFactory;
import com.vellaza.baselib.model.RequestAccessModel;
import com.vellaza.language.widget.ApplicationButton;
import com.vellaza.language.widget.ApplicationTextInputEditText;
import com.vellaza.language.widget.ApplicationTextView;
import com.hbb20.CountryCodePicker;

import retrofit2.Call;
import retrofit2.Response;

public class RequestAccessActivity extends BaseActivity implements View.OnClickListener {

    private ApplicationButton requestAccessButton;

    private ImageView closeImage;

    private ApplicationTextInputEditText commentInput;

    private ApplicationTextInputEditText nameInput;

    private ApplicationTextInputEditText mobileInput;

    private ApplicationTextInputEditText emailInput;

    private ApplicationTextView invalidNumberText;

    private ApplicationTextView invalidEmailText;

    private CountryCodePicker countryCodePicker;

    private RelativeLayout rootLayout;

    private ScrollView scrollView;

    private LinearLayout errorLayout;

    private ApplicationTextView responseMessageText;

    private ImageView responseIcon;

    private ApplicationButton allFormsButton;


    /**
     * Kept in step by the picker's validity listener; it stays false until the picker reports a
     * valid number.
     */
    boolean validPhoneNumber = false;
    /**
     * Message and button text from the latest server reply, set just before showResponse displays
     * them.
     */
    String responseText;
    String backButtonText;

    private BaseApi apiService = RetrofitClient.createApiService();

    /**
     * Replaces the form with the result panel; its button finishes the activity and restarts the
     * app, whatever the outcome was.
     */
    private void showResponse(String text, int resImage, String closeText) {
        scrollView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        responseMessageText.setText(text);
        responseIcon.setImageResource(resImage);
        allFormsButton.setText(closeText);
        allFormsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                AppRestarter.restart();
            }
        });
    }

    private void initViews() {
        StateListDrawable formRequestButtonBackground = DrawableFactory.buttonSelector(getResources().getColor(R.color.primary_color_one));
        requestAccessButton = (ApplicationButton) findViewById(R.id.btnRequesAccess);
        requestAccessButton.setBackground(formRequestButtonBackground);
        requestAccessButton.setOnClickListener(this);
        closeImage = (ImageView) findViewById(R.id.imgClose);
        commentInput = (ApplicationTextInputEditText) findViewById(R.id.edtRequestComment);
        nameInput = (ApplicationTextInputEditText) findViewById(R.id.edtRequestName);
        mobileInput = (ApplicationTextInputEditText) findViewById(R.id.edtMobileNumber);
        emailInput = (ApplicationTextInputEditText) findViewById(R.id.edtRequestEmail);
        invalidNumberText = (ApplicationTextView) findViewById(R.id.txtInvalidNumber);
        invalidEmailText = (ApplicationTextView) findViewById(R.id.txtInvalidEmail);
        countryCodePicker = (CountryCodePicker) findViewById(R.id.ccp);
        rootLayout = (RelativeLayout) findViewById(R.id.rlRequest);
        scrollView = (ScrollView) findViewById(R.id.requestAccessScrollview);
        errorLayout = (LinearLayout) findViewById(R.id.llErrorLayout);
        responseMessageText = (ApplicationTextView) findViewById(R.id.txtResponseMessage);
        responseIcon = (ImageView) findViewById(R.id.icResponseStatus);
        allFormsButton = (ApplicationButton) findViewById(R.id.btnAllForms);
        StateListDrawable allFormsButtonDrawable = DrawableFactory.buttonSelector(getResources().getColor(R.color.primary_color_one));
        allFormsButton.setBackground(allFormsButtonDrawable);
        // Links the mobile input to the picker, which then reports validity changes and supplies
        // the full number with its country code.
        countryCodePicker.registerCarrierNumberEditText(mobileInput);
        closeImage.setOnClickListener(this);

        countryCodePicker.setPhoneNumberValidityChangeListener(new CountryCodePicker.PhoneNumberValidityChangeListener() {
            @Override
            public void onValidityChanged(boolean isValidNumber) {
                validPhoneNumber = isValidNumber;
            }
        });

    }

    /**
     * Name and comment are read from the inputs at send time and are not checked; the mobile
     * number already carries its plus sign and country code.
     */
    public void submitRequest(String mobileNumber, String email) {
        RequestAccessModel requestAccessModel = new RequestAccessModel();
        requestAccessModel.setName(nameInput.getText().toString());
        requestAccessModel.setMobile_number(mobileNumber);
        requestAccessModel.setEmail(email);
        requestAccessModel.setComment(commentInput.getText().toString());
        apiService.requestAccess(requestAccessModel).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                backButtonText = getResources().getString(R.string.back);
                // 200 and 201 count as success; 422 means an earlier request exists and shows the
                // same thank-you icon; every other code shows the error icon.
                if (response.code() == 200 || response.code() == 201) {
                    responseText = getResources().getString(R.string.payment_request_sent_successfully);
                    showResponse(responseText, R.drawable.ic_thank_you, backButtonText);
                } else if (response.code() == 422) {
                    responseText = getResources().getString(R.string.requested_already);
                    showResponse(responseText, R.drawable.ic_thank_you, backButtonText);

                } else {
                    responseText = getResources().getString(R.string.oops_something_went_wrong);
                    showResponse(responseText, R.drawable.ic_went_wrong, backButtonText);

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure shows the same message as an unexpected status.
                backButtonText = getResources().getString(R.string.back);
                responseText = getResources().getString(R.string.oops_something_went_wrong);
                showResponse(responseText, R.drawable.ic_went_wrong, backButtonText);

            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_request_access;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnRequesAccess:
                // The request is sent only when both the email and the phone checks pass.
                String email = emailInput.getText().toString();
                boolean validEmail = false;
                // An empty email shows the error view with its current text, which after an
                // earlier invalid entry is still the replaced message.
                if (TextUtils.isEmpty(email)) {
                    invalidEmailText.setVisibility(View.VISIBLE);
                } else if (!EmailValidator.isValidEmail(email)) {
                    invalidEmailText.setVisibility(View.VISIBLE);
                    invalidEmailText.setText("Email is invalid");
                } else {
                    invalidEmailText.setVisibility(View.GONE);
                    validEmail = true;
                }
                // An empty number shows its error without reaching the validity check, and the
                // email result is still shown.
                if (!TextUtils.isEmpty(mobileInput.getText())) {
                    if (validPhoneNumber) {
                        invalidNumberText.setVisibility(View.GONE);
                        // Example: valid email, valid number, no network leads to the snackbar;
                        // valid number but invalid email sends nothing and shows only the email
                        // error.
                        if (validEmail && AppHelper.isNetworkConnected()) {
                            submitRequest(countryCodePicker.getFullNumberWithPlus(), email);

                        } else if (validEmail) {
                            Snackbar snackbar = Snackbar
                                    .make(rootLayout, getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                                    .setAction(getString(R.string.refresh), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Refresh rebuilds the activity, so the form is shown
                                            // again.
                                            recreate();
                                        }
                                    });
                            snackbar.setActionTextColor(ContextCompat.getColor(this, R.color.snackbar_icon));
                            // Finds the snackbar's message view by the support library's
                            // snackbar_text id to recolor it.
                            TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
                            textView.setTextColor(ContextCompat.getColor(this, R.color.snackbar_text));
                            snackbar.show();
                        }
                    } else {
                        invalidNumberText.setVisibility(View.VISIBLE);
                        invalidNumberText.setText("Number is invalid");
                    }
                } else {
                    invalidNumberText.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.imgClose:
                // Closing the form also restarts the app, the same as the result panel's button.
                finish();
                AppRestarter.restart();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }
}
