/*
 * Shows the pages of one bucket as a list that loads further server pages while the user scrolls
 * down. loadPage sends the request, but its callback does not touch the list: it turns the outcome
 * into a FetchPageListEvent posted on EventBus, which onFetchPageListEvent receives on the main
 * thread while the activity is registered between onStart and onStop. pages is owned here and
 * shared with the adapter. pagination, currentPage and canLoadMore link the scroll listener to the
 * callback so only one further page is requested at a time.
 */
package com.vellaza.infocenterlib.activity;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vellaza.baselib.BaseActivity;
import com.vellaza.baselib.BaseApi;
import com.vellaza.baselib.RetrofitClient;
import com.vellaza.baselib.model.PageList;
import com.vellaza.baselib.model.Pages;
import com.vellaza.baselib.model.Pagination;
import com.vellaza.baselib.ui.ProgressDialogFragment;
import com.vellaza.baselib.util.AppHelper;
import com.vellaza.baselib.util.AppLog;
import com.vellaza.baselib.util.DrawableFactory;
import com.vellaza.baselib.util.Preferences;
import com.vellaza.infocenterlib.R;
import com.vellaza.infocenterlib.adapter.PageListAdapter;
import com.vellaza.infocenterlib.decoration.FetchPageListEvent;
import com.vellaza.language.widget.ApplicationButton;
import com.vellaza.language.widget.ApplicationTextView;
import com.vellaza.webviewlib.CustomTabsHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PageListActivity extends BaseActivity {
    private static final String logTag = AppLog.tagOf(PageListActivity.class);
    /**
     * Bundle key under which onSaveInstanceState stores the layout manager state and
     * onRestoreInstanceState reads it back.
     */
    public static String layoutManagerKey = "LAYOUT_MANAGER";
    /**
     * Set by the scroll listener to the last visible adapter position; that value decides whether
     * another page is requested.
     */
    int firstVisibleItem;
    private Context context;
    private CustomTabsHelper eventRegistrar;
    private CoordinatorLayout coordinatorLayout;
    private ImageView emptyImage, responseStatusIcon;
    private LinearLayoutManager layoutManager;
    private RecyclerView pagesRecycler;
    private PageListAdapter pagesAdapter;
    private List<PageList> pages;
    private BaseApi apiService = RetrofitClient.createApiService();
    boolean isNotFound = false;
    private int bucketId;
    private Parcelable savedLayoutState;
    /**
     * Cleared when the scroll listener starts a request and set again only in onResponse while
     * more items remain, so scrolling during a request starts no overlapping one.
     */
    private boolean canLoadMore = true;
    private LinearLayout errorLayout, recyclerContainer;
    private ApplicationTextView responseMessage;
    int totalItemCount;
    int lastVisibleItem;
    /**
     * Page number to request; starts at 1, is incremented before each scroll-triggered load and is
     * then overwritten by the server's current_page.
     */
    int currentPage = 1;
    /**
     * Last pagination received; stays null until a successful response carries one, and while it
     * is null the scroll listener never loads.
     */
    Pagination pagination = null;
    private ApplicationButton allFormsButton;


    /**
     * The argument goes to setHideFooter unchanged, so true hides the footer and false shows it;
     * loadPage passes false while its request runs and both callbacks pass true. The footer row
     * sits at index pages.size(), just after the last page, so that row is refreshed. Nothing
     * happens before onResume has created the adapter.
     */
    public void setLoading(boolean loading) {
        if (pagesAdapter != null) {
            pagesAdapter.setHideFooter(loading);
            if (null != pages) {
                pagesAdapter.notifyItemChanged(pages.size());
            }
        }
    }

    public void setToolbarTitle(String bucketName) {
        drawer.getActionBarDrawerToggle().setDrawerIndicatorEnabled(false);
        toolbar.setTitle(bucketName);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public void loadPage(int page) {
        ProgressDialogFragment.show(this);
        setLoading(false);
        session = new Preferences(this);
        String authToken = "Token token=" + session.getAuthKey() + ",mobile_number=" + session.getMobileNumber();
        apiService.getBucketPages(authToken, locale, bucketId, page).enqueue(new Callback<Pages>() {
            @Override
            public void onFailure(Call<Pages> call, Throwable t) {
                ProgressDialogFragment.dismissProgress();
                setLoading(true);
                // A network failure is reported as code 0 for page 1, which the handler turns into
                // the retry snackbar.
                EventBus.getDefault().post(new FetchPageListEvent(null, 0, null, 1));
            }

            @Override
            public void onResponse(Call<Pages> call, Response<Pages> response) {
                ProgressDialogFragment.dismissProgress();
                setLoading(true);
                String imageUrl = null;
                List<PageList> mpages = null;
                if (response.isSuccessful()) {
                    Pages result = response.body();
                    if (result.getBucket_name() != null) setToolbarTitle(result.getBucket_name());
                    if (!TextUtils.isEmpty(result.getImage_url())) {
                        imageUrl = result.getImage_url();
                    }
                    // On a non-success response mpages stays null and pagination keeps its
                    // previous value, so only the status code reaches the handler.
                    mpages = result.getPages();
                    pagination = result.getPagination();
                    recyclerContainer.setVisibility(View.VISIBLE);
                }
                // The adapter count here does not yet include this response's pages, which are
                // only added when the event is handled; e.g. a total_count of 25 and a count of 10
                // re-enable loading.
                if (pagination != null && pagesAdapter.getItemCount() < pagination.getTotal_count()) {
                    canLoadMore = true;
                }
                // Follows the page number the server reports, even if it differs from the local
                // increment; without any pagination it falls back to 1.
                currentPage = (pagination != null) ? pagination.getCurrent_page() : 1;
                EventBus.getDefault().post(new FetchPageListEvent(mpages, response.code(), imageUrl, currentPage));
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        if (isNotFound) {
            return R.layout.activity_not_found;
        }
        return R.layout.activity_pages_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        session = new Preferences(context);
        // A missing bucket_id defaults to 1.
        bucketId = getIntent().getIntExtra("bucket_id", 1);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinateLayoutMain);
        emptyImage = (ImageView) findViewById(R.id.imgEmpty);
        eventRegistrar = new CustomTabsHelper();
        pagesRecycler = (RecyclerView) findViewById(R.id.infocenterlib_pages_recycler_view);
        errorLayout = (LinearLayout) findViewById(R.id.llErrorLayout);
        recyclerContainer = (LinearLayout) findViewById(R.id.llRecyclerContainer);
        responseMessage = (ApplicationTextView) findViewById(R.id.txtResponseMessage);
        responseStatusIcon = (ImageView) findViewById(R.id.icResponseStatus);
        allFormsButton=(ApplicationButton)findViewById(R.id.btnAllForms);
        // The all-forms button gets a rounded background built from the primary color, with
        // per-state drawables.
        StateListDrawable d= DrawableFactory.createRoundedStateDrawable(getResources().getColor(R.color.primary_color_one));
        allFormsButton.setBackground(d);
    }

    /**
     * Delivered on the main thread whatever thread posted the event, so the handler updates views
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFetchPageListEvent(final FetchPageListEvent event) {
        if (event.getResponseCode() == 200) {
            // An empty page means there is nothing more to show, so the footer is hidden.
            if (event.getPages().size() == 0) {
                pagesAdapter.setHideFooter(true);
            }
            for (PageList item : event.getPages()) {
                // Items already in the list, compared by equals, are skipped, so a page delivered
                // twice adds nothing; each new item is announced with its own insert.
                if (!pages.contains(item)) {
                    pages.add(item);
                    pagesAdapter.notifyItemInserted(pages.size() - 1);
                    // On later pages the row before each new item is refreshed too, e.g. adding
                    // the 11th item rebinds index 9.
                    if (event.getPage() > 1 && pages.size() > 0) {
                        pagesAdapter.notifyItemChanged(pages.size() - 2);
                    }
                }
            }
            // the first page gets a header item when the bucket has an image
            if (event.getPage() == 1) {
                // The header is a PageList with id -1 holding only the image, inserted at index 0
                // after the page's items; the isHeaderAvailable flag saved in preferences tells
                // the scroll listener to count this extra row.
                if (!TextUtils.isEmpty(event.getImageUrl())) {
                    PageList item = new PageList();
                    item.setId(-1);
                    item.setHeader_image(event.getImageUrl());
                    pages.add(0, item);
                    pagesAdapter.notifyItemInserted(0);
                    session.setBoolean2("isHeaderAvailable", true);

                } else {
                    session.setBoolean2("isHeaderAvailable", false);
                }
            }
            // Only an empty first page counts as an empty bucket: the list is swapped for the
            // error layout and the button reads back.
            if (event.getPages().size() <= 0 && event.getPage() == 1) {
                pagesRecycler.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                responseStatusIcon.setImageResource(R.drawable.ic_empty_state);
                responseMessage.setText(getResources().getString(R.string.nothing_to_show));
                allFormsButton.setText(getResources().getString(R.string.back));
            }
            // In every 200 case the button is set to go back, whether or not the list is empty.
            allFormsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PageListActivity.this.onBackPressed();
                }
            });
        } else if (event.getResponseCode() == 401) {
            handleUnauthorized();
        } else if (event.getResponseCode() == 404) {
            // The flag is set before setContentView because getLayoutResId reads it.
            isNotFound = true;
            setContentView(getLayoutResId());
            setupBackButton();
        } else if (event.getResponseCode() == 0) {
            AppLog.logInfo(logTag, "Network Failure");
            Snackbar mSnackBar = Snackbar.make(coordinatorLayout, getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                    .setAction(getString(R.string.refresh), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PageListActivity.this.recreate();
                        }
                    });

            mSnackBar.setActionTextColor(ContextCompat.getColor(context, R.color.snackbar_icon));

            View mView = mSnackBar.getView();

            TextView mTextView = (TextView) mView.findViewById(android.support.design.R.id.snackbar_text);

            mTextView.setTextColor(ContextCompat.getColor(context, R.color.snackbar_text));

            mSnackBar.show();
        } else {
            // Any other status, such as 500, only shows a toast.
            Toast.makeText(this, getResources().getString(R.string.api_request_failed), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        ProgressDialogFragment.dismissProgress();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The restored state is consumed in onResume. When present and pages are shown, no page
        // request is made and the footer stays hidden.
        if (savedInstanceState != null) {
            savedLayoutState = savedInstanceState
                    .getParcelable(layoutManagerKey);
        }
    }

    @Override
    protected void onResume() {
        // A new layout manager is created on each resume. When pages are already held it restores
        // the saved position and sends no request; otherwise it starts with an empty list and
        // loads currentPage.
        super.onResume();
        AppHelper.trackEvent(this, "PageList", String.valueOf(bucketId), null);
        updateDrawerItem(6);
        layoutManager = new LinearLayoutManager(this);
        if (pages != null && !pages.isEmpty()) {
            if (savedLayoutState != null) layoutManager.onRestoreInstanceState(savedLayoutState);
        } else {
            pages = new ArrayList<>();
            loadPage(currentPage);
        }

        pagesRecycler.setLayoutManager(layoutManager);
        pagesRecycler.setItemAnimator(new DefaultItemAnimator());

        // The adapter is rebuilt around the same pages list, so items the event handler appends
        // appear in it.
        pagesAdapter = new PageListAdapter(PageListActivity.this, pages, false, getSupportFragmentManager());
        pagesRecycler.setAdapter(pagesAdapter);

        if (savedLayoutState != null || !pages.isEmpty()) {
            pagesAdapter.setHideFooter(true);
        }

        // loads the next page while scrolling down until the total count is reached
        pagesRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) {
                    int totalCount = 0;
                    // isHeaderAvailable is written when page 1 is handled; with a header the list
                    // holds one row more than total_count, so the limit grows by one.
                    boolean headerAvailable = session.getFlag("isHeaderAvailable");
                    lastVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    firstVisibleItem = layoutManager.findLastVisibleItemPosition();
                    totalItemCount = layoutManager.getChildCount();
                    if (pagination != null) {
                        totalCount = pagination.getTotal_count();
                        if (headerAvailable)
                            totalCount++;
                    }
                    // Example: a total_count of 20 with a header gives a limit of 21; a last
                    // visible position of 9 is below it, so the next page is requested and
                    // canLoadMore stays false until onResponse re-enables it. Upward scrolls (dy
                    // <= 0) never load.
                    if (canLoadMore && pagination != null && firstVisibleItem < totalCount) {
                        canLoadMore = false;
                        currentPage++;
                        loadPage(currentPage);
                    }
                }

            }
        });

    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // Keeps the current scroll position both in the field and in the bundle, so it survives in
        // memory and across recreation.
        savedLayoutState = layoutManager.onSaveInstanceState();
        savedInstanceState.putParcelable(layoutManagerKey, savedLayoutState);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Events from loadPage reach onFetchPageListEvent only while the activity is started;
        // onStop undoes both the registration and the custom tabs binding.
        EventBus.getDefault().register(this);
        eventRegistrar.bindCustomTabsService(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
        eventRegistrar.unbindCustomTabsService(this);
    }

}
