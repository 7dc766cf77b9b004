/*
 * Shows a paged list of broadcasts for the signed-in session and loads further pages as the user
 * scrolls down. onResume builds the layout manager and adapter and starts the first load.
 * loadBroadcasts sends the request and turns each outcome, success or failure, into a
 * BroadcastListEvent. onBroadCastListEvent handles that event by adding rows or by switching to
 * the empty, not-found, offline or error display. hasMore, currentPage and pagination are shared
 * between the response callback and the scroll listener, so the listener starts one next-page
 * request and then waits for a response.
 */
package com.vellaza.broadcastlib.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vellaza.baselib.BaseActivity;
import com.vellaza.baselib.BaseApi;
import com.vellaza.baselib.RetrofitClient;
import com.vellaza.baselib.dialog.GuideDialogFragment;
import com.vellaza.baselib.model.BroadCastListModel;
import com.vellaza.baselib.model.BroadcastList;
import com.vellaza.baselib.model.Pagination;
import com.vellaza.baselib.util.AppHelper;
import com.vellaza.baselib.util.AppLog;
import com.vellaza.baselib.util.DrawableFactory;
import com.vellaza.broadcastlib.R;
import com.vellaza.broadcastlib.adapter.BroadcastListAdapter;
import com.vellaza.broadcastlib.event.BroadcastListEvent;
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

/**
 * Paged list of broadcasts. Pages come in over Retrofit and are handed to the main thread through
 * EventBus, so results only arrive while the activity is registered between onCreate and onDestroy.
 */
public class BroadcastsListActivity extends BaseActivity {
    private static final String TAG = AppLog.tagOf(BroadcastsListActivity.class);
    private List<BroadcastList> broadcastLists;
    private BroadcastListAdapter adapter;
    private RecyclerView recyclerView;
    RelativeLayout recyclerContainer;
    private LinearLayout errorLayout;
    private ApplicationTextView responseMessageView;
    private ApplicationButton allFormsButton;
    private ImageView statusIcon;
    private CoordinatorLayout coordinatorLayout;
    private Context context;
    /**
     * Set when a 404 arrives and read by getLayoutResId, which then returns the not-found layout
     * instead of the list layout.
     */
    private boolean notFound = false;
    private BaseApi apiService = RetrofitClient.createApiService();
    /**
     * Gate for the next-page request: the scroll listener clears it before loading, and only a
     * response whose total_count exceeds the adapter's count sets it again.
     */
    private boolean hasMore = true;
    /**
     * Page last requested, or last reported by the server; the scroll listener increments it
     * before each next-page load.
     */
    int currentPage = 1;
    /**
     * Replaced only by a successful response, so an unsuccessful or failed one leaves the earlier
     * value in place; null means no page has succeeded yet.
     */
    Pagination pagination = null;
    SharedPreferences sharedPreferences;
    int visibleItemCount, firstVisiblePosition, lastVisiblePosition;
    LinearLayoutManager layoutManager;
    /**
     * Scroll state written in onSaveInstanceState or onRestoreInstanceState, applied to the new
     * layout manager in onResume and cleared in onDestroy.
     */
    Parcelable layoutManagerState;

    /**
     * Adapter footer switch. Here true means loading has finished, so the footer is hidden. The
     * footer row is always counted, so its index, the list size, is notified as changed. With 10
     * items the index is 10, and with an empty list it is 0.
     */
    public void setLoading(boolean isLoading) {
        if (adapter != null) {
            adapter.setHideFooter(isLoading);
            if (broadcastLists != null) {
                adapter.notifyItemChanged(broadcastLists.size());
            }
        }
    }

    /**
     * Requests one page and never edits the list itself: every result goes out as a
     * BroadcastListEvent. On the first resume this runs before the adapter is created, so its
     * setLoading(false) call does nothing then.
     */
    public void loadBroadcasts(int pageCount) {
        setLoading(false);
        // Auth header built from the session; for example, key abc and number 123 give "Token
        // token=abc,mobile_number=123".
        String token = "Token token=" + session.getAuthKey() + ",mobile_number=" + session.getMobileNumber();
        apiService.getBroadcasts(token, locale, pageCount).enqueue(new Callback<BroadCastListModel>() {
            @Override
            public void onResponse(Call<BroadCastListModel> call, Response<BroadCastListModel> response) {
                setLoading(true);
                List<BroadcastList> broadcastList = null;
                // For a non-successful response the list stays null and the earlier pagination is
                // kept.
                if (response.isSuccessful()) {
                    broadcastList = response.body().getBroadcastList();
                    pagination = response.body().getPagination();
                }

                // The adapter count is read before the event handler adds this page's rows. With a
                // count of 11 and total_count 25, hasMore turns true and a later scroll can load
                // the next page; once the count reaches the total, hasMore stays false.
                if (pagination != null && adapter.getItemCount() < pagination.getTotal_count()) {
                    hasMore = true;
                }
                // Falls back to 1 only while no page has succeeded. After an unsuccessful response
                // it takes the last successful page, so if page 3 fails after page 2 loaded,
                // currentPage becomes 2 again.
                currentPage = pagination != null ? pagination.getCurrent_page() : 1;
                // The status code picks the branch in onBroadCastListEvent, and the page lets the
                // handler tell an empty first page from an empty later one.
                EventBus.getDefault().post(new BroadcastListEvent(broadcastList, response.code(), currentPage));
            }

            @Override
            public void onFailure(Call<BroadCastListModel> call, Throwable t) {
                setLoading(true);
                // Code 0 marks a network failure, which the handler shows as the offline snackbar;
                // currentPage is not changed here.
                EventBus.getDefault().post(new BroadcastListEvent(null, 0, 1));
            }
        });

    }

    /**
     * The dialog receives its layout and the "broadcast_list" key through arguments. Callers check
     * isStateSaved first, because showing a fragment after state is saved throws.
     */
    public void showGuide() {
        DialogFragment guideDialog = new GuideDialogFragment();
        Bundle args = new Bundle();
        args.putInt("LAYOUT", R.layout.broadcast_list_guide_screen_layout);
        args.putString("guide_for", "broadcast_list");
        guideDialog.setArguments(args);
        guideDialog.show(getSupportFragmentManager(), "guide_dailog");
    }

    @Override
    protected int getLayoutResId() {
        if (notFound) return R.layout.activity_not_found;
        return R.layout.activity_broadcasts_list;
    }

    /**
     * Delivered on the main thread, so the list, adapter and views are changed there whatever
     * thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBroadCastListEvent(BroadcastListEvent eventObj) {
        if (eventObj.getStatusCode() == 200) {
            // Rows already in the list, compared with equals, are skipped, so a page fetched twice
            // adds nothing; each new row is notified at its own index, size minus one.
            for (BroadcastList broadCastListsObj : eventObj.getBroadcastList()) {
                if (!broadcastLists.contains(broadCastListsObj)) {
                    broadcastLists.add(broadCastListsObj);
                    adapter.notifyItemInserted(broadcastLists.size() - 1);
                }
            }
            // Shown before the empty check, which hides it again when the first page is empty.
            setOwnerLayoutVisibility(true);

            // Only an empty first page means there is nothing at all; an empty later page leaves
            // the rows already shown.
            if (eventObj.getBroadcastList().size() <= 0 && eventObj.getPage() == 1) {
                setOwnerLayoutVisibility(false);
                recyclerContainer.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                statusIcon.setImageResource(R.drawable.ic_empty_state);
                responseMessageView.setText(getResources().getString(R.string.nts_header_broadcast));
                allFormsButton.setText(getResources().getString(R.string.back));
            }
            // The guide is shown only when rows arrived, the session flag for "broadcast_list" is
            // set and the screen's state is not yet saved.
            if (eventObj.getBroadcastList().size() > 0 && session.getBoolean("broadcast_list")
                    && !getSupportFragmentManager().isStateSaved()) {
                showGuide();
            }

            // Set on each 200 event, so the empty-state button also leads back.
            allFormsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        } else if (eventObj.getStatusCode() == 401) {
            handleUnauthorized();
        } else if (eventObj.getStatusCode() == 404) {
            // notFound must be set before setContentView so that getLayoutResId returns the
            // not-found layout; the back button is then set up for that new layout.
            notFound = true;
            setContentView(getLayoutResId());
            setupBackButton();
        } else if (eventObj.getStatusCode() == 0) {
            AppLog.logInfo(TAG, "Network Failure");
            // Indefinite, so the message stays until it is dismissed or the user taps Refresh.
            Snackbar snackbar = Snackbar
                    .make(coordinatorLayout, getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                    .setAction(getString(R.string.refresh), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Refresh rebuilds the activity, which runs onResume again and reloads
                            // from the first page.
                            recreate();
                        }
                    });
            snackbar.setActionTextColor(ContextCompat.getColor(context, R.color.snackbar_icon));
            View view = snackbar.getView();
            // The message view is looked up by the support library's own id so that its text can
            // be recoloured.
            TextView textView = (TextView) view.findViewById(android.support.design.R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(context, R.color.snackbar_text));
            snackbar.show();

        } else {
            // Any other code, including 2xx codes other than 200, ends in a short toast.
            Toast.makeText(this, getResources().getString(R.string.api_request_failed), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Registered in onCreate, before onResume starts any load, so events from this instance's
        // requests find a subscriber.
        EventBus.getDefault().register(this);
        // These lookups follow super.onCreate and return views only if a content view is set by
        // then.
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.broadcastlib_broadcast_list_coordinator_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerBroadCastList);
        recyclerContainer = (RelativeLayout) findViewById(R.id.llRecyclerContainer);
        errorLayout = (LinearLayout) findViewById(R.id.llErrorLayout);
        responseMessageView = (ApplicationTextView) findViewById(R.id.txtResponseMessage);
        statusIcon = (ImageView) findViewById(R.id.icResponseStatus);
        allFormsButton = (ApplicationButton) findViewById(R.id.btnAllForms);
        StateListDrawable drawable = DrawableFactory.createRoundedStateDrawable(getResources().getColor(R.color.primary_color_one));
        allFormsButton.setBackground(drawable);

        drawer.getActionBarDrawerToggle().setDrawerIndicatorEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        sharedPreferences = getSharedPreferences("Forbinary_Broadcast", Context.MODE_PRIVATE);
    }

    @Override
    protected void onDestroy() {
        // Unregistered first, so a callback that finishes later posts to no handler on this
        // instance.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        layoutManagerState = null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // Restored before onResume. A non-null state lets onResume restore the scroll
            // position.
            layoutManagerState = savedInstanceState.getParcelable("LIST_SUBMISSION_LAYOUT_MANAGER");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppHelper.trackEvent(this, "BroadcastList", null, null);
        updateDrawerItem(5L);
        // A new layout manager is built on each resume, so any kept state has to be applied to it
        // again.
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // With a list this instance already holds, the data is not refetched and the adapter is
        // given that list, restoring any saved scroll state; a recreated instance loads again.
        if (broadcastLists != null) {
            if (layoutManagerState != null) layoutManager.onRestoreInstanceState(layoutManagerState);
        } else {
            broadcastLists = new ArrayList<BroadcastList>();
            loadBroadcasts(currentPage);
        }
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new BroadcastListAdapter(this, broadcastLists);
        recyclerView.setAdapter(adapter);
        // The footer is hidden when the list already has rows or a scroll state was kept. For a
        // fresh empty list it keeps the new adapter's default until the first response calls
        // setLoading(true).
        if (layoutManagerState != null || !broadcastLists.isEmpty()) adapter.setHideFooter(true);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can trigger a load.
                if (dy > 0) {
                    firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                    lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                    visibleItemCount = layoutManager.getChildCount();

                    // hasMore is cleared before the request, so further scroll events start no
                    // second request until onResponse sets it again; from page 1 this asks for
                    // page 2.
                    if (hasMore && pagination != null && lastVisiblePosition < pagination.getTotal_count()) {
                        hasMore = false;
                        currentPage++;
                        loadBroadcasts(currentPage);
                    }
                }
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored in the field as well as the bundle, so a resume in the same instance restores the
        // scroll position.
        layoutManagerState = layoutManager.onSaveInstanceState();
        outState.putParcelable("LIST_SUBMISSION_LAYOUT_MANAGER", layoutManagerState);
    }
}
