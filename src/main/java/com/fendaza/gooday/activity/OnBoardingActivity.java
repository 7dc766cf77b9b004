/*
 * Runs the onboarding pager. onCreate forwards straight to MainActivity once onboarding is
 * completed; otherwise it opens on page 1 when a language was already chosen. Selecting page index
 * 3 leaves onboarding through openHomeScreen, which picks ProfileActivity or MainActivity from the
 * stored profile state.
 */
package com.fendaza.gooday.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.fendaza.gooday.R;
import com.fendaza.gooday.adapter.MainPagerAdapter;
import com.vellaza.baselib.util.AppLog;
import com.vellaza.baselib.util.AppRestarter;
import com.vellaza.baselib.util.Preferences;
import com.vellaza.language.font.Language;
import com.vellaza.language.util.LocaleManager;

public class OnBoardingActivity extends AppCompatActivity {

    private static final String TAG;

    static {
        TAG = AppLog.tagOf(OnBoardingActivity.class);
    }

    ViewPager viewPager;
    MainPagerAdapter pagerAdapter;

    Preferences sessionManager;
    private boolean started = false;

    public void goToPage(int i){
        viewPager.setCurrentItem(i);
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Maps the int to a Language by ordinal, so 0 selects the first constant, then applies it
     * through LocaleManager and restarts the app so the new locale takes effect.
     */
    public void setLanguage(int int_lang){
        LocaleManager.setLocale(Language.values()[int_lang], this);
        finish();
        AppRestarter.restart();
    }


    public void openHomeScreen(){
        Intent intent;

        if (sessionManager.isProfileIncomplete()) {
            intent = new Intent(this, ProfileActivity.class);
        } else {
            intent = new Intent(this, MainActivity.class);
        }
        // Starts the target as a new task, clears activities above it and fades across; finishing
        // removes onboarding from the back stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sessionManager = new Preferences(this);

        setContentView(R.layout.activity_onboard);

        viewPager = (ViewPager) findViewById(R.id.viewPagerOnboarding);
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        if(sessionManager.isOnboardingCompleted()) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }else if(sessionManager.isLanguageSelected()){
            // A language was already chosen: load the stored locale and skip page 0.
            LocaleManager.loadLocale(this);
            viewPager.setCurrentItem(1);
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {}
            @Override
            public void onPageScrollStateChanged(int i) {}

            @Override
            public void onPageSelected(int i) {
                // Reaching page index 3 opens the home screen.
                if(i == 3){
                    openHomeScreen();
                }
            }
        });

    }
}
