/*
 * Stand-in for Firebase Messaging's FirebaseMessagingService (firebase-messaging is not served).
 * A plain Service: the host hands a new token to onNewToken and each message to onMessageReceived.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Null here; Firebase's service returns its own binder.
        return null;
    }
}
