/*
 * Shows one saved sound file, plays it, shares it, and sets it as the default ringtone, alarm or
 * notification sound, or as one contact's ringtone. onCreate reads the file path from the
 * launching intent, fills in the name, duration and size labels, prepares a MediaPlayer, and wires
 * the play, seek, share, ad and four action buttons. The three default-sound setters and the
 * contact result all rebuild the shared contentValues, get the file's MediaStore row through
 * RingtoneHelper.fileRow, and use that row's URI. A Timer drives the progress bar while playing,
 * and the player and timer are released on back press and at destroy.
 */
package com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import app.rating.AdManager;
import app.rating.RingtoneHelper;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

public class SavedRingToneDetailActivity extends AppCompatActivity {
    public ContentValues contentValues;
    /**
     * Path of the sound file, taken from the "datasource" intent extra in onCreate; every label,
     * the player, sharing and each setter read it.
     */
    public String filePath = "";
    /**
     * Length in milliseconds, set once the player is prepared; the progress tick compares the
     * current position against it to detect the end.
     */
    public int duration;
    /**
     * Position the progress tick rewinds to when playback reaches the end; onPlayerPrepared sets
     * it to 0, so the rewind goes to the start.
     */
    public int seekPosition = 0;
    public MediaPlayer mediaPlayer;
    /** Ticks the progress bar while playing; cancelled where playing stops and at destroy. */
    public Timer progressTimer;

    /**
     * Reads the duration metadata and formats it with RingtoneHelper.formatTimeColon. Any failure,
     * such as an unreadable file or missing duration metadata that makes parseLong throw, gives
     * "0".
     */
    public static String getAudioDuration(File audioFile) {
        try {
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(audioFile.getAbsolutePath());
            return RingtoneHelper.formatTimeColon(Long.parseLong(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
        } catch (Exception unused) {
            return "0";
        }
    }

    /**
     * Formats a byte count with a binary unit, and returns "0" for zero or negative sizes.
     */
    public static String formatFileSize(long size) {
        if (size <= 0) {
            return "0";
        }
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        // The unit index is how many whole powers of 1024 fit in size; for example 1536 bytes gives
        // index 1, 1536 / 1024 = 1.5, shown as "1.5 KB".
        int unitIndex = (int) (Math.log10(size) / Math.log10(1024.0d));

        // The pattern keeps at most one decimal and groups thousands. For 5000000 bytes the index
        // is 2, and 5000000 / 1048576 is about 4.77, shown as "4.8 MB".
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024.0d, unitIndex)) + " " + units[unitIndex];
    }

    /**
     * Registered as the prepared listener in onCreate; it records the duration used by the
     * progress tick and resets the rewind position.
     */
    private void onPlayerPrepared(MediaPlayer player) {
        seekPosition = 0;
        duration = player.getDuration();
    }

    /**
     * Completion callback from onCreate; it only puts the play icon back.
     */
    public static void resetPlayIcon(ImageView iv_PlayPause, MediaPlayer player) {
        iv_PlayPause.setImageResource(R.drawable.icon_play);
    }

    /**
     * Starts or pauses playback depending on the player's current state, swapping the icon and
     * starting or stopping the one-second progress timer to match.
     */
    private void togglePlayback(final ImageView iv_PlayPause, final SeekBar musicProgress, final TextView txtStartTime, final View view) {
        try {
            if (!this.mediaPlayer.isPlaying()) {
                this.mediaPlayer.start();
                iv_PlayPause.setImageResource(R.drawable.icon_pause);
                // The old timer is cancelled first so that only one timer updates the bar after
                // repeated starts.
                if (progressTimer != null) {
                    progressTimer.cancel();
                }
                (progressTimer = new Timer()).scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        // Timer tasks run on a background thread, so the view updates are posted
                        // to the UI thread.
                        SavedRingToneDetailActivity.this.runOnUiThread(() -> updateProgress(musicProgress, iv_PlayPause, txtStartTime));
                    }

                    private void updateProgress(SeekBar musicProgress, ImageView iv_PlayPause, TextView txtStartTime) {
                        try {
                            if (SavedRingToneDetailActivity.this.mediaPlayer != null) {
                                if (SavedRingToneDetailActivity.this.duration > SavedRingToneDetailActivity.this.mediaPlayer.getCurrentPosition()) {
                                    // The bar works in percent, so 15000 ms into a 30000 ms file
                                    // gives 50.
                                    musicProgress.setProgress((SavedRingToneDetailActivity.this.mediaPlayer.getCurrentPosition() * 100) / SavedRingToneDetailActivity.this.mediaPlayer.getDuration());
                                } else {
                                    // Reached the end: stop and rewind to the start position
                                    SavedRingToneDetailActivity.this.mediaPlayer.pause();
                                    SavedRingToneDetailActivity.this.mediaPlayer.seekTo(SavedRingToneDetailActivity.this.seekPosition);

                                    iv_PlayPause.setImageResource(R.drawable.icon_play);
                                    // Stopping the timer here means the next start in
                                    // togglePlayback schedules a fresh one.
                                    progressTimer.cancel();
                                }
                            }
                        } catch (Exception unused) {
                        }
                        try {
                            if (SavedRingToneDetailActivity.this.mediaPlayer != null) {
                                // The elapsed-time label is updated in its own try, so a failure
                                // in the bar update still lets the label change.
                                txtStartTime.setText(RingtoneHelper.formatShortTime(SavedRingToneDetailActivity.this.mediaPlayer.getCurrentPosition()) + "");

                            }
                        } catch (Exception unused) {
                        }
                    }
                }, 0, 1000);
            } else {
                // The pause branch cancels the timer so the bar stops where playback stopped.
                this.mediaPlayer.pause();
                progressTimer.cancel();
                iv_PlayPause.setImageResource(R.drawable.icon_play);
            }
        } catch (Exception unused) {
        }
    }

    private void shareFile(View view) {
        try {
            // FileProvider builds a content URI that receiving apps can read; the authority is the
            // package name plus ".fileprovider", which must match a provider declared for this
            // app.
            Uri fileUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(this.filePath));
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("audio/*");
            intent.putExtra(Intent.EXTRA_STREAM, fileUri);
            // The chooser lets the user pick the receiving app; any failure, such as a path
            // outside the provider's configured roots, is swallowed.
            startActivity(Intent.createChooser(intent, "Share Sound File"));
        } catch (Exception unused) {
        }
    }

    private void showAmbNativeAd(FrameLayout frameLayout, NativeAd nativeAd) {
        try {
            // If the ad arrives after the screen is gone, it is destroyed instead of shown.
            if (isDestroyed()) {
                nativeAd.destroy();
            } else {
                // Caching the ad in AdManager lets onCreate reuse it on a later visit without
                // loading it again.
                AdManager.getInstance().firstNativeAd = nativeAd;
                NativeAdView adView = (NativeAdView) LayoutInflater.from(this).inflate(R.layout.ad_unified, null);
                AdManager.getInstance().populateNativeAd(this, 1, adView, frameLayout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as showAmbNativeAd but for the second ad source, cached in a separate field and shown
     * with mode 2.
     */
    private void showAdxNativeAd(FrameLayout frameLayout, NativeAd nativeAd) {
        try {
            if (isDestroyed()) {
                nativeAd.destroy();
            } else {
                AdManager.getInstance().secondNativeAd = nativeAd;
                NativeAdView adView = (NativeAdView) LayoutInflater.from(this).inflate(R.layout.ad_unified, null);
                AdManager.getInstance().populateNativeAd(this, 2, adView, frameLayout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only WRITE_CONTACTS is checked. If it is granted, the contact picker opens with request code
     * 104, handled in onActivityResult. Otherwise both contact permissions are requested with code
     * 346, handled in onRequestPermissionsResult.
     */
    private void pickContact(View view) {
        try {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 104);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, 346);
            }
        } catch (Exception unused) {
        }
    }


    /**
     * Stops, resets and frees the player; any exception is printed rather than thrown, so
     * onBackPressed still reaches finish.
     */
    public void releasePlayer() {
        try {
            this.mediaPlayer.stop();
            this.mediaPlayer.reset();
            this.mediaPlayer.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-registers the file in MediaStore, then makes it the default alarm sound when
     * system-settings writes are allowed.
     * (A row already there for the file is kept and reused; see RingtoneHelper.fileRow.)
     */
    public void setAlarmRingtone() {
        try {
            File file = new File(this.filePath);
            saveRingtoneValues(file, file.getName());
            Uri contentUriForPath = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
            // Reuses the row already there for this file path (a default may point to it), or adds
            // one fresh row for this path.
            Uri ringtoneUri = RingtoneHelper.fileRow(this, contentUriForPath, file.getAbsolutePath(), this.contentValues);
            // Below API 23 the MediaStore row is still written, but no default is set and no toast
            // appears.
            if (Build.VERSION.SDK_INT >= 23) {
                // Changing a system default needs the special write-settings grant, which is
                // checked here instead of through a runtime permission request.
                if (Settings.System.canWrite(this)) {
                    RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_ALARM, ringtoneUri);
                    Toast.makeText(this, getResources().getString(R.string.alarm_success), Toast.LENGTH_SHORT).show();
                } else {
                    // Choosing Yes only opens the settings screen; nothing runs again when the
                    // user comes back, so the button has to be tapped again.
                    new AlertDialog.Builder(this).setTitle("Alert").setMessage("Allow write setting permission for setting up ringtone in your phone").setPositiveButton("Yes", (dialog, which) -> openAlarmSettings(dialog, which)).setNegativeButton("No", (dialog, which) -> dismissAlarmDialog(dialog, which)).show();
                }
            }
        } catch (Exception unused) {
        }
    }

    /**
     * Opens the system write-settings page for this package only; the notification and ringtone
     * dialogs use identical copies of this method.
     */
    private void openAlarmSettings(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
        intent.setData(Uri.parse("package:" + getPackageName()));
        this.startActivity(intent);
    }

    private void openNotificationSettings(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
        intent.setData(Uri.parse("package:" + getPackageName()));
        this.startActivity(intent);

    }

    public static void dismissAlarmDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }


    /**
     * Same sequence as setAlarmRingtone, but it sets the default notification sound and shows the
     * notification success text.
     */
    public void setNotificationSound() {
        try {
            File file = new File(this.filePath);
            saveRingtoneValues(file, file.getName());
            Uri contentUriForPath = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
            Uri ringtoneUri = RingtoneHelper.fileRow(this, contentUriForPath, file.getAbsolutePath(), this.contentValues);
            if (Build.VERSION.SDK_INT >= 23) {
                if (Settings.System.canWrite(this)) {
                    RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_NOTIFICATION, ringtoneUri);
                    Toast.makeText(this, getResources().getString(R.string.notification_success), Toast.LENGTH_SHORT).show();
                } else {
                    new AlertDialog.Builder(this).setTitle("Alert").setMessage("Allow write setting permission for setting up ringtone in your phone").setPositiveButton("Yes", (dialog, which) -> openNotificationSettings(dialog, which)).setNegativeButton("No", (dialog, which) -> dismissNotificationDialog(dialog, which)).show();
                }
            }
        } catch (Exception unused) {

        }
    }

    public static void dismissNotificationDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Same sequence as setAlarmRingtone, but it sets the default phone ringtone and shows the
     * ringtone success text.
     */
    public void setRingtone() {
        try {
            File file = new File(this.filePath);
            saveRingtoneValues(file, file.getName());
            Uri contentUriForPath = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
            Uri ringtoneUri = RingtoneHelper.fileRow(this, contentUriForPath, file.getAbsolutePath(), this.contentValues);
            if (Build.VERSION.SDK_INT >= 23) {
                if (Settings.System.canWrite(this)) {
                    RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, ringtoneUri);
                    Toast.makeText(this, getResources().getString(R.string.ringtone_success), Toast.LENGTH_SHORT).show();
                } else {
                    new AlertDialog.Builder(this).setTitle("Alert").setMessage("Allow write setting permission for setting up ringtone in your phone").setPositiveButton("Yes", (dialog, which) -> openRingtoneSettings(dialog, which)).setNegativeButton("No", (dialog, which) -> dismissRingtoneDialog(dialog, which)).show();
                }
            }
        } catch (Exception unused) {

        }
    }

    private void openRingtoneSettings(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
        intent.setData(Uri.parse("package:" + getPackageName()));
        this.startActivity(intent);
    }

    public static void dismissRingtoneDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Rebuilds the shared contentValues field on every call; the three setters insert exactly this
     * object right after calling it.
     * (RingtoneHelper.fileRow inserts it only when the file's path has no row yet.)
     */
    public void saveRingtoneValues(File file, String title) {
        try {
            // A fresh object on each call means no values from an earlier call carry over.
            this.contentValues = new ContentValues();
            this.contentValues.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
            this.contentValues.put(MediaStore.MediaColumns.TITLE, title);
            // The MIME type is fixed to "audio/ogg" whatever the file actually holds.
            this.contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "audio/ogg");
            if (Build.VERSION.SDK_INT >= 30) {
                // The artist is the app's name on every API level.
                this.contentValues.put(MediaStore.MediaColumns.ARTIST,getResources().getString(R.string.app_name));
            } else {
                this.contentValues.put(MediaStore.MediaColumns.ARTIST, getResources().getString(R.string.app_name));
            }
            // Setting all four flags lets the row appear as a ringtone, alarm, notification sound
            // and music.
            this.contentValues.put(MediaStore.Audio.Media.IS_RINGTONE, true);
            this.contentValues.put(MediaStore.Audio.Media.IS_ALARM, true);
            this.contentValues.put(MediaStore.Audio.Media.IS_MUSIC, true);
            this.contentValues.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
        } catch (Exception unused) {
        }
    }

    private void onAlarmClick(View view) {
        setAlarmRingtone();
    }

    private void onNotificationClick(View view) {
        setNotificationSound();
    }

    private void onRingtoneClick(View view) {
        setRingtone();
    }


    /**
     * Handles the contact picked through request code 104; a cancelled pick or any other code does
     * nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 104 && resultCode == RESULT_OK) {
            try {
                // The picker's result data is the chosen contact's URI, which the update call
                // below targets.
                Uri data = intent != null ? intent.getData() : null;
                // The file's row is found or inserted the way the setters do it, and its URI is the
                // value stored on the contact.
                Uri contentUriForPath = MediaStore.Audio.Media.getContentUriForPath(new File(this.filePath).getAbsolutePath());
                saveRingtoneValues(new File(this.filePath), new File(this.filePath).getName());
                contentUriForPath = RingtoneHelper.fileRow(this, contentUriForPath, new File(this.filePath).getAbsolutePath(), this.contentValues);
                ContentValues contactValues = new ContentValues();

                if (contentUriForPath != null) {
                    // CUSTOM_RINGTONE holds the sound URI as a string; when no row URI came back,
                    // the values stay empty.
                    contactValues.put(ContactsContract.Contacts.CUSTOM_RINGTONE, contentUriForPath.toString());
                }
                // The toast shows how many contact rows the update changed, for example "1 contact
                // updated".
                Toast.makeText(this, getContentResolver().update(data, contactValues, null, null) + " contact updated", Toast.LENGTH_SHORT).show();
            } catch (Exception unused) {
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Releasing before finish stops the sound as soon as the user leaves.
        try {
            releasePlayer();
            finish();
        } catch (Exception unused) {
        }
    }

    /**
     * The screen can also go without a back press (rotation, the system): the ticks stop and the
     * player is released here too.
     */
    @Override
    protected void onDestroy() {
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_saved_ring_tone_detail);
        // Everything up to the ad setup sits in one try, so a failure at any step skips the later
        // listener wiring in this block.
        try {
            setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }
            if (getIntent() != null && getIntent().getExtras() != null) {
                // The "datasource" extra carries the file path that every later step depends on.
                this.filePath = getIntent().getExtras().getString("datasource");
            }
            CardView loutShare = (CardView) findViewById(R.id.loutShare);
            TextView txtStartTime = (TextView) findViewById(R.id.txtStartTime);
            SeekBar musicProgress = (SeekBar) findViewById(R.id.rangeSeekbar);
            TextView txtEndTime = (TextView) findViewById(R.id.textViewDurationSelectSection);
            TextView filenameTextView = (TextView) findViewById(R.id.textViewFileName);
            RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.loutPlayMusic);
            ImageView iv_PlayPause = (ImageView) findViewById(R.id.iv_PlayPause);
            TextView txtDuration = (TextView) findViewById(R.id.textViewDuration);
            TextView txtSize = (TextView) findViewById(R.id.textViewSize);

            // The same formatted duration is shown in two labels, the end-time label and the
            // details label.
            txtEndTime.setText(getAudioDuration(new File(this.filePath)));
            filenameTextView.setText(new File(this.filePath).getName());
            txtDuration.setText(getAudioDuration(new File(this.filePath)));
            txtSize.setText(formatFileSize(new File(this.filePath).length()));


            try {
                // Prepared synchronously, so the file is ready before the first play tap; an
                // IOException leaves the player unprepared and is only printed.
                this.mediaPlayer = new MediaPlayer();
                // The listeners are attached before prepare so they are in place when the player
                // becomes ready.
                this.mediaPlayer.setOnPreparedListener(this::onPlayerPrepared);
                this.mediaPlayer.setOnCompletionListener(player -> resetPlayIcon(iv_PlayPause, player));
                try {
                    this.mediaPlayer.setDataSource(this.filePath);
                    this.mediaPlayer.prepare();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (Exception unused) {
            }
            musicProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // The bar's progress is treated as a percent, matching the tick in
                    // togglePlayback; releasing at 25 on a 40000 ms file seeks to 10000 ms.
                    SavedRingToneDetailActivity.this.mediaPlayer.seekTo((SavedRingToneDetailActivity.this.mediaPlayer.getDuration() * seekBar.getProgress()) / 100);
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }
            });
            relativeLayout.setOnClickListener(view -> togglePlayback(iv_PlayPause, musicProgress, txtStartTime, view));
            loutShare.setOnClickListener(view -> shareFile(view));
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        try {
            FrameLayout native_ad_container = (FrameLayout) findViewById(R.id.native_ad_container);
            // The remote setting chooses the ad: 1 with a first-source ad id uses the first
            // source, 2 uses the second source, and any other case hides the container. A cached
            // ad is shown directly; otherwise one is loaded and handed to showAmbNativeAd or
            // showAdxNativeAd.
            if (RingtoneHelper.response != null && RingtoneHelper.response.getIsnativeonsavedringtone() == 1 && RingtoneHelper.response.getAmb_native_id() != null) {
                if (AdManager.getInstance().firstNativeAd != null) {
                    NativeAdView adView = (NativeAdView) LayoutInflater.from(this).inflate(R.layout.ad_unified, null);
                    AdManager.getInstance().populateNativeAd(this, 1, adView, native_ad_container);
                } else {
                    new AdLoader.Builder(this, RingtoneHelper.response.getAmb_native_id()).forNativeAd(nativeAd -> showAmbNativeAd(native_ad_container, nativeAd)).withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            try {
                                // A failed load hides the empty container so it takes no space on
                                // the screen.
                                native_ad_container.setVisibility(View.GONE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }


                    }).withNativeAdOptions(new NativeAdOptions.Builder().build()).build().loadAd(new AdRequest.Builder().build());
                }

            } else if (RingtoneHelper.response != null && RingtoneHelper.response.getIsnativeonsavedringtone() == 2) {
                if (AdManager.getInstance().secondNativeAd != null) {
                    NativeAdView adView = (NativeAdView) LayoutInflater.from(this).inflate(R.layout.ad_unified, null);
                    AdManager.getInstance().populateNativeAd(this, 2, adView, native_ad_container);
                } else {
                    new AdLoader.Builder(this, RingtoneHelper.response.getAdx_native_id()).forNativeAd(nativeAd -> showAdxNativeAd(native_ad_container, nativeAd)).withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            try {
                                native_ad_container.setVisibility(View.GONE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }


                    }).withNativeAdOptions(new NativeAdOptions.Builder().build()).build().loadAd(new AdRequest.Builder().build());
                }
            } else {
                native_ad_container.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The four action buttons are wired outside both try blocks, so they are set up even if
        // the player or ad setup failed.
        LinearLayout ringtone = findViewById(R.id.ringtone);
        LinearLayout alarm = findViewById(R.id.alarm);
        LinearLayout contacts = findViewById(R.id.contacts);
        LinearLayout notification = findViewById(R.id.notification);
        contacts.setOnClickListener(this::pickContact);
        alarm.setOnClickListener(this::onAlarmClick);
        notification.setOnClickListener(this::onNotificationClick);
        ringtone.setOnClickListener(this::onRingtoneClick);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar's up arrow acts like back, so the player is released the same way.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Handles the answer to the code-346 request from pickContact.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 346) {
            try {
                // Indices 0 and 1 follow the order requested, READ_CONTACTS then WRITE_CONTACTS.
                // The picker opens only when both are granted; a denial does nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 104);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
