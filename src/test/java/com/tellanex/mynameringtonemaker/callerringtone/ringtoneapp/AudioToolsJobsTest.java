/*
 * Drives the audio cutter, the saved-result player, the merger and the recorder under Robolectric,
 * then checks the files they write under the public Downloads folder and the state of the shadowed
 * MediaPlayer and MediaRecorder. Each test seeds songs through FakeMediaStore and writes real
 * bytes to the public Music folder. It registers paths with ShadowMediaPlayer, then opens screens
 * through ToolsMenu and follows the intents they start. Background work such as merging and
 * tickers is awaited with AppTestSupport.waitUntil, which idles the main looper until a condition
 * holds. The helpers at the end collect list rows, find dialog fields and count Timer threads.
 * They also write a byte-exact WAV whose offsets the cut assertions depend on.
 */
package com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.audiocutter.CutAudioActivity;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.audiocutter.CutAudioDetailActivity;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.audiocutter.PlayMusicActivity;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.audiocutter.SavedRingToneActivity;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.mergeaudio.MergeAudioActivity;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.mergeaudio.MergingActivity;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.mergeaudio.ReorderSongsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.tools.ToolProvider;

/** Jobs 22-24: audio cutter (with the saved-result screen), audio merger and audio recorder. */
@RunWith(RobolectricTestRunner.class)
public class AudioToolsJobsTest {

    /**
     * Installed afresh in setUp; the ringtone and recorder tests read it back to check the rows
     * the app wrote.
     */
    private FakeMediaStore media;
    /**
     * Filled by the create listener in setUp with each MediaPlayer made during a test, so the last
     * element is the newest player; JUnit makes a new instance per test method, so the list starts
     * empty each time.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    /**
     * Resolved per test instance under Robolectric's environment; cutter, merger and recorder
     * outputs are checked in its RWApp subfolders.
     */
    private final File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

    @Before
    public void setUp() {
        ToolsMenu.reset();
        media = FakeMediaStore.install();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    @Test
    public void audioCutterListsDeviceAudioPreviewsItAndCutsTheChosenPart() throws IOException {
        File song = writeWav(new File(music(), "Morning Song.wav"), 4);
        media.addSong(song, "Morning Song", 4000);
        // Registered with ShadowMediaPlayer so the preview tap below has a duration to play.
        playable(song, 4000);

        CutAudioActivity list = ToolsMenu.start(CutAudioActivity.class, ToolsMenu.tap(ToolsMenu.AUDIO_CUTTER));
        View row = rows(list, R.id.listViewTrimSong).get(0);
        assertEquals("Morning Song", ((TextView) row.findViewById(R.id.textViewFileNameMyAudioItem)).getText().toString());
        row.findViewById(R.id.imageViewPlayPauseMyAudioItem).performClick();
        ToolsMenu.idle();
        // The last player created is the one the preview tap made.
        assertTrue(players.get(players.size() - 1).isPlaying());

        row.findViewById(R.id.constraintLayoutContentMyAudio).performClick();
        Intent toDetail = ToolsMenu.next(list);
        // Tapping the row body, not its play button, opens the detail screen with the song's
        // absolute path as the "path" extra.
        assertEquals(song.getAbsolutePath(), toDetail.getStringExtra("path"));

        CutAudioDetailActivity cutter = ToolsMenu.start(CutAudioDetailActivity.class, toDetail);
        // The end bar's maximum equals the 4000 ms duration registered for the song.
        assertEquals(4000, cutter.seekBarEnd.getMax());
        // Start 1000 ms and end 3000 ms select seconds 1 to 3 of the 4-second file.
        cutter.seekBarStart.setProgress(1000);
        cutter.seekBarEnd.setProgress(3000);
        ToolsMenu.click(cutter, R.id.btnCut);

        Intent toPlayer = ToolsMenu.next(cutter);
        assertEquals("audiocutter", toPlayer.getStringExtra("from"));
        // The selected_song_uri extra is a Uri parsed from a file path, so toString() gives that
        // path back.
        File cut = new File(toPlayer.getParcelableExtra(cutter.getString(R.string.selected_song_uri)).toString());
        assertEquals(new File(downloads, "RWApp/AudioCutter"), cut.getParentFile());
        byte[] source = Files.readAllBytes(song.toPath());
        byte[] part = Files.readAllBytes(cut.toPath());
        // Seconds 1 to 3 of 8000 Hz 16-bit mono: the 44-byte header, then 32000 bytes of samples.
        assertEquals(44 + 32000, part.length);
        // At 16000 bytes per second, 1 s starts at 44 + 16000 and 3 s at 44 + 48000 in the source.
        assertArrayEquals(Arrays.copyOfRange(source, 44 + 16000, 44 + 48000), Arrays.copyOfRange(part, 44, part.length));
        // Offset 40 is the data chunk size: the cut must carry its own 32000, not the source's
        // 64000.
        assertEquals(32000, littleEndian(part, 40));

        PlayMusicActivity player = ToolsMenu.start(PlayMusicActivity.class, toPlayer);
        assertEquals(cut, player.file);
    }

    @Test
    public void cutterCutsMp3AtFrameBoundsAndRefusesAnEmptyPartOrAnotherFormat() throws IOException {
        // 100 MPEG-1 Layer III frames, 128 kbit/s at 44.1 kHz: 417 bytes and 26.1 ms each.
        byte[] mp3 = new byte[100 * 417];
        // Each frame starts with the same 4-byte header and its remaining 413 bytes stay zero, so
        // only frame positions distinguish the parts.
        for (int frame = 0; frame < 100; frame++) {
            System.arraycopy(new byte[]{(byte) 0xFF, (byte) 0xFB, (byte) 0x90, 0x44}, 0, mp3, frame * 417, 4);
        }
        File song = new File(music(), "beat.mp3");
        Files.write(song.toPath(), mp3);
        // 2612 ms matches 100 frames at about 26.12 ms each, so the reported duration and the
        // frame count agree.
        ShadowMediaMetadataRetriever.addMetadata(song.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "2612");

        CutAudioDetailActivity cutter = ToolsMenu.start(CutAudioDetailActivity.class, new Intent().putExtra("path", song.getAbsolutePath()));
        cutter.seekBarStart.setProgress(2000);
        cutter.seekBarEnd.setProgress(1000);
        ToolsMenu.click(cutter, R.id.btnCut);
        assertEquals("Choose an end after the start", ShadowToast.getTextOfLatestToast());
        assertNull(ToolsMenu.next(cutter));

        cutter.seekBarStart.setProgress(1000);
        cutter.seekBarEnd.setProgress(2000);
        ToolsMenu.click(cutter, R.id.btnCut);
        // With 26.12 ms frames, 1000 ms falls inside frame 38 (from 992.6 ms), so the part starts
        // at frame 39 (1018.8 ms). 2000 ms falls inside frame 76 (from 1985.3 ms), so it stops
        // before frame 77 (2011.4 ms).
        File cut = new File(ToolsMenu.next(cutter).getParcelableExtra(cutter.getString(R.string.selected_song_uri)).toString());
        byte[] part = Files.readAllBytes(cut.toPath());
        // Frames 39 to 76: the first frame starting at or after 1 s up to the first at or after 2 s.
        assertArrayEquals(Arrays.copyOfRange(mp3, 39 * 417, 77 * 417), part);

        // The .ogg holds text but has a registered duration, so only the format check can refuse
        // it.
        File text = writeBytes(new File(music(), "notes.ogg"), "not audio the cutter knows");
        ShadowMediaMetadataRetriever.addMetadata(text.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        CutAudioDetailActivity other = ToolsMenu.start(CutAudioDetailActivity.class, new Intent().putExtra("path", text.getAbsolutePath()));
        ToolsMenu.click(other, R.id.btnCut);
        assertEquals("Only MP3 and WAV files can be cut", ShadowToast.getTextOfLatestToast());
        assertNull(ToolsMenu.next(other));
        // After both refusals the folder holds one file, the MP3 cut made above.
        assertEquals(1, new File(downloads, "RWApp/AudioCutter").list().length);
    }

    @Test
    public void savedResultIsPlayedRenamedSetAsRingtoneAndDeleted() throws IOException {
        File merged = writeBytes(new File(downloads, "RWApp/AudioMerger/Mix.mp3"), "merged audio");
        playable(merged, 3000);
        // The extras are those the cutter and merger send here: display name, Uri of the file and
        // the source tool.
        PlayMusicActivity player = ToolsMenu.start(PlayMusicActivity.class, new Intent()
                .putExtra(RuntimeEnvironment.getApplication().getString(R.string.music_file_name), "Mix.mp3")
                .putExtra(RuntimeEnvironment.getApplication().getString(R.string.selected_song_uri), Uri.parse(merged.getAbsolutePath()))
                .putExtra("from", "audiomerge"));

        // One button toggles playback: the first click starts the player, the second pauses it.
        ToolsMenu.click(player, R.id.loutPlayMusic);
        assertTrue(player.mediaPlayer.isPlaying());
        ToolsMenu.click(player, R.id.loutPlayMusic);
        assertFalse(player.mediaPlayer.isPlaying());

        ToolsMenu.click(player, R.id.button_rename);
        // getLatestDialog gives the rename dialog just shown; findEditText digs its input out of
        // the decor view.
        AlertDialog rename = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) findEditText(rename.getWindow().getDecorView())).setText("Party");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ToolsMenu.idle();
        // Renaming keeps the folder and the extension: Mix.mp3 with "Party" becomes Party.mp3, and
        // Mix.mp3 is gone.
        File renamed = new File(downloads, "RWApp/AudioMerger/Party.mp3");
        assertTrue(renamed.exists());
        assertFalse(merged.exists());
        assertEquals("Party.mp3", player.textViewFileName.getText().toString());

        ToolsMenu.click(player, R.id.ringtone);
        // The default ringtone URI read back from the system is resolved through the fake store;
        // its row must carry the renamed path and file name.
        Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(player, RingtoneManager.TYPE_RINGTONE);
        assertEquals(renamed.getAbsolutePath(), media.row(ringtone).get(MediaStore.Audio.Media.DATA));
        assertEquals("Party.mp3", media.row(ringtone).get(MediaStore.Audio.Media.TITLE));

        ToolsMenu.click(player, R.id.button_delete);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ToolsMenu.idle();
        assertFalse(renamed.exists());
        // Confirming the delete removes the file and opens MainActivity.
        assertEquals(MainActivity.class.getName(), ToolsMenu.next(player).getComponent().getClassName());
    }

    @Test
    public void savedResultScreenKeepsOneTickerAndReleasesItsPlayerWhenItEnds() throws IOException {
        File cut = writeBytes(new File(downloads, "RWApp/AudioCutter/Tone.wav"), "cut audio");
        playable(cut, 3000);
        ActivityController<PlayMusicActivity> controller = Robolectric.buildActivity(PlayMusicActivity.class, new Intent()
                .putExtra(RuntimeEnvironment.getApplication().getString(R.string.music_file_name), "Tone.wav")
                .putExtra(RuntimeEnvironment.getApplication().getString(R.string.selected_song_uri), Uri.parse(cut.getAbsolutePath()))
                .putExtra("from", "audiocutter")).setup();
        PlayMusicActivity player = controller.get();
        // Timer threads from elsewhere may already be alive, so counts are taken relative to this
        // baseline.
        int tickersBefore = tickerThreads();

        // Play, pause, play: one ticker runs, not one per start.
        ToolsMenu.click(player, R.id.loutPlayMusic);
        ToolsMenu.click(player, R.id.loutPlayMusic);
        ToolsMenu.click(player, R.id.loutPlayMusic);
        // A cancelled Timer's thread exits on its own, so this waits for any replaced ticker to
        // end before the exact count is checked.
        AppTestSupport.waitUntil(() -> tickerThreads() <= tickersBefore + 1);
        assertEquals(tickersBefore + 1, tickerThreads());

        // Opening the saved list ends the screen: its ticker stops and its player is released.
        ToolsMenu.click(player, R.id.button_All);
        assertEquals(SavedRingToneActivity.class.getName(), ToolsMenu.next(player).getComponent().getClassName());
        // Robolectric does not end the screen when another starts, so the lifecycle is driven to
        // destroy by hand to trigger the cleanup.
        controller.pause().stop().destroy();
        AppTestSupport.waitUntil(() -> tickerThreads() == tickersBefore);
        // END is the state ShadowMediaPlayer reports after release().
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player.mediaPlayer).getState());
    }

    @Test
    public void audioMergerJoinsTheChosenSongsInListOrderUnderTheGivenName() throws IOException {
        File a = writeBytes(new File(music(), "a.mp3"), "first-");
        File b = writeBytes(new File(music(), "b.mp3"), "second-");
        File c = writeBytes(new File(music(), "c.mp3"), "third");
        media.addSong(a, "A", 1000);
        media.addSong(b, "B", 2000);
        media.addSong(c, "C", 3000);
        // Only a, the row previewed below, is registered with the player; c's 0:03 later is shown
        // without c being registered.
        playable(a, 1000);

        MergeAudioActivity picker = ToolsMenu.start(MergeAudioActivity.class, ToolsMenu.tap(ToolsMenu.AUDIO_MERGER));
        List<View> songs = rows(picker, R.id.listViewMergeAudio);
        for (View song : songs) {
            // Ticking every checkbox selects all three songs.
            song.findViewById(R.id.checkBoxMergeItem).performClick();
        }
        ToolsMenu.click(picker, R.id.fabMergeAudio);

        // Built through a controller so the test can later take the same instance through leave
        // and return.
        ActivityController<ReorderSongsActivity> reorderScreen = Robolectric.buildActivity(ReorderSongsActivity.class, ToolsMenu.next(picker)).setup();
        ReorderSongsActivity reorder = reorderScreen.get();
        List<View> chosen = rows(reorder, R.id.listViewReorderSongs);
        assertEquals(3, chosen.size());
        // Removing row 1 drops b, leaving a and c.
        chosen.get(1).findViewById(R.id.imageViewClearReorder).performClick();
        // After the removal the title counts two files, and row 1 is c: 3000 ms shows as 0:03 and
        // the five bytes of "third" as 5 B.
        assertEquals(2, reorder.listView.getAdapter().getCount());
        assertEquals("2 Files to be merged", reorder.getSupportActionBar().getTitle().toString());
        // Each row shows its own song's length and size, also after a song above it is removed.
        assertEquals("0:03 | 5 B", ((TextView) rows(reorder, R.id.listViewReorderSongs).get(1).findViewById(R.id.textViewArtistReorder)).getText().toString());

        // A preview, then the user leaves and returns: the list stays as the user left it, and
        // the same row plays again.
        rows(reorder, R.id.listViewReorderSongs).get(0).findViewById(R.id.imageViewPlayPauseReorder).performClick();
        ToolsMenu.idle();
        assertTrue(reorder.mediaPlayer.isPlaying());
        // Pause, stop, restart and resume model leaving and coming back without recreating the
        // activity, so the same fields are checked afterwards.
        reorderScreen.pause().stop().restart().resume();
        chosen = rows(reorder, R.id.listViewReorderSongs);
        assertEquals(2, chosen.size());
        assertEquals("c.mp3", ((TextView) chosen.get(1).findViewById(R.id.textViewFileNameReorder)).getText().toString());
        chosen.get(0).findViewById(R.id.imageViewPlayPauseReorder).performClick();
        ToolsMenu.idle();
        assertTrue(reorder.mediaPlayer.isPlaying());

        // saveAs types "Mix"; the merging intent carries "Mix.mp3", so the extension is added.
        Intent toMerging = saveAs(reorder, "Mix");
        assertEquals("Mix.mp3", toMerging.getStringExtra(reorder.getString(R.string.music_file_name)));
        Intent toPlayer = merge(toMerging);
        File out = new File(downloads, "RWApp/AudioMerger/Mix.mp3");
        // The merge joins file bytes in list order: "first-" from a, then "third" from c.
        assertEquals("first-third", new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8));
        assertEquals(PlayMusicActivity.class.getName(), toPlayer.getComponent().getClassName());
        assertEquals("audiomerge", toPlayer.getStringExtra("from"));
    }

    @Test
    public void mergerRefusesFewerThanTwoOrMoreThanFourSongsAndReplacesASameNameFile() throws IOException {
        for (int i = 1; i <= 5; i++) {
            // Five songs, one more than the merge allows.
            media.addSong(writeBytes(new File(music(), i + ".mp3"), "song" + i), "Song " + i, 1000);
        }
        MergeAudioActivity picker = ToolsMenu.start(MergeAudioActivity.class, new Intent());
        List<View> songs = rows(picker, R.id.listViewMergeAudio);
        songs.get(0).findViewById(R.id.checkBoxMergeItem).performClick();
        // A single ticked song is below the minimum, so a toast shows and no screen opens.
        ToolsMenu.click(picker, R.id.fabMergeAudio);
        assertEquals(picker.getString(R.string.atleast_2_songs), ShadowToast.getTextOfLatestToast());
        assertNull(ToolsMenu.next(picker));

        // The fourth click here is the fifth tick and is refused, leaving four selected and the
        // fifth box unticked.
        for (int i = 1; i < 5; i++) {
            songs.get(i).findViewById(R.id.checkBoxMergeItem).performClick();
        }
        assertEquals("Max 4 songs allowed", ShadowToast.getTextOfLatestToast());
        assertFalse(((CheckBox) songs.get(4).findViewById(R.id.checkBoxMergeItem)).isChecked());
        assertEquals(4, picker.selectedSongs.size());

        // A file already named like the merge is replaced, not appended to.
        File old = writeBytes(new File(downloads, "RWApp/AudioMerger/Mix.mp3"), "an older, longer merge");
        // The old file is 22 bytes and the new merge 10 ("song1song2"), so a write that kept the
        // old length would leave its tail behind.
        ArrayList<Uri> two = new ArrayList<>(Arrays.asList(Uri.parse(new File(music(), "1.mp3").getAbsolutePath()),
                Uri.parse(new File(music(), "2.mp3").getAbsolutePath())));
        // The merging screen is started directly with two song Uris, without the picker.
        merge(new Intent().putExtra(picker.getString(R.string.music_file_name), "Mix.mp3")
                .putExtra(picker.getString(R.string.selected_song_uri), two));
        assertEquals("song1song2", new String(Files.readAllBytes(old.toPath()), StandardCharsets.UTF_8));

        // A song that can't be read: the failure is shown, no player opens and no file is left.
        ArrayList<Uri> withGone = new ArrayList<>(Arrays.asList(Uri.parse(new File(music(), "1.mp3").getAbsolutePath()),
                Uri.parse(new File(music(), "gone.mp3").getAbsolutePath())));
        // gone.mp3 was never written, so the merge meets an input it cannot read.
        MergingActivity failed = ToolsMenu.start(MergingActivity.class, new Intent()
                .putExtra(picker.getString(R.string.music_file_name), "Broken.mp3")
                .putExtra(picker.getString(R.string.selected_song_uri), withGone));
        // The screen finishes itself after the failure; waitUntil idles the looper until then or
        // throws after 15 s.
        AppTestSupport.waitUntil(failed::isFinishing);
        assertEquals("Could not merge these files", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(failed).getNextStartedActivity());
        assertFalse(new File(downloads, "RWApp/AudioMerger/Broken.mp3").exists());
    }

    @Test
    public void mergerSongListsAndTheRatePromptCompileAtAnAndroidLanguageLevelBelow16() throws IOException {
        // Before Java 16 an inner (non-static) class may declare no static method.
        List<String> args = new ArrayList<>(Arrays.asList("-source", "11", "-target", "11", "-nowarn", "-proc:none",
                "-d", Files.createTempDirectory("level11").toString(), "-cp", System.getProperty("java.class.path"),
                "src/main/java/app/ringtone/adapter/AudioListAdapter.java", "src/main/java/app/rating/RateDialogBuilder.java",
                "src/main/java/com/tellanex/mynameringtonemaker/callerringtone/ringtoneapp/mergeaudio/ReorderSongsActivity.java"));
        // The system compiler returns 0 only when every listed source compiles. The paths resolve
        // against the working directory, the test classpath resolves their imports, and -proc:none
        // keeps annotation processors out.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(new String[0])));
    }

    @Test
    public void mergePreviewsStayWithTheirRowsAfterScrollingAFailedLoadOrALeaveAndReturn() throws IOException {
        // Store ids in position order; selectedSongs is compared against them as strings.
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            File song = writeBytes(new File(music(), "m" + i + ".mp3"), "song" + i);
            ids.add(media.addSong(song, "M" + i, 1000));
            playable(song, 1000);
        }
        // ShadowMediaPlayer throws IOException for m1.mp3's data source, so row 1's preview fails.
        ShadowMediaPlayer.addException(DataSource.toDataSource(new File(music(), "m1.mp3").getAbsolutePath()), new IOException("unreadable"));
        ActivityController<MergeAudioActivity> screen = Robolectric.buildActivity(MergeAudioActivity.class).setup();
        MergeAudioActivity picker = screen.get();
        ListView list = picker.listView;
        ToolsMenu.idle();

        // A song that can't be loaded: tapping it again does not show it as playing.
        row(list, 1).findViewById(R.id.imageViewPlayPauseMergeItem).performClick();
        ToolsMenu.idle();
        // The second tap on the failed row must not be treated as pausing a playing song; the icon
        // stays on play.
        row(list, 1).findViewById(R.id.imageViewPlayPauseMergeItem).performClick();
        ToolsMenu.idle();
        assertFalse(picker.mediaPlayer.isPlaying());
        assertEquals(R.drawable.icon_play, shadowOf(((android.widget.ImageView) row(list, 1).findViewById(R.id.imageViewPlayPauseMergeItem)).getDrawable()).getCreatedFromResId());

        // Song 0 plays, its row view scrolls away and shows a later song, then song 2 plays:
        // the recycled view's checkbox still ticks the song it shows.
        View first = row(list, 0);
        first.findViewById(R.id.imageViewPlayPauseMergeItem).performClick();
        ToolsMenu.idle();
        assertTrue(picker.mediaPlayer.isPlaying());
        // Scrolling two row heights pushes row 0 off the top, so ListView recycles its view for a
        // later position.
        list.scrollListBy(first.getHeight() * 2);
        ToolsMenu.idle();
        // getPositionForView gives the position the recycled view shows now, which must be past 2
        // for the check to mean anything.
        int shown = list.getPositionForView(first);
        assertTrue(shown > 2);
        row(list, 2).findViewById(R.id.imageViewPlayPauseMergeItem).performClick();
        ToolsMenu.idle();
        assertTrue(picker.mediaPlayer.isPlaying());
        // The recycled view's checkbox must select the song at shown, not song 0 or the playing
        // song 2; with ids as strings, the expected list is ids.get(shown) + "".
        first.findViewById(R.id.checkBoxMergeItem).performClick();
        assertEquals(Arrays.asList(ids.get(shown) + ""), picker.selectedSongs);

        // The user leaves and returns: the row that was playing plays again on a tap.
        screen.pause().stop().restart().resume();
        ToolsMenu.idle();
        row(list, 2).findViewById(R.id.imageViewPlayPauseMergeItem).performClick();
        ToolsMenu.idle();
        assertTrue(picker.mediaPlayer.isPlaying());
    }

    @Test
    public void cutterRowsKeepTheirOwnSongAfterScrollingOrAFailedLoad() throws IOException {
        List<File> songs = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            File song = writeBytes(new File(music(), "c" + i + ".mp3"), "song" + i);
            media.addSong(song, "C" + i, 1000);
            playable(song, 1000);
            songs.add(song);
        }
        ShadowMediaPlayer.addException(DataSource.toDataSource(songs.get(1).getAbsolutePath()), new IOException("unreadable"));
        CutAudioActivity cutter = ToolsMenu.start(CutAudioActivity.class, new Intent());
        ListView list = cutter.findViewById(R.id.listViewTrimSong);
        ToolsMenu.idle();

        // Row 1's file is unreadable as in the merge test; two taps must still leave its play
        // icon.
        row(list, 1).findViewById(R.id.imageViewPlayPauseMyAudioItem).performClick();
        ToolsMenu.idle();
        row(list, 1).findViewById(R.id.imageViewPlayPauseMyAudioItem).performClick();
        ToolsMenu.idle();
        assertEquals(R.drawable.icon_play, shadowOf(((android.widget.ImageView) row(list, 1).findViewById(R.id.imageViewPlayPauseMyAudioItem)).getDrawable()).getCreatedFromResId());

        View first = row(list, 0);
        first.findViewById(R.id.imageViewPlayPauseMyAudioItem).performClick();
        ToolsMenu.idle();
        assertTrue(players.get(players.size() - 1).isPlaying());
        list.scrollListBy(first.getHeight() * 2);
        ToolsMenu.idle();
        int shown = list.getPositionForView(first);
        assertTrue(shown > 2);
        row(list, 2).findViewById(R.id.imageViewPlayPauseMyAudioItem).performClick();
        ToolsMenu.idle();
        // Tapping the recycled view's body must send the path of the song it now shows.
        first.findViewById(R.id.constraintLayoutContentMyAudio).performClick();
        assertEquals(songs.get(shown).getAbsolutePath(), ToolsMenu.next(cutter).getStringExtra("path"));
    }

    @Test
    public void audioRecorderRecordsPlaysBackAndOpensMyCreations() {
        // Both permissions are granted up front, so tapping start records at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AudioRecorderActivity recorder = ToolsMenu.start(AudioRecorderActivity.class, ToolsMenu.tap(ToolsMenu.RECORD_AUDIO));

        ToolsMenu.click(recorder, R.id.loutstart);
        // The recorder is read from the activity field after start; its shadow exposes state,
        // audio source and output path.
        ShadowMediaRecorder mic = shadowOf(recorder.mediaRecorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, mic.getState());
        assertEquals(MediaRecorder.AudioSource.MIC, mic.getAudioSource());
        File take = new File(mic.getOutputPath());
        assertEquals(new File(downloads, "RWApp/AudioRecorder"), take.getParentFile());
        assertTrue(take.getName().startsWith("ARecord_"));
        // The timer text follows the main looper's clock: 2 s of idle time reads 00:00:02.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("00:00:02", recorder.timerText.getText().toString());

        ToolsMenu.click(recorder, R.id.loutStop);
        assertEquals(ShadowMediaRecorder.STATE_INITIAL, mic.getState());
        assertEquals(take.getAbsolutePath(), media.rows.get(0).get(MediaStore.Audio.Media.DATA));
        assertEquals(View.VISIBLE, recorder.playLayout.getVisibility());

        // Registered only now, once the take exists; 2000 ms gives playback an end.
        playable(take, 2000);
        ToolsMenu.click(recorder, R.id.loutPlay);
        MediaPlayer playback = players.get(players.size() - 1);
        assertTrue(playback.isPlaying());
        assertEquals(DataSource.toDataSource(take.getAbsolutePath()), shadowOf(playback).getDataSource());
        // Idling 3 s runs past the 2000 ms duration, so completion puts the play icon back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(R.drawable.icon_play, shadowOf(recorder.playImage.getDrawable()).getCreatedFromResId());

        ToolsMenu.click(recorder, R.id.btnAllRecordings);
        Intent toCreations = ToolsMenu.next(recorder);
        assertEquals(SavedRingToneActivity.class.getName(), toCreations.getComponent().getClassName());
        SavedRingToneActivity creations = ToolsMenu.start(SavedRingToneActivity.class, toCreations);
        // The saved screen opens on pager index 3, where recordings are expected.
        assertEquals(3, creations.viewPager.getCurrentItem());
    }

    @Test
    public void recorderWithoutMicrophonePermissionAsksAndADenialRecordsNothing() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AudioRecorderActivity recorder = ToolsMenu.start(AudioRecorderActivity.class, new Intent());
        ToolsMenu.click(recorder, R.id.loutstart);
        // Without the microphone permission, start requests RECORD_AUDIO and
        // WRITE_EXTERNAL_STORAGE in that order.
        assertEquals(Arrays.asList(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(shadowOf(recorder).getLastRequestedPermission().requestedPermissions));

        // The request is answered by hand, denying only the microphone: one denial is enough for
        // no recorder to be made and the start button to stay.
        recorder.onRequestPermissionsResult(1, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());
        assertNull(recorder.mediaRecorder);
        assertEquals(View.VISIBLE, recorder.startLayout.getVisibility());
    }

    @Test
    public void recordingGoesOnWhileThePausedRecorderWaitsAndEndsWhenTheScreenGoes() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<AudioRecorderActivity> screen = Robolectric.buildActivity(AudioRecorderActivity.class, new Intent()).setup();
        AudioRecorderActivity recorder = screen.get();
        ToolsMenu.click(recorder, R.id.loutstart);
        ShadowMediaRecorder mic = shadowOf(recorder.mediaRecorder);

        // Pausing the screen leaves the recorder running and the timer counting.
        screen.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, mic.getState());
        assertEquals("00:00:01", recorder.timerText.getText().toString());

        // Destroy releases the recorder; 2 more seconds leave the text at 00:00:01, so the timer
        // ended with it.
        screen.stop().destroy();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, mic.getState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("00:00:01", recorder.timerText.getText().toString());
    }

    /** Types the name into the "Save as" dialog and saves; returns the merging screen's intent. */
    private static Intent saveAs(ReorderSongsActivity reorder, String name) {
        ToolsMenu.click(reorder, R.id.fabReorder);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) findEditText(dialog.getWindow().getDecorView())).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return ToolsMenu.next(reorder);
    }

    /** Runs the merging screen until its background merge is done; returns the screen it opens. */
    private static Intent merge(Intent toMerging) {
        MergingActivity merging = ToolsMenu.start(MergingActivity.class, toMerging);
        // peek leaves the intent queued for getNextStartedActivity to return; a merge that starts
        // nothing makes waitUntil throw after 15 s.
        AppTestSupport.waitUntil(() -> shadowOf(merging).peekNextStartedActivity() != null);
        return shadowOf(merging).getNextStartedActivity();
    }

    /**
     * populateItems has the shadow create row views from the adapter without a real layout pass;
     * only rows attached as children are returned.
     */
    private static List<View> rows(android.app.Activity activity, int listId) {
        ListView list = activity.findViewById(listId);
        shadowOf(list).populateItems();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** The row view a ListView shows for position now. */
    private static View row(ListView list, int position) {
        // Children exist only for visible rows, so the index is the position minus the first
        // visible one; a position off screen gives null.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Live java.util.Timer threads (named "Timer-N"). */
    private static int tickerThreads() {
        int count = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // java.util.Timer names its threads "Timer-" plus a counter by default; every such
            // thread in the JVM is counted, not only this screen's.
            if (thread.isAlive() && thread.getName().startsWith("Timer-")) {
                count++;
            }
        }
        return count;
    }

    /**
     * Depth-first in child order, returning the first EditText found, or null when the tree has
     * none.
     */
    private static View findEditText(View view) {
        if (view instanceof EditText) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findEditText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void playable(File file, int durationMs) {
        // MediaInfo's second argument is the preparation delay, 0 here, so preparing completes at
        // once with the given duration.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
    }

    private static File music() {
        // Creates the folder if needed before returning it.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        dir.mkdirs();
        return dir;
    }

    private static File writeBytes(File file, String content) throws IOException {
        // Parent folders are created first; Files.write truncates a file that already exists.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** A real WAV file: 8000 Hz, 16-bit, mono, seconds long, with a varying sample pattern. */
    static File writeWav(File file, int seconds) throws IOException {
        // 16000 bytes per second: 8000 samples of 2 bytes on one channel.
        int dataSize = seconds * 16000;
        byte[] wav = new byte[44 + dataSize];
        put(wav, 0, "RIFF");
        // The RIFF size counts everything after its own 8 bytes: 36 header bytes plus the data.
        putLe(wav, 4, 36 + dataSize);
        put(wav, 8, "WAVEfmt ");
        putLe(wav, 16, 16);
        wav[20] = 1;                 // PCM
        wav[22] = 1;                 // mono
        putLe(wav, 24, 8000);        // sample rate
        putLe(wav, 28, 16000);       // byte rate
        wav[32] = 2;                 // block align
        wav[34] = 16;                // bits per sample
        put(wav, 36, "data");
        putLe(wav, 40, dataSize);
        for (int i = 0; i < dataSize; i++) {
            // 16000 is not a multiple of 251 (remainder 187), so seconds 0 to 3 start at pattern
            // values 0, 187, 123 and 59, and a cut shifted by whole seconds would not match.
            wav[44 + i] = (byte) (i % 251);
        }
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), wav);
        return file;
    }

    private static void put(byte[] b, int offset, String text) {
        // US-ASCII gives one byte per character; only the four-character chunk tags are written
        // this way.
        byte[] bytes = text.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(bytes, 0, b, offset, bytes.length);
    }

    private static void putLe(byte[] b, int offset, int value) {
        for (int i = 0; i < 4; i++) {
            // Lowest byte first: 32000 (0x7D00) is written as 00 7D 00 00.
            b[offset + i] = (byte) (value >> (8 * i));
        }
    }

    private static int littleEndian(byte[] b, int offset) {
        // Each byte is masked with 0xFF before shifting, so a byte of 0x80 or more adds its
        // unsigned value instead of sign-extending into the higher bits.
        return (b[offset] & 0xFF) | (b[offset + 1] & 0xFF) << 8 | (b[offset + 2] & 0xFF) << 16 | (b[offset + 3] & 0xFF) << 24;
    }
}
