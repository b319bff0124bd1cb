/*
 * Lists every audio file in the device's media store, lets the user preview one file at a time and
 * tick two to four of them, then sends the chosen ids to ReorderSongsActivity. onStart runs the
 * query, attaches SongAdapter, creates a new MediaPlayer and empties the selection, and onStop
 * releases that player. SongAdapter reads each row by moving the shared cursor. Playback state
 * lives in activity fields: playingPosition is the loaded row, activePosition is the row drawn
 * with a pause icon, and playingView is the loaded row's view. updatingRow lets getView refresh
 * only the icon when an old row is reset.
 */
package com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.mergeaudio;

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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.R;

import app.rating.AdManager;
import app.rating.RingtoneHelper;

import app.ads.formats.AdsConstants;

import java.io.IOException;
import java.util.ArrayList;

public class MergeAudioActivity extends androidx.appcompat.app.AppCompatActivity {

    public ListView listView;
    public Cursor cursor;
    public MediaPlayer mediaPlayer;
    /**
     * clickedPosition is the row of the latest play click; playingPosition is the row whose file
     * is loaded in mediaPlayer, or -1 when none is.
     */
    public int clickedPosition = -1, playingPosition = -1;
    /**
     * The row view recorded when playingPosition was set, kept so its icon can be put back to play
     * when another row starts.
     */
    public View playingView;
    /**
     * Holds MediaStore _ID values as strings, always built as getItemId(position) + "", so
     * contains and remove match by the same text.
     */
    public ArrayList<String> selectedSongs;
    /**
     * Row that draws the pause icon: set when a file is prepared, cleared on completion, on a load
     * failure and in onStop.
     */
    public int activePosition = -1;
    /**
     * True only while onPlayPauseClicked rebinds the old row, so getView leaves that row's name
     * and details alone.
     */
    public boolean updatingRow = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merge_audio);

        try {
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
                getSupportActionBar().setTitle("Merge Audio File");
            }
            setSupportActionBar(toolbar);
            listView = findViewById(R.id.listViewMergeAudio);

            FloatingActionButton floatingActionButton = findViewById(R.id.fabMergeAudio);
            floatingActionButton.setOnClickListener(this::openReorderScreen);

        } catch (Exception ignored) {

        }

        // Config value 1 with an Admob id shows the Admob banner, and 2 with an Adx id shows the
        // Adx banner; any other case hides the container, including when no config has been
        // loaded.
        try {
            LinearLayoutCompat ad_container = findViewById(R.id.ad_container);
            if (RingtoneHelper.response != null && RingtoneHelper.response.getIsbanneronmergeaudio() == 1 && RingtoneHelper.response.getAmb_banner_id() != null)
                AdManager.getInstance().showAmbBanner(this, ad_container, AdsConstants.BANNER_SIZE);
            else if (RingtoneHelper.response != null && RingtoneHelper.response.getIsbanneronmergeaudio() == 2 && RingtoneHelper.response.getAdx_banner_id() != null)
                AdManager.getInstance().showAdxBanner(this, ad_container, AdsConstants.BANNER_SIZE);
            else ad_container.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openReorderScreen(View view) {
        // toggleSelection keeps the list at no more than 4, so the next screen receives between 2
        // and 4 ids.
        if (selectedSongs.size() >= 2) {
            try {
                Intent intent = new Intent(this, ReorderSongsActivity.class);
                intent.putExtra(getResources().getString(R.string.selected_songs), selectedSongs);
                // For example, with an Admob count of 3 and an Adx count of 2, request 4 gives 4 %
                // 3 = 1 and 4 % 2 = 0, so the Adx interstitial runs. Request 5 matches neither, so
                // the screen starts directly.
                int requestCount = AdManager.getInstance().incrementRequestCount();
                // Admob is checked first, so when the counter is a multiple of both counts only
                // the Admob interstitial is shown; without a config it has no unit id and the
                // next screen opens at once.
                if (RingtoneHelper.response == null || (requestCount % RingtoneHelper.response.getAd_mob_count() == 0)) {
                    AdManager.getInstance().showAmbInterstitialThenStart(this, intent, true);
                } else if ((requestCount % RingtoneHelper.response.getAdx_count() == 0)) {
                    AdManager.getInstance().showAdxInterstitialThenStart(this, intent, true);
                } else {
                    startActivity(intent);
                    // Finishing here means going back from the reorder screen does not land on
                    // this list.
                    finish();
                }
            } catch (Exception ignored) {
            }
        } else {
            Toast.makeText(this, getResources().getString(R.string.atleast_2_songs), Toast.LENGTH_SHORT).show();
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
            // No projection or filter is given, so every column of every audio row comes back, and
            // columns are looked up by name later. The query runs again on each start.
            cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null);

            SongAdapter songAdapter = new SongAdapter();
            listView.setAdapter(songAdapter);

            // A fresh player is needed on each start because onStop releases the previous one.
            mediaPlayer = new MediaPlayer();

            // The selection is emptied on every start, so ticks do not survive a trip away from
            // this screen.
            selectedSongs = new ArrayList<>();

        } catch (Exception ignored) {
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            // The player is stopped and reset before release, and the positions are cleared so no
            // row shows pause on its next bind.
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            // playingPosition is cleared with the released player, so the next click on that row
            // loads the file into the new player.
            playingPosition = -1;
            activePosition = -1;
        } catch (Exception ignored) {
        }
    }

    /**
     * Each accessor first moves the shared cursor to the requested position, so the result never
     * depends on where an earlier call left the cursor.
     */
    @SuppressLint("Range")
    public class SongAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return cursor.getCount();
        }

        @Override
        public String getItem(int position) {
            cursor.moveToPosition(position);
            return cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
        }

        @Override
        public long getItemId(int position) {
            cursor.moveToPosition(position);
            return cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
        }

        public Uri getDataUri(int position) {
            cursor.moveToPosition(position);
            // The DATA column holds the file's path, which is turned into a Uri for setDataSource.
            return Uri.parse(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA)));
        }

        public long getDuration(int position) {
            cursor.moveToPosition(position);
            // The duration column is read as an int and widened to the long that formatShortTime
            // receives.
            return cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
        }

        public long getSize(int position) {
            cursor.moveToPosition(position);
            return cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.SIZE));
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            try {
                // Recycled views are reused, and only a new row is inflated.
                if (convertView == null)
                    convertView = getLayoutInflater().inflate(R.layout.layout_merge_item, null);

                ImageView imageView = convertView.findViewById(R.id.imageViewPlayPauseMergeItem);
                TextView textViewFileName = convertView.findViewById(R.id.textViewFileNameMergeItem);
                TextView textViewArtist = convertView.findViewById(R.id.textViewArtistMergeItem);
                CheckBox checkBox = convertView.findViewById(R.id.checkBoxMergeItem);

                // The tick comes from selectedSongs rather than the view, so a recycled view shows
                // the state of the song it now holds.
                checkBox.setChecked(selectedSongs.contains(getItemId(position) + ""));

                // Only the play icon is refreshed while resetting the previously playing row
                if (!updatingRow) {
                    textViewFileName.setText(getItem(position));
                    textViewArtist.setText(String.format("%s | %s", RingtoneHelper.formatShortTime(getDuration(position)), RingtoneHelper.formatFileSize(getSize(position))));
                }

                // Only activePosition gets the pause icon, and every other row is reset to play in
                // case it was recycled from the playing row.
                if (activePosition != position)
                    imageView.setImageResource(R.drawable.icon_play);
                else imageView.setImageResource(R.drawable.icon_pause);

                // Listeners are replaced on every bind so they capture this row's position and not
                // the one the recycled view last held.
                checkBox.setOnClickListener(view -> toggleSelection(checkBox, position, view));

                View finalConvertView = convertView;
                imageView.setOnClickListener(view -> onPlayPauseClicked(position, imageView, parent, finalConvertView, view));

            } catch (Exception ignored) {
            }
            return convertView;
        }

        /**
         * The checkbox has already flipped when its click runs. Now checked adds the id, and now
         * unchecked removes it. For example, with 4 ids held, a fifth tick is undone and nothing
         * is added.
         */
        private void toggleSelection(CheckBox checkBox, int position, View view) {
            if (checkBox.isChecked()) {
                if (selectedSongs.size() == 4) {
                    Toast.makeText(MergeAudioActivity.this, "Max 4 songs allowed", Toast.LENGTH_SHORT).show();
                    checkBox.setChecked(false);
                } else if (!selectedSongs.contains(getItemId(position) + ""))
                    selectedSongs.add(getItemId(position) + "");
            } else selectedSongs.remove(getItemId(position) + "");
        }

        /**
         * Clicking the loaded row toggles pause or resume. Clicking another row resets the old
         * row's icon, loads the new file synchronously and starts it once it is prepared.
         */
        private void onPlayPauseClicked(int position, ImageView imageView, ViewGroup parent, View finalConvertView, View view) {
            clickedPosition = position;

            if (playingPosition == clickedPosition) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    // Rewinding on pause makes the next click on this row play from the start,
                    // like a stop.
                    mediaPlayer.seekTo(0);
                    imageView.setImageResource(R.drawable.icon_play);
                } else {
                    mediaPlayer.start();
                    imageView.setImageResource(R.drawable.icon_pause);
                }
            } else {
                if (playingPosition != -1 && listView.getPositionForView(playingView) == playingPosition) {
                    updatingRow = true;
                    // The old row is rebound through the saved view, which may now be showing
                    // another position if the list scrolled.
                    // So it is rebound only while it still shows that row, and a recycled view
                    // keeps the checkbox and listeners of the song it shows.
                    View oldView = getView(playingPosition, playingView, parent);
                    ImageView playButton = oldView.findViewById(R.id.imageViewPlayPauseMergeItem);
                    playButton.setImageResource(R.drawable.icon_play);
                    updatingRow = false;
                }

                // Stop and reset return the player to its idle state, which setDataSource
                // requires.
                mediaPlayer.stop();
                mediaPlayer.reset();

                // Starts the prepared file and marks this row as the one drawn with pause.
                mediaPlayer.setOnPreparedListener(player -> {
                    mediaPlayer.start();
                    imageView.setImageResource(R.drawable.icon_pause);
                    activePosition = position;
                });

                // playingPosition is kept, so the next click on this row takes the toggle branch
                // and plays again from the rewound start.
                mediaPlayer.setOnCompletionListener(player -> {
                    imageView.setImageResource(R.drawable.icon_play);
                    mediaPlayer.seekTo(0);
                    activePosition = -1;
                });

                try {
                    // The source is this row's DATA path, and prepare blocks until the file is
                    // loaded.
                    mediaPlayer.setDataSource(MergeAudioActivity.this, getDataUri(position));
                    mediaPlayer.prepare();
                } catch (IOException e) {
                    e.printStackTrace();
                    // Nothing is loaded or playing now, so the next click on any row loads it.
                    playingPosition = -1;
                    activePosition = -1;
                    return;
                }
                playingPosition = clickedPosition;
                // Recorded once loading worked, so a second click on that row takes the
                // toggle branch.
                playingView = finalConvertView;
            }
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // Back simply closes the screen, and onStop then releases the player.
            finish();
        } catch (Exception ignored) {
        }
    }

}
