/*
 * Covers reports that could not be sent at once. They are stored as Gson JSON under a job key in
 * the REPORT_PREFERENCE store, shown in the list's offline section, and later sent to the stub
 * backend. One test submits the form with no active network, then fakes the network returning by
 * firing every registered network callback. The others seed the store directly: reports marked
 * synced must be resent by their detail screen, and one marked unsynced must stay stored. Each
 * check reads the reports the server received and what remains in the store.
 */
package com.vellaza.reportlib;

import static com.vellaza.reportlib.ReportListTest.ASHA;
import static com.vellaza.reportlib.ReportListTest.open;
import static com.vellaza.reportlib.ReportListTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.vellaza.reportlib.activity.OfflineReportDetailActivity;
import com.vellaza.reportlib.activity.ReportActivity;
import com.vellaza.reportlib.activity.ReportSubmitActivity;
import com.vellaza.reportlib.request.ReportRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stub.backend.BackendServer;
import testsupport.Backend;
import testsupport.Wait;
import testsupport.TestSession;

/** Reports made without network: queued, listed as offline, sent later; a report whose job gave up is retried. */
@RunWith(RobolectricTestRunner.class)
public class ReportOfflineTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same ConnectivityManager the app sees. Its shadow sets the active network and exposes
     * the callbacks the app registered.
     */
    private final ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
    /**
     * The store the app queues offline reports in; tests seed it and inspect it directly.
     */
    private final SharedPreferences stored = app.getSharedPreferences("REPORT_PREFERENCE", 0);
    private BackendServer server;

    @After
    public void tearDown() {
        ReportListTest.closeAll();
    }

    @Before
    public void setUp() {
        server = Backend.start();
        ReportListTest.grantPermissions(app);
        TestSession.signIn(ASHA, server.tokenFor(ASHA), "Asha Rao");
    }

    private ReportActivity openList() {
        ReportActivity list = open(ReportActivity.class, null).get();
        RecyclerView offline = list.findViewById(R.id.OfflineRecyclerview);
        // Waits for at least as many offline rows as stored entries, so every queued report is
        // bound before rows are looked up. With an empty store the wait ends at once.
        Wait.until(() -> offline.getChildCount() >= stored.getAll().size());
        return list;
    }

    private static View row(ReportActivity list, String title) {
        RecyclerView offline = list.findViewById(R.id.OfflineRecyclerview);
        // Searches only the currently attached children, so a row outside the laid-out area is not
        // found and ends in the AssertionError below.
        for (int i = 0; i < offline.getChildCount(); i++) {
            if (title.equals(text(offline.getChildAt(i), R.id.txtTopic))) {
                return offline.getChildAt(i);
            }
        }
        throw new AssertionError("no offline row " + title);
    }

    @Test
    public void aReportMadeOfflineIsQueuedListedAndSentWhenTheNetworkReturns() {
        ReportSubmitActivity form = ReportSubmitTest.openForm().get();
        // The network is removed only after openForm loaded the categories, so only the submit
        // runs without a connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ReportSubmitTest.fill(form, "Gate 4", "Lamp out", 2);
        form.findViewById(R.id.btnReportSubmit).performClick();
        Wait.until(() -> form.getString(R.string.form_saved_offline).equals(ReportSubmitTest.message(form)));
        // After an offline save the follow-up button stays hidden.
        assertEquals(View.GONE, form.findViewById(R.id.btnAllForms).getVisibility());

        ReportActivity list = openList();
        assertEquals(View.VISIBLE, list.findViewById(R.id.llOffline).getVisibility());
        assertEquals("offline", text(row(list, "Gate 4"), R.id.txtSubmitStatus));
        // Still 3 reports on the server, the stub's starting set, so nothing was sent while
        // offline.
        assertEquals(3, server.reports().size());

        // Setting a connected Wi-Fi network is followed by telling every registered callback that
        // a network is available. The test then waits for the queued report to be sent.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onAvailable(ShadowNetwork.newInstance(1));
        }
        // Sent means both things at once: the server holds a fourth report and the stored entry is
        // gone.
        Wait.until(() -> server.reports().size() == 4 && stored.getAll().isEmpty());
        JsonObject sent = server.reports().get(3).getAsJsonObject();
        assertEquals("Gate 4", sent.get("address").getAsString());
        assertEquals(2, sent.get("category_id").getAsInt());
    }

    @Test
    public void onlyAReportWhoseJobGaveUpIsRetriedFromItsDetail() {
        ReportRequest gaveUp = new ReportRequest();
        gaveUp.setAddress("Gate 4");
        gaveUp.setDescription("Lamp out");
        gaveUp.setCategoryId(2);
        gaveUp.setCategoryName("Maintenance");
        gaveUp.setImage("");
        gaveUp.setSynced(true); // what ReportSubmitJob.onCancel leaves behind
        // A Gson round trip copies the report, so the second entry differs only in address and
        // synced flag.
        ReportRequest waiting = new Gson().fromJson(new Gson().toJson(gaveUp), ReportRequest.class);
        waiting.setAddress("Gate 5");
        waiting.setSynced(false);
        // Both entries go in one commit, so the list sees them together.
        stored.edit().putString("job-gave-up", new Gson().toJson(gaveUp)).putString("job-waiting", new Gson().toJson(waiting)).commit();
        ReportActivity list = openList();

        row(list, "Gate 5").findViewById(R.id.llItemLayout).performClick();
        // The started intent is opened as a real activity to check its title. The final assertions
        // show that opening this unsynced report does not send it.
        OfflineReportDetailActivity waitingDetail = open(OfflineReportDetailActivity.class, shadowOf(list).getNextStartedActivity()).get();
        assertEquals("Gate 5", waitingDetail.toolbar.getTitle().toString());

        row(list, "Gate 4").findViewById(R.id.llItemLayout).performClick();
        OfflineReportDetailActivity detail = open(OfflineReportDetailActivity.class, shadowOf(list).getNextStartedActivity()).get();
        View screen = detail.getWindow().getDecorView();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.llOffline).getVisibility());
        assertEquals("Maintenance", text(screen, R.id.txtCategory));
        assertEquals("offline", text(screen, R.id.txtStatus));

        // No button is pressed here. Opening the detail of the synced entry is expected to send
        // it, remove its key and show the try_again toast.
        Wait.until(() -> server.reports().size() == 4 && !stored.contains("job-gave-up"));
        assertEquals(detail.getString(R.string.try_again), ShadowToast.getTextOfLatestToast());
        JsonObject sent = server.reports().get(3).getAsJsonObject();
        assertEquals("Gate 4", sent.get("address").getAsString());
        assertEquals(2, sent.get("category_id").getAsInt());
        // After the resend the detail starts the list again, and the assertions below require
        // FLAG_ACTIVITY_CLEAR_TASK on that intent.
        Wait.until(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent restarted = shadowOf(detail).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), restarted.getComponent().getClassName());
        assertTrue((restarted.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // the report whose job did not give up is neither sent nor dropped
        assertEquals(1, stored.getAll().size());
        assertTrue(stored.contains("job-waiting"));
    }

    @Test
    public void aReportThatGaveUpWithoutPhotoOrCategoryIsRetried() {
        // No category id, category name or image is set, so the resend must cope with those left
        // at their defaults.
        ReportRequest gaveUp = new ReportRequest();
        gaveUp.setAddress("Gate 6");
        gaveUp.setDescription("Door jammed");
        gaveUp.setSynced(true);
        stored.edit().putString("job-bare", new Gson().toJson(gaveUp)).commit();
        ReportActivity list = openList();

        row(list, "Gate 6").findViewById(R.id.llItemLayout).performClick();
        OfflineReportDetailActivity detail = open(OfflineReportDetailActivity.class, shadowOf(list).getNextStartedActivity()).get();
        Wait.until(() -> !stored.contains("job-bare"));
        assertEquals(detail.getString(R.string.try_again), ShadowToast.getTextOfLatestToast());
    }
}
