/*
 * Checks the report detail screen against the stub backend, opened either from a list row or from
 * a push. A list row passes an int id and a reference title; a push carries only a string
 * report_id. Each test starts a backend and signs in, then opens the screen through the shared
 * open helper. It waits until the loaded fields appear and asserts on the views, and closeAll in
 * tearDown ends every screen the test opened.
 */
package com.vellaza.reportlib;

import static com.vellaza.reportlib.ReportListTest.ASHA;
import static com.vellaza.reportlib.ReportListTest.open;
import static com.vellaza.reportlib.ReportListTest.text;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.vellaza.reportlib.activity.ReportDetailActivity;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stub.backend.BackendServer;
import testsupport.Backend;
import testsupport.Wait;
import testsupport.TestSession;

/** A report's detail, opened from its row or from a push carrying report_id. */
@RunWith(RobolectricTestRunner.class)
public class ReportDetailTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer server;

    @After
    public void tearDown() {
        // Closes every controller the shared open helper registered, so no screen left from this
        // test can react to events during the next one.
        ReportListTest.closeAll();
    }

    @Before
    public void setUp() {
        // A fresh stub backend for each test. The sign-in token is issued by this same server, so
        // requests made by the screen are accepted.
        server = Backend.start();
        TestSession.signIn(ASHA, server.tokenFor(ASHA), "Asha Rao");
    }

    @Test
    public void showsTheReportItsPhotoAndItsCommentsOncePerVisit() {
        Intent fromRow = new Intent(app, ReportDetailActivity.class).putExtra("id", 1).putExtra("ref_num", "RPT-0001");
        ActivityController<ReportDetailActivity> controller = open(ReportDetailActivity.class, fromRow);
        ReportDetailActivity detail = controller.get();
        View screen = detail.getWindow().getDecorView();
        RecyclerView comments = detail.findViewById(R.id.recyclerComments);
        // Waits for both the topic and exactly one comment row, because the report fields and its
        // comments appear asynchronously and either could still be missing.
        Wait.until(() -> "Loading bay 2".equals(text(screen, R.id.txtTopic)) && comments.getChildCount() == 1);
        assertEquals("RPT-0001", detail.toolbar.getTitle().toString());
        assertEquals("Safety hazard", text(screen, R.id.txtCategory));
        assertEquals("Oil spill near the ramp", text(screen, R.id.txtDescription));
        assertEquals("Submitted", text(screen, R.id.txtStatus));
        assertEquals("We have told the facilities team.", text(comments.getChildAt(0), R.id.txtComments));

        // coming back to the screen loads it again without doubling the photo or the divider
        controller.pause().resume();
        // With an always-true condition only Wait.until's own processing matters here. The checks
        // below expect the reload triggered by resume to leave a single divider, not two.
        Wait.until(() -> true);
        assertEquals(1, comments.getItemDecorationCount());
        detail.findViewById(R.id.imgReportImage).performClick();
        Wait.until(() -> detail.getSupportFragmentManager().findFragmentByTag("slideshow") != null);
        DialogFragment slideshow = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("slideshow");
        // The slideshow receives the image URL list as a serializable argument. A size of 1 shows
        // that the second load did not add the photo again.
        assertEquals(1, ((List<?>) slideshow.getArguments().getSerializable("imageUrlList")).size());
    }

    @Test
    public void aPushWithReportIdShowsTheReportUnderItsReference() {
        // The push path passes report_id as a string and no ref_num, so the toolbar title asserted
        // below can only come from the loaded report.
        Intent fromPush = new Intent().setClassName(app, ReportDetailActivity.class.getName()).putExtra("report_id", "2")
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ReportDetailActivity detail = open(ReportDetailActivity.class, fromPush).get();
        View screen = detail.getWindow().getDecorView();
        Wait.until(() -> "Office, 3rd floor".equals(text(screen, R.id.txtTopic)));
        assertEquals("RPT-0002", detail.toolbar.getTitle().toString());
        assertEquals("Resolved", text(screen, R.id.txtStatus));
        // Both containers must be GONE for this report, so a section with nothing to show is
        // hidden rather than shown empty.
        assertEquals(View.GONE, detail.findViewById(R.id.llImageRecyclerContainer).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.llCommentRecyclerContainer).getVisibility());
    }
}
