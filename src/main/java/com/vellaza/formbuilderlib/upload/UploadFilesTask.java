package com.vellaza.formbuilderlib.upload;

import android.net.Uri;

import b.aa;
import b.u;

import com.a.a.a.h.c_2;
import com.a.a.a.i_2;
import com.a.a.a.o;
import com.a.a.a.q;
import com.vellaza.baselib.BaseApi;
import com.vellaza.baselib.BaseApplication;
import com.vellaza.baselib.RetrofitClient;
import com.vellaza.baselib.job.DelayConstants;
import com.vellaza.baselib.model.Fileobject;
import com.vellaza.baselib.model.Upload;
import com.vellaza.formbuilderlib.decoration.FileUploadEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Background job that uploads every attached file and then queues the form submission, but only
 * when every file succeeded.
 */
public class UploadFilesTask extends i_2 {

    private String token;
    private String mobileNumber;
    /**
     * Keyed by question id; each value needs "attachment_name", "attachment_uri" and "field_type"
     * entries.
     */
    private Map<Integer, HashMap<String, String>> files;
    private int formId;
    private Map<Integer, String> answers;
    private String source;
    private int sourceId;

    public UploadFilesTask(int formId, String token, String mobileNumber,
                           Map<Integer, HashMap<String, String>> files, Map<Integer, String> answers,
                           String source, int sourceId) {
        super(new o(DelayConstants.longDelay)
                .a()
                .b());
        this.token = token;
        this.mobileNumber = mobileNumber;
        this.files = files;
        this.formId = formId;
        this.answers = answers;
        this.source = source;
        this.sourceId = sourceId;
    }

    // Retries with a back-off starting at 100 ms.
    @Override
    protected q a(Throwable throwable, int runcount, int maxretries) {
        // Same retry scheme as the form submission, but with a 100 ms base delay.
        return q.a(runcount, 100L);
    }

    @Override
    protected void a(int i, Throwable throwable) {
    }

    // Reports a gateway timeout when there is no network.
    @Override
    public void f() {
        c_2 networkUtil = new c_2(k());
        // Zero from the network check means no connection; the 504 event carries no URL map.
        if (networkUtil.a(k()) == 0) {
            EventBus.getDefault().d(new FileUploadEvent(504, null));
        }
    }

    @Override
    public void g() throws Throwable {
        BaseApi service = RetrofitClient.createApiService();
        String authToken = "Token token=" + token +","+"mobile_number=" + mobileNumber;
        // Gets one entry per file that was stored; compared with the input size to decide between
        // success and failure.
        Map<Integer, String> fileUrlMap = new HashMap<>();
        for (Map.Entry<Integer, HashMap<String, String>> file : files.entrySet()) {
            Fileobject fileobject = new Fileobject();
            fileobject.setFilename(file.getValue().get("attachment_name"));
            Upload upload = new Upload();
            upload.setUpload(fileobject);
            // The first call only registers the filename; its reply holds the URL and content type
            // for the real transfer.
            Call<Upload> uploadCall = service.createUpload(authToken, upload);
            Response<Upload> uploadResponse = uploadCall.execute();
            aa requestBody;
            Upload response = uploadResponse.body();
            Uri file1 = Uri.parse(file.getValue().get("attachment_uri"));
            // Both image field types are compressed before sending; any other type is sent as the
            // original file.
            if (file.getValue().get("field_type").equals("image_upload") ||
                    file.getValue().get("field_type").equals("image_capture")) {
                File compressedImageFile = new a.a.a.a_2.a_3(k())
                        .a(800.0f)
                        .a()
                        .a(new File(file1.getPath()));
                requestBody = aa.create(u.a("multipart/form-data"), compressedImageFile);
            } else {
                requestBody = aa.create(u.a("multipart/form-data"), new File(file1.getPath()));
            }
            // The stored URL is the upload URL without its query string
            String trueUrl = response.getUpload().getUrl().substring(0, response.getUpload().getUrl().lastIndexOf('?'));
            Call<?> uploadFileCall = service.uploadToUrl
                    (response.getUpload().getUrl(),
                            response.getUpload().getContentType(),
                            requestBody);
            Response<?> uploadFileRespone = uploadFileCall.execute();
            // A failed transfer only leaves the file out of the map; the loop carries on with the
            // other files.
            if (uploadFileRespone.isSuccessful()) {
                fileUrlMap.put(file.getKey(), trueUrl);
            }
        }
        // All files must succeed: one failure means no submission, and subscribers get a 422 event
        // with the partial map.
        if (fileUrlMap.size() == files.size()) {
            //submit the prapatra
            BaseApplication.getInstance().getJobManager().a(
                    new SubmitPrapatraTask(formId,
                            token,
                            source,
                            sourceId,
                            mobileNumber,
                            answers,
                            fileUrlMap));
            EventBus.getDefault().d(new FileUploadEvent(201, fileUrlMap));
        } else {
            //show different error
            EventBus.getDefault().d(new FileUploadEvent(422, fileUrlMap));
        }
    }
}
