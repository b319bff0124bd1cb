/*
 * Receives Firebase Cloud Messaging pushes and passes them on to the user. When
 * NotificationHelper.isAppInForeground returns true, both message kinds become a local
 * "pushNotification" broadcast carrying the text, plus a sound. Otherwise a data message becomes a
 * system notification, with an image when one is given, and tapping it opens SplashActivity with
 * the message. New tokens are ignored.
 */
package com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.utils;

import android.app.NotificationChannel;
import android.content.Intent;
import android.os.Build;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.R;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.SplashActivity;

import app.rating.NotificationHelper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (remoteMessage.getNotification() != null) {
            // Only the body is used; the title of a notification part is dropped.
            handleNotificationMessage(remoteMessage.getNotification().getBody());
        }
        // A message can carry both parts, and then both handlers run.
        if (remoteMessage.getData().size() > 0) {
            try {
                // The map's text form is parsed as JSON, and any parse error is printed and the
                // data part dropped.
                JSONObject data = new JSONObject(remoteMessage.getData().toString());
                handleDataPayload(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Does nothing when the app is not reported in the foreground, and any error is swallowed.
     */
    public final void handleNotificationMessage(String message) {
        try {
            if (NotificationHelper.isAppInForeground(getApplicationContext())) {
                Intent pushNotification = new Intent("pushNotification");
                pushNotification.putExtra("message", message);
                LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);
                NotificationHelper notificationHelper = new NotificationHelper(getApplicationContext());
                notificationHelper.playNotificationSound();
            }
        } catch (Exception e) {

        }
    }


    public final void handleDataPayload(JSONObject data) {
        try {
            // The payload must nest an object under data with title, message and image. If any of
            // these is missing, getString throws and nothing is shown.
            data = data.getJSONObject("data");

            String title = data.getString("title");
            String message = data.getString("message");
            String imageUrl = data.getString("image");
            if (NotificationHelper.isAppInForeground(getApplicationContext())) {
                Intent pushNotification = new Intent("pushNotification");
                pushNotification.putExtra("message", message);
                LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);
                NotificationHelper notificationHelper = new NotificationHelper(getApplicationContext());
                notificationHelper.playNotificationSound();
            } else {
                // Notification channels exist only from Android 8.0 on, so older versions pass a
                // null channel instead.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    String name = getApplicationContext().getString(R.string.channel_name);
                    String description = getApplicationContext().getString(R.string.channel_description);

                    // The channel id, name and description all come from string resources.
                    NotificationChannel channel = new NotificationChannel(getApplicationContext().getString(R.string.channelid), name, android.app.NotificationManager.IMPORTANCE_DEFAULT);
                    channel.setDescription(description);

                    Intent resultIntent = new Intent(getApplicationContext(), SplashActivity.class);
                    resultIntent.putExtra("message", message);
                    NotificationHelper notificationHelper = new NotificationHelper(getApplicationContext());
                    // NEW_TASK with CLEAR_TASK makes a tap start SplashActivity in a fresh task,
                    // dropping the app's existing screens.
                    resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                    // A blank image value such as " " gives a plain notification, and any other
                    // text is passed on as the image URL.
                    if (imageUrl.trim().length() > 0) {
                        notificationHelper.showNotificationWithImage(title, message, resultIntent, imageUrl, channel);
                    } else {
                        notificationHelper.showNotification(title, message, resultIntent, channel);
                    }

                } else {

                    Intent resultIntent = new Intent(getApplicationContext(), SplashActivity.class);
                    resultIntent.putExtra("message", message);
                    NotificationHelper notificationHelper = new NotificationHelper(getApplicationContext());
                    resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                    if (imageUrl.trim().length() > 0) {
                        notificationHelper.showNotificationWithImage(title, message, resultIntent, imageUrl, null);
                    } else {
                        notificationHelper.showNotification(title, message, resultIntent, null);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The refreshed token is neither stored nor sent anywhere.
     */
    @Override
    public void onNewToken(String token) {

    }
}
