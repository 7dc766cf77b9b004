package com.fendaza.gooday.registration;

import com.a.a.a.i_2;
import com.a.a.a.o;
import com.a.a.a.q;
import com.vellaza.baselib.RetrofitClient;
import com.vellaza.baselib.model.Device;
import com.vellaza.baselib.util.AppLog;

/**
 * Job that registers the device token with the server.
 */

public class TokenRegistrationTask extends i_2 {

    private static final String TAG = AppLog.tagOf(TokenRegistrationTask.class);

    private String token;
    private String mobileNumber;
    private Device device;

    /**
     * The retry limit is read once, when the task is built, so later changes to
     * NetworkConfig.retryLimit do not affect tasks already created.
     */
    public TokenRegistrationTask(String token, String mobileNumber, Device device) {
        super(new o(NetworkConfig.retryLimit).a());
        this.token = token;
        this.mobileNumber = mobileNumber;
        this.device = device;
    }

    @Override
    protected q a(Throwable throwable, int run, int total) {
         return q.a(run, 1000L);
    }

    @Override
    protected void a(int run, Throwable throwable) {

    }

    @Override
    public void f() {

    }

    @Override
    public void g() throws Throwable {
        // Token and mobile number share one header value; token abc and number 123 give "Token
        // token=abc,mobile_number=123". A non-success response is only logged and does not throw,
        // so it does not count as a failed run.
        if (RetrofitClient.createApiService().registerDevice("Token token=" + token + ",mobile_number=" + mobileNumber, device).execute().isSuccessful()) {
            AppLog.logInfo(TAG, "Registration successfull");
        } else {
            AppLog.logInfo(TAG, "Probably already registered");
        }
    }

}
