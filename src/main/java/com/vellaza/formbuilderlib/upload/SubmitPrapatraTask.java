/*
 * Queued background job that sends one filled-in form to the server and reports the outcome as a
 * SubmitFormEvent on the default event bus. The event carries the HTTP status and the new
 * submission id. Extra entries, such as uploaded file URLs, are merged into the answers before the
 * request is built. The job is kept across restarts and runs only with a network, and any
 * throwable during the run leads to another attempt after a growing delay.
 */
package com.vellaza.formbuilderlib.upload;

import com.birbit.android.jobqueue.network.NetworkUtilImpl;
import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.vellaza.baselib.BaseApi;
import com.vellaza.baselib.RetrofitClient;
import com.vellaza.baselib.job.DelayConstants;
import com.vellaza.baselib.model.MyPrapatra;
import com.vellaza.formbuilderlib.decoration.SubmitFormEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.Date;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class SubmitPrapatraTask extends Job {

    private String token;
    private String mobileNumber;
    private Map<Integer, String> data;
    private int formId;
    private Map<Integer, String> extraData;
    private String source;
    private int sourceId;

    public SubmitPrapatraTask(int formId, String token, String source, int sourceId, String mobileNumber,
                              Map<Integer, String> data, Map<Integer, String> extraData) {
        // persist() keeps the queued job across app restarts, and requireNetwork() holds it back
        // until a connection exists.
        super(new Params(DelayConstants.longDelay)
                .requireNetwork()
                .persist());
        this.token = token;
        this.mobileNumber = mobileNumber;
        this.data = data;
        this.formId = formId;
        this.extraData = extraData;
        this.source = source;
        this.sourceId = sourceId;
    }

    // Retries with a back-off starting at one second.
    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runcount, int maxretries) {
        // Every failure is retried; neither the throwable nor maxretries changes the decision
        // here.
        return RetryConstraint.createExponentialBackoff(runcount, 1000L);
    }

    @Override
    protected void onCancel(int i, Throwable throwable) {
    }

    // Reports a gateway timeout when there is no network.
    @Override
    public void onAdded() {
        NetworkUtilImpl networkUtil = new NetworkUtilImpl(getApplicationContext());
        // A status of 0 from the job queue's network check means no connection. The job still
        // stays queued, and once a network appears onRun posts its own event as well.
        if (networkUtil.getNetworkStatus(getApplicationContext()) == 0) {
            EventBus.getDefault().post(new SubmitFormEvent(504, -1));
        }
    }

    @Override
    public void onRun() throws Throwable {
        BaseApi service = RetrofitClient.createApiService();
        // Token abc and number 123 give "Token token=abc,mobile_number=123".
        String authToken = "Token token=" + token +","+"mobile_number=" + mobileNumber;
        MyPrapatra myPrapatra = new MyPrapatra();
        myPrapatra.setSource(source);
        myPrapatra.setSource_id(sourceId);
        myPrapatra.setSubmitted_at(new Date());
        // Entries are written into the data map itself, so a key present in both maps ends up with
        // the extraData value.
        if (extraData.size() > 0) {
            for (Map.Entry<Integer, String> files : extraData.entrySet()) {
                data.put(files.getKey(), files.getValue());
            }
        }
        myPrapatra.setData(data);
        Call<MyPrapatra> call = service.createFormSubmission(authToken, myPrapatra, formId);
        Response<MyPrapatra> response = call.execute();
        // Only a successful reply has a body with the new submission's id; any other status is
        // posted with id -1.
        EventBus.getDefault().post(new SubmitFormEvent(response.code(), response.isSuccessful() ? response.body().getPrapatra_data_id() : -1));
    }
}
