/*
 * Feeds Firebase messages straight into MyFirebaseMessagingService.onMessageReceived and checks
 * what the service does with them. When the app is in the foreground, each message's text goes out
 * as a local "pushNotification" broadcast with a "message" extra and no notification is posted.
 * When the process is marked as cached, each message becomes a system notification: big text
 * without an image, big picture with one, and a content intent that opens SplashActivity with the
 * message. dataMessage builds the server-style payload, a JSON string under a single "data" key.
 */
package com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.RemoteMessage;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.utils.MyFirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Job 7: a push message in the foreground or in the background. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    /**
     * The Robolectric application context, used for the local broadcast manager and the system
     * services below.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void inTheForegroundMessagesGoOutAsLocalBroadcast() {
        List<String> received = new ArrayList<>();
        // The receiver is registered before any message arrives, so both broadcasts are caught; it
        // only records each "message" extra.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getStringExtra("message"));
            }
        }, new IntentFilter("pushNotification"));
        // setupService creates the service and runs its onCreate, as the system would before
        // delivering a message.
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);

        // An empty image string is the no-picture case.
        service.onMessageReceived(dataMessage("New tones", "Fresh ringtones are in", ""));
        // The second message carries its body in notification fields of the bundle rather than in
        // a "data" entry, so the service must read both forms.
        Bundle notification = new Bundle();
        notification.putString("gcm.n.e", "1");
        notification.putString("gcm.n.body", "Wallpapers updated");
        service.onMessageReceived(new RemoteMessage(notification));
        // Local broadcasts are delivered on the main looper, so it is idled before the list is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("Fresh ringtones are in", "Wallpapers updated"), received);
        // In the foreground the messages go only to the broadcast; no notification is posted.
        assertTrue(shadowOf(notificationManager()).getAllNotifications().isEmpty());
    }

    @Test
    public void inTheBackgroundANotificationOpensSplashWithTheMessage() {
        // A process entry for this package; marking it as cached is what makes the service treat
        // the app as in the background.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), 1, new String[]{app.getPackageName()});
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);

        service.onMessageReceived(dataMessage("New tones", "Fresh ringtones are in", ""));
        // The image URL points at the local test server so the service can fetch the picture for
        // the big-picture style.
        String image = AppTestSupport.server().baseUrl() + "media/wall1.jpg";
        service.onMessageReceived(dataMessage("New wallpapers", "Fresh wallpapers are in", image));

        List<Notification> posted = shadowOf(notificationManager()).getAllNotifications();
        // One notification per message; the lookups below find them by title, not by position.
        assertEquals(2, posted.size());
        Notification text = posted(posted, "New tones");
        Notification picture = posted(posted, "New wallpapers");
        assertEquals(Notification.BigTextStyle.class.getName(), text.extras.getString(Notification.EXTRA_TEMPLATE));
        assertEquals(Notification.BigPictureStyle.class.getName(), picture.extras.getString(Notification.EXTRA_TEMPLATE));
        // The channel comes from the app's string resource, so renaming that resource changes the
        // channel the notifications use.
        assertEquals(app.getString(R.string.channelid), picture.getChannelId());
        // The pending intent's saved intent is what a tap on the notification would start.
        Intent opens = shadowOf(picture.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("Fresh wallpapers are in", opens.getStringExtra("message"));
    }

    /**
     * Finds a notification by its title extra; the AssertionError names the missing title instead
     * of failing later on a null.
     */
    private static Notification posted(List<Notification> notifications, String title) {
        for (Notification n : notifications) {
            if (title.equals(n.extras.getString(Notification.EXTRA_TITLE))) {
                return n;
            }
        }
        throw new AssertionError("no notification " + title);
    }

    /** The server's data payload: one "data" entry holding title, message and image. */
    private static RemoteMessage dataMessage(String title, String message, String image) {
        // The JSON is joined by hand with no escaping, so callers must pass values without quotes
        // or backslashes.
        String data = "{\"title\":\"" + title + "\",\"message\":\"" + message + "\",\"image\":\"" + image + "\"}";
        return new RemoteMessage.Builder("app@fcm.googleapis.com").addData("data", data).build();
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
