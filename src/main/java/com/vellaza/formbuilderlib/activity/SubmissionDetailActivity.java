/*
 * Shows one submitted form's answers and its comment thread, and lets the user post a new comment.
 * Each resume and each swipe-to-refresh calls fetchSubmissionDetails. Its Retrofit callback does
 * not touch the lists itself; it posts a SubmissionDetailEvent, and onSubmissionDetailEvent then
 * rebuilds prapatraList, the comments list and both adapters on the main thread. Location answers
 * are queued as ReverseGeocodeJob work, each tagged with the index its field has in prapatraList,
 * and onGetAddressEvent writes an address back at such an index. Both subscribers receive events
 * only while the activity is registered with EventBus, between onStart and onStop.
 */
package com.vellaza.formbuilderlib.activity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.birbit.android.jobqueue.JobManager;
import com.vellaza.baselib.BaseActivity;
import com.vellaza.baselib.BaseApi;
import com.vellaza.baselib.BaseApplication;
import com.vellaza.baselib.RetrofitClient;
import com.vellaza.baselib.adapter.CommentsAdapter;
import com.vellaza.baselib.event.AddressEvent;
import com.vellaza.baselib.job.ReverseGeocodeJob;
import com.vellaza.baselib.ui.ProgressDialogFragment;
import com.vellaza.baselib.util.AppHelper;
import com.vellaza.baselib.util.AppLog;
import com.vellaza.baselib.util.DrawableFactory;
import com.vellaza.baselib.util.Preferences;
import com.vellaza.baselib.model.Comment;
import com.vellaza.baselib.model.CommentResponse;
import com.vellaza.baselib.model.Comments;
import com.vellaza.baselib.model.PostComment;
import com.vellaza.baselib.model.Prapatra;
import com.vellaza.baselib.model.form_model.FormSubmissionDetailsModel;
import com.vellaza.formbuilderlib.R;
import com.vellaza.formbuilderlib.adapter.SubmissionAdapter;
import com.vellaza.formbuilderlib.decoration.SubmissionDetailEvent;
import com.vellaza.language.widget.ApplicationButton;
import com.vellaza.language.widget.ApplicationTextInputEditText;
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
 * Implements View.OnClickListener so that one onClick handles both the comment button and the
 * floating comment icon; the activity registers itself as the listener for each.
 */
public class SubmissionDetailActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = AppLog.tagOf(ListSubmissionsActivity.class);
    private RecyclerView submissionRecycler, commentsRecycler;
    /**
     * Answers shown by submissionRecycler, with "comment" fields left out. A new list replaces it
     * on each 200 response, and the swipe handler clears it in place. Its indexes are the
     * positions carried by address events.
     */
    private ArrayList<Prapatra> prapatraList;
    private SubmissionAdapter adapter;
    private LinearLayoutManager layoutManager;
    private ApplicationTextView responseMessage,referenceIdText,questionText;
    private ApplicationTextView commentsLabel;
    private LinearLayout errorLayout;
    private ApplicationButton allFormsButton,commentButton;
    private ImageView statusIcon,floatingCommentIcon;
    private RelativeLayout recyclerContainer,floatingCommentsCountLayout;
    /**
     * Form id and submission id sent with every detail request. prapatraDataId is also the
     * resource id that a posted comment is attached to.
     */
    private int prapatraId,prapatraDataId;
    private Context context;
    private BaseApi apiService=RetrofitClient.createApiService();
    private String referenceNumber;
    /**
     * Comments of this submission. It stays null until a detail load returns 200, is replaced by
     * the server's list after a comment is posted, and its size drives the count badge.
     */
    private List<Comments> comments;
    private CommentsAdapter commentAdapter;
    private ApplicationTextInputEditText commentInput;
    private ApplicationTextView commentsCountText;
    private CoordinatorLayout coordinatorLayout;
    private NestedScrollView scrollView;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Job manager taken from the application instance; location answers are queued on it as
     * reverse-geocode jobs.
     */
    JobManager locationPresenter;

    @Override
    protected int getLayoutResId() {
        return R.layout
                .activity_submission_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=this;
        // ids arrive as strings when the screen is opened from a push notification
        if(getIntent().hasExtra("gcm_prapatra_data_id")) {
            // Both extras must hold decimal integer strings, because Integer.parseInt throws on
            // null or non-numeric text.
            prapatraId=Integer.parseInt(getIntent().getStringExtra("gcm_prapatra_id"));
            prapatraDataId = Integer.parseInt(getIntent().getStringExtra
                    ("gcm_prapatra_data_id"));
        }
        else{
            // When the extras are absent, the ids default to 0 for the form and 1 for the
            // submission.
            prapatraId=getIntent().getIntExtra("prapatra_id",0);
            prapatraDataId = getIntent().getIntExtra("id", 1);
        }
        session = new Preferences(context);
        session.setString("prapatra_id",""+prapatraId);
        // The toolbar title is the submitted_at extra exactly as passed, with no formatting.
        String title = getIntent().getStringExtra("submitted_at");

        drawer.getActionBarDrawerToggle().setDrawerIndicatorEnabled(false);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        updateDrawerItem(9L);
        referenceIdText=(ApplicationTextView)findViewById(R.id.txtReferenceID);
        questionText=(ApplicationTextView)findViewById(R.id.formbuilderlib_submission_detail_question_text);
        commentsRecycler=(RecyclerView)findViewById(R.id.recyclerCommentList);
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        commentsRecycler.setHasFixedSize(true);
        commentsRecycler.setLayoutManager(mLayoutManager);
        commentsRecycler.setItemAnimator(new DefaultItemAnimator());
        // Nested scrolling and focus are turned off for the comment list; the same is done for
        // submissionRecycler when its adapter is set.
        commentsRecycler.setNestedScrollingEnabled(false);
        commentsRecycler.setFocusable(false);
        commentInput=(ApplicationTextInputEditText)findViewById(R.id.edtEnterComments);
        commentInput.setSelected(false);
        commentsLabel=(ApplicationTextView)findViewById(R.id.txtComments);
        commentsLabel.setPaintFlags(commentsLabel.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        commentButton = (ApplicationButton)findViewById(R.id.btnComment);
        StateListDrawable commentDrawable = DrawableFactory.createRoundedStateDrawable(getResources().getColor(R.color.primary_color_one));
        commentButton.setBackground(commentDrawable);
        commentButton.setOnClickListener(this);
        errorLayout = (LinearLayout) findViewById(R.id.llErrorLayout);
        responseMessage = (ApplicationTextView) findViewById(R.id.txtResponseMessage);
        statusIcon = (ImageView) findViewById(R.id.icResponseStatus);
        allFormsButton = (ApplicationButton) findViewById(R.id.btnAllForms);
        StateListDrawable drawable = DrawableFactory.createRoundedStateDrawable(getResources().getColor(R.color.primary_color_one));
        allFormsButton.setBackground(drawable);
        recyclerContainer = (RelativeLayout) findViewById(R.id.llRecyclerContainer);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.formbuilderlib_list_submissions_coordinator_layout);
        locationPresenter=BaseApplication.getInstance().getJobManager();
        submissionRecycler = (RecyclerView) findViewById(R.id.recycler_Submission_Details);
        commentsCountText=(ApplicationTextView)findViewById(R.id.tvCommentsCount);
        floatingCommentIcon=(ImageView)findViewById(R.id.ivCommentFloating);
        floatingCommentsCountLayout=(RelativeLayout)findViewById(R.id
                .rlFloatingCommentsCount);
        floatingCommentIcon.setOnClickListener(this);
        scrollView=(NestedScrollView)findViewById(R.id.nestedScrollView);
        swipeRefresh=(SwipeRefreshLayout)findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setColorSchemeColors(context.getResources().getColor(R.color.primary_color_one));
        // setting swipe refresh listener
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list is emptied in place first. Because onGetAddressEvent checks positions
                // against its size, address results still pending from the last load are dropped
                // until the new response replaces the list.
                if (prapatraList!=null){
                    prapatraList.clear();
                }
                // Both callbacks call setRefreshing(false), so the spinner stops whether the
                // request succeeds or fails.
                fetchSubmissionDetails();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetAddressEvent(AddressEvent event){
        int position=event.getPosition();
        // The position is the field's index in prapatraList. Events whose position is not in the
        // current list are ignored.
        if (prapatraList==null || position<0 || position>=prapatraList.size()) {
            return;
        }
        Prapatra prapatra=prapatraList.get(position);
        // Overwrites the field's answer, the raw "latitude,longitude" text, with the resolved
        // address, so the adapter shows the address instead of the coordinates.
        prapatra.setAnswer(event.getAddress());
        prapatraList.set(position,prapatra);
        adapter.notifyDataSetChanged();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissing here keeps a dialog from an in-flight request from outliving the visible
        // screen; the callbacks dismiss it again when the response arrives.
        ProgressDialogFragment.dismissProgress();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tracks the view with the submission id and form id as strings, then reloads on every
        // resume, so returning to the screen always refreshes answers and comments.
        AppHelper.trackEvent(this,"FormSubmissionDetail",String.valueOf(prapatraDataId),String.valueOf(prapatraId));
        fetchSubmissionDetails();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration in onStart happens before the fetch in onResume, so this subscriber is in
        // place for the result event that the callback posts.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        // After unregistering, posted SubmissionDetailEvent and AddressEvent objects are not
        // delivered here. A response that arrives while the activity is stopped leaves the screen
        // unchanged until the next resume fetches again.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }





    /**
     * Requests the submission together with its comments and hands the outcome to
     * onSubmissionDetailEvent through EventBus. The auth value has the form Token token=<auth
     * key>,mobile_number=<mobile number>.
     */
    private void fetchSubmissionDetails() {
        ProgressDialogFragment.show(context);
        String auth="Token token="+session.getAuthKey()+",mobile_number="+session.getMobileNumber();
        Call<FormSubmissionDetailsModel> call = apiService.getFormSubmissionDetails(auth,locale,prapatraId,prapatraDataId,"comments");
        call.enqueue(new Callback<FormSubmissionDetailsModel>() {
            @Override
            public void onResponse(Call<FormSubmissionDetailsModel> call, Response<FormSubmissionDetailsModel> response) {
                ProgressDialogFragment.dismissProgress();
                FormSubmissionDetailsModel form =null;
                if(response.isSuccessful()) {
                    form = response.body();
                    // Only a successful response updates the reference number. It is upper-cased
                    // and prefixed with a colon and two spaces, so abc12 shows as ":  ABC12".
                    referenceNumber=form.getReference_number();
                    referenceIdText.setText(":  "+referenceNumber.toUpperCase());
                    referenceIdText.requestFocus();
                }
                swipeRefresh.setRefreshing(false);
                // An unsuccessful response posts a null model with its HTTP code, so the handler
                // branches on the code alone. A 200 must carry a body, because the handler reads
                // the model without a null check.
                EventBus.getDefault().post(new SubmissionDetailEvent(form,response.code()));
            }

            @Override
            public void onFailure(Call<FormSubmissionDetailsModel> call, Throwable t) {
                ProgressDialogFragment.dismissProgress();
                swipeRefresh.setRefreshing(false);
                // Code 0 marks a transport failure with no HTTP response, which the handler shows
                // as the no-internet snackbar.
                EventBus.getDefault().post(new SubmissionDetailEvent(null,0));
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubmissionDetailEvent(final SubmissionDetailEvent event) {
        if (event.getResponseCode() == 200) {
            FormSubmissionDetailsModel response=event.getModel();
            List<Prapatra> prapatras = response.getSubmissionData();
            comments = response.getCommentList();
            updateCommentsCount();
            prapatraList = new ArrayList<>();

            // Example: fields text, comment, location give prapatraList [text, location]. The
            // location job is queued with position 1, because prapatraList.size() is read before
            // the location field is added.
            for(int i=0;i<prapatras.size();i++){
                Prapatra p=prapatras.get(i);
                if(p.getField_type().equals("location")){
                    if(p.getAnswer()!=null && !p.getAnswer().isEmpty()) {
                        // answer holds "latitude,longitude"; resolve it to an address in the background
                        String[] locationCoordinates = p.getAnswer().split(",");
                        // The position is the index this field gets in prapatraList, which leaves
                        // out "comment" fields. The answer must split into at least two numeric
                        // parts, or parseDouble or the array access throws on the main thread.
                        locationPresenter.addJobInBackground(new ReverseGeocodeJob(Double.parseDouble(locationCoordinates[0]), Double.parseDouble(locationCoordinates[1]),p.getId(),prapatraList.size()));
                    }
                }
                // Fields of type comment are kept out of the answer list; the comment thread comes
                // from getCommentList instead.
                if (!p.getField_type().equals("comment")) {
                    prapatraList.add(p);
                }
            }


            // The recycler gets a new layout manager and adapter on every 200 response, so a
            // refresh replaces the whole list instead of updating the old adapter.
            submissionRecycler.setItemAnimator(new DefaultItemAnimator());
            submissionRecycler.setHasFixedSize(true);
            layoutManager = new LinearLayoutManager(this);
            submissionRecycler.setLayoutManager(layoutManager);
            adapter = new SubmissionAdapter(this, prapatraList,getSupportFragmentManager());
            submissionRecycler.setItemAnimator(new DefaultItemAnimator());
            submissionRecycler.setNestedScrollingEnabled(false);
            submissionRecycler.setFocusable(false);

            submissionRecycler.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            // A new comments adapter is built on each load as well. updateCommentsCount above has
            // already hidden the badge if comments is null or empty.
            commentAdapter = new CommentsAdapter(this, comments);
            commentsRecycler.setAdapter(commentAdapter);
            commentAdapter.notifyDataSetChanged();
            // An empty answer list swaps the recycler for the empty state and relabels
            // allFormsButton as back.
            if(prapatraList.size()<=0){
                recyclerContainer.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                statusIcon.setImageResource(R.drawable.ic_empty_state);
                responseMessage.setText(getResources().getString(R.string.nothing_to_show));
                allFormsButton.setText(getResources().getString(R.string.back));
            }

        } else if (event.getResponseCode() == 401) {
            handleUnauthorized();
        } else if (event.getResponseCode() == 0) {
            AppLog.logInfo(TAG, "Network Failure");
            // The snackbar stays until the user acts on it. Its action recreates the activity,
            // which runs onCreate and the fetch in onResume again.
            Snackbar snackbar =Snackbar.make(coordinatorLayout, getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE) .setAction(getString(R.string.refresh), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SubmissionDetailActivity.this.recreate();
                        }
                    });
            snackbar.setActionTextColor(ContextCompat.getColor(context, R.color.snackbar_icon));
            View sbView = snackbar.getView();
            // The snackbar's text view is found by the support design library's id so that it can
            // be recolored.
            TextView textView = ((TextView) sbView.findViewById(android.support.design.R.id.snackbar_text));
            textView.setTextColor(ContextCompat.getColor(context, R.color.snackbar_text));
            snackbar.show();
        } else {
            Toast.makeText(this, getResources().getString(R.string.api_request_failed), Toast.LENGTH_SHORT).show();
        }
        // The listener is attached after every event, whatever the code, so allFormsButton goes
        // back only once a load has finished.
        allFormsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                SubmissionDetailActivity.this.onBackPressed();
            }
        });
    }

    /**
     * Sends the input text as a comment on this submission, identified by prapatraDataId and the
     * resource type prapatra_data. onClick checks that the text is not empty before calling this.
     */
    public void postComment(){

        session=new Preferences(context);
        PostComment postComment=new PostComment();
        Comment c=new Comment();
        c.setResource_id(prapatraDataId);
        c.setResource_type("prapatra_data");
        c.setText(commentInput.getText().toString());
        postComment.setComment(c);
        String auth = "Token token=" + session.getAuthKey()+",mobile_number="+session.getMobileNumber();
        ProgressDialogFragment.show(this);
        Call<CommentResponse> call = apiService.postComment(auth,postComment);
        call.enqueue(new Callback<CommentResponse>() {
            @Override
            public void onResponse(Call<CommentResponse> call, Response<CommentResponse> response) {
                ProgressDialogFragment.dismissProgress();

                if(response.isSuccessful()){
                    // The input is cleared only on success; after a failure or an error code, the
                    // typed text stays for another try.
                    commentInput.setText("");
                    CommentResponse commentResponse=response.body();
                    // The server's comment list replaces the local one rather than being appended
                    // to it. An empty or missing list leaves the current comments as they are.
                    if(commentResponse.getCommentsList()!=null && commentResponse.getCommentsList().size()>0) {
                        // comments is null until a detail load succeeds. Clearing it
                        // first also clears the list held by the old adapter before the new one is
                        // attached.
                        if (comments!=null) {
                            comments.clear();
                        }
                        comments=commentResponse.getCommentsList();
                        commentAdapter = new CommentsAdapter(SubmissionDetailActivity.this, comments);
                        commentsRecycler.setAdapter(commentAdapter);
                        commentAdapter.notifyDataSetChanged();
                        updateCommentsCount();
                    }

                }


            }

            @Override
            public void onFailure(Call<CommentResponse> call, Throwable t) {
                // A failure only closes the dialog; the user sees no message and keeps the typed
                // text.
                ProgressDialogFragment.dismissProgress();

            }
        });
    }

    /**
     * Shows the count badge, capped at 99+. For example, 5 comments show "5", 99 show "99", and
     * 100 or more show "99+"; a null or empty list hides the badge.
     */
    private void updateCommentsCount(){
        if (comments!=null && comments.size()>0) {
            commentsCountText.setVisibility(View.VISIBLE);
            commentsCountText.setText(comments.size() < 100 ? ""+comments.size() : "99+");
        } else {
            commentsCountText.setVisibility(View.GONE);
        }

    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnComment) {
            // Text with no characters gets a toast and no request. Whitespace-only text is not
            // empty to TextUtils.isEmpty, so it is posted.
            if(!TextUtils.isEmpty(commentInput.getText().toString())){
                postComment();
            }
            else{
                AppHelper.showToast(context.getResources().getString(R.string.no_comment_added));
            }
        } else if (id == R.id.ivCommentFloating) {
            // Scrolls the outer NestedScrollView to its bottom edge.
            scrollView.fullScroll(View.FOCUS_DOWN);
        }
    }


    /**
     * Checks five permissions: fine location, coarse location, external storage write, external
     * storage read and camera. Every one not yet granted is requested in a single call with
     * request code 1, and the method returns false. True means all five were already granted. The
     * user's answer arrives later through the activity's permission-result callback, not as this
     * return value.
     */
    public boolean checkPermissions() {
        int permissionLocationFine, permissionLocationCoarse, permissionWriteStorage, permissionReadStorage,permissionCamera;
        permissionLocationFine = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);
        permissionLocationCoarse = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        permissionWriteStorage = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissionReadStorage = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        permissionCamera = ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA);

        List<String> listPermissionsNeeded = new ArrayList<>();
        if (permissionLocationFine != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (permissionLocationCoarse != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }

        if (permissionWriteStorage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (permissionReadStorage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (permissionCamera != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded
                            .toArray(new String[listPermissionsNeeded.size()]),
                    1);

            return false;
        }



        return true;
    }


}
