/*
 * Runs, as a background job that waits for a network connection, a server call that registers a
 * device token together with a mobile number and device details. The constructor captures the
 * values, and the job queue later calls onRun to send them. A thrown error is retried with
 * exponential backoff, while a rejected response is only logged.
 */
package com.fendaza.gooday.registration;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.vellaza.baselib.RetrofitClient;
import com.vellaza.baselib.model.Device;
import com.vellaza.baselib.util.AppLog;

/**
 * Job that registers the device token with the server.
 */

public class TokenRegistrationTask extends Job {

    private static final String TAG = AppLog.tagOf(TokenRegistrationTask.class);

    private String token;
    private String mobileNumber;
    private Device device;

    public TokenRegistrationTask(String token, String mobileNumber, Device device) {
        // Params takes a priority, so NetworkConfig.retryLimit (default 0) becomes the job's
        // priority; requireNetwork holds the job until a connection exists.
        super(new Params(NetworkConfig.retryLimit).requireNetwork());
        this.token = token;
        this.mobileNumber = mobileNumber;
        this.device = device;
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int run, int total) {
         // The delay starts at 1000 ms and grows exponentially with the run count.
         return RetryConstraint.createExponentialBackoff(run, 1000L);
    }

    @Override
    protected void onCancel(int run, Throwable throwable) {

    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        // A non-successful response is logged rather than thrown, so it never triggers a retry;
        // only exceptions reach shouldReRunOnThrowable.
        if (RetrofitClient.createApiService().registerDevice("Token token=" + token + ",mobile_number=" + mobileNumber, device).execute().isSuccessful()) {
            AppLog.logInfo(TAG, "Registration successfull");
        } else {
            AppLog.logInfo(TAG, "Probably already registered");
        }
    }

}
