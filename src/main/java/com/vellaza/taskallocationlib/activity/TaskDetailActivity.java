/*
 * Shows one task, fetched by id from the server, and lets the user change its priority and status,
 * post comments and download its attached files. onResume calls loadTaskDetail, and its response
 * goes to showTaskDetail, which fills the text views, splits attachments into an image gallery and
 * a file list, and builds the comment and interlink lists. The priority, status and comment
 * requests all send the same token header built from Preferences, and their results update the
 * values on screen. Picking a file opens a confirm dialog, then write and read permission checks,
 * then a PDF download task or DownloadManager; the registered receiver turns finished
 * DownloadManager downloads into notifications.
 */
package com.vellaza.taskallocationlib.activity;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellaza.baselib.BaseActivity;
import com.vellaza.baselib.BaseApi;
import com.vellaza.baselib.DividerItemDecoration;
import com.vellaza.baselib.RetrofitClient;
import com.vellaza.baselib.adapter.CommentsAdapter;
import com.vellaza.baselib.adapter.DocumentAdapter;
import com.vellaza.baselib.adapter.ImageSliderAdapter;
import com.vellaza.baselib.task.PdfDownloadTask;
import com.vellaza.baselib.model.Comment;
import com.vellaza.baselib.model.CommentResponse;
import com.vellaza.baselib.model.Comments;
import com.vellaza.baselib.model.category_list_model.DocumentList;
import com.vellaza.baselib.model.PostComment;
import com.vellaza.baselib.model.interlink_model.Interlink;
import com.vellaza.baselib.model.interlink_model.Item;
import com.vellaza.baselib.model.task_model.NewTask;
import com.vellaza.baselib.model.task_model.Task;
import com.vellaza.baselib.model.task_model.TaskDetail;
import com.vellaza.baselib.model.task_model.TaskStatus;
import com.vellaza.baselib.model.task_model.TaskUpdate;
import com.vellaza.baselib.ui.DocumentActionListener;
import com.vellaza.baselib.ui.ProgressDialogFragment;
import com.vellaza.baselib.util.AppHelper;
import com.vellaza.baselib.util.AppLog;
import com.vellaza.baselib.util.DrawableFactory;
import com.vellaza.baselib.util.MimeTypes;
import com.vellaza.baselib.util.Preferences;
import com.vellaza.language.widget.ApplicationButton;
import com.vellaza.language.widget.ApplicationTextInputEditText;
import com.vellaza.language.widget.ApplicationTextView;
import com.vellaza.taskallocationlib.R;
import com.vellaza.taskallocationlib.fragment.PriorityDialogFragment;
import com.vellaza.taskallocationlib.fragment.StatusDialogFragment;
import com.vellaza.taskallocationlib.util.ToastUtils;
import com.vellaza.webviewlib.adapter.InterlinkAdapter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Serves as its own click listener for the status row, the priority row and the comment button,
 * and as the DocumentActionListener passed to each DocumentAdapter it creates.
 */
public class TaskDetailActivity extends BaseActivity implements View.OnClickListener, DocumentActionListener {
    private static final String TAG = AppLog.tagOf(TaskDetailActivity.class);
    private ApplicationTextView projectNameText, titleText, commentsText, descriptionText, priorityText, startDateText, dueDateText, priorityValueText, statusText;
    private LinearLayout notAllowedToEditLayout, imageAndFileContainer, taskImagesList, fileListContainer, interlinkListContainer, commentListContainer;
    private RelativeLayout changePriorityLayout, changeStatusLayout;
    private CoordinatorLayout coordinatorLayout;
    private ImageView priorityImage, priorityNotAllowedImage;
    private Context context;
    private ArrayList<Comments> comments;
    private ArrayList<String> imageUrls, priorityList;
    private ArrayList<DocumentList> documentList;
    private ArrayList<TaskStatus> statusList;
    private RecyclerView imageGalleryRecycler, fileListRecycler, interlinkRecycler, commentListRecycler;
    private ImageSliderAdapter imageGalleryAdapter;
    private DocumentAdapter fileListAdapter;
    private CommentsAdapter commentAdapter;
    private InterlinkAdapter interlinkAdapter;
    private ApplicationButton commentButton;
    private ApplicationTextInputEditText commentInput;
    private SwipeRefreshLayout swipeRefreshLayout;
    private NestedScrollView nestedScrollView;
    /**
     * The task's current priority string, set from the loaded task and after a successful priority
     * update; it is returned to the caller in onBackPressed and handed to the priority dialog.
     */
    String priority;
    /**
     * taskId comes from the "id" intent extra (0 when absent) and is used in every request.
     * taskStatusId tracks the shown status. selectedDocumentIndex is the file-list position the
     * download steps read.
     */
    int taskStatusId, taskId, selectedDocumentIndex;
    /**
     * One API service for the screen's lifetime, shared by the detail, priority, status and
     * comment requests.
     */
    private BaseApi apiService = RetrofitClient.createApiService();
    // The file name of each download this screen queued, by download id.
    private HashMap<Long, String> downloadIds = new HashMap<>();
    // Shows a notification that opens the downloads list once a queued download finishes.
    BroadcastReceiver downloadCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An intent without the id extra yields -1. remove returns null for any id this screen
            // did not queue, so only its own downloads raise a notification, and each one does so
            // once.
            String fileName = downloadIds.remove(intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1));
            if (fileName == null) {
                return;
            }
            // The cast keeps the low 32 bits of the current time, so downloads finishing in
            // different milliseconds get separate notifications rather than replacing one another.
            int notificationId = (int) System.currentTimeMillis();
            Intent intents = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
            // Tapping the notification opens the system downloads list, not the file itself.
            PendingIntent pIntent = PendingIntent.getActivity(TaskDetailActivity.this, 0, intents, 0);

            NotificationCompat.Builder builder =
                    new NotificationCompat.Builder(getApplicationContext())
                            .setSmallIcon(R.drawable.notification_small)
                            .setContentTitle(fileName)
                            .setContentIntent(pIntent)
                            .setAutoCancel(true)
                            .setContentText("Download Complete");
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notification = builder.build();
            manager.notify(notificationId, notification);
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_task_detail;
    }

    /**
     * Must run after context is set in onCreate, because the refresh colour and the gallery
     * divider read it.
     */
    private void initViews() {
        comments = new ArrayList<>();
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.task_detail_coordinateLayout);
        commentButton = (ApplicationButton) findViewById(R.id.btnComment);
        // Rounded background with pressed and normal states, built from the primary colour.
        StateListDrawable res = DrawableFactory.createRoundedStateDrawable(getResources()
                .getColor(R.color.primary_color_one));
        commentButton.setBackground(res);
        commentButton.setOnClickListener(this);

        nestedScrollView = findViewById(R.id.nestedScrollDetail);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(context.getResources().getColor(R.color.primary_color_one));
        commentInput = (ApplicationTextInputEditText) findViewById(R.id.edtEnterComments);
        commentsText = (ApplicationTextView) findViewById(R.id.txtComments);
        // Adds the underline flag and keeps any paint flags the view already has.
        commentsText.setPaintFlags(commentsText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        descriptionText = (ApplicationTextView) findViewById(R.id.txttaskDescription);
        projectNameText = (ApplicationTextView) findViewById(R.id.txtProjectName);
        titleText = (ApplicationTextView) findViewById(R.id.txttaskTitle);
        priorityText = (ApplicationTextView) findViewById(R.id.txttaskPriority);
        startDateText = (ApplicationTextView) findViewById(R.id.txttaskStartDate);
        dueDateText = (ApplicationTextView) findViewById(R.id.txttaskDueDate);
        notAllowedToEditLayout = (LinearLayout) findViewById(R.id.llNotAllowedToEdit);
        changePriorityLayout = (RelativeLayout) findViewById(R.id.rlChangePriority);
        changePriorityLayout.setOnClickListener(this);
        priorityImage = (ImageView) findViewById(R.id.imgPriorityImage);
        priorityNotAllowedImage = findViewById(R.id.imgPrioritynotAllowed);
        priorityValueText = (ApplicationTextView) findViewById(R.id.txtPriority);
        changeStatusLayout = (RelativeLayout) findViewById(R.id.rlChangeStatus);
        changeStatusLayout.setOnClickListener(this);
        statusText = (ApplicationTextView) findViewById(R.id.txtStatusName);

        imageAndFileContainer = findViewById(R.id.llImageAndFileContainer);
        taskImagesList = findViewById(R.id.llTaskImagesList);
        fileListContainer = findViewById(R.id.llFileList);
        interlinkListContainer = findViewById(R.id.interlinking_list);
        interlinkRecycler = findViewById(R.id.deeplinkRecycler);
        // The recyclers sit inside a NestedScrollView. Turning off their focus and nested
        // scrolling lets the outer view scroll the whole page as one.
        interlinkRecycler.setFocusable(false);
        commentListContainer = findViewById(R.id.llRecyclerCommentContainer);
        commentListRecycler = (RecyclerView) findViewById(R.id.recyclerCommentList);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // setHasFixedSize only tells the recycler that item changes do not alter its own size; the
        // adapters are still swapped on each load.
        commentListRecycler.setHasFixedSize(true);
        commentListRecycler.setLayoutManager(mLayoutManager);
        commentListRecycler.setItemAnimator(new DefaultItemAnimator());
        commentListRecycler.setNestedScrollingEnabled(false);
        commentListRecycler.setFocusable(false);

        imageGalleryRecycler = (RecyclerView) findViewById(R.id.recycler_image_gallery);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        imageGalleryRecycler.setHasFixedSize(true);
        imageGalleryRecycler.setLayoutManager(linearLayoutManager);
        imageGalleryRecycler.setItemAnimator(new DefaultItemAnimator());
        imageGalleryRecycler.addItemDecoration(new DividerItemDecoration(context));
        imageGalleryRecycler.setNestedScrollingEnabled(false);
        imageGalleryRecycler.setFocusable(false);

        fileListRecycler = (RecyclerView) findViewById(R.id.recyclerFileList);
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        fileListRecycler.setHasFixedSize(true);
        fileListRecycler.setLayoutManager(linearLayoutManager2);
        fileListRecycler.setItemAnimator(new DefaultItemAnimator());
        fileListRecycler.setNestedScrollingEnabled(false);
        fileListRecycler.setFocusable(false);

        // Registered here and unregistered in onDestroy, so completion broadcasts arrive only
        // while the activity exists.
        registerReceiver(downloadCompleteReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull to refresh reloads the whole task. loadTaskDetail sees that the refresh
                // spinner is running and skips the progress dialog.
                loadTaskDetail();
            }
        });

    }

    /**
     * H is the 24-hour hour and aaa adds the am/pm marker, and the whole result is lower-cased;
     * for example, 14:07 on the 5th of the 3rd month gives "05/03/yyyy : 14:07 pm" with the year
     * filled in.
     */
    public String formatDate(Date date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy : H:mm aaa");
        return dateFormat.format(date).toLowerCase();
    }

    @Override
    public void onDocumentClick(View view, int position, ArrayList<DocumentList> data) {
        // Only the position is used. The index refers to documentList, which the file adapter
        // shows.
        showDownloadDialog(position);
    }

    /**
     * Rebuilds every part of the screen from one server response; a null detail leaves the views
     * unchanged but still resets statusList.
     */
    public void showTaskDetail(TaskDetail taskDetail) {
        // Reset before the null check, so getStatusName finds nothing rather than stale entries if
        // no detail arrives.
        statusList = new ArrayList<>();
        if (taskDetail != null) {
            priorityList = (ArrayList<String>) taskDetail.getPriorityList();
            Task task = taskDetail.getTask();
            comments = (ArrayList<Comments>) taskDetail.getCommentList();
            statusList = (ArrayList<TaskStatus>) taskDetail.getTask_status();
            // Kept so the status dialog can preselect it and onBackPressed can return it.
            taskStatusId = task.getTask_status_id();

            projectNameText.setText(task.getProject_name());
            // The title is set before setSupportActionBar so the action bar shows the task name.
            toolbar.setTitle(task.getName());
            setSupportActionBar(toolbar);

            titleText.setText(task.getName());
            descriptionText.setText(task.getDescription());
            priority = task.getPriority();
            priorityText.setText(priority);
            startDateText.setText(formatDate(task.getStart_time()));
            dueDateText.setText(formatDate(task.getDue_time()));
            statusText.setText(getStatusName(task.getTask_status_id()));
            // When editing is allowed, the change-priority row is shown and filled through
            // priorityNotAllowedImage and priorityValueText. Otherwise the read-only row is filled
            // through priorityImage and priorityText. These are the same views updatePriority
            // later changes.
            if (task.isAllow_priority_edit()) {
                notAllowedToEditLayout.setVisibility(View.GONE);
                changePriorityLayout.setVisibility(View.VISIBLE);
                priorityNotAllowedImage.setImageResource(getPriorityIcon(task.getPriority()));
                priorityValueText.setText(getPriorityText(task.getPriority()));
                priorityValueText.setTextColor(getPriorityColor(task.getPriority()));
            } else {
                changePriorityLayout.setVisibility(View.GONE);
                notAllowedToEditLayout.setVisibility(View.VISIBLE);
                priorityImage.setImageResource(getPriorityIcon(task.getPriority()));
                priorityText.setText(getPriorityText(task.getPriority()));
                priorityText.setTextColor(getPriorityColor(task.getPriority()));
            }

            List<DocumentList> allDocumentList = taskDetail.getTask().getDocumentList();

            if (allDocumentList != null && allDocumentList.size() > 0) {
                imageAndFileContainer.setVisibility(View.VISIBLE);
                // Each load gets a fresh image URL list, and the gallery adapter below is built on
                // it.
                imageUrls = new ArrayList<>();
                imageUrls.clear();
                // documentList is reused across loads, so this clear keeps file entries from
                // repeating across calls.
                documentList.clear();
                // Both adapters are created on their lists before the loop fills them. The notify
                // calls after the loop then make them show the added entries.
                imageGalleryAdapter = new ImageSliderAdapter(this, imageUrls);
                imageGalleryRecycler.setAdapter(imageGalleryAdapter);
                imageGalleryRecycler.setNestedScrollingEnabled(false);
                imageGalleryAdapter.notifyDataSetChanged();

                fileListAdapter = new DocumentAdapter(this, this, documentList);
                fileListRecycler.setAdapter(fileListAdapter);
                fileListAdapter.notifyDataSetChanged();
                for (DocumentList document : allDocumentList) {

                    // Content types starting with "image/" go to the gallery as URLs. Types listed
                    // in MimeTypes.supportedTypes are copied into the file list, and any other
                    // attachment is shown in neither.
                    if (document.getUploadContentType().startsWith("image/")) {
                        taskImagesList.setVisibility(View.VISIBLE);
                        String url = document.getDirectUploadUrl();
                        imageUrls.add(url);

                    } else if (Arrays.asList(MimeTypes.supportedTypes).contains(document.getUploadContentType())) {
                        fileListContainer.setVisibility(View.VISIBLE);
                        // The copy keeps only the id, URL, file name, size and content type that
                        // the file list and download steps read.
                        DocumentList document1 = new DocumentList();
                        document1.setId(document.getId());
                        document1.setDirectUploadUrl(document.getDirectUploadUrl());
                        document1.setUploadFileName(document.getUploadFileName());
                        document1.setUploadFileSize(document.getUploadFileSize());
                        document1.setUploadContentType(document.getUploadContentType());
                        documentList.add(document1);

                    }
                }
                // Notifies only when at least one file was added; if none were, the file container
                // keeps whatever visibility it had.
                if (documentList.size() > 0) {
                    fileListAdapter.notifyItemInserted(documentList.size() - 1);
                    fileListAdapter.notifyDataSetChanged();
                }
                if (imageUrls.size() > 0) {
                    imageGalleryAdapter.notifyItemInserted(imageUrls.size() - 1);
                    imageGalleryAdapter.notifyDataSetChanged();
                }

            } else {
                imageAndFileContainer.setVisibility(View.GONE);
            }


            // A new adapter is built on the comment list from this response, so any earlier
            // adapter and list are dropped.
            commentAdapter = new CommentsAdapter(this, comments);
            commentListRecycler.setAdapter(commentAdapter);
            commentAdapter.notifyDataSetChanged();
            // Hides the comment section for a null or empty list.
            if (comments != null && comments.size() > 0) {
                commentListContainer.setVisibility(View.VISIBLE);

            } else {
                commentListContainer.setVisibility(View.GONE);

            }
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            interlinkRecycler.setLayoutManager(linearLayoutManager);
            interlinkRecycler.setHasFixedSize(true);
            interlinkRecycler.setItemAnimator(new DefaultItemAnimator());


            List<Interlink> interlinkList = taskDetail.getInterlinkList();
            if (interlinkList != null && interlinkList.size() > 0) {
                interlinkListContainer.setVisibility(View.VISIBLE);
                ArrayList<Item> items = new ArrayList<>();

                // The items of every interlink group are flattened into one list for a single
                // adapter.
                for (Interlink interlink : interlinkList) {
                    items.addAll(interlink.getItems());
                }
                interlinkAdapter = new InterlinkAdapter(this, items, taskDetail.getTask().getMandatory_prapatra(), taskDetail.getSubmissionListMap(), true, false, getSupportFragmentManager(), true);
                interlinkRecycler.setAdapter(interlinkAdapter);
            } else {
                interlinkListContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Compares with case-sensitive equals, so only exactly "low", "medium" or "high" match. Any
     * other value gets the low icon, and a null priority throws.
     */
    public int getPriorityIcon(String priority) {
        if (priority.equals("low")) {
            return R.drawable.ic_priority_low;

        } else if (priority.equals("medium")) {
            return R.drawable.ic_priority_medium;

        } else if (priority.equals("high")) {
            return R.drawable.ic_priority_high;

        } else {
            return R.drawable.ic_priority_low;
        }

    }

    /**
     * Same matching as getPriorityIcon; unknown values get the low colour.
     */
    public int getPriorityColor(String priority) {
        if (priority.equals("low")) {
            return context.getResources().getColor(R.color.priority_low);

        } else if (priority.equals("medium")) {
            return context.getResources().getColor(R.color.user_color_blue);

        } else if (priority.equals("high")) {
            return context.getResources().getColor(R.color.primary_color_danger);

        } else {
            return context.getResources().getColor(R.color.priority_low);
        }

    }

    /**
     * The dialog receives the task id, the status to preselect and the list from the last load;
     * the status change itself is handled by updateStatus.
     */
    public void showStatusDialog(int statusId) {
        DialogFragment f = new StatusDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean("is_filter_activity", false);
        args.putInt("task_id", taskId);
        args.putInt("selected_id", statusId);
        args.putParcelableArrayList("STATUS_LIST", statusList);
        f.setArguments(args);
        f.show(getSupportFragmentManager(), "status_dailog");
    }

    /**
     * Unlike the icon and colour lookups, an unknown priority gives an empty string, not the low
     * label.
     */
    public String getPriorityText(String priority) {
        if (priority.equals("low")) {
            return context.getResources().getString(R.string.priority_low);

        } else if (priority.equals("medium")) {
            return context.getResources().getString(R.string.priority_medium);

        } else if (priority.equals("high")) {
            return context.getResources().getString(R.string.priority_high);

        } else return "";
    }

    /**
     * Sends only the new priority. The shown value changes only after the server accepts it, so a
     * failed request leaves the old priority in place.
     */
    public void updatePriority(final String priority) {
        session = new Preferences(context);
        TaskUpdate update = new TaskUpdate();
        NewTask task = new NewTask();
        task.setPriority(priority);
        update.setTask(task);
        // The header is "Token token=" plus the stored auth key, then ",mobile_number=" plus the
        // stored number; the detail, status and comment requests build the same string.
        String authToken = "Token token=" + session.getAuthKey() + ",mobile_number=" + session.getMobileNumber();
        ProgressDialogFragment.show(this);
        apiService.updateTaskPriority(authToken, taskId, update).enqueue(new retrofit2.Callback<TaskUpdate>() {
            @Override
            public void onResponse(Call<TaskUpdate> call, Response<TaskUpdate> response) {
                ProgressDialogFragment.dismissProgress();
                if (response.isSuccessful()) {
                    TaskDetailActivity.this.priority = priority;
                    // Matches by contains, not equals, and anything without "low" or "medium" is
                    // shown with the high label; the colour and icon below still use exact
                    // matches.
                    if (priority.contains("low")) {
                        priorityValueText.setText(TaskDetailActivity.this.context.getResources().getString(R.string.priority_low));
                    } else if(priority.contains("medium")){
                        priorityValueText.setText(TaskDetailActivity.this.context.getResources().getString(R.string.priority_medium));
                    }else{
                        priorityValueText.setText(TaskDetailActivity.this.context.getResources().getString(R.string.priority_high));
                    }

                    priorityValueText.setTextColor(getPriorityColor(priority));
                    priorityNotAllowedImage.setImageResource(TaskDetailActivity.this.getPriorityIcon(priority));
                    ToastUtils.showToast(TaskDetailActivity.this.context, TaskDetailActivity.this.context.getResources().getString(R.string.priority_updated_success));
                } else {
                    ToastUtils.showToast(TaskDetailActivity.this.context, TaskDetailActivity.this.context.getResources().getString(R.string.oops_something_went_wrong));
                }

            }

            @Override
            public void onFailure(Call<TaskUpdate> call, Throwable t) {
                ProgressDialogFragment.dismissProgress();
                ToastUtils.showToast(TaskDetailActivity.this.context, TaskDetailActivity.this.context.getResources().getString(R.string.oops_something_went_wrong));
            }
        });
    }

    /**
     * Linear search of the statuses from the last load; an id not in the list, or an empty list,
     * gives an empty name.
     */
    public String getStatusName(int statusId) {
        for (TaskStatus status :
                statusList) {
            if (status.getId() == statusId) {
                return status.getName();

            }

        }
        return "";
    }


    public void showDownloadDialog(int position) {

        // Stored before the dialog opens, because the permission checks and downloads read the
        // index from this field, not from a parameter.
        selectedDocumentIndex = position;
        final String yes = getResources().getString(R.string.pdf_download_yes);
        final String cancel = getResources().getString(R.string.pdf_download_no);
        String title = getResources().getString(R.string.pdf_download_title);
        final CharSequence[] options = {yes, cancel};
        AlertDialog.Builder viewBuilder = new AlertDialog.Builder(context);
        viewBuilder.setTitle(title);
        viewBuilder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Options are told apart by comparing their text; "yes" starts the permission
                // chain that ends in the download.
                if (options[which].equals(yes)) {

                    checkWritePermission();

                } else if (options[which].equals(cancel)) {
                    dialog.dismiss();

                }
            }
        });

        viewBuilder.show();
    }

    /**
     * Sends only the new status id. Both 200 and 201 count as success, and only then are
     * taskStatusId and the shown name changed.
     */
    public void updateStatus(final int statusId) {
        session = new Preferences(context);
        TaskUpdate update = new TaskUpdate();
        NewTask task = new NewTask();
        task.setTask_status_id(statusId);
        update.setTask(task);
        String authToken = "Token token=" + session.getAuthKey() + ",mobile_number=" + session.getMobileNumber();
        ProgressDialogFragment.show(this);
        apiService.updateTaskStatus(authToken, taskId, update).enqueue(new retrofit2.Callback<TaskUpdate>() {
            @Override
            public void onResponse(Call<TaskUpdate> call, Response<TaskUpdate> response) {
                ProgressDialogFragment.dismissProgress();
                if (response.code() == 201 || response.code() == 200) {
                    taskStatusId = statusId;
                    statusText.setText(getStatusName(statusId));
                    ToastUtils.showToast(TaskDetailActivity.this.context, TaskDetailActivity.this.context.getResources().getString(R.string.status_updated_success));
                } else if (response.code() == 403) {
                    ToastUtils.showToast(TaskDetailActivity.this.context, TaskDetailActivity.this.context.getResources().getString(R.string.form_submission_task_complete));
                } else
                    ToastUtils.showToast(TaskDetailActivity.this.context, TaskDetailActivity.this.context.getResources().getString(R.string.oops_something_went_wrong));
            }

            @Override
            public void onFailure(Call<TaskUpdate> call, Throwable t) {
                ProgressDialogFragment.dismissProgress();
                ToastUtils.showToast(TaskDetailActivity.this.context, TaskDetailActivity.this.context.getResources().getString(R.string.oops_something_went_wrong));
            }
        });
    }

    /**
     * Runs on every resume, after each posted comment and on each pull to refresh. A response that
     * is not 200 or 201 closes the screen; a network failure leaves it open with a retry bar.
     */
    public void loadTaskDetail() {
        // During a pull to refresh the spinner already shows progress, so the dialog would be a
        // second indicator.
        if (!swipeRefreshLayout.isRefreshing()) {
            ProgressDialogFragment.show(this);
        }
        // The list is created on the first load only and is refilled in place by showTaskDetail.
        // Because of this, the document index picked by the user always refers to the list the
        // file adapter shows.
        if (documentList == null) {
            documentList = new ArrayList<>();
        }
        session = new Preferences(context);
        String authToken = "Token token=" + session.getAuthKey() + ",mobile_number=" + session.getMobileNumber();
        apiService.getTaskDetail(authToken, locale, taskId).enqueue(new retrofit2.Callback<TaskDetail>() {
            @Override
            public void onResponse(Call<TaskDetail> call, Response<TaskDetail> response) {
                ProgressDialogFragment.dismissProgress();

                if (response.code() == 201 || response.code() == 200) {
                    TaskDetail taskDetail = response.body();
                    showTaskDetail(taskDetail);

                } else {
                    ToastUtils.showLongToast(TaskDetailActivity.this.context, TaskDetailActivity.this.context.getResources().getString(R.string.oops_something_went_wrong));
                    // The error toast is a long one because the activity finishes right after it.
                    TaskDetailActivity.this.finish();
                }
                // Stops the pull-to-refresh spinner on both the success and the error path.
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<TaskDetail> call, Throwable t) {
                ProgressDialogFragment.dismissProgress();
                swipeRefreshLayout.setRefreshing(false);
                // The bar stays until acted on. Its action recreates the activity, whose onResume
                // reloads the task.
                Snackbar snack = Snackbar.make(coordinatorLayout, getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                        .setAction(getString(R.string.refresh), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                recreate();
                            }
                        });
                snack.setActionTextColor(ContextCompat.getColor(context, R.color.snackbar_icon));
                // Uses the support library's id for the snackbar text view so its colour can be
                // set.
                TextView tv = (TextView) snack.getView().findViewById(android.support.design.R.id.snackbar_text);
                tv.setTextColor(ContextCompat.getColor(context, R.color.snackbar_text));
                snack.show();
            }
        });
    }

    /**
     * First step of the download chain. A missing write permission is requested with code 1 and
     * the chain stops here; otherwise it goes on to the read check.
     */
    public void checkWritePermission() {

        int permissionWrite = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permissionWrite != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            checkReadPermission();
        }
    }

    /**
     * A missing read permission is requested with code 2. Once it is granted, a content type
     * containing "application/pdf" goes to downloadPdf and every other type goes to
     * DownloadManager.
     */
    public void checkReadPermission() {
        int permissionRead = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        if (permissionRead != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
        } else {
            if (documentList.get(selectedDocumentIndex).getUploadContentType().contains("application/pdf")) {
                downloadPdf();
            } else {
                enqueueDownload();
            }
        }
    }

    /**
     * Hands the selected file to the system DownloadManager, which keeps downloading apart from
     * this activity. Only the completion notice depends on the receiver registered here.
     */
    public void enqueueDownload() {
        DownloadManager downloadmanager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(documentList.get(selectedDocumentIndex).getDirectUploadUrl());
        DownloadManager.Request request = new DownloadManager.Request(uri);

        // Allows Wi-Fi and mobile data, including roaming. The MIME type is guessed from the file
        // name, and the file is saved in the public Downloads folder under its base name.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                .setAllowedOverRoaming(true).setTitle("" + documentList.get(selectedDocumentIndex).getUploadFileName())
                .setDescription("")
                .setVisibleInDownloadsUi(true)
                .setMimeType(AppHelper.getMimeType(documentList.get(selectedDocumentIndex).getUploadFileName()))
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, baseFileName(documentList.get(selectedDocumentIndex).getUploadFileName()));

        long downloadId = downloadmanager.enqueue(request);

        // Each enqueued id is recorded with its file name, which the completion receiver shows.
        downloadIds.put(downloadId, documentList.get(selectedDocumentIndex).getUploadFileName());
    }

    @Override
    public void onBackPressed() {
        // The caller receives the task id, the latest priority and the status id under these keys,
        // so it can update its own list without reloading.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("current_task_id", taskId);
        returnIntent.putExtra("current__task_priority", priority);
        returnIntent.putExtra("current_task_status", taskStatusId);
        setResult(Activity.RESULT_OK, returnIntent);
        this.finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rlChangeStatus) {
            showStatusDialog(taskStatusId);
        } else if (id == R.id.btnComment) {
            // A blank comment is refused with a toast, and no request is sent.
            if (!TextUtils.isEmpty(commentInput.getText().toString())) {
                postComment();

            } else {
                ToastUtils.showToast(context, context.getResources().getString(R.string.no_comment_added));

            }
        } else if (id == R.id.rlChangePriority) {
            showPriorityDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before initViews, which reads context for colours and the divider.
        context = this;
        taskId = getIntent().getIntExtra("id", 0);
        // Turns the drawer icon into an up arrow; onOptionsItemSelected sends that press through
        // onBackPressed so the result is still returned.
        drawer.getActionBarDrawerToggle().setDrawerIndicatorEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in initViews. A download finishing after this point brings
        // no notification from this screen.
        unregisterReceiver(downloadCompleteReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Returns true for every item, so no menu item reaches other handlers.
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs the view with the task id, then fetches fresh detail. This is how the first load
        // happens after onCreate, and it repeats on every return to the screen.
        AppHelper.trackEvent(this, "TaskAllocationTaskDetail", String.valueOf(taskId), null);
        loadTaskDetail();

    }

    public void downloadPdf() {
        PdfDownloadTask downloadTask = new PdfDownloadTask(this);
        // The folder is the public Downloads directory plus the app name. All whitespace in the
        // whole path is removed, so a space in the app name disappears.
        String root = (Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS) + "/" + getResources().getString(R.string.app_name)).replaceAll("\\s+", "");
        String filename = baseFileName(documentList.get(selectedDocumentIndex).getUploadFileName());
        // The task gets the URL, the folder and the file name, in that order.
        downloadTask.execute(documentList.get(selectedDocumentIndex).getDirectUploadUrl(), root, filename);
    }

    /**
     * Keeps only the last path segment, so "docs/a/report.pdf" becomes "report.pdf", and a server
     * name cannot place the file outside the chosen folder. The bare names "." and ".." become "_"
     * and "__".
     */
    private static String baseFileName(String fileName) {
        String name = new File(fileName).getName();
        if (name.equals(".") || name.equals("..")) {
            return name.replace('.', '_');
        }
        return name;
    }

    /**
     * Passes the current priority and the list from the last load; the chosen value is applied by
     * updatePriority.
     */
    public void showPriorityDialog() {
        DialogFragment f = new PriorityDialogFragment();
        Bundle args = new Bundle();
        args.putInt("task_id", taskId);
        args.putString("current_priority", priority);
        args.putStringArrayList("priority_list", priorityList);
        f.setArguments(args);
        f.show(getSupportFragmentManager(), "priority_dailog");
    }

    /**
     * Posts the typed text as a comment on this task, with resource type "tasks".
     */
    public void postComment() {
        session = new Preferences(context);
        PostComment postComment = new PostComment();
        Comment comment = new Comment();
        comment.setResource_id(taskId);
        comment.setResource_type("tasks");
        comment.setText(commentInput.getText().toString());
        postComment.setComment(comment);
        String authToken = "Token token=" + session.getAuthKey() + ",mobile_number=" + session.getMobileNumber();
        ProgressDialogFragment.show(this);
        apiService.postComment(authToken, postComment).enqueue(new retrofit2.Callback<CommentResponse>() {
            @Override
            public void onResponse(Call<CommentResponse> call, Response<CommentResponse> response) {
                ProgressDialogFragment.dismissProgress();
                // On success the input is cleared. A non-empty list in the response replaces the
                // comments field; the old list is cleared first, and the adapter was built on that
                // old list.
                if (response.isSuccessful()) {
                    commentInput.setText("");
                    CommentResponse commentResponse = response.body();
                    if (commentResponse.getCommentsList() != null && commentResponse.getCommentsList().size() > 0) {
                        if (comments != null) {
                            comments.clear();
                        }
                        comments = (ArrayList<Comments>) commentResponse.getCommentsList();
                    }

                }
                if (commentAdapter != null) {
                    commentAdapter.notifyDataSetChanged();
                }
                // Any server response, successful or not, triggers a full reload, and
                // showTaskDetail then builds a new comment adapter from the server's list. A
                // network failure only closes the progress dialog.
                loadTaskDetail();


            }

            @Override
            public void onFailure(Call<CommentResponse> call, Throwable t) {
                ProgressDialogFragment.dismissProgress();

            }
        });

    }
}
