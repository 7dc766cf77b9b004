/*
 * Drives the onboarding step where the user enters a four-digit code for the stored mobile number.
 * bindViews wires four single-character boxes whose text watchers and key listeners move focus
 * forward when a box fills and back when it empties. Pressing next joins the boxes and starts
 * HttpService with the code. The result comes back as an AppuserResponse over EventBus, received
 * only between onStart and onStop, and on success the boxes are filled, the login is tracked and
 * OnBoardingActivity moves to page 3. Resend and resetScreen each start a fresh ProgressTask
 * countdown over the same views, and tapping the number cancels it and returns to page 1.
 */
package com.fendaza.gooday.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fendaza.gooday.R;
import com.fendaza.gooday.activity.OnBoardingActivity;
import com.fendaza.gooday.responses.AppuserResponse;
import com.fendaza.gooday.service.HttpService;
import com.vellaza.baselib.RetrofitClient;
import com.vellaza.baselib.model.Appuser;
import com.vellaza.baselib.model.AppuserInfo;
import com.vellaza.baselib.util.AppHelper;
import com.vellaza.baselib.util.DrawableFactory;
import com.vellaza.baselib.util.Preferences;
import com.vellaza.language.widget.ApplicationTextInputEditText;
import com.vellaza.language.widget.ApplicationTextView;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Onboarding screen where the user enters the four-digit OTP.
 */

public class OtpFragment extends android.support.v4.app.Fragment implements View.OnClickListener {
    /**
     * Set from getActivity() in onCreate(Bundle); context-dependent calls such as bindViews, submitOtp and
     * hideKeyboard rely on onCreate(Bundle) having run before the view is inflated.
     */
    Context context;
    LinearLayout inputContainer;
    LinearLayout progressContainer;
    /**
     * Created in the constructor, so the Retrofit service exists before any lifecycle callback
     * runs; only resendOtp uses it.
     */
    private com.vellaza.baselib.BaseApi apiService;
    private ApplicationTextInputEditText otpInput1;
    private ApplicationTextInputEditText otpInput2;
    private ApplicationTextInputEditText otpInput3;
    private ApplicationTextInputEditText otpInput4;
    private ImageView nextImage;
    /**
     * Created in onCreate. It supplies the mobile number for resend and resetScreen and keeps the
     * login details saved when verification succeeds.
     */
    private Preferences session;

    private ProgressBar otpProgressBar;

    private ApplicationTextView resendView;
    private ApplicationTextView waitingView;
    ApplicationTextView mobileView;

    /**
     * The current countdown. Each resend and resetScreen replaces it with a new task, and the
     * resend and number taps first cancel it if it is still pending or running.
     */
    com.vellaza.baselib.task.ProgressTask countdownTask;
    MixpanelAPI mixpanelApi;
    /**
     * Rebuilt from the four boxes on each submit.
     */
    StringBuilder otpBuilder;

    public OtpFragment() {
        apiService = RetrofitClient.createApiService();
    }

    private void bindViews(View otpView) {
        mobileView = (ApplicationTextView) otpView.findViewById(R.id.edtUneditableMobile);
        otpInput1 = (ApplicationTextInputEditText) otpView.findViewById(R.id.edtInput1);
        otpInput2 = (ApplicationTextInputEditText) otpView.findViewById(R.id.edtInput2);
        otpInput3 = (ApplicationTextInputEditText) otpView.findViewById(R.id.edtInput3);
        otpInput4 = (ApplicationTextInputEditText) otpView.findViewById(R.id.edtInput4);
        nextImage = (ImageView) otpView.findViewById(R.id.imgNext);

        int color = context.getResources().getColor(R.color.primary_color_one);
        StateListDrawable stateListDrawable = DrawableFactory.createSelector(color);
        nextImage.setBackground(stateListDrawable);
        progressContainer = (LinearLayout) otpView.findViewById(R.id.llProgressBar);
        inputContainer = (LinearLayout) otpView.findViewById(R.id.llEditTextContainer);
        otpProgressBar = (ProgressBar) otpView.findViewById(R.id.otpProgressBar);
        resendView = (ApplicationTextView) otpView.findViewById(R.id.txtResendOtp);
        waitingView = (ApplicationTextView) otpView.findViewById(R.id.txtWaitingProgress);

        resendView.setOnClickListener(this);
        nextImage.setOnClickListener(this);
        otpInput1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Requests focus for this box first, then hands it to box 2 once the box holds
                // exactly one character; a box holding two characters does not move on.
                otpInput1.requestFocus();
                if (otpInput1.hasFocus() && otpInput1.getText().toString().length() == 1) {
                    otpInput1.clearFocus();
                    otpInput2.requestFocus();
                    otpInput2.setCursorVisible(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        otpInput2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty box sends focus back to box 1, and a box with one character forwards it
                // to box 3; box 3 follows the same pattern one step further on.
                if (s.length() == 0) {
                    otpInput2.clearFocus();
                    otpInput1.requestFocus();
                }
                if (otpInput2.getText().toString().length() == 1) {
                    otpInput2.clearFocus();
                    otpInput3.requestFocus();
                    otpInput3.setCursorVisible(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        otpInput3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    otpInput3.clearFocus();
                    otpInput2.requestFocus();
                }
                if (otpInput3.getText().toString().length() == 1) {
                    otpInput3.clearFocus();
                    otpInput4.requestFocus();
                    otpInput4.setCursorVisible(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        otpInput4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The last box has no next box, so once it holds anything, focus leaves all four
                // boxes and the keyboard is hidden.
                if (s.length() == 0) {
                    otpInput4.clearFocus();
                    otpInput3.requestFocus();
                } else {
                    otpInput4.clearFocus();
                    hideKeyboard(otpInput4);
                    otpInput1.clearFocus();
                    otpInput2.clearFocus();
                    otpInput3.clearFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Key listeners repeat the watchers' moves on each key-down, so pressing delete in an
        // empty box, which changes no text, still goes back a box. Each returns false, so the box
        // itself still handles the key.
        otpInput1.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    if (otpInput1.getText().length() == 1) {
                        otpInput1.clearFocus();
                        otpInput2.requestFocus();
                    }
                }
                return false;
            }
        });
        otpInput2.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    if (otpInput2.getText().length() == 0) {
                        otpInput2.clearFocus();
                        otpInput1.requestFocus();
                    } else if (otpInput2.getText().length() == 1) {
                        otpInput2.clearFocus();
                        otpInput3.requestFocus();
                    } else
                        return false;
                }
                return false;
            }
        });
        otpInput3.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    if (otpInput3.getText().length() == 0) {
                        otpInput3.clearFocus();
                        otpInput2.requestFocus();
                    } else if (otpInput3.getText().length() == 1) {
                        otpInput3.clearFocus();
                        otpInput4.requestFocus();
                    } else
                        return false;
                }
                return false;
            }
        });
        // Box 4 only steps back on an empty box, since there is no box after it.
        otpInput4.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    if (otpInput4.getText().length() == 0) {
                        otpInput4.clearFocus();
                        otpInput3.requestFocus();
                    }
                }
                return false;
            }
        });
    }

    /**
     * Swallows any exception from building or sending the event, so a tracking failure never
     * interrupts login. mixpanelApi is set in onCreateView, which runs before onStart registers
     * for the event that leads here.
     */
    private void trackLogin(String mobile) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("mobile_number", mobile);
            mixpanelApi.track("LoggedIn", jsonObject);
        } catch (Exception e) {

        }
    }

    public static OtpFragment newInstance() {
        return new OtpFragment();
    }

    /**
     * Accepts the code only when the four boxes together hold exactly four characters: boxes
     * holding 1, 2, nothing and 4 give 124, which only shows a toast. A four-character code is not
     * verified here but handed to HttpService as the otp extra, and the outcome arrives later in
     * OnRecieveSmsEvent.
     */
    private void submitOtp() {
        otpBuilder = new StringBuilder();
        otpBuilder.append(otpInput1.getText().toString());
        otpBuilder.append(otpInput2.getText().toString());
        otpBuilder.append(otpInput3.getText().toString());
        otpBuilder.append(otpInput4.getText().toString());
        String otp = otpBuilder.toString();

        if (otp.isEmpty() || otp.length() != 4) {
            Toast.makeText(context, "Please enter valid OTP", Toast.LENGTH_SHORT).show();
            return;
        } else {
            Intent httpServiceIntent = new Intent(getActivity(), HttpService.class);
            httpServiceIntent.putExtra("otp", otp);
            getActivity().startService(httpServiceIntent);
        }
    }

    /**
     * Wraps an AppuserInfo that holds only the stored mobile number in an Appuser and asks the
     * server to send the code again.
     */
    private void resendOtp() {
        String mobile = session.getMobileNumber();
        AppuserInfo appuserInfo = new AppuserInfo();
        appuserInfo.setMobileNumber(mobile);
        Appuser appuserEntity = new Appuser();
        appuserEntity.setAppuser(appuserInfo);
        // The countdown starts before the request is sent, and neither callback stops it, so it
        // runs whatever the outcome.
        countdownTask = new com.vellaza.baselib.task.ProgressTask();
        countdownTask.setViews(otpProgressBar, waitingView, inputContainer, nextImage, mobileView, resendView);
        countdownTask.execute();
        apiService.resendVerification(appuserEntity).enqueue(new Callback<Appuser>() {
            @Override
            public void onResponse(Call<Appuser> call, Response<Appuser> response) {
                Toast toast;
                if (response.isSuccessful()) {
                    // On success, focus goes back to box 1, and the session records the first-time
                    // flag from the reply and that an SMS is awaited.
                    otpInput1.requestFocus();
                    session.setProfileFirstTime(response.body().getAppuser().is_first_time());
                    session.setWaitingForSms(true);
                    toast = Toast.makeText(context, "Requested OTP again", Toast.LENGTH_SHORT);
                } else
                    toast = Toast.makeText(context, "fail, signup again", Toast.LENGTH_LONG);
                toast.show();


            }

            @Override
            public void onFailure(Call<Appuser> call, Throwable t) {
                // Reached only when no response arrives at all; a server error reply goes through
                // onResponse and shows the signup message instead.
                Toast.makeText(context, context.getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
            }
        });
    }

    // Handles the verification result: fills in the code and moves on once logged in
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnRecieveSmsEvent(AppuserResponse response) {
        Toast toast;
        // Both 200 and 201 count as success.
        if (response.getCode() == 200 || response.getCode() == 201) {
            AppuserInfo appuserInfo = response.getAppuser().getAppuser();
            // Details are saved only when the session is not yet logged in, so details saved
            // earlier are not overwritten.
            if (!session.isLoggedIn()) {
                session.saveLoginDetails(appuserInfo.getAuthToken(), appuserInfo.getMobileNumber(),
                        appuserInfo.getName());
            }
            // The code travels as a number, so leading zeros are put back: 482 fills the boxes
            // with 0, 4, 8, 2.
            String code = String.format(java.util.Locale.US, "%04d", appuserInfo.getCode());
            otpInput1.setText(code.charAt(0) + "", TextView.BufferType.EDITABLE);
            otpInput2.setText(code.charAt(1) + "", TextView.BufferType.EDITABLE);
            otpInput3.setText(code.charAt(2) + "", TextView.BufferType.EDITABLE);
            otpInput4.setText(code.charAt(3) + "", TextView.BufferType.EDITABLE);

            // Tracking and the move to page 3 happen only when the session reports a login at this
            // point; getContext() must be an OnBoardingActivity for the cast to hold.
            if (session.isLoggedIn()) {
                trackLogin(appuserInfo.getMobileNumber());
                ((OnBoardingActivity) getContext()).goToPage(3);
            }
        } else {
            // Failure codes map to messages: 412 means the code expired, 401 means a wrong code,
            // and anything else gets a generic failure.
            if (response.getCode() == 412) {
                toast = Toast.makeText(context, "Code expired, request again", Toast.LENGTH_LONG);
            } else if (response.getCode() == 401) {
                toast = Toast.makeText(context, "Wrong OTP, Please enter again", Toast.LENGTH_LONG);
            } else {
                toast = Toast.makeText(context, "fail", Toast.LENGTH_LONG);
            }
            toast.show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View otpView = inflater.inflate(R.layout.fragment_otp, container, false);
        bindViews(otpView);
        mixpanelApi = MixpanelAPI.getInstance(getActivity(), "YOUR_MIXPANEL_TOKEN");
        return otpView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        session = new Preferences(context);
        AppHelper.trackScreen(getActivity(), "OTPScreen", null, null);
    }

    /**
     * A null box is ignored; otherwise the keyboard is closed for the window that holds the given
     * box.
     */
    public void hideKeyboard(EditText extView) {
        if (extView == null)
            return;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(extView.getWindowToken(), 0);
    }

    /**
     * Clears the boxes, shows the stored number and starts a new countdown. It is also where the
     * number gets its click listener, so the number case in onClick always finds countdownTask
     * set. Like the other view methods, it needs onCreateView to have run.
     */
    public void resetScreen() {
        otpInput1.setText("");
        otpInput2.setText("");
        otpInput3.setText("");
        otpInput4.setText("");
        mobileView.setText(session.getMobileNumber());
        countdownTask = new com.vellaza.baselib.task.ProgressTask();
        countdownTask.setViews(otpProgressBar, waitingView, inputContainer, nextImage, mobileView, resendView);
        countdownTask.execute();
        mobileView.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop bound the time OnRecieveSmsEvent can run; a
        // result posted while the fragment is stopped is not delivered to it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgNext:
                submitOtp();
                break;
            case R.id.txtResendOtp:
                // Clearing the boxes also runs their text watchers, so focus moves backward as
                // each later box empties.
                otpInput1.setText("");
                otpInput2.setText("");
                otpInput3.setText("");
                otpInput4.setText("");

                // Because && binds tighter than ||, this reads as: a task exists and it is pending
                // or running. It is cancelled so that only the new countdown from resendOtp runs
                // over the shared views.
                if (countdownTask != null &&
                        (countdownTask.getStatus() != null && countdownTask.getStatus() == AsyncTask.Status.PENDING ||
                        countdownTask.getStatus() == AsyncTask.Status.RUNNING)) {
                    countdownTask.cancel(true);
                }
                resendOtp();
                break;
            case R.id.edtUneditableMobile:
                // countdownTask is always set here, because the number only gets this listener in
                // resetScreen, right after the task is created. A pending or running countdown is
                // cancelled before the user is sent back to page 1 to change the number.
                if (countdownTask.getStatus() == AsyncTask.Status.PENDING || countdownTask.getStatus() == AsyncTask.Status.RUNNING) {
                    countdownTask.cancel(true);
                }
                ((OnBoardingActivity) context).goToPage(1);
                break;
        }
    }
}
