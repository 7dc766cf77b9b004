/*
 * Shows one report fetched from the server: onCreate reads the report id and reference number from
 * the launching intent, sets up the toolbar and looks up the views, and onResume requests the
 * report with its comments. The response callback fills in the image, comment list and text
 * fields; a 401 goes to the inherited unauthorized handling, other error codes show a toast, and a
 * network failure shows a snackbar whose action recreates the screen. The image URL list is shared
 * between the response handler and the image click listener that opens a slideshow.
 */
package com.vellaza.reportlib.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.vellaza.baselib.BaseActivity;
import com.vellaza.baselib.BaseApi;
import com.vellaza.baselib.RetrofitClient;
import com.vellaza.baselib.ui.ProgressDialogFragment;
import com.vellaza.baselib.ui.SlideshowFragment;
import com.vellaza.baselib.util.AppHelper;
import com.vellaza.baselib.util.AppLog;
import com.vellaza.baselib.util.Preferences;
import com.vellaza.baselib.model.Comments;
import com.vellaza.baselib.model.MyReport;
import com.vellaza.language.widget.ApplicationTextView;
import com.vellaza.reportlib.R;
import com.vellaza.reportlib.adapter.CommentsAdapter;
import com.vellaza.reportlib.model.DividerDecoration;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReportDetailActivity extends BaseActivity {

    private Context context;
    private ApplicationTextView topicTextView;
    private ApplicationTextView categoryTextView;
    private ApplicationTextView statusTextView;
    private ApplicationTextView dateTimeTextView;
    private ApplicationTextView descriptionTextView;
    private ApplicationTextView offlineTextView;
    private ImageView reportImageView;
    String imageUrl;
    private final static String LOG_TAG = AppLog.tagOf(ReportDetailActivity.class);
    private RecyclerView commentsRecyclerView;
    private CoordinatorLayout coordinatorLayout;
    private LinearLayout imageRecyclerContainer;
    private LinearLayout commentRecyclerContainer;
    /**
     * Built once when the activity is created and reused for every request made in onResume.
     */
    private BaseApi apiService = RetrofitClient.createApiService();
    /**
     * Formats the creation time as a 12-hour clock with AM/PM marker, then day, short month name
     * and four-digit year, with two spaces after the first comma.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm a,  dd MMM, yyyy");
    private int reportId;
    LinearLayoutManager layoutManager;
    CommentsAdapter commentsAdapter;
    List<Comments> comments = new ArrayList<>();
    /**
     * Read by the image click listener at click time, so it always reflects the most recent load.
     */
    ArrayList<String> imageUrls = new ArrayList<>();
    private FragmentManager fragmentManager;


    /**
     * context must already be set, because the fragment manager is taken from it; called with
     * context unset, the cast yields null and the method call throws.
     */
    private void initViews() {
        // The layout manager is only created here; it is attached to the comments list when a load
        // returns comments.
        fragmentManager = ((AppCompatActivity) context).getSupportFragmentManager();
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.reportlib_report_detail_coordinator_layout);
        offlineTextView = (ApplicationTextView) findViewById(R.id.txtOffline);
        topicTextView = (ApplicationTextView) findViewById(R.id.txtTopic);
        categoryTextView = (ApplicationTextView) findViewById(R.id.txtCategory);
        dateTimeTextView = (ApplicationTextView) findViewById(R.id.txtDateTime);
        statusTextView = (ApplicationTextView) findViewById(R.id.txtStatus);
        descriptionTextView = (ApplicationTextView) findViewById(R.id.txtDescription);
        imageRecyclerContainer = (LinearLayout) findViewById(R.id.llImageRecyclerContainer);
        commentRecyclerContainer = (LinearLayout) findViewById(R.id.llCommentRecyclerContainer);
        reportImageView = (ImageView) findViewById(R.id.imgReportImage);
        commentsRecyclerView = (RecyclerView) findViewById(R.id.recyclerComments);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_report_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A string extra "report_id" takes priority and is parsed, so "42" gives 42 and a
        // non-numeric value throws NumberFormatException; otherwise the int extra "id" is used,
        // falling back to 1 when absent.
        reportId = intent.hasExtra("report_id") ? Integer.parseInt(intent.getStringExtra("report_id")) : getIntent().getIntExtra("id", 1);
        String reportNo = getIntent().getStringExtra("ref_num");
        // Show the back arrow instead of the drawer icon
        drawer.getActionBarDrawerToggle().setDrawerIndicatorEnabled(false);
        // ref_num may be missing, leaving the title empty until the loaded report supplies its
        // reference number.
        toolbar.setTitle(reportNo);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Assigned before initViews and before onResume, both of which depend on it.
        context = this;
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppHelper.trackEvent(this, "ReportDetail", String.valueOf(reportId), null);
        updateDrawerItem(7L);
        // Both callbacks dismiss this dialog, so it closes on success, error code and network
        // failure alike.
        ProgressDialogFragment.show(context);
        session = new Preferences(context);
        // Produces "Token token=<auth key>,mobile_number=<number>" from the stored session values.
        String authString = "Token token=" + session.getAuthKey() + "," + "mobile_number=" + session.getMobileNumber();
        // Runs on every resume, so returning to this screen refetches the report.
        apiService.getAppReport(authString, reportId, "comments").enqueue(new Callback<MyReport>() {
            @Override
            public void onResponse(Call<MyReport> call, Response<MyReport> response) {
                ProgressDialogFragment.dismissProgress();
                // Retrofit's Android callbacks run on the main thread by default, which lets this
                // handler touch views directly.
                if (response.isSuccessful()) {

                    MyReport myReport = response.body();
                    imageUrl = myReport.getReport().getImage();

                    // With no image the container is hidden and the earlier click listener is left
                    // as it was.
                    if (imageUrl != null) {

                        // The list is refilled on each load, so the slideshow gets the URL once.
                        imageUrls.clear();
                        imageUrls.add(imageUrl);
                        imageRecyclerContainer.setVisibility(View.VISIBLE);
                        Picasso.with(context).load(imageUrl).fit().centerCrop().into(reportImageView);
                        reportImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                Bundle bundle = new Bundle();
                                // The list holds a single URL, so position 0 opens the slideshow
                                // on that image.
                                bundle.putSerializable("imageUrlList", imageUrls);
                                bundle.putInt("position", 0);
                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                SlideshowFragment newFragment = SlideshowFragment.newInstance(context);
                                newFragment.setArguments(bundle);
                                newFragment.show(fragmentTransaction, "slideshow");
                            }
                        });

                    } else {

                        imageRecyclerContainer.setVisibility(View.GONE);
                    }

                    // The field is replaced with the server's list on each load rather than
                    // appended to.
                    comments = myReport.getReport().getComments();
                    if (comments.size() > 0) {

                        commentRecyclerContainer.setVisibility(View.VISIBLE);
                        commentsRecyclerView.setLayoutManager(layoutManager);
                        // The divider is added on the first load only, so reloads do not stack them.
                        if (commentsRecyclerView.getItemDecorationCount() == 0) {
                            commentsRecyclerView.addItemDecoration(new DividerDecoration(context));
                        }
                        commentsRecyclerView.setItemAnimator(new DefaultItemAnimator());
                        // A fresh adapter is built around the new list on each load, replacing any
                        // previous one.
                        commentsAdapter = new CommentsAdapter(context, comments);
                        commentsRecyclerView.setAdapter(commentsAdapter);
                        commentsAdapter.notifyDataSetChanged();
                    } else {

                        commentRecyclerContainer.setVisibility(View.GONE);
                    }
                    // The push opens this screen with report_id only, so the title comes from the report.
                    toolbar.setTitle(myReport.getReport().getReferenceNumber());
                    topicTextView.setText(myReport.getReport().getAddress());
                    categoryTextView.setText(myReport.getReport().getCategory().getName());
                    // Uses the shared formatter defined with the fields.
                    dateTimeTextView.setText(dateFormat.format(myReport.getReport().getCreatedAt()));
                    descriptionTextView.setText(myReport.getReport().getDescription());
                    statusTextView.setText(myReport.getReport().getStatus());

                } else if (response.code() == 401) {
                    AppLog.logInfo(LOG_TAG, getResources().getString(R.string.unauthorized_access) + Integer.toString(response.code()));
                    handleUnauthorized();
                } else {
                    // The screen keeps whatever it showed before this request, so an error on a
                    // later resume leaves earlier data visible.
                    Toast.makeText(ReportDetailActivity.this, getResources().getString(R.string.api_request_failed),
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<MyReport> call, Throwable t) {
                // Reached when no HTTP response was obtained, for example with no connection,
                // rather than for error status codes.
                ProgressDialogFragment.dismissProgress();
                AppLog.logInfo(LOG_TAG, "Network Failure");
                // LENGTH_INDEFINITE keeps the message on screen until the user acts on it or it is
                // replaced.
                Snackbar mySnackbar = Snackbar.make(coordinatorLayout,
                        getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE).
                        setAction(getString(R.string.refresh), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Recreating the activity runs onCreate and onResume again, which
                                // issues a new request.
                                recreate();
                            }
                        });
                mySnackbar.setActionTextColor(ContextCompat.getColor(context, R.color.snackbar_icon));
                // The message text view is looked up by the design library's id so that its colour
                // can be changed.
                TextView textView = (TextView) mySnackbar.getView().findViewById(android.support.design.R.id.snackbar_text);
                textView.setTextColor(ContextCompat.getColor(context, R.color.snackbar_text));
                mySnackbar.show();
            }
        });

    }


}
