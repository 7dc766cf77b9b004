/*
 * Registers an FCM token with the server when started with a deviceToken extra. onHandleIntent
 * fetches the app's JobManager, then sendTokenToServer ensures the notification channel exists,
 * builds a Device with the token and build details, and queues a TokenRegistrationTask with the
 * saved auth key and mobile number. A preference records whether queuing succeeded. A local
 * "registrationComplete" broadcast follows in every case.
 */
package com.fendaza.gooday.service;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.birbit.android.jobqueue.JobManager;
import com.fendaza.gooday.registration.TokenRegistrationTask;
import com.vellaza.baselib.BaseApi;
import com.vellaza.baselib.BaseApplication;
import com.vellaza.baselib.RetrofitClient;
import com.vellaza.baselib.model.Device;
import com.vellaza.baselib.util.AppLog;
import com.vellaza.baselib.util.Preferences;

import java.util.HashMap;

/**
 * An {@link IntentService} that registers the FCM token with the server.
 */

public class RegistrationIntentService extends IntentService {

    private static final String TAG = AppLog.tagOf(RegistrationIntentService.class);

    Preferences session;

    /**
     * Instance of Retrofit API
     */
    private BaseApi api = RetrofitClient.createApiService();

    public RegistrationIntentService() {
        super(TAG);
    }

    /**
     * Assigned at the start of each onHandleIntent; sendTokenToServer depends on that order and
     * would find it null if run first.
     */
    JobManager jobManager;

    private void createChannel() {

        // Channels exist only from Android 8 (API 26); older versions ignore the builder's channel
        // id. Re-creating a channel with an existing id does not add a second one, so calling this
        // for each token is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "forbinary-channel";
            String channelName = "app-channel";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;

            NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
            NotificationManager notifManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notifManager.createNotificationChannel(mChannel);
        }
    }

    private void sendTokenToServer(String token) {

        createChannel();
        Device device = new Device();
        device.setRegistrationId(token);

        // Device details sent with the token. The version name and code are fixed literals rather
        // than values read from the package.
        HashMap<String, String> deviceInfo = new HashMap<>();
        deviceInfo.put("version_name", "1.4.40");
        deviceInfo.put("version_code", String.valueOf(11004));
        deviceInfo.put("device", Build.DEVICE);
        deviceInfo.put("manufacturer", Build.MANUFACTURER);
        deviceInfo.put("model", Build.MODEL);
        deviceInfo.put("product", Build.PRODUCT);
        deviceInfo.put("serial", Build.SERIAL);

        device.setInfo(deviceInfo);

        session = new Preferences(getApplicationContext());
        // Only queues the job, so this returns before the server call happens. The auth key and
        // mobile number are read now, at queue time, not when the job runs.
        jobManager.addJobInBackground(new TokenRegistrationTask(session.getAuthKey(), session.getMobileNumber(), device));

    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        jobManager = BaseApplication.getInstance().getJobManager();
        try {
            String token = intent.getStringExtra("deviceToken");
            AppLog.logInfo(TAG, "FCM Registration Token received");

            sendTokenToServer(token);
            // Set to true once the job is queued, not when the server accepts the token;
            // TokenRegistrationTask never updates it.
            sharedPreferences.edit().putBoolean("sentTokenToServer", true).apply();

        } catch (Exception e) {
            // Any exception, including one from a null intent, records false here.
            AppLog.logInfo(TAG, "Failed to complete token refresh", e);
            sharedPreferences.edit().putBoolean("sentTokenToServer", false).apply();
        }

        // Sent on both paths, so listeners must read sentTokenToServer to tell success from
        // failure.
        Intent registrationComplete = new Intent("registrationComplete");
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

}
