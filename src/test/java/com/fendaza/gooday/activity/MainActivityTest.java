/*
 * Robolectric tests that sign a user in through TestSession, start MainActivity, and check what it
 * renders from the backend returned by Backend.start(). They cover the home layout and banner
 * slider, the intents fired by tile clicks, and the profile popup shown to a user with an empty
 * name. Views are found by their visible text through the recursive find helper. Each test first
 * waits with Wait.until for the asynchronous load to put its single child into homeContainer.
 */
package com.fendaza.gooday.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.daimajia.slider.library.SliderAdapter;
import com.daimajia.slider.library.Tricks.InfinitePagerAdapter;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.fendaza.gooday.R;
import com.google.gson.JsonObject;
import com.vellaza.broadcastlib.activity.BroadcastDetailsActivity;
import com.vellaza.infocenterlib.activity.PageDActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.backend.BackendServer;
import testsupport.Backend;
import testsupport.TestSession;
import testsupport.Wait;

/** The home screen after sign-in, as onboarding opens it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Used to resolve started intents to activity classes and to read string resources.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer backend;

    @Before
    public void setUp() {
        // Started before every test; the tests read its tables (banners, users) to compare against
        // the screen.
        backend = Backend.start();
    }

    @Test
    public void homeShowsTheServerLayoutAndTheBanners() {
        MainActivity home = open("+919876500001", "Asha Rao");
        FrameLayout container = home.findViewById(R.id.homeContainer);
        // The home layout loads asynchronously; one child in the container means it has been
        // inflated.
        Wait.until(() -> container.getChildCount() == 1);

        assertNotNull(find(container, "Asha Rao"));
        // The greeting's parent is the band whose orientation, background type and alpha are
        // checked next.
        LinearLayout band = (LinearLayout) find(container, "Have a good day at work").getParent();
        assertEquals(LinearLayout.HORIZONTAL, band.getOrientation());
        assertTrue(band.getBackground() instanceof StateListDrawable);
        assertEquals(0.9f, band.getAlpha(), 0.001f);
        ViewPagerEx slides = findPager(container);
        // The slider wraps its adapter in an InfinitePagerAdapter, so the banner count comes from
        // getRealCount(); 2 means both banners have arrived.
        Wait.until(() -> slides.getAdapter() != null && ((InfinitePagerAdapter) slides.getAdapter()).getRealCount() == 2);
        SliderAdapter banners = ((InfinitePagerAdapter) slides.getAdapter()).getRealAdapter();
        // The second banner's URL must equal the second row of the backend's banners table, so the
        // slider keeps the server's order.
        assertEquals(backend.list("banners").get(1).getAsJsonObject().get("image_url").getAsString(),
                banners.getSliderView(1).getUrl());
        // This user has a name, so the profile popup must not have been added.
        assertNull(home.getSupportFragmentManager().findFragmentByTag("ProfileUpdateDialog"));
    }

    @Test
    public void eachTileOpensItsInterlinksScreenWithItsExtras() {
        MainActivity home = open("+919876500001", "Asha Rao");
        FrameLayout container = home.findViewById(R.id.homeContainer);
        Wait.until(() -> container.getChildCount() == 1);

        ((View) find(container, "Safety drill").getParent()).performClick();
        Intent drill = shadowOf(home).getNextStartedActivity();
        // Resolving through the package manager checks the target class whether the intent names
        // it directly or not.
        assertEquals(BroadcastDetailsActivity.class.getName(), app.getPackageManager().resolveActivity(drill, 0).activityInfo.name);
        assertEquals(1, drill.getIntExtra("id", 0));
        ((View) find(container, "Leave policy").getParent()).performClick();
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(PageDActivity.class.getName(), app.getPackageManager().resolveActivity(page, 0).activityInfo.name);
        assertEquals(1, page.getIntExtra("id", 0));
        assertEquals(1, page.getIntExtra("bucket_id", 0));
        assertTrue(page.getBooleanExtra("is_interlink_screen", false));
    }

    @Test
    public void incompleteProfileBringsUpThePopupWhoseSaveUpdatesTheProfile() {
        // An empty name makes the profile incomplete, which is what brings up the
        // ProfileUpdateDialog popup.
        MainActivity home = open("+919876500003", "");
        Wait.until(() -> home.getSupportFragmentManager().findFragmentByTag("ProfileUpdateDialog") != null);
        DialogFragment popup = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("ProfileUpdateDialog");
        View form = popup.getView();
        RecyclerView fields = form.findViewById(R.id.recycler_profile);
        // Three rows in the field list means the profile fields have loaded.
        Wait.until(() -> fields.getChildCount() == 3);

        // Submitting with nothing filled in must show the field error.
        form.findViewById(R.id.btnReportSubmit).performClick();
        assertEquals(View.VISIBLE, form.findViewById(R.id.txtFieldError).getVisibility());

        ((EditText) form.findViewById(R.id.edtInputProfile)).setText("Meera");
        ((EditText) fields.getChildAt(0).findViewById(R.id.edtInputProfile)).setText("Nagpur");
        ((Spinner) fields.getChildAt(1).findViewById(R.id.spnProfile)).setSelection(2);
        // Draining the main looper lets the spinner's selection callback run before the form is
        // read on submit.
        shadowOf(Looper.getMainLooper()).idle();
        form.findViewById(R.id.btnReportSubmit).performClick();

        // The success toast of the save uses the R.string.success_otp text.
        Wait.until(() -> app.getString(R.string.success_otp).equals(ShadowToast.getTextOfLatestToast()));
        // Index 2 of the users table is the user signed in for this test.
        JsonObject user = backend.list("users").get(2).getAsJsonObject();
        assertEquals("Meera", user.get("name").getAsString());
        // Custom values are stored under their field ids as strings: "1" for the text field, "2"
        // for the spinner, whose position 2 is saved as "Support".
        assertEquals("Nagpur", user.getAsJsonObject("custom_values").get("1").getAsString());
        assertEquals("Support", user.getAsJsonObject("custom_values").get("2").getAsString());
    }

    private MainActivity open(String mobile, String name) {
        // The session is written before the activity is built, so MainActivity starts out signed
        // in.
        TestSession.signIn(mobile, backend.tokenFor(mobile), name);
        // setup() takes the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
    }

    /**
     * Depth-first search that returns the first ViewPagerEx in child order, or null when the tree
     * has none.
     */
    private static ViewPagerEx findPager(View view) {
        if (view instanceof ViewPagerEx) {
            return (ViewPagerEx) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ViewPagerEx found = findPager(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Depth-first search for the first TextView whose whole text equals the given string. It
     * returns null when none matches and is package-private so other tests in the package can
     * reuse it.
     */
    static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
