/*
 * Uses NotFoundActivity as a host for the base activity's navigation drawer and checks the drawer
 * from a test. The first test signs in, reads every text in the drawer header, and opens modules
 * from drawer items by class name. It also checks the fallback to NotFoundActivity when a module
 * cannot be resolved, and that back closes an open drawer without finishing the screen. The second
 * test shows that with isSingleLanguage set, the drawer has no item with identifier 1.
 */
package com.vellaza.baselib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.vellaza.baselib.activity.NotFoundActivity;
import com.vellaza.baselib.util.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import testsupport.TestSession;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityDrawerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void drawerShowsTheUserAndOpensModulesByClassName() {
        // The header is built from this session, so its texts must include the signed-in name and
        // mobile number.
        TestSession.signIn("9876543210", "token-1", "Asha");
        NotFoundActivity activity = Robolectric.buildActivity(NotFoundActivity.class).setup().get();

        List<String> texts = new ArrayList<>();
        // The header's texts sit in nested views, so they are gathered recursively and not looked
        // up by id.
        collectTexts(activity.drawer.getHeader(), texts);
        assertTrue(texts.toString(), texts.contains("Asha") && texts.contains("9876543210"));
        // Item 1 is the one the single-language test expects to be missing.
        assertTrue(activity.drawer.getDrawerItem(1L) != null);

        // Passing true fires the click listener, which starts the module's activity by class name.
        activity.drawer.setSelection(6L, true);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.vellaza.infocenterlib.activity.BucketsListActivity", started.getComponent().getClassName());

        // a module that is not installed: the drawer falls back to NotFoundActivity
        shadowOf(app).checkActivities(true);
        activity.drawer.getOnDrawerItemClickListener().onItemClick(null, 0, new PrimaryDrawerItem().withIdentifier(10L));
        assertEquals(NotFoundActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Opens the drawer without animation, then idles so that its open state is settled before
        // back is pressed.
        activity.drawer.getDrawerLayout().openDrawer(activity.drawer.getSlider(), false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.drawer.isDrawerOpen());
        activity.onBackPressed(); // closes the drawer, the screen stays
        assertFalse(activity.isFinishing());
    }

    @Test
    public void singleLanguageBuildsHaveNoLanguageItem() {
        // Set before the activity is built, because the drawer is created during setup.
        new Preferences(app).putBoolean("isSingleLanguage", true);
        NotFoundActivity activity = Robolectric.buildActivity(NotFoundActivity.class).setup().get();
        assertNull(activity.drawer.getDrawerItem(1L));
    }

    /**
     * Walks the tree depth-first and collects the text of every TextView, subclasses included. A
     * TextView is treated as a leaf, so its children are not visited.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
