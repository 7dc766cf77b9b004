/*
 * Runs the info center's bucket screen under Robolectric against a backend that signIn starts
 * before each test. The tests check the bucket grid and its remembered list mode, loading the next
 * page on scroll, how bucket pages posted on the default EventBus are merged, a retry after a
 * failed request, and a session the backend rejects. Each test builds the activity itself. It uses
 * open for the full lifecycle, or steps a controller by hand when the grid must be set up before
 * its first layout. Most checks go through Wait.until, because answers arrive after the screen is
 * already showing.
 */
package com.vellaza.infocenterlib.activity;

import static com.vellaza.infocenterlib.activity.InfoCenterScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellaza.baselib.model.BucketItem;
import com.vellaza.baselib.util.Preferences;
import com.vellaza.infocenterlib.R;
import com.vellaza.infocenterlib.util.BucketListEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.backend.BackendServer;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h200dp") // a small screen, so that two rows of buckets scroll
public class BucketsListActivityTest {
    /**
     * Used to build intents and, through its shadow, to read which activity the screen started
     * last.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer server;

    @Before
    public void signIn() {
        // The server holds the seeded buckets and issues the token that the screen's requests
        // carry, so every test needs it.
        server = InfoCenterScreens.signIn();
    }

    /** The screen as the drawer's "Info center" item starts it. */
    private ActivityController<BucketsListActivity> open() {
        // The activity is addressed by class-name string, the same way the drawer item starts it.
        Intent intent = new Intent().setClassName(app, "com.vellaza.infocenterlib.activity.BucketsListActivity");
        // setup runs create, start, post-create, resume and visible, so the screen is resumed and
        // laid out when this returns.
        return Robolectric.buildActivity(BucketsListActivity.class, intent).setup();
    }

    private static RecyclerView grid(BucketsListActivity activity) {
        return activity.findViewById(R.id.infocenterlib_buckets_recycler_view);
    }

    @Test
    public void bucketsShowInAGridThatSwitchesToARememberedListAndOpenTheirPages() {
        BucketsListActivity activity = open().get();
        // texts reads only visible views, so both titles must be bound into laid-out rows, not
        // merely present in the adapter.
        Wait.until(() -> texts(grid(activity)).containsAll(Arrays.asList("Policies", "Training")));
        // The guide dialog must be showing after the first open. The tag string is matched exactly
        // as the activity spells it.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("guide_dailog"));

        // Choosing the grid/list item switches this instance to the list. The second instance
        // opened next must start in list mode with the grid gone, so the choice has to outlive the
        // first activity.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.info_center_grid_list));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.viewSwitcherList).getVisibility());
        BucketsListActivity again = open().get();
        Wait.until(() -> texts(again.findViewById(R.id.llRecyclerviewBucketList)).contains("Policies"));
        assertEquals(View.GONE, again.findViewById(R.id.viewSwitcherGrid).getVisibility());

        RecyclerView list = again.findViewById(R.id.llRecyclerviewBucketList);
        // The first list row is bucket 1, so its click must start PageListActivity with 1 in the
        // bucket_id extra.
        list.getChildAt(0).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PageListActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("bucket_id", 0));
    }

    @Test
    public void scrollingDownLoadsTheNextPage() {
        // With two buckets per answer, the first page gives two buckets plus a footer row (3
        // items). Page two brings the third bucket, so the footer plus three buckets make 4.
        server.setPageSize(2);
        // Only create runs here, so focusability can be set before the first layout happens in
        // start and resume.
        ActivityController<BucketsListActivity> controller = Robolectric.buildActivity(BucketsListActivity.class).create();
        RecyclerView grid = grid(controller.get());
        grid.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS); // rows take no focus, as in touch mode
        controller.start().resume().visible();
        Wait.until(() -> grid.getAdapter().getItemCount() == 3); // two buckets and the footer
        // A 100 px scroll on the small screen reaches the footer and must trigger the request for
        // page two.
        grid.scrollBy(0, 100);
        Wait.until(() -> grid.getAdapter().getItemCount() == 4);
        // The larger scroll brings the newly added bucket into view, so texts can find its title.
        grid.scrollBy(0, 500);
        Wait.until(() -> texts(grid).contains("Archive"));

        controller.pause().resume(); // covered for a moment, no state saved: all three buckets stay
        // Still three buckets and the footer. The pause and resume neither dropped nor doubled the
        // loaded pages.
        assertEquals(4, grid.getAdapter().getItemCount());
    }

    @Test
    public void anEmptyFirstPageShowsTheNothingToShowHeaderAndARepeatedPageAddsNothing() {
        // The full seed gives three buckets and the footer (4 items). The events below test how
        // later pages are merged.
        BucketsListActivity activity = open().get();
        RecyclerView grid = grid(activity);
        Wait.until(() -> grid.getAdapter().getItemCount() == 4);

        List<BucketItem> again = new ArrayList<>();
        for (int id = 1; id <= 3; id++) {
            BucketItem item = new BucketItem();
            item.setId(id);
            again.add(item);
        }
        // The arguments are the list, status 200 and page number 2. Ids 1 to 3 repeat buckets
        // already shown, so none of them may be added again.
        EventBus.getDefault().post(new BucketListEvent(again, 200, 2));
        // An empty later page must neither add rows nor switch the screen to its empty state.
        EventBus.getDefault().post(new BucketListEvent(new ArrayList<BucketItem>(), 200, 3));
        // Idling the main looper runs whatever the posts queued there before the adapter is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.llErrorLayout).getVisibility());

        // Only an empty first page counts as having nothing to show. It brings up the error layout
        // with the info center header text and the owner layout.
        EventBus.getDefault().post(new BucketListEvent(new ArrayList<BucketItem>(), 200, 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llErrorLayout).getVisibility());
        assertEquals(app.getString(R.string.nts_header_infocenter),
                ((TextView) activity.findViewById(R.id.txtResponseMessage)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlOwnerLayout).getVisibility());
    }

    @Test
    public void refreshAfterANetworkFailureLoadsTheBuckets() {
        // The API base URL is read from this system property at request time. An unreachable port
        // makes the first load fail, which shows the no_internet snackbar.
        System.setProperty("gooday.api.url", "http://localhost:1/");
        ActivityController<BucketsListActivity> controller = open();
        View coordinator = controller.get().findViewById(R.id.infocenterlib_buckets_list_coordinator_layout);
        Wait.until(() -> texts(coordinator).contains(app.getString(R.string.no_internet)));

        System.setProperty("gooday.api.url", server.url());
        // Restoring the property and then tapping the snackbar's action retries the load, which
        // must now fill the grid.
        coordinator.findViewById(android.support.design.R.id.snackbar_action).performClick();
        Wait.until(() -> texts(grid(controller.get())).contains("Policies"));
    }

    @Test
    public void anUnknownSessionEndsOnTheFirstPage() {
        // The session is saved with a token the server never issued. The backend's rejection of
        // the first request must sign the user out.
        new Preferences(app).saveLoginDetails("not-a-token", InfoCenterScreens.OWNER, "Asha Rao");
        open();
        Wait.until(() -> !new Preferences(app).isLoggedIn());
        assertFalse(new Preferences(app).isLoggedIn());
    }
}
