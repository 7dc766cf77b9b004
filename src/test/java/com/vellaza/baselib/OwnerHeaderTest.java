/*
 * Robolectric tests for the owner-only "nothing to show" block that BaseActivity shows over an
 * empty list. Two nested activities give the screens the class names the wording depends on. Both
 * use one layout, so only the class name differs between them. One test signs in an owner and
 * checks the block's visibility and its texts for each screen. The other signs in a non-owner and
 * checks that the block stays hidden.
 */
package com.vellaza.baselib;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.TestSession;

/**
 * The "nothing to show" block: shown to owners on an empty list, worded for the screen by its class
 * name.
 */
@RunWith(RobolectricTestRunner.class)
public class OwnerHeaderTest {

    /**
     * Inflates the nothing-to-show layout whose ownerLayout, headerText and activityInfoText views
     * the assertions read after setup.
     */
    public static class BroadcastsListActivity extends BaseActivity {
        @Override
        protected int getLayoutResId() {
            return R.layout.baselib_nothing_to_show;
        }
    }

    /**
     * Inherits the layout unchanged, so the switch to forms wording can come only from this
     * class's own name.
     */
    public static class FetchFormsActivity extends BroadcastsListActivity {
    }

    @Test
    public void ownersSeeTheBlockOnAnEmptyListWordedForTheScreen() {
        // The final true signs this user in as an owner; the other test passes false.
        TestSession.signIn("+919876500001", "t1", "Asha", true);
        BaseActivity broadcasts = Robolectric.buildActivity(BroadcastsListActivity.class).setup().get();
        // For an owner, false leads to VISIBLE and true to GONE, as the next steps show.
        broadcasts.setOwnerLayoutVisibility(false);
        assertEquals(View.VISIBLE, broadcasts.ownerLayout.getVisibility());
        assertEquals("No broadcasts yet", broadcasts.headerText.getText().toString());
        assertEquals("Messages from your organisation appear here.", broadcasts.activityInfoText.getText().toString());

        broadcasts.setOwnerLayoutVisibility(true);
        assertEquals(View.GONE, broadcasts.ownerLayout.getVisibility());

        BaseActivity forms = Robolectric.buildActivity(FetchFormsActivity.class).setup().get();
        forms.setOwnerLayoutVisibility(false);
        assertEquals("No forms yet", forms.headerText.getText().toString());
    }

    @Test
    public void otherUsersNeverSeeIt() {
        // With the owner flag false, the block stays GONE even when false is passed, which shows
        // it for an owner.
        TestSession.signIn("+919876500002", "t2", "Ravi", false);
        BaseActivity broadcasts = Robolectric.buildActivity(BroadcastsListActivity.class).setup().get();
        broadcasts.setOwnerLayoutVisibility(false);
        assertEquals(View.GONE, broadcasts.ownerLayout.getVisibility());
    }
}
