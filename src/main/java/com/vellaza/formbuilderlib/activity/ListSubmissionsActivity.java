/*
 * Lists the user's submissions of one form a page at a time. Page 1 loads on the first resume, and
 * each further page is appended when the user scrolls to the row after the last loaded submission.
 * The scroll listener and the network callbacks share loading, currentPage and pagination, and all
 * of them run on the main thread. loading blocks a second request, currentPage advances only on
 * success, and pagination stays null until one page has arrived.
 */
package com.vellaza.formbuilderlib.activity;

import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.vellaza.baselib.BaseActivity;
import com.vellaza.baselib.BaseApi;
import com.vellaza.baselib.RetrofitClient;
import com.vellaza.baselib.model.Pagination;
import com.vellaza.baselib.model.PrapatraCollection;
import com.vellaza.baselib.model.Prapatras;
import com.vellaza.formbuilderlib.R;
import com.vellaza.formbuilderlib.adapter.SubmissionListAdapter;
import com.vellaza.language.widget.ApplicationTextView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The user's submissions of one form (extra "id"), paged as the server sends them; a row opens
 * SubmissionDetailActivity.
 */
public class ListSubmissionsActivity extends BaseActivity {
    private final BaseApi apiService = RetrofitClient.createApiService();
    private final ArrayList<Prapatras> submissions = new ArrayList<>();
    private SubmissionListAdapter adapter;
    private LinearLayoutManager layoutManager;
    private int prapatraId;
    /**
     * The last page loaded successfully; a scroll asks for the page after it.
     */
    private int currentPage = 1;
    /**
     * True while a request is in flight, so neither scrolling nor onResume starts a second one.
     */
    private boolean loading;
    /**
     * Null until the first successful response; it supplies the total count that ends paging.
     */
    private Pagination pagination;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_list_submissions;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 0 when the launching intent carries no "id".
        prapatraId = getIntent().getIntExtra("id", 0);
        toolbar.setTitle(R.string.previous_submissions);
        // The toolbar must be set as the action bar first, or getSupportActionBar returns null.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerListSubmissions);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SubmissionListAdapter(this, prapatraId, submissions);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Loads only on downward scrolls, when nothing is loading, the total is known and
                // not yet reached, and a position at or past submissions.size() is visible; with
                // 25 in total and 10 loaded, seeing position 10 asks for page 2.
                if (dy > 0 && !loading && pagination != null && submissions.size() < pagination.getTotal_count()
                        && layoutManager.findLastVisibleItemPosition() >= submissions.size()) {
                    loadSubmissions(currentPage + 1);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // the locale the calls need is known from here on; the first page loads once
        if (pagination == null && !loading) {
            loadSubmissions(1);
        }
    }

    private void loadSubmissions(final int page) {
        loading = true;
        // The token string joins the session's auth key and mobile number in one value sent with
        // every page request.
        String token = "Token token=" + session.getAuthKey() + ",mobile_number=" + session.getMobileNumber();
        apiService.getPrapatraSubmissions(token, locale, prapatraId, page, "page_data").enqueue(new Callback<PrapatraCollection>() {
            @Override
            public void onResponse(Call<PrapatraCollection> call, Response<PrapatraCollection> response) {
                loading = false;
                if (response.isSuccessful()) {
                    // currentPage advances only here, so a failed page is requested again rather
                    // than skipped.
                    currentPage = page;
                    pagination = response.body().getPagination();
                    submissions.addAll(response.body().getPraptraList());
                    adapter.setTotalCount(pagination.getTotal_count());
                    // The end is reached once loaded rows match the total: 25 of 25 sets it, 20 of
                    // 25 does not.
                    adapter.setEndReached(submissions.size() >= pagination.getTotal_count());
                    adapter.notifyDataSetChanged();
                    if (submissions.isEmpty()) {
                        showMessage(R.drawable.ic_empty_state, R.string.nothing_to_show);
                    }
                } else if (response.code() == 401) {
                    handleUnauthorized();
                } else {
                    // Other errors only show a toast; if this was page 1, pagination stays null,
                    // so the next onResume tries again.
                    Toast.makeText(ListSubmissionsActivity.this, R.string.api_request_failed, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<PrapatraCollection> call, Throwable t) {
                // Clearing loading lets the Refresh action or a later scroll request the page
                // again.
                loading = false;
                Snackbar.make((CoordinatorLayout) findViewById(R.id.formbuilderlib_list_submissions_coordinator_layout),
                        getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                        .setAction(getString(R.string.refresh), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Retries the same page that failed, not the next one.
                                loadSubmissions(page);
                            }
                        }).show();
            }
        });
    }

    private void showMessage(int icon, int message) {
        // Swaps the list for the error layout and fills in the given icon and text.
        findViewById(R.id.recyclerListSubmissions).setVisibility(View.GONE);
        ((LinearLayout) findViewById(R.id.llErrorLayout)).setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.icResponseStatus)).setImageResource(icon);
        ((ApplicationTextView) findViewById(R.id.txtResponseMessage)).setText(message);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
