/*
 * Shows the signed-in user's profile as two lists: detail rows (name, mobile, custom fields) and
 * preference categories. Each onResume builds new lists and adapters, then fetchProfile sends an
 * authorized request through Retrofit. The callback does not touch views; it posts a
 * ProfileFetchedEvent on EventBus. FetchProfileEvent receives it on the main thread while the
 * fragment is registered between onStart and onStop, then fills both lists or handles 401 and
 * other failures. The edit icon and the 401 path both cast the host activity to ProfileActivity,
 * so this fragment only works inside it.
 */
package com.vellaza.profilelib.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.vellaza.baselib.BaseApi;
import com.vellaza.baselib.DividerItemDecoration;
import com.vellaza.baselib.RetrofitClient;
import com.vellaza.baselib.model.Appuser;
import com.vellaza.baselib.model.AppuserInfo;
import com.vellaza.baselib.model.ProfileDetail;
import com.vellaza.baselib.model.SimpleObject;
import com.vellaza.baselib.ui.ProgressDialogFragment;
import com.vellaza.baselib.util.AppHelper;
import com.vellaza.baselib.util.Preferences;
import com.vellaza.profilelib.R;
import com.vellaza.profilelib.activity.ProfileActivity;
import com.vellaza.profilelib.adapter.ProfileCategoryAdapter;
import com.vellaza.profilelib.adapter.ProfileItemAdapter;
import com.vellaza.profilelib.event.ProfileFetchedEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileFragment extends Fragment {
    /**
     * Set from getActivity() in onCreateView; addUserDetails checks it for null before building
     * rows.
     */
    Context context;
    /**
     * Read from the "CURRENT_LOCALE" argument and sent with the profile request; stays null when
     * the fragment has no arguments.
     */
    String locale;

    Preferences session;
    private RecyclerView recyclerView;
    private RecyclerView categoryRecyclerView;
    private RelativeLayout editLayout;
    private LinearLayout parentLayout;
    private AppuserInfo appUser;
    private ImageView editImage;
    /**
     * Backs detailAdapter and is replaced on every onResume; holds name and mobile first, then
     * custom fields.
     */
    private ArrayList<ProfileDetail> details;
    /**
     * Backs categoryAdapter; holds the preference rows chosen in FetchProfileEvent.
     */
    private ArrayList<ProfileDetail> preferenceDetails;
    ProfileItemAdapter detailAdapter;
    ProfileCategoryAdapter categoryAdapter;
    LinearLayoutManager layoutManager;
    LinearLayoutManager categoryLayoutManager;

    private BaseApi apiService =
            RetrofitClient.createApiService();

    /**
     * Copied from the last successful event's user and passed to categoryAdapter.setHighlighted.
     */
    boolean isPrivate = false;



    /**
     * Needs context already assigned, because Preferences, the layout managers and the dividers
     * are all built from it.
     */
    private void initViews(View view) {
        session = new Preferences(context);

        parentLayout = view.findViewById(R.id.llParentLinearLayout);
        editLayout = view.findViewById(R.id.edtRelativeLayout);
        editImage = view.findViewById(R.id.imgEditProfile);

        recyclerView = view.findViewById(R.id.recycler_profile);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(context));

        categoryRecyclerView = view.findViewById(R.id.recycler_category_profile);
        categoryLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        categoryRecyclerView.setLayoutManager(categoryLayoutManager);
        categoryRecyclerView.addItemDecoration(new DividerItemDecoration(context));

        editImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Throws ClassCastException if the fragment is hosted by any activity other than
                // ProfileActivity.
                ProfileActivity profileActivity = (ProfileActivity) context;
                profileActivity.showEditProfile(context, true);
            }
        });
    }




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Assigned before initViews, which depends on it.
        context = getActivity();

        Bundle args = getArguments();
        if (args != null) {
            locale = args.getString("CURRENT_LOCALE");
        }

        View rootView = inflater.inflate(R.layout.fragment_profile, container, false);
        initViews(rootView);

        return rootView;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes an AppCompatActivity that has a support action bar; a null action bar would
        // throw here.
        setHasOptionsMenu(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }



    /**
     * Appends exactly two rows, name then mobile, to details, which FetchProfileEvent has just
     * cleared. Each boolean is passed unchanged to that row's setNonEditable. Before onCreateView
     * has run, context is null and nothing is added.
     */
    public void addUserDetails(String name, boolean isNameEditable, String mobile, boolean isMobileEditable) {
        if(context != null) {
            ProfileDetail profileDetail = new ProfileDetail(context);
            profileDetail.setItemTitle(getResources().getString(R.string.profile_name));
            profileDetail.setItemValue(name);
            profileDetail.setNonEditable(isNameEditable);
            details.add(profileDetail);

            ProfileDetail profileDetail1 = new ProfileDetail(context);
            profileDetail1.setItemTitle(getResources().getString(R.string.profile_mobile));
            profileDetail1.setItemValue(mobile);
            profileDetail1.setNonEditable(isMobileEditable);
            details.add(profileDetail1);
        }
    }

    /**
     * Runs on the main thread because it changes views. Status 200 and 201 rebuild the lists, 401
     * goes to the activity's handleUnauthorized, and every other code shows a toast, including the
     * 0 posted by onFailure.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void FetchProfileEvent(final ProfileFetchedEvent event) {
        if (event.getStatusCode() == 200 || event.getStatusCode() == 201) {
            // Cleared first so that repeated fetches do not duplicate rows.
            details.clear();
            AppuserInfo user = event.getAppuserInfo();

            // Private users get no edit icon.
            if (user.getIsPrivate()) {
                editImage.setVisibility(View.GONE);
            } else {
                editImage.setVisibility(View.VISIBLE);
            }

            isPrivate = user.getIsPrivate();
            addUserDetails(user.getName(), user.getIs_name_editable().booleanValue(),
                    user.getMobileNumber(), user.getIs_mobile_number_editable().booleanValue());

            // preference details

            List<SimpleObject> preferenceList = user.getPreferences();
            // This visibility is provisional; it is set again after the preference list is
            // filtered below.
            if (preferenceList.size() > 0) {
                parentLayout.setVisibility(View.VISIBLE);
                editLayout.setVisibility(View.VISIBLE);
            } else {
                parentLayout.setVisibility(View.GONE);
                editLayout.setVisibility(View.GONE);
            }
            preferenceDetails.clear();
            for (SimpleObject simpleObject : preferenceList) {
                    ProfileDetail details = new ProfileDetail(context);
                    details.setItemTitle(simpleObject.getName());
                    details.setChecked(simpleObject.isFlag());
                    details.setNonEditable(simpleObject.getIsEditable());
                    // Only selected preferences get the selected icon; unselected rows keep the
                    // default.
                    if (simpleObject.isFlag()) {
                        details.setItemIcon(R.drawable.ic_category_selected);
                    }
                    // With three preferences and one of them flagged, a public user sees three
                    // rows and a private user sees one.
                    if (!user.getIsPrivate()) {
                        // Always add to preference details
                        preferenceDetails.add(details);
                    } else {
                        // Add only selected items
                        if (simpleObject.isFlag()) {
                            preferenceDetails.add(details);
                        }
                    }
            }

            // Custom fields follow the name and mobile rows, in the order the server sends them.
            for (SimpleObject simpleObject : user.getCustomFields()) {
                ProfileDetail profileDetail = new ProfileDetail(context);
                profileDetail.setItemTitle(simpleObject.getName());
                profileDetail.setItemValue(simpleObject.getValue());
                profileDetail.setNonEditable(simpleObject.getIsEditable());
                if(simpleObject.getValue() == null){
                    simpleObject.setValue("");
                }
                details.add(profileDetail);
            }
            // Notified only after the list is fully rebuilt, so one refresh covers all rows.
            detailAdapter.notifyDataSetChanged();

            categoryAdapter.setHighlighted(isPrivate);
            categoryAdapter.notifyDataSetChanged();
            // Decides the final visibility from the filtered list. A private user whose
            // preferences are all unflagged passes the check above, but this branch hides the
            // section.
            if(preferenceDetails != null && preferenceDetails.size()>0){
                parentLayout.setVisibility(View.VISIBLE);
                editLayout.setVisibility(View.VISIBLE);
            }else {
                parentLayout.setVisibility(View.GONE);
                editLayout.setVisibility(View.GONE);
            }

        } else if (event.getStatusCode() == 401) {
            ((ProfileActivity) getActivity()).handleUnauthorized();
        } else {
            // Also reached on a network failure, which onFailure reports as status 0.
            Toast.makeText(context, getResources()
                    .getString(R.string.api_request_failed), Toast.LENGTH_SHORT).show();
        }



    }


    /**
     * Shows a progress dialog that both callbacks dismiss. Retrofit on Android delivers these
     * callbacks on the main thread.
     */
    public void fetchProfile() {
        ProgressDialogFragment.show(getActivity());

        // The header has the form "Token
        // token=<key>,mobile_number=<number>,cache-control=no-cache", built from the stored
        // session values.
        String authorizationToken =
                "Token token=" + session.getAuthKey() + ",mobile_number=" +
                        session.getMobileNumber() + ",cache-control=no-cache";

        Call<Appuser> appuserCall = apiService.getCurrentAppUser(authorizationToken, locale);
        appuserCall.enqueue(new Callback<Appuser>() {
            @Override
            public void onResponse(Call<Appuser> call, Response<Appuser> response) {
                ProgressDialogFragment.dismissProgress();
                if (response.isSuccessful()) {
                    Appuser appuser = response.body();
                    appUser = appuser.getAppuser();

                    // A null name becomes "" so that the name row shows empty text.
                    if (appUser.getName() == null) {
                        appUser.setName("");
                    }
                    EventBus.getDefault().post(
                            new ProfileFetchedEvent(appUser, response.code()));
                } else {
                    // Error responses are handled by the event subscriber (e.g. 401)
                    EventBus.getDefault().post(
                            new ProfileFetchedEvent(null, response.code()));
                }
            }

            @Override
            public void onFailure(Call<Appuser> call, Throwable error) {
                ProgressDialogFragment.dismissProgress();
                // Status 0 stands for a transport failure and reaches the toast branch of
                // FetchProfileEvent.
                EventBus.getDefault().post(new ProfileFetchedEvent(null,0));
            }
        });
    }


    @Override
    public void onStart() {
        super.onStart();
        // onStart runs before onResume, so the subscriber is registered before fetchProfile posts.
        // Events posted after onStop are not delivered to this fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }


    @Override
    public void onResume() {
        super.onResume();
        AppHelper.trackEvent(getActivity(), "ProfileDetail", null, null);
        // New lists and adapters on every resume, so the profile reloads each time the fragment
        // returns to the foreground.
        details = new ArrayList<>();
        detailAdapter = new ProfileItemAdapter(context, details);
        recyclerView.setAdapter(detailAdapter);

        preferenceDetails = new ArrayList<>();
        categoryAdapter = new ProfileCategoryAdapter(context, preferenceDetails);
        categoryRecyclerView.setAdapter(categoryAdapter);

        fetchProfile();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissed here so the dialog is not left showing if the fragment pauses while a request
        // is pending.
        ProgressDialogFragment.dismissProgress();
    }

}
