/*
 * Posts notifications for the app. showNotificationWithImage turns a title, message and Intent
 * into a tap action. It then picks a big-picture layout when the image URL downloads and decodes,
 * or a big-text layout otherwise. Both layouts register the optional channel on Android O and
 * later and post under a random id, so a new notification does not replace an earlier one. The
 * image is fetched synchronously, so calls with an image URL must run off the main thread.
 */
package app.rating;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.Patterns;

import androidx.core.app.NotificationCompat;

import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Random;

public class NotificationHelper {
    public final Context context;

    public NotificationHelper(Context context) {
        this.context = context;
    }

    /**
     * Returns true only if a process with foreground importance lists this package; any exception,
     * including a null process list, leaves the result false.
     */
    public static boolean isAppInForeground(Context context) {
        boolean background = true;
        try {
            List<ActivityManager.RunningAppProcessInfo> runningProcesses;
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            runningProcesses = activityManager.getRunningAppProcesses();

            background = true;
            for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for (String activeProcess : processInfo.pkgList) {
                        if (activeProcess.equals(context.getPackageName())) {
                            background = false;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return !background;
    }

    /**
     * Fetches on the calling thread, and Android forbids network access on the main thread; a
     * malformed URL or any other IOException yields null.
     */
    public final Bitmap downloadBitmap(String url) {
        try {
            URL address = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) address
                    .openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            // decodeStream returns null for data it cannot decode; the stream and connection are
            // closed once it has read them.
            try {
                return BitmapFactory.decodeStream(input);
            } finally {
                input.close();
                connection.disconnect();
            }

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Plays the raw resource named notification through RingtoneManager; any failure, including a
     * missing sound, is logged and ignored.
     */
    public void playNotificationSound() {
        try {
            Uri path = Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + "notification");
            android.media.RingtoneManager.getRingtone(context, path).play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void showBigPictureNotification(Bitmap bitmap, NotificationCompat.Builder notificationBuilder, String title, String message, PendingIntent resultPendingIntent, Uri sound, NotificationChannel notificationChannel) {
        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
        bigPictureStyle.setBigContentTitle(title);
        bigPictureStyle.setSummaryText(Html.fromHtml(message).toString());
        bigPictureStyle.bigPicture(bitmap);

        // The later setWhen overrides setWhen(0), so the shown time is the build time. On Android
        // O and later the channel's sound applies instead of setSound.
        Notification notification = notificationBuilder
                .setSmallIcon(R.drawable.ic_launcher).setTicker(title)
                .setWhen(0).setAutoCancel(true).setContentTitle(title)
                .setContentIntent(resultPendingIntent)
                .setSound(sound).setStyle(bigPictureStyle).setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.ic_launcher).setLargeIcon(BitmapFactory.
                        decodeResource(context.getResources(), R.drawable.ic_launcher)).setContentText(message).build();

        NotificationManager notificationManager;
        // Creating a channel whose id already exists keeps its existing importance and sound, so
        // posting repeatedly does not change them.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationChannel != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        } else {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        Random random = new Random();
        // nextInt(99999) yields 0 to 99998, so ids run from 1 to 99999; two posts can still draw
        // the same id, and then the later one replaces the earlier.
        int notificationId = random.nextInt(99999) + 1;
        notificationManager.notify(notificationId, notification);
        notificationManager.notify(notificationId, notification);

    }

    public void showNotificationWithImage(String title, String message, Intent intent, String imageUrl, NotificationChannel notificationChannel) {
        // A null or empty message posts nothing, whatever the image.
        if (TextUtils.isEmpty(message)) {
            return;
        }

        // CLEAR_TOP with SINGLE_TOP reuses the target activity if it is already running,
        // delivering the intent to it instead of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        PendingIntent resultPendingIntent;
        // From Android S a PendingIntent must state its mutability. With request code 0 and
        // UPDATE_CURRENT, intents that match by action, data and component share one
        // PendingIntent, and the latest call overwrites its extras.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            resultPendingIntent = PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        }else {
            resultPendingIntent = PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }
        // On Android O and later a notification built for this channel id shows only if that
        // channel exists.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
                context, context.getResources().getString(R.string.channelid));
        Uri sound = Uri.parse("android.resource://"+context.getPackageName()+"/raw/notification");

        if (!TextUtils.isEmpty(imageUrl)) {

            // Example: "abc" is too short, and any string failing the WEB_URL pattern is rejected;
            // a non-empty imageUrl rejected here posts no notification at all.
            if (imageUrl != null && imageUrl.length() > 4 && Patterns.WEB_URL.matcher(imageUrl).matches()) {

                Bitmap bitmap = downloadBitmap(imageUrl);

                if (bitmap != null) {
                    showBigPictureNotification(bitmap, notificationBuilder, title, message, resultPendingIntent, sound,notificationChannel);
                } else {
                    // A failed download or decode falls back to text, but only the text-only
                    // branch below also plays the sound explicitly.
                    showTextNotification(notificationBuilder, title, message,resultPendingIntent, sound,notificationChannel);
                }

            }
        } else {
            showTextNotification(notificationBuilder, title, message, resultPendingIntent, sound,notificationChannel);
            playNotificationSound();
        }
    }

    public final void showTextNotification(NotificationCompat.Builder notificationBuilder, String title, String message, PendingIntent resultPendingIntent,Uri soundUri,NotificationChannel notificationChannel) {
         // BigTextStyle shows the full message when the notification is expanded, where the
         // content text is cut to one line.
         NotificationCompat.BigTextStyle bigTextStyle= new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(message);

        Notification notification = notificationBuilder
                .setSmallIcon(R.drawable.ic_launcher).setTicker(title)
                .setWhen(0).setAutoCancel(true).setContentTitle(title)
                .setContentIntent(resultPendingIntent)
                .setSound(soundUri).setStyle(bigTextStyle).setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.ic_launcher).setLargeIcon(BitmapFactory.
                        decodeResource(context.getResources(), R.drawable.ic_launcher)).setContentText(message).build();

        NotificationManager notificationManager;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            notificationManager = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationChannel != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        } else {
            notificationManager = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        Random random = new Random();
        notificationManager.notify(random.nextInt(99999) + 1, notification);
    }

    /**
     * A null image URL routes through the text branch, which also plays the notification sound.
     */
    public void showNotification(String title, String message, Intent intent,NotificationChannel notificationChannel) {
        showNotificationWithImage(title, message, intent, null,notificationChannel);
    }
}
