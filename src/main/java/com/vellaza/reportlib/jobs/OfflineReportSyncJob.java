/*
 * Reads every report saved in the REPORT_PREFERENCE file, where ReportSubmitJob stores Gson JSON
 * keyed by its job id. It turns each one into a MyReportItem with status "offline" and posts the
 * list on the EventBus in an OfflineReportsLoadedEvent with code 201. All of this happens in
 * onAdded, when the job queue accepts the job.
 */
package com.vellaza.reportlib.jobs;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.vellaza.baselib.BaseApplication;
import com.vellaza.baselib.model.MyReportItem;
import com.vellaza.baselib.model.SimpleObject;
import com.vellaza.reportlib.model.OfflineReportsLoadedEvent;
import com.vellaza.reportlib.request.ReportRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class OfflineReportSyncJob extends Job {
    private SharedPreferences preferences;

    /**
     * Filled by onAdded and posted as is. The event constructor takes an ArrayList, so the cast
     * when posting relies on this field staying an ArrayList.
     */
    List<MyReportItem> pendingReports = new ArrayList<>();
    Map<String, ?> storedReports = new HashMap<>();

    public OfflineReportSyncJob() {
        // The interval value is passed as the job priority. requireNetwork holds the job until a
        // connection exists, and persist keeps it across app restarts.
        super(new Params(JobConfig.intervalMillis).requireNetwork().persist());
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable exception, int runCount, int maxRunCount) {
        // Each retry waits longer than the last, growing with runCount from a 100 ms base.
        return RetryConstraint.createExponentialBackoff(runCount, 100L);
    }

    @Override
    protected void onCancel(int errorCode, Throwable exception) {

    }

    @Override
    public void onAdded() {
        //get the stored offline reports
        preferences = getApplicationContext().getSharedPreferences("REPORT_PREFERENCE", Context.MODE_PRIVATE);

        // getAll returns every key in the file, so the reports saved by all pending submit jobs
        // are picked up.
        storedReports = preferences.getAll();


        BaseApplication.getInstance().getJobManager();

        Iterator iterator = storedReports.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, ?> entry = (Map.Entry<String, ?>) iterator.next();
            // Null values are skipped; any other value is turned into a string and parsed as
            // ReportRequest JSON.
            if (entry.getValue() != null) {
                String reportJson = entry.getValue().toString();
                com.google.gson.Gson gson = new com.google.gson.Gson();
                ReportRequest reportRequest = gson.fromJson(reportJson, ReportRequest.class);
                MyReportItem item = new MyReportItem();
                item.setAddress(reportRequest.getAddress());
                if (reportRequest.getCategoryName() != null) {
                    SimpleObject object = new SimpleObject();
                    object.setName(reportRequest.getCategoryName());
                    object.setId(reportRequest.getCategoryId());
                    item.setCategory(object);
                }
                item.setDescription(reportRequest.getDescription());
                item.setLocation(reportRequest.getLocation());
                item.setId(reportRequest.getId());
                item.setCreatedAt(reportRequest.getCreatedAt());
                item.setStatus("offline");
                item.setImage(reportRequest.getImage());
                Log.i("TAG", "JOB ID::" + reportRequest.getImage());
                // The storage key, which is the id of the job that saved the report, becomes the
                // item's job id.
                item.setJOB_ID(entry.getKey());
                pendingReports.add(item);
            }
        }

        org.greenrobot.eventbus.EventBus.getDefault().post(new OfflineReportsLoadedEvent(201, (ArrayList<MyReportItem>) pendingReports));
    }

    @Override
    public void onRun() throws Throwable {

    }
}
