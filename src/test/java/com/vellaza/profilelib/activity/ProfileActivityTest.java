/*
 * Tests the profile screen against the backend. It covers the rows the server returns, what a
 * private user sees, validating and saving an edit, a save without a network, keeping the edit
 * form across stop and restart, and a rejected token. open starts the backend, stores a session
 * and runs the full lifecycle. rows waits until a list's adapter has items, then lays the list out
 * at a fixed size so its children exist for texts. ProfileFragment and ProfileEditFragment replace
 * each other in one container, which shown reads to tell view mode from edit mode.
 */
package com.vellaza.profilelib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.vellaza.baselib.util.Preferences;
import com.vellaza.profilelib.R;
import com.vellaza.profilelib.fragment.ProfileEditFragment;
import com.vellaza.profilelib.fragment.ProfileFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import testsupport.Backend;
import testsupport.TestSession;
import testsupport.Wait;

/** View and edit profile (drawer "Profile") against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    /**
     * The seeded user who sees every preference category and the edit icon.
     */
    private static final String OWNER = "+919876500001";
    /**
     * A second seeded user, who sees only the flagged category and no edit icon.
     */
    private static final String PRIVATE_USER = "+919876500002";

    /** Signs the seed user in and starts the screen as the drawer does; waits for the profile rows. */
    private static ActivityController<ProfileActivity> open(String mobile, String token) {
        Backend.start();
        // A null token means a valid one from the server. Any other value is stored as given,
        // which the rejected-token test relies on.
        TestSession.signIn(mobile, token != null ? token : Backend.server().tokenFor(mobile), "");
        Intent intent = new Intent();
        intent.setClassName(RuntimeEnvironment.getApplication(), "com.vellaza.profilelib.activity.ProfileActivity");
        return Robolectric.buildActivity(ProfileActivity.class, intent).setup();
    }

    private static RecyclerView rows(ProfileActivity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        // Waits for items because the adapter is set, or filled, only after the server answers.
        Wait.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // Zero specs measure unspecified, and the 1000 by 4000 px layout gives room to bind every
        // row, since getChildAt sees only bound children.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return list;
    }

    private static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Every bound row must hold a TextView with this id, or the cast or getText throws.
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    private static Fragment shown(ProfileActivity activity) {
        // Whichever fragment currently fills the framelayout container.
        return activity.getSupportFragmentManager().findFragmentById(R.id.framelayout);
    }

    @Test
    public void showsProfileFromBackend() {
        ProfileActivity activity = open(OWNER, null).get();
        RecyclerView details = rows(activity, R.id.recycler_profile);
        // Five detail rows in adapter order. The third is custom value "1", which the edit test
        // changes.
        assertEquals("[Asha Rao, +919876500001, Pune, Sales, EMP-001]",
                texts(details, R.id.profilelib_profile_item_detail).toString());
        assertEquals("[Safety, Events, Company news]",
                texts(rows(activity, R.id.recycler_category_profile), R.id.profilelib_profile_category_title).toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgEditProfile).getVisibility());
    }

    @Test
    public void privateUserSeesFlaggedPreferencesOnlyAndNoEditIcon() {
        ProfileActivity activity = open(PRIVATE_USER, null).get();
        assertEquals("[Events]",
                texts(rows(activity, R.id.recycler_category_profile), R.id.profilelib_profile_category_title).toString());
        assertEquals(View.GONE, activity.findViewById(R.id.imgEditProfile).getVisibility());
    }

    @Test
    public void editSavesValidFormOnlyAndReturnsToView() {
        ProfileActivity activity = open(OWNER, null).get();
        rows(activity, R.id.recycler_profile);
        activity.findViewById(R.id.imgEditProfile).performClick();
        Wait.until(() -> shown(activity) instanceof ProfileEditFragment);
        // Fetched again after the switch, so the list and its rows belong to the edit fragment.
        RecyclerView form = rows(activity, R.id.recycler_profile);
        ((EditText) form.getChildAt(0).findViewById(R.id.edtInputProfile)).setText("");
        ((EditText) form.getChildAt(2).findViewById(R.id.edtInputProfile)).setText("Nagpur");
        // An empty name must block the whole save. The field error shows, and the server's first
        // user keeps both the old name and the old custom value.
        activity.findViewById(R.id.btnSave).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Laid out again so the rows show the error view the failed validation set.
        form.layout(0, 0, 1000, 4000);
        assertEquals(View.VISIBLE, form.getChildAt(0).findViewById(R.id.txtFieldError).getVisibility());
        JsonObject user = Backend.server().list("users").get(0).getAsJsonObject();
        assertEquals("Asha Rao", user.get("name").getAsString());
        // custom_values is keyed by field id as a string, and "1" is the field in form row 2.
        assertEquals("Pune", user.getAsJsonObject("custom_values").get("1").getAsString());

        ((EditText) form.getChildAt(0).findViewById(R.id.edtInputProfile)).setText("Asha R");
        // With a valid name, both changes are saved together, and the view fragment returns with
        // the success toast.
        activity.findViewById(R.id.btnSave).performClick();
        Wait.until(() -> shown(activity) instanceof ProfileFragment);
        assertEquals("Profile updated", ShadowToast.getTextOfLatestToast());
        user = Backend.server().list("users").get(0).getAsJsonObject();
        assertEquals("Asha R", user.get("name").getAsString());
        assertEquals("Nagpur", user.getAsJsonObject("custom_values").get("1").getAsString());
        // The view list is reloaded and must show the new value.
        Wait.until(() -> texts(rows(activity, R.id.recycler_profile), R.id.profilelib_profile_item_detail).contains("Nagpur"));
    }

    @Test
    public void offlineSaveFailsAndClosesTheProgress() {
        ProfileActivity activity = open(OWNER, null).get();
        rows(activity, R.id.recycler_profile);
        activity.findViewById(R.id.imgEditProfile).performClick();
        Wait.until(() -> shown(activity) instanceof ProfileEditFragment);
        rows(activity, R.id.recycler_profile);
        // With no active network the save must fail. The failure toast appears, the progress
        // dialog fragment is removed, and the edit form stays.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.findViewById(R.id.btnSave).performClick();
        Wait.until(() -> "Request failed. Please try again.".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idle();
        // The tag string is matched exactly as the activity spells it for its progress dialog.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("Progress_Dailog"));
        assertTrue(shown(activity) instanceof ProfileEditFragment);
    }

    @Test
    public void resumeKeepsTheEditForm() {
        ActivityController<ProfileActivity> controller = open(OWNER, null);
        ProfileActivity activity = controller.get();
        rows(activity, R.id.recycler_profile);
        activity.findViewById(R.id.imgEditProfile).performClick();
        Wait.until(() -> shown(activity) instanceof ProfileEditFragment);
        // The back stack depth before the round trip. It must stay the same, so resuming pushes no
        // second edit fragment.
        int entries = activity.getSupportFragmentManager().getBackStackEntryCount();
        ((EditText) rows(activity, R.id.recycler_profile).getChildAt(2).findViewById(R.id.edtInputProfile)).setText("Nagpur");
        // A full stop and restart without recreation. The edit fragment, the back stack and the
        // typed value must all survive.
        controller.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity) instanceof ProfileEditFragment);
        assertEquals(entries, activity.getSupportFragmentManager().getBackStackEntryCount());
        RecyclerView form = rows(activity, R.id.recycler_profile);
        assertEquals("Nagpur", ((EditText) form.getChildAt(2).findViewById(R.id.edtInputProfile)).getText().toString());
    }

    @Test
    public void rejectedTokenEndsTheSession() {
        // A token the server never issued. The first request's rejection must sign the user out
        // and show the unauthorized toast.
        ProfileActivity activity = open(OWNER, "not-a-token").get();
        Preferences session = new Preferences(activity);
        Wait.until(() -> !session.isLoggedIn());
        assertEquals("Unauthorized access", ShadowToast.getTextOfLatestToast());
    }
}
