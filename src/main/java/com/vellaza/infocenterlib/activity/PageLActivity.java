/*
 * Shows one page of a bucket, fetched by the bucket and page ids from the intent, as a list of
 * page items plus an optional list of interlinks, and lets the user download documents attached to
 * those items. A document click opens a yes/no dialog that stores the chosen position and list in
 * fields. The write and then the read storage permission are checked, with
 * onRequestPermissionsResult re-entering downloadDocument after each grant. PDFs go to
 * PdfDownloadTask and other types go to the system DownloadManager, whose ids are kept in
 * downloadIds so the registered receiver can post a completion notification.
 */
package com.vellaza.infocenterlib.activity;

import android.Manifest;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vellaza.baselib.BaseActivity;
import com.vellaza.baselib.BaseApi;
import com.vellaza.baselib.RetrofitClient;
import com.vellaza.baselib.model.category_list_model.DocumentList;
import com.vellaza.baselib.model.PageL;
import com.vellaza.baselib.model.PageListTemplateDataItem;
import com.vellaza.baselib.model.interlink_model.Interlink;
import com.vellaza.baselib.model.interlink_model.Item;
import com.vellaza.baselib.task.PdfDownloadTask;
import com.vellaza.baselib.ui.DocumentActionListener;
import com.vellaza.baselib.ui.ProgressDialogFragment;
import com.vellaza.baselib.util.AppHelper;
import com.vellaza.baselib.util.AppLog;
import com.vellaza.baselib.util.DrawableFactory;
import com.vellaza.baselib.util.Preferences;
import com.vellaza.infocenterlib.R;
import com.vellaza.infocenterlib.adapter.PageItemAdapter;
import com.vellaza.webviewlib.adapter.InterlinkAdapter2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PageLActivity extends BaseActivity implements DocumentActionListener {
    private static final String logTag = AppLog.tagOf(PageLActivity.class);
    LinearLayout deeplinkContainer;
    ArrayList<DocumentList> documents;
    /**
     * Switches getLayoutResId to the not-found layout; the 404 branch of onResponse sets it just
     * before calling setContentView.
     */
    boolean notFound = false;
    private Context context;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Index into documents of the item chosen in the last dialog; downloadDocument, downloadPdf
     * and downloadWithManager all read the document at this position, so showDownloadDialog must
     * run before any of them.
     */
    private int downloadPosition;
    private RecyclerView pageRecycler;
    private ArrayList<PageListTemplateDataItem> pageItems;
    private RecyclerView deeplinkRecycler;
    private int pageId, bucketId;
    private boolean isInterlinkScreen = false;
    /**
     * Maps each DownloadManager id enqueued by downloadWithManager to its file name, which becomes
     * the notification title; the receiver removes each entry when that download's completion
     * broadcast arrives. PdfDownloadTask downloads are never entered here.
     */
    HashMap<Long, String> downloadIds = new HashMap<>();
    private BaseApi apiService = RetrofitClient.createApiService();
    /**
     * Receives every system ACTION_DOWNLOAD_COMPLETE broadcast while registered but only acts on
     * downloads enqueued here. The notification title is the title stored with that download.
     */
    BroadcastReceiver downloadCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Removing rather than reading makes each download notify at most once; a broadcast
            // for an id not in the map, or one without the id extra (looked up as -1), returns
            // here.
            String downloadTitle = downloadIds.remove(intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1));
            if (downloadTitle == null) {
                return;
            }
            // Casting the current time in milliseconds to int keeps its low 32 bits, so
            // completions posted at different moments get different ids and do not replace each
            // other's notification.
            int NOTIFICATION_ID = (int) System.currentTimeMillis();
            Intent i = new Intent(android.app.DownloadManager.ACTION_VIEW_DOWNLOADS);
            // Tapping the notification opens the system's list of downloads rather than the file
            // itself.
            PendingIntent pendingIntent = PendingIntent.getActivity(PageLActivity.this, 0, i, 0);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext())
                    .setSmallIcon(R.drawable.notification_small)
                    .setContentTitle(downloadTitle)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setContentText("Download Complete");

            NotificationManager nManager = (NotificationManager) PageLActivity.this.getSystemService(Context.NOTIFICATION_SERVICE);
            nManager.notify(NOTIFICATION_ID, builder.build());

        }
    };

    /**
     * Stores the position and list in fields because the download continues asynchronously,
     * possibly after one or two permission prompts, and reads them back from there. The list must
     * be an ArrayList for the cast to succeed. Choosing no only dismisses the dialog and leaves
     * the stored fields as set.
     */
    public void showDownloadDialog(int position, final List<DocumentList> documents) {
        this.downloadPosition = position;
        this.documents = (ArrayList<DocumentList>) documents;
        final String yes = getResources().getString(R.string.pdf_download_yes);
        final String no = getResources().getString(R.string.pdf_download_no);
        String message = getResources().getString(R.string.pdf_download_title);
        final CharSequence[] items = {yes, no};
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(message);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals(yes)) {
                    requestWriteStoragePermission();
                } else if (items[item].equals(no)) {
                    dialog.dismiss();
                }
            }
        });

        builder.show();
    }

    @Override
    public void onDocumentClick(View v, int position, ArrayList<DocumentList> documentLists) {
        showDownloadDialog(position, documentLists);
    }

    /**
     * Turns the drawer toggle into an up arrow, so the home button reaches onOptionsItemSelected
     * as android.R.id.home and acts as back.
     */
    public void setToolbarTitle(String pageName) {
        drawer.getActionBarDrawerToggle().setDrawerIndicatorEnabled(false);
        toolbar.setTitle(pageName);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * First stage of the permission chain: a result other than 0 (PERMISSION_GRANTED) asks for
     * write access with request code 2; when it is already granted the flow moves straight on to
     * the read check.
     */
    public void requestWriteStoragePermission() {
        int permissionCheck = ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheck != 0) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
        } else {
            downloadDocument();
        }
    }

    @Override
    protected int getLayoutResId() {
        if (notFound) {
            return R.layout.activity_not_found;
        }
        return R.layout.activity_page_l;
    }

    /**
     * Second stage: without read access it asks with request code 3 and stops, leaving
     * onRequestPermissionsResult to call back in. With access the content type picks the path,
     * e.g. "application/pdf" goes to downloadPdf and "image/png" to downloadWithManager.
     */
    public void downloadDocument() {
        int permissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        if (permissionCheck != 0) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 3);
        } else if (documents.get(downloadPosition).getUploadContentType().contains("application/pdf")) {
            downloadPdf();
        } else {
            downloadWithManager();
        }
    }

    public void downloadPdf() {
        PdfDownloadTask pdfDownloadTask = new PdfDownloadTask(this);
        // Strips every whitespace run from the whole path, so an app name of "My App" gives a
        // folder ending in Download/MyApp.
        String destinationPath = (Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + getResources().getString(R.string.app_name)).replaceAll("\\s+", "");
        String filename = localFileName(documents.get(downloadPosition).getUploadFileName());
        // The task receives the URL, the folder and the file name in that order as one String
        // array.
        pdfDownloadTask.execute(new String[]{documents.get(downloadPosition).getDirectUploadUrl(), destinationPath, filename});
    }

    /**
     * Reduces a server-supplied name to its last path segment so the file lands directly in the
     * target folder; backslashes count as separators, so docs\a.pdf and docs/a.pdf both give
     * a.pdf. A null name stays null.
     */
    private static String localFileName(String fileName) {
        if (fileName == null) {
            return null;
        }
        String name = new File(fileName.replace('\\', '/')).getName();
        // A bare "." or ".." would name the folder itself or its parent, so its dots become
        // underscores: "x/.." ends as "__".
        if (name.equals(".") || name.equals("..")) {
            name = name.replace('.', '_');
        }
        return name;
    }

    /**
     * Hands the file to the system DownloadManager and records the returned id in downloadIds
     * with its title.
     */
    public void downloadWithManager() {
        DownloadManager dm = (DownloadManager) this.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri downloadUri = Uri.parse(documents.get(downloadPosition).getDirectUploadUrl());
        DownloadManager.Request request = new DownloadManager.Request(downloadUri);
        // Downloads may use Wi-Fi or mobile data, including while roaming, and appear in the
        // system Downloads app.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                .setAllowedOverRoaming(true)
                .setTitle("" + documents.get(downloadPosition).getUploadFileName())
                .setDescription("")
                .setVisibleInDownloadsUi(true)
                .setMimeType(AppHelper.getMimeType(documents.get(downloadPosition).getUploadFileName()))
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, localFileName(documents.get(downloadPosition).getUploadFileName()));
        // The enqueue and the map write both run on the main thread, where the receiver also runs,
        // so the id is recorded before its completion broadcast can be handled.
        long downloadId = dm.enqueue(request);
        downloadIds.put(downloadId, "" + documents.get(downloadPosition).getUploadFileName());
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity first; unless it was opened as an interlink
        // screen, the bucket's page list is then started in its place.
        super.onBackPressed();
        if (!isInterlinkScreen) {
            openPageList();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing extras default to page id 1, bucket id 1 and a non-interlink screen.
        isInterlinkScreen = getIntent().getBooleanExtra("is_interlink_screen", false);
        pageId = getIntent().getIntExtra("id", 1);
        bucketId = getIntent().getIntExtra("bucket_id", 1);
        AppLog.logInfo(logTag, pageId + " " + bucketId);
        context = this;
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.infocenterlib_page_l_coordinator_layout);
        pageRecycler = (RecyclerView) findViewById(R.id.infocenterlib_page_l_view);
        deeplinkContainer = (LinearLayout) findViewById(R.id.llDeepLinkRecycler);
        deeplinkRecycler = (RecyclerView) findViewById(R.id.deeplinkRecycler);
        // Registered here and unregistered in onDestroy, so downloads that finish while the
        // activity is paused or stopped still produce a notification.
        registerReceiver(downloadCompleteReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(downloadCompleteReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Every menu item is reported as handled by returning true, but only home does anything.
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the loading dialog from onResume in case the request is still running when the
        // screen is left.
        ProgressDialogFragment.dismissProgress();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // write permission granted: continue with the read permission check
            case 2: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    downloadDocument();
                }
                return;
            }
            // Read permission granted: downloadDocument now passes both checks and dispatches by
            // content type. A denial of either permission ends the flow without any message.
            case 3: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    downloadDocument();
                }
                return;
            }
        }
    }

    @Override
    protected void onResume() {
        // Every resume starts from an empty pageItems list and a new adapter and sends the request
        // again, so items are never added twice across resumes.
        super.onResume();
        AppHelper.trackEvent(this, "PageTypeList", String.valueOf(pageId), String.valueOf(bucketId));
        updateDrawerItem(6);
        ProgressDialogFragment.show(context);
        pageItems = new ArrayList<>();
        final PageItemAdapter pageItemAdapter = new PageItemAdapter(PageLActivity.this, PageLActivity.this, pageItems);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(PageLActivity.this, LinearLayoutManager.VERTICAL, false);
        pageRecycler.setLayoutManager(layoutManager);
        pageRecycler.setItemAnimator(new DefaultItemAnimator());
        pageRecycler.setHasFixedSize(true);
        pageRecycler.setAdapter(pageItemAdapter);
        RecyclerView.LayoutManager deeplinkLayoutManager = new LinearLayoutManager(PageLActivity.this, LinearLayoutManager.VERTICAL, false);
        deeplinkRecycler.setLayoutManager(deeplinkLayoutManager);
        deeplinkRecycler.setHasFixedSize(true);
        deeplinkRecycler.setItemAnimator(new DefaultItemAnimator());
        session=new Preferences(context);
        // Authorization header of the form Token token=<auth key>,mobile_number=<number>, built
        // from stored preferences; locale is an inherited field.
        String authToken="Token token="+session.getAuthKey()+",mobile_number="+session.getMobileNumber();
        // Retrofit delivers these callbacks on the Android main thread, so they touch views
        // directly; both paths dismiss the progress dialog first.
        apiService.getBucketPageLight(authToken,locale,bucketId, pageId).enqueue(new Callback<PageL>() {
            @Override
            public void onFailure(Call<PageL> call, Throwable t) {
                ProgressDialogFragment.dismissProgress();
                AppLog.logInfo(logTag, "Network Failure ");
                Snackbar mSnackBar = Snackbar.make(coordinatorLayout, getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                        .setAction(getString(R.string.refresh), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Refresh recreates the activity, which runs onResume again and
                                // repeats the request.
                                PageLActivity.this.recreate();
                            }
                        });
                mSnackBar.setActionTextColor(ContextCompat.getColor(context, R.color.snackbar_icon));
                View mView = mSnackBar.getView();
                TextView mTextView = (TextView) mView.findViewById(android.support.design.R.id.snackbar_text);
                mTextView.setTextColor(ContextCompat.getColor(context, R.color.snackbar_text));
                mSnackBar.show();
            }

            @Override
            public void onResponse(Call<PageL> call, Response<PageL> response) {
                ProgressDialogFragment.dismissProgress();
                if (response.isSuccessful()) {
                    PageL pageL = response.body();
                    // The toolbar title changes only when the server sends title text.
                    if (pageL.getPage().getData().getPageTitle().getText() != null) setToolbarTitle(pageL.getPage().getData().getPageTitle().getText());
                    List<PageListTemplateDataItem>pageListTemplateDataItem=pageL.getPage().getData().getPageData();
                    // A missing page-data list leaves the adapter empty instead of failing.
                    if (pageListTemplateDataItem!=null) {
                        for (PageListTemplateDataItem pageListTemplateDataItem1 : pageListTemplateDataItem
                                ) {
                            pageItems.add(pageListTemplateDataItem1);
                        }
                    }
                    pageItemAdapter.notifyDataSetChanged();
                    List<Interlink> interlinks = pageL.getPage().getInterlinks();
                    // The interlink panel appears only when at least one interlink group exists;
                    // the items of all groups are flattened into one list in server order.
                    if (interlinks != null && interlinks.size() > 0) {
                        deeplinkContainer.setVisibility(View.VISIBLE);
                        LayerDrawable layerDrawable = (LayerDrawable) context.getResources().getDrawable(R.drawable.deeplink_backround_primary_light);
                        GradientDrawable shape = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.bg_item);
                        // Fills the bg_item layer with a lightened primary color before the
                        // drawable becomes the recycler background.
                        int lightColor = DrawableFactory.lightenColor(context.getResources().getColor(R.color.primary_color_one));
                        shape.setColor(lightColor);
                        deeplinkRecycler.setBackground(layerDrawable);
                        ArrayList<Item> deepLinkList = new ArrayList<>();
                        for (Interlink interlink : interlinks) {
                            deepLinkList.addAll(interlink.getItems());
                        }
                        InterlinkAdapter2 interlinkAdapter2 = new InterlinkAdapter2(PageLActivity.this, deepLinkList, false);
                        deeplinkRecycler.setAdapter(interlinkAdapter2);

                    } else {
                        deeplinkContainer.setVisibility(View.GONE);
                    }
                } else if (response.code() == 401) {
                    AppLog.logInfo(logTag, getResources().getString(R.string.unauthorized_access) + Integer.toString(response.code()));
                    handleUnauthorized();
                } else if (response.code() == 404) {
                    notFound = true;
                    setContentView(getLayoutResId());
                    setupBackButton();
                } else {
                    // Any other non-success status, such as 500, only shows a short toast.
                    Toast.makeText(PageLActivity.this, getResources().getString(R.string.api_request_failed), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    public void openPageList() {
        // Only the bucket id is forwarded; finishing this page means back from the list does not
        // return here.
        Intent intent = new Intent(this, PageListActivity.class);
        intent.putExtra("bucket_id", bucketId);
        startActivity(intent);
        finish();
    }
}
