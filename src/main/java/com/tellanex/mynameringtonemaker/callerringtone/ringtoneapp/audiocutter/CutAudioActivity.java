/*
 * Lists every audio file in the device media store, lets the user preview one track at a time, and
 * opens a cutting screen for a tapped track, sometimes after an interstitial ad. onStart queries
 * the cursor, binds the adapter and creates one shared MediaPlayer; onStop releases that player
 * and clears the play state. The adapter reads each row by moving the shared cursor to its
 * position. It tracks the loaded row through selectedPosition and selectedView and the sounding
 * row through playingPosition, and each bound row picks its play or pause icon by comparing
 * positions.
 */
package com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.audiocutter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.R;

import app.rating.AdManager;
import app.rating.RingtoneHelper;

import java.io.IOException;

public class CutAudioActivity extends AppCompatActivity {
    ListView listView;
    private Cursor audioCursor;
    /**
     * Row whose play icon was tapped last; it is copied into selectedPosition only after that
     * row's file loads.
     */
    private int clickedPosition = -1;
    /**
     * While true, getView skips the title and detail texts, so a rebind only refreshes the icon
     * and listeners.
     */
    private boolean suppressingIcon = false;
    private MediaPlayer mediaPlayer;
    /**
     * Row currently sounding, or -1 for none; getView shows the pause icon only for this row.
     */
    private int playingPosition = -1;
    /**
     * View that showed the loaded row when it was tapped, used to reset its icon when another row
     * starts.
     */
    private View selectedView;
    /**
     * Row whose file is loaded in the player, or -1 when none is; a tap on this row toggles
     * playback instead of loading.
     */
    private int selectedPosition = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cut_audio);

        try {
            Toolbar myToolbar = findViewById(R.id.toolbar);
            setSupportActionBar(myToolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
                getSupportActionBar().setTitle("Cut Audio File");
            }
            setSupportActionBar(myToolbar);
            listView = findViewById(R.id.listViewTrimSong);

        } catch (Exception e) {

        }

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
    public void onStart() {
        super.onStart();

        try {
            // No projection and no selection, so every audio row comes back with all columns,
            // including the TITLE, _ID, SIZE, DURATION and DATA columns read below. The query runs
            // on each start, so the list shows the store as it is now.
            audioCursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
            AudioListAdapter audioListAdapter = new AudioListAdapter();
            listView.setAdapter(audioListAdapter);


            // A new player is needed on each start because onStop releases the previous one, and a
            // released player cannot be used again.
            mediaPlayer = new MediaPlayer();
        } catch (Exception e) {

        }

    }

    @Override
    public void onStop() {
        super.onStop();

        try {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            // With both positions at -1, no row shows pause when it is rebound, and the first tap
            // after returning loads its file again.
            playingPosition = -1;
            selectedPosition = -1;
        } catch (Exception e) {

        }

    }


    @SuppressLint("Range")
    public class AudioListAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            // One list row per cursor row.
            return audioCursor.getCount();

        }

        @Override
        public String getItem(int position) {
            audioCursor.moveToPosition(position);
            return audioCursor.getString(audioCursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
        }

        @Override
        public long getItemId(int position) {
            audioCursor.moveToPosition(position);
            // The media store _ID serves as the row id.
            return audioCursor.getLong(audioCursor.getColumnIndex(MediaStore.Audio.Media._ID));
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View view, ViewGroup parent) {

            try {
                if (view == null) {

                    view = getLayoutInflater().inflate(R.layout.layout_my_audio_item, null);
                }

                ImageView imageViewPlayPauseMyAudioItem = view.findViewById(R.id.imageViewPlayPauseMyAudioItem);
                ConstraintLayout constraintLayoutContentMyAudio = view.findViewById(R.id.constraintLayoutContentMyAudio);
                TextView textViewFileName = view.findViewById(R.id.textViewFileNameMyAudioItem);
                TextView textViewFileDetail = view.findViewById(R.id.textViewModificationDate);
                if (!suppressingIcon) {
                    textViewFileName.setText(getItem(position));
                    // Duration (milliseconds in the store) and size (bytes) are formatted by
                    // RingtoneHelper and joined as "duration | size".
                    textViewFileDetail.setText(String.format("%s | %s", RingtoneHelper.formatShortTime(getDuration(position)), RingtoneHelper.formatFileSize(getSize(position))));
                }

                // Rows are recycled, so the icon is set on every bind; otherwise a reused view
                // could keep another row's pause icon.
                if (playingPosition != position) {
                    imageViewPlayPauseMyAudioItem.setImageResource(R.drawable.icon_play);
                } else {
                    imageViewPlayPauseMyAudioItem.setImageResource(R.drawable.icon_pause);
                }

                constraintLayoutContentMyAudio.setOnClickListener(clicked -> {
                    try {
                        Intent intent = new Intent(CutAudioActivity.this, CutAudioDetailActivity.class);
                        // The detail screen receives the file path from the DATA column, not a
                        // content Uri.
                        intent.putExtra("path", getFilePath(position));
                        int requestCount = AdManager.getInstance().incrementRequestCount();
                        // The shared click counter picks the ad: a multiple of the AdMob count
                        // shows that interstitial first, else a multiple of the Adx count shows
                        // the other, otherwise the detail screen opens directly. For example, with
                        // counts 3 and 2, counter 6 shows AdMob and counter 4 shows Adx. Without a
                        // config the AdMob path, having no unit id, opens the screen at once.
                        if (RingtoneHelper.response == null || requestCount % RingtoneHelper.response.getAd_mob_count() == 0) {
                            AdManager.getInstance().showAmbInterstitialThenStart(CutAudioActivity.this, intent, true);
                        } else if (requestCount % RingtoneHelper.response.getAdx_count() == 0) {
                            AdManager.getInstance().showAdxInterstitialThenStart(CutAudioActivity.this, intent, true);
                        } else {
                            startActivity(intent);
                        }
                    } catch (Exception e) {

                    }

                });

                // Captured so the click handler can record which view shows the loaded row.
                View finalView = view;

                imageViewPlayPauseMyAudioItem.setOnClickListener(clicked -> {

                    clickedPosition = position;

                    // Example: row 3 is loaded and playing; a tap on it pauses and rewinds to 0,
                    // so it acts as a stop, and a further tap starts it from the beginning.
                    if (selectedPosition == clickedPosition) {

                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                            mediaPlayer.seekTo(0);
                            imageViewPlayPauseMyAudioItem.setImageResource(R.drawable.icon_play);
                            playingPosition = -1;
                        } else {
                            mediaPlayer.start();
                            imageViewPlayPauseMyAudioItem.setImageResource(R.drawable.icon_pause);
                        }
                    } else {
                        // Example: row 1 is loaded and row 3 is tapped. Row 1's icon is reset to
                        // play, the player is cleared, row 3's file is loaded, and
                        // selectedPosition becomes 3.
                        if (selectedPosition != -1 && listView.getPositionForView(selectedView) == selectedPosition) {
                            // Rebind the previous row only to reset its icon, leaving its texts untouched
                            // (and only while its view still shows it, so that a recycled view keeps
                            // the listeners of the row it shows)
                            suppressingIcon = true;
                            View viewPrevious = getView(selectedPosition, selectedView, parent);
                            ImageView imageViewPrevious = viewPrevious.findViewById(R.id.imageViewPlayPauseMyAudioItem);
                            imageViewPrevious.setImageResource(R.drawable.icon_play);
                            suppressingIcon = false;
                        }

                        // Stop and reset return the player to its idle state, which setDataSource
                        // needs before it takes a new file.
                        mediaPlayer.stop();
                        mediaPlayer.reset();

                        // Playback starts, and the row is marked as playing, only from this
                        // callback, which runs once the player is prepared.
                        mediaPlayer.setOnPreparedListener(player -> {
                            mediaPlayer.start();
                            playingPosition = position;
                            imageViewPlayPauseMyAudioItem.setImageResource(R.drawable.icon_pause);
                        });

                        // Rewinding on completion makes the next toggle tap on this row play from
                        // the start.
                        mediaPlayer.setOnCompletionListener(player -> {
                            imageViewPlayPauseMyAudioItem.setImageResource(R.drawable.icon_play);
                            mediaPlayer.seekTo(0);
                            playingPosition = -1;
                        });

                        try {
                            mediaPlayer.setDataSource(CutAudioActivity.this, getFileUri(position));
                            // Synchronous prepare blocks the UI thread until the file is ready.
                            mediaPlayer.prepare();
                        } catch (IOException ioException) {
                            ioException.printStackTrace();
                            // Nothing is loaded or playing now, so the next tap on any row loads it.
                            selectedPosition = -1;
                            playingPosition = -1;
                            return;
                        }

                        // Selection moves to this row once loading worked, so the
                        // next tap on it takes the toggle branch with whatever state the player is
                        // in.
                        selectedPosition = clickedPosition;
                        selectedView = finalView;
                    }


                });
            } catch (Exception e){

            }

            return view;
        }

        /**
         * Size in bytes from the store's SIZE column.
         */
        public long getSize(int pos) {
            audioCursor.moveToPosition(pos);
            return audioCursor.getLong(audioCursor.getColumnIndex(MediaStore.Audio.Media.SIZE));
        }


        /**
         * Duration in milliseconds from the store's DURATION column.
         */
        public long getDuration(int pos) {
            audioCursor.moveToPosition(pos);
            return audioCursor.getLong(audioCursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
        }

        /**
         * Each accessor moves the shared cursor first, so the cursor's position is whatever the
         * last call left it at.
         */
        public String getFilePath(int pos) {
            audioCursor.moveToPosition(pos);
            return audioCursor.getString(audioCursor.getColumnIndex(MediaStore.Audio.Media.DATA));
        }

        public Uri getFileUri(int pos) {
            audioCursor.moveToPosition(pos);
            // The DATA file path is parsed as a Uri for MediaPlayer.setDataSource.
            return Uri.parse(audioCursor.getString(audioCursor.getColumnIndex(MediaStore.Audio.Media.DATA)));
        }


    }
}
