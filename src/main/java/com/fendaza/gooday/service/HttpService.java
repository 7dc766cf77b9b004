/*
 * Sends an OTP received by intent to the server together with the saved mobile number, and reports
 * the outcome as a sticky event. onHandleIntent reads the number from Preferences and parses the
 * OTP, then sendOtp wraps both in an Appuser and enqueues the call asynchronously. The callback
 * maps the outcome to an AppuserResponse carrying the user (on success) and a status code. A
 * transport failure posts no event and shows a toast instead.
 */
package com.fendaza.gooday.service;

import android.app.IntentService;
import android.content.Intent;
import android.widget.Toast;

import com.fendaza.gooday.responses.AppuserResponse;
import com.vellaza.baselib.BaseApi;
import com.vellaza.baselib.RetrofitClient;
import com.vellaza.baselib.model.Appuser;
import com.vellaza.baselib.model.AppuserInfo;
import com.vellaza.baselib.util.AppLog;
import com.vellaza.baselib.util.Preferences;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * An {@link IntentService} that sends a received OTP to the server
 * and posts the result as an event.
 */

public class HttpService extends IntentService {

    private static final String TAG = AppLog.tagOf(HttpService.class);
    /**
     * Instance of Retrofit API
     */
    private BaseApi api = RetrofitClient.createApiService();

    public HttpService() {
        super(HttpService.class.getSimpleName());
    }

    private void sendOtp(final int code, String mobileNumber) {
        final AppuserInfo appuserInfo = new AppuserInfo();
        appuserInfo.setCode(code);
        appuserInfo.setMobileNumber(mobileNumber);

        final Appuser appuser = new Appuser();
        appuser.setAppuser(appuserInfo);
        api.authenticateAppUser(appuser).enqueue(new Callback<Appuser>() {
            @Override
            public void onResponse(Call<Appuser> call, Response<Appuser> response) {
                if (response.isSuccessful()) {
                    AppuserInfo appuserInfo = response.body().getAppuser();
                    // The response's user info replaces the request's, so the code that was sent
                    // is set on it again and subscribers get both together.
                    appuserInfo.setCode(code);
                    appuser.setAppuser(appuserInfo);
                    // A sticky post keeps the last event, so a subscriber that registers later
                    // still receives it.
                    EventBus.getDefault().postSticky(new AppuserResponse(appuser, response.code()));
                } else if (response.code() == 412) {
                    EventBus.getDefault().postSticky(new AppuserResponse(null, response.code()));
                } else if (response.code() == 401) {
                    EventBus.getDefault().postSticky(new AppuserResponse(null, response.code()));
                } else {
                    // Other HTTP failures carry 1 in place of the status, which lets subscribers
                    // tell them apart from 401 and 412.
                    EventBus.getDefault().postSticky(new AppuserResponse(null, 1));
                }
            }

            @Override
            public void onFailure(Call<Appuser> call, Throwable t) {
                // No event is posted on this path, so subscribers waiting for a result get
                // nothing.
                Toast.makeText(getApplicationContext(), "Server Error", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            Preferences session = new Preferences(getApplicationContext());
            if (session.getMobileNumber() != null && !session.getMobileNumber().equals("")) {
                // Nothing is sent without a saved mobile number. The OTP is parsed as an int, so a
                // leading zero is lost ("0123" becomes 123), and a missing or non-numeric extra
                // makes parseInt throw NumberFormatException.
                sendOtp(Integer.parseInt(intent.getStringExtra("otp")), session.getMobileNumber());
            }
        }
    }
}
