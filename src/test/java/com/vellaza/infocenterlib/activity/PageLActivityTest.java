/*
 * Tests the list page "Emergency contacts" (bucket 1, page 2). An item with a number asks for
 * confirmation and then starts a dial intent. Another item opens a popup fragment with its text
 * and files. Tapping a file in the popup raises the same PDF download dialog the detail page uses.
 */
package com.vellaza.infocenterlib.activity;

import static com.vellaza.infocenterlib.activity.InfoCenterScreens.choose;
import static com.vellaza.infocenterlib.activity.InfoCenterScreens.dialogTitle;
import static com.vellaza.infocenterlib.activity.InfoCenterScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.vellaza.infocenterlib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class PageLActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void listPageItemsDialTheirNumberOrOpenTheirPopup() {
        InfoCenterScreens.signIn();
        Intent intent = new Intent(app, PageLActivity.class).putExtra("bucket_id", 1).putExtra("id", 2);
        PageLActivity activity = Robolectric.buildActivity(PageLActivity.class, intent).setup().get();
        RecyclerView items = activity.findViewById(R.id.infocenterlib_page_l_view);
        Wait.until(() -> texts(items).contains("First aid room"));
        assertEquals("Emergency contacts", activity.toolbar.getTitle().toString());
        assertTrue(texts(items).containsAll(Arrays.asList("Security desk", "+911234567890", "Ground floor, next to the canteen.")));

        // A resolver is registered for exactly this dial intent, so the package manager reports a
        // handler for it when the row is tapped.
        Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:+911234567890"));
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = "dialer";
        dialer.activityInfo.name = "Dialer";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(dial, dialer);
        items.getChildAt(0).performClick();
        // The confirmation title is the call_title string followed by the item's name and, in
        // parentheses, its number.
        assertEquals(app.getString(R.string.call_title) + " Security desk (+911234567890)?",
                dialogTitle());
        // The first choice confirms, and the started intent must be ACTION_DIAL with the tel: data
        // of that number.
        choose(0);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, started.getAction());
        assertEquals("tel:+911234567890", started.getDataString());

        // The second row opens a support DialogFragment tagged "Popup Fragment". Its content is
        // bound after it is shown, hence the wait below.
        items.getChildAt(1).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        View popup = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Popup Fragment")).getView();
        Wait.until(() -> texts(popup).containsAll(Arrays.asList("First aid room", "Ground floor, next to the canteen.", "handbook.pdf")));
        popup.findViewById(R.id.llFileLinearLayout).performClick();
        // dialogTitle reads the latest dialog, which is now the download prompt raised from inside
        // the popup.
        assertEquals(app.getString(R.string.pdf_download_title), dialogTitle());
    }
}
