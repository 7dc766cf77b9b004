/*
 * Exercises the broadcast list and detail screens under Robolectric against a stub backend that is
 * started fresh and signed into before every test. List tests page through results by firing
 * scroll callbacks directly, cover a page that arrives while the screen is stopped, and cover the
 * empty-list and unauthorized cases. Detail tests open a broadcast by its int extra or by a
 * deep-link string extra, follow its URL and interlinks, and drive document downloads through the
 * choice dialog, the storage permission callbacks, DownloadManager and the completion
 * notification. Every test waits with Wait.until for the asynchronous loads before it asserts.
 */
package com.vellaza.broadcastlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.vellaza.broadcastlib.activity.BroadcastDetailsActivity;
import com.vellaza.broadcastlib.activity.BroadcastsListActivity;
import com.vellaza.webviewlib.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

import stub.backend.BackendServer;
import testsupport.Backend;
import testsupport.TestSession;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class BroadcastsTest {
    /**
     * The session and the server token are both tied to this number, and the unauthorized test
     * signs in with it again but with a token the server did not issue.
     */
    private static final String MOBILE = "+919876500002";
    private BackendServer server;

    /**
     * Each test gets a new BackendServer and a session whose token comes from
     * server.tokenFor(MOBILE), so screens can load without a login step.
     */
    @Before
    public void signIn() {
        server = Backend.start();
        TestSession.signIn(MOBILE, server.tokenFor(MOBILE), "Ravi Kumar");
    }

    /**
     * Throws ClassCastException if the id is not a TextView and NullPointerException if the view
     * is not under root.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static RecyclerView list(Activity a) {
        return (RecyclerView) a.findViewById(R.id.recyclerBroadCastList);
    }

    /**
     * Reads RecyclerView's private scroll-listener list by reflection and calls onScrolled with dy
     * = 10 on each listener, so a downward scroll is reported without needing real scrollable
     * content.
     */
    private static void scrollDown(RecyclerView recycler) throws Exception {
        java.lang.reflect.Field f = RecyclerView.class.getDeclaredField("mScrollListeners");
        f.setAccessible(true);
        for (Object l : (java.util.List<?>) f.get(recycler)) {
            ((RecyclerView.OnScrollListener) l).onScrolled(recycler, 0, 10);
        }
    }

    @Test
    public void listShowsPagesOfBroadcastsAndOpensOne() throws Exception {
        // With two broadcasts per page, the first load leaves the adapter with 3 items, one more
        // than the broadcasts on that page.
        server.setPageSize(2);
        BroadcastsListActivity a = Robolectric.buildActivity(BroadcastsListActivity.class).setup().get();
        RecyclerView recycler = list(a);
        Wait.until(() -> recycler.getAdapter().getItemCount() == 3);
        // Robolectric has not laid out any rows yet, so a measure and a 480x2000 layout pass binds
        // the child views that getChildAt returns.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 480, 2000);
        View first = recycler.getChildAt(0);
        assertEquals("Safety drill on Friday", text(first, R.id.txtTopic));
        assertEquals("HR", text(first, R.id.txtDepartment));
        assertEquals(View.VISIBLE, first.findViewById(R.id.imgAttachment).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.imgWeb).getVisibility());
        View second = recycler.getChildAt(1);
        assertEquals(View.GONE, second.findViewById(R.id.imgAttachment).getVisibility());

        // The fake scroll asks for the next page, and the count rises from 3 to 4. A second layout
        // pass binds the new row at index 2.
        scrollDown(recycler);
        Wait.until(() -> recycler.getAdapter().getItemCount() == 4);
        recycler.layout(0, 0, 480, 2000);
        assertEquals("Holiday list", text(recycler.getChildAt(2), R.id.txtTopic));

        // Tapping the second row opens the detail screen with id 2 and stores "2" as a key in the
        // "Forbinary_Broadcast" preferences.
        recycler.getChildAt(1).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(BroadcastDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("id", 0));
        assertTrue(a.getSharedPreferences("Forbinary_Broadcast", Context.MODE_PRIVATE).contains("2"));
    }

    @Test
    public void aPageArrivingWhileTheListIsStoppedIsShownOnReturn() throws Exception {
        server.setPageSize(2);
        ActivityController<BroadcastsListActivity> c = Robolectric.buildActivity(BroadcastsListActivity.class).setup();
        RecyclerView recycler = list(c.get());
        Wait.until(() -> recycler.getAdapter().getItemCount() == 3);
        synchronized (server) { // the next page is answered only once the user has left the list
            scrollDown(recycler);
            // The activity is paused, has its state saved and is stopped while the server's
            // monitor is held, in the order the platform uses, so the scroll's request gets its
            // answer only after stop.
            c.pause().saveInstanceState(new Bundle()).stop();
        }
        // The adapter takes the page even while the activity is stopped, and after restart and
        // resume a new layout pass shows that row.
        Wait.until(() -> recycler.getAdapter().getItemCount() == 4);
        c.restart().resume();
        recycler.measure(0, 0);
        recycler.layout(0, 0, 480, 2000);
        assertEquals("Holiday list", text(recycler.getChildAt(2), R.id.txtTopic));
    }

    @Test
    public void emptyListShowsNothingToShowAndRefreshReloads() throws Exception {
        // BackendServer's private table method is called by reflection to reach the JsonArray of
        // broadcasts. The array is emptied in place by removing index 0 until nothing is left.
        Method table = BackendServer.class.getDeclaredMethod("table", String.class);
        table.setAccessible(true);
        JsonArray rows = (JsonArray) table.invoke(server, "broadcasts");
        // The deep copy keeps the original rows so they can be put back before the screen is
        // recreated.
        JsonArray kept = rows.deepCopy();
        while (rows.size() > 0) rows.remove(0);

        ActivityController<BroadcastsListActivity> c = Robolectric.buildActivity(BroadcastsListActivity.class).setup();
        BroadcastsListActivity a = c.get();
        // With no rows, the error layout becomes visible and shows the nts_header_broadcast text,
        // and the list container is GONE.
        Wait.until(() -> a.findViewById(R.id.llErrorLayout).getVisibility() == View.VISIBLE);
        assertEquals(a.getString(R.string.nts_header_broadcast), text(a.getWindow().getDecorView(), R.id.txtResponseMessage));
        assertEquals(View.GONE, a.findViewById(R.id.llRecyclerContainer).getVisibility());

        // A recreated screen (the snackbar's refresh) loads its list again.
        rows.addAll(kept);
        // The rows are restored before recreate, so the new instance's load finds the 4 items
        // again.
        c.recreate();
        RecyclerView recycler = list(c.get());
        Wait.until(() -> recycler.getAdapter().getItemCount() == 4);
    }

    @Test
    public void unauthorizedClearsSessionAndRestarts() {
        // Signing in again with the literal token "expired" replaces the valid session set up in
        // signIn.
        TestSession.signIn(MOBILE, "expired", "Ravi Kumar");
        BroadcastsListActivity a = Robolectric.buildActivity(BroadcastsListActivity.class).setup().get();
        Wait.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(a.getString(R.string.unauthorized_access), ShadowToast.getTextOfLatestToast());
        // Besides the toast, the rejected request leaves Preferences without an auth key.
        assertEquals(null, new com.vellaza.baselib.util.Preferences(a).getAuthKey());
    }

    /**
     * Passes the broadcast id as an int extra. setup() takes the activity through create, start,
     * resume and visible, and the broadcast then loads asynchronously.
     */
    private BroadcastDetailsActivity detail(int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BroadcastDetailsActivity.class).putExtra("id", id);
        return Robolectric.buildActivity(BroadcastDetailsActivity.class, intent).setup().get();
    }

    @Test
    public void detailShowsBroadcastAndOpensItsLink() {
        BroadcastDetailsActivity a = detail(1);
        View root = a.getWindow().getDecorView();
        // An empty subject means the broadcast has not arrived yet, so the test waits for text
        // before checking it.
        Wait.until(() -> text(root, R.id.broadcastlib_subject).length() > 0);
        assertEquals("Safety drill on Friday", text(root, R.id.broadcastlib_subject));
        assertEquals("HR", text(root, R.id.broadcastlib_sender));
        assertTrue(text(root, R.id.broadcastlib_description).startsWith("A fire drill"));
        // Broadcast 1 has one attached file and two interlinks.
        assertEquals(1, ((RecyclerView) a.findViewById(R.id.recycler_file)).getAdapter().getItemCount());
        assertEquals(2, ((RecyclerView) a.findViewById(R.id.deeplinkRecycler)).getAdapter().getItemCount());

        View urlButton = a.findViewById(R.id.broadcastlib_url_button);
        assertEquals(View.VISIBLE, urlButton.getVisibility());
        // The URL button starts WebViewActivity with the link's address and label as the
        // target_url and target_name extras.
        urlButton.performClick();
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://example.com/drill", web.getStringExtra("target_url"));
        assertEquals("Drill plan online", web.getStringExtra("target_name"));
    }

    @Test
    public void broadcastInterlinkOpensThatBroadcast() {
        // The custom-scheme VIEW intent carries the id as the string extra "broadcast_id", unlike
        // the int "id" that detail() sends.
        Intent deep = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("forbinary_gooday://broadcast_Detail"))
                .putExtra("broadcast_id", "2");
        // Resolving through the package manager checks that the manifest's intent filter maps this
        // URI to BroadcastDetailsActivity.
        android.content.pm.ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(deep, 0);
        assertEquals(BroadcastDetailsActivity.class.getName(), info.activityInfo.name);
        // buildActivity needs an explicit component, so the resolved class name is set on the same
        // intent and the activity still sees the deep link's data and extra.
        View root = Robolectric.buildActivity(BroadcastDetailsActivity.class, deep.setClassName(RuntimeEnvironment.getApplication(),
                info.activityInfo.name)).setup().get().getWindow().getDecorView();
        Wait.until(() -> text(root, R.id.broadcastlib_subject).equals("Quarterly results"));
    }

    @Test
    public void unknownBroadcastShowsNotFound() {
        BroadcastDetailsActivity a = detail(99);
        // For an unknown id the screen switches to a layout that has baselib's btnBack but no
        // subject view.
        Wait.until(() -> a.findViewById(com.vellaza.baselib.R2.id.btnBack) != null);
        assertEquals(null, a.findViewById(R.id.broadcastlib_subject));
    }

    /**
     * Waits for the broadcast to load, lays out the file list so its first row exists, taps it,
     * then picks item 0 of the dialog that opens.
     */
    private void download(BroadcastDetailsActivity a) {
        View root = a.getWindow().getDecorView();
        Wait.until(() -> text(root, R.id.broadcastlib_subject).length() > 0);
        RecyclerView files = (RecyclerView) a.findViewById(R.id.recycler_file);
        files.measure(0, 0);
        files.layout(0, 0, 480, 400);
        files.getChildAt(0).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(dialog.getListView()).performItemClick(0);
    }

    @Test
    public void pdfDocumentDownloadsAndOpens() {
        // as on a device, the public Downloads folder lies in the external storage the FileProvider serves
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        BroadcastDetailsActivity a = detail(1);
        download(a);
        // The download runs asynchronously, and the viewer intent is peeked without being consumed
        // until it is there.
        Wait.until(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals("application/pdf", open.getType());
        assertTrue(open.getData().getPath().endsWith("/handbook.pdf"));
    }

    @Test
    public void otherDocumentAfterReadGrantGoesToDownloadManagerAndIsNotified() {
        // Only write permission is granted before the download, so the screen still needs the read
        // grant.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BroadcastDetailsActivity a = detail(4);
        download(a);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Simulates the read-permission answer with request code 2. Grant result 0 is
        // PackageManager.PERMISSION_GRANTED.
        a.onRequestPermissionsResult(2, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{0});

        DownloadManager dm = (DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE);
        // After the read grant the file goes to DownloadManager as exactly one request, not to a
        // viewer.
        assertEquals(1, shadowOf(dm).getRequestCount());

        // The id that DownloadManager gave the enqueued request is read back from a query over all
        // downloads.
        Cursor enqueued = dm.query(new DownloadManager.Query());
        enqueued.moveToFirst();
        long id = enqueued.getLong(enqueued.getColumnIndex(DownloadManager.COLUMN_ID));
        NotificationManager nm = (NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);
        // A completion broadcast for a different id (id + 1) must post no notification. Idling the
        // main looper delivers the broadcast before the check.
        a.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id + 1));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
        // Only the matching id yields one notification, titled with the file name.
        a.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        assertEquals("holidays.xlsx", shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentTitle());
    }

    @Test
    public void interlinkOpensItsTargetWithTheExtrasItReads() {
        // Interlinks start a deep-link intent whose data is the target's URI and whose extras are
        // the ones the target screen reads.
        BroadcastDetailsActivity a = detail(1);
        RecyclerView links = (RecyclerView) a.findViewById(R.id.deeplinkRecycler);
        Wait.until(() -> links.getAdapter() != null);
        links.measure(0, 0);
        links.layout(0, 0, 480, 400);
        // The second interlink of broadcast 1 points at the page_d URI.
        links.getChildAt(1).findViewById(R.id.llParentLayout).performClick();
        Intent deep = shadowOf(a).getNextStartedActivity();
        assertEquals("forbinary_gooday://page_d", deep.getDataString());
        assertEquals(1, deep.getIntExtra("id", 0));
        assertEquals(1, deep.getIntExtra("bucket_id", 0));
        assertTrue(deep.getBooleanExtra("is_interlink_screen", false));
    }
}
