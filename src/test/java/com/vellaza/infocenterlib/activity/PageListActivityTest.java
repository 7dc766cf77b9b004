/*
 * Tests the information-centre page list for a bucket, with each test signing in to a stub
 * backend. A list opens with row focus blocked, and the tests wait for titles to appear and then
 * tap rows by title. They check that the header image and page icons show, that each page opens
 * the screen of its own type (detail, list, gallery or web view) with the right extras, and that
 * this still works when the pages' data is cleared. On a small screen with one page per request,
 * they check that scrolling loads the next page.
 */
package com.vellaza.infocenterlib.activity;

import static com.vellaza.infocenterlib.activity.InfoCenterScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vellaza.baselib.model.PageList;
import com.vellaza.infocenterlib.R;
import com.vellaza.webviewlib.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;

import stub.backend.BackendServer;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class PageListActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer server;

    @Before
    public void signIn() {
        server = InfoCenterScreens.signIn();
    }

    /** The page list of a bucket, as a tap on the bucket opens it; rows take no focus, as in touch mode. */
    private RecyclerView open(int bucketId) {
        // The title extra is empty, yet the toolbar later shows "Policies", so the title does not
        // come from this extra.
        Intent intent = new Intent(app, PageListActivity.class).putExtra("bucket_id", bucketId).putExtra("title", "");
        ActivityController<PageListActivity> controller = Robolectric.buildActivity(PageListActivity.class, intent).create();
        RecyclerView pages = controller.get().findViewById(R.id.infocenterlib_pages_recycler_view);
        // Focus is blocked after create but before start, resume and visible, so it is already in
        // place when the window is shown.
        pages.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        controller.start().resume().visible();
        return pages;
    }

    /** Taps the row showing the title and returns the screen it started. */
    private Intent tap(RecyclerView pages, String title) {
        // Only rows that are currently attached are searched, so the title must be scrolled into
        // view first. If it is missing, the AssertionError lists the texts that are visible.
        for (int i = 0; i < pages.getChildCount(); i++) {
            View row = pages.getChildAt(i);
            if (texts(row).contains(title)) {
                row.findViewById(R.id.llMainLayout).performClick();
                // getNextStartedActivity removes the intent from the queue, so each tap gets its
                // own intent.
                return shadowOf(app).getNextStartedActivity();
            }
        }
        throw new AssertionError(title + " not in " + texts(pages));
    }

    @Test
    public void pagesShowUnderTheBucketImageAndOpenInTheirCategoryScreen() {
        RecyclerView pages = open(1);
        Wait.until(() -> texts(pages).contains("Emergency contacts"));
        PageListActivity activity = (PageListActivity) pages.getContext();
        assertEquals("Policies", activity.toolbar.getTitle().toString());
        // Row 0 is the header, showing the bucket image, so pages start at row 1, which shows the
        // ic_detail_shapes icon.
        assertEquals(View.VISIBLE, pages.getChildAt(0).findViewById(R.id.imgHeader).getVisibility());
        // header, two pages and the loading footer, hidden now that the page arrived
        assertEquals(4, pages.getAdapter().getItemCount());
        assertEquals(View.GONE, pages.findViewById(R.id.pbFooter).getVisibility());
        ImageView icon = pages.getChildAt(1).findViewById(R.id.infocenterlib_icon_left);
        assertEquals(R.drawable.ic_detail_shapes, shadowOf(icon.getDrawable()).getCreatedFromResId());

        Intent detail = tap(pages, "Leave policy");
        assertEquals(PageDActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("id", 0));
        assertEquals(1, detail.getIntExtra("bucket_id", 0));
        // Within one bucket, different pages open different screens: "Leave policy" a detail
        // screen and "Emergency contacts" a list screen.
        assertEquals(PageLActivity.class.getName(), tap(pages, "Emergency contacts").getComponent().getClassName());

        // Bucket 2 is opened on a second activity. Its "Company website" page starts
        // WebViewActivity with the page's URL instead of a page screen.
        RecyclerView training = open(2);
        Wait.until(() -> texts(training).contains("Company website"));
        assertEquals(PageGActivity.class.getName(), tap(training, "Annual day").getComponent().getClassName());
        Intent web = tap(training, "Company website");
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://example.com/", web.getStringExtra("target_url"));
    }

    @Test
    public void aPageWithoutDataStillOpensItsScreen() throws Exception {
        RecyclerView pages = open(1);
        Wait.until(() -> texts(pages).contains("Emergency contacts"));
        // The activity's private pages list is reached by reflection, and setData(null) is applied
        // to each loaded page in place.
        Field loaded = PageListActivity.class.getDeclaredField("pages");
        loaded.setAccessible(true);
        for (PageList page : (List<PageList>) loaded.get(pages.getContext())) {
            page.setData(null);
        }
        // The tap still opens the detail screen with id 1, so the screen and id do not come from
        // the cleared data.
        Intent detail = tap(pages, "Leave policy");
        assertEquals(PageDActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("id", 0));
    }

    @Test
    @Config(qualifiers = "w320dp-h260dp") // a small screen, so that a header and a page scroll
    public void scrollingDownLoadsTheNextPage() {
        // With one page per request, the first load leaves the header, "Leave policy" and the
        // footer.
        server.setPageSize(1);
        RecyclerView pages = open(1);
        Wait.until(() -> texts(pages).contains("Leave policy"));
        assertEquals(3, pages.getAdapter().getItemCount()); // header, page, footer
        // Scrolling 100 pixels reaches the end of the list and requests the next page, which
        // raises the count to 4. The further 500-pixel scroll brings "Emergency contacts" into the
        // attached rows.
        pages.scrollBy(0, 100);
        Wait.until(() -> pages.getAdapter().getItemCount() == 4);
        pages.scrollBy(0, 500);
        Wait.until(() -> texts(pages).contains("Emergency contacts"));
    }
}
