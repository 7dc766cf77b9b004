package com.vellaza.reportlib.jobs;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import b.aa;
import b.u;

import com.a.a.a.i_2;
import com.a.a.a.o;
import com.a.a.a.q;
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
import com.google.a.f;

import java.io.File;
import java.util.Date;

/**
 * Class to manage the background jobs wrt the upload of report
 */
public class ReportSubmitJob extends i_2 {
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
        super(new o(JobConfig.intervalMillis).a().b());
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
    public void g() throws Throwable {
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
            File file = new a.a.a.a_2.a_3(k()).a(800.0F).a().a(new File(imageUri.getPath()));
            aa fileObject = aa.create(u.a("multipart/form-data"), file);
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
        // Stored copy and events happen only on a successful response; on failure the stored
        // report remains for later listing.
        if (baseApi.createReport(authToken, myReportObject).execute().isSuccessful()) {
            // The job id is the preference key, matching the key written when the job was added.
            storageKey = a();
            preferences = k().getSharedPreferences("REPORT_PREFERENCE", Context.MODE_PRIVATE);
            if (preferences != null && preferences.contains(storageKey)) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.remove(storageKey);
                editor.apply();
            }
            // The submitted event is optional, but the status event below is always posted on
            // success.
            if (notifyOnSuccess) {
                org.greenrobot.eventbus.c_2.a().d(new ReportSubmittedEvent(201, a()));
            }
            org.greenrobot.eventbus.c_2.a().d(new ReportStatusEvent(201, a()));
        }
    }

    /**
     * Method which runs on the cancelled job to mark the stored report
     *
     * @param e    Exception
     */
    @Override
    protected void a(int code, Throwable e) {
        preferences = k().getSharedPreferences("REPORT_PREFERENCE", Context.MODE_PRIVATE);
        storageKey = a();

        if (preferences != null && preferences.contains(storageKey)) {
            SharedPreferences.Editor editor = preferences.edit();
            f gson = new f();
            String jsonString = preferences.getString(storageKey, null);
            if (jsonString != null) {
                ReportRequest report = gson.a(jsonString, ReportRequest.class);
                // Synced is set only when this job still holds its report.
                if (this.report != null) {
                    report.setSynced(true);
                }
                String reportString = gson.a(report);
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
    protected q a(Throwable e, int runCount, int maxRunCount) {
        return q.a(runCount, 100);
    }

    /**
     * Method which runs on the job initialization process
     */
    @Override
    public void f() {
        //save the report object to the preference
        storageKey = a();
        preferences = k().getSharedPreferences("REPORT_PREFERENCE", Context.MODE_PRIVATE);
        f gson = new f();
        String jsonString = gson.a(report);
        SharedPreferences.Editor editor = preferences.edit();
        // An existing entry under this key is not overwritten.
        if (!preferences.contains(storageKey)) {
            editor.putString(storageKey, jsonString);
            // Written synchronously so the entry exists before the network check and before any
            // run of the job.
            editor.commit();
        }

        //check the network status of the device
        if (new com.a.a.a.h.c_2(k()).a(k()) == 0) {
            //way to trigger the status of the report
            org.greenrobot.eventbus.c_2.a().d(new ReportStatusEvent(504, a()));
        }

    }
}
