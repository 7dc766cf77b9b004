/*
 * Shows one gallery page: onCreate wires the views, and each onResume fetches the page over
 * Retrofit and binds it. The binding fills in the cover header, the toolbar title, documents
 * (split into an image strip and a file list), interlinks, and a flexbox of photo and video tiles.
 * Tapping a document opens a confirm dialog and then a chain of write-then-read storage permission
 * checks. The selected file then goes either to PdfDownloadTask or to DownloadManager. downloadIds
 * links those DownloadManager enqueues to the completion receiver, which posts a notification for
 * each tracked download.
 */
package com.vellaza.infocenterlib.activity;

import android.Manifest;
import android.app.DownloadManager;
import android.app.FragmentTransaction;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vellaza.baselib.BaseActivity;
import com.vellaza.baselib.BaseApi;
import com.vellaza.baselib.DividerItemDecoration;
import com.vellaza.baselib.RetrofitClient;
import com.vellaza.baselib.adapter.DocumentAdapter;
import com.vellaza.baselib.adapter.ImageSliderAdapter;
import com.vellaza.baselib.model.CoverPhoto;
import com.vellaza.baselib.model.category_list_model.DocumentList;
import com.vellaza.baselib.model.GalleryPhotos;
import com.vellaza.baselib.model.GalleryVideo;
import com.vellaza.baselib.model.PageG;
import com.vellaza.baselib.model.PageGalleryTemplate;
import com.vellaza.baselib.model.interlink_model.Interlink;
import com.vellaza.baselib.model.interlink_model.Item;
import com.vellaza.baselib.task.PdfDownloadTask;
import com.vellaza.baselib.ui.DocumentActionListener;
import com.vellaza.baselib.ui.ProgressDialogFragment;
import com.vellaza.baselib.ui.SlideshowFragment;
import com.vellaza.baselib.util.AppHelper;
import com.vellaza.baselib.util.AppLog;
import com.vellaza.baselib.util.DrawableFactory;
import com.vellaza.baselib.util.MimeTypes;
import com.vellaza.baselib.util.Preferences;
import com.vellaza.infocenterlib.R;
import com.vellaza.infocenterlib.dialogs.YoutubeDialogFragment;
import com.vellaza.webviewlib.adapter.InterlinkAdapter2;
import com.google.android.flexbox.FlexboxLayout;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements DocumentActionListener so DocumentAdapter, which is handed this activity, routes
 * document taps to onDocumentClick. brightenColor is also an override of that interface.
 */
public class PageGActivity extends BaseActivity implements DocumentActionListener {
    private static final String logTag = AppLog.tagOf(PageLActivity.class);

    private ImageView headerImage;
    private CoordinatorLayout coordinatorLayout;

    /**
     * Built once per activity instance when the field is initialised; fetchPage reuses it for
     * every request.
     */
    private BaseApi apiService = RetrofitClient.createApiService();
    private LinearLayout headerMainLayout;
    private LinearLayout deepLinkLayout;
    private LinearLayout imageAndFileLayout;
    private LinearLayout imageLayout;
    private LinearLayout fileLayout;

    /**
     * Both ids come from the launching intent and default to 1 when absent; fetchPage sends them
     * in the page request and onResume tracks them.
     */
    private int pageId;
    private int bucketId;
    /**
     * Maps a DownloadManager id to the file name used as the notification title. Entries are added
     * only by enqueueDownload and removed when the receiver consumes them. PDF downloads through
     * PdfDownloadTask never get an entry.
     */
    private HashMap<Long, String> downloadIds = new HashMap<>();
    boolean interlinkScreen = false;
    /**
     * Index into documentList. showDownloadDialog sets it before the permission chain runs, so the
     * later permission callback still knows which document to fetch.
     */
    private int selectedDocumentIndex = 0;
    private RecyclerView deeplinkRecycler;
    private RecyclerView imageGalleryRecycler;
    private RecyclerView fileGalleryRecycler;
    private List<GalleryVideo> galleryVideos;
    private List<GalleryPhotos> galleryPhotos;
    private ArrayList<DocumentList> documentList;
    /**
     * Holds at most one entry, the cover photo wrapped as a GalleryPhotos, and is rebuilt on each
     * bindTemplate. The header tap hands it to the slideshow.
     */
    ArrayList<GalleryPhotos> coverPhotos;
    private Context context;
    private FlexboxLayout mediaFlexbox;
    /**
     * Display width in pixels, captured once in setupViews and used to size the gallery tiles.
     */
    private int screenWidth;
    /**
     * While true, onBackPressed swallows the back key; it is changed only through setBackBlocked.
     */
    private boolean backBlocked = false;
    /**
     * Picks the layout in getLayoutResId. It is set only on a 404 reply, after which the not-found
     * layout replaces the gallery.
     */
    private boolean mPageNotFound = false;

    @Override
    protected int getLayoutResId() {
        // fetchPage calls this again after setting mPageNotFound, so the same method serves both
        // the normal and the not-found content.
        if (mPageNotFound){
            return R.layout.activity_not_found;
        }else {
            return R.layout.activity_gallery_page;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        interlinkScreen = getIntent().getBooleanExtra("is_interlink_screen", false);
        pageId = getIntent().getIntExtra("id", 1);
        bucketId = getIntent().getIntExtra("bucket_id",1);
        AppLog.logInfo(logTag, pageId +" "+bucketId );
        // Turning off the drawer indicator lets the toolbar show the up arrow enabled just below,
        // instead of the drawer icon.
        drawer.getActionBarDrawerToggle().setDrawerIndicatorEnabled(false);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        context = this;
        // Must run before onResume, because fetchPage's callback binds data into the views looked
        // up here.
        setupViews();

        // Receives every download-complete broadcast. The receiver filters by downloadIds, and
        // onDestroy unregisters it to pair with this call.
        registerReceiver(downloadCompleteReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(downloadCompleteReceiver);
    }

    private void setupViews() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((PageGActivity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        headerMainLayout = findViewById(R.id.llHeaderMain);
        headerMainLayout.setBackgroundColor(context.getResources().getColor(R.color.background_secondary));
        deepLinkLayout = findViewById(R.id.llDeepLinkRecycler);
        deeplinkRecycler = findViewById(R.id.deeplinkRecycler);
        headerImage = findViewById(R.id.infocenterlib_header_image);
        coordinatorLayout = findViewById(R.id.infocenterlib_page_g_coordinator_layout);
        mediaFlexbox = findViewById(R.id.flVideoAndPhoto);
        imageAndFileLayout = findViewById(R.id.llImageAndFileContainer);
        imageLayout = findViewById(R.id.llImageContainer);
        fileLayout = findViewById(R.id.llFileContainer);
        fileGalleryRecycler = findViewById(R.id.recycler_file_gallery);
        imageGalleryRecycler = findViewById(R.id.recycler_image_gallery);
        documentList = new ArrayList<>();
        // Documents scroll vertically while images use a horizontal strip with dividers; each
        // recycler gets its adapter later, in bindTemplate.
        final LinearLayoutManager documentLM = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        fileGalleryRecycler.setHasFixedSize(true);
        fileGalleryRecycler.setLayoutManager(documentLM);
        fileGalleryRecycler.setItemAnimator(new DefaultItemAnimator());
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

        imageGalleryRecycler.setHasFixedSize(true);
        imageGalleryRecycler.setLayoutManager(layoutManager);
        imageGalleryRecycler.setItemAnimator(new DefaultItemAnimator());
        imageGalleryRecycler.addItemDecoration(new DividerItemDecoration(context));

        // Opens the slideshow on the single cover photo at position 0, using the same bundle keys
        // as the photo tiles.
        headerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isCustomList", true);
                bundle.putParcelableArrayList("galleryPhotos", coverPhotos);
                bundle.putInt("position", 0);
                android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                SlideshowFragment slideshowFragment = SlideshowFragment.newInstance(context);
                slideshowFragment.setArguments(bundle);
                slideshowFragment.show(transaction, "slideshow");
            }
        });
    }

    /**
     * Clears the flexbox first, so the repeated renders that follow each onResume fetch do not
     * pile up tiles. Photo tiles are added first, then video tiles.
     */
    private void renderGalleryItems() {
        mediaFlexbox.removeAllViews();

        if (galleryPhotos != null && galleryPhotos.size() > 0) {
            for (int i = 0; i < galleryPhotos.size(); i++) {
                final GalleryPhotos photos = galleryPhotos.get(i);

                float touchRadius = context.getResources().getDimension(R.dimen.margin_10);
                int margin = (int) context.getResources().getDimension(R.dimen.padding_5);
                // Fits three square tiles across the screen. For example, with a width of 1080 and
                // touchRadius 27.5, 1080 - 110 = 970 is cast to int, and the integer division by 3
                // gives 323 px.
                int imageSize = (int) (screenWidth - (touchRadius * 4)) / 3;
                LayoutInflater layoutInflater = getLayoutInflater();
                View layout = layoutInflater.inflate(R.layout.page_gallery_grid_item, mediaFlexbox, false);

                ImageView productImage = layout.findViewById(R.id.imgGalleryImage);
                CardView llMainLayout = layout.findViewById(R.id.llMainLayout);
                // The tag carries the list index, so the shared listener below knows which photo
                // to open the slideshow at.
                llMainLayout.setTag(i);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imageSize, imageSize);
                params.setMargins(margin, margin, margin, margin);

                llMainLayout.setLayoutParams(params);

                Picasso.with(context)
                        .load(photos.getThumbnail_url())
                        .resize(imageSize, imageSize)
                        .centerCrop()
                        .error(R.drawable.ic_default_product_image)
                        .placeholder(R.drawable.ic_default_product_image)
                        .into(productImage);

                llMainLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (view.getTag() != null) {
                            int position = (int) view.getTag();
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("isCustomList", true);
                            // The cast succeeds because onResume always assigns galleryPhotos a
                            // new ArrayList.
                            bundle.putParcelableArrayList("galleryPhotos", (ArrayList<? extends Parcelable>) galleryPhotos);
                            bundle.putInt("position", position);
                            android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                            SlideshowFragment slideshowFragment = SlideshowFragment.newInstance(context);
                            slideshowFragment.setArguments(bundle);
                            slideshowFragment.show(transaction, "slideshow");
                        }
                    }
                });
                mediaFlexbox.addView(layout);
            }
        }
        // Video tiles use the same size formula and tag scheme as photo tiles, with an extra
        // tinted overlay.
        if (galleryVideos != null && galleryVideos.size() > 0) {
            for (int i = 0; i < galleryVideos.size(); i++) {
                GalleryVideo video = galleryVideos.get(i);

                float touchRadius = context.getResources().getDimension(R.dimen.margin_10);
                int margin = (int) context.getResources().getDimension(R.dimen.padding_5);
                int imageSize = (int) (screenWidth - (touchRadius * 4)) / 3;
                LayoutInflater layoutInflater = getLayoutInflater();
                View videoLayout = layoutInflater.inflate(R.layout.page_gallery_video_item, mediaFlexbox, false);

                RelativeLayout relativeImageOverLay = videoLayout.findViewById(R.id.rlImageOverLay);

                // The overlay is sized to the tile and filled by createVideoBackground, which
                // marks the tile as a video.
                relativeImageOverLay.setLayoutParams(new FrameLayout.LayoutParams(imageSize, imageSize));
                relativeImageOverLay.setBackground(createVideoBackground());
                ImageView productImage = videoLayout.findViewById(R.id.imgGalleryImage);
                CardView llMainLayout = videoLayout.findViewById(R.id.llMainLayout);
                llMainLayout.setTag(i);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imageSize, imageSize);
                params.setMargins(margin, margin, margin, margin);

                llMainLayout.setLayoutParams(params);


                Picasso.with(context)
                        .load(video.getThumbnail_url())
                        .resize(imageSize, imageSize)
                        .centerCrop()
                        .error(R.drawable.ic_default_product_image)
                        .placeholder(R.drawable.ic_default_product_image)
                        .into(productImage);

                llMainLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (view.getTag() != null) {
                            int position = (int) view.getTag();
                            // Only the YouTube id is passed on. The player dialog is shown through
                            // the framework FragmentManager, while the slideshow uses the support
                            // one.
                            String url = galleryVideos.get(position).getYoutube_id();
                            Bundle bundle = new Bundle();
                            bundle.putString("youtube_id", url);
                            FragmentTransaction ft = getFragmentManager()
                                    .beginTransaction();
                            YoutubeDialogFragment youtubeDialogFragment = YoutubeDialogFragment
                                    .newInstance(context);
                            youtubeDialogFragment.setArguments(bundle);
                            youtubeDialogFragment.show(ft, "youtube_player");
                        }
                    }
                });
                mediaFlexbox.addView(videoLayout);

            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume: it logs an analytics event, marks drawer item 6, and re-fetches
        // the page, so returning to the screen always reloads the content.
        AppHelper.trackEvent(this, "PageTypeGallery", String.valueOf(pageId), String.valueOf(bucketId));
        updateDrawerItem(6L);
        // Fresh lists are needed before fetchPage, because bindTemplate appends the response's
        // photos and videos into them.
        galleryVideos = new ArrayList<>();
        galleryPhotos = new ArrayList<>();
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        deeplinkRecycler.setLayoutManager(layoutManager);
        deeplinkRecycler.setHasFixedSize(true);
        deeplinkRecycler.setItemAnimator(new DefaultItemAnimator());
        fetchPage();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Shows a progress dialog and sends the page request asynchronously. Both callback paths
     * dismiss the dialog before acting.
     */
    public void fetchPage() {
        ProgressDialogFragment.show(this);
        session = new Preferences(context);
        // The header reads "Token token=<authKey>,mobile_number=<number>" and is built from the
        // stored session on each fetch.
        String authToken = "Token token=" + session.getAuthKey() + "," + "mobile_number=" + session.getMobileNumber();
        Call<PageG> callPageG = apiService.getBucketPageGeneral(authToken, this.locale, bucketId, pageId);
        callPageG.enqueue(new Callback<PageG>() {
            @Override
            public void onResponse(Call<PageG> call, Response<PageG> response) {
                ProgressDialogFragment.dismissProgress();
                if (response.isSuccessful()) {
                    PageG pageG = response.body();
                    // Only the page template is handed on; the rest of the PageG body is not used
                    // here.
                    bindTemplate(pageG.getPage());
                } else if (response.code() == 401) {
                    AppLog.logInfo(logTag, getResources().getString(R.string.unauthorized_access) + Integer.toString(response.code()));
                    handleUnauthorized();
                }
                else if (response.code() == 404) {
                    // The flag must be set before setContentView, because getLayoutResId reads it
                    // to return the not-found layout. The back button is then re-attached to the
                    // new content.
                    mPageNotFound = true;
                    setContentView(getLayoutResId());
                    setupBackButton();
                } else {
                    // Any other non-success status only shows a short toast and leaves the current
                    // content in place.
                    Toast.makeText(PageGActivity.this, getResources().getString(R.string.api_request_failed), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<PageG> call, Throwable t) {
                ProgressDialogFragment.dismissProgress();
                AppLog.logInfo(logTag, "Network Failure ");
                // The snackbar stays until acted on. Refresh calls recreate(), which runs onCreate
                // and onResume again and so retries the fetch.
                Snackbar snackbar = Snackbar
                        .make(coordinatorLayout, getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                        .setAction(getString(R.string.refresh), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                recreate();
                            }
                        });
                snackbar.setActionTextColor(ContextCompat.getColor(context, R.color.snackbar_icon));
                View sbView = snackbar.getView();
                TextView snackTextView = sbView.findViewById(android.support.design.R.id.snackbar_text);
                snackTextView.setTextColor(ContextCompat.getColor(context, R.color.snackbar_text));
                snackbar.show();
            }
        });

    }

    /**
     * Binds one page template into the views found in setupViews. It must be called after onResume
     * has created galleryPhotos and galleryVideos, because it appends into them.
     */
    public void bindTemplate(PageGalleryTemplate template) {
        coverPhotos = new ArrayList<>();
        CoverPhoto coverPhoto = template.getData().getCover_photo();
        // A cover shows only with a non-empty URL. It is wrapped with that URL as both full image
        // and thumbnail so the slideshow can display it, and otherwise the whole header is hidden.
        if (coverPhoto != null && !TextUtils.isEmpty(template.getData().getCover_photo().getUrl())) {
            String coverUrl = template.getData().getCover_photo().getUrl();
            GalleryPhotos photos = new GalleryPhotos();
            photos.setText(template.getData().getCover_photo().getText());
            photos.setUrl(coverUrl);
            photos.setThumbnail_url(coverUrl);
            coverPhotos.add(photos);
            headerMainLayout.setVisibility(View.VISIBLE);
        } else {
            headerMainLayout.setVisibility(View.GONE);
        }

        // An empty title leaves the toolbar's current title unchanged.
        if(!TextUtils.isEmpty(template.getData().getTitle())) {
            toolbar.setTitle(template.getData().getTitle() );
        }

        if (coverPhoto != null && !TextUtils.isEmpty(coverPhoto.getUrl())) {
            Picasso.with(context)
                    .load(template.getData().getCover_photo().getUrl())
                    .error(R.drawable.ic_default_product_image)
                    .placeholder(R.drawable.ic_default_product_image)
                    .into(headerImage);
        }

        // Clears the lists so a rebind replaces old items instead of adding duplicates.
        if (galleryPhotos != null) {
            galleryPhotos.clear();
        }
        if (galleryVideos != null) {
            galleryVideos.clear();
        }

        List<DocumentList> documentsData = template.getData().getDocument_list();
        // Adapters are attached with empty lists first and filled in the loop below. Items are
        // sorted by content type: one starting with "image/" adds its URL to the image strip, and
        // one listed in MimeTypes.DOCUMENT_TYPES is copied into documentList. Any other type is
        // dropped.
        if (documentsData != null && documentsData.size() > 0) {
            ArrayList<String> imageItems = new ArrayList<>();
            imageAndFileLayout.setVisibility(View.VISIBLE);
            imageItems.clear();
            documentList.clear();
            final ImageSliderAdapter imageSliderAdapter = new ImageSliderAdapter(this, imageItems);
            imageGalleryRecycler.setAdapter(imageSliderAdapter);
            imageGalleryRecycler.setNestedScrollingEnabled(false);
            imageSliderAdapter.notifyDataSetChanged();
            final DocumentAdapter documentAdapter = new DocumentAdapter(this,this, documentList);
            fileGalleryRecycler.setAdapter(documentAdapter);
            documentAdapter.notifyDataSetChanged();

            for (DocumentList documentListItem : documentsData) {
                if (documentListItem.getUploadContentType().startsWith("image/")) {
                    // A section becomes visible only once an item of its kind is seen. A page with
                    // only non-image documents therefore shows the file section and leaves the
                    // image section as the layout set it.
                    imageLayout.setVisibility(View.VISIBLE);
                    imageItems.add(documentListItem.getDirectUploadUrl());
                } else if (Arrays.asList(MimeTypes.DOCUMENT_TYPES).contains(documentListItem.getUploadContentType())) {
                    fileLayout.setVisibility(View.VISIBLE);
                    // Only id, URL, file name, size and content type are copied; the download and
                    // permission code reads just these fields.
                    DocumentList document = new DocumentList();
                    document.setId(documentListItem.getId());
                    document.setDirectUploadUrl(documentListItem.getDirectUploadUrl());
                    document.setUploadFileName(documentListItem.getUploadFileName());
                    document.setUploadFileSize(documentListItem.getUploadFileSize());
                    document.setUploadContentType(documentListItem.getUploadContentType());
                    documentList.add(document);
                }
            }

            // The notifications are sent after the loop because the adapters were bound while
            // their lists were still empty.
            if (documentList.size() > 0) {
                documentAdapter.notifyItemInserted(documentList.size() - 1);
                documentAdapter.notifyDataSetChanged();
            }
            if (imageItems.size() > 0) {
                imageSliderAdapter.notifyItemInserted(imageItems.size() - 1);
                imageSliderAdapter.notifyDataSetChanged();
            }

        } else {
            imageAndFileLayout.setVisibility(View.GONE);
        }

        final List<Interlink> interlinkWrappers = template.getInterlinks();
        final ArrayList<Item> itemList = new ArrayList<>();

        // All Interlink wrappers are flattened into one item list. hasFile tells InterlinkAdapter2
        // whether the page also lists downloadable documents.
        if (interlinkWrappers != null && interlinkWrappers.size() > 0) {
            deepLinkLayout.setVisibility(View.VISIBLE);
            // Recolours the bg_item layer of the background with the adjusted primary colour
            // before setting it on the recycler.
            LayerDrawable deepLinkDrawable = (LayerDrawable) context.getResources().getDrawable(R.drawable.deeplink_backround_primary_light);
            GradientDrawable gradientDrawable = (GradientDrawable) deepLinkDrawable.findDrawableByLayerId(R.id.bg_item);
            gradientDrawable.setColor(DrawableFactory.adjustColor
                    (context.getResources().getColor(R.color.primary_color_one)));
            deeplinkRecycler.setBackground(deepLinkDrawable);

            for (Interlink interlink : interlinkWrappers) {
                itemList.addAll(interlink.getItems());
            }

            boolean hasFile = false;

            if (documentList != null && documentList.size() > 0){
                hasFile = true;
            }

            InterlinkAdapter2 interlinkAdapter = new InterlinkAdapter2(this, itemList, hasFile);
            deeplinkRecycler.setAdapter(interlinkAdapter);
        } else {
            deepLinkLayout.setVisibility(View.GONE);
        }

        /*Code to fetch the Video and Photos Links*/
        galleryVideos.addAll(template.getData().getVideos());
        // The photos and videos from this response are appended to the lists cleared above and
        // then drawn as flexbox tiles.
        galleryPhotos.addAll(template.getData().getPhotos());

        // The tiles are rebuilt on the UI thread, since renderGalleryItems inflates and adds
        // views.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                renderGalleryItems();
            }
        });
    }

    BroadcastReceiver downloadCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Removing the id both looks it up and consumes it. An untracked id, or the -1 default
            // when the extra is missing, yields null and is ignored.
            String downloadTitle = downloadIds.remove(intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1));
            if (downloadTitle == null) {
                return;
            }
            // The current time truncated to int serves as the notification id, so completions at
            // different moments get separate notifications.
            int notificationID = (int) System.currentTimeMillis();
            // Tapping the notification opens the system downloads view, and auto-cancel removes
            // the notification after the tap.
            Intent notificationIntent = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
            PendingIntent notifyIntent = PendingIntent.getActivity(PageGActivity.this, 0, notificationIntent, 0);
            NotificationCompat.Builder notificationB = new NotificationCompat.Builder(getApplicationContext())
                    .setSmallIcon(R.drawable.notification_small)
                    .setContentTitle(downloadTitle)
                    .setContentIntent(notifyIntent)
                    .setAutoCancel(true)
                    .setContentText("Download Complete");
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(notificationID, notificationB.build());
        }
    };

    /**
     * Downloads the document at selectedDocumentIndex over Wi-Fi or mobile data, roaming included.
     * The file is saved under its upload name in the public Downloads folder, with a MIME type
     * derived from that name.
     */
    public void enqueueDownload() {
        DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(documentList.get(selectedDocumentIndex).getDirectUploadUrl());
        DownloadManager.Request request = new DownloadManager.Request(uri);
        int flags = DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE;
        request.setAllowedNetworkTypes(flags);
        request.setAllowedOverRoaming(true);
        // The "" + concatenation turns a null file name into the text "null" rather than passing
        // null.
        request.setTitle("" + documentList.get(selectedDocumentIndex).getUploadFileName());
        request.setDescription("");
        request.setVisibleInDownloadsUi(true);
        String mimeType = AppHelper.getMimeType(documentList.get(selectedDocumentIndex).getUploadFileName());
        request.setMimeType(mimeType);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, documentList.get(selectedDocumentIndex).getUploadFileName());
        long id = manager.enqueue(request);
        // The id of every enqueued download is kept in downloadIds with its title.
        downloadIds.put(id, "" + documentList.get(selectedDocumentIndex).getUploadFileName());
    }

    /**
     * This is the first step of the permission chain and uses request code 1. When write access is
     * already granted it goes straight to the read check.
     */
    public void ensureWriteStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            String[] permissionName = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            ActivityCompat.requestPermissions(this, permissionName, 1);
        } else
            ensureReadStoragePermission();

    }

    /**
     * This step uses request code 2. Once read access is held, the selected document is routed by
     * content type: one containing "application/pdf" goes to downloadPdf, and anything else goes
     * to DownloadManager.
     */
    public void ensureReadStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            String[] permissionName = {Manifest.permission.READ_EXTERNAL_STORAGE};
            ActivityCompat.requestPermissions(this, permissionName, 2);
        } else {
            // An empty documentList makes this a no-op, so selectedDocumentIndex is never used
            // without documents.
            if (documentList != null && documentList.size() > 0) {
                if (documentList.get(selectedDocumentIndex).getUploadContentType().contains("application/pdf")) {
                    downloadPdf();
                } else {
                    enqueueDownload();
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Write (1) granted goes on to the read check; read (2) granted starts the download.
        if ((requestCode == 1 || requestCode == 2) && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            ensureReadStoragePermission();
        }
    }

    /**
     * Hands the URL, target folder and file name to PdfDownloadTask. The folder is a subfolder of
     * the public Downloads directory named after the app.
     */
    public void downloadPdf() {
        PdfDownloadTask downloadPdfTask = new PdfDownloadTask(PageGActivity.this);
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + getResources().getString(R.string.app_name);
        // The regex is applied to the whole path, so all whitespace is removed. For example, an
        // app named "My App" gives ".../Download/MyApp".
        path = path.replaceAll("\\s+", "");
        String filename = documentList.get(selectedDocumentIndex).getUploadFileName();
        downloadPdfTask.execute(documentList.get(selectedDocumentIndex).getDirectUploadUrl(), path, filename);
    }

    /**
     * The index is stored first, because the storage work runs later from the dialog and possibly
     * from the permission callback.
     */
    public void showDownloadDialog(int position) {
        this.selectedDocumentIndex = position;
        final String optionYes = getResources().getString(R.string.pdf_download_yes);
        final String optionNo = getResources().getString(R.string.pdf_download_no);
        final String title = getResources().getString(R.string.pdf_download_title);
        final CharSequence options[] = new CharSequence[]{optionYes, optionNo};
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The choice is recognised by comparing label text, so Yes and No must resolve to
                // different strings.
                if (options[which].equals(optionYes)) {
                    ensureWriteStoragePermission();
                } else if (options[which].equals(optionNo)) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    @Override
    public void onBackPressed() {
        // When blocked, the press is consumed and the activity stays open.
        if (!backBlocked) {
            super.onBackPressed();
        }
    }

    public void setBackBlocked(boolean backBlocked) {
        this.backBlocked = backBlocked;
    }

    /**
     * Takes the itemShape layer from the video background resource. It applies a multiply tint of
     * the brightened second primary colour and sets alpha 120 of 255, about 47% opacity.
     */
    public Drawable createVideoBackground() {
        Drawable backgroundDrawable;
        LayerDrawable videoBackgroundDrawable = (LayerDrawable) getResources().getDrawable(R.drawable.video_background_drawable);
        backgroundDrawable = videoBackgroundDrawable.findDrawableByLayerId(R.id.itemShape);
        backgroundDrawable.setColorFilter(brightenColor(context.getResources().getColor(R.color.primary_color_two)), PorterDuff.Mode.MULTIPLY);
        backgroundDrawable.setAlpha(120);
        return backgroundDrawable;
    }

    @Override
    public void onDocumentClick(View v, int position, ArrayList<DocumentList> documentList) {
        showDownloadDialog(position);
    }

    @Override
    public int brightenColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 1.5f;
        color = Color.HSVToColor(hsv);
        return color;
    }
}
