/*
 * Shows a paged list of notifications. onResume builds the list and adapter and starts the first
 * fetch. fetchNotifications posts the stored last evaluated key to the notification log endpoint,
 * and the Retrofit callback publishes each result as a NotificationPage on EventBus.
 * onFetchNotificationLoggerEvent receives pages between onStart and onStop; it merges new items,
 * or shows an empty, not-found, offline or error state, and schedules another fetch.
 * lastEvaluatedKey is the paging cursor shared by the callback, the scroll listener and
 * scheduleLoadMore, and the fetching flag allows one request in flight at a time.
 */
package com.fendaza.gooday.activity;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fendaza.gooday.adapter.NotificationAdapter;
import com.fendaza.gooday.responses.NotificationPage;
import com.vellaza.baselib.BaseActivity;
import com.vellaza.baselib.BaseApi;
import com.vellaza.baselib.RetrofitClient;
import com.vellaza.baselib.util.AppLog;
import com.vellaza.baselib.util.DrawableFactory;
import com.vellaza.baselib.util.Preferences;
import com.vellaza.baselib.model.notification_logger_model.LastEvaluatedKey;
import com.vellaza.baselib.model.notification_logger_model.NotificationItems;
import com.vellaza.baselib.model.notification_logger_model.NotificationLoggerModel;
import com.vellaza.baselib.model.notification_logger_model.NotificationPostParams;
import com.vellaza.language.widget.ApplicationButton;
import com.vellaza.language.widget.ApplicationTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationLoggerActivity extends BaseActivity {

    private static final String TAG ;
    /**
     * Set only by the 404 branch of the event handler; it makes getLayoutResId return the
     * not-found layout.
     */
    private boolean notFound = false;
    private boolean fetching = false;
    private CoordinatorLayout coordinatorLayout;
    private LinearLayoutManager layoutManager;
    private Context context;

    /**
     * Created once in onResume while null, so it survives pause and resume. Each new adapter gets
     * the same list by reference, and the event handler appends to it.
     */
    private ArrayList<NotificationItems> notificationItems;

    private RecyclerView recyclerView;
    private RelativeLayout recyclerContainer;
    private LinearLayout errorLayout;

    private ApplicationTextView responseMessageView;
    private ImageView responseStatusIcon;
    private ApplicationButton allFormsButton;
    private NotificationAdapter adapter;
    /**
     * Display height and action bar height in pixels, read in onCreate; scheduleLoadMore compares
     * the list size against their difference.
     */
    private int screenHeightPixels;
    private int actionBarSize;
    /**
     * Multiplies the item count in scheduleLoadMore. It is assigned only through setPageSize, so
     * while it is 0 the estimated list size is 0 and the fill check passes whenever a key exists.
     */
    int pageSize;

    /**
     * Scroll state of the layout manager, filled by onRestoreInstanceState or onSaveInstanceState
     * and applied in onResume.
     */
    private Parcelable savedLayoutState;

    private BaseApi apiService;
    /**
     * Paging cursor: null before the first response and after a successful response that carries
     * no key.
     */
    private LastEvaluatedKey lastEvaluatedKey;
    /**
     * Maps a notification source type to a drawable; the constructor leaves it empty and onCreate
     * replaces it with a filled map.
     */
    HashMap<String,Integer> iconMap;

    /**
     * Falls back to the generic icon when the type is null or unmapped. For example, "products"
     * gives the payment icon and "invoice" gives ic_notif_generic_icon.
     */
    public int getIconResId(String s){

        if(s == null || iconMap.get(s) == null){
            return com.fendaza.gooday.R.drawable.ic_notif_generic_icon;
        }

        return iconMap.get(s);
    }

    static{
        TAG= AppLog.tagOf(NotificationLoggerActivity.class);
    }


    /**
     * Wraps the subdomain and creation time in a new LastEvaluatedKey inside fresh request params;
     * fetchNotifications passes two empty strings when it has no stored key.
     */
    public NotificationPostParams buildPostParams(String subdomain, String keycreatedAt) {
        NotificationPostParams postParams = new NotificationPostParams();
        LastEvaluatedKey key = new LastEvaluatedKey();
        key.setSubdomain(subdomain);
        key.setCreated_at(keycreatedAt);
        postParams.setLastEvaluatedKey(key);
        return postParams;
    }



    public void setLastEvaluatedKey(LastEvaluatedKey key){
        lastEvaluatedKey =key;
    }
    /**
     * Passes the flag straight to setFooterHidden. So setLoading(false) shows the footer while a
     * request runs, and setLoading(true) hides it once the response arrives. Does nothing before
     * onResume creates the adapter.
     */
    public void setLoading(boolean loading){
        if(adapter != null) {
            adapter.setFooterHidden(loading);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Creates the API service once per activity instance; the cursor starts null, so the first
     * fetch sends an empty key.
     */
    public NotificationLoggerActivity() {
        iconMap = new HashMap<>();
        apiService = RetrofitClient.createApiService();
        lastEvaluatedKey = null;
    }
    public void setPageSize(int pageSize){
        this.pageSize = pageSize;
    }

    public LastEvaluatedKey getLastEvaluatedKey2(){
        return lastEvaluatedKey;
    }

    @Override
    protected int getLayoutResId() {
        // Also called by the 404 branch after notFound is set, which swaps in the not-found
        // layout.
        return notFound ? com.fendaza.gooday.R.layout.activity_not_found : com.fendaza.gooday.R.layout.activity_notification_logger;
    }

    public void fetchNotifications(){
        // One page at a time: scrolling and scheduleLoadMore would otherwise ask for the same
        // page again before its key moves on.
        if (fetching) {
            return;
        }
        fetching = true;
        setLoading(false);
        NotificationPostParams params;
        // A stored key continues from the last page received; without one, both key fields are
        // sent as empty strings.
        if(getLastEvaluatedKey2() != null){
            LastEvaluatedKey lastEvaluatedKey = getLastEvaluatedKey2();
            params = buildPostParams(lastEvaluatedKey.getSubdomain(),lastEvaluatedKey.getCreated_at());
        }else{
            params = buildPostParams("","");
        }

        // Combines the session auth key and mobile number; key abc and number 99 give "Token
        // token=abc,mobile_number=99".
        String auth_header = "Token token=" + session.getAuthKey() + ",mobile_number=" + session.getMobileNumber();

        // Runs asynchronously. Both callbacks clear fetching before they publish, so a fetch
        // started from the event handler is not blocked.
        apiService.postNotificationLog(auth_header, locale, params)
                .enqueue(new Callback<NotificationLoggerModel>() {
                    @Override
                    public void onResponse(Call<NotificationLoggerModel> call, Response<NotificationLoggerModel> response) {
                        fetching = false;

                        setLoading(true);
                        List<NotificationItems> forms = null;
                        int count = 0;

                        // Only a successful response moves the cursor, and a null key clears it,
                        // which stops the scroll listener and scheduleLoadMore. On any other code
                        // the items stay null, the count stays 0 and the cursor is left as it was.
                        if (response.isSuccessful()) {

                            forms = response.body().getItems();
                            LastEvaluatedKey key = response.body().getLastEvaluatedKey();
                            if(key != null){
                                setLastEvaluatedKey(key);
                            }else{
                                setLastEvaluatedKey(null);
                            }

                            count = response.body().getCount();

                        }

                        // Publish the result to the subscriber
                        EventBus.getDefault().postSticky(new NotificationPage(forms, response.code(), count, lastEvaluatedKey));
                    }

                    @Override
                    public void onFailure(Call<NotificationLoggerModel> call, Throwable t) {
                        // A network failure is published with null items and every number 0, which
                        // the handler's 0 branch turns into the offline snackbar.
                        fetching = false;

                        // Publish the error to the subscriber
                        EventBus.getDefault().postSticky(new NotificationPage(null, 0, 0, null));
                    }
                });
    }

    /**
     * After one second on the calling thread's looper, fetches the next page if a key exists and
     * the estimated list height is below the usable screen height. For example, 5 items × pageSize
     * 100 = 500 px is below 1920 − 168 = 1752 px, so another fetch starts. Each page delivered
     * repeats this check until the list is large enough or no key remains.
     */
    public void scheduleLoadMore(){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                int viewSize = notificationItems.size() * pageSize;
                // Fetch more items while the list does not fill the screen
                if (getLastEvaluatedKey2() != null && viewSize < screenHeightPixels - actionBarSize){
                    fetchNotifications();
                }
            }
        },1000L);
    }

    /**
     * Several types share an icon: product_categories, products and payment_links all map to the
     * payment icon, and buckets and pages share the info center icon.
     */
    public void initIconMap(){
        this.iconMap = new HashMap<>();
        this.iconMap.put("broadcast", com.fendaza.gooday.R.drawable.ic_notif_broadcast_icon);
        this.iconMap.put("product_categories", com.fendaza.gooday.R.drawable.ic_notif_payment_icon);
        this.iconMap.put("products", com.fendaza.gooday.R.drawable.ic_notif_payment_icon);
        this.iconMap.put("payment_links", com.fendaza.gooday.R.drawable.ic_notif_payment_icon);
        this.iconMap.put("prapatra", com.fendaza.gooday.R.drawable.ic_notif_form_icon);
        this.iconMap.put("report", com.fendaza.gooday.R.drawable.ic_notif_report_icon);
        this.iconMap.put("buckets", com.fendaza.gooday.R.drawable.ic_notif_infocenter_icon);
        this.iconMap.put("pages", com.fendaza.gooday.R.drawable.ic_notif_infocenter_icon);
        this.iconMap.put("task", com.fendaza.gooday.R.drawable.ic_notif_taskallocation_icon);
        this.iconMap.put("generic_item", com.fendaza.gooday.R.drawable.ic_notif_generic_icon);
        this.iconMap.put("booking", com.fendaza.gooday.R.drawable.ic_notif_booking_icon);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialize the context
        context = this;

        // Initialize and populate our iconMap
        initIconMap();

        coordinatorLayout = (CoordinatorLayout) findViewById(com.fendaza.gooday.R.id.notification_logger_coordinator_layout);

        // This screen shows the up arrow instead of the drawer icon.
        drawer.getActionBarDrawerToggle().setDrawerIndicatorEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        errorLayout = (LinearLayout) findViewById(com.fendaza.gooday.R.id.llErrorLayout);
        responseMessageView = (ApplicationTextView) findViewById(com.fendaza.gooday.R.id.txtResponseMessage);
        responseStatusIcon = (ImageView) findViewById(com.fendaza.gooday.R.id.icResponseStatus);

        allFormsButton = (ApplicationButton) findViewById(com.fendaza.gooday.R.id.btnAllForms);

        StateListDrawable allFormsDrawable = DrawableFactory.createRoundedStateDrawable(getResources().getColor(com.fendaza.gooday.R.color.primary_color_one));

        allFormsButton.setBackground(allFormsDrawable);

        recyclerContainer = (RelativeLayout) findViewById(com.fendaza.gooday.R.id.llRecyclerContainer);
        recyclerView = (RecyclerView) findViewById(com.fendaza.gooday.R.id.notificationRecycler);

        // Screen height comes from the default display. actionBarSize stays 0 if the theme does
        // not resolve the attribute.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((NotificationLoggerActivity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        screenHeightPixels = displayMetrics.heightPixels;

        TypedValue tv = new TypedValue();
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
            actionBarSize = TypedValue.complexToDimensionPixelSize(tv.data,getResources().getDisplayMetrics());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        savedLayoutState = null;
    }

    /**
     * Runs on the main thread for each page delivered while this activity is registered. The 200
     * branch adds only items that the list does not already contain (by equals), so a page that
     * arrives twice adds no duplicate rows. It then shows the empty state if the list is still
     * empty and schedules the fill check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFetchNotificationLoggerEvent(NotificationPage page) {
        if (page.getCount() == 200) {
            for(NotificationItems m : page.getNotifications()) {
                if(!notificationItems.contains(m)) {
                    notificationItems.add(m);
                }
            }
            adapter.notifyDataSetChanged();

            if (notificationItems.size() <= 0) {
                recyclerView.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                responseStatusIcon.setImageResource(com.fendaza.gooday.R.drawable.ic_empty_state);
                responseMessageView.setText(getResources().getString(com.fendaza.gooday.R.string.no_notifications_received));
                allFormsButton.setText(getResources().getString(com.fendaza.gooday.R.string.back));
            }

            scheduleLoadMore();
        } else if (page.getCount() == 401) {
            handleUnauthorized();
        } else if (page.getCount() == 404) {
            // notFound must be set before the call so that getLayoutResId returns the not-found
            // layout; the back button is wired on that new layout.
            notFound = true;
            setContentView(getLayoutResId());
            setupBackButton();
        } else if (page.getCount() == 0) {
            // Offline state: an indefinite snackbar whose refresh action recreates the activity.
            // The new instance has no list yet, so its onResume fetches again.
            Snackbar snackbar = Snackbar
                    .make(coordinatorLayout, getString(com.fendaza.gooday.R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                    .setAction(getString(com.fendaza.gooday.R.string.refresh), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            recreate();
                        }
                    });
            snackbar.setActionTextColor(android.support.v4.content.ContextCompat.getColor(context, com.fendaza.gooday.R.color.snackbar_icon));

            // Changing message text color
            TextView text = (TextView) snackbar.getView().findViewById(com.fendaza.gooday.R.id.snackbar_text);
            text.setTextColor(android.support.v4.content.ContextCompat.getColor(context, com.fendaza.gooday.R.color.snackbar_text));
            // Show the snackbar
            snackbar.show();
        } else {
            // Any other code shows a short toast saying the request failed.
            Toast.makeText(this, getResources().getString(com.fendaza.gooday.R.string.api_request_failed), Toast.LENGTH_SHORT).show();
        }

        // In every branch the button goes back to the previous screen; the listener is set again
        // on each page.
        allFormsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // Kept in the field so that onResume applies it to the layout manager it creates.
            savedLayoutState = savedInstanceState.getParcelable("NOTIFICATION_LOGGER_LAYOUT_MANAGER");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The session, layout manager and adapter are rebuilt on every resume. The adapter is
        // bound to the same item list, so pages already loaded remain.
        session = new Preferences(context);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // With saved scroll state the position is restored; the list is fetched when this
        // activity has none yet (first start, or recreated).
        if(savedLayoutState!=null){
            layoutManager.onRestoreInstanceState(savedLayoutState);
        }
        if (notificationItems == null) {
            notificationItems = new ArrayList<>();
            fetchNotifications();
        }
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new NotificationAdapter(context, notificationItems);
        recyclerView.setAdapter(adapter);

        // When a saved scroll position is restored, the footer starts hidden.
        if(savedLayoutState != null){
            adapter.setFooterHidden(true);
        }

        // Each resume adds another listener; any downward scroll fetches the next page while a
        // next-page key exists.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) //check for scroll down
                {
                    if(getLastEvaluatedKey2()!=null) {
                        fetchNotifications();
                    }
                }
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved from the current layout manager and also kept in the field, so a later onResume of
        // this instance applies it again.
        savedLayoutState = layoutManager.onSaveInstanceState();
        outState.putParcelable("NOTIFICATION_LOGGER_LAYOUT_MANAGER", savedLayoutState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration spans onStart to onStop, so pages reach the handler only while the activity
        // is started.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
}
