/*
 * Onboarding screen for choosing the app language. onCreateView shows the app name and, when
 * several languages exist, a list of every Language value through LanguageAdapter. When only one
 * exists, it shows a single get-started button tagged with index 0 instead. Pressing that button
 * saves the tagged index and passes it to OnBoardingActivity.setLanguage, so the host activity
 * must be an OnBoardingActivity.
 */
package com.fendaza.gooday.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fendaza.gooday.R;
import com.fendaza.gooday.activity.OnBoardingActivity;
import com.vellaza.baselib.adapter.LanguageAdapter;
import com.vellaza.baselib.util.AppHelper;
import com.vellaza.baselib.util.Preferences;
import com.vellaza.language.font.Language;
import com.vellaza.language.widget.ApplicationButton;
import com.vellaza.language.widget.ApplicationTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LanguageFragment extends Fragment {

    private RecyclerView languageList;
    ApplicationTextView companyName;
    LinearLayout buttonLayout;
    LinearLayout recyclerLayout;
    LanguageAdapter adapter;
    /**
     * Replaced in onCreateView by a fixed-size list view of Language.values(), kept in enum order.
     */
    List<Language> languages = new ArrayList<>();
    LinearLayoutManager layoutManager;
    Context context;
    ApplicationButton getStartedButton;
    Preferences preferences;


    public static LanguageFragment newInstance() {
        LanguageFragment fragment = new LanguageFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        context = getActivity();
        preferences = new Preferences(context);
        View rootView = inflater.inflate(R.layout.fragment_language, container, false);
        languageList = (RecyclerView) rootView.findViewById(R.id.recyclerLanguage);
        companyName = (ApplicationTextView) rootView.findViewById(R.id.txtCompanyName);
        buttonLayout = rootView.findViewById(R.id.llLanguageButton);
        recyclerLayout = rootView.findViewById(R.id.llLanguageRecycler);

        getStartedButton = rootView.findViewById(R.id.btnGetStarted);
        Resources resources = context.getResources();
        // Looks up app_name by name at runtime; getIdentifier returns 0 when no such string
        // exists, and getText then throws.
        int resId = resources.getIdentifier("app_name", "string", context.getPackageName());
        CharSequence companyNameText = resources.getText(resId);
        companyName.setText(companyNameText);


        languages = Arrays.asList(Language.values());


        layoutManager = new LinearLayoutManager(context, LinearLayout.VERTICAL, false);
        languageList.setLayoutManager(layoutManager); // set layoutmanager to recyclerview
        languageList.setItemAnimator(new DefaultItemAnimator());


        // With exactly one language the list is hidden, the button carries index 0, and
        // isSingleLanguage is stored as true in Preferences.
        if (Language.values().length == 1) {
            getStartedButton.setTag(0);
            buttonLayout.setVisibility(View.VISIBLE);
            recyclerLayout.setVisibility(View.GONE);
            preferences.setBoolean2("isSingleLanguage",true);

        } else {
            // With several languages the list is shown and the button is hidden; picking an entry
            // is left to LanguageAdapter.
            buttonLayout.setVisibility(View.GONE);
            recyclerLayout.setVisibility(View.VISIBLE);
            adapter = new LanguageAdapter(context, languages);
            languageList.setAdapter(adapter);
        }

        AppHelper.trackEvent(getActivity(), "SelectLanguageScreen", null, null);
        getStartedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String language;
                // The tag holds the language index as an object. With no tag the index defaults to
                // 0, the first Language value. Integer.parseInt below needs the tag's text to be a
                // whole number.
                if (getStartedButton.getTag() != null) {
                    language = getStartedButton.getTag().toString();
                } else {
                    language = String.valueOf(0);
                }
                // The index is saved as a string, then parsed back to an int for the activity.
                preferences.saveLanguage(true, language);
                ((OnBoardingActivity) context).setLanguage(Integer.parseInt(language));

            }
        });
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
