/*
 * Exercises the report list screen against the stub backend: server rows and paging, reports
 * queued offline in the REPORT_PREFERENCE store, the empty state, and failures. The failures
 * covered are 404 on every call, a revoked token and an unreachable host. The file also holds
 * static helpers that the other report tests import: open registers each started screen in OPEN so
 * closeAll can end it in tearDown, grantPermissions grants location, storage and camera
 * permissions, and text reads a TextView's text. Tests sign in, or inject a revoked token, before
 * opening the screen, then poll with Wait.until until rows or layouts appear.
 */
package com.vellaza.reportlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.vellaza.baselib.model.MyReportItem;
import com.vellaza.baselib.util.Preferences;
import com.vellaza.reportlib.activity.OfflineReportDetailActivity;
import com.vellaza.reportlib.activity.ReportActivity;
import com.vellaza.reportlib.activity.ReportDetailActivity;
import com.vellaza.reportlib.request.ReportRequest;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stub.backend.BackendServer;
import testsupport.Backend;
import testsupport.TestSession;
import testsupport.Wait;

/** The report list (drawer item "Report"): server reports, paging, reports queued offline, errors. */
@RunWith(RobolectricTestRunner.class)
public class ReportListTest {
    /**
     * The account id that every report test signs in with; each test asks the server for its
     * token.
     */
    static final String ASHA = "+919876500001";
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer server;

    /**
     * Every controller opened by any report test that uses open, shared across test classes
     * because the list is static. closeAll empties it, so an entry left behind would be closed
     * again in a later test.
     */
    private static final List<ActivityController<?>> OPEN = new ArrayList<>();

    /** Starts the screen with the intent (or a plain one); closeAll ends it, so no stale screen hears events. */
    static <T extends Activity> ActivityController<T> open(Class<T> screen, Intent intent) {
        // setup() drives the activity through create, start, postCreate, resume and visible, so
        // the views exist when the caller receives the controller. A null intent becomes an
        // explicit intent for the screen class.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent != null ? intent
                : new Intent(RuntimeEnvironment.getApplication(), screen)).setup();
        OPEN.add(controller);
        return controller;
    }

    static void closeAll() {
        for (ActivityController<?> controller : OPEN) {
            controller.close();
        }
        // The list is cleared after the loop, so a controller is closed only once even when
        // several tearDowns call closeAll.
        OPEN.clear();
    }

    @After
    public void tearDown() {
        closeAll();
    }

    @Before
    public void setUp() {
        server = Backend.start();
        grantPermissions(app);
    }

    static void grantPermissions(Application app) {
        // Granted up front on the application shadow, so permission checks in the screens see
        // these permissions as already granted and no request dialog gets in the way.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    static String text(View root, int id) {
        // Casts the found view to TextView. An id missing under root, or one belonging to another
        // view type, throws, so a wrong id fails the test instead of comparing against nothing.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void listsServerReportsAndReportsQueuedOffline() {
        TestSession.signIn(ASHA, server.tokenFor(ASHA), "Asha Rao");
        ReportRequest queued = new ReportRequest();
        queued.setAddress("Gate 4");
        queued.setCategoryName("Maintenance");
        queued.setCategoryId(2);
        // Queues one report under the key job-1 as Gson JSON, where the list builds its offline
        // section from. commit is synchronous, so the entry exists before the screen opens.
        app.getSharedPreferences("REPORT_PREFERENCE", 0).edit().putString("job-1", new Gson().toJson(queued)).commit();

        ReportActivity activity = open(ReportActivity.class, new Intent(app, ReportActivity.class)).get();
        RecyclerView list = activity.findViewById(R.id.report_List_Recycler);
        RecyclerView offline = activity.findViewById(R.id.OfflineRecyclerview);
        // Two server rows and one offline row from the single stored entry. Waiting on both counts
        // covers both loads finishing, whichever ends first.
        Wait.until(() -> list.getChildCount() == 2 && offline.getChildCount() == 1);

        View first = list.getChildAt(0);
        assertEquals("Loading bay 2", text(first, R.id.txtTopic));
        assertEquals("Safety hazard", text(first, R.id.txtCategory));
        assertEquals("Submitted", text(first, R.id.txtSubmitStatus));
        // The comment count is shown in parentheses: one comment renders as (1).
        assertEquals("(1)", text(first, R.id.txtCommentCount));
        assertEquals("Resolved", text(list.getChildAt(1), R.id.txtSubmitStatus));
        View queuedRow = offline.getChildAt(0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llOffline).getVisibility());
        assertEquals("Gate 4", text(queuedRow, R.id.txtTopic));
        assertEquals("offline", text(queuedRow, R.id.txtSubmitStatus));
        assertEquals(View.VISIBLE, queuedRow.findViewById(R.id.imgOffline).getVisibility());

        // a server row opens its detail by id with the reference number as title
        first.findViewById(R.id.llItemLayout).performClick();
        // getNextStartedActivity removes the intent it returns, so the second click below is read
        // from a queue holding only its own intent.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReportDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("id", 0));
        assertEquals("RPT-0001", detail.getStringExtra("ref_num"));
        // a queued row opens the offline detail with the whole report, titled by its title
        queuedRow.findViewById(R.id.llItemLayout).performClick();
        detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(OfflineReportDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The queued row hands over the whole stored report as a parcelable. Its job id is the
        // preference key job-1 and its title is the address.
        assertEquals("job-1", ((MyReportItem) detail.getParcelableExtra("MYREPORT_ITEM")).getJOB_ID());
        assertEquals("Gate 4", detail.getStringExtra("ref_num"));

        activity.findViewById(R.id.btnSend).performClick();
        assertEquals("com.vellaza.reportlib.activity.ReportSubmitActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "w320dp-h240dp") // a screen that one row overfills
    public void loadsTheNextPageAtTheBottomOfTheList() {
        // A page size of 1, together with the small screen set by the Config qualifier, lets one
        // row fill the view. A second page should therefore be fetched only once the list is
        // scrolled to its end.
        server.setPageSize(1);
        TestSession.signIn(ASHA, server.tokenFor(ASHA), "Asha Rao");
        ReportActivity activity = open(ReportActivity.class, null).get();
        RecyclerView list = activity.findViewById(R.id.report_List_Recycler);
        Wait.until(() -> list.getChildCount() == 1);
        assertEquals("Loading bay 2", text(list.getChildAt(0), R.id.txtTopic));

        NestedScrollView scroll = activity.findViewById(R.id.nestedScrollView);
        // Scrolls to the bottom: the largest y offset is the content height minus the visible
        // height, so content 700 high in a 240-high view gives 460.
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight() - scroll.getMeasuredHeight());
        Wait.until(() -> list.getChildCount() == 2);
        assertEquals("Office, 3rd floor", text(list.getChildAt(1), R.id.txtTopic));
    }

    @Test
    public void noReportsShowTheEmptyState() {
        // An account with no reports and an empty display name. Its token still comes from the
        // server, so the empty state is not an auth failure.
        TestSession.signIn("+919876500003", server.tokenFor("+919876500003"), "");
        ReportActivity activity = open(ReportActivity.class, null).get();
        Wait.until(() -> activity.findViewById(R.id.llErrorLayout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.rlRecyclerviewContainer).getVisibility());
        // The expected text is read from the string resource, so the check holds in any locale.
        assertEquals(activity.getString(R.string.nts_normal_error_text_report), text(activity.getWindow().getDecorView(), R.id.txtResponseMessage));
        assertEquals(View.GONE, activity.findViewById(R.id.llOffline).getVisibility());

        activity.findViewById(R.id.btnBack).performClick();
        // The back button finishes the screen rather than starting another one.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aListAnsweredNotFoundKeepsTheScreenWorking() {
        TestSession.signIn(ASHA, server.tokenFor(ASHA), "Asha Rao");
        // The finally block restores the base URL even when an assertion fails, because the system
        // property outlives this test.
        System.setProperty("gooday.api.url", server.url() + "retired/"); // every call is answered 404
        try {
            ReportActivity activity = open(ReportActivity.class, null).get();
            // The wait ends once the back button has a click listener. The send button must still
            // open the form after the failed load.
            Wait.until(() -> activity.findViewById(R.id.btnBack).hasOnClickListeners());
            activity.findViewById(R.id.btnSend).performClick();
            assertEquals("com.vellaza.reportlib.activity.ReportSubmitActivity",
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        } finally {
            System.setProperty("gooday.api.url", server.url());
        }
    }

    @Test
    public void rejectedSessionSignsOutAndUnreachableServerOffersRefresh() {
        TestSession.signIn(ASHA, "revoked", "Asha Rao");
        open(ReportActivity.class, null);
        // The server rejects the revoked token. The screen is expected to clear the login and show
        // the base library's unauthorized toast.
        Wait.until(() -> !new Preferences(app).isLoggedIn());
        assertEquals(app.getString(com.vellaza.baselib.R.string.unauthorized_access), ShadowToast.getTextOfLatestToast());

        TestSession.signIn(ASHA, server.tokenFor(ASHA), "Asha Rao");
        // Nothing is expected to listen on port 1 of the loopback address, so the call fails with
        // no HTTP answer at all. The screen must then show the no_internet snackbar and stay open.
        System.setProperty("gooday.api.url", "http://127.0.0.1:1/");
        try {
            ReportActivity activity = open(ReportActivity.class, null).get();
            Wait.until(() -> activity.findViewById(android.support.design.R.id.snackbar_text) != null);
            assertEquals(activity.getString(R.string.no_internet), text(activity.getWindow().getDecorView(), android.support.design.R.id.snackbar_text));
            assertFalse(activity.isFinishing());
        } finally {
            System.setProperty("gooday.api.url", server.url());
        }
    }
}
