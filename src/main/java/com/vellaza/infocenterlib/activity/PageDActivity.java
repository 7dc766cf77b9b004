/*
 * Shows one detail page fetched from the server by bucket and page id. It splits the page's
 * attachments into a horizontal image gallery and a list of downloadable documents, and also shows
 * interlinks, a cover image and an external link button. onResume sends the Retrofit request on
 * every resume, and its callback fills the views looked up in onCreate; a 404 swaps in the
 * not-found layout instead. A document tap goes through a confirmation dialog, then write and read
 * storage permission requests, then either a PdfDownloadTask for PDFs or the system
 * DownloadManager; selectedIndex carries the tapped position across these asynchronous steps.
 * DownloadManager ids are kept in downloadIds so the receiver, registered in onCreate and
 * unregistered in onDestroy, can post a completion notification for them.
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
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.vellaza.baselib.BaseActivity;
import com.vellaza.baselib.BaseApi;
import com.vellaza.baselib.DividerItemDecoration;
import com.vellaza.baselib.RetrofitClient;
import com.vellaza.baselib.adapter.DocumentAdapter;
import com.vellaza.baselib.adapter.ImageSliderAdapter;
import com.vellaza.baselib.task.PdfDownloadTask;
import com.vellaza.baselib.ui.DocumentActionListener;
import com.vellaza.baselib.ui.ProgressDialogFragment;
import com.vellaza.baselib.ui.SlideshowFragment;
import com.vellaza.baselib.util.AppHelper;
import com.vellaza.baselib.util.AppLog;
import com.vellaza.baselib.util.DrawableFactory;
import com.vellaza.baselib.util.MimeTypes;
import com.vellaza.baselib.util.Preferences;
import com.vellaza.baselib.model.category_list_model.DocumentList;
import com.vellaza.baselib.model.PageD;
import com.vellaza.baselib.model.interlink_model.Interlink;
import com.vellaza.baselib.model.interlink_model.Item;
import com.vellaza.infocenterlib.R;
import com.vellaza.webviewlib.CustomTabsFallbackHandler;
import com.vellaza.webviewlib.CustomTabsHelper;
import com.vellaza.webviewlib.adapter.InterlinkAdapter2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements DocumentActionListener so the DocumentAdapter built in the response callback can
 * report document taps back through onDocumentClick.
 */
public class PageDActivity extends BaseActivity implements DocumentActionListener {
    private Context context;
    private TextView descriptionView;
    private TextView urlTitleView;
    private TextView titleView;
    private RecyclerView imageGalleryView;
    private RecyclerView documentListView;
    private RecyclerView deeplinkView;

    private ImageView coverImageView;
    /**
     * Read from the intent extras "id" and "bucket_id", each defaulting to 1 when absent; both
     * select the page in the API call, and bucketId is also handed back to PageListActivity.
     */
    private int pageId;
    private int bucketId;
    /**
     * Recreated on each successful response with image attachment URLs in response order; the same
     * list object is given to the ImageSliderAdapter, so additions show up after the adapter is
     * notified.
     */
    private ArrayList<String> imageUrls;
    /**
     * Replaced by an empty list in onResume, then filled with copies of supported document
     * attachments; selectedIndex indexes this list, not the raw attachment list from the response.
     */
    private ArrayList<DocumentList> documents;
    private ImageSliderAdapter imageAdapter;
    private DocumentAdapter documentAdapter;
    private CustomTabsHelper customTabsHelper;
    private BaseApi apiService = RetrofitClient.createApiService();
    private NestedScrollView nestedScrollView;
    private LinearLayout imagesListLayout;
    private LinearLayout interlinkingListLayout;
    private LinearLayout imageAndFileContainer;
    private LinearLayout pdfListLayout;
    private LinearLayout urlButtonLayout;
    /**
     * Maps each DownloadManager enqueue id to the file name used as its notification title; the
     * receiver removes the entry when it handles the completion.
     */
    private HashMap<Long, String> downloadIds = new HashMap<>();
    /**
     * Set by showDownloadChoice and read later by every download path, after the dialog and any
     * permission prompts have returned.
     */
    private int selectedIndex;
    /**
     * Read by getLayoutResId; set true only on a 404 so the following setContentView inflates the
     * not-found layout.
     */
    boolean showNotFound = false;
    /**
     * Starts as the default web view title, is replaced by the page's url title when one is
     * present, and is passed to launchUrl in openUrl.
     */
    private String webViewTitle;
    /**
     * Taken from the "is_interlink_screen" extra; when true, back navigation does not reopen the
     * page list.
     */
    private boolean interlinkScreen=false;
    private CoordinatorLayout coordinatorLayout;

    /**
     * Tag
     **/
    private static final String logTag = AppLog.tagOf(PageDActivity.class);

    /**
     * Fires for every system download-complete broadcast but only acts on downloads enqueued here.
     * The notification title is the title stored with that download.
     */
    BroadcastReceiver downloadCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Removing the entry instead of reading it means a repeated broadcast for the same id
            // finds nothing. A missing extra yields -1, and ids enqueued elsewhere also map to
            // null, so both end here.
            String downloadTitle = downloadIds.remove(intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1));
            if (downloadTitle == null) {
                return;
            }
            // Uses the current time cut to an int as the notification id, so separate completions
            // usually get separate ids and do not replace each other's notification.
            int notificationId = (int) System.currentTimeMillis();

            Intent notificationIntent = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
            // Tapping the notification opens the system's downloads list rather than the file
            // itself.
            PendingIntent notificationPendingIntent = PendingIntent.getActivity(PageDActivity.this, 0, notificationIntent, 0);

            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(getApplicationContext())
                            .setSmallIcon(R.drawable.notification_small)
                            .setContentTitle(downloadTitle)
                            .setContentIntent(notificationPendingIntent)
                            .setAutoCancel(true)
                            .setContentText("Download Complete");

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(notificationId, mBuilder.build());
        }
    };

    @Override
    public void onDocumentClick(View view, int position, ArrayList<DocumentList> documents) {
        // The view and list arguments are ignored; position is used against this activity's own
        // documents list, which is the list the adapter was given.
        showDownloadChoice(position);
    }

    /**
     * Sets toolbar title and enables up navigation
     *
     * @param title
     */
    public void setToolbarTitle(String title) {
        // Turns the drawer indicator off so the home-as-up arrow enabled below is shown instead.
        drawer.getActionBarDrawerToggle().setDrawerIndicatorEnabled(false);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }


    /**
     * Shows pdf download confirmation dialog
     *
     * @param position
     */
    public void showDownloadChoice(int position) {
        // Stored before the dialog opens because the user's choice and any permission results
        // arrive later, asynchronously.
        selectedIndex = position;
        final String yesText = getResources().getString(R.string.pdf_download_yes);
        final String noText = getResources().getString(R.string.pdf_download_no);
        String titleText = getResources().getString(R.string.pdf_download_title);
        final CharSequence[] items = new CharSequence[]{yesText, noText};
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
        builder.setTitle(titleText);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Matches the chosen label rather than its index. "Yes" starts the permission
                // chain; "no" only dismisses.
                if (items[item].equals(yesText)) {
                    checkWriteStoragePermission();
                } else if (items[item].equals(noText)) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Checks permission to write to external storage
     */
    public void checkWriteStoragePermission() {
        // Request code 1 comes back through onRequestPermissionsResult, which continues into
        // downloadSelectedDocument when the permission is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            android.support.v4.app.ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1);
        } else {
            // Permission has already been granted
            downloadSelectedDocument();
        }
    }

    @Override
    protected int getLayoutResId() {
        // False during onCreate, so the detail layout is normally used; after a 404 the callback
        // sets the flag and calls setContentView with this method's result again.
        if (showNotFound) {
            return R.layout.activity_not_found;
        } else
            return R.layout.activity_page_d;
    }

    /**
     * Downloads selected document
     */
    public void downloadSelectedDocument() {
        // Request code 2 maps to case 2 in onRequestPermissionsResult, which comes back here.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            android.support.v4.app.ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    2);
        } else {
            // Does nothing when the list is empty; selectedIndex is expected to be within range of
            // the current list.
            if (documents != null && documents.size() > 0) {
                // Uses a substring test, so "application/pdf" and, for example, "application/pdf;
                // charset=binary" both take the PdfDownloadTask path; every other type goes
                // through DownloadManager.
                if (documents.get(selectedIndex).getUploadContentType().contains("application/pdf"))
                    downloadViaAsyncTask();
                else
                    downloadViaDownloadManager();
            }
        }
    }

    /**
     * Downloads document via android download manager
     */
    public void downloadViaDownloadManager() {
        DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        // Parses the document's direct upload URL as the download source; Uri.parse does not check
        // that it is well formed.
        Uri Download_Uri = Uri.parse(documents.get(selectedIndex).getDirectUploadUrl());
        DownloadManager.Request request = new DownloadManager.Request(Download_Uri);
        //Restrict the types of networks over which this download may proceed.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        //Set whether this download may proceed over a roaming connection.
        request.setAllowedOverRoaming(true);
        //Set the title of this download, to be displayed in notifications (if enabled).
        request.setTitle(documents.get(selectedIndex).getUploadFileName() + "");
        //Set a description of this download, to be displayed in notifications (if enabled)
        request.setDescription("");
        //Show this download in the system's Downloads UI
        request.setVisibleInDownloadsUi(true);

        // The MIME type is derived from the file name by AppHelper, not copied from the stored
        // content type.
        request.setMimeType(AppHelper.getMimeType(documents.get(selectedIndex).getUploadFileName()));
        //Set the local destination for the downloaded file to a path within the public external storage directory.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, baseNameOf(documents.get(selectedIndex).getUploadFileName()));
        // enqueue returns right away with an id, and the system service carries out the download;
        // completion arrives later as the broadcast handled above.
        long downloadId = downloadManager.enqueue(request);
        // The enqueue id is kept in downloadIds with the download's title.
        downloadIds.put(downloadId, documents.get(selectedIndex).getUploadFileName() + "");
    }

    /**
     * Downloads document via AsyncTask
     */
    public void downloadViaAsyncTask() {
        PdfDownloadTask downloadTask = new PdfDownloadTask(this);
        // Builds a folder path under public Downloads named after the app, then strips all
        // whitespace from the whole path. For example, ".../Download/My App" becomes
        // ".../Download/MyApp".
        String folderName = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + getResources().getString(R.string.app_name);
        folderName = folderName.replaceAll("\\s+", "");
        String fileName = baseNameOf(documents.get(selectedIndex).getUploadFileName());
        // Passes the URL, folder and file name as the task's three parameters, in that order.
        downloadTask.execute(documents.get(selectedIndex).getDirectUploadUrl(), folderName, fileName);
    }

    /**
     * Returns the last path segment of a file name, so that the file lands directly in the target folder
     *
     * @param name
     */
    private static String baseNameOf(String name) {
        if (name == null) {
            return null;
        }
        // Takes whichever of the last '/' or '\\' comes later. When neither is present the index
        // is -1, +1 gives 0, and the whole name is kept. For example, "docs/a\\b.pdf" has '/' at 4
        // and '\\' at 6, so the result is substring(7) = "b.pdf". A name ending in a separator
        // yields "".
        String base = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        // "." or ".." would name the target folder or its parent, so their dots become
        // underscores: ".." becomes "__".
        if (base.equals(".") || base.equals("..")) {
            base = base.replace('.', '_');
        }
        return base;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Unless this screen was opened from an interlink, the page list for the same bucket is
        // started after the default back handling, and this activity is finished.
        if (!interlinkScreen)
            openPageList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webViewTitle = this.getResources().getString(R.string.title_activity_webview);
        // Intent extras are read before any view setup so that onResume's request and back
        // navigation can use them.
        interlinkScreen = getIntent().getBooleanExtra("is_interlink_screen",false);
        pageId = getIntent().getIntExtra("id", 1);
        bucketId = getIntent().getIntExtra("bucket_id", 1);
        context = this;
        session = new Preferences(context);
        coordinatorLayout=(CoordinatorLayout)findViewById(R.id.infocenterlib_page_d_coordinator_layout);
        imageGalleryView = (RecyclerView) findViewById(R.id.recycler_image_gallery);
        // The image gallery scrolls horizontally, and dividers come from DividerItemDecoration.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        imageGalleryView.setHasFixedSize(true);
        imageGalleryView.setLayoutManager(linearLayoutManager);
        imageGalleryView.setItemAnimator(new DefaultItemAnimator());
        imageGalleryView.addItemDecoration(new DividerItemDecoration(context));
        customTabsHelper = new CustomTabsHelper();
        descriptionView = (TextView) findViewById(R.id.infocenterlib_page_description);
        titleView = (TextView) findViewById(R.id.infocenterlib_page_title);
        coverImageView = (ImageView) findViewById(R.id.infocenterlib_cover_image);

        // Recycler View for File Documents
        documentListView = (RecyclerView) findViewById(R.id.infocenterlib_page_d_list_view);
        nestedScrollView = (NestedScrollView) findViewById(R.id.infocenterlib_page_d_scroll_view);
        LinearLayoutManager documentLinearLayoutManager =
                new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        documentListView.setHasFixedSize(true);
        documentListView.setLayoutManager(documentLinearLayoutManager);
        documentListView.setItemAnimator(new DefaultItemAnimator());

        imageAndFileContainer = (LinearLayout) findViewById(R.id.llImageAndFileContainer);
        pdfListLayout = (LinearLayout) findViewById(R.id.infocenterlib_pdf_list_view);
        interlinkingListLayout = (LinearLayout) findViewById(R.id.interlinking_list);
        imagesListLayout = (LinearLayout) findViewById(R.id.infocenterlib_images_list_view);
        urlTitleView = (TextView) findViewById(R.id.infocenterlib_url_title_page_d);
        urlButtonLayout = (LinearLayout) findViewById(R.id.infocenterlib_url_button);
        // The link button's background is a state drawable built from the primary color.
        StateListDrawable listDrawable = DrawableFactory.createSimpleStateDrawable(getResources().getColor(R.color.primary_color_one));
        urlButtonLayout.setBackground(listDrawable);
        deeplinkView = (RecyclerView) findViewById(R.id.deeplinkRecycler);
        // Registered for the activity's whole lifetime, from onCreate to onDestroy, so completions
        // that arrive while the activity is stopped are still handled.
        registerReceiver(downloadCompleteReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(downloadCompleteReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow goes through the same back logic as the hardware button. True is returned
        // for every item, so all menu selections are consumed here.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any progress dialog still open when the screen pauses; both response callbacks
        // also dismiss it.
        ProgressDialogFragment.dismissProgress();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Request codes must match those passed in checkWriteStoragePermission (1) and
        // downloadSelectedDocument (2). Both continue in downloadSelectedDocument, which picks
        // the download path by content type. A denied or empty result does nothing.
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    downloadSelectedDocument();
                }
                break;
            case 2:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    downloadSelectedDocument();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tracks a page-detail view with the page and bucket ids converted to strings.
        AppHelper.trackEvent(this, "PageTypeDetail", String.valueOf(pageId), String.valueOf(bucketId));
        updateDrawerItem(6L);
        // A fresh empty list replaces documents before every request; the callback fills it and
        // hands it to a new DocumentAdapter.
        documents = new ArrayList<>();
        session = new Preferences(context);
        // The auth header takes the form "Token token=<key>,mobile_number=<number>", built from
        // the stored preferences.
        String authToken = "Token token=" + session.getAuthKey() +
                ",mobile_number=" + session.getMobileNumber();
        // Shown before the request is sent and dismissed in both onResponse and onFailure.
        ProgressDialogFragment.show(this);
        retrofit2.Call<PageD> hitCall = apiService.getBucketPageDetail(authToken, locale, bucketId, pageId);
        hitCall.enqueue(new Callback<PageD>() {
            @Override
            public void onResponse(retrofit2.Call<PageD> call, Response<PageD> response) {
                ProgressDialogFragment.dismissProgress();
                if (response.isSuccessful()) {
                   final PageD pageDObject = response.body();
                   // The toolbar title is set only when the title text is non-null, while
                   // titleView below receives the text either way.
                   if (pageDObject.getPage().getData().getTitle().getText() != null) {
                       setToolbarTitle(pageDObject.getPage().getData().getTitle().getText());
                   }
                    descriptionView.setText(pageDObject.getPage().getData().getDescription().getText());
                    titleView.setText(pageDObject.getPage().getData().getTitle().getText());
                    final String cover_image = pageDObject.getPage().getData().getCoverPhoto();
                    String url_title = pageDObject.getPage().getData().getUrlTitle();
                    final String url = pageDObject.getPage().getData().getUrl();
                    // The url title is shown, and replaces webViewTitle, only when it is
                    // non-empty; otherwise the default title stays.
                    if (url_title != null && !url_title.isEmpty()) {
                        urlTitleView.setVisibility(View.VISIBLE);
                        urlTitleView.setText(url_title);
                        webViewTitle = url_title;
                    }
                    List<DocumentList> pdfDocumentList = pageDObject.getPage().getData().getDocumentList();
                    // The attachment container is visible only when the page has at least one
                    // attachment; otherwise it is hidden.
                    if (pdfDocumentList != null && pdfDocumentList.size() > 0) {
                        imageAndFileContainer.setVisibility(View.VISIBLE);
                        imageUrls = new ArrayList<>();
                        imageUrls.clear();
                        documents.clear();
                        // Both adapters receive the live lists before the loop fills them, which
                        // is why they are notified again after the loop.
                        imageAdapter = new ImageSliderAdapter(PageDActivity.this, imageUrls);
                        imageGalleryView.setAdapter(imageAdapter);
                        imageGalleryView.setNestedScrollingEnabled(false);
                        imageAdapter.notifyDataSetChanged();
                        documentAdapter = new DocumentAdapter(PageDActivity.this,
                                PageDActivity.this, documents);
                        documentListView.setAdapter(documentAdapter);
                        documentAdapter.notifyDataSetChanged();
                        // Sorts each attachment by its content type. A type starting with "image/"
                        // (for example "image/png") goes to the gallery; a type exactly matching
                        // an entry in SUPPORTED_DOCUMENT_TYPES is copied into documents; any other
                        // type is dropped.
                        for (DocumentList d : pdfDocumentList) {
                            if (d.getUploadContentType().startsWith("image/")) {
                                imagesListLayout.setVisibility(View.VISIBLE);
                                String imageUrl = d.getDirectUploadUrl();
                                imageUrls.add(imageUrl);
                            } else if (Arrays.asList(MimeTypes.SUPPORTED_DOCUMENT_TYPES).contains(d.getUploadContentType())) {
                                pdfListLayout.setVisibility(View.VISIBLE);
                                // Only the id, URL, file name, size and content type are copied
                                // into a new DocumentList.
                                DocumentList documentList = new DocumentList();
                                documentList.setId(d.getId());
                                documentList.setDirectUploadUrl(d.getDirectUploadUrl());
                                documentList.setUploadFileName(d.getUploadFileName());
                                documentList.setUploadFileSize(d.getUploadFileSize());
                                documentList.setUploadContentType(d.getUploadContentType());
                                documents.add(documentList);
                            }
                        }
                        // Refreshes an adapter only when items were actually added to its list.
                        if (documents.size() > 0) {
                            documentAdapter.notifyItemInserted(documents.size() - 1);
                            documentAdapter.notifyDataSetChanged();
                        }

                        if (imageUrls.size() > 0) {
                            imageAdapter.notifyItemInserted(imageUrls.size() - 1);
                            imageAdapter.notifyDataSetChanged();
                        }

                    } else {
                        imageAndFileContainer.setVisibility(View.GONE);
                    }

                    /* DeepLinkRecyclerView Setup*/
                    LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(PageDActivity.this, LinearLayoutManager.VERTICAL, false);
                    deeplinkView.setLayoutManager(linearLayoutManager2);
                    deeplinkView.setHasFixedSize(true);
                    deeplinkView.setItemAnimator(new DefaultItemAnimator());
                    // The interlink background is a layer drawable from resources whose bg_item
                    // layer is recolored with a lightened primary color.
                    LayerDrawable layerDrawable = (LayerDrawable) context.getResources()
                            .getDrawable(R.drawable.deeplink_backround_primary_light);
                    GradientDrawable gradientDrawableItem = (GradientDrawable) layerDrawable.
                            findDrawableByLayerId(R.id.bg_item);
                    gradientDrawableItem.setColor(DrawableFactory.lightenColor(context.getResources().getColor(R.color.primary_color_one)));
                    deeplinkView.setBackground(layerDrawable);

                    List<Interlink> interLinkList = pageDObject.getPage().getInterlinkList();
                    List<Item> interlinkDetailArrayList = new ArrayList<>();
                    // Flattens the items of every interlink group into one list; groups whose
                    // items are null are skipped. The section is hidden when no groups exist.
                    if (interLinkList != null && interLinkList.size() > 0) {
                        interlinkingListLayout.setVisibility(View.VISIBLE);
                        for (Interlink interLink : interLinkList) {
                            List<Item> items = interLink.getItems();
                            if (items != null)
                                interlinkDetailArrayList.addAll(items);
                        }
                        // True only when at least one document was collected; this flag is passed
                        // to InterlinkAdapter2.
                        boolean isWriteAllowed = true;
                        if (documents == null || documents.size() <= 0) {
                            isWriteAllowed = false;
                        }
                        InterlinkAdapter2 interlinkAdapter2 = new InterlinkAdapter2(PageDActivity.this, interlinkDetailArrayList, isWriteAllowed);
                        deeplinkView.setAdapter(interlinkAdapter2);

                    } else
                        interlinkingListLayout.setVisibility(View.GONE);

                    // The URL is stored as the button's tag, which is where openUrl reads it from;
                    // the button stays hidden when there is no URL.
                    if (url != null && !url.isEmpty()) {
                        urlButtonLayout.setTag(url);
                        urlButtonLayout.setVisibility(View.VISIBLE);
                    }

                    // Loads the cover with Picasso. Tapping it opens a SlideshowFragment with a
                    // one-image list starting at position 0.
                    if (!TextUtils.isEmpty(cover_image)) {
                        coverImageView.setVisibility(View.VISIBLE);
                        Picasso.with(context).load(cover_image).into(coverImageView);
                        coverImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ArrayList<String> newImageUrlList = new ArrayList<>();
                                newImageUrlList.add(cover_image);
                                Bundle newBundle = new Bundle();
                                newBundle.putSerializable("imageUrlList", newImageUrlList);
                                newBundle.putInt("position", 0);
                                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                                SlideshowFragment slideMenu = SlideshowFragment.newInstance(PageDActivity.this);
                                slideMenu.setArguments(newBundle);
                                slideMenu.show(ft, "slideshow");
                            }
                        });
                    }
                } else if (response.code() == 401) {
                    AppLog.logInfo(logTag, getResources().getString(R.string.unauthorized_access) +
                            Integer.toString(response.code()));
                    // A 401 is logged with its code and then passed to handleUnauthorized.
                    handleUnauthorized();
                } else if (response.code() == 404) {
                    // On a 404 the whole content view is replaced by the not-found layout, so
                    // views looked up in onCreate belong to the discarded layout from then on.
                    showNotFound = true;
                    setContentView(getLayoutResId());
                    setupBackButton();
                } else {
                    // Any other unsuccessful code only shows a short toast.
                    Toast.makeText(PageDActivity.this,
                            getResources().getString(R.string.api_request_failed),
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<PageD> call, Throwable t) {
                ProgressDialogFragment.dismissProgress();
                AppLog.logInfo(logTag, "Network Failure");
                // On a network failure, an indefinite snackbar is shown. Its refresh action
                // recreates the activity, which runs onCreate and onResume again and so resends
                // the request.
                Snackbar snackbar = Snackbar.make(coordinatorLayout, getString(R.string.no_internet),
                        Snackbar.LENGTH_INDEFINITE)
                        .setAction(getString(R.string.refresh),new View.OnClickListener() {
                            @Override
                            public void onClick(View v){
                                recreate();
                            }
                        });
                snackbar.setActionTextColor(ContextCompat.getColor(context, R.color.snackbar_icon));
                // The snackbar's text view is looked up by the support design library's id so its
                // color can be changed.
                TextView textView = (TextView)snackbar.getView()
                        .findViewById(android.support.design.R.id.snackbar_text);
                textView.setTextColor(ContextCompat.getColor(context, R.color.snackbar_text));
                snackbar.show();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The custom tabs service is bound while the activity is visible and unbound in onStop.
        customTabsHelper.bindCustomTabsService(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        customTabsHelper.unbindCustomTabsService(this);
    }

    public void openUrl(View v) {
        // Expects a view whose tag is the String URL, as set on urlButtonLayout in the response
        // callback.
        String url = (String) v.getTag();
        android.support.customtabs.CustomTabsIntent.Builder intentBuilder = new android.support.customtabs.CustomTabsIntent.Builder();
        intentBuilder.setToolbarColor(getResources().getColor(R.color.primary_color_one));
        intentBuilder.setShowTitle(true);
        // Launches with a primary-colored toolbar, the page title and a CustomTabsFallbackHandler
        // for launchUrl to use.
        CustomTabsHelper.launchUrl(this, intentBuilder.build(), Uri.parse(url), webViewTitle, new CustomTabsFallbackHandler());
    }

    public void openPageList() {
        // Passes bucketId so the list reopens on the same bucket, then finishes this activity.
        Intent intent = new Intent(PageDActivity.this, PageListActivity.class);
        intent.putExtra("bucket_id", bucketId);
        startActivity(intent);
        PageDActivity.this.finish();
    }
}
