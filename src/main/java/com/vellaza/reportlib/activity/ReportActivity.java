/*
 * Lists the user's reports, fetched page by page from the server, above a separate list of reports
 * still stored on the device. It also opens the screen for submitting a new report. loadReports
 * sends a Retrofit request, and its callback posts a ReportPage event; onReportListEvent handles
 * that event by adding unseen reports or showing an error state. The scroll listener set in
 * onResume loads the next page, using the shared fields canLoadMore, pagination and currentPage.
 * onResume also queues an OfflineReportSyncJob, and onFindOfflineJobs fills the offline list from
 * OfflineReportsLoadedEvent. Both handlers receive events only between onStart and onStop.
 */
package com.vellaza.reportlib.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.birbit.android.jobqueue.JobManager;
import com.squareup.picasso.Picasso;
import com.vellaza.baselib.BaseActivity;
import com.vellaza.baselib.BaseApi;
import com.vellaza.baselib.BaseApplication;
import com.vellaza.baselib.RetrofitClient;
import com.vellaza.baselib.util.AppHelper;
import com.vellaza.baselib.util.AppLog;
import com.vellaza.baselib.util.DrawableFactory;
import com.vellaza.baselib.model.MyReportItem;
import com.vellaza.baselib.model.MyReportList;
import com.vellaza.baselib.model.Pagination;
import com.vellaza.language.widget.ApplicationButton;
import com.vellaza.language.widget.ApplicationTextView;
import com.vellaza.reportlib.R;
import com.vellaza.reportlib.adapter.ReportListAdapter;
import com.vellaza.reportlib.jobs.OfflineReportSyncJob;
import com.vellaza.reportlib.model.OfflineReportsLoadedEvent;
import com.vellaza.reportlib.model.ReportPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

/**
 * ReportActivity is a activity class which will show list of report to the user.
 * This also enable user to report a new problem
 *
 */
public class ReportActivity extends BaseActivity {

    private static final String logTag = AppLog.tagOf(ReportActivity.class);
    /**
     * Holds every server report shown so far, in arrival order. The report adapter is built over
     * this same list, so adding to it and then calling notifyItemInserted keeps the two in step.
     */
    private ArrayList<MyReportItem> reports;
    private Context context;
    private CoordinatorLayout coordinatorLayout;
    private ApplicationButton sendButton;
    private RecyclerView reportList;
    private LinearLayout errorLayout;
    private ApplicationTextView errorMessageText;
    private ImageView errorIcon;
    /**
     * Written by onRestoreInstanceState and onSaveInstanceState and cleared in onDestroy; when it
     * is non-null in onResume, the footer is hidden.
     */
    Parcelable savedLayoutState;
    LinearLayoutManager layoutManager;
    LinearLayout offlineContainer;
    RelativeLayout reportContainer;
    RecyclerView offlineList;
    int firstVisibleItem;
    int lastVisibleItem;
    int firstCompletelyVisible;
    /**
     * Set only when a page request answers with 404.
     */
    boolean notFound;
    private ReportListAdapter reportAdapter;
    private ReportListAdapter offlineAdapter;
    private ArrayList<MyReportItem> offlineReports;
    SharedPreferences reportPrefs;
    JobManager jobManager;
    NestedScrollView scrollView;
    /**
     * Paging data from the last successful response. It stays null until a response carries it,
     * and the scroll listener loads no further page while it is null.
     */
    Pagination pagination = null;
    /**
     * Guards against overlapping page requests. The scroll listener clears it before requesting a
     * page, and onResponse sets it again only when fewer reports are held than the total count.
     */
    private boolean canLoadMore = true;
    /**
     * The page last requested, or the current_page reported back; onResponse falls back to 1 when
     * no pagination is present.
     */
    int currentPage = 1;
    private BaseApi apiService = RetrofitClient.createApiService();
    /**
     * Total number of reports according to the server's pagination; it is compared with
     * reports.size() to decide whether more pages remain.
     */
    int totalCount = 0;

    /**
     * Shows a dialog asking the user to allow the required permissions.
     *
     * @param listener handles the dialog's buttons
     */
    private void showPermissionRationale(DialogInterface.OnClickListener listener) {
        // Both buttons go to the same listener, which tells them apart by the button constant it
        // receives.
        new AlertDialog.Builder(this)
                .setMessage(R.string.permission_readon_mulitple)
                .setPositiveButton(R.string.ok, listener)
                .setNegativeButton(R.string.cancel, listener)
                .create()
                .show();
    }

    /**
     * This method is used to check whether the required permission is granted or not.
     * Missing permissions are requested.
     *
     * @return true if all required permissions are granted
     */
    private boolean checkPermissions() {

        // Five permissions are checked: fine and coarse location, write and read external storage,
        // and camera.
        int permissionFineLocation = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        int permissionCoarseLocation = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        int wr = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int rd = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        int camera = ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA);

        List<String> listPermissionsNeeded = new ArrayList<>();

        if (permissionFineLocation != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (permissionCoarseLocation != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (wr != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (rd != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (camera != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        // Only the permissions not yet granted are requested, under request code 1, which
        // onRequestPermissionsResult handles. Returning false means a request is pending, not that
        // access was refused.
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this,
                    listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                    1);

            return false;
        }
        return true;
    }

    /**
     * Loads the image at the given path into the image view, showing a default image until it is
     * loaded or if loading fails.
     *
     * @param path      path of the image
     * @param imageView view that shows the image
     */
    public void loadImage(String path, ImageView imageView) {

        // The default product image is used both as the placeholder and as the error image, so the
        // view is never left empty.
        Picasso.with(this)
                .load(path).
                error(com.vellaza.baselib.R.drawable.ic_default_product_image)
                .placeholder(com.vellaza.baselib.R.drawable.ic_default_product_image)
                .into(imageView);
    }

    /**
     * sets the visibility of loading icon.
     *
     * @param isVisible whether the loading icon is shown
     */
    public void setLoadingVisible(boolean isVisible) {

        // The flag is passed to the adapter's setHideFooter unchanged. The adapter is refreshed
        // only when the report list exists, so the footer row changes on screen. Nothing happens
        // before onResume has built the adapter.
        if (reportAdapter != null) {
            reportAdapter.setHideFooter(isVisible);
            if (reports != null) {
                if (!isVisible) {
                    // The adapter is told its rows changed, since the footer row holding the
                    // loading indicator was shown or hidden.
                    reportAdapter.notifyDataSetChanged();
                } else {
                    reportAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Requests the given page of reports; the result is posted as a {@link ReportPage} event.
     */
    public void loadReports(final int page_num) {

        // Called with false before the request is sent and with true once it ends, whether it
        // succeeds or fails.
        setLoadingVisible(false);
        // The Authorization header is built from the session's auth key and mobile number in the
        // form "Token token=<key>,mobile_number=<number>".
        String authorization = "Token token=" + session.getAuthKey()
                + ",mobile_number=" + session.getMobileNumber();

        Call<MyReportList> call = apiService.getMyReports(authorization,
                page_num, "page_data");
        call.enqueue(new retrofit2.Callback<MyReportList>() {
            @Override
            public void onResponse(Call<MyReportList> call, Response<MyReportList> response) {
                setLoadingVisible(true);
                List<MyReportItem> myReportItem = null;
                if (response.isSuccessful()) {

                    // Only successful responses are read. For any other status, the event carries
                    // null items together with the response code.
                    myReportItem = response.body().getReports();
                    pagination = response.body().getPagination();
                    if (pagination != null) {
                        totalCount = pagination.getTotal_count();
                    }
                    // reports.size() is measured here, before onReportListEvent adds this page's
                    // items. If, say, 20 reports are held and the total count is 35, canLoadMore
                    // becomes true again.
                    if (pagination != null &&
                            reports.size() < totalCount) {
                        canLoadMore = true;
                    }
                }
                // Without pagination, the current page falls back to 1.
                currentPage = (pagination != null) ? pagination.getCurrent_page() : 1;
                EventBus.getDefault().post(new ReportPage(myReportItem, response.code(), currentPage));
            }

            @Override
            public void onFailure(Call<MyReportList> call, Throwable t) {
                setLoadingVisible(true);
                // A transport failure posts code 0 with page 1, which onReportListEvent turns into
                // the no-internet snackbar.
                EventBus.getDefault().post(new ReportPage(null, 0, 1));
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_report;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        // Asks for any missing permissions as soon as the screen is created. The result arrives
        // later in onRequestPermissionsResult.
        checkPermissions();
        scrollView = (NestedScrollView) findViewById(R.id.nestedScrollView);
        offlineContainer = (LinearLayout) findViewById(R.id.llOffline);
        offlineList = (RecyclerView) findViewById(R.id.OfflineRecyclerview);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id
                .reportlib_report_coordinator_layout);
        sendButton = (ApplicationButton) findViewById(R.id.btnSend);
        // The send button gets a rounded state drawable in the primary colour, built in code
        // rather than from a layout resource.
        StateListDrawable buttonDrawable = DrawableFactory.createRoundedStateDrawable(getResources().getColor(R
                .color.primary_color_one));

        sendButton.setBackground(buttonDrawable);
        reportContainer = (RelativeLayout) findViewById(R.id.rlRecyclerviewContainer);
        errorLayout = (LinearLayout) findViewById(R.id.llErrorLayout);
        errorMessageText = (ApplicationTextView) findViewById(R.id.txtResponseMessage);
        errorIcon = (ImageView) findViewById(R.id.icResponseStatus);
        drawer.getActionBarDrawerToggle().setDrawerIndicatorEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        reportList = (RecyclerView) findViewById(R.id.report_List_Recycler);
        // Opens the same "REPORT_PREFERENCE" file that OfflineReportDetailActivity uses for stored
        // requests.
        reportPrefs = getSharedPreferences("REPORT_PREFERENCE", MODE_PRIVATE);

        updateDrawerItem(7L);

        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        if (savedLayoutState != null && layoutManager != null) {
            layoutManager.onRestoreInstanceState(savedLayoutState);
        } else {
            // Starts with an empty report list and requests currentPage, which is 1 on a newly
            // created instance.
            reports = new ArrayList<>();
            loadReports(currentPage);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        savedLayoutState = null;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFindOfflineJobs(OfflineReportsLoadedEvent event) {

        // Only codes 200 and 201 change the offline list; any other code leaves it as it is.
        if (event.getCode() == 200 || event.getCode() == 201) {
            offlineReports.clear();
            if (event.getItems().size() > 0) {
                offlineContainer.setVisibility(View.VISIBLE);
                // The event's list replaces the cleared one and gets its own adapter. The footer
                // is hidden because the offline list is never paged.
                offlineReports = (ArrayList<MyReportItem>) event.getItems();
                offlineAdapter = new ReportListAdapter(context, offlineReports);
                offlineList.setAdapter(offlineAdapter);
                offlineAdapter.setHideFooter(true);
                offlineAdapter.notifyDataSetChanged();
            } else {

                // An empty result hides the whole offline block.
                offlineContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReportListEvent(ReportPage event) {

        // The handler branches on event.getPage(). 200 appends items, 401 goes to the unauthorized
        // handling, 404 sets notFound, 0 shows the no-internet snackbar and any other value shows
        // a failure toast.
        if (event.getPage() == 200) {

            for (MyReportItem newReport : event.getItems()) {
                // Reports already in the list, judged by MyReportItem.equals, are skipped. This
                // way a page fetched twice adds no duplicate rows, and each new row is announced
                // at its final index.
                if (!reports.contains(newReport)) {
                    reports.add(newReport);
                    reportAdapter.notifyItemInserted(reports.size() - 1);
                }
            }
            setLoadingVisible(true);
            // Only a page with no items whose getPageSize() is 1 falls through to the error view.
            // In that case the report list is hidden and the error icon and text are shown.
            if (event.getItems().size() > 0 || event.getPageSize() != 1) {

            } else {
                setLoadingVisible(false);
                reportContainer.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                String errorString = "https://cdn.example/assets/app/report.png";
                loadImage(errorString, errorIcon);
                errorMessageText.setText(getResources().getString(R.string.nts_normal_error_text_report));
                setupBackButton();
            }
        } else if (event.getPage() == 401) {
            handleUnauthorized();
        } else if (event.getPage() == 404) {
            notFound = true;
            reportContainer.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
            setupBackButton();
        } else if (event.getPage() == 0) {
            AppLog.logInfo(logTag, "Network Failure");
            Snackbar snackbar = Snackbar.make(coordinatorLayout, this.getString(R.string.no_internet),
                    Snackbar.LENGTH_INDEFINITE)
                    .setAction(getString(R.string.refresh), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Refresh recreates the activity, which starts again from page 1.
                            recreate();
                        }
                    });
            snackbar.setActionTextColor(ContextCompat.getColor(context, R.color.snackbar_icon));
            // The snackbar's text view is looked up by the support library's id so its colour can
            // be set; the action colour is set separately.
            TextView tv = (TextView) snackbar.getView().findViewById(android.support.design.R.id.snackbar_text);
            tv.setTextColor(ContextCompat.getColor(context, R.color.snackbar_text));
            snackbar.show();
        } else {
            Toast.makeText(ReportActivity.this,
                    getResources().getString(R.string.api_request_failed),
                    Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {

            case 1: {
                // The map starts with all five permissions granted. That way, permissions that
                // were not part of this request, because they were already granted, count as
                // granted. For example, if only CAMERA was asked for and granted, every check
                // below passes and the activity is recreated.
                Map<String, Integer> perms = new HashMap<String, Integer>();

                perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.ACCESS_COARSE_LOCATION, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);

                // An empty result array, which occurs when the request is cancelled, skips all
                // handling.
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++) {
                        perms.put(permissions[i], grantResults[i]);
                    }

                    if (perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        recreate();
                    } else {
                        // If the system would still show a rationale for any of the five
                        // permissions, a dialog explains why they are needed. Otherwise the user
                        // must enable them in settings, and the screen closes.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION) ||
                                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION) ||
                                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE) ||
                                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                            showPermissionRationale(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    switch (i) {
                                        case DialogInterface.BUTTON_NEGATIVE:
                                            finish();
                                            break;
                                        case DialogInterface.BUTTON_POSITIVE:
                                            // Positive asks again through checkPermissions;
                                            // negative closes the screen.
                                            checkPermissions();
                                            break;
                                    }
                                }
                            });

                        } else {
                            Toast.makeText(this, "Go to settings and enable permissions",
                                    Toast.LENGTH_LONG).show();
                            finish();
                        }
                    }

                }
            }
        }

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // Stores the list's scroll state under the same key that onSaveInstanceState writes.
            savedLayoutState = savedInstanceState.getParcelable("FETCH_FORM_LAYOUT_MANAGER");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppHelper.trackEvent(this, "ReportList", null, null);
        // The offline list is reset on every resume. Its contents come later through
        // onFindOfflineJobs.
        offlineReports = new ArrayList<>();
        LinearLayoutManager offlineLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        jobManager = BaseApplication.getInstance().getJobManager();
        jobManager.addJobInBackground(new OfflineReportSyncJob());

        offlineList.setLayoutManager(offlineLayoutManager);

        offlineList.setItemAnimator(new DefaultItemAnimator());
        reportList.setLayoutManager(layoutManager);
        reportList.setItemAnimator(new DefaultItemAnimator());


        // A new adapter is built over the same reports list each time the activity resumes.
        reportAdapter = new ReportListAdapter(context, reports);
        reportList.setAdapter(reportAdapter);

        if (savedLayoutState != null) {
            reportAdapter.setHideFooter(true);
        }

        // Loads the next page once the list is scrolled to the bottom.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                // diff is the greatest scroll offset: content height minus viewport height. With
                // content 2400 px high in a 1600 px viewport, diff is 800, and a page is loaded
                // only when scrollY is exactly 800.
                int diff = (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight());

                if (scrollY == diff) {
                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    firstCompletelyVisible = layoutManager.findFirstCompletelyVisibleItemPosition();

                    // A page is requested only when no request is pending, paging data exists and
                    // the last visible position is below the total count. canLoadMore is cleared
                    // first, so further scroll events at the bottom trigger no second request.
                    if (canLoadMore &&
                            pagination != null &&
                            lastVisibleItem <
                                    pagination.getTotal_count()) {
                        canLoadMore = false;
                        currentPage = currentPage + 1;
                        loadReports(currentPage);
                    }
                }
            }
        });


        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(ReportActivity.this, ReportSubmitActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the list's scroll position into the bundle that onRestoreInstanceState reads.
        savedLayoutState = layoutManager.onSaveInstanceState();
        outState.putParcelable("FETCH_FORM_LAYOUT_MANAGER", savedLayoutState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration in onStart pairs with unregistration in onStop. Events posted while the
        // activity is stopped are therefore not delivered to its @Subscribe methods.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
}
