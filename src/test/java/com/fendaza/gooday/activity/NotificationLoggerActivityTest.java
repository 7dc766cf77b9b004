/*
 * Tests that open the notification log the way a user does: they click the home toolbar action and
 * build the activity from the intent that click started. One test makes the pages and the screen
 * small so the list must fetch several pages. It checks the row order, the newest row's icon and
 * the drawer, then recreates the activity and checks the rows load once more without duplicates.
 * The other test empties the notifications table and expects the empty-state message.
 */
package com.fendaza.gooday.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendaza.gooday.R;
import com.google.gson.JsonArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.time.Duration;

import stub.backend.BackendServer;
import testsupport.Backend;
import testsupport.TestSession;
import testsupport.Wait;

/** The notification log, opened from the home screen's toolbar action. */
@RunWith(RobolectricTestRunner.class)
public class NotificationLoggerActivityTest {

    private static final String MOBILE = "+919876500001";

    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer backend;

    @Before
    public void setUp() {
        backend = Backend.start();
        // Signing in here is needed because openFromHome builds MainActivity first.
        TestSession.signIn(MOBILE, backend.tokenFor(MOBILE), "Asha Rao");
    }

    @Test
    @Config(qualifiers = "w320dp-h240dp")
    public void listsTheUsersNotificationsPageByPageOnceAndAgainWhenRecreated() throws Exception {
        // With six notifications, a page size of 2 needs three requests to load them all.
        backend.setPageSize(2);
        ActivityController<NotificationLoggerActivity> log = openFromHome();
        RecyclerView list = log.get().findViewById(R.id.notificationRecycler);
        Wait.until(() -> list.getAdapter().getItemCount() >= 2);
        // Two short scrolls bring the end of the first page into view, which starts paging.
        list.scrollBy(0, 40);
        list.scrollBy(0, 40);
        loadAll(list);

        // Rows are newest first, ending with "Welcome", the oldest.
        assertEquals("Safety drill on Friday|Report resolved|New form|Task assigned|New page|Welcome", titles(list));
        list.scrollToPosition(0);
        Wait.until(() -> list.getChildCount() > 0);
        ImageView icon = list.getChildAt(0).findViewById(R.id.imgNotificationIcon);
        // The newest row is a broadcast, so its icon must come from the broadcast drawable.
        assertEquals(R.drawable.ic_notif_broadcast_icon, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertTrue("the drawer's Forms item is not this screen's", log.get().drawer.getDrawerItem(9L).isSelectable());

        // After recreation the list has to load again from scratch; 6 rather than 12 rows means no
        // page was added twice.
        log.recreate();
        RecyclerView again = log.get().findViewById(R.id.notificationRecycler);
        loadAll(again);
        assertEquals(6, again.getAdapter().getItemCount());
    }

    @Test
    public void noNotificationsShowsTheEmptyState() throws Exception {
        // table is private in BackendServer, so reflection reaches it; removing index 0 until the
        // array is empty clears every notification.
        Method table = BackendServer.class.getDeclaredMethod("table", String.class);
        table.setAccessible(true);
        JsonArray rows = (JsonArray) table.invoke(backend, "notifications");
        while (rows.size() > 0) {
            rows.remove(0);
        }

        NotificationLoggerActivity log = openFromHome().get();
        Wait.until(() -> log.findViewById(R.id.llErrorLayout).getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.no_notifications_received),
                ((TextView) log.findViewById(R.id.txtResponseMessage)).getText().toString());
    }

    private ActivityController<NotificationLoggerActivity> openFromHome() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        // The started activity is recorded on the application's shadow, which is why the intent is
        // read from app rather than from home.
        shadowOf(home).clickMenuItem(R.id.action_notifications);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(NotificationLoggerActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(NotificationLoggerActivity.class, intent).setup();
    }

    /** Lets time pass (the log asks for the next page a second after each) until the oldest row is in. */
    private static void loadAll(RecyclerView list) throws InterruptedException {
        // At most 100 rounds, each advancing the main looper by 200 ms and sleeping 20 ms of real
        // time for background work. The loop stops once the last row's title is "Welcome". If it
        // never appears, the loop ends quietly and the following assertion fails instead.
        for (int i = 0; i < 100 && !"Welcome".equals(title(list, list.getAdapter().getItemCount() - 1)); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
    }

    /** The title of one row, bound as the list binds it. */
    private static String title(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // A negative position (empty list) or a row of another view type has no title and gives
        // null.
        if (position < 0 || adapter.getItemViewType(position) != 0) {
            return null;
        }
        // Binding a new holder off-screen lets the title of any position be read, even for rows
        // that are not laid out.
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(row, position);
        return ((TextView) row.itemView.findViewById(R.id.txtNotificationTitle)).getText().toString();
    }

    private static String titles(RecyclerView list) {
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Titles are joined with "|" and no separator before the first, e.g. "A|B|C".
            all.append(i == 0 ? "" : "|").append(title(list, i));
        }
        return all.toString();
    }
}
