/*
 * Shows one audio file saved by the app's cutter or merger, plays it with a percentage seek bar,
 * and lets the user rename it, delete it, open the saved list, or make it the default ringtone,
 * alarm, notification or a contact's ringtone. onCreate builds the file path from the intent's
 * name and "from" extras, then fills the labels, the MediaStore row values and a player prepared
 * on that path. The File, the name and the ContentValues are shared state that rename keeps in
 * step, and each set-as path deletes and reinserts the MediaStore row before using its URI.
 * Leaving through delete or the saved list goes through a shared ad request counter before the
 * next screen starts.
 */
package com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.audiocutter;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.rating.AdManager;
import app.rating.RingtoneHelper;
import app.ringtone.adapter.AppsAdapter;

import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.MainActivity;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.R;

import app.ads.formats.AdsConstants;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One instance owns a single MediaPlayer and a single File. The player's data source is set once
 * in onCreate, so after a rename it still points at the path it opened with.
 */
public class PlayMusicActivity extends AppCompatActivity {


    /**
     * Progress is a percentage of the track from 0 to 100. The ticker writes it, and the listener
     * reads it back when a drag ends.
     */
    public SeekBar rangeSeekbar;
    public ImageView iv_PlayPause;
    public RelativeLayout loutPlayMusic;

    /**
     * At first this is the name from the intent extra. After a rename it is the new file's name,
     * extension included.
     */
    public String fileName;
    /**
     * The audio on disk that every action works on. renameFile replaces it with the renamed File.
     */
    public File file;
    public Button button_rename, button_delete, button_All;
    public TextView textViewFileName;
    /**
     * Values for the MediaStore row inserted each time the file is set as a tone. DATA and TITLE
     * must match the current file, so renameFile rewrites them.
     */
    public ContentValues contentValues;


    //position to return to when playback reaches the end
    public int seekPosition = 0;
    /**
     * Track length in milliseconds, taken when the player is prepared. Each tick pauses playback
     * once the position is no longer below it.
     */
    public int duration;
    public MediaPlayer mediaPlayer;
    // The ticker of the latest start; cancelled by the next start and when the screen is destroyed.
    public Timer ticker;

    public TextView txtStartTime;
    public Uri uri;
    /**
     * Absolute path under the public Downloads folder. It stays null when "from" is neither known
     * value.
     */
    public String audioPath;

    /**
     * "audiocutter" or "audiomerge" selects the folder the file is read from. The value is also
     * handed to SavedRingToneActivity.
     */
    public String from;

    /**
     * The four set-as tap targets: ringtone, alarm, contacts and notification.
     */
    public LinearLayout linearLayoutRingtone;
    public LinearLayout linearLayoutAlarm;
    public LinearLayout linearLayoutContacts;
    public LinearLayout linearLayoutNotification;

    /**
     * Setup runs in one outer try. If any step throws, the rest of that block is skipped, but the
     * listener wiring after the block still runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_play_music);
        try {
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setTitle("Audio Saved");
            }
            txtStartTime = findViewById(R.id.txtStartTime);
            rangeSeekbar = findViewById(R.id.rangeSeekbar);
            TextView textViewDurationSection = findViewById(R.id.textViewDurationSelectSection);
            textViewFileName = findViewById(R.id.textViewFileName);
            loutPlayMusic = findViewById(R.id.loutPlayMusic);
            iv_PlayPause = findViewById(R.id.iv_PlayPause);
            TextView textViewDuration = findViewById(R.id.textViewDuration);
            TextView textViewSize = findViewById(R.id.textViewSize);
            button_All = findViewById(R.id.button_All);

            button_rename = findViewById(R.id.button_rename);
            button_delete = findViewById(R.id.button_delete);

            linearLayoutRingtone = findViewById(R.id.ringtone);
            linearLayoutAlarm = findViewById(R.id.alarm);
            linearLayoutContacts = findViewById(R.id.contacts);
            linearLayoutNotification = findViewById(R.id.notification);

            // The extra key is itself a string resource, so the sender must use the same resource.
            fileName = getIntent().getStringExtra(getResources().getString(R.string.music_file_name));
            textViewFileName.setText(fileName);

            uri = getIntent().getParcelableExtra(getResources().getString(R.string.selected_song_uri));

            // If the "from" extra is missing, getString gives null and the equals call below
            // throws. The outer catch absorbs that, and the rest of the setup is skipped.
            from = getIntent().getExtras().getString("from");

            if (from.equals("audiocutter")) {

                // Spaces are stripped from the name only for the cutter folder. For example, "My
                // Tone.mp3" resolves to Download/RWApp/AudioCutter/MyTone.mp3, while merger files
                // keep their name as given.
                audioPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/RWApp/AudioCutter/" + fileName.replaceAll(" ", "");

            } else if (from.equals("audiomerge")) {

                audioPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/RWApp/AudioMerger/" + fileName;

            }
            Log.v("AAA", "fileName " + fileName);
            Log.v("AAA", "uri " + uri);

            //getting file from path
            file = new File(audioPath);
            // getFileDuration returns "0" when the metadata can't be read, so both labels then
            // read "0".
            textViewDuration.setText(getFileDuration(file));
            textViewDurationSection.setText(getFileDuration(file));
            textViewSize.setText(formatFileSize(file.length()));

            contentValues = new ContentValues();
            // The set-as methods delete any row whose DATA equals this path before inserting, so
            // one file maps to at most one row they created.
            contentValues.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());

            contentValues.put(MediaStore.MediaColumns.TITLE, fileName);
            // The MIME type is fixed at audio/ogg whatever the file's extension is.
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "audio/ogg");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                contentValues.put(MediaStore.Audio.Media.ARTIST, getResources().getString(R.string.app_name));
            } else {
                contentValues.put(MediaStore.Audio.Media.ARTIST, getResources().getString(R.string.app_name));
            }

            // All four flags are set so the same inserted row qualifies as a ringtone, alarm,
            // music or notification sound.
            contentValues.put(MediaStore.Audio.Media.IS_RINGTONE, true);
            contentValues.put(MediaStore.Audio.Media.IS_ALARM, true);
            contentValues.put(MediaStore.Audio.Media.IS_MUSIC, true);
            contentValues.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);

            try {
                // prepare() blocks until the file is ready. An IOException is only printed, which
                // leaves the player unprepared for later calls.
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setOnPreparedListener(this::onPrepared);
                mediaPlayer.setOnCompletionListener(this::onCompletion);

                try {
                    mediaPlayer.setDataSource(audioPath);
                    mediaPlayer.prepare();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (Exception ex) {
            }

            try {
                TextView txtAppsLabel = findViewById(R.id.txtAppsLabel);
                RecyclerView rcAppsList = findViewById(R.id.rcAppsList);

                // Apps are laid out three per row.
                rcAppsList.setLayoutManager(new GridLayoutManager(this, 3));

                // The list and its label appear only when the shared config response has at least
                // one app. Otherwise only the label is hidden.
                if (RingtoneHelper.response != null && RingtoneHelper.response.getAppsList() != null && RingtoneHelper.response.getAppsList().size() > 0) {
                    txtAppsLabel.setVisibility(View.VISIBLE);
                    rcAppsList.setAdapter(new AppsAdapter(PlayMusicActivity.this, RingtoneHelper.response.getAppsList()));
                } else {
                    txtAppsLabel.setVisibility(View.GONE);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                LinearLayoutCompat banner = findViewById(R.id.ad_container);
                // The config value 1 picks the Amb banner and 2 picks the Adx banner, and each
                // also needs its unit id. Any other case, including no config, hides the
                // container.
                if (RingtoneHelper.response != null && RingtoneHelper.response.getIsbanneroncutaudiosave() == 1 && RingtoneHelper.response.getAmb_banner_id() != null) {
                    AdManager.getInstance().showAmbBanner(PlayMusicActivity.this, banner, AdsConstants.BANNER_SIZE);
                } else if (RingtoneHelper.response != null && RingtoneHelper.response.getIsbanneroncutaudiosave() == 2 && RingtoneHelper.response.getAdx_banner_id() != null) {
                    AdManager.getInstance().showAdxBanner(PlayMusicActivity.this, banner, AdsConstants.BANNER_SIZE);
                } else {
                    banner.setVisibility(View.GONE);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception ex) {
        }

        rangeSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The progress percentage is mapped back to milliseconds, multiplying before
                // dividing to keep int precision. For example, progress 40 on a 30000 ms track
                // seeks to 30000*40/100 = 12000 ms.
                int playPosition = mediaPlayer.getDuration() * seekBar.getProgress() / 100;
                mediaPlayer.seekTo(playPosition);
            }
        });

        // The whole play area acts as the play/pause button.
        loutPlayMusic.setOnClickListener(this::togglePlayback);

        button_rename.setOnClickListener(this::showRenameDialog);
        button_delete.setOnClickListener(this::showDeleteDialog);
        // set contact ringtone
        linearLayoutContacts.setOnClickListener(this::pickContact);
        //set alarm
        linearLayoutAlarm.setOnClickListener(this::onAlarmClick);
        //Set Notification
        linearLayoutNotification.setOnClickListener(this::onNotificationClick);
        //Set Ringtone
        linearLayoutRingtone.setOnClickListener(this::onRingtoneClick);
        //All Save Ringtones
        button_All.setOnClickListener(this::openSavedRingtones);

    }

    private void onRingtoneClick(View view) {
        setAsRingtone();
    }

    private void onNotificationClick(View view) {
        setAsNotification();
    }

    private void onAlarmClick(View view) {
        setAsAlarm();
    }

    /**
     * Only WRITE_CONTACTS is checked. When it is missing, both contact permissions are requested
     * with code 346, and onRequestPermissionsResult opens the same picker with request code 104
     * once both are granted.
     */
    private void pickContact(View view) {
        try {

            // Playback is paused before another screen covers this one, and the icon is reset to
            // match.
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    iv_PlayPause.setImageResource(R.drawable.icon_play);
                }
            }

            if (ContextCompat.checkSelfPermission(PlayMusicActivity.this, Manifest.permission.WRITE_CONTACTS)
                    == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, 104);
            } else {
                ActivityCompat.requestPermissions(PlayMusicActivity.this, new String[]
                        {android.Manifest.permission.READ_CONTACTS,
                                android.Manifest.permission.WRITE_CONTACTS}, 346);
            }

        } catch (Exception ex) {
        }
    }

    /**
     * Nothing is deleted until the positive button runs deleteFile.
     */
    private void showDeleteDialog(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.are_you_sure);

        builder.setPositiveButton(R.string.yes, this::deleteFile);
        builder.setNegativeButton("Cancel", PlayMusicActivity::dismissDeleteDialog);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }

    private static void dismissDeleteDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Deletes the file on disk and returns to MainActivity. The boolean result of delete is not
     * checked, so navigation happens either way.
     */
    private void deleteFile(DialogInterface d, int which) {
        try {

            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                iv_PlayPause.setImageResource(R.drawable.icon_play);
            }

            file.delete();
            Intent intent = new Intent(PlayMusicActivity.this, MainActivity.class);
            // CLEAR_TASK with NEW_TASK starts MainActivity in place of the whole current task,
            // which finishes this screen and so runs onDestroy.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            int requestCount = AdManager.getInstance().incrementRequestCount();
            // One shared request counter drives both interstitials. With counts of 3 and 5,
            // request 3 shows the Amb one, request 5 the Adx one, and request 15 the Amb one,
            // because the first test wins. Every other request starts MainActivity directly.
            // openSavedRingtones follows the same rule. Without a config the Amb path, having no
            // unit id, starts the screen at once.
            if (RingtoneHelper.response == null || requestCount % RingtoneHelper.response.getAd_mob_count() == 0) {
                AdManager.getInstance().showAmbInterstitialThenStart(PlayMusicActivity.this, intent, false);
            } else if (requestCount % RingtoneHelper.response.getAdx_count() == 0) {
                AdManager.getInstance().showAdxInterstitialThenStart(PlayMusicActivity.this, intent, false);
            } else {
                startActivity(intent);
            }

        } catch (Exception ex) {
        }
    }

    /**
     * The input starts with the current name, so after one rename it shows the name with its
     * extension.
     */
    private void showRenameDialog(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.rename_file));

        final EditText input = new EditText(this);
        input.setText(fileName);
        builder.setView(input);

        // The lambda passes the EditText along so renameFile can read the typed name when Save is
        // pressed.
        builder.setPositiveButton("Save", (d, which) -> renameFile(input, d, which));
        builder.setNegativeButton("Cancel", PlayMusicActivity::dismissRenameDialog);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private static void dismissRenameDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Renames within the same folder, then repoints file, fileName and the row values at the new
     * path. The result of renameTo is not checked, so the fields move to the new path even if the
     * rename fails.
     */
    private void renameFile(EditText input, DialogInterface d, int which) {
        try {

            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                iv_PlayPause.setImageResource(R.drawable.icon_play);
            }

            // A dot anywhere in the text counts as an extension. For example, "ring.ogg" is used
            // as typed, while "ring" becomes "ring.mp3" both on disk and in the label.
            if (input.getText().toString().contains(".")) {
                textViewFileName.setText(input.getText().toString());
                File f = new File(file.getParent() + "/" + input.getText().toString());
                file.renameTo(f);
                file = f;
            } else {
                textViewFileName.setText(String.format("%s.mp3", input.getText().toString()));
                File f = new File(file.getParent() + "/" + input.getText().toString() + ".mp3");
                file.renameTo(f);
                file = f;

            }
            // Delete and the set-as actions then work on the renamed file.
            contentValues.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
            // The name now comes from the File, so it always carries the extension chosen above.
            fileName = file.getName();
            contentValues.put(MediaStore.MediaColumns.TITLE, fileName);
        } catch (Exception ex) {
        }
    }

    /**
     * Opens SavedRingToneActivity using the same counter rule as deleteFile. If pausing throws,
     * the method returns without leaving the screen.
     */
    private void openSavedRingtones(View view) {
        try {

            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                iv_PlayPause.setImageResource(R.drawable.icon_play);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
        try {

            Intent intent = new Intent(PlayMusicActivity.this, SavedRingToneActivity.class);
            // "from" is passed on unchanged, so the saved list receives the same source value this
            // screen got.
            intent.putExtra("from", from);
            int requestCount = AdManager.getInstance().incrementRequestCount();
            if (RingtoneHelper.response == null || requestCount % RingtoneHelper.response.getAd_mob_count() == 0) {
                AdManager.getInstance().showAmbInterstitialThenStart(PlayMusicActivity.this, intent, true);
            } else if (requestCount % RingtoneHelper.response.getAdx_count() == 0) {
                AdManager.getInstance().showAdxInterstitialThenStart(PlayMusicActivity.this, intent, true);
            } else {
                startActivity(intent);
                // Only the direct path finishes this screen here. The ad paths hand the intent and
                // the flag true to AdManager instead.
                finish();
            }

        } catch (Exception ex) {

        }
    }

    //GET DURATION OF FILE .

    public static String getFileDuration(File file) {
        // Reads the duration metadata, which is in milliseconds, and formats it with
        // RingtoneHelper.formatTimeColon. Any failure, including a missing key that makes
        // parseLong throw, falls through to "0".
        try {

            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            mmr.setDataSource(file.getAbsolutePath());

            String durationStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return RingtoneHelper.formatTimeColon(Long.parseLong(durationStr));


        } catch (Exception ex) {
        }

        return "0";
    }

    public static String formatFileSize(long size) {
        // A zero or negative size returns "0" early, which also keeps log10 away from zero and
        // negative inputs.
        if (size <= 0) {
            return "0";
        }

        String[] units = {"B", "KB", "MB", "GB", "TB"};
        // The unit is the integer part of log base 1024. For example, 1536 gives about 1.06, so
        // index 1, and 1536/1024 formats as "1.5 KB". 1023 gives index 0 and "1,023 B".
        double b = size;
        // index of the largest unit not bigger than the size
        int unitIndex = (int) (Math.log10(b) / Math.log10(1024.0));

        // The pattern keeps at most one decimal place and adds thousands grouping.
        DecimalFormat dec = new DecimalFormat("#,##0.#");
        return dec.format(b / Math.pow(1024.0, unitIndex)) + " " + units[unitIndex];
    }

    //PLAY MUSIC
    private void onPrepared(MediaPlayer player) {
        // The return position is reset to the start, and the length is cached for the tick's
        // end-of-track test.
        seekPosition = 0;
        duration = player.getDuration();
    }

    private void onCompletion(MediaPlayer player) {
        // Only the icon is reset here, and the ticker is left running.
        iv_PlayPause.setImageResource(R.drawable.icon_play);
    }

    /**
     * Starts or pauses playback. Each start cancels the previous Timer and schedules a new one
     * firing every 1000 ms from now. Pausing, here or elsewhere, leaves the current ticker
     * running, so it keeps refreshing the bar and time while paused.
     */
    private void togglePlayback(View v) {

        try {

            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
                iv_PlayPause.setImageResource(R.drawable.icon_pause);
                if (ticker != null) {
                    ticker.cancel();
                }
                ticker = new Timer();
                ticker.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        // TimerTask runs on the Timer's own thread, so the view updates are posted
                        // to the main thread.
                        runOnUiThread(new Runnable() {
                            @SuppressLint("SetTextI18n")
                            public void run() {
                                try {
                                    if (mediaPlayer != null) {
                                        // Below the cached length, the bar shows the position as a
                                        // percentage, so 15000 ms of 60000 ms gives 25. Otherwise
                                        // playback pauses and jumps back to seekPosition with the
                                        // play icon shown.
                                        if (duration > mediaPlayer.getCurrentPosition()) {
                                            int progress = mediaPlayer.getCurrentPosition() * 100 / mediaPlayer.getDuration();
                                            rangeSeekbar.setProgress(progress);
                                        } else {
                                            mediaPlayer.pause();
                                            mediaPlayer.seekTo(seekPosition);
                                            iv_PlayPause.setImageResource(R.drawable.icon_play);
                                        }
                                    }
                                } catch (Exception mediaPlayerException) {
                                }

                                try {
                                    if (mediaPlayer != null) {
                                        // The current position is redrawn each tick in
                                        // RingtoneHelper's short time format.
                                        txtStartTime.setText(RingtoneHelper.formatShortTime(mediaPlayer.getCurrentPosition()) + "");
                                    }
                                } catch (Exception ex) {
                                }
                            }
                        });
                    }
                }, 0, 1000);

            } else {
                mediaPlayer.pause();
                iv_PlayPause.setImageResource(R.drawable.icon_play);
            }
        } catch (Exception ex) {

        }
    }


    //Ringtone
    public void setAsRingtone() {
        // getContentUriForPath picks the internal or external audio table from the path. Deleting
        // the row with this path first keeps repeated taps from adding rows for the same file.
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                iv_PlayPause.setImageResource(R.drawable.icon_play);
            }
            getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
        } catch (Exception ex) {
        }

        // The insert sits outside the try, so an exception from it is not absorbed in this method.
        // On a null return, the default is set to null.
        Uri newUri = getContentResolver().insert(uri, contentValues);
        // From API 23, setting a system default needs the WRITE_SETTINGS grant. Without it the
        // app's system settings page opens, and the user must tap again after granting. Below 23,
        // the row is inserted but no default is set.
        if (Build.VERSION.SDK_INT >= 23) {
            if (Settings.System.canWrite(PlayMusicActivity.this)) {
                RingtoneManager.setActualDefaultRingtoneUri(PlayMusicActivity.this, RingtoneManager.TYPE_RINGTONE, newUri);
                Toast.makeText(PlayMusicActivity.this, getResources().getString(R.string.ringtone_success), Toast.LENGTH_SHORT).show();
            } else {
                Intent intent_target = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent_target.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent_target);
            }
        }
    }

    //Alarm
    public void setAsAlarm() {
        // Same steps as setAsRingtone: pause, replace the row, then set the alarm default if
        // settings can be written or open the grant screen.
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                iv_PlayPause.setImageResource(R.drawable.icon_play);
            }
            getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
        } catch (Exception ex) {

        }
        Uri newUri = getContentResolver().insert(uri, contentValues);
        if (Build.VERSION.SDK_INT >= 23) {
            if (Settings.System.canWrite(PlayMusicActivity.this)) {
                RingtoneManager.setActualDefaultRingtoneUri(PlayMusicActivity.this, RingtoneManager.TYPE_ALARM, newUri);
                Toast.makeText(PlayMusicActivity.this, getResources().getString(R.string.alarm_success), Toast.LENGTH_SHORT).show();
            } else {
                Intent intent_target = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent_target.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent_target);
            }
        }
    }

    //Notifcation Tone
    public void setAsNotification() {
        // Same steps as setAsRingtone, applied to the notification default and its toast.
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                iv_PlayPause.setImageResource(R.drawable.icon_play);
            }
            getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
        } catch (Exception ex) {
        }

        Uri newUri = getContentResolver().insert(uri, contentValues);
        if (Build.VERSION.SDK_INT >= 23) {
            if (Settings.System.canWrite(PlayMusicActivity.this)) {
                RingtoneManager.setActualDefaultRingtoneUri(PlayMusicActivity.this, RingtoneManager.TYPE_NOTIFICATION, newUri);
                Toast.makeText(PlayMusicActivity.this, getResources().getString(R.string.notification_success), Toast.LENGTH_SHORT).show();
            } else {
                Intent intent_target = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent_target.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent_target);
            }
        }
    }

    /**
     * Request 104 is the contact picker from pickContact. The file's MediaStore row is inserted
     * the way the setAs methods do it, and the picked contact's CUSTOM_RINGTONE is set to that
     * row's URI. The toast shows how many rows changed.
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        if (reqCode == 104) {
            if (resultCode == RESULT_OK) {
                try {
                    // With no result intent the contact URI stays null and the update below fails
                    // inside the try, so no toast is shown.
                    Uri contactData = null;
                    if (data != null) {
                        contactData = data.getData();
                    }
                    ContentValues values = new ContentValues();
                    Uri rowUri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
                    getContentResolver().delete(rowUri, MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
                    // The row is replaced as in the set-as methods. If insert returns null,
                    // toString throws and the catch skips both the update and the toast.
                    values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, getContentResolver().insert(rowUri, contentValues)
                            .toString());
                    // The update targets the picked contact's URI with no selection, so it changes
                    // only that contact.
                    int rowsUpdated = getContentResolver().update(contactData,
                            values, null, null);
                    Toast.makeText(PlayMusicActivity.this, rowsUpdated
                            + " contact updated", Toast.LENGTH_SHORT).show();
                } catch (Exception ex) {
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback pauses whenever the screen leaves the foreground. The ticker is not cancelled
        // here.
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                iv_PlayPause.setImageResource(R.drawable.icon_play);
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void onBackPressed() {
        // The player is stopped, reset and released before finishing. super is not called; finish
        // closes the screen directly.
        try {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.reset();
                mediaPlayer.release();
            }
            finish();
        } catch (Exception ex) {
        }

    }

    /**
     * Every way out of the screen (the saved list, a delete, the system) ends here: the ticker
     * stops and the player is released.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops the Timer thread, so no more ticks are posted for this screen after it
        // is gone.
        if (ticker != null) {
            ticker.cancel();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow behaves like the back button, releasing the player before
        // finishing.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {

            case 346:
                try {
                    // Index 0 is READ_CONTACTS and index 1 is WRITE_CONTACTS, matching the order
                    // requested in pickContact. An empty result, as after a cancelled request, or
                    // either denial leaves the picker closed.
                    if (grantResults.length <= 0
                            || grantResults[0] != PackageManager.PERMISSION_GRANTED || grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                        return;
                    } else {
                        Intent intent_contact = new Intent(Intent.ACTION_PICK,
                                ContactsContract.Contacts.CONTENT_URI);
                        // Reuses request code 104 so onActivityResult handles the pick exactly as
                        // when permission was already granted.
                        startActivityForResult(intent_contact, 104);
                    }
                } catch (Exception ex) {
                }
                break;

        }

    }
}
