/*
 * Shows a paged list of forms and loads more pages as the user scrolls down; each form is flagged
 * as a draft when the local DatabaseHelper store has answers for its id. onResume builds the
 * layout manager and adapter, refreshes the draft flags and starts the first load. loadForms turns
 * each request outcome into a FormListEvent, which onFetchFormsEvent handles on the main thread.
 * hasMore, currentPage and pagination are shared between the response callback and the scroll
 * listener, so the listener starts one next-page request and then waits for a response;
 * layoutManagerState carries the scroll position across saved state.
 */
package com.vellaza.formbuilderlib.activity;

import android.content.Context;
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
import com.vellaza.baselib.model.Pagination;
import com.vellaza.baselib.model.PrapatraCollection;
import com.vellaza.baselib.model.Prapatras;
import com.vellaza.baselib.util.AppHelper;
import com.vellaza.baselib.util.AppLog;
import com.vellaza.baselib.util.DrawableFactory;
import com.vellaza.baselib.util.Preferences;
import com.vellaza.formbuilderlib.R2;
import com.vellaza.formbuilderlib.adapter.FormListAdapter;
import com.vellaza.formbuilderlib.database.DatabaseHelper;
import com.vellaza.formbuilderlib.event.FormListEvent;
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

public class FetchFormsActivity extends BaseActivity {
    private static final String TAG = AppLog.tagOf(FetchFormsActivity.class);
    /**
     * Null until the first resume; a non-null list tells onResume that data is already loaded.
     */
    private ArrayList<Prapatras> forms;
    private FormListAdapter adapter;
    private RecyclerView recyclerView;
    private Context context;
    private LinearLayoutManager layoutManager;
    private Parcelable layoutManagerState;
    /**
     * Local store queried by form id to set each form's draft flag.
     */
    DatabaseHelper draftStore;
    boolean notFound = false;
    private BaseApi apiService = RetrofitClient.createApiService();
    /**
     * Cleared by the scroll listener before a next-page load and set again only when total_count
     * exceeds the adapter's count.
     */
    private boolean hasMore = true;
    /**
     * Replaced only by a successful response; null means no page has succeeded yet.
     */
    Pagination pagination = null;
    int currentPage = 1;

    private RelativeLayout recyclerContainer;
    private LinearLayout errorLayout;
    private ApplicationTextView responseMessageView;
    private ApplicationButton allFormsButton;
    private ImageView statusIcon;
    private CoordinatorLayout coordinatorLayout;

    /**
     * Recomputes every loaded form's draft flag from the store and redraws the whole list; with no
     * forms it only refreshes the adapter. It dereferences adapter, so it may run only after the
     * adapter is created.
     */
    private void applyDrafts() {
        if (forms != null && forms.size() > 0) {
            for (Prapatras prapatra : forms) {
                prapatra.setDraft(draftStore.hasAnswerForPrapatra(prapatra.getId()));
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Passes the flag to the adapter's setEndReached, where true means the current load has
     * finished; it does nothing before the adapter exists, as on the first resume.
     */
    public void setLoading(boolean isLoading) {
        if (adapter != null) {
            adapter.setEndReached(isLoading);
            if (forms != null)
                adapter.notifyItemInserted(forms.size() + 1);
        }
    }

    public void loadForms(int pageCount) {
        setLoading(false);
        // Auth header from the session, in the form "Token token=<key>,mobile_number=<number>".
        String token = "Token token=" + session.getAuthKey() + ",mobile_number=" + session.getMobileNumber();
        // Fixed value sent with every page request next to the page number.
        String data = "page_data";
        apiService.getAllForms(token, locale, pageCount, data).enqueue(new Callback<PrapatraCollection>() {
            @Override
            public void onResponse(Call<PrapatraCollection> call, Response<PrapatraCollection> response) {
                setLoading(true);
                List<Prapatras> prapatrasList = null;
                // For a non-successful response the list stays null and the earlier pagination is
                // kept.
                if (response.isSuccessful()) {
                    prapatrasList = response.body().getPraptraList();
                    pagination = response.body().getPagination();
                }

                // Read before the handler adds this page's forms; with a count of 11 and
                // total_count 25, another page may be loaded.
                if (pagination != null && adapter.getItemCount() < pagination.getTotal_count()) {
                    hasMore = true;
                }
                // Returns 1 only while no page has succeeded; otherwise an unsuccessful response
                // resets it to the last successful page.
                currentPage = pagination != null ? pagination.getCurrent_page() : 1;
                EventBus.getDefault().post(new FormListEvent(prapatrasList, response.code(), currentPage));
            }

            @Override
            public void onFailure(Call<PrapatraCollection> call, Throwable t) {
                setLoading(true);
                // Code 0 marks a network failure and leads to the offline snackbar.
                EventBus.getDefault().post(new FormListEvent(null, 0, 1));
            }
        });
    }

    /**
     * The dialog receives its layout and the "form_list" key through arguments; callers check
     * isStateSaved first, because showing a fragment after state is saved throws.
     */
    public void showGuide() {
        DialogFragment guideDialog = new GuideDialogFragment();
        Bundle args = new Bundle();
        args.putInt("LAYOUT", R2.layout.form_list_guide_screen_layout);
        args.putString("guide_for", "form_list");
        guideDialog.setArguments(args);
        guideDialog.show(getSupportFragmentManager(), "guide_dailog");
    }

    /**
     * Returns the not-found layout once a 404 has set notFound.
     */
    @Override
    protected int getLayoutResId() {
        if (notFound) return R2.layout.activity_not_found;
        return R2.layout.activity_fetch_forms;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Registered before onResume starts any load, so events from this instance's requests find
        // a subscriber.
        EventBus.getDefault().register(this);
        // Created before any load, because both the event handler and applyDrafts query it.
        draftStore = new DatabaseHelper(this);
        coordinatorLayout = (CoordinatorLayout) findViewById(R2.id.formbuilderlib_allforms_coordinator_layout);
        drawer.getActionBarDrawerToggle().setDrawerIndicatorEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        errorLayout = (LinearLayout) findViewById(R2.id.llErrorLayout);
        responseMessageView = (ApplicationTextView) findViewById(R2.id.txtResponseMessage);
        statusIcon = (ImageView) findViewById(R2.id.icResponseStatus);
        allFormsButton = (ApplicationButton) findViewById(R2.id.btnAllForms);
        StateListDrawable drawable = DrawableFactory.createRoundedStateDrawable(getResources().getColor(R2.color.primary_color_one));
        allFormsButton.setBackground(drawable);
        recyclerContainer = (RelativeLayout) findViewById(R2.id.llRecyclerContainer);

        recyclerView = (RecyclerView) findViewById(R2.id.formbuilderlib_forms_recycler);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        layoutManagerState = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFetchFormsEvent(FormListEvent eventObj) {
        if (eventObj.getStatusCode() == 200) {
            for (Prapatras prapatras : eventObj.getFormList()) {
                // The draft flag is set before the duplicate check, so it is computed even for
                // forms that are then skipped.
                prapatras.setDraft(draftStore.hasAnswerForPrapatra(prapatras.getId()));
                // Forms already held, compared with equals, are not added again.
                if (!forms.contains(prapatras)) {
                    forms.add(prapatras);
                    adapter.notifyItemInserted(forms.size());
                }
            }

            setOwnerLayoutVisibility(true);
            // Only an empty first page switches to the empty state; an empty later page leaves the
            // forms already shown.
            if (eventObj.getFormList().size() <= 0 && eventObj.getPage() == 1) {
                setOwnerLayoutVisibility(false);
                recyclerContainer.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                statusIcon.setImageResource(R2.drawable.ic_empty_state);
                responseMessageView.setText(getResources().getString(R2.string.nts_header_forms));
                allFormsButton.setText(getResources().getString(R2.string.back));
            }
            // Shown only for a non-empty page while the "form_list" session flag is set and state
            // is not yet saved.
            if (eventObj.getFormList().size() > 0 && session.getBoolean("form_list")
                    && !getSupportFragmentManager().isStateSaved()) {
                showGuide();
            }

        } else if (eventObj.getStatusCode() == 401) {
            handleUnauthorized();
        } else if (eventObj.getStatusCode() == 404) {
            // notFound is set before setContentView so that getLayoutResId picks the not-found
            // layout.
            notFound = true;
            setContentView(getLayoutResId());
            setupBackButton();
        } else if (eventObj.getStatusCode() == 0) {
            // Indefinite, so the offline message stays until dismissed or Refresh is tapped.
            Snackbar snackbar = Snackbar
                    .make(coordinatorLayout, getString(R2.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                    .setAction(getString(R2.string.refresh), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The new instance starts with a null list and currentPage 1, so its
                            // onResume loads the first page again.
                            recreate();
                        }
                    });
            snackbar.setActionTextColor(ContextCompat.getColor(context, R2.color.snackbar_icon));
            View view = snackbar.getView();
            TextView textView = (TextView) view.findViewById(android.support.design.R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(context, R2.color.snackbar_text));
            snackbar.show();
        } else {
            // Any other status, including 2xx codes other than 200, shows a short toast.
            Toast.makeText(this, this.getResources().getString(R2.string.api_request_failed), Toast.LENGTH_SHORT).show();
        }

        // Attached after every event, whatever its status, so once any event has arrived the
        // button goes back.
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
            layoutManagerState = savedInstanceState.getParcelable("FETCH_FORM_LAYOUT_MANAGER");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppHelper.trackEvent(this, "FormList", null, null);
        updateDrawerItem(9L);
        // Replaces the inherited session with a new Preferences before loadForms below reads the
        // key and number from it.
        session = new Preferences(context);
        // A new layout manager on each resume, so a kept scroll state must be applied to it again.
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // Forms still loaded are not refetched, and a kept scroll state is restored. Otherwise
        // (first start, or a recreated screen) the list starts empty and loads currentPage.
        if (forms != null) {
            if (layoutManagerState != null) layoutManager.onRestoreInstanceState(layoutManagerState);
        } else {
            forms = new ArrayList<>();
            loadForms(currentPage);
        }
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new FormListAdapter(context, forms);
        recyclerView.setAdapter(adapter);
        // Called only after setAdapter, because applyDrafts notifies the adapter; running it on
        // each resume brings the draft flags in line with the store.
        applyDrafts();
        // The end flag is set when rows or a scroll state already exist; for a fresh empty list it
        // waits for the first response.
        if (layoutManagerState != null || !forms.isEmpty()) adapter.setEndReached(true);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can trigger a load.
                if (dy > 0) {
                    int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    // hasMore is cleared before the request so no second load starts until
                    // onResponse sets it again; from page 1 this requests page 2.
                    if (hasMore && pagination != null && lastVisibleItem < pagination.getTotal_count()) {
                        hasMore = false;
                        currentPage++;
                        loadForms(currentPage);
                    }
                }
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Also kept in the field so that resuming this same instance restores the scroll position.
        layoutManagerState = layoutManager.onSaveInstanceState();
        outState.putParcelable("FETCH_FORM_LAYOUT_MANAGER", layoutManagerState);
    }

}
