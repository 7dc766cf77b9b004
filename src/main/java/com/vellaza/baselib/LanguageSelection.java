/*
 * Shows a list of every Language constant under a toolbar whose Up arrow closes the screen.
 * onCreate inflates the layout, styles the toolbar and hands Language.values() to a
 * LanguageAdapter inside a vertical RecyclerView. The adapter decides what happens when a row is
 * tapped.
 */
package com.vellaza.baselib;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.vellaza.baselib.adapter.LanguageAdapter;
import com.vellaza.baselib.util.Preferences;
import com.vellaza.language.font.Language;
import com.vellaza.language.util.LanguageUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LanguageSelection extends AppCompatActivity {
    private LinearLayoutManager layoutManager;
    private RecyclerView languageRecycler;
    Preferences presenter;
    List<Language> languages = new ArrayList<>();
    LanguageAdapter languageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R2.layout.activity_language_selection);
        presenter = new Preferences(this);

        /**
         * Toolbar Setting
         */
        Toolbar toolbar = (Toolbar) findViewById(R2.id.baselib_toolbar);
        setSupportActionBar(toolbar);
        LanguageUtils.setToolbarFont(toolbar);
        // setSupportActionBar must run first, otherwise getSupportActionBar would not return this
        // toolbar's action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(R2.string.language_select_title);

        languageRecycler = (RecyclerView) findViewById(R2.id.recyclerLanguage);

        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        languageRecycler.setLayoutManager(layoutManager);
        languageRecycler.setItemAnimator(new DefaultItemAnimator());
        // Arrays.asList wraps the array from values() in a fixed-size list and replaces the empty
        // ArrayList from the field. Adding or removing items later would throw
        // UnsupportedOperationException.
        languages = Arrays.asList(Language.values());
        languageAdapter = new LanguageAdapter(LanguageSelection.this, languages);
        languageRecycler.setAdapter(languageAdapter);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow enabled above reports android.R.id.home. Finishing the activity returns to
        // whatever screen lies beneath it in the back stack.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
