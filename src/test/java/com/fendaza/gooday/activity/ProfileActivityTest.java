/*
 * Runs the first-time profile wizard under Robolectric against a locally started backend server,
 * signing a user in through TestSession before each activity is built. Each test moves through the
 * ViewPager's pages (name, custom fields and, for some users, preferences) by clicking their Next
 * buttons, then reads the user record the server stored to see what was saved. Helpers look up a
 * page's view through the fragment manager, lay out a RecyclerView so its rows exist, and fill the
 * custom fields page. They keep no state of their own, so every test starts the backend and signs
 * in itself. Pages and saves finish after the click returns, which is why each step waits before
 * it reads the screen.
 */
package com.fendaza.gooday.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.fendaza.gooday.R;
import com.fendaza.gooday.dialog.CategoriesFragment;
import com.fendaza.gooday.dialog.CustomFieldsFragment;
import com.fendaza.gooday.dialog.NameMobileFragment;
import com.google.gson.JsonObject;
import com.vellaza.baselib.util.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


import testsupport.Backend;
import testsupport.TestSession;
import testsupport.Wait;

/** The first-time profile wizard, started as OnBoardingActivity does, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    /**
     * The saves of this user are read back as entry 2 of the server's users list, and those of
     * PRIVATE_USER as entry 1, so these numbers and the list order go together.
     */
    private static final String NEW_USER = "+919876500003";
    private static final String PRIVATE_USER = "+919876500002";

    /**
     * Backend.start must run before Backend.server().tokenFor, which issues the token the session
     * signs in with. The owner flag decides what the saved screen does next, which the first test
     * checks. The method returns only once the name page has a view.
     */
    private static ProfileActivity open(String mobile, boolean owner) {
        Backend.start();
        TestSession.signIn(mobile, Backend.server().tokenFor(mobile), "", owner);
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        Wait.until(() -> page(activity, NameMobileFragment.class) != null);
        return activity;
    }

    /**
     * Returns the view of the first attached fragment of the given type whose view has been
     * created. It returns null while no such view exists, and Wait.until polls on that.
     */
    private static View page(ProfileActivity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) {
                return fragment.getView();
            }
        }
        return null;
    }

    /**
     * A RecyclerView that has never been measured and laid out has no child rows, so getChildAt
     * would return null. The 1000 by 4000 layout is tall enough for every row the tests index, up
     * to row 2.
     */
    private static RecyclerView list(View page, int id) {
        RecyclerView list = page.findViewById(id);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return list;
    }

    /**
     * The index is the position of the record in the server's users list, not a user id.
     */
    private static JsonObject user(int index) {
        return Backend.server().list("users").get(index).getAsJsonObject();
    }

    /** Fills City and Department on the custom fields page and goes on. */
    private static void fillCustomFields(ProfileActivity activity) {
        // Row 0 is a text field and row 1 a spinner. Spinner position 2 is the choice that is
        // later saved as "Support" under key 2.
        Wait.until(() -> page(activity, CustomFieldsFragment.class) != null);
        View fieldsPage = page(activity, CustomFieldsFragment.class);
        RecyclerView fields = list(fieldsPage, R.id.recyclerCustomFields);
        ((EditText) fields.getChildAt(0).findViewById(R.id.edtInputProfile)).setText("Mumbai");
        ((Spinner) fields.getChildAt(1).findViewById(R.id.spnProfile)).setSelection(2);
        // Draining the main looper lets the spinner's selection callback run before Next validates
        // the page.
        shadowOf(Looper.getMainLooper()).idle();
        fieldsPage.findViewById(R.id.txtNext).performClick();
    }

    @Test
    public void wizardKeepsPagesWithEmptyMandatoryFieldsThenSavesAndOpensHome() {
        // Signs in as an owner, so after the save the owner landing is shown instead of home.
        ProfileActivity activity = open(NEW_USER, true);
        ViewPager pager = activity.findViewById(R.id.viewPagerProfile);
        // Three pages for this user; the private user gets two because the preferences page is
        // left out.
        assertEquals(3, pager.getAdapter().getCount());

        View namePage = page(activity, NameMobileFragment.class);
        // With an empty name, Next shows the field error and the pager stays on page 0.
        namePage.findViewById(R.id.txtNext).performClick();
        assertEquals(View.VISIBLE, namePage.findViewById(R.id.txtFieldError).getVisibility());
        assertEquals(0, pager.getCurrentItem());
        ((EditText) namePage.findViewById(R.id.edtProfileName)).setText("Meera");
        namePage.findViewById(R.id.txtNext).performClick();

        // The page change and the creation of the fragment's view both happen after the click, so
        // the test waits for them.
        Wait.until(() -> page(activity, CustomFieldsFragment.class) != null);
        View fieldsPage = page(activity, CustomFieldsFragment.class);
        // Next on an untouched fields page fails validation. The idle and the fresh layout let the
        // rebound rows show their error views.
        fieldsPage.findViewById(R.id.txtNext).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView fields = list(fieldsPage, R.id.recyclerCustomFields);
        // The text field's error and the spinner's category error are separate views, checked for
        // row 0 and row 1 respectively.
        assertEquals(View.VISIBLE, fields.getChildAt(0).findViewById(R.id.txtFieldError).getVisibility());
        assertEquals(View.VISIBLE, fields.getChildAt(1).findViewById(R.id.txtCategoryError).getVisibility());
        assertEquals(1, pager.getCurrentItem());
        // "Employee code" may not be edited and keeps the non-editable look
        GradientDrawable locked = (GradientDrawable) fields.getChildAt(2).findViewById(R.id.edtInputProfile).getBackground();
        // Only the exact fill color of row 2's background is compared, so any change to the
        // locked-field color breaks this assertion.
        assertEquals(0xFFEEEEEE, locked.getColor().getDefaultColor());
        fillCustomFields(activity);

        // Both checks are needed: the pager index changes before the preferences fragment has a
        // view.
        Wait.until(() -> pager.getCurrentItem() == 2 && page(activity, CategoriesFragment.class) != null);
        View preferencesPage = page(activity, CategoriesFragment.class);
        // Select all checks every preference row, so both flags below are saved as true.
        preferencesPage.findViewById(R.id.chkSelectAll).performClick();
        preferencesPage.findViewById(R.id.txtNext).performClick();
        // The saved panel exists only once the save request has completed.
        Wait.until(() -> activity.findViewById(R.id.rlProfileSaved) != null);

        JsonObject saved = user(2);
        assertEquals("Meera", saved.get("name").getAsString());
        // Custom values are keyed by field id: key 1 holds the typed text and key 2 the spinner
        // choice. Key 3 does not appear in this user's record.
        assertEquals("{\"1\":\"Mumbai\",\"2\":\"Support\"}", saved.get("custom_values").toString());
        assertEquals("{\"1\":true,\"2\":true}", saved.get("preference_flags").toString());

        // For an owner, the next arrow shows the owner landing and starts no activity. Only Okay
        // then starts MainActivity.
        activity.findViewById(R.id.imgNext).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlOwnerLanding).getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.findViewById(R.id.btnOkay).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void uncheckingAPreferenceClearsSelectAllOnly() {
        // goToPage jumps straight to the preferences page without filling the earlier pages.
        ProfileActivity activity = open(NEW_USER, false);
        activity.goToPage(2);
        Wait.until(() -> page(activity, CategoriesFragment.class) != null);
        View preferencesPage = page(activity, CategoriesFragment.class);
        CheckBox selectAll = preferencesPage.findViewById(R.id.chkSelectAll);
        // Checks every row through select all, then idles so the rows are rebound as checked.
        selectAll.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = list(preferencesPage, R.id.recycler_category_profile);
        // Unchecking row 1 clears select all but leaves row 0 checked, which gives the saved flags
        // of true for 1 and false for 2.
        rows.getChildAt(1).findViewById(R.id.chkCategory).performClick();
        assertFalse(selectAll.isChecked());
        assertTrue(((CheckBox) rows.getChildAt(0).findViewById(R.id.chkCategory)).isChecked());
        preferencesPage.findViewById(R.id.txtNext).performClick();
        Wait.until(() -> activity.findViewById(R.id.rlProfileSaved) != null);
        assertEquals("{\"1\":true,\"2\":false}", user(2).get("preference_flags").toString());
    }

    @Test
    public void privateUserSkipsPreferencesAndSavesAfterCustomFields() {
        // No name is typed for this user, yet the test relies on Next still opening the custom
        // fields page.
        ProfileActivity activity = open(PRIVATE_USER, false);
        ViewPager pager = activity.findViewById(R.id.viewPagerProfile);
        assertEquals(2, pager.getAdapter().getCount());
        page(activity, NameMobileFragment.class).findViewById(R.id.txtNext).performClick();
        fillCustomFields(activity);
        Wait.until(() -> activity.findViewById(R.id.rlProfileSaved) != null);
        // The saved values keep key 3 from this user's existing record next to the two typed
        // values. The save follows the custom fields page directly because there is no preferences
        // page.
        assertEquals("{\"3\":\"EMP-002\",\"1\":\"Mumbai\",\"2\":\"Support\"}", user(1).get("custom_values").toString());
    }

    @Test
    public void staleSessionOnProfileFetchEndsTheSession() {
        // The server never issued the token "stale", so it refuses the profile fetch. The test
        // waits until the session is logged out and then checks the toast.
        Backend.start();
        TestSession.signIn(NEW_USER, "stale", "", false);
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        Preferences session = new Preferences(activity);
        Wait.until(() -> !session.isLoggedIn());
        assertEquals("Unauthorized access", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void filledCustomFieldsPageIsRebuiltWithItsMandatoryChecks() {
        Backend.start();
        TestSession.signIn(NEW_USER, Backend.server().tokenFor(NEW_USER), "", false);
        // The controller is kept so that the activity can be recreated later in the test.
        ActivityController<ProfileActivity> controller = Robolectric.buildActivity(ProfileActivity.class).setup();
        Wait.until(() -> page(controller.get(), NameMobileFragment.class) != null);
        View namePage = page(controller.get(), NameMobileFragment.class);
        ((EditText) namePage.findViewById(R.id.edtProfileName)).setText("Meera");
        namePage.findViewById(R.id.txtNext).performClick();
        fillCustomFields(controller.get());
        Wait.until(() -> page(controller.get(), CategoriesFragment.class) != null);

        // recreate destroys and rebuilds the activity as a configuration change would. The test
        // then checks that the rebuilt custom fields page still enforces its mandatory fields.
        controller.recreate();
        ProfileActivity activity = controller.get();
        activity.goToPage(1);
        Wait.until(() -> page(activity, CustomFieldsFragment.class) != null);
        View fieldsPage = page(activity, CustomFieldsFragment.class);
        RecyclerView fields = list(fieldsPage, R.id.recyclerCustomFields);
        ((EditText) fields.getChildAt(0).findViewById(R.id.edtInputProfile)).setText("");
        fieldsPage.findViewById(R.id.txtNext).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The list is laid out again after the idle, because the rows were rebound and the old
        // child views may no longer be shown.
        fields = list(fieldsPage, R.id.recyclerCustomFields);
        assertEquals(View.VISIBLE, fields.getChildAt(0).findViewById(R.id.txtFieldError).getVisibility());
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewPagerProfile)).getCurrentItem());
    }
}
