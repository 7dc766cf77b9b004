/*
 * Displays one report that is kept on the device and, when its background submission is stuck,
 * submits it again. onCreate reads the report from the intent and opens the report preferences. It
 * then starts a worker thread that asks the job manager for the job's status and passes that
 * status to retryFailedJob. retryFailedJob may queue a new ReportSubmitJob, show a toast through
 * messageHandler and delete the stored request. onResume fills the views from the same report.
 * While the activity is started, a ReportSubmittedEvent sends the user back to a fresh
 * ReportActivity.
 */
package com.vellaza.reportlib.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.birbit.android.jobqueue.JobManager;
import com.squareup.picasso.Picasso;
import com.vellaza.baselib.BaseActivity;
import com.vellaza.baselib.BaseApplication;
import com.vellaza.baselib.util.AppLog;
import com.vellaza.baselib.util.Preferences;
import com.vellaza.baselib.model.Comments;
import com.vellaza.baselib.model.MyReportItem;
import com.vellaza.language.widget.ApplicationTextView;
import com.vellaza.reportlib.R;
import com.vellaza.reportlib.adapter.CommentsAdapter;
import com.vellaza.reportlib.jobs.ReportSubmitJob;
import com.vellaza.reportlib.model.DividerDecoration;
import com.vellaza.reportlib.model.ReportSubmittedEvent;
import com.vellaza.reportlib.request.ReportRequest;
import com.google.gson.Gson;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * OfflineReportDetailActivity shows the details of a report that is stored locally.
 */
public class OfflineReportDetailActivity extends BaseActivity {

    private static final String logTag = AppLog.tagOf(OfflineReportDetailActivity.class);
    private Context context;
    private ApplicationTextView offlineStatusText;
    private ApplicationTextView topicText;
    private ApplicationTextView categoryText;
    private ApplicationTextView dateTimeText;
    private ApplicationTextView statusText;
    private ApplicationTextView descriptionText;
    private LinearLayout imageContainer;
    private LinearLayout commentsContainer;
    private ImageView reportImage;
    private RecyclerView commentsList;
    LinearLayout offlineContainer;
    /**
     * Opened in onCreate on the "REPORT_PREFERENCE" file, whose entries map a report's job ID to
     * its request stored as JSON.
     */
    SharedPreferences prefs;
    /**
     * Read from the intent extra "MYREPORT_ITEM"; onResume, retryFailedJob and the status thread
     * all read it without a null check, so the intent must carry it.
     */
    MyReportItem reportItem;
    LinearLayoutManager layoutManager;
    CommentsAdapter commentsAdapter;
    /**
     * Formats the creation time as a 12-hour clock time with an AM/PM marker, then the day, the
     * short month name and the four-digit year.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm a,  dd MMM, yyyy");
    /**
     * Replaced in onResume by the report's own comment list, so this empty list is used only until
     * then.
     */
    List<Comments> comments = new ArrayList<>();
    String imagePath;
    ArrayList<String> imagePaths = new ArrayList<>();
    JobManager jobManager;

    /**
     * This handler is used for displaying message on UI during job execution.
     */
    final Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // retryFailedJob runs on the worker thread started in onCreate, so it cannot show a
            // toast itself; it sends the text here under "try_again_message". This handler was
            // created on the main thread when the activity was built, so the toast appears on the
            // UI thread.
            String response = msg.getData().getString("try_again_message");
            Toast.makeText(OfflineReportDetailActivity.this, response, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * This method is used for inflating view elements to the activity and setting the initial state
     */
    private void initViews() {
        offlineContainer = findViewById(R.id.llOffline);
        offlineStatusText = findViewById(R.id.txtOffline);
        topicText = findViewById(R.id.txtTopic);
        categoryText = findViewById(R.id.txtCategory);
        dateTimeText = findViewById(R.id.txtDateTime);
        statusText = findViewById(R.id.txtStatus);
        descriptionText = findViewById(R.id.txtDescription);
        imageContainer = findViewById(R.id.llImageRecyclerContainer);
        commentsContainer = findViewById(R.id.llCommentRecyclerContainer);
        reportImage = findViewById(R.id.imgReportImage);
        commentsList = findViewById(R.id.recyclerComments);

        // The image block stays hidden until onResume finds a non-empty image path.
        imageContainer.setVisibility(View.GONE);
        // Attached to the comments list only in onResume, and only when the report has comments.
        layoutManager = new LinearLayoutManager(OfflineReportDetailActivity.this, LinearLayoutManager.VERTICAL,
                false);
        offlineContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Submits the report again when its job is in an unknown state and the stored request allows a
     * retry, then removes the stored request.
     *
     * @param job_ID The status of the report's job as given by the job manager.
     */
    public void retryFailedJob(final String job_ID) {

        Gson gson = new Gson();

        ReportRequest report = null;
        // The stored request is looked up by the report's job ID; a missing entry leaves report
        // null, and then nothing is retried.
        String reportString = prefs.getString(reportItem.getJOB_ID(), null);

        if (reportString != null)

            report = gson.fromJson(reportString, ReportRequest.class);

        // A retry needs three things: the status string must read exactly "UNKNOWN", a stored
        // request must exist and that request must be marked synced. In every other case the
        // method returns without any side effect.
        if (job_ID.equals("UNKNOWN") && report != null && report.isSynced()) {
            AppLog.logInfo(logTag, "JOB_ID:::" + job_ID);
            // The new request is built from the displayed report's fields, not from the stored
            // JSON.
            ReportRequest reportSubmitRequest = new ReportRequest();
            reportSubmitRequest.setAddress(reportItem.getAddress());
            reportSubmitRequest.setImage(reportItem.getImage());
            // The image name is the text after the last "/", so "/sdcard/pics/a.jpg" gives
            // "a.jpg"; a path with no "/" gives the whole string. No file name is set without an image path.
            if (reportItem.getImage() != null) {
                reportSubmitRequest.setFileName(reportItem.getImage().
                        substring(reportItem.getImage().lastIndexOf("/") + 1));
            }
            reportSubmitRequest.setLocation(reportItem.getLocation());
            reportSubmitRequest.setDescription(reportItem.getDescription());
            // Category id and name are copied only when the report has a category; otherwise they
            // stay unset on the request.
            if (reportItem.getCategory() != null) {
                reportSubmitRequest.setCategoryId(reportItem.getCategory().getId());
                reportSubmitRequest.setCategoryName(reportItem.getCategory().getName());
            }
            // The resubmitted request starts with a zero retry count and is marked not synced,
            // whatever the stored copy held.
            reportSubmitRequest.setRetryCount(Integer.valueOf(0));
            reportSubmitRequest.setSynced(false);
            reportSubmitRequest.setCreatedAt(reportItem.getCreatedAt());

            // The toast is requested before the job is queued.
            Message msg = messageHandler.obtainMessage();
            Bundle bundle = new Bundle();
            bundle.putString("try_again_message", getResources().getString(R.string.try_again));
            msg.setData(bundle);
            messageHandler.sendMessage(msg);
            jobManager.addJobInBackground(new ReportSubmitJob(session.getAuthKey(),
                    session.getMobileNumber(), reportSubmitRequest, true));

            // Once the stored entry is removed, a later call for the same job ID finds no request
            // and does nothing. This keeps one report from being queued twice.
            if (prefs != null && prefs.contains(reportItem.getJOB_ID())) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.remove(reportItem.getJOB_ID());
                editor.apply();
            }
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_report_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When there are no extras, reportItem stays null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            reportItem = bundle.getParcelable("MYREPORT_ITEM");
        }

        prefs = getSharedPreferences("REPORT_PREFERENCE", MODE_PRIVATE);

        // The toolbar shows the "ref_num" extra as its title.
        String ref_num = getIntent().getStringExtra("ref_num");
        drawer.getActionBarDrawerToggle().setDrawerIndicatorEnabled(false);
        toolbar.setTitle(ref_num);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        context = this;
        initViews();
        jobManager = BaseApplication.getInstance().getJobManager();
        // getJobStatus runs off the main thread. Its string form is what retryFailedJob compares
        // with "UNKNOWN".
        Runnable failedJobTask = new Runnable() {
            @Override
            public void run() {
                String job_ID = jobManager.getJobStatus(reportItem.getJOB_ID()).toString();
                retryFailedJob(job_ID);
            }
        };
        new Thread(failedJobTask).start();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJobFailedEvent(ReportSubmittedEvent event) {

        // NEW_TASK together with CLEAR_TASK empties the current task, so the new ReportActivity
        // becomes its only screen and this detail screen is closed.
        Intent intent = new Intent(OfflineReportDetailActivity.this, ReportActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateDrawerItem(7L);
        // The session is rebuilt on every resume. The retry thread started in onCreate may read
        // the session that BaseActivity provided before this point.
        session = new Preferences(context);
        imagePath = reportItem.getImage();
        // Both null and an empty string leave the image block hidden. Otherwise Picasso loads the
        // local file and scales it to fill the view with a centre crop.
        if (imagePath != null && !imagePath.equals("")) {
            imageContainer.setVisibility(View.VISIBLE);
            Picasso.with(context)
                    .load(new File(imagePath))
                    .fit()
                    .centerCrop()
                    .into(reportImage);
        }
        comments = reportItem.getComments();
        if (comments != null && comments.size() > 0) {
            commentsContainer.setVisibility(View.VISIBLE);
            commentsList.setLayoutManager(layoutManager);
            // The divider is added once, so repeated resumes do not stack decorations.
            if (commentsList.getItemDecorationCount() == 0) {
                commentsList.addItemDecoration(new DividerDecoration(context));
            }
            commentsList.setItemAnimator(new DefaultItemAnimator());
            // A new adapter is built on every resume over the report's current comment list.
            commentsAdapter = new CommentsAdapter(context, comments);
            commentsList.setAdapter(commentsAdapter);
            commentsAdapter.notifyDataSetChanged();
        } else {
            commentsContainer.setVisibility(View.GONE);
        }

        topicText.setText(reportItem.getAddress());
        if (reportItem.getCategory() != null) {
            categoryText.setText(reportItem.getCategory().getName());
        }
        // Without a creation time, the date view keeps whatever text it had.
        if (reportItem.getCreatedAt() != null) {
            dateTimeText.setText(dateFormat.format(reportItem.getCreatedAt()));
        }
        descriptionText.setText(reportItem.getDescription());
        statusText.setText(reportItem.getStatus());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This activity is subscribed only between onStart and onStop, so onJobFailedEvent fires
        // only while it is started.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

}
