/*
 * Lets the user put a set of chosen audio files into merge order before merging. onCreate reads
 * the chosen MediaStore ids from the launching intent, onStart queries MediaStore for those ids
 * and fills songs, and the inner adapter shows each row from that list while reading duration and
 * size from the still-open cursor. Rows can be reordered by long-press drag, removed, or previewed
 * through one shared MediaPlayer that onStop releases and onStart recreates. The floating button
 * collects the Uris in the current list order and, after a file name is chosen, hands them to
 * MergingActivity.
 */
package com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.mergeaudio;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.DragEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.R;

import app.rating.RingtoneHelper;

import java.io.IOException;
import java.util.ArrayList;

public class ReorderSongsActivity extends AppCompatActivity {

    public ListView listView;
    public Toolbar toolbar;
    /**
     * MediaStore audio ids as strings, taken from the launching intent; the query and the title
     * both depend on it.
     */
    public ArrayList<String> selectedSongs;
    /**
     * Kept open between onStart and onStop; the adapter repositions it on each label lookup, so no
     * reader can rely on its current row.
     */
    public Cursor cursor;
    /**
     * Rebuilt from the list in its current order each time the save dialog opens, so the merge
     * order is the one on screen.
     */
    public ArrayList<Uri> selectedUris;
    /**
     * Display order of the rows; the adapter, drag and remove handlers all read and change this
     * one list.
     */
    public ArrayList<SongItem> songs;
    public SongAdapter adapter;
    public MediaPlayer mediaPlayer;
    /**
     * Row whose file is loaded in mediaPlayer, or -1 when nothing is loaded; it decides between
     * toggling and loading in onPlayPauseClicked.
     */
    public int playingPosition = -1;
    /**
     * The row view last loaded, rebound later to switch its icon back to play when another row is
     * loaded.
     */
    public View playingView = null;
    public int currentPosition = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reorder_songs);
        try {
            listView = findViewById(R.id.listViewReorderSongs);
            FloatingActionButton fabReorder = findViewById(R.id.fabReorder);
            // The extra holds the chosen ids as a list of strings, one per selected file.
            if (getIntent() != null && getIntent().getSerializableExtra(getResources().getString(R.string.selected_songs)) != null) {
                selectedSongs = (ArrayList) getIntent().getSerializableExtra(getResources().getString(R.string.selected_songs));
            }
            toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
                // The title shows the count, so three ids give "3 Files to be merged"; removeItem
                // keeps it in step.
                getSupportActionBar().setTitle(selectedSongs.size() + " Files to be merged");
            }
            setSupportActionBar(toolbar);
            fabReorder.setOnClickListener(this::showSaveDialog);
        } catch (Exception ignored) {

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen the same way as the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    @SuppressLint("Range")
    public void onStart() {
        super.onStart();
        try {
            selectedUris = new ArrayList<>();
            // A return to the screen keeps the order and removals the user made (see below).
            ArrayList<SongItem> shown = songs;
            songs = new ArrayList<>();
            mediaPlayer = new MediaPlayer();
            adapter = new SongAdapter();
            // Builds one "_ID=?" clause per id joined with OR, so three ids give "_ID=? OR _ID=?
            // OR _ID=?" and the ids are bound as arguments rather than put into the text.
            StringBuilder selection = new StringBuilder(MediaStore.Audio.Media._ID + "=?");
            if (selectedSongs.size() >= 1) {
                for (int i = 0; i < selectedSongs.size() - 1; i++) {
                    selection.append(" OR ").append(MediaStore.Audio.Media._ID).append("=?");
                }
            }
            String[] selectionArgs = null;
            if (selectedSongs.size() >= 1) {
                selectionArgs = new String[selectedSongs.size()];
                for (int i = 0; i < selectedSongs.size(); i++) {
                    selectionArgs[i] = selectedSongs.get(i);
                }
            }
            // With no ids the clause becomes 1=0, which matches no row, and the arguments stay
            // null to match the zero placeholders.
            if (selectedSongs.size() == 0) {
                selection = new StringBuilder("1=0");
            }
            // A null projection returns every column, which the adapter later reads for duration
            // and size; a null sort order leaves rows in the provider's default order, not the
            // order of the ids.
            cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                    selection.toString(), selectionArgs, null);
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
                // The Uri is built from the stored file path, not a content Uri; it is what
                // playback and the merge receive.
                Uri uri = Uri.parse(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA)));
                String artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                long dur;
                // From Q the duration is read as a long, before it as an int; both are
                // milliseconds passed to formatDuration.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    dur = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                } else {
                    dur = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                }
                String duration = formatDuration(dur);
                songs.add(new SongItem(name, uri, duration, artist, id));
            }
            // The query still runs on every start so the adapter gets a freshly opened cursor;
            // only the first start takes its rows as the list.
            if (shown != null) {
                songs = shown;
            }
            listView.setAdapter(adapter);
        } catch (Exception ignored) {

        }
    }

    /**
     * Turns milliseconds into zero-padded minutes and seconds, dropping the remainder below a
     * second: 125000 gives 125 s, then 2 min 5 s, "02:05". Minutes are not wrapped into hours, so
     * 3725000 gives "62:05".
     */
    public String formatDuration(long durationMs) {
        if (durationMs == 0) {
            return "00:00";
        }
        long durationSec = durationMs / 1000;
        long min = durationSec / 60;
        long sec = durationSec % 60;
        String minStr = min + "";
        String secStr = sec + "";
        if (min < 10) {
            minStr = "0" + min;
        }
        if (sec < 10) {
            secStr = "0" + sec;
        }
        return minStr + ":" + secStr;
    }

    @Override
    public void onStop() {
        super.onStop();
        // The cursor stays open from onStart until here because the adapter reads duration and
        // size from it by song id.
        cursor.close();
        // The player is stopped, reset and released here, and onStart creates a fresh one before
        // the screen is shown again.
        mediaPlayer.stop();
        mediaPlayer.reset();
        mediaPlayer.release();
        // The next tap on the row that was playing loads it into the new player.
        playingPosition = -1;
    }

    private void showSaveDialog(View view) {
        // Cleared first so opening the dialog again does not append a second copy of the list.
        selectedUris.clear();
        for (int i = 0; i < songs.size(); i++) {
            selectedUris.add(adapter.getUri(i));
        }
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Save as");
        final EditText edittext = new EditText(this);
        for (int i = 0; i < songs.size(); i++) {
            adapter.getItem(i);
        }
        // The default name differs per millisecond, as it ends in the current epoch time in
        // milliseconds.
        edittext.setText("MyRingtone_" + System.currentTimeMillis());
        alertDialogBuilder.setView(edittext);
        alertDialogBuilder.setIcon(android.R.drawable.ic_menu_edit);

        alertDialogBuilder.setPositiveButton("Save", (dialog, which) -> {
            Intent intent = new Intent(ReorderSongsActivity.this, MergingActivity.class);
            // A name with any dot is kept as typed, otherwise .mp3 is added: "tone" becomes
            // "tone.mp3" and "tone.wav" stays as is.
            if (edittext.getText().toString().contains(".")) {
                intent.putExtra(getResources().getString(R.string.music_file_name), edittext.getText().toString());
            } else {
                intent.putExtra(getResources().getString(R.string.music_file_name), edittext.getText().toString() + ".mp3");
            }
            // The Uri list in its current order goes to MergingActivity, and this screen finishes
            // so back does not return to it.
            intent.putExtra(getResources().getString(R.string.selected_song_uri), selectedUris);
            startActivity(intent);
            finish();
        });
        alertDialogBuilder.setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss());
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Holds one row's MediaStore data; id links the row back to its cursor row after reordering.
     */
    public static class SongItem {
        public String name;
        public Uri uri;
        public String duration;
        public String artist;
        public long id;

        public SongItem(String name, Uri uri, String duration, String artist, long id) {
            this.name = name;
            this.uri = uri;
            this.duration = duration;
            this.artist = artist;
            this.id = id;
        }

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public Uri getUri() {
            return uri;
        }
    }

    /**
     * Binds rows straight from the activity's songs list and cursor, so list changes show once
     * notifyDataSetChanged is called.
     */
    public class SongAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return songs.size();
        }

        @Override
        public long getItemId(int position) {
            return songs.get(position).getId();
        }

        @Override
        public String getItem(int position) {
            return songs.get(position).getName();
        }

        public Uri getUri(int position) {
            return songs.get(position).getUri();
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled views are rebound fully: tags, labels and all four listeners are set again
            // for the new position.
            View view = convertView;
            try {
                if (view == null) {
                    view = getLayoutInflater().inflate(R.layout.layout_reorder_songs_item, null);
                }
                // Both tags start at the row's position; startDrag and onDrag read them back from
                // the dragged view.
                view.setTag(R.string.original_position, position);
                view.setTag(R.string.last_crossed, position);
                final ImageView imageView = view.findViewById(R.id.imageViewPlayPauseReorder);
                final TextView textViewFileName = view.findViewById(R.id.textViewFileNameReorder);
                TextView textViewArtist = view.findViewById(R.id.textViewArtistReorder);
                ImageView imageViewClear = view.findViewById(R.id.imageViewClearReorder);
                textViewFileName.setText(getItem((Integer) view.getTag(R.string.original_position)));
                // Duration and size come from the cursor row matched by id, not from the SongItem,
                // and are shown as "duration | size".
                textViewArtist.setText(String.format("%s | %s", RingtoneHelper.formatShortTime(getDuration((Integer) view.getTag(R.string.original_position))), RingtoneHelper.formatFileSize(getSize((Integer) view.getTag(R.string.original_position)))));

                final View itemView = view;
                // Listeners capture this call's position, which is why each bind replaces them.
                imageViewClear.setOnClickListener(clicked -> removeItem(position, clicked));
                imageView.setOnClickListener(clicked -> onPlayPauseClicked(position, imageView, parent, itemView, clicked));
                view.setOnDragListener((target, dragEvent) -> onDrag(position, parent, itemView, target, dragEvent));
                view.setOnLongClickListener(pressed -> startDrag(position, pressed));
            } catch (Exception ignored) {

            }
            return view;
        }

        /**
         * Moves the shared cursor to the row of the song at this list position, found by its id,
         * so the labels follow the songs after a drag or a remove.
         */
        @SuppressLint("Range")
        public long getDuration(int position) {
            moveToSong(position);
            return cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
        }

        @SuppressLint("Range")
        public long getSize(int position) {
            moveToSong(position);
            return cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE));
        }

        /**
         * Scans from before the first row on each call, so each label costs a pass over the
         * cursor. If no row has the id, the cursor ends past the last row, the read that follows
         * throws, and getView's catch leaves that row partly filled.
         */
        @SuppressLint("Range")
        private void moveToSong(int position) {
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                if (cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID)) == songs.get(position).getId()) {
                    return;
                }
            }
        }

        private boolean onDrag(int position, ViewGroup parent, View currentView, View view, DragEvent dragEvent) {
            // The local state is the row view that startDrag passed in.
            View draggedView = (View) dragEvent.getLocalState();
            switch (dragEvent.getAction()) {
                // On entering a row, that row is animated toward where a fresh view for the last
                // crossed position reports itself, then this row becomes the last crossed one.
                case DragEvent.ACTION_DRAG_ENTERED:
                    int lastCrossed = ((int) draggedView.getTag(R.string.last_crossed));
                    // A null convertView makes getView inflate a new, unattached view and bind it,
                    // tags and listeners included.
                    View lastCrossedView = adapter.getView(lastCrossed, null, parent);
                    float toX = lastCrossedView.getX();
                    float toY = lastCrossedView.getY();

                    // Animate view movement
                    currentView.animate().translationX(toX);
                    currentView.animate().translationY(toY);
                    // Update tag for the last crossed item
                    draggedView.setTag(R.string.last_crossed, position);
                    break;

                case DragEvent.ACTION_DRAG_EXITED:
                    draggedView.setTag(R.string.last_crossed, position);
                    break;

                // Drag end and drop both show the dragged row again, since startDrag hid it.
                case DragEvent.ACTION_DRAG_ENDED:
                    draggedView.setVisibility(View.VISIBLE);
                    break;

                case DragEvent.ACTION_DROP:
                    Toast.makeText(ReorderSongsActivity.this, "Dropped on" + position, Toast.LENGTH_SHORT).show();
                    draggedView.setVisibility(View.VISIBLE);

                    // The move uses the position recorded when the drag began: with A, B, C,
                    // dragging A from 0 onto row 2 removes it to give B, C and inserts at 2 to
                    // give B, C, A.
                    int origPos = (Integer) draggedView.getTag(R.string.original_position);
                    SongItem song = songs.get(origPos);
                    // remove(Object) matches by identity because SongItem has no equals, so
                    // exactly this item is taken out.
                    if (songs.remove(songs.get(origPos))) {
                        songs.add(position, song);
                    }
                    adapter.notifyDataSetChanged();
                    break;

                default:
                    break;
            }
            // Returning true for every action, ACTION_DRAG_STARTED included, keeps this view
            // receiving the later drag events.
            return true;
        }

        /**
         * Tapping the loaded row toggles it, and pausing also rewinds, so the next play starts
         * from the top. Tapping another row resets the old row's icon, then reloads the player
         * with the new file.
         */
        private void onPlayPauseClicked(int position, ImageView imageView, ViewGroup parent, View rowView, View clicked) {
            currentPosition = position;
            if (playingPosition == currentPosition) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    mediaPlayer.seekTo(0);
                    imageView.setImageResource(R.drawable.icon_play);
                } else {
                    mediaPlayer.start();
                    imageView.setImageResource(R.drawable.icon_pause);
                }
            } else {
                if (playingPosition != -1 && songs.size() > 1) {
                    // Rebinding the stored view through getView turns its icon back to play; with
                    // one song left this step is skipped.
                    View oldView = getView(playingPosition, playingView, parent);
                    ImageView oldIcon = oldView.findViewById(R.id.imageViewPlayPauseReorder);
                    oldIcon.setImageResource(R.drawable.icon_play);
                }
                mediaPlayer.stop();
                mediaPlayer.reset();
                // Listeners are set on each load so they change the icon of the row just tapped.
                mediaPlayer.setOnPreparedListener(player -> onPrepared(imageView, player));
                mediaPlayer.setOnCompletionListener(player -> onCompletion(imageView, player));
                try {
                    mediaPlayer.setDataSource(ReorderSongsActivity.this, getUri(position));
                    // prepare runs synchronously; the prepared listener set above starts playback
                    // and shows the pause icon.
                    mediaPlayer.prepare();
                } catch (IOException e) {
                    e.printStackTrace();
                    // Nothing is loaded now, so the next tap on any row loads it afresh.
                    playingPosition = -1;
                    return;
                }
                // The row is recorded as playing once loading worked, so the next tap on it
                // takes the toggle branch.
                playingPosition = currentPosition;
                playingView = rowView;
            }
        }

        /**
         * At the end the player rewinds but keeps the file, so the next tap on this row plays it
         * again from the start.
         */
        private void onCompletion(ImageView imageView, MediaPlayer player) {
            imageView.setImageResource(R.drawable.icon_play);
            mediaPlayer.seekTo(0);
        }

        private void onPrepared(ImageView imageView, MediaPlayer player) {
            mediaPlayer.start();
            imageView.setImageResource(R.drawable.icon_pause);
        }

        /**
         * Before Android N no drag is started. The tags record where the drag began, which onDrag
         * reads on drop, and the row is hidden until the drop or drag end shows it again.
         * Returning true consumes the long press.
         */
        public boolean startDrag(int position, View view) {
            View.DragShadowBuilder myShadow = new View.DragShadowBuilder(view);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                view.startDragAndDrop(null, myShadow, view, View.DRAG_FLAG_OPAQUE);
            }
            view.setTag(R.string.last_crossed, position);
            view.setTag(R.string.original_position, position);
            view.setVisibility(View.INVISIBLE);
            return true;
        }

        /**
         * Removes by position, then refreshes the rows and the title count, so three songs become
         * "2 Files to be merged"; removing the last one closes the screen.
         */
        private void removeItem(int position, View view) {
            songs.remove(songs.get(position));
            adapter.notifyDataSetChanged();
            if (songs.size() > 0) {
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setTitle(songs.size() + " Files to be merged");
                    setSupportActionBar(toolbar);
                }
            } else {
                onBackPressed();
            }
        }
    }

    /**
     * Back only finishes this activity and does no other work.
     */
    @Override
    public void onBackPressed() {
        try {
            finish();
        } catch (Exception ignored) {

        }

    }

}
