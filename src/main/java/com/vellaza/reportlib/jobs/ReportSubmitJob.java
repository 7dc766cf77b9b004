package com.vellaza.reportlib.jobs;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.vellaza.baselib.BaseApi;
import com.vellaza.baselib.RetrofitClient;
import com.vellaza.baselib.model.Document;
import com.vellaza.baselib.model.category_list_model.DocumentList;
import com.vellaza.baselib.model.Fileobject;
import com.vellaza.baselib.model.MyReport;
import com.vellaza.baselib.model.MyReportItem;
import com.vellaza.baselib.model.Upload;
import com.vellaza.reportlib.model.ReportStatusEvent;
import com.vellaza.reportlib.model.ReportSubmittedEvent;
import com.vellaza.reportlib.request.ReportRequest;
import com.google.gson.Gson;

import java.io.File;
import java.util.Date;

/**
 * Class to manage the background jobs wrt the upload of report
 */
public class ReportSubmitJob extends Job {
    /**
     * Job that uploads an optional image attachment and then creates the report on the server.
     */
    private String token, mobileNumber;
    private ReportRequest report;
    String storageKey;
    private SharedPreferences preferences;
    boolean notifyOnSuccess;

    /**
     * Report submit job constructor method
     */
    public ReportSubmitJob(String token, String mobileNumber, ReportRequest report, boolean notifyOnSuccess) {
        super(new Params(JobConfig.intervalMillis).requireNetwork().persist());
        this.token = token;
        this.mobileNumber = mobileNumber;
        this.report = report;
        this.notifyOnSuccess = notifyOnSuccess;
    }

    /**
     * Method used to perform the report submit job
     *  @throws Throwable
     */
    @Override
    public void onRun() throws Throwable {
        BaseApi baseApi = RetrofitClient.createApiService();
        // Header combining token and mobile number, sent with every call in this job.
        String authToken = "Token token=" + token + ",mobile_number=" + mobileNumber;
        // The attachment path runs only when an image URI is present and not empty.
        if (report.getImage() != null && report.getImage().length() > 0) {
            //upload attachment of the report
            Fileobject fileobject = new Fileobject();
            fileobject.setFilename(report.getFileName());
            Upload uploadReferenceRequest = new Upload();
            uploadReferenceRequest.setUpload(fileobject);
            // Asks the server for a signed upload location before sending file bytes.
            Upload uploadResponse = (Upload) baseApi.createUpload(authToken, uploadReferenceRequest).execute().body();
            Uri imageUri = Uri.parse(report.getImage());
            // The image is scaled down with 800 as the size limit before upload.
            File file = new id.zelory.compressor.Compressor.Builder(getApplicationContext()).setMaxWidth(800.0F).build().compressToFile(new File(imageUri.getPath()));
            RequestBody fileObject = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            // The stored upload URL drops the query string; the full URL with it is still used for
            // the upload itself.
            String directUploadUrl = uploadResponse.getUpload().getUrl().substring(0, uploadResponse.getUpload().getUrl().lastIndexOf('?'));
            String contentType = uploadResponse.getUpload().getContentType();
            // A document record is created only when the byte upload succeeds; if it fails the
            // report is still posted without a document.
            if (baseApi.uploadToUrl(uploadResponse.getUpload().getUrl(), contentType, fileObject).execute().isSuccessful()) {
                //document instance creation
                DocumentList documentObject = new DocumentList();
                documentObject.setDirectUploadUrl(directUploadUrl);
                documentObject.setUploadContentType(uploadResponse.getUpload().getContentType());
                documentObject.setUploadFileName(report.getFileName());
                // File size is sent in whole kilobytes, so a 1500 byte file counts as 1.
                documentObject.setUploadFileSize((int) (file.length() / 1024));
                Document documentRequest = new Document();
                documentRequest.setDocument(documentObject);
                Document document = (Document) baseApi.createDocument(authToken, documentRequest).execute().body();
                report.setDocumentId(document.getDocument().getId());
            }
        }
        //parse to report object and post it to the server
        MyReportItem reportObject = new MyReportItem();
        reportObject.setAddress(report.getAddress());
        reportObject.setLocation(report.getLocation());
        reportObject.setDescription(report.getDescription());
        reportObject.setCategoryId(report.getCategoryId());
        // Created and updated times are the submit time, not the time the report was queued.
        reportObject.setCreatedAt(new Date());
        reportObject.setUpdatedAt(new Date());
        // A document id is attached only when one is set and positive.
        if (report.getDocumentId() != null && report.getDocumentId() > 0) {
            reportObject.setDocumentId(report.getDocumentId());
        }
        MyReport myReportObject = new MyReport();
        myReportObject.setReport(reportObject);
        // The stored copy is removed only on a successful response; on failure the stored
        // report remains for later listing and the failure status is posted.
        retrofit2.Response<MyReport> response = baseApi.createReport(authToken, myReportObject).execute();
        if (response.isSuccessful()) {
            // The job id is the preference key, matching the key written when the job was added.
            storageKey = getId();
            preferences = getApplicationContext().getSharedPreferences("REPORT_PREFERENCE", Context.MODE_PRIVATE);
            if (preferences != null && preferences.contains(storageKey)) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.remove(storageKey);
                editor.apply();
            }
            // The submitted event is optional, but the status event below is always posted on
            // success.
            if (notifyOnSuccess) {
                org.greenrobot.eventbus.EventBus.getDefault().post(new ReportSubmittedEvent(201, getId()));
            }
            org.greenrobot.eventbus.EventBus.getDefault().post(new ReportStatusEvent(201, getId()));
        } else {
            org.greenrobot.eventbus.EventBus.getDefault().post(new ReportStatusEvent(response.code(), getId()));
        }
    }

    /**
     * Method which runs on the cancelled job to mark the stored report
     *
     * @param e    Exception
     */
    @Override
    protected void onCancel(int code, Throwable e) {
        preferences = getApplicationContext().getSharedPreferences("REPORT_PREFERENCE", Context.MODE_PRIVATE);
        storageKey = getId();

        if (preferences != null && preferences.contains(storageKey)) {
            SharedPreferences.Editor editor = preferences.edit();
            Gson gson = new Gson();
            String jsonString = preferences.getString(storageKey, null);
            if (jsonString != null) {
                ReportRequest report = gson.fromJson(jsonString, ReportRequest.class);
                // Synced is set only when this job still holds its report.
                if (this.report != null) {
                    report.setSynced(true);
                }
                String reportString = gson.toJson(report);
                editor.putString(storageKey, reportString);
                editor.apply();
            }
        }

    }

    /**
     * Method to handle the retry or the backoff based on the exceptions
     *
     * @param e                 Exception
     * @param runCount          Retry count
     * @param maxRunCount       Maximum possible retry count
     * @return Retry constraint with an exponential backoff
     */
    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable e, int runCount, int maxRunCount) {
        return RetryConstraint.createExponentialBackoff(runCount, 100);
    }

    /**
     * Method which runs on the job initialization process
     */
    @Override
    public void onAdded() {
        //save the report object to the preference
        storageKey = getId();
        preferences = getApplicationContext().getSharedPreferences("REPORT_PREFERENCE", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String jsonString = gson.toJson(report);
        SharedPreferences.Editor editor = preferences.edit();
        // An existing entry under this key is not overwritten.
        if (!preferences.contains(storageKey)) {
            editor.putString(storageKey, jsonString);
            // Written synchronously so the entry exists before the network check and before any
            // run of the job.
            editor.commit();
        }

        //check the network status of the device
        if (new com.birbit.android.jobqueue.network.NetworkUtilImpl(getApplicationContext()).getNetworkStatus(getApplicationContext()) == 0) {
            //way to trigger the status of the report
            org.greenrobot.eventbus.EventBus.getDefault().post(new ReportStatusEvent(504, getId()));
        }

    }
}
