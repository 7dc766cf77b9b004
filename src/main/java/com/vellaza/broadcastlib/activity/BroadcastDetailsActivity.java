/*
 * Shows the details of one broadcast. The broadcast is fetched by id on every resume, and its
 * subject, description, sender, update time, optional link, documents, images and interlinks are
 * bound into the layout. Tapping a document opens a download dialog. The flow then runs through
 * the write-permission check, the read-permission check and the download: PDFs go to a background
 * task, and other files go to the system DownloadManager. The shared `selectedIndex` carries the
 * tapped position across the asynchronous permission callbacks. A receiver registered in onCreate
 * matches finished DownloadManager ids against `downloadIds` and posts a notification for each
 * one. A 404 response swaps the content view for a not-found layout through the `notFound` flag.
 */
package com.vellaza.broadcastlib.activity;

import android.app.DownloadManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.customtabs.CustomTabsIntent;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.vellaza.baselib.BaseActivity;
import com.vellaza.baselib.BaseApi;
import com.vellaza.baselib.DividerItemDecoration;
import com.vellaza.baselib.RetrofitClient;
import com.vellaza.baselib.adapter.DocumentAdapter;
import com.vellaza.baselib.adapter.ImageSliderAdapter;
import com.vellaza.baselib.task.PdfDownloadTask;
import com.vellaza.baselib.util.AppHelper;
import com.vellaza.baselib.util.AppLog;
import com.vellaza.baselib.util.DrawableFactory;
import com.vellaza.baselib.util.MimeTypes;
import com.vellaza.baselib.util.Preferences;
import com.vellaza.baselib.ui.DocumentActionListener;
import com.vellaza.baselib.model.Broadcast;
import com.vellaza.baselib.model.category_list_model.DocumentList;
import com.vellaza.baselib.model.interlink_model.Interlink;
import com.vellaza.baselib.model.interlink_model.Item;
import com.vellaza.broadcastlib.R;
import com.vellaza.webviewlib.CustomTabsFallbackHandler;
import com.vellaza.webviewlib.CustomTabsHelper;
import com.vellaza.webviewlib.adapter.InterlinkAdapter2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class BroadcastDetailsActivity extends BaseActivity implements DocumentActionListener {
    /**
     * Tag passed to every AppLog call in this activity.
     */
    private static final String LOG_TAG = AppLog.tagOf(BroadcastDetailsActivity.class);
    private Context context;
    private ProgressBar progressLoader;
    private TextView descriptionView, subjectView, scheduleView, senderView, urlTitleView;
    private LinearLayout urlButton, pdfListView, imagesListView, interlinkLayout;
    SharedPreferences sharedPreferences;
    private RecyclerView fileRecycler, imageGalleryRecycler, deeplinkRecycler;
    private List<DocumentList> documentList;
    private ArrayList<String> imageUrls;
    ImageSliderAdapter imageAdapter;
    DocumentAdapter fileAdapter;
    /**
     * `selectedIndex` keeps the position from the last document tap, so permission callbacks that
     * arrive later still know which entry of `documentList` to download.
     */
    private int broadcastId, selectedIndex;
    /**
     * Ids returned by DownloadManager.enqueue for this activity. The completion receiver only
     * reacts to ids it can remove from this list.
     */
    ArrayList<Long> downloadIds = new ArrayList<>();
    private CoordinatorLayout coordinatorLayout;
    private String urlTitleText;
    /**
     * Formats the broadcast's update time as a 12-hour time with AM/PM marker, then two spaces,
     * day of month, abbreviated month name and four-digit year.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm a,  dd MMM, yyyy");
    private BaseApi apiService = RetrofitClient.createApiService();
    /**
     * Read by getLayoutResId. Set to true only on a 404 response, just before the content view is
     * replaced.
     */
    boolean notFound = false;

    @Override
    public void onDocumentClick(View view, int position, ArrayList<DocumentList> documentList) {
        showDownloadDialog(position);
    }

    /**
     * Turns off the drawer's hamburger indicator and shows the up arrow instead. The toolbar is
     * re-set as the support action bar after its title changes.
     */
    public void setToolbarTitle(String title) {

        drawer.getActionBarDrawerToggle().setDrawerIndicatorEnabled(false);

        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private CustomTabsHelper webViewHelper;

    /**
     * Stores the position first, so every later step in the download chain works on this document.
     */
    public void showDownloadDialog(int position) {
        selectedIndex = position;
        final String dYes = getResources().getString(R.string.pdf_download_yes);
        final String dNo = getResources().getString(R.string.pdf_download_no);
        final String dTitle = getResources().getString(R.string.pdf_download_title);

        final CharSequence options[] = new CharSequence[]{dYes, dNo};
        AlertDialog.Builder optionsDialog = new AlertDialog.Builder(context);
        optionsDialog.setTitle(dTitle);

        optionsDialog.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Options are matched by their localized label text, not by the index `which`.
                if (options[which].equals(dYes)) {
                    requestWritePermission();
                } else if (options[which].equals(dNo)) {
                    dialog.dismiss();
                }
            }
        });

        optionsDialog.show();
    }

    public void requestWritePermission() {
        // Request code 1 marks the write request and 2 marks the read request.
        // onRequestPermissionsResult uses these codes to resume the chain.
        int writingPermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (writingPermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1
            );
        } else {
            // Permission was already granted, proceed
            checkReadPermissionAndDownload();
        }
    }

    @Override
    protected int getLayoutResId() {
        // The first layout is chosen while `notFound` is still false. On a 404 the flag is flipped
        // and this method is called again to get the not-found layout.
        if (notFound)
            return R.layout.activity_not_found;
        else
            return R.layout.activity_broadcast_details;

    }

    BroadcastReceiver downloadCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra yields -1, which cannot be in `downloadIds`, so such broadcasts are
            // ignored.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // List.remove(Object) returns false for downloads that this activity did not enqueue,
            // such as ones started by other apps. Removing the id also means a repeated broadcast
            // for the same id is ignored.
            if (!downloadIds.remove(Long.valueOf(downloadId))) {
                return;
            }
            // If the cursor is null or empty, the notification is still posted, with an empty
            // title and the failure text.
            String fileName = "";
            boolean successful = false;
            DownloadManager downloadm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
            Cursor cursor = downloadm.query(new DownloadManager.Query().setFilterById(downloadId));
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        fileName = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_TITLE));
                        // Only STATUS_SUCCESSFUL counts as success. Any other status, including a
                        // failure, gives the "Download Failed" text.
                        successful = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
                                == DownloadManager.STATUS_SUCCESSFUL;
                    }
                } finally {
                    cursor.close();
                }
            }
            // The long millisecond time is cast to int, which keeps its low 32 bits and may come
            // out negative. Notifications posted at different times therefore usually get
            // different ids and don't replace each other.
            int notificationId = (int) System.currentTimeMillis();

            // Tapping the notification opens the system downloads screen rather than the file
            // itself.
            Intent intentNotification = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
            PendingIntent pendingIntent = PendingIntent.getActivity(BroadcastDetailsActivity.this, 0, intentNotification, 0);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext())
                    .setSmallIcon(R.drawable.notification_small)
                    .setContentTitle(fileName)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setContentText(successful ? "Download Complete" : "Download Failed");

            NotificationManager notificationManager = (NotificationManager)
                    getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(notificationId, builder.build());
        }
    };

    /**
     * Reached from either the write-permission path or the read-permission path. The read
     * permission is checked before anything is downloaded.
     */
    public void checkReadPermissionAndDownload() {
        int readPermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        if (readPermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
                    2);
        } else {
            String uploadContentType = documentList.get(selectedIndex).getUploadContentType();
            // Any content type that contains "application/pdf" goes to PdfDownloadTask. Every
            // other type uses DownloadManager, which is the only path that notifies on completion
            // through `downloadIds`.
            if (uploadContentType.contains("application/pdf")) {
                downloadPdf();
            } else {
                downloadWithDownloadManager();
            }
        }
    }

    /**
     * Queues the selected document's direct URL with the system DownloadManager. The saved file
     * takes its name from the upload file name.
     */
    public void downloadWithDownloadManager() {
        DownloadManager downloadm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(documentList.get(selectedIndex).getDirectUploadUrl());
        DownloadManager.Request request = new DownloadManager.Request(uri);

        // Set download parameters
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI |
                DownloadManager.Request.NETWORK_MOBILE);
        request.setAllowedOverRoaming(true);

        // show title and description on download service
        request.setTitle(documentList.get(selectedIndex).getUploadFileName() + "");
        request.setDescription("");
        request.setVisibleInDownloadsUi(true);

        // Mime type derived from the file name
        String mimeType = AppHelper.getMimeType(documentList.get(selectedIndex).getUploadFileName());
        // The MIME type is derived from the file name's extension, not from the server's upload
        // content type.
        request.setMimeType(mimeType);

        // public directory
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, documentList.get(selectedIndex).getUploadFileName());

        // Remember the id of the queued download
        long downloadId = downloadm.enqueue(request);
        // The id must be recorded here, or the completion receiver would drop this download's
        // broadcast.
        downloadIds.add(downloadId);
    }

    /**
     * Runs PdfDownloadTask with three arguments in order: the URL, the target folder and the file
     * name.
     */
    public void downloadPdf() {
        PdfDownloadTask downloadPdf = new PdfDownloadTask(this);
        // The folder is the public Downloads directory plus an app-name subfolder.
        String dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/"
                + getResources().getString(R.string.app_name);
        // Whitespace is removed from the whole path, including the app name. For example, an app
        // name of "My App" gives a subfolder named "MyApp".
        dir = dir.replaceAll("\\s+", "");
        try {
            String uploadFileName = documentList.get(selectedIndex).getUploadFileName();
            downloadPdf.execute(documentList.get(selectedIndex).getDirectUploadUrl(), dir, uploadFileName);
        } catch (Exception e) {
            AppLog.logInfo(LOG_TAG, "array index out of exception");
            Toast.makeText(this, "Unable to download pdf", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Intent myIntent = getIntent(); // gets the previously created intent
        // A "broadcast_id" extra is a string and is parsed to an int, so "42" becomes 42. Without
        // it, the int extra "id" is used, defaulting to 1.
        broadcastId = myIntent.hasExtra("broadcast_id") ? Integer.parseInt(myIntent.getStringExtra("broadcast_id")) : getIntent().getIntExtra("id", 1);

        context = this;

        session = new Preferences(context);

        sharedPreferences = context.getSharedPreferences("Forbinary_Broadcast", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Records this broadcast id under its own string key with the value true. For example, id
        // 42 is stored as "42" → true.
        editor.putBoolean(String.valueOf(broadcastId), true);
        editor.apply();

        // Default title for the custom tab. It is replaced when the broadcast has a non-empty URL
        // title.
        urlTitleText = getResources().getString(R.string.title_activity_webview);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.broadcastlib_broadcast_detail_coordinator_layout);
        fileRecycler = (RecyclerView) findViewById(R.id.recycler_file);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        fileRecycler.setHasFixedSize(true);
        fileRecycler.setLayoutManager(layoutManager);
        fileRecycler.setItemAnimator(new DefaultItemAnimator());

        imageGalleryRecycler = (RecyclerView) findViewById(R.id.recycler_image_gallery);
        // The image gallery scrolls horizontally, while the document list scrolls vertically.
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        imageGalleryRecycler.setHasFixedSize(true);
        imageGalleryRecycler.setLayoutManager(layoutManager2);
        imageGalleryRecycler.setItemAnimator(new DefaultItemAnimator());
        imageGalleryRecycler.addItemDecoration(new DividerItemDecoration(context));

        webViewHelper = new CustomTabsHelper();

        deeplinkRecycler = (RecyclerView) findViewById(R.id.deeplinkRecycler);
        descriptionView = (TextView) findViewById(R.id.broadcastlib_description);
        subjectView = (TextView) findViewById(R.id.broadcastlib_subject);
        scheduleView = (TextView) findViewById(R.id.broadcastlib_schedule);
        senderView = (TextView) findViewById(R.id.broadcastlib_sender);
        urlTitleView = (TextView) findViewById(R.id.broadcastlib_url_title);
        urlButton = (LinearLayout) findViewById(R.id.broadcastlib_url_button);

        // Recolor button
        StateListDrawable stateListDrawable = DrawableFactory.createStateListDrawable(getResources().getColor(R.color.primary_color_one));
        // The link button's background is built at runtime from the primary color instead of
        // coming from the layout.
        urlButton.setBackground(stateListDrawable);

        pdfListView = (LinearLayout) findViewById(R.id.broadcastlib_pdf_list_view_broadcast);
        imagesListView = (LinearLayout) findViewById(R.id.broadcastlib_images_list_view);
        interlinkLayout = (LinearLayout) findViewById(R.id.llInterlinking);
        progressLoader = (ProgressBar) findViewById(R.id.broadcastlib_progressLoader);

        // Paired with unregisterReceiver in onDestroy. The receiver stays registered even while
        // the activity is stopped, so downloads finishing in the background still notify.
        registerReceiver(downloadCompleteReceiver,
                new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(downloadCompleteReceiver);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Each granted result leads to checkReadPermissionAndDownload. After a write grant, that
        // method asks for read permission if it is still missing. After a read grant, it
        // downloads.
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                    AppLog.logInfo(LOG_TAG, "Permission: Write Storage granted");
                    // now we can check for read permission
                    checkReadPermissionAndDownload();

                }
                else {
                    // permission denied
                    AppLog.logInfo(LOG_TAG, "Permission: Write Storage denied, BOO!");
                }
                // A denial ends the chain silently apart from the log line. The user must tap the
                // document again to retry.
                return;
            }

            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    AppLog.logInfo(LOG_TAG, "Permission: READ Storage granted");
                    checkReadPermissionAndDownload();

                } else {
                    // permission denied
                    AppLog.logInfo(LOG_TAG, "Permission: READ Storage denied, BOO!");
                }
                return;
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tracked on every resume, so returning to this screen counts again.
        AppHelper.trackEvent(this, "BroadcastDetail", String.valueOf(broadcastId), null);

        deeplinkRecycler.setLayoutManager(new LinearLayoutManager(context));

        updateDrawerItem(5L);
        progressLoader.setVisibility(View.VISIBLE);
        // The list is reset before each fetch, so refetching on every resume does not duplicate
        // documents. Until the response arrives, it is empty.
        documentList = new ArrayList<>();

        // Header format: "Token token=<auth key>,mobile_number=<mobile number>", built from the
        // stored session.
        String authToken = "Token token=" + session.getAuthKey() + ",mobile_number=" + session.getMobileNumber();

        apiService.getBroadcast(authToken, locale, broadcastId).enqueue(new retrofit2.Callback<Broadcast>() {
            @Override
            public void onResponse(Call<Broadcast> call, Response<Broadcast> response) {
                if (response.isSuccessful()) {
                    progressLoader.setVisibility(View.GONE);

                    Broadcast broadcast = response.body();

                    // Use the broadcast subject as the toolbar title
                    if (broadcast.getSubject().getText() != null) {
                        setToolbarTitle(broadcast.getSubject().getText());
                    }

                    descriptionView.setText(broadcast.getDescription().getText());
                    subjectView.setText(broadcast.getSubject().getText());
                    senderView.setText(broadcast.getSender().getText());
                    scheduleView.setText(dateFormat.format(broadcast.getUpdatedAt()));
                    String title = broadcast.getUrlTitle();
                    String url = broadcast.getUrl();
                    // Only a non-empty title is shown. Otherwise the title view keeps its layout
                    // visibility and `urlTitleText` keeps the default.
                    if (title != null && !title.isEmpty()) {
                        urlTitleView.setVisibility(View.VISIBLE);
                        urlTitleView.setText(title);
                        urlTitleText = title;
                    }
                    if (url != null && !url.isEmpty()) {
                        // openUrl reads the URL back from this tag, so the tag must be set before
                        // the button can be used.
                        urlButton.setTag(url);
                        urlButton.setVisibility(View.VISIBLE);
                    }

                    List<DocumentList> dl = broadcast.getDocumentList();
                    List<DocumentList> imageList = new ArrayList<>();
                    // Content types listed exactly in MimeTypes.documentTypes become downloadable
                    // documents. Types starting with "image/" go to the gallery. Any other type is
                    // dropped.
                    for (DocumentList doc : dl) {
                        if (Arrays.asList(MimeTypes.documentTypes).contains(doc.getUploadContentType())) {
                            documentList.add(doc);
                            // The documents section only becomes visible once at least one
                            // document matches.
                            pdfListView.setVisibility(View.VISIBLE);
                        } else if (doc.getUploadContentType().startsWith("image/")) {
                            imageList.add(doc);
                        }
                    }
                    // The adapter receives this activity as its listener, so a tap comes back
                    // through onDocumentClick with the same list.
                    fileAdapter = new DocumentAdapter(context, BroadcastDetailsActivity.this, documentList);

                    if (documentList != null) {
                        fileRecycler.setAdapter(fileAdapter);
                        fileAdapter.notifyDataSetChanged();
                    }

                    if (imageList.size() > 0) {
                        int count = 0;
                        imageUrls = new ArrayList();
                        for (DocumentList doc : imageList) {
                            String imageUrl = doc.getDirectUploadUrl();
                            // Inserting at `count`, which always equals the current size, appends
                            // each URL. The gallery therefore keeps the server's order.
                            imageUrls.add(count, imageUrl);
                            count++;
                        }
                        imagesListView.setVisibility(View.VISIBLE);
                        imageAdapter = new ImageSliderAdapter(BroadcastDetailsActivity.this, imageUrls);
                        imageGalleryRecycler.setAdapter(imageAdapter);
                        imageAdapter.notifyDataSetChanged();
                    }

                    List<Interlink> interlinks = broadcast.getInterlinks();
                    ArrayList<Item> interlinkList = new ArrayList<>();

                    // Items from every interlink group are flattened into one list for a single
                    // RecyclerView.
                    if (interlinks.size() > 0) {
                        interlinkLayout.setVisibility(View.VISIBLE);
                        deeplinkRecycler.setVisibility(View.VISIBLE);
                        for (Interlink interlink : interlinks) {
                            interlinkList.addAll(interlink.getItems());
                        }

                        // Tells the adapter whether the documents list is shown above. It also
                        // decides the extra top padding below.
                        boolean fileDisplayed = (documentList != null && documentList.size() > 0);

                        InterlinkAdapter2 interlinkAdapter = new InterlinkAdapter2(BroadcastDetailsActivity.this, interlinkList, fileDisplayed);

                        LayerDrawable layerDrawable = (LayerDrawable) context.getResources().getDrawable(R.drawable.deeplink_backround_primary_light);
                        GradientDrawable gradientDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.bg_item);
                        // Recolors the background layer with id bg_item using a lightened version
                        // of the primary color.
                        gradientDrawable.setColor(DrawableFactory.lightenColor(context.getResources().getColor(R.color.primary_color_one)));

                        // LayerDrawable.setPadding exists from API 23, so older devices skip the
                        // 5dp top padding.
                        if (fileDisplayed && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // On android Marshmallow or above add top padding to layout
                            layerDrawable.setPadding(0, AppHelper.dpToPx(5), 0, 0);
                        }

                        deeplinkRecycler.setBackground(layerDrawable);
                        deeplinkRecycler.setAdapter(interlinkAdapter);

                    } else {
                        interlinkLayout.setVisibility(View.GONE);
                        deeplinkRecycler.setVisibility(View.GONE);
                    }
                } else {
                    // A 401 response hands off to handleUnauthorized. A 404 response swaps in the
                    // not-found layout and rewires its back button. Any other error only shows a
                    // toast.
                    if (response.code() == 401) {
                        AppLog.logInfo(LOG_TAG, getResources().getString(R.string.unauthorized_access) + Integer.toString(response.code()));
                        handleUnauthorized();
                    } else if (response.code() == 404) {
                        notFound = true;
                        // getLayoutResId now returns the not-found layout because `notFound` was
                        // set just before this call.
                        setContentView(getLayoutResId());
                        setupBackButton();
                    } else {
                        Toast.makeText(BroadcastDetailsActivity.this,
                                getResources().getString(R.string.api_request_failed),
                                Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            }

            @Override
            public void onFailure(Call<Broadcast> call, Throwable throwable) {
                // Network Failure
                progressLoader.setVisibility(View.GONE);
                AppLog.logInfo(LOG_TAG, "Network Failure");
                // The indefinite snackbar stays until the user acts on it. Refresh recreates the
                // activity, which runs onCreate and onResume again and refetches the broadcast.
                Snackbar snackbar = Snackbar.make(coordinatorLayout, getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                        .setAction(getString(R.string.refresh), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                recreate();
                            }
                        });
                snackbar.setActionTextColor(ContextCompat.getColor(context, R.color.snackbar_icon));
                View snackbarView = snackbar.getView();
                // Looks up the support library's own snackbar text view so its text color can be
                // changed.
                TextView textView = (TextView) snackbarView.findViewById(android.support.design.R.id.snackbar_text);
                textView.setTextColor(ContextCompat.getColor(context, R.color.snackbar_text));
                snackbar.show();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Binds to Chrome Custom Tabs Service
        webViewHelper.bindCustomTabsService(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unbinds in onStop, matching the bind in onStart, so the service is bound only while the
        // activity is visible.
        webViewHelper.unbindCustomTabsService(this);
    }

    public void openUrl(View view) {
        // The URL comes from the view's tag, which onResume sets on the link button only when the
        // broadcast has a non-empty URL.
        String url = (String) view.getTag();
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();

        // Set toolbar color and/or setting custom actions before invoking build()
        builder.setToolbarColor(getResources().getColor(R.color.primary_color_one));
        builder.setShowTitle(true);
        // `urlTitleText` is the broadcast's URL title if one was received, otherwise the default
        // webview title. The fallback handler is given for when the link cannot open in a custom
        // tab.
        CustomTabsHelper.launchUrl(this, builder.build(), Uri.parse(url), urlTitleText,
                new CustomTabsFallbackHandler());
    }
}
