package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/*
 * Stand-in for Firebase Cloud Messaging (firebase-messaging), which no registry here serves.
 * A plain Service: nothing delivers push messages here, so a test creates the service and hands
 * it a RemoteMessage through onMessageReceived (or a token through onNewToken).
 */
public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }
}
