/*
 * Shows a paged set of buckets from the remote API as either a two-column grid or a single-column
 * list, and lets the user switch between the two. onResume builds both layout managers and
 * adapters over the same bucketItems list and, when that list is empty, calls fetchBuckets. The
 * Retrofit callback posts a BucketListEvent on EventBus, and onFetchBucketListEvent, registered
 * only between onStart and onStop, merges the page into bucketItems or handles the error code.
 * Downward scrolling asks for the next page while hasMorePages is set. The chosen mode is kept in
 * preferences, and scroll positions pass through the instance-state bundle.
 */
package com.vellaza.infocenterlib.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.vellaza.baselib.BaseActivity;
import com.vellaza.baselib.BaseApi;
import com.vellaza.baselib.RetrofitClient;
import com.vellaza.baselib.dialog.GuideDialogFragment;
import com.vellaza.baselib.util.AppHelper;
import com.vellaza.baselib.util.AppLog;
import com.vellaza.baselib.util.DrawableFactory;
import com.vellaza.baselib.util.Preferences;
import com.vellaza.baselib.model.BucketItem;
import com.vellaza.baselib.model.Buckets;
import com.vellaza.baselib.model.Pagination;
import com.vellaza.infocenterlib.R;
import com.vellaza.infocenterlib.adapter.BucketGridAdapter;
import com.vellaza.infocenterlib.adapter.BucketListAdapter;
import com.vellaza.infocenterlib.util.BucketListEvent;
import com.vellaza.infocenterlib.decoration.GridSpacingItemDecoration;
import com.vellaza.language.widget.ApplicationButton;
import com.vellaza.language.widget.ApplicationTextView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BucketsListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Bundle keys for the saved grid and list layout-manager states, written in
     * onSaveInstanceState and read in onRestoreInstanceState.
     */
    public static String gridLayoutManagerKey = "BUCKET_GRID_LAYOUT_MANAGER";
    public static String listLayoutManagerKey = "BUCKET_LIST_LAYOUT_MANAGER";
    private static final String TAG = AppLog.tagOf(BucketsListActivity.class);
    /**
     * One list shared by both adapters, so appending to it and notifying both adapters updates
     * both views. It stays null until the first onResume.
     */
    private ArrayList<BucketItem> bucketItems;
    private BucketGridAdapter gridAdapter;
    private BucketListAdapter listAdapter;
    private GridLayoutManager gridLayoutManager;
    private LinearLayoutManager listLayoutManager;
    private RecyclerView gridRecyclerView;
    private RecyclerView listRecyclerView;
    private ImageView gridIcon, listIcon, emptyIcon, responseStatusIcon;
    private CoordinatorLayout coordinatorLayout;
    private LinearLayout errorLayout;
    private ApplicationTextView responseMessageView;
    private ApplicationButton allFormsButton;
    private ViewSwitcher gridSwitcher, listSwitcher;
    private Context context;
    private CardView cardList, cardGrid;
    /**
     * Scroll states from the bundle. onResume applies them only when bucketItems already holds
     * items, and they may be null if nothing was saved.
     */
    Parcelable listLayoutState;
    Parcelable gridLayoutState;
    /**
     * Written by the grid scroll listener. Only lastVisiblePosition takes part in the paging
     * decision.
     */
    int childCount, lastVisiblePosition, firstVisiblePosition;
    private BaseApi apiService = RetrofitClient.createApiService();
    /**
     * Set on a 404 so getLayoutResId returns the not-found layout.
     */
    boolean isNotFound = false;
    /**
     * Gate for scroll-triggered paging. A scroll listener clears it before requesting a page, and
     * onResponse sets it again only while the grid holds fewer items than the total. onFailure
     * never sets it, so after a failed page scrolling fetches nothing more.
     */
    private boolean hasMorePages = true;
    /**
     * Page to request. A scroll listener increments it, then onResponse overwrites it with the
     * server's current page, or with 1 when no pagination has been received.
     */
    int currentPage = 1;
    /**
     * Pagination from the last successful response. An unsuccessful response leaves the earlier
     * value in place.
     */
    Pagination pagination = null;
    /**
     * Mode flag restored from CHECK_GRID_OR_LIST. When true, the list switcher is shown and the
     * grid switcher hidden.
     */
    boolean isGridMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = BucketsListActivity.this;
        session = new Preferences(context);
        coordinatorLayout = findViewById(R.id.infocenterlib_buckets_list_coordinator_layout);
        // The drawer indicator is replaced by an up arrow, and the home item finishes the activity
        // in onOptionsItemSelected.
        drawer.getActionBarDrawerToggle().setDrawerIndicatorEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Only looks up views here; the recycler views get their layout managers and adapters in
        // onResume.
        initViews();
    }

    /**
     * Looks up views, hooks up the two cards, gives each switcher its slide-in animation, restores
     * the mode flag and colours the button.
     */
    private void initViews() {
        cardList = findViewById(R.id.cardList);
        cardGrid = findViewById(R.id.cardGrid);
        cardGrid.setOnClickListener(this);
        cardList.setOnClickListener(this);

        gridIcon = findViewById(R.id.imgGridView);
        listIcon = findViewById(R.id.imgListView);

        gridSwitcher = findViewById(R.id.viewSwitcherGrid);
        // Each switcher gets its own loaded Animation instance, so showNext on either slides its
        // new child in from the bottom.
        Animation mGridInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom);
        gridSwitcher.setInAnimation(mGridInAnimation);

        listSwitcher = findViewById(R.id.viewSwitcherList);
        Animation mListInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom);
        listSwitcher.setInAnimation(mListInAnimation);

        gridRecyclerView = findViewById(R.id.infocenterlib_buckets_recycler_view);
        listRecyclerView = findViewById(R.id.llRecyclerviewBucketList);
        isGridMode = session.getFlag("CHECK_GRID_OR_LIST");

        emptyIcon = findViewById(R.id.imgEmpty);
        errorLayout = findViewById(R.id.llErrorLayout);
        responseMessageView = findViewById(R.id.txtResponseMessage);
        responseStatusIcon = findViewById(R.id.icResponseStatus);
        allFormsButton = findViewById(R.id.btnAllForms);

        // Rounded state drawable in the primary colour, used as the background of the button below
        // the empty-state message.
        StateListDrawable drawable = DrawableFactory.createRoundedStateDrawable(getResources().getColor(R.color.primary_color_one));
        allFormsButton.setBackground(drawable);
    }

    /**
     * A true argument hides the loading footer in both adapters. The null checks matter because
     * onResume calls fetchBuckets before it creates the adapters, so on the first resume neither
     * adapter exists yet.
     */
    public void setLoading(boolean hideLoader) {
        if (gridAdapter != null) {
            gridAdapter.setFooterHidden(hideLoader);
            gridAdapter.notifyDataSetChanged();
        }
        if (listAdapter != null) {
            listAdapter.setFooterHidden(hideLoader);
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the grid guide dialog, passing its layout, the width of one grid cell and the guide
     * key "info_center_grid" as arguments.
     */
    public void showGridGuide(int itemWidth) {
        DialogFragment alertDialog = new GuideDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("LAYOUT", R.layout.info_center_grid_guide_screen_layout);
        bundle.putInt("item_width", itemWidth);
        bundle.putString("guide_for", "info_center_grid");
        alertDialog.setArguments(bundle);
        alertDialog.show(getSupportFragmentManager(), "guide_dailog");
    }

    /**
     * Writes the same key that initViews reads, so the next launch opens in the last chosen mode.
     */
    public void saveGridPreference(boolean isMode) {
        session.setBoolean2("CHECK_GRID_OR_LIST", isMode);
    }

    /**
     * Shows the footer, builds the token header from the stored auth key and mobile number, and
     * requests one page asynchronously. Both callbacks hide the footer and post a BucketListEvent
     * instead of updating views directly.
     */
    public void fetchBuckets(int currentPage) {
        setLoading(false);
        session = new Preferences(context);
        String accessToken = "Token token=" + session.getAuthKey() + ",mobile_number=" + session.getMobileNumber();
        apiService.getBuckets(accessToken, locale, currentPage).enqueue(new Callback<Buckets>() {
            @Override
            public void onResponse(Call<Buckets> call, Response<Buckets> response) {
                setLoading(true);
                // Stays null for an unsuccessful response. The event then carries the HTTP code,
                // and a non-200 branch of onFetchBucketListEvent handles it.
                List<BucketItem> items = null;
                if (response.isSuccessful()) {
                    Buckets buckets = response.body();
                    items = buckets.getBuckets();
                    pagination = buckets.getPagination();
                }
                // With 20 items shown and a total of 45, paging is re-enabled. With 45 of 45 the
                // flag stays as a scroll listener left it.
                if (pagination != null && (gridAdapter.getItemCount() < pagination.getTotal_count())) {
                    hasMorePages = true;
                }
                // Follows the server's page number so the next scroll increments from it. It falls
                // back to 1 when no pagination has been received.
                BucketsListActivity.this.currentPage = pagination != null ? pagination.getCurrent_page() : 1;
                EventBus.getDefault().post(new BucketListEvent(items, response.code(), BucketsListActivity.this.currentPage));
            }

            @Override
            public void onFailure(Call<Buckets> call, Throwable t) {
                setLoading(true);
                // Status 0 marks a network failure, which the subscriber answers with the retry
                // snackbar.
                EventBus.getDefault().post(new BucketListEvent(null, 0, 1));
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        // Read again by the setContentView call in the 404 branch, which is why isNotFound is set
        // first.
        if (isNotFound) {
            return R.layout.activity_not_found;
        }
        return R.layout.activity_buckets_list;
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Receives on the main thread. A 200 code merges the page, and 401, 404, 0 and other codes
     * each get their own handling.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFetchBucketListEvent(final BucketListEvent event) {
        if (event.getStatusCode() == 200) {
            // An empty page hides both footers at once, since no later page will replace them.
            if (event.getBuckets().size() == 0) {
                gridAdapter.setFooterHidden(true);
                listAdapter.setFooterHidden(true);
            }
            // The subscriber already runs on the main thread, so this Runnable runs immediately.
            // Items already present by BucketItem.equals are skipped, so a page delivered twice
            // adds nothing.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (BucketItem item : event.getBuckets()) {
                        if (!bucketItems.contains(item)) {
                            bucketItems.add(item);
                        }
                    }
                    gridAdapter.notifyDataSetChanged();
                    listAdapter.notifyDataSetChanged();
                    /*To Show Alert for Grid*/
                    if (event.getBuckets().size() > 0) {
                        // The guide appears after each non-empty page while the "info_center_grid"
                        // preference stays true.
                        if (session.getBoolean("info_center_grid"))
                        {
                            DisplayMetrics metrics = new DisplayMetrics();
                            getWindowManager().getDefaultDisplay().getMetrics(metrics);
                            // Cell width is half the screen minus two side margins. With 1080
                            // pixels and margin_10 resolving to 30 pixels, that is (1080 − 60) / 2
                            // = 510.
                            int screenWidth = (int) (metrics.widthPixels - (getResources().getDimension(R.dimen.margin_10) * 2));
                            int itemWidth = screenWidth / 2;
                            showGridGuide(itemWidth);
                        }
                    }
                }
            });
            setOwnerLayoutVisibility(true);

            // Only an empty first page means there are no buckets at all. Then the grid is hidden
            // and the empty state shows with a back button. An empty later page keeps the items
            // already shown.
            if (event.getBuckets().size() <= 0 && event.getPage() == 1) {
                setOwnerLayoutVisibility(false);
                gridRecyclerView.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                responseStatusIcon.setImageResource(R.drawable.ic_empty_state);
                responseMessageView.setText(getResources().getString(R.string.nts_header_infocenter));
                allFormsButton.setText(getResources().getString(R.string.back));
            }
            // Set for every 200 event, so the button always goes back whether or not the empty
            // state is showing.
            allFormsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        } else if (event.getStatusCode() == 401) {
            handleUnauthorized();
        } else if (event.getStatusCode() == 404) {
            // Swaps the content to the not-found layout, then sets up the back button again for
            // it.
            isNotFound = true;
            setContentView(getLayoutResId());
            setupBackButton();
        } else if (event.getStatusCode() == 0) {
            AppLog.logInfo(TAG, "Network Failure");
            // The snackbar stays until its action is used. Refresh recreates the activity, and the
            // new instance starts with null bucketItems and page 1, so onResume fetches again.
            Snackbar snackbar = Snackbar.make(coordinatorLayout, getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                    .setAction(getString(R.string.refresh), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            recreate();
                        }
                    });
            snackbar.setActionTextColor(ContextCompat.getColor(context, R.color.snackbar_icon));
            // Reaches the snackbar's message view by the support design id in order to recolour
            // its text.
            TextView messageTextView = snackbar.getView().findViewById(android.support.design.R.id.snackbar_text);
            messageTextView.setTextColor(ContextCompat.getColor(context, R.color.snackbar_text));
            snackbar.show();
        } else {
            Toast.makeText(this, getResources().getString(R.string.api_request_failed), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_info_center, menu);
        // Uses the item's custom action view as the toggle and sets its first icon and visible
        // switcher from isGridMode.
        MenuItem actionItems = menu.findItem(R.id.info_center_grid_list);
        ImageView action = (ImageView) menu.findItem(R.id.info_center_grid_list).getActionView();
        // Raw pixel padding of 20 on every side.
        action.setPadding(20, 20, 20, 20);
        action.setBackground(context.getResources().getDrawable(R.drawable.menu_grid_list_drawable_selector));
        if (isGridMode) {
            action.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_grid_icon));
            gridSwitcher.setVisibility(View.GONE);
            listSwitcher.setVisibility(View.VISIBLE);
            listSwitcher.showNext();
        } else {
            action.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_list_icon));
            actionItems.setIcon(R.drawable.ic_list_icon);
            listSwitcher.setVisibility(View.GONE);
            gridSwitcher.setVisibility(View.VISIBLE);
            gridSwitcher.showNext();
        }

        // A tap spins the icon one full turn over 500 ms, and only when the spin ends does it flip
        // the mode, swap the visible switcher and save the choice.
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                view.animate().rotation(0).rotationBy(360).setDuration(500).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Resets the rotation so each later spin starts from the same angle.
                        view.setRotation(0f);
                        if (isGridMode) {
                            isGridMode = false;
                            action.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_list_icon));
                            listSwitcher.setVisibility(View.GONE);
                            gridSwitcher.setVisibility(View.VISIBLE);
                            gridSwitcher.showNext();
                        } else {
                            isGridMode = true;
                            action.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_grid_icon));
                            gridSwitcher.setVisibility(View.GONE);
                            listSwitcher.setVisibility(View.VISIBLE);
                            listSwitcher.showNext();
                        }
                        saveGridPreference(isGridMode);
                    }
                });
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Same toggle as the action view's listener, except that here the menu item's own icon is
        // changed.
        if (item.getItemId() == R.id.info_center_grid_list) {
            if (isGridMode) {
                isGridMode = false;
                item.setIcon(R.drawable.ic_list_icon);
                listSwitcher.setVisibility(View.GONE);
                gridSwitcher.setVisibility(View.VISIBLE);

                gridSwitcher.showNext();
            } else {
                isGridMode = true;
                item.setIcon(R.drawable.ic_grid_icon);
                gridSwitcher.setVisibility(View.GONE);
                listSwitcher.setVisibility(View.VISIBLE);
                listSwitcher.showNext();
            }
            saveGridPreference(isGridMode);
            return true;
        }

        if (item.getItemId() == R.id.info_center_search) {
            // Opens search with a fade in both directions.
            Intent intent = new Intent(this, SearchableActivity.class);
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            return true;
        }

        // Finishes the activity, then still passes the item to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // Keeping these states lets onResume reapply the saved scroll positions.
            gridLayoutState = savedInstanceState.getParcelable(gridLayoutManagerKey);
            listLayoutState = savedInstanceState.getParcelable(listLayoutManagerKey);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppHelper.trackEvent(this, "FolderList", null, null);
        updateDrawerItem(6L);
        // New layout managers are built on every resume, two columns for the grid. Saved states
        // are applied to them below only when items are already present.
        gridLayoutManager = new GridLayoutManager(context, 2, LinearLayoutManager.VERTICAL, false);
        listLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // A fresh list is fetched when there is no bucket to show, as after a recreation.
        // Otherwise the new layout managers take any saved positions and no request is made.
        if (bucketItems == null || bucketItems.isEmpty()) {
            bucketItems = new ArrayList<>();
            fetchBuckets(currentPage);
        } else {
            listLayoutManager.onRestoreInstanceState(listLayoutState);
            gridLayoutManager.onRestoreInstanceState(gridLayoutState);
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gridRecyclerView.setHasFixedSize(true);
                gridRecyclerView.addItemDecoration(new GridSpacingItemDecoration(2, 0, false));
                gridLayoutManager.generateDefaultLayoutParams();
                gridRecyclerView.setLayoutManager(gridLayoutManager);
                // The adapter wraps the shared bucketItems instance, so items the subscriber adds
                // show here after notifyDataSetChanged.
                gridAdapter = new BucketGridAdapter(context, bucketItems);
                gridRecyclerView.setAdapter(gridAdapter);
                // When buckets are already shown no request is running, so the loading footer starts hidden.
                if (!bucketItems.isEmpty()) {
                    gridAdapter.setFooterHidden(true);
                }
            }
        });

        // View type 2 spans both grid columns and type 1 takes one.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                switch (gridAdapter.getItemViewType(position)) {
                    case 2:
                        return 2;
                    case 1:
                        return 1;
                    default:
                        return -1;
                }

            }
        });
        // Only downward scrolls count. With total_count 45 and last visible position 7, the flag
        // is cleared, page 1 becomes 2 and that page is fetched. The flag blocks any further
        // request until onResponse sets it again.
        gridRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) {
                    firstVisiblePosition = gridLayoutManager.findFirstVisibleItemPosition();
                    lastVisiblePosition = gridLayoutManager.findLastVisibleItemPosition();
                    childCount = gridLayoutManager.getChildCount();
                    if (hasMorePages) {
                        if (pagination != null && (lastVisiblePosition < pagination.getTotal_count())) {
                            hasMorePages = false;
                            currentPage = currentPage + 1;
                            fetchBuckets(currentPage);
                        }
                    }
                }
            }
        });

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listRecyclerView.setLayoutManager(listLayoutManager);
                listRecyclerView.setItemAnimator(new DefaultItemAnimator());
                listAdapter = new BucketListAdapter(context, bucketItems, true);
                listRecyclerView.setAdapter(listAdapter);
                if (!bucketItems.isEmpty()) {
                    listAdapter.setFooterHidden(true);
                }
            }
        });

        // Same paging rule as the grid listener, using the list's last visible position and the
        // shared flag and page counter.
        listRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) {
                    int visibleItemCount = listLayoutManager.findLastVisibleItemPosition();
                    if (hasMorePages) {
                        if (hasMorePages) {
                            if (pagination != null && (visibleItemCount < pagination.getTotal_count())) {
                                hasMorePages = false;
                                currentPage = currentPage + 1;
                                fetchBuckets(currentPage);
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Captures current scroll positions from both managers and stores them under the public
        // keys before calling super.
        gridLayoutState = gridLayoutManager.onSaveInstanceState();
        listLayoutState = listLayoutManager.onSaveInstanceState();
        outState.putParcelable(gridLayoutManagerKey, gridLayoutState);
        outState.putParcelable(listLayoutManagerKey, listLayoutState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration spans onStart to onStop, so a response arriving while the activity is
        // stopped is not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
}
