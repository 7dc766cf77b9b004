/*
 * Lets the user edit their profile. onResume builds the lists and adapters and calls fetchProfile,
 * whose result comes back as a ProfileFetchedEvent that fills the name, mobile, custom-field and
 * preference lists. A private profile shows only its selected preferences as a read-only list;
 * otherwise each preference becomes a checkbox tied to a select-all box. Saving, from the button
 * or the menu item, first checks mandatory fields; updateProfile then copies the edited values
 * into the fetched AppuserInfo and sends it, and a ProfileUpdatedEvent shows a message and returns
 * to the previous screen. Events arrive only between onStart and onStop, while the fragment is
 * registered on EventBus.
 */
package com.vellaza.profilelib.fragment;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.vellaza.baselib.BaseApi;
import com.vellaza.baselib.DividerItemDecoration;
import com.vellaza.baselib.RetrofitClient;
import com.vellaza.baselib.model.Appuser;
import com.vellaza.baselib.model.AppuserInfo;
import com.vellaza.baselib.model.CheckboxModel;
import com.vellaza.baselib.model.ProfileDetail;
import com.vellaza.baselib.model.SimpleObject;
import com.vellaza.baselib.ui.ProgressDialogFragment;
import com.vellaza.baselib.util.AppHelper;
import com.vellaza.baselib.util.AppLog;
import com.vellaza.baselib.util.DrawableFactory;
import com.vellaza.baselib.util.Preferences;
import com.vellaza.language.widget.ApplicationButton;
import com.vellaza.profilelib.R;
import com.vellaza.profilelib.activity.ProfileActivity;
import com.vellaza.profilelib.adapter.CategoryAdapter;
import com.vellaza.profilelib.adapter.ProfileCategoryAdapter;
import com.vellaza.profilelib.adapter.ProfileDetailAdapter;
import com.vellaza.profilelib.event.ProfileFetchedEvent;
import com.vellaza.profilelib.event.ProfileUpdatedEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileEditFragment extends Fragment {
    private AppuserInfo appuserInfo;
    /**
     * Copied from the fetched profile and used to set the highlighting of the read-only preference
     * list.
     */
    boolean isPrivate = false;
    private RecyclerView detailRecycler, optionsRecycler;
    private ProfileDetailAdapter detailAdapter;
    private CategoryAdapter checkboxAdapter;
    private ProfileCategoryAdapter preferenceAdapter;
    /**
     * details holds the name at index 0, the mobile number at index 1 and the custom fields after
     * them, and updateProfile depends on that order. preferenceDetails holds the selected
     * preferences of a private profile.
     */
    private ArrayList<ProfileDetail> details, preferenceDetails;
    LinearLayoutManager detailLayoutManager, optionsLayoutManager;
    private BaseApi apiService = RetrofitClient.createApiService();
    Context context;
    Preferences prefs;
    String currentLocale;
    /**
     * Holds one checkbox per preference of a non-private profile, in the server's order, so that
     * updateProfile can pair them with the preferences by index.
     */
    private ArrayList<CheckboxModel> checkboxModels;
    private RelativeLayout buttonLayout, editLayout;
    ApplicationButton cancelButton, saveButton;
    /**
     * Read from the arguments; when true, the scroll view jumps to the bottom after the profile
     * loads.
     */
    boolean scrollToEnd = false;
    NestedScrollView scrollView;
    private ImageView editImage;
    private LinearLayout detailsLayout, selectAllLayout;
    private CheckBox selectAllCheckBox;
    // set when the select-all box is changed from code, so an unchecking does not clear every item
    boolean ignoreCheckChange;

    // true if a mandatory, editable field is still empty or unselected
    private boolean hasMissingMandatory(List<ProfileDetail> list) {
        boolean result = false;
        if (list != null && list.size() > 0) {
            for (ProfileDetail detail : list) {
                // A null value, an empty value or a value containing "-- Select --" counts as
                // missing on a row whose isMandatory and isNonEditable flags are both set. For
                // example, such a select row still reading "-- Select --" makes the result true
                // and blocks saving.
                if (detail.isMandatory() && detail.isNonEditable() && (detail.getItemValue() == null || detail.getItemValue().contains("-- Select --") || TextUtils.isEmpty(detail.getItemValue())))
                    result = true;
            }
        }
        return result;
    }

    private void initViews(View view) {
        // Created here because fetchProfile and updateProfile read the auth token and mobile
        // number from it.
        prefs=new Preferences(context);
        detailsLayout = view.findViewById(R.id.llParentLinearLayout);
        editLayout = view.findViewById(R.id.edtRelativeLayout);
        editImage = view.findViewById(R.id.imgEditProfile);
        selectAllCheckBox = view.findViewById(R.id.chkSelectAll);
        selectAllLayout = view.findViewById(R.id.llCheckboxAll);
        buttonLayout = view.findViewById(R.id.llButtonLayout);
        scrollView = view.findViewById(R.id.nestedScrollview);
        cancelButton = view.findViewById(R.id.btnCancel);

        StateListDrawable drawableCAncelButton = DrawableFactory.createTwoToneStateDrawable(getResources().getColor(R.color.primary_color_three), getResources().getColor(R.color.background_secondary),getResources().getColor(R.color.background_primary));
        cancelButton.setBackground(drawableCAncelButton);
        saveButton = view.findViewById(R.id.btnSave);
        StateListDrawable drawableSaveButton = DrawableFactory.createRoundedStateDrawable(getResources().getColor(R.color.primary_color_one));
        saveButton.setBackground(drawableSaveButton);

        detailRecycler = view.findViewById(R.id.recycler_profile);
        detailLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        detailRecycler.setLayoutManager(detailLayoutManager);

        optionsRecycler = view.findViewById(R.id.recycler_category_profile);
        optionsLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        optionsRecycler.setLayoutManager(optionsLayoutManager);
        optionsRecycler.addItemDecoration(new DividerItemDecoration(context));

        // Example: setSelectAll(false) sets ignoreCheckChange, so the uncheck that follows skips
        // the adapter and the items keep their states. A later check, from code or from the user,
        // passes the test, clears the flag and checks every item. With the flag clear, a user's
        // uncheck clears every item.
        selectAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (!ignoreCheckChange || isChecked) {
                    ignoreCheckChange = false;
                    checkboxAdapter.setAllChecked(isChecked);
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves without sending anything, so edits held in this fragment's lists are not
                // saved.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until the detail list has rows. A missing mandatory value switches
                // the adapter to showing errors and stops there. Otherwise errors are hidden, the
                // update is sent, and the button is disabled so that further taps do not send it
                // again.
                if (detailAdapter != null && detailAdapter.getDetails() != null && detailAdapter.getDetails().size() > 0) {
                    if (hasMissingMandatory(detailAdapter.getDetails()))
                        setEditEnabled(true);
                    else {
                        setEditEnabled(false);
                        updateProfile();
                        saveButton.setEnabled(false);
                        saveButton.setClickable(false);
                    }
                }
            }
        });

    }

    /**
     * Runs on the main thread, so it can change views directly. Only 200 and 201 fill the screen;
     * 401 goes to the activity's handleUnauthorized, and any other code, including 0 after a
     * network failure, shows a toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnFetchProfileEvent(ProfileFetchedEvent event) {
        ProgressDialogFragment.dismissProgress();
        if (event.getStatusCode() == 200 || event.getStatusCode() == 201) {
            appuserInfo = event.getAppuserInfo();

            // A private profile hides the edit icon and the select-all row, because its
            // preferences are shown read-only.
            if (appuserInfo.getIsPrivate()) {
                editImage.setVisibility(View.GONE);
                selectAllLayout.setVisibility(View.GONE);
            } else {
                editImage.setVisibility(View.VISIBLE);
                selectAllLayout.setVisibility(View.VISIBLE);
            }
            editImage.setVisibility(View.GONE);
            buttonLayout.setVisibility(View.VISIBLE);
            isPrivate = appuserInfo.getIsPrivate();
            // Puts the name and mobile rows at the head of details, ahead of the custom fields
            // added further down.
            addUserInfoDetails(appuserInfo.getName(), appuserInfo.getIs_name_editable(), appuserInfo.getMobileNumber(), appuserInfo.getIs_mobile_number_editable(), appuserInfo.getIs_name_mandatory());
            if (appuserInfo.getPreferences() != null && appuserInfo.getPreferences().size() > 0) {
                detailsLayout.setVisibility(View.VISIBLE);
                editLayout.setVisibility(View.VISIBLE);
                List<SimpleObject> preferencesList = appuserInfo.getPreferences();
                // Keeps only flagged preferences, each marked with the selected icon. For example,
                // preferences A (flag true) and B (flag false) give a single row, A.
                if (appuserInfo.getIsPrivate()) {
                    for (SimpleObject obj : preferencesList) {
                        ProfileDetail profile = new ProfileDetail(context);
                        profile.setItemTitle(obj.getName());
                        profile.setChecked(obj.isFlag());
                        profile.setItemIcon(obj.isFlag() ? Integer.valueOf(R.drawable.ic_category_selected) : null);
                        if (appuserInfo.getIsPrivate() && !obj.isFlag())
                            continue;
                        preferenceDetails.add(profile);
                    }
                    optionsRecycler.setAdapter(preferenceAdapter);
                    if (preferenceDetails != null && preferenceDetails.size() > 0) {
                        detailsLayout.setVisibility(View.VISIBLE);
                        editLayout.setVisibility(View.VISIBLE);
                    } else {
                        detailsLayout.setVisibility(View.GONE);
                        editLayout.setVisibility(View.GONE);
                    }
                } else {
                    if (preferencesList.size() <= 0) {
                        selectAllLayout.setVisibility(View.GONE);
                    } else {
                        selectAllLayout.setVisibility(View.VISIBLE);
                        for (SimpleObject obj : preferencesList) {
                            CheckboxModel checkboxModel = new CheckboxModel();
                            checkboxModel.setChecked(obj.isFlag());
                            checkboxModel.setText(obj.getName());
                            checkboxModels.add(checkboxModel);
                        }
                        // allChecked is true only if every box is checked. If this switches the
                        // box to checked, the listener also calls setAllChecked(true), which
                        // already matches the models.
                        selectAllCheckBox.setChecked(allChecked(checkboxModels));
                        optionsRecycler.setAdapter(checkboxAdapter);
                        if (checkboxModels != null && checkboxModels.size() > 0) {
                            detailsLayout.setVisibility(View.VISIBLE);
                            editLayout.setVisibility(View.VISIBLE);
                        } else {
                            detailsLayout.setVisibility(View.GONE);
                            editLayout.setVisibility(View.GONE);
                        }
                    }
                }
            } else {
                selectAllLayout.setVisibility(View.GONE);
                detailsLayout.setVisibility(View.GONE);
                editLayout.setVisibility(View.GONE);
            }
            // Each custom field becomes a row. "select" fields keep their option list, and every
            // other type is shown as "input". The server's editable flag is stored through
            // setNonEditable, which is the flag hasMissingMandatory checks.
            List<SimpleObject> customAttributesList = appuserInfo.getCustomFields();
            for (SimpleObject obj : customAttributesList) {
                ProfileDetail profile = new ProfileDetail(context);
                profile.setId(obj.getId());
                profile.setItemTitle(obj.getName());
                profile.setItemValue(obj.getValue());
                profile.setCategory(obj.getType());
                profile.setNonEditable(obj.getIsEditable());
                profile.setMandatory(obj.getIs_mandatory());
                if (obj.getType().equals("select")) {
                    profile.setItem_type("select");
                    profile.setOptionList(obj.getData());
                } else profile.setItem_type("input");
                details.add(profile);
            }
            preferenceAdapter.setHighlighted(isPrivate);

            // All three adapters are refreshed because their lists were filled in place, even
            // though only one preference adapter is attached.
            detailAdapter.notifyDataSetChanged();
            preferenceAdapter.notifyDataSetChanged();
            checkboxAdapter.notifyDataSetChanged();
            if (scrollToEnd) {
                // Posted so that the scroll runs after the new rows are laid out and the full
                // height is known.
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(View.FOCUS_DOWN);
                    }
                });
            }

        } else if (event.getStatusCode() == 401) {

            ((ProfileActivity)getActivity()).handleUnauthorized();
        } else {
            Toast.makeText(context, getResources().getString(R.string.api_request_failed), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored for the preferences, adapters and toasts, which are all created after this point.
        context = getActivity();
        Bundle args = getArguments();
        if (args != null) {
            currentLocale = args.getString("CURRENT_LOCALE");
            scrollToEnd = args.getBoolean("SCROOLL_END");
        }
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required for this fragment's onCreateOptionsMenu and onOptionsItemSelected to be called.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The menu is the activity's menu_profile; on this screen its edit item is hidden and its
        // save item is shown.
        menu.findItem(R.id.action_edit).setVisible(false);
        menu.findItem(R.id.action_save).setVisible(true);
    }

    /**
     * Runs only when a context exists. The rows go in at indexes 0 and 1 because updateProfile
     * treats those two as name and mobile and everything after them as custom fields. The mobile
     * row gets no mandatory flag.
     */
    public void addUserInfoDetails(String name, boolean editable, String number, boolean numberEditable, boolean mandatoryName) {
        if (context != null) {
            ProfileDetail nameList = new ProfileDetail(context);
            nameList.setItemTitle(getResources().getString(R.string.profile_name));
            nameList.setItemValue(name);
            nameList.setItem_type("Name");
            nameList.setNonEditable(editable);
            nameList.setMandatory(mandatoryName);
            details.add(0, nameList);

            ProfileDetail numberList = new ProfileDetail(context);
            numberList.setItemTitle(getResources().getString(R.string.profile_mobile_number));
            numberList.setItemValue(number);
            numberList.setItem_type("Mobile");
            numberList.setNonEditable(numberEditable);
            details.add(1, numberList);
        }
    }

    /**
     * Changes the select-all box from code. An uncheck from here leaves the items alone, while a
     * check still checks them all.
     */
    public void setSelectAll(boolean checked) {
        ignoreCheckChange = true;
        selectAllCheckBox.setChecked(checked);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Uses the same validation and save steps as the save button.
        if (id == R.id.action_save) {
            if (detailAdapter != null && detailAdapter.getDetails() != null && detailAdapter.getDetails().size() > 0) {
                if (hasMissingMandatory(detailAdapter.getDetails()))
                    setEditEnabled(true);
                else {
                    setEditEnabled(false);
                    updateProfile();
                    saveButton.setEnabled(false);
                    saveButton.setClickable(false);
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns true for an empty list.
     */
    public boolean allChecked(ArrayList<CheckboxModel> list) {
        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).isChecked()) {
                return false;
            }
        }
        return true;
    }

    public void setEditEnabled(boolean enabled) {
        if (detailAdapter != null) {
            detailAdapter.setShowErrors(enabled);
            detailAdapter.notifyDataSetChanged();
        }
    }

    public void fetchProfile() {
        ProgressDialogFragment.show(getActivity());
        // Builds the header "Token token=<auth token>,mobile_number=<mobile number>", the same
        // string that updateProfile builds.
        String authToken = "Token token=" + prefs.getAuthToken() + ",mobile_number=" + prefs.getMobileNumber();
        Call<Appuser> call = apiService.getCurrentAppUser(authToken, currentLocale);
        call.enqueue(new Callback<Appuser>() {
            @Override
            public void onFailure(Call<Appuser> call, Throwable t) {
                ProgressDialogFragment.dismissProgress();
                // Status 0 marks a request that never got a response.
                EventBus.getDefault().post(new ProfileFetchedEvent(null, 0));
            }

            @Override
            public void onResponse(Call<Appuser> call, Response<Appuser> response) {
                ProgressDialogFragment.dismissProgress();
                // An unsuccessful response posts its status code, so the error is handled by the
                // event subscriber.
                if (response.isSuccessful()) {
                    appuserInfo = response.body().getAppuser();
                    // A null name is replaced by an empty string before the profile is posted.
                    if (appuserInfo.getName() == null)
                        appuserInfo.setName("");
                    EventBus.getDefault().post(new ProfileFetchedEvent(appuserInfo, response.code()));
                } else {
                    EventBus.getDefault().post(new ProfileFetchedEvent(null, response.code()));
                }
            }
        });
    }

    public void updateProfile() {
        ProgressDialogFragment.show(context);
        List<SimpleObject> customAttributesList = new ArrayList<>();
        // Example: rows [Name "N", Mobile "M", City "C"] set the name to "N" and the mobile to "M"
        // on appuserInfo, and send one custom field, City, because only indexes above 1 are custom
        // fields.
        for (int i = 0; i < details.size(); i++) {
            if (details.get(i) != null && details.get(i).getItem_type() != null) {
                // A row's value replaces the name only when its type is "Name", and the mobile
                // number only when its type is "Mobile"; other rows leave the current values in
                // place.
                appuserInfo.setName(details.get(i).getItem_type().equals("Name") ?
                        details.get(i).getItemValue() : appuserInfo.getName());

                appuserInfo.setMobileNumber(details.get(i).getItem_type().equals("Mobile") ?
                        details.get(i).getItemValue() : appuserInfo.getMobileNumber());
                if (i > 1) {
                    SimpleObject obj = new SimpleObject();
                    obj.setName(details.get(i).getItemTitle());
                    obj.setValue(details.get(i).getItemValue());
                    obj.setId(details.get(i).getId());
                    obj.setData(details.get(i).getOptionList());
                    customAttributesList.add(obj);
                }
            }
        }

        List<SimpleObject> preferencesList = new ArrayList<>();
        // A private profile has no checkboxes, so it sends an empty preference list.
        if (!appuserInfo.getIsPrivate() && appuserInfo.getPreferences() != null) {
            preferencesList = appuserInfo.getPreferences();
            for (int j = 0; j < preferencesList.size(); j++) {
                // Preferences and checkboxes are paired by position, and a flag is copied only
                // when the names at that position match.
                if (preferencesList != null && preferencesList.size() > 0 && preferencesList.get(j).getName() != null && preferencesList.get(j).getName().equals(checkboxModels.get(j).getText())) {
                    if (checkboxModels.get(j).isChecked())
                        preferencesList.get(j).setFlag(true);
                    else
                        preferencesList.get(j).setFlag(false);
                }
            }
        }

        // These setters change the fetched appuserInfo in place, so it keeps the edits even if the
        // request fails.
        appuserInfo.setCustomFields(customAttributesList);
        appuserInfo.setPreferences(preferencesList);
        String authToken = "Token token=" + prefs.getAuthToken() + ",mobile_number=" + prefs.getMobileNumber();
        Appuser updatedAppuser = new Appuser();
        updatedAppuser.setAppuser(appuserInfo);
        Call<Appuser> call = apiService.updateAppUser(authToken, currentLocale, updatedAppuser);
        call.enqueue(new Callback<Appuser>() {
            @Override
            public void onFailure(Call<Appuser> call, Throwable t) {
                ProgressDialogFragment.dismissProgress();
                EventBus.getDefault().post(new ProfileUpdatedEvent(0));
            }

            @Override
            public void onResponse(Call<Appuser> call, Response<Appuser> response) {
                ProgressDialogFragment.dismissProgress();
                if (response.isSuccessful()) {
                    AppuserInfo appuser = response.body().getAppuser();
                    // Stores the name returned by the server, not the one that was typed.
                    prefs.setUserName(appuser.getName());
                    EventBus.getDefault().post(new ProfileUpdatedEvent(response.code()));
                } else {
                    // Any unsuccessful HTTP response is posted as 0, so it reaches the toast
                    // branch of onUpdateProfileEvent.
                    EventBus.getDefault().post(new ProfileUpdatedEvent(0));
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while started, so events posted while the fragment is stopped are not
        // delivered to it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateProfileEvent(ProfileUpdatedEvent event) {
        // On 200 or 201, a toast confirms the update and the back stack is popped, returning to
        // the screen beneath this one.
        if (event.getStatusCode() == 200 || event.getStatusCode() == 201) {
            Toast.makeText(context, getResources().getString(R.string.profile_updated), Toast.LENGTH_SHORT).show();
            getActivity().getSupportFragmentManager().popBackStack();
        } else if (event.getStatusCode() == 401) {
            AppLog.logInfo("TAG", getResources().getString(R.string.unauthorized_access) + Integer.toString(event.getStatusCode()));
            ((ProfileActivity) getActivity()).handleUnauthorized();
        } else {
            Toast.makeText(context, getResources().getString(R.string.api_request_failed), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppHelper.trackEvent(getActivity(),"ProfileEdit",null,null);
        // The lists and adapters are built once per view, or again while no profile has arrived,
        // and fetchProfile is called before the adapters exist; the response comes back on a later
        // callback, so they are in place by then.
        if (detailRecycler.getAdapter() == null || details.isEmpty()) {
            details = new ArrayList<>();
            fetchProfile();
            detailAdapter = new ProfileDetailAdapter(context, details);
            detailRecycler.setAdapter(detailAdapter);
            preferenceDetails = new ArrayList<>();
            preferenceAdapter = new ProfileCategoryAdapter(context, preferenceDetails);
            checkboxModels = new ArrayList<>();
            checkboxAdapter = new CategoryAdapter(context, this, checkboxModels);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismisses the progress dialog so it does not stay on screen after the fragment is
        // paused.
        ProgressDialogFragment.dismissProgress();
    }
}
