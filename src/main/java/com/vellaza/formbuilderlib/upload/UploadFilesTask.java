/*
 * Background job that uploads every attachment of a form and then queues the form submission. For
 * each entry in files it registers the file name with the server and receives an upload URL and
 * content type. It then sends the file body to that URL and records the URL, without its query
 * string, under the entry's key. Only when every file reached the server does it queue a
 * SubmitPrapatraTask with the answers and those URLs and post status 201; otherwise it posts 422
 * with the URLs collected so far. All results go out as UploadAttachmentEvent on the default event
 * bus.
 */
package com.vellaza.formbuilderlib.upload;

import android.net.Uri;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import com.birbit.android.jobqueue.network.NetworkUtilImpl;
import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.vellaza.baselib.BaseApi;
import com.vellaza.baselib.BaseApplication;
import com.vellaza.baselib.RetrofitClient;
import com.vellaza.baselib.job.DelayConstants;
import com.vellaza.baselib.model.Fileobject;
import com.vellaza.baselib.model.Upload;
import com.vellaza.formbuilderlib.decoration.UploadAttachmentEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class UploadFilesTask extends Job {

    private String token;
    private String mobileNumber;
    /**
     * Keyed like the answers; each value map is read for "attachment_name", "attachment_uri" and
     * "field_type".
     */
    private Map<Integer, HashMap<String, String>> files;
    private int formId;
    private Map<Integer, String> answers;
    private String source;
    private int sourceId;

    public UploadFilesTask(int formId, String token, String mobileNumber,
                           Map<Integer, HashMap<String, String>> files, Map<Integer, String> answers,
                           String source, int sourceId) {
        super(new Params(DelayConstants.longDelay)
                .requireNetwork()
                .persist());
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
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runcount, int maxretries) {
        // Any throwable leads to a retry. Since fileUrlMap is local to onRun, a retry registers
        // and uploads every file again from the first.
        return RetryConstraint.createExponentialBackoff(runcount, 100L);
    }

    @Override
    protected void onCancel(int i, Throwable throwable) {
    }

    // Reports a gateway timeout when there is no network.
    @Override
    public void onAdded() {
        NetworkUtilImpl networkUtil = new NetworkUtilImpl(getApplicationContext());
        if (networkUtil.getNetworkStatus(getApplicationContext()) == 0) {
            EventBus.getDefault().post(new UploadAttachmentEvent(504, null));
        }
    }

    @Override
    public void onRun() throws Throwable {
        BaseApi service = RetrofitClient.createApiService();
        String authToken = "Token token=" + token +","+"mobile_number=" + mobileNumber;
        // Fresh on each run, it collects only the files whose body upload returned a success
        // status.
        Map<Integer, String> fileUrlMap = new HashMap<>();
        for (Map.Entry<Integer, HashMap<String, String>> file : files.entrySet()) {
            Fileobject fileobject = new Fileobject();
            fileobject.setFilename(file.getValue().get("attachment_name"));
            Upload upload = new Upload();
            upload.setUpload(fileobject);
            Call<Upload> uploadCall = service.createUpload(authToken, upload);
            Response<Upload> uploadResponse = uploadCall.execute();
            // A refused registration (401, 422, ...) ends the upload and is posted as it came.
            if (!uploadResponse.isSuccessful()) {
                EventBus.getDefault().post(new UploadAttachmentEvent(uploadResponse.code(), fileUrlMap));
                return;
            }
            RequestBody requestBody;
            Upload response = uploadResponse.body();
            Uri file1 = Uri.parse(file.getValue().get("attachment_uri"));
            // Both image field types are compressed to at most 800 pixels wide before upload.
            // Every other type is sent unchanged as the file at the URI's path.
            if (file.getValue().get("field_type").equals("image_upload") ||
                    file.getValue().get("field_type").equals("image_capture")) {
                File compressedImageFile = new id.zelory.compressor.Compressor.Builder(getApplicationContext())
                        .setMaxWidth(800.0f)
                        .build()
                        .compressToFile(new File(file1.getPath()));
                requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), compressedImageFile);
            } else {
                requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), new File(file1.getPath()));
            }
            // The stored URL is the upload URL without its query string, if it has one
            String uploadUrl = response.getUpload().getUrl();
            // The last '?' is the cut point: "a/b.jpg?x=1" becomes "a/b.jpg", and a URL with no
            // '?' is kept whole.
            String trueUrl = uploadUrl.lastIndexOf('?') < 0 ? uploadUrl : uploadUrl.substring(0, uploadUrl.lastIndexOf('?'));
            // The body goes to the full URL as returned, query included; only the stored copy is
            // shortened.
            Call<?> uploadFileCall = service.uploadToUrl
                    (response.getUpload().getUrl(),
                            response.getUpload().getContentType(),
                            requestBody);
            Response<?> uploadFileRespone = uploadFileCall.execute();
            // A failed body upload does not stop the loop. The file is left out of fileUrlMap,
            // which makes the size check below fail.
            if (uploadFileRespone.isSuccessful()) {
                fileUrlMap.put(file.getKey(), trueUrl);
            }
        }
        // An empty files map also passes (0 equals 0) and goes straight to submission with no
        // URLs. SubmitPrapatraTask merges the URLs into the answers, so a file's URL replaces the
        // answer under the same key. The 201 event is posted right after queuing, before the
        // submission itself has run.
        if (fileUrlMap.size() == files.size()) {
            //submit the prapatra
            BaseApplication.getInstance().getJobManager().addJobInBackground(
                    new SubmitPrapatraTask(formId,
                            token,
                            source,
                            sourceId,
                            mobileNumber,
                            answers,
                            fileUrlMap));
            EventBus.getDefault().post(new UploadAttachmentEvent(201, fileUrlMap));
        } else {
            //show different error
            EventBus.getDefault().post(new UploadAttachmentEvent(422, fileUrlMap));
        }
    }
}
