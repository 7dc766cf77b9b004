/*
 * Turns each incoming FCM message into a notification that opens a chosen screen when tapped, and
 * hands each new token to RegistrationIntentService. showNotification reads title, body,
 * created_at and click_action from the data map. A first switch maps click_action to a type
 * number, and a second builds an explicit intent for that type, with extras copied from the data
 * map. resolveActivity swaps in a not-found screen when the target class cannot be loaded. A
 * TaskStackBuilder puts MainActivity beneath the target, and the resulting PendingIntent is
 * attached to a notification on the channel that RegistrationIntentService creates.
 */
package com.fendaza.gooday.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.fendaza.gooday.R;
import com.fendaza.gooday.activity.MainActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * A Firebase Cloud Messaging Service that creates notifications.
 */

public class MyFcmListenerService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String s) {
        // Registration runs in RegistrationIntentService; any exception from starting it is
        // swallowed, so the token is not passed on again from here.
        super.onNewToken(s);
        try {
            Intent regIntent = new Intent(this, RegistrationIntentService.class);
            regIntent.putExtra("deviceToken", s);
            startService(regIntent);
        } catch (Exception ex) {

        }
    }


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Each message delivered here is shown as a notification; nothing filters by type or
        // content first.
        showNotification(remoteMessage);
    }

    private void showNotification(RemoteMessage remoteMessage) {

        // Absent title or body keys fall back to fixed placeholder text, so the notification never
        // shows empty strings from a missing key.
        String title = remoteMessage.getData().get("title") != null ? remoteMessage.getData().get("title") : "Message";
        String message = remoteMessage.getData().get("body") != null ? remoteMessage.getData().get("body") : "Detail message";
        // May be null. It is only attached to the target intent, and that happens only when a
        // click_action is present.
        String createdAt = remoteMessage.getData().get("created_at");

        // The millisecond clock cast to int keeps only the low 32 bits, so the value can be
        // negative. It serves as both the notification id and the request code. Two messages in
        // the same millisecond share an id, and the later one replaces the earlier.
        int notificationId = (int) System.currentTimeMillis();
        // The large icon is decoded from resources again for every message.
        Bitmap icon = BitmapFactory.decodeResource(getResources(),
                R.drawable.company_logo);
        // The system's default notification sound, set explicitly on the builder below.
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        // Every stack built below starts with this intent, so Back from any target ends at
        // MainActivity.
        Intent resultIntent = new Intent(this, MainActivity.class);
        // Stays empty unless a known click_action sets it; it is used only as the argument to
        // resolveActivity.
        String className = "";

        String clickAction = remoteMessage.getData().get("click_action") != null ? remoteMessage.getData().get("click_action") : null;

        if (clickAction != null) {
            // This intent has no component until the second switch sets one, so it is only pushed
            // onto the stack for a recognised action.
            Intent targetIntent = new Intent();
            targetIntent.putExtra("notification_created_at", createdAt);
            // -1 marks an unrecognised click_action. The first switch turns the string into a
            // number and the second builds the intent, so adding a screen needs a case in both and
            // a matching branch check further down.
            int clickActionType = -1;
            // A string switch matches exactly and is case-sensitive. clickAction is known to be
            // non-null here, which a string switch needs, since null would throw
            // NullPointerException.
            switch (clickAction) {
                // The numbers follow the order of these cases, 0 to 21. They only link the two
                // switches and the stack choice below, and leave this method nowhere else.
                case "OPEN_BROADCAST_DETAIL_ACTIVITY":
                    clickActionType = 0;
                    break;
                case "OPEN_BROADCAST_LIST_ACTIVITY":
                    clickActionType = 1;
                    break;
                case "OPEN_REPORT_LIST_ACTIVITY":
                    clickActionType = 2;
                    break;
                case "OPEN_REPORT_DETAIL_ACTIVITY":
                    clickActionType = 3;
                    break;
                case "OPEN_FORM_RENDER_ACTIVITY":
                    clickActionType = 4;
                    break;
                case "OPEN_FORM_LIST_ACTIVITY":
                    clickActionType = 5;
                    break;
                case "OPEN_FORM_SUBMISSION_DETAIL_ACTIVITY":
                    clickActionType = 6;
                    break;
                case "OPEN_PAYMENT_LINK_LIST_ACTIVITY":
                    clickActionType = 7;
                    break;
                case "OPEN_PAYMENT_LINK_DETAIL":
                    clickActionType = 8;
                    break;
                case "OPEN_PRODUCT_CATEGORY_LIST":
                    clickActionType = 9;
                    break;
                case "OPEN_BUSINESS_CENTER_HISTORY_DETAIL":
                    clickActionType = 10;
                    break;
                case "OPEN_BUCKET_LIST_ACTIVITY":
                    clickActionType = 11;
                    break;
                case "OPEN_PAGE_LIST_ACTIVITY":
                    clickActionType = 12;
                    break;
                case "OPEN_PAGE_L_ACTIVITY":
                    clickActionType = 13;
                    break;
                case "OPEN_PAGE_D_ACTIVITY":
                    clickActionType = 14;
                    break;
                case "OPEN_PAGE_G_ACTIVITY":
                    clickActionType = 15;
                    break;
                case "OPEN_TASK_DETAIL_ACTIVITY":
                    clickActionType = 16;
                    break;
                case "OPEN_PROFILE_ACTIVITY":
                    clickActionType = 17;
                    break;
                case "OPEN_FACILITY_LIST_ACTIVITY":
                    clickActionType = 18;
                    break;
                case "OPEN_FACILITY_PROVIDER_SELECTION_ACTIVITY":
                    clickActionType = 19;
                    break;
                case "OPEN_BOOKING_HISTORY_LIST_ACTIVITY":
                    clickActionType = 20;
                    break;
                case "OPEN_BOOKING_HISTORY_DETAIL_ACTIVITY":
                    clickActionType = 21;
                    break;
            }

            // Every case sets the same flags, resolves its class through resolveActivity and adds
            // its own extras. Only -1 falls through unmatched.
            switch (clickActionType) {
                case 0:
                    // NEW_TASK lets the activity start from outside an activity context. CLEAR_TOP
                    // finishes any activities above an existing instance of the target in its
                    // task.
                    targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    className = "com.vellaza.broadcastlib.activity.BroadcastDetailsActivity";
                    targetIntent.setClassName(this, resolveActivity(className));
                    // broadcast_id must be present and a decimal integer. Integer.parseInt throws
                    // NumberFormatException on null or non-numeric text, which ends
                    // showNotification before anything is posted. The same applies to every
                    // parseInt call below.
                    targetIntent.putExtra("id", Integer.parseInt(remoteMessage.getData().get("broadcast_id")));
                    break;
                case 1:
                    targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    className = "com.vellaza.broadcastlib.activity.BroadcastsListActivity";
                    // Carries only notification_created_at, which was put on the intent before the
                    // switch.
                    targetIntent.setClassName(this, resolveActivity(className));
                    break;
                case 2:
                    targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    className = "com.vellaza.reportlib.activity.ReportActivity";
                    targetIntent.setClassName(this, resolveActivity(className));
                    break;
                case 3:
                    targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    className = "com.vellaza.reportlib.activity.ReportDetailActivity";
                    targetIntent.setClassName(this, resolveActivity(className));
                    // Passed through as a String, not parsed, so it keeps that type in the extras.
                    targetIntent.putExtra("report_id", remoteMessage.getData().get("report_id"));
                    break;
                case 4:
                    targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    className = "com.vellaza.formbuilderlib.activity.NewFormRenderActivity";
                    targetIntent.setClassName(this, resolveActivity(className));
                    // The data key "name" is stored under the extra key form_name, while
                    // prapatra_id keeps its own name; both stay strings.
                    targetIntent.putExtra("prapatra_id", remoteMessage.getData().get("prapatra_id"));
                    targetIntent.putExtra("form_name", remoteMessage.getData().get("name"));
                    break;
                case 5:
                    targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    className = "com.vellaza.formbuilderlib.activity.FetchFormsActivity";
                    targetIntent.setClassName(this, resolveActivity(className));
                    break;
                case 6:
                    targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    className = "com.vellaza.formbuilderlib.activity.SubmissionDetailActivity";
                    targetIntent.setClassName(this, resolveActivity(className));
                    // Uses the same data keys as case 4, stored under extra keys prefixed with
                    // gcm_, both as strings.
                    targetIntent.putExtra("gcm_prapatra_id", remoteMessage.getData().get("prapatra_id"));
                    targetIntent.putExtra("gcm_prapatra_data_id", remoteMessage.getData().get("prapatra_data_id"));
                    break;
                case 7:
                    targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    className = "com.vellaza.businesscenterlib.activity.PaymentLinkListActivity";
                    targetIntent.setClassName(this, resolveActivity(className));
                    break;
                case 8:
                    targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    className = "com.vellaza.businesscenterlib.activity.PaymentLinksDetailAcivity";
                    targetIntent.setClassName(this, resolveActivity(className));
                    // Parsed to int here and in cases 9, 13 to 16; an absent id fails as described
                    // at case 0.
                    targetIntent.putExtra("id", Integer.parseInt(remoteMessage.getData().get("id")));
                    break;
                case 9:
                    targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    className = "com.vellaza.businesscenterlib.activity.CategoriesListPaymentActivity";
                    targetIntent.setClassName(this, resolveActivity(className));
                    targetIntent.putExtra("id", Integer.parseInt(remoteMessage.getData().get("id")));
                    break;
                case 10:
                    targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    className = "com.vellaza.businesscenterlib.activity.ProductHistoryDetailActivity";
                    targetIntent.setClassName(this, resolveActivity(className));
                    // The keys are renamed: display_id becomes ORDER_ID (string), order_id becomes
                    // PRODUCT_ID (int) and payment_link_id becomes PAYMENT_LINK_ID (int).
                    // order_type keeps its name.
                    targetIntent.putExtra("SCREEN_TYPE", remoteMessage.getData().get("screen_type"));
                    targetIntent.putExtra("ORDER_ID", remoteMessage.getData().get("display_id"));
                    targetIntent.putExtra("PRODUCT_ID", Integer.parseInt(remoteMessage.getData().get("order_id")));
                    targetIntent.putExtra("PAYMENT_LINK_ID", Integer.parseInt(remoteMessage.getData().get("payment_link_id")));
                    targetIntent.putExtra("order_type", remoteMessage.getData().get("order_type"));
                    break;
                case 11:
                    targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    className = "com.vellaza.infocenterlib.activity.BucketsListActivity";
                    targetIntent.setClassName(this, resolveActivity(className));
                    break;
                case 12:
                    targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    className = "com.vellaza.infocenterlib.activity.PageListActivity";
                    targetIntent.setClassName(this, resolveActivity(className));
                    // bucket_id is parsed to int; cases 13 to 15 send it alongside id.
                    targetIntent.putExtra("bucket_id", Integer.parseInt(remoteMessage.getData().get("bucket_id")));
                    break;
                case 13:
                    targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    className = "com.vellaza.infocenterlib.activity.PageLActivity";
                    targetIntent.setClassName(this, resolveActivity(className));
                    targetIntent.putExtra("id", Integer.parseInt(remoteMessage.getData().get("id")));
                    targetIntent.putExtra("bucket_id", Integer.parseInt(remoteMessage.getData().get("bucket_id")));
                    break;
                case 14:
                    targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    className = "com.vellaza.infocenterlib.activity.PageDActivity";
                    targetIntent.setClassName(this, resolveActivity(className));
                    targetIntent.putExtra("id", Integer.parseInt(remoteMessage.getData().get("id")));
                    targetIntent.putExtra("bucket_id", Integer.parseInt(remoteMessage.getData().get("bucket_id")));
                    break;
                case 15:
                    targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    className = "com.vellaza.infocenterlib.activity.PageGActivity";
                    targetIntent.setClassName(this, resolveActivity(className));
                    targetIntent.putExtra("id", Integer.parseInt(remoteMessage.getData().get("id")));
                    targetIntent.putExtra("bucket_id", Integer.parseInt(remoteMessage.getData().get("bucket_id")));
                    break;
                case 16:
                    targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    className = "com.vellaza.taskallocationlib.activity.TaskDetailActivity";
                    targetIntent.setClassName(this, resolveActivity(className));
                    targetIntent.putExtra("id", Integer.parseInt(remoteMessage.getData().get("id")));
                    break;
                case 17:
                    targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    className = "com.vellaza.profilelib.activity.ProfileActivity";
                    targetIntent.setClassName(this, resolveActivity(className));
                    break;
                case 18:
                    targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    className = "com.vellaza.bookinglib.activity.FacilitiesListActivity";
                    targetIntent.setClassName(this, resolveActivity(className));
                    break;
                case 19:
                    targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    className = "com.vellaza.bookinglib.activity.FacilityProviderActivity";
                    targetIntent.setClassName(this, resolveActivity(className));
                    // Only facility_id is parsed. The two labels pass through as strings and are
                    // null when their keys are absent.
                    targetIntent.putExtra("facility_id", Integer.parseInt(remoteMessage.getData().get("facility_id")));
                    targetIntent.putExtra("facility_label", remoteMessage.getData().get("facility_label"));
                    targetIntent.putExtra("provider_label", remoteMessage.getData().get("provider_label"));
                    break;
                case 20:
                    targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    className = "com.vellaza.bookinglib.activity.BookingHistoryActivity";
                    targetIntent.setClassName(this, resolveActivity(className));
                    // Passed as a string with no parsing or default.
                    targetIntent.putExtra("type", remoteMessage.getData().get("type"));
                    break;
                case 21:
                    targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    className = "com.vellaza.bookinglib.activity.BookingHistoryDetailActivity";
                    targetIntent.setClassName(this, resolveActivity(className));
                    // The extra key matches the data key and holds the parsed int.
                    targetIntent.putExtra("booking_id", Integer.parseInt(remoteMessage.getData().get("booking_id")));
                    break;
            }

            // unknown actions open only the main screen; the broadcast list is added differently from the rest
            if (clickActionType == -1) {
                stackBuilder.addNextIntent(resultIntent);
            } else if (clickActionType == 1) {
                // For the broadcast list the target is added alone, giving the stack
                // [MainActivity, BroadcastsListActivity].
                stackBuilder.addNextIntent(resultIntent);
                stackBuilder.addNextIntent(targetIntent);
            } else {
                stackBuilder.addNextIntent(resultIntent);
                // addNextIntentWithParentStack also inserts the parent activities declared for the
                // target in the manifest, between MainActivity and the target, so Back walks that
                // chain.
                stackBuilder.addNextIntentWithParentStack(targetIntent);
            }
        } else {
            // Without a click_action, tapping the notification just opens MainActivity.
            stackBuilder.addNextIntent(resultIntent);
        }

        // The notification id is used as the request code, so each notification keeps its own
        // PendingIntent and extras, and a newer notification does not change where earlier ones lead.
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(notificationId, PendingIntent.FLAG_UPDATE_CURRENT);

        // The channel id must match the one RegistrationIntentService creates, because on Android
        // 8 and later a notification posted to a missing channel is not shown. Priority 1 is
        // PRIORITY_HIGH, and setAutoCancel removes the notification once it is tapped.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this, "forbinary-channel")
                        .setLargeIcon(icon)
                        .setSmallIcon(R.drawable.notification_small)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                        .setAutoCancel(true)
                        .setSound(alarmSound)
                        .setPriority(1)
                        .setDefaults(Color.WHITE)
                        .setContentIntent(resultPendingIntent);
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting reuses the id from above, so each message normally gets its own entry rather
        // than replacing the previous one.
        mNotificationManager.notify(notificationId, mBuilder.build());
    }

    /**
     * Class.forName only checks that the class can be loaded and initialised in this app, so a
     * screen from a module not built in maps to the not-found screen instead of failing when the
     * notification is tapped. It does not check that the activity is declared in the manifest, and
     * the fallback name itself is not checked.
     */
    private String resolveActivity(String className) {
        try {
            Class.forName(className);
            return className;
        } catch (ClassNotFoundException e) {
            // The stack trace is printed and the fallback returned, so no exception leaves this
            // method.
            e.printStackTrace();
            return "com.vellaza.baselib.activity.NotFoundActivity";
        }
    }
}
