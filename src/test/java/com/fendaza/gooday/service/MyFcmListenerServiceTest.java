/*
 * Hands data-only RemoteMessages to MyFcmListenerService and inspects the notifications it posts,
 * reading the intents stored in each notification's content PendingIntent. receive() builds a
 * message from a click action and comma-separated key=value pairs, and clears old notifications
 * first so that the first active one is always the new one. The table-driven test checks the back
 * stack, the target screen and the extras for every click action; another test checks that two
 * notifications for the same screen keep separate intents. The token test follows onNewToken into
 * RegistrationIntentService, which is run by hand, and then into the device record on the backend
 * server.
 */
package com.fendaza.gooday.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.service.notification.StatusBarNotification;

import com.fendaza.gooday.activity.MainActivity;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stub.backend.BackendServer;
import testsupport.Backend;
import testsupport.TestSession;
import testsupport.Wait;

/** Push messages and device registration, as the host hands them to the messaging service. */
@RunWith(RobolectricTestRunner.class)
public class MyFcmListenerServiceTest {

    /**
     * The screen expected for the click actions in the table that do not open a module screen of
     * their own.
     */
    private static final String NOT_FOUND = "com.vellaza.baselib.activity.NotFoundActivity";

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private MyFcmListenerService service;

    @Before
    public void setUp() {
        // A fresh service is built for each test.
        service = Robolectric.setupService(MyFcmListenerService.class);
    }

    @Test
    public void eachClickActionOpensItsScreenWithItsExtrasAboveHome() {
        // click_action, data ("key=value,..."), screen opened, one extra it gets ("" when none)
        String[][] cases = {
                {"OPEN_BROADCAST_DETAIL_ACTIVITY", "broadcast_id=7", "com.vellaza.broadcastlib.activity.BroadcastDetailsActivity", "id=7"},
                {"OPEN_BROADCAST_LIST_ACTIVITY", "", "com.vellaza.broadcastlib.activity.BroadcastsListActivity", ""},
                {"OPEN_REPORT_LIST_ACTIVITY", "", "com.vellaza.reportlib.activity.ReportActivity", ""},
                {"OPEN_REPORT_DETAIL_ACTIVITY", "report_id=2", "com.vellaza.reportlib.activity.ReportDetailActivity", "report_id=2"},
                {"OPEN_FORM_RENDER_ACTIVITY", "prapatra_id=1,name=Site", "com.vellaza.formbuilderlib.activity.NewFormRenderActivity", "form_name=Site"},
                {"OPEN_FORM_LIST_ACTIVITY", "", "com.vellaza.formbuilderlib.activity.FetchFormsActivity", ""},
                {"OPEN_FORM_SUBMISSION_DETAIL_ACTIVITY", "prapatra_id=1,prapatra_data_id=3",
                        "com.vellaza.formbuilderlib.activity.SubmissionDetailActivity", "gcm_prapatra_data_id=3"},
                {"OPEN_BUCKET_LIST_ACTIVITY", "", "com.vellaza.infocenterlib.activity.BucketsListActivity", ""},
                {"OPEN_PAGE_LIST_ACTIVITY", "bucket_id=1", "com.vellaza.infocenterlib.activity.PageListActivity", "bucket_id=1"},
                {"OPEN_PAGE_L_ACTIVITY", "id=4,bucket_id=1", "com.vellaza.infocenterlib.activity.PageLActivity", "id=4"},
                {"OPEN_PAGE_D_ACTIVITY", "id=4,bucket_id=1", "com.vellaza.infocenterlib.activity.PageDActivity", "id=4"},
                {"OPEN_PAGE_G_ACTIVITY", "id=4,bucket_id=1", "com.vellaza.infocenterlib.activity.PageGActivity", "id=4"},
                {"OPEN_TASK_DETAIL_ACTIVITY", "id=5", "com.vellaza.taskallocationlib.activity.TaskDetailActivity", "id=5"},
                {"OPEN_PROFILE_ACTIVITY", "", "com.vellaza.profilelib.activity.ProfileActivity", ""},
                {"OPEN_PAYMENT_LINK_LIST_ACTIVITY", "", NOT_FOUND, ""},
                {"OPEN_FACILITY_LIST_ACTIVITY", "", NOT_FOUND, ""},
        };
        // Each row's click action is also the assertion message, so a failure names the action
        // that broke.
        for (String[] c : cases) {
            List<Intent> stack = receive(c[0], c[1]);
            Intent target = stack.get(stack.size() - 1);
            // The first intent is always MainActivity, so going back from the target screen lands
            // on home.
            assertEquals(c[0], MainActivity.class.getName(), stack.get(0).getComponent().getClassName());
            assertEquals(c[0], c[2], target.getComponent().getClassName());
            // The message's created_at value is passed on to the target unchanged, under another
            // extra name.
            assertEquals(c[0], "2024-05-01T10:00:00", target.getStringExtra("notification_created_at"));
            if (!c[3].isEmpty()) {
                // The expected extra is split on "=" into a name and a value; for example
                // "form_name=Site" expects the message's name value under form_name. The value is
                // compared as text through String.valueOf, whatever type the extra has.
                String[] extra = c[3].split("=");
                assertEquals(c[0], extra[1], String.valueOf(target.getExtras().get(extra[0])));
            }
        }
        // An unknown action still posts a notification, but its stack holds a single intent. Its
        // title and channel are read from the notification posted by this last call.
        assertEquals(1, receive("OPEN_SOMETHING_NEW", "").size());
        Notification shown = notifications.getActiveNotifications()[0].getNotification();
        assertEquals("Safety drill", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("forbinary-channel", shown.getChannelId());
    }

    @Test
    public void newTokenRegistersTheDeviceUnderTheSessionsCredentials() {
        // The session must hold a token the server accepts, because registration is sent under the
        // session's credentials.
        BackendServer backend = Backend.start();
        TestSession.signIn("+919876500001", backend.tokenFor("+919876500001"), "Asha Rao");

        // onNewToken only starts the registration service. The test then builds that service and
        // runs handleIntent synchronously.
        service.onNewToken("token-of-this-device");
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildIntentService(RegistrationIntentService.class, started).create().handleIntent();

        // The device record holds the new token and appuser_id 1 for the signed-in user.
        Wait.until(() -> backend.devices().size() == 1);
        JsonObject device = backend.devices().get(0).getAsJsonObject();
        assertEquals("token-of-this-device", device.get("registration_id").getAsString());
        assertEquals(1, device.get("appuser_id").getAsInt());
        // The notification channel exists by this point, and the sentTokenToServer flag is stored
        // as true in the default shared preferences.
        assertNotNull(notifications.getNotificationChannel("forbinary-channel"));
        assertEquals(true, PreferenceManager.getDefaultSharedPreferences(app).getBoolean("sentTokenToServer", false));
    }

    @Test
    public void anOlderNotificationForTheSameScreenKeepsItsOwnItem() {
        // Two messages with the same click action that differ only in broadcast id and title.
        notifications.cancelAll();
        for (String id : new String[] {"7", "8"}) {
            Map<String, String> message = new HashMap<>();
            message.put("title", "Broadcast " + id);
            message.put("created_at", "2024-05-01T10:00:00");
            message.put("click_action", "OPEN_BROADCAST_DETAIL_ACTIVITY");
            message.put("broadcast_id", id);
            service.onMessageReceived(new RemoteMessage(message));
            // The clock is moved forward one second so that the two messages are posted at
            // distinct times.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        }
        StatusBarNotification[] shown = notifications.getActiveNotifications();
        // Both notifications stay, and each title matches the id extra of its own last intent, so
        // the second post did not replace the first one's intent.
        assertEquals(2, shown.length);
        for (StatusBarNotification notification : shown) {
            String title = notification.getNotification().extras.getString(Notification.EXTRA_TITLE);
            Intent[] stack = shadowOf(notification.getNotification().contentIntent).getSavedIntents();
            assertEquals("Broadcast " + stack[stack.length - 1].getExtras().get("id"), title);
        }
    }

    /** Hands one message to the service; returns the intents its notification opens, in order. */
    private List<Intent> receive(String clickAction, String data) {
        // Clearing first guarantees that active notification 0 below is the one this message
        // posted.
        notifications.cancelAll();
        Map<String, String> message = new HashMap<>();
        message.put("title", "Safety drill");
        message.put("created_at", "2024-05-01T10:00:00");
        message.put("click_action", clickAction);
        // The empty check is needed because "".split(",") yields one empty string, and its missing
        // "=" part would throw.
        for (String pair : data.isEmpty() ? new String[0] : data.split(",")) {
            // Every pair must have an "=" and a value, or index 1 is out of bounds.
            message.put(pair.split("=")[0], pair.split("=")[1]);
        }
        service.onMessageReceived(new RemoteMessage(message));
        Notification shown = notifications.getActiveNotifications()[0].getNotification();
        // The saved intents are in stack order: index 0 is the bottom of the back stack, and the
        // last one is the screen that opens.
        return Arrays.asList(shadowOf(shown.contentIntent).getSavedIntents());
    }
}
