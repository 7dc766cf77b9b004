/*
 * Hosts the profile screens in one container. onResume fills an empty container with
 * ProfileFragment, and showFragment and showEditProfile replace the current fragment with a fade,
 * pushing each replacement on the back stack under its tag. Both methods pass the activity's
 * locale and a "SCROOLL_END" flag to the fragment through its arguments. While ProfileFragment is
 * on screen, the up arrow and the back key finish the activity. For any other fragment the up
 * arrow pops one entry, but the back key pops only for ProfileEditFragment.
 */
package com.vellaza.profilelib.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;

import com.vellaza.baselib.BaseActivity;
import com.vellaza.baselib.ui.ProgressDialogFragment;
import com.vellaza.profilelib.R;
import com.vellaza.profilelib.fragment.ProfileEditFragment;
import com.vellaza.profilelib.fragment.ProfileFragment;

public class ProfileActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns off the drawer's hamburger indicator so the toolbar can show the up arrow enabled
        // just below.
        drawer.getActionBarDrawerToggle().setDrawerIndicatorEnabled(false);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_new_profile;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_profile, menu);
        return true;
    }

    /**
     * Always passes false for "SCROOLL_END", so fragments shown this way open at the top.
     */
    public void showFragment(Fragment fragment, String tag, boolean replace) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.fadein, R.anim.fadeout);

        Bundle arguments = new Bundle();
        arguments.putBoolean("SCROOLL_END", false);
        arguments.putString("CURRENT_LOCALE", locale);
        fragment.setArguments(arguments);
        // The first ProfileFragment is also pushed on the back stack, so popping it would leave
        // the container empty. The home and back handlers finish the activity instead while it is
        // showing.
        fragmentTransaction.replace(R.id.framelayout, fragment, tag);
        fragmentTransaction.addToBackStack(tag);
        fragmentTransaction.commit();

    }

    /**
     * Builds the same transaction as showFragment, but the caller's scrollEnd reaches the edit
     * fragment, which then scrolls to the bottom once its profile has loaded.
     */
    public void showEditProfile(Context context, boolean scrollEnd) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.fadein, R.anim.fadeout);

        ProfileEditFragment profileFragment = new ProfileEditFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean("SCROOLL_END", scrollEnd);
        arguments.putString("CURRENT_LOCALE", locale);
        profileFragment.setArguments(arguments);
        fragmentTransaction.replace(R.id.framelayout, profileFragment, "EditProfile");
        fragmentTransaction.addToBackStack("EditProfile");
        fragmentTransaction.commit();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow leaves the activity from the profile view and otherwise goes back one
        // fragment.
        if (id == android.R.id.home) {
            Fragment fragViewProfile = getSupportFragmentManager().findFragmentById(R.id.framelayout);
            if (fragViewProfile instanceof ProfileFragment) {
                finish();
            } else {
                getSupportFragmentManager().popBackStack();
            }
        } else if (id == R.id.action_edit) {
            ProfileEditFragment profileFragment = new ProfileEditFragment();
            if (!profileFragment.isAdded())
                showFragment(profileFragment, "EditProfile", true);
        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onBackPressed() {
        Fragment fragViewProfile = getSupportFragmentManager().findFragmentById(R.id.framelayout);
        if (fragViewProfile instanceof ProfileFragment) {
            finish();
        } else if (fragViewProfile instanceof ProfileEditFragment) {
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        toolbar.setTitle(getResources().getString(R.string.title_activity_profile));
        // Only into an empty container, so returning to this screen keeps the fragment it showed.
        if (getSupportFragmentManager().findFragmentById(R.id.framelayout) == null)
            showFragment(new ProfileFragment(), "Profile", false);
    }

    @Override
    protected void onPause() {
        // Dismissed here so that a loading dialog started by a fragment does not stay up while the
        // screen is paused.
        ProgressDialogFragment.dismissProgress();
        super.onPause();
    }
}
