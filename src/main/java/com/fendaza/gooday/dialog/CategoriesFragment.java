/*
 * Lets the user tick which of their profile preferences apply, then hands control back to
 * ProfileActivity to update the profile. newInstance puts the AppuserInfo into the arguments,
 * onCreate reads it back, and onCreateView turns each preference into a CheckboxModel shown
 * through CheckboxAdapter, which is also given this fragment. Next copies the ticked states back
 * into the same preference objects before calling updateProfile, while Skip calls updateProfile
 * with the preferences left as they were. The skipCheckEvent flag, set by setAllChecked, decides
 * whether a change of the select-all box is pushed to every row.
 */
package com.fendaza.gooday.dialog;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.fendaza.gooday.R;
import com.fendaza.gooday.activity.ProfileActivity;
import com.fendaza.gooday.adapter.CheckboxAdapter;
import com.vellaza.baselib.DividerItemDecoration;
import com.vellaza.baselib.model.AppuserInfo;
import com.vellaza.baselib.model.CheckboxModel;
import com.vellaza.baselib.model.SimpleObject;
import com.vellaza.baselib.util.AppHelper;
import com.vellaza.baselib.util.DrawableFactory;
import com.vellaza.language.widget.ApplicationTextView;

import java.util.ArrayList;
import java.util.List;

public class CategoriesFragment extends android.support.v4.app.Fragment {
    private RecyclerView recyclerView;
    private CheckBox selectAllBox;
    LinearLayoutManager layoutManager;
    CheckboxAdapter adapter;
    Context context;
    private ArrayList<CheckboxModel> checkboxModels;
    private AppuserInfo userInfo;
    /**
     * Set by setAllChecked and cleared when a checked select-all event goes through; while it is
     * set, unchecked events of the select-all box are not passed on to the adapter.
     */
    boolean skipCheckEvent;
    ApplicationTextView nextView;
    ApplicationTextView skipView;

    public static CategoriesFragment newInstance(AppuserInfo userInfo) {
        Bundle args = new Bundle();
        CategoriesFragment fragment = new CategoriesFragment();
        args.putParcelable("APP_USER_INFO", userInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        View categoryFragment = inflater.inflate(R.layout.fragment_categories, container, false);
        selectAllBox = (CheckBox) categoryFragment.findViewById(R.id.chkSelectAll);
        recyclerView = (RecyclerView) categoryFragment.findViewById(R.id.recycler_category_profile);
        nextView = (ApplicationTextView) categoryFragment.findViewById(R.id.txtNext);
        int color = getResources().getColor(R.color.primary_color_one);
        ColorStateList stateList = DrawableFactory.createColorStateList(color);
        nextView.setTextColor(stateList);
        skipView = (ApplicationTextView) categoryFragment.findViewById(R.id.txtSkip);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(context));
        checkboxModels = new ArrayList<>();
        // Models are built in the same order as the preferences, which the Next handler relies on
        // when it pairs them by position.
        for (SimpleObject preference : userInfo.getPreferences()) {
            CheckboxModel item = new CheckboxModel();
            item.setChecked(preference.isFlag());
            item.setText(preference.getName());
            checkboxModels.add(item);
        }
        adapter = new CheckboxAdapter(context, this, checkboxModels);
        // Runs before the select-all listener is attached, so showing the initial state does not
        // tick or untick the rows.
        selectAllBox.setChecked(allChecked(checkboxModels));
        recyclerView.setAdapter(adapter);
        // adapter.notifyDataSetChanged() is called once the adapter is attached to the RecyclerView.
        adapter.notifyDataSetChanged();

        nextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (userInfo.getPreferences() != null) {
                    if (adapter.getItems() == null)
                        return;
                    checkboxModels = (ArrayList<CheckboxModel>) adapter.getItems();
                    List<SimpleObject> preferences = userInfo.getPreferences();
                    for (int i = 0; i < preferences.size(); i++) {
                        // Pairs each preference with the model at the same position and only
                        // writes its flag when the names agree, so a preference with a null name
                        // or a differing text keeps its old flag.
                        if (preferences.get(i).getName() != null && preferences.get(i).getName().equals(checkboxModels.get(i).getText())) {
                            if (checkboxModels.get(i).isChecked())
                                preferences.get(i).setFlag(true);
                            else
                                preferences.get(i).setFlag(false);
                        }
                    }
                    userInfo.setPreferences(preferences);
                }
                ((ProfileActivity)context).updateProfile();

            }
        });

        // A checked event always reaches the adapter and clears skipCheckEvent, while an unchecked
        // event reaches it only when the flag is clear. So when setAllChecked(false) unticks this
        // box, the rows keep their own states instead of all being cleared.
        selectAllBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (!skipCheckEvent || b) {
                    skipCheckEvent = false;
                    adapter.setAllChecked(b);
                }
            }
        });

        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ProfileActivity) context).updateProfile();
            }
        });

        return categoryFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppHelper.trackScreen(getActivity(), "OnboardingAudiences", null, null);
        // userInfo comes only from the arguments set in newInstance; without them,
        // onCreateView fails when it reads the preferences.
        Bundle args = getArguments();
        if (args != null) {
            userInfo = args.getParcelable("APP_USER_INFO");
        }
    }


    /**
     * Mirrors the rows' state in the select-all box without letting an untick spread to the rows.
     * setChecked only fires the listener when the state actually changes, so skipCheckEvent can
     * stay set after a call that changes nothing.
     */
    public void setAllChecked(boolean isCheck) {
        skipCheckEvent = true;
        selectAllBox.setChecked(isCheck);

    }


    /**
     * Returns false at the first unticked model and true otherwise, so an empty list counts as all
     * checked; for states true, false, true it stops at index 1 and returns false.
     */
    public boolean allChecked(ArrayList<CheckboxModel> checkboxModels) {
        for (int i = 0; i < checkboxModels.size(); i++) {
            if (!checkboxModels.get(i).isChecked()) {
                return false;
            }
        }
        return true;
    }
}
