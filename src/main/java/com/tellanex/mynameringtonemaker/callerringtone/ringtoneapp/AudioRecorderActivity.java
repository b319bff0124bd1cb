/*
 * Records microphone audio into a timestamped file under the public Downloads directory, shows the
 * elapsed time while recording, plays back the last recording and opens the saved-ringtones
 * screen, sometimes behind an interstitial ad. Three layouts act as start, stop and play buttons.
 * startRecording hides start and shows stop; stopRecording ends the recorder, registers the file
 * with MediaStore and shows start and play. The counters seconds, minutes and hours are shared by
 * startTimer, formatTime and stopRecording. onCreate also fills a native ad slot, reusing an ad
 * cached in AdManager or loading one from the unit that RingtoneHelper.response selects.
 */
package com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.audiocutter.SavedRingToneActivity;

import app.rating.AdManager;
import app.rating.RingtoneHelper;

import java.io.File;
import java.io.IOException;

public class AudioRecorderActivity extends AppCompatActivity {

    /**
     * Starts at -1 because onTick increments before formatting, so the first tick shows 00:00:00.
     * stopRecording sets it back to -1.
     */
    public int seconds = -1;

    public int minutes = 0;

    public int hours = 0;

    public TextView timerText;

    /**
     * Act as the start, stop and play buttons; the code shows at most one of start and stop at a
     * time.
     */
    public LinearLayout stopLayout, startLayout, playLayout;

    /**
     * Holds the directory at first and the full file path once startRecording appends the file
     * name. Playback and the MediaStore entry both read it.
     */
    public String outputPath;

    public String fileName;

    /**
     * A new recorder is created for each recording. It is reset after stopping and released in
     * onDestroy.
     */
    public MediaRecorder mediaRecorder;

    public ImageView playImage;

    public CountDownTimer timer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_recorder);

        try {
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
                getSupportActionBar().setTitle("Audio Recorder");
            }

            setSupportActionBar(toolbar);
            playImage = findViewById(R.id.imgPlay);
            timerText = findViewById(R.id.txtAudioRecordingTimer);
            stopLayout = findViewById(R.id.loutStop);
            startLayout = findViewById(R.id.loutstart);
            playLayout = findViewById(R.id.loutPlay);

            // Initial state: only the start button is shown and enabled.
            startLayout.setVisibility(View.VISIBLE);
            stopLayout.setVisibility(View.GONE);
            playLayout.setVisibility(View.GONE);

            startLayout.setEnabled(true);
            stopLayout.setEnabled(false);
            playLayout.setEnabled(false);

            Button buttonSavedRingtones = findViewById(R.id.btnAllRecordings);

            startLayout.setOnClickListener(this::onStartClick);
            playLayout.setOnClickListener(this::onPlayClick);
            stopLayout.setOnClickListener(this::onStopClick);
            buttonSavedRingtones.setOnClickListener(this::showAdAndOpenSavedRingtones);

            try {
                FrameLayout frameLayout = findViewById(R.id.native_ad_container);

                // Mode 1 uses the amb native unit and AdManager slot 1, mode 2 uses the adx unit
                // and slot 2, and any other value or a missing config hides the ad container.
                if (RingtoneHelper.response != null && RingtoneHelper.response.getIsnativeonaudiorecorder() == 1 && RingtoneHelper.response.getAmb_native_id() != null) {

                    // An ad already cached in AdManager is shown without a new load.
                    if (AdManager.getInstance().firstNativeAd != null) {
                        NativeAdView adView = (NativeAdView) LayoutInflater.from(this).inflate(R.layout.ad_unified, null);
                        AdManager.getInstance().populateNativeAd(this, 1, adView, frameLayout);
                    } else {
                        AdLoader.Builder builder = new AdLoader.Builder(this, RingtoneHelper.response.getAmb_native_id());
                        // A loaded ad goes to showAdMobNativeAd, which caches it as firstNativeAd
                        // for later screens.
                        AdLoader adLoader = builder.forNativeAd(nativeAd -> showAdMobNativeAd(frameLayout, nativeAd))
                                .withAdListener(new AdListener() {
                                    @Override
                                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                                        try {
                                            // If the load fails, the empty container is hidden
                                            // instead of leaving a blank slot.
                                            frameLayout.setVisibility(View.GONE);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                })
                                .withNativeAdOptions(new NativeAdOptions.Builder().build())
                                .build();
                        adLoader.loadAd(new AdRequest.Builder().build());
                    }
                } else if (RingtoneHelper.response != null && RingtoneHelper.response.getIsnativeonaudiorecorder() == 2) {

                    if (AdManager.getInstance().secondNativeAd != null) {
                        NativeAdView adView = (NativeAdView) LayoutInflater.from(this).inflate(R.layout.ad_unified, null);
                        AdManager.getInstance().populateNativeAd(this, 2, adView, frameLayout);
                    } else {
                        AdLoader.Builder builder = new AdLoader.Builder(this, RingtoneHelper.response.getAdx_native_id());
                        AdLoader adLoader = builder.forNativeAd(nativeAd -> showAdxNativeAd(frameLayout, nativeAd))
                                .withAdListener(new AdListener() {
                                    @Override
                                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                                        try {
                                            frameLayout.setVisibility(View.GONE);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                })
                                .withNativeAdOptions(new NativeAdOptions.Builder().build())
                                .build();
                        adLoader.loadAd(new AdRequest.Builder().build());
                    }
                } else {
                    frameLayout.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Handles an AdMob native ad that arrives after loading. If the activity was destroyed
     * meanwhile, the ad is destroyed and not cached. Otherwise it is stored as firstNativeAd and
     * AdManager fills the container from slot 1.
     */
    private void showAdMobNativeAd(FrameLayout frameLayout, NativeAd nativeAd) {

        try {
            if (isDestroyed()) {
                nativeAd.destroy();
                return;
            }

            AdManager.getInstance().firstNativeAd = nativeAd;

            NativeAdView adView =
                    (NativeAdView) LayoutInflater.from(this).inflate(R.layout.ad_unified, null);
            AdManager.getInstance().populateNativeAd(AudioRecorderActivity.this, 1, adView, frameLayout);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as showAdMobNativeAd for the Adx ad, which is stored as secondNativeAd and shown from
     * slot 2.
     */
    private void showAdxNativeAd(FrameLayout frameLayout, NativeAd nativeAd) {

        try {
            if (isDestroyed()) {
                nativeAd.destroy();
                return;
            }

            AdManager.getInstance().secondNativeAd = nativeAd;

            NativeAdView adView =
                    (NativeAdView) LayoutInflater.from(this).inflate(R.layout.ad_unified, null);

            AdManager.getInstance().populateNativeAd(AudioRecorderActivity.this, 2, adView, frameLayout);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shared by requestPermissions and onRequestPermissionsResult, so the result can be matched to
     * its request.
     */
    private static final int STORAGE_PERMISSION_CODE = 1;

    /**
     * True only when both storage and microphone permissions are granted.
     */
    public boolean hasPermissions() {
        int storageResult = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int recordResult = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.RECORD_AUDIO);
        return storageResult == PackageManager.PERMISSION_GRANTED && recordResult == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == STORAGE_PERMISSION_CODE && grantResults.length > 0) {
            // The indices follow the order in requestPermissions: RECORD_AUDIO first,
            // WRITE_EXTERNAL_STORAGE second.
            boolean permissionToRecord = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            boolean permissionToStore = grantResults[1] == PackageManager.PERMISSION_GRANTED;
            if (permissionToStore && permissionToRecord) {
                // When both are granted, recording starts right away without another tap.
                startRecording();
            } else {
                Toast.makeText(getApplicationContext(), "Permission Denied", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Creates a new MediaPlayer on each tap and plays the file in outputPath. The icon shows pause
     * until the completion listener switches it back to play.
     */
    public void playRecording() {
        playImage.setImageResource(R.drawable.icon_pause);
        MediaPlayer player = new MediaPlayer();
        try {
            player.setOnCompletionListener(this::onPlaybackComplete);
            player.setDataSource(outputPath);
            player.prepare();
            player.start();
        } catch (IOException ignored) {
        }
    }

    @SuppressLint("DefaultLocale")
    public String formatTime() {
        if (seconds == 60) {
            minutes += 1;
            seconds = 0;
        }

        if (minutes == 60) {
            hours += 1;
            minutes = 0;
        }
        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    public void startTimer() {

        // Long.MAX_VALUE keeps the timer from finishing on its own. It ticks each second until
        // stopRecording cancels it.
        // (Leaving the screen cancels it too, in onDestroy.)
        timer = new CountDownTimer(Long.MAX_VALUE, 1000) {

            // The counter is raised before formatting; formatTime handles the roll-over at 60.
            public void onTick(long millisUntilFinished) {
                seconds++;
                timerText.setText(formatTime());
            }

            public void onFinish() {
            }

        }.start();
    }

    public final void startRecording() {
        try {
            if (hasPermissions()) {

                // The trailing slash lets the file name be appended directly to the directory
                // path.
                outputPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) +
                        "/" + "RWApp/AudioRecorder/";

                File recordingDir = new File(outputPath);

                // Both branches record the same way; the first also creates the directory first,
                // and if mkdirs fails it shows a toast and records nothing.
                if (!recordingDir.exists()) {
                    boolean created = recordingDir.mkdirs();
                    if (created) {

                        long timestamp = System.currentTimeMillis();

                        // The millisecond timestamp gives each recording its own name, for example
                        // ARecord_<millis>.mp3.
                        fileName = "ARecord_" + timestamp + ".mp3";

                        outputPath = outputPath + fileName;

                        try {
                            // MediaRecorder requires this order: source, output format, encoder,
                            // output file, then prepare and start.
                            mediaRecorder = new MediaRecorder();
                            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                            mediaRecorder.setOutputFile(outputPath);
                            mediaRecorder.prepare();
                            mediaRecorder.start();
                        } catch (IOException ie) {
                        }

                        startTimer();
                        startLayout.setEnabled(false);
                        stopLayout.setEnabled(true);
                        playLayout.setEnabled(false);
                        startLayout.setVisibility(View.GONE);
                        stopLayout.setVisibility(View.VISIBLE);
                        playLayout.setVisibility(View.GONE);

                    } else {
                        Toast.makeText(getApplicationContext(), "Please Try again.", Toast.LENGTH_LONG).show();
                    }
                } else {

                    // The directory already exists, so the file path is built at once.
                    long timestamp = System.currentTimeMillis();

                    fileName = "ARecord_" + timestamp + ".mp3";

                    outputPath = outputPath + fileName;

                    try {
                        mediaRecorder = new MediaRecorder();
                        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                        mediaRecorder.setOutputFile(outputPath);
                        mediaRecorder.prepare();
                        mediaRecorder.start();
                    } catch (IOException ie) {
                    }

                    startTimer();
                    startLayout.setEnabled(false);
                    stopLayout.setEnabled(true);
                    playLayout.setEnabled(false);
                    startLayout.setVisibility(View.GONE);
                    stopLayout.setVisibility(View.VISIBLE);
                    playLayout.setVisibility(View.GONE);
                }
            } else {
                // Without both permissions the user is asked; a grant restarts recording from
                // onRequestPermissionsResult.
                requestPermissions();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Stops the timer and resets the clock, stops the recorder, registers the file with MediaStore
     * and switches the buttons to start and play.
     */
    public final void stopRecording() {

        try {
            // The stop button is enabled only after startRecording has started the timer.
            timer.cancel();
            // Same starting values as the fields, so the next recording's first tick again shows
            // 00:00:00.
            seconds = -1;
            minutes = 0;
            hours = 0;
            timerText.setText(R.string.zerotime);


            if (mediaRecorder != null) {
                try {
                    mediaRecorder.stop();
                    // reset returns the recorder to its idle state; startRecording builds a new
                    // one for each recording.
                    mediaRecorder.reset();

                } catch (IllegalStateException e) {
                    // The exception is only logged, so the MediaStore entry and the button swap
                    // below still run.
                    e.printStackTrace();
                }

            }


            // The row points at the recorded file by path and uses the file name as its title.
            ContentValues values = new ContentValues();
            values.put(MediaStore.Audio.Media.DATA, outputPath);
            values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg");
            values.put(MediaStore.Audio.Media.TITLE, fileName);

            getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            startLayout.setEnabled(true);
            playLayout.setEnabled(true);
            stopLayout.setEnabled(false);
            // Stop is hidden, while start and play become available for a new recording or
            // playback.
            startLayout.setVisibility(View.VISIBLE);
            stopLayout.setVisibility(View.GONE);
            playLayout.setVisibility(View.VISIBLE);

        } catch (Exception e) {

        }
    }

    private void onPlaybackComplete(MediaPlayer player) {
        // Restores the play icon that playRecording replaced with pause.
        playImage.setImageResource(R.drawable.icon_play);
    }

    private void onStartClick(View view) {
        startRecording();
    }

    private void onPlayClick(View view) {
        playRecording();
    }

    private void onStopClick(View view) {
        stopRecording();
    }

    /**
     * Recording goes on while the screen is paused; leaving it ends a recording in progress: the
     * timer stops and the microphone is released.
     */
    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        if (mediaRecorder != null) {
            mediaRecorder.release();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Finishes this screen directly.
        finish();
    }

    private void showAdAndOpenSavedRingtones(View view) {
        try {

            Intent intent = new Intent(this, SavedRingToneActivity.class);
            // Marks the launch as coming from the audio recorder for SavedRingToneActivity.
            intent.putExtra("from", "audiorecorder");

            // The count kept by AdManager; the modulo checks below choose which ad, if any, to
            // show.
            int count = AdManager.getInstance().incrementRequestCount();

            // AdMob is tried first, then Adx. For example, with counts 3 and 5, request 15 shows
            // AdMob, request 5 shows Adx and request 7 opens the screen directly. Without a
            // config the AdMob path, having no unit id, opens the screen at once.
            if (RingtoneHelper.response == null || (count % RingtoneHelper.response.getAd_mob_count() == 0)) {
                AdManager.getInstance().showAmbInterstitialThenStart(this, intent, false);
            } else if ((count % RingtoneHelper.response.getAdx_count() == 0)) {
                AdManager.getInstance().showAdxInterstitialThenStart(this, intent, false);
            } else {
                startActivity(intent);
            }

        } catch (Exception e) {

        }
    }

    public final void requestPermissions() {
        // The permission order here is the order onRequestPermissionsResult relies on when it
        // reads grantResults.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
    }
}
