/*
 * Sends the user's logout request to the server as a background job that runs only with network
 * access and is persisted by the job queue.
 */
package com.vellaza.baselib.job;

import android.util.Log;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.vellaza.baselib.RetrofitClient;
import com.vellaza.baselib.model.Appuser;

public class LogoutJob extends Job {

    private String token;
    private Appuser user;

    public LogoutJob(String token, Appuser user) {
        // Params takes 1_000 as the job priority. requireNetwork holds the job until the device is
        // connected, and persist stores the job together with token and user.
        super(new Params(1_000).requireNetwork().persist());
        this.token = token;
        this.user = user;
    }

    @Override
    public void onRun() throws Throwable {

        // Only the HTTP status is logged. A non-success code does not throw, so only an exception
        // from execute() leads to a retry.
        Log.v("TAG", "logout code " + RetrofitClient.createApiService().logoutAppUser(token, user).execute().code());


    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {

    }

    @Override
    public void onAdded() {

    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        // The backoff starts at 100 ms and doubles on each run: 100, 200, 400 ms.
        return RetryConstraint.createExponentialBackoff(runCount, 100);
    }
}
