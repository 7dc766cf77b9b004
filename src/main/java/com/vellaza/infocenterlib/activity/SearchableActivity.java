/*
 * Runs an info-center search from the action-bar SearchView as the user types and shows the
 * matching buckets and pages in two lists. onCreate loads preferences and builds the views and
 * adapters, then runs any ACTION_SEARCH query from the launching intent. onCreateOptionsMenu wires
 * the SearchView to onQueryTextChange, which either calls search at once, defers it through
 * searchHandler, or calls resetSearch. search enqueues a Retrofit call and records it in
 * currentCall. Its callback refills the shared buckets and pages lists in place and switches
 * between the header, result sections and error layout.
 */
package com.vellaza.infocenterlib.activity;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.vellaza.baselib.BaseActivity;
import com.vellaza.baselib.BaseApi;
import com.vellaza.baselib.RetrofitClient;
import com.vellaza.baselib.model.BucketItem;
import com.vellaza.baselib.model.PageList;
import com.vellaza.baselib.model.SearchModel;
import com.vellaza.baselib.util.AppHelper;
import com.vellaza.baselib.util.AppLog;
import com.vellaza.baselib.util.Preferences;
import com.vellaza.infocenterlib.R;
import com.vellaza.infocenterlib.adapter.BucketListAdapter;
import com.vellaza.infocenterlib.adapter.PageListAdapter;
import com.vellaza.language.widget.ApplicationButton;
import com.vellaza.language.widget.ApplicationTextView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class SearchableActivity extends BaseActivity implements SearchView.OnQueryTextListener {
    private static final String TAG = AppLog.tagOf(BucketsListActivity.class);
    ImageView clearButton;
    private BaseApi apiService = RetrofitClient.createApiService();
    private ProgressBar progressBar;
    private RecyclerView folderRecyclerView;
    private RecyclerView fileRecyclerView;
    private LinearLayout foldersLayout;
    private LinearLayout filesLayout;
    private LinearLayout errorLayout;
    private RelativeLayout headerLayout;
    private ImageView responseStatusIcon;
    private ApplicationTextView responseMessage;
    private ApplicationButton allFormsButton;
    private CoordinatorLayout coordinatorLayout;
    private NestedScrollView scrollView;
    private BucketListAdapter bucketsAdapter;
    private ArrayList<BucketItem> buckets;
    private List<PageList> pages;
    private PageListAdapter pagesAdapter;
    private Context context;
    private Preferences sessionManager;
    /**
     * Elapsed-realtime milliseconds of the previous text change; it starts at 0, so the first
     * change is far enough from it to search at once.
     */
    private long lastQueryTime;
    private SearchView searchView;
    private int queryCount = 0;
    private final Handler searchHandler = new Handler();
    /**
     * The deferred search posted on searchHandler; each new text change replaces it and cancels
     * the old one first.
     */
    private Runnable pendingSearch;
    /**
     * The latest request; both callbacks compare against it, so a reply to an older query is
     * ignored, and resetSearch nulls it so any reply still in flight is dropped.
     */
    private Call<SearchModel> currentCall;

    /**
     * Only ACTION_SEARCH intents run a query, using the SearchManager.QUERY extra; any other
     * action leaves the screen unchanged.
     */
    private void handleIntent(Intent intent) {

        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            search(query);
        }
    }

    /**
     * The two lists are created before the adapters because each adapter is given these same list
     * objects; search later edits them in place and notifies, so the fields must not be
     * reassigned.
     */
    private void initViews() {
        buckets = new ArrayList<>();
        pages = new ArrayList<>();

        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinateLayout);
        scrollView = (NestedScrollView) findViewById(R.id.nested_scrollview_search);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Any scroll away from the very top (scrollY above 0) hides the keyboard.
                if (scrollY > 0) {
                    hideKeyboard();
                }
            }
        });
        foldersLayout = (LinearLayout) findViewById(R.id.llFolders);
        filesLayout = (LinearLayout) findViewById(R.id.llFiles);
        folderRecyclerView = (RecyclerView) findViewById(R.id.recyclerFolderList);
        fileRecyclerView = (RecyclerView) findViewById(R.id.recyclerFilesList);
        headerLayout = (RelativeLayout) findViewById(R.id.rlHeaderLayout);
        errorLayout = (LinearLayout) findViewById(R.id.llErrorLayout);
        responseStatusIcon = (ImageView) findViewById(R.id.icResponseStatus);
        responseMessage = (ApplicationTextView) findViewById(R.id.txtResponseMessage);
        allFormsButton = (ApplicationButton) findViewById(R.id.btnAllForms);


        LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                RecyclerView.VERTICAL,
                false);
        folderRecyclerView.setLayoutManager(layoutManager);
        folderRecyclerView.setItemAnimator(new DefaultItemAnimator());
        folderRecyclerView.setHasFixedSize(true);
        folderRecyclerView.setItemAnimator(new DefaultItemAnimator());
        bucketsAdapter = new BucketListAdapter(this, buckets,false);
        folderRecyclerView.setAdapter(bucketsAdapter);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,
                RecyclerView.VERTICAL,
                false);
        fileRecyclerView.setLayoutManager(linearLayoutManager);
        fileRecyclerView.setItemAnimator(new DefaultItemAnimator());
        fileRecyclerView.setHasFixedSize(true);
        fileRecyclerView.setItemAnimator(new DefaultItemAnimator());
        pagesAdapter = new PageListAdapter(this, pages, true,getSupportFragmentManager());
        fileRecyclerView.setAdapter(pagesAdapter);
        // Runs last because it only acts on adapters that already exist; here it hides both
        // adapters' footers.
        setCompactMode(true);
    }

    /**
     * Shows each section only when its count is positive, so 0 buckets and 3 pages hides the
     * folders and shows the files, then refreshes both adapters and stores isHeaderAvailable as
     * false.
     */
    public void showSections(int bucketCount, int pageCount) {
        if (bucketCount > 0) {
            foldersLayout.setVisibility(View.VISIBLE);
        } else {
            foldersLayout.setVisibility(View.GONE);
        }
        if (pageCount > 0) {
            filesLayout.setVisibility(View.VISIBLE);
        } else {
            filesLayout.setVisibility(View.GONE);
        }
        bucketsAdapter.notifyDataSetChanged();
        sessionManager.putBoolean("isHeaderAvailable",false);
        pagesAdapter.notifyDataSetChanged();
    }

    /**
     * The null checks make this a no-op for an adapter that has not been created yet.
     */
    public void setCompactMode(boolean hideFooter) {

        if (bucketsAdapter != null) {
            bucketsAdapter.setFooterHidden(hideFooter);
            bucketsAdapter.notifyDataSetChanged();
        }
        if (pagesAdapter != null) {
            pagesAdapter.setHideFooter(hideFooter);

            pagesAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public boolean onQueryTextSubmit(String query) {
        return true;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // Every change restarts the 250 ms window below. A query typed inside the window is
        // searched once typing has paused for 250 ms.
        searchHandler.removeCallbacks(pendingSearch);
        long now = SystemClock.elapsedRealtime();
        // Debounce: only search when at least 250 ms passed since the last change
        if (now - lastQueryTime > 250) {

            queryCount++;
            if (!TextUtils.isEmpty(query)) {
                search(query);
            } else {
                resetSearch();
            }
        } else if (TextUtils.isEmpty(query)) {
            resetSearch();
        } else {
            // Example: changes at 1000 ms and 1100 ms. The first is more than 250 ms after the
            // previous one and searches now. The second is 100 ms later and is posted for 1350 ms.
            // A change at 1200 ms cancels it and posts again. An empty query inside the window
            // resets at once.
            pendingSearch = new Runnable() {
                @Override
                public void run() {
                    search(query);
                }
            };
            searchHandler.postDelayed(pendingSearch, 250);
        }

        // Updated on every change, including deferred ones, so the window is measured from the
        // previous keystroke rather than from the last search.
        lastQueryTime = now;
        return true;
    }

    public void search(final String query) {

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                headerLayout.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }
        });
        // Header format is "Token token=<auth key>,mobile_number=<mobile number>", built from the
        // stored session values on every request.
        String authToken = "Token token=" + sessionManager.getAuthKey() + ",mobile_number=" + sessionManager.getMobileNumber();
        Call<SearchModel> modelCall = apiService.searchInfoCenter(authToken, locale, query);
        // Stored before enqueue so that the callbacks' identity check already sees this call as
        // the current one.
        currentCall = modelCall;
        modelCall.enqueue(new retrofit2.Callback<SearchModel>() {
            @Override
            public void onResponse(Call<SearchModel> call, Response<SearchModel> response) {
                if (call != currentCall) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    // Cleared and refilled in place so the adapters, which hold these same lists,
                    // see only this reply's items.
                    buckets.clear();
                    pages.clear();
                    buckets.addAll(response.body().getBuckets());
                    pages.addAll(response.body().getPages());
                    // Either list being non-empty counts as a result. For example, 2 buckets and 0
                    // pages shows the header and the folders section and hides the files section.
                    if (buckets.size() > 0 || pages.size() > 0) {
                        headerLayout.setVisibility(View.VISIBLE);
                        errorLayout.setVisibility(View.GONE);
                        showSections(buckets.size(), pages.size());
                    } else {
                        headerLayout.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);
                        responseStatusIcon.setImageResource(R.drawable.ic_empty_state);
                        responseMessage.setText(getResources().getString(R.string.nothing_to_show));
                        allFormsButton.setVisibility(View.GONE);
                    }
                } else {
                    // A non-2xx HTTP reply gets the same "went wrong" error state as a transport
                    // failure in onFailure.
                    headerLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                    responseStatusIcon.setImageResource(R.drawable.ic_went_wrong);
                    responseMessage.setText(getResources().getString(R.string.oops_something_went_wrong));
                    allFormsButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<SearchModel> call, Throwable t) {
                if (call != currentCall) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                headerLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                responseStatusIcon.setImageResource(R.drawable.ic_went_wrong);
                responseMessage.setText(getResources().getString(R.string.oops_something_went_wrong));
                allFormsButton.setVisibility(View.GONE);
            }
        });
    }

    public void resetSearch() {
        // Cleared first so that a reply to an earlier query cannot repopulate the screen after the
        // reset.
        currentCall = null;
        hideKeyboard();
        // clearButton is assigned only in onCreateOptionsMenu.
        clearButton.setVisibility(View.INVISIBLE);
        headerLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        buckets.clear();
        pages.clear();

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_searchable;
    }

    public void hideKeyboard() {

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the decor view's window token, so the keyboard is hidden whichever view in the
        // window holds focus.
        imm.hideSoftInputFromWindow(getWindow().getDecorView()
                .getWindowToken(), 0);
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Must come before initViews and handleIntent, because a launch query goes straight to
        // search, which reads the auth key and mobile number from sessionManager.
        sessionManager = new Preferences(context);
        drawer.getActionBarDrawerToggle().setDrawerIndicatorEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initViews();
        handleIntent(getIntent());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);

        // Get the SearchView and set the searchable configuration
        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) menu.findItem(R.id.info_center_search).getActionView();
        try {

            // Walks SearchView's internal children by fixed indexes to reach its text field; if
            // the hierarchy has another shape, the cast or lookup throws, the catch below logs it,
            // and the styling is skipped.
            LinearLayout linearLayout1 = (LinearLayout) searchView.getChildAt(0);
            LinearLayout linearLayout2 = (LinearLayout) linearLayout1.getChildAt(2);
            LinearLayout linearLayout3 = (LinearLayout) linearLayout2.getChildAt(1);
            SearchView.SearchAutoComplete autoComplete = (SearchView.SearchAutoComplete) linearLayout3.getChildAt(0);

            autoComplete.setHintTextColor(context.getResources().getColor(R.color.background_secondary));
            autoComplete.setTextColor(context.getResources().getColor(R.color.background_tertiary));
            Typeface fontTypeface = Typeface.createFromAsset(getAssets(), "fonts/Lato-Bold.ttf");
            autoComplete.setTypeface(fontTypeface);
            autoComplete.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Fetched only after the field styling, so the clear button and the listeners are still
        // wired when that styling fails.
        clearButton = (ImageView) searchView.findViewById(R.id.search_close_btn);
        SearchableInfo searchInfo = searchManager.getSearchableInfo(getComponentName());
        searchView.setSearchableInfo(searchInfo);
        // Iconified by default but expanded and focused straight away, so the screen opens with
        // the field ready for typing.
        searchView.setIconifiedByDefault(true);
        searchView.setIconified(false);
        searchView.requestFocus();
        searchView.setOnQueryTextListener(this);
        clearButton.setVisibility(View.INVISIBLE);
        // Losing focus on the query field finishes the activity.
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    finish();
                }
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                // Setting an empty query sends onQueryTextChange an empty string, which calls
                // resetSearch; false stops the empty text from being submitted.
                searchView.setQuery("", false);
                clearButton.setVisibility(View.INVISIBLE);
            }
        });

        return true;
    }


    @Override
    protected void onNewIntent(Intent intent) {
        // Replaces the stored intent so later getIntent calls return this one, then runs its query
        // like a fresh launch.
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppHelper.trackEvent(this, "InfocenterSearch", null, null);
    }

}
