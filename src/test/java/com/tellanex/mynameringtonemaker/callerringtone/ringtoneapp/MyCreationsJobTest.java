/*
 * Drives the saved-creations screen, a saved file's detail screen and the feedback entry under
 * Robolectric, using real files in the public Downloads folder and an in-memory MediaStore. Tests
 * first write small files into one subfolder per tool, then open screens through ToolsMenu, either
 * from the tools menu or with the extras the creations list passes. The shadow media player can
 * only play a path after its media info is registered, so every detail screen is opened after that
 * step. Checks then read tab lists, player state, the intents started, the fake store's rows and
 * the contact updates the shadow resolver records.
 */
package com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.audiocutter.SavedRingToneActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;

import ui.recordings.CutterFragment;
import ui.recordings.MergerFragment;
import ui.recordings.NameRingtoneFragment;
import ui.recordings.RecorderFragment;

/** Jobs 25-26: My creations (four tabs of saved files, the saved file's screen) and Feedback. */
@RunWith(RobolectricTestRunner.class)
public class MyCreationsJobTest {

    /**
     * A fresh fake provider for each test; set-as checks resolve default and contact URIs through
     * its rows to find which file they point at.
     */
    private FakeMediaStore media;
    /**
     * Root under which each tool's subfolder is written; the tabs are expected to list files from
     * these subfolders.
     */
    private final File rwApp = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "RWApp");

    @Before
    public void setUp() {
        ToolsMenu.reset();
        // A new provider per test starts with no rows and row IDs from 1, so no earlier test's
        // rows are seen.
        media = FakeMediaStore.install();
    }

    @Test
    public void myCreationsTabsListTheToolsFoldersAndARowOpensTheSavedFile() throws IOException {
        // Three of the four tool folders get one file each; the merger folder stays empty so its
        // tab must show the empty-state text.
        saved("NameRingTone/Ann.mp3");
        saved("AudioCutter/song_cut.wav");
        File recording = saved("AudioRecorder/ARecord_1.mp3");

        SavedRingToneActivity creations = ToolsMenu.start(SavedRingToneActivity.class, ToolsMenu.tap(ToolsMenu.MY_CREATIONS));
        TabLayout tabs = creations.findViewById(R.id.tabLayout);
        // The tab order checked here is the same 0 to 3 order the tab helper pages through below.
        assertEquals("Name RingTone", tabs.getTabAt(0).getText().toString());
        assertEquals("Audio Recorder", tabs.getTabAt(3).getText().toString());

        assertEquals("Ann.mp3", onlyRow(tab(creations, 0, NameRingtoneFragment.class)));
        assertEquals("song_cut.wav", onlyRow(tab(creations, 1, CutterFragment.class)));
        View merger = tab(creations, 2, MergerFragment.class).getView();
        assertEquals(View.VISIBLE, merger.findViewById(R.id.txtNoSavedRingtones).getVisibility());
        // Kept so the recorder's first row can be clicked after the tab checks.
        RecyclerView recorder = tab(creations, 3, RecorderFragment.class).getView().findViewById(R.id.rcSavedList);
        assertEquals("ARecord_1.mp3", onlyRow(tab(creations, 3, RecorderFragment.class)));

        // Clicking the row's main layout must open the detail screen with the file's absolute path
        // in the "datasource" extra.
        ToolsMenu.clickRow(recorder, 0, R.id.loutMain);
        Intent toDetail = ToolsMenu.next(creations);
        assertEquals(SavedRingToneDetailActivity.class.getName(), toDetail.getComponent().getClassName());
        assertEquals(recording.getAbsolutePath(), toDetail.getStringExtra("datasource"));
    }

    @Test
    public void savedFilePlaysPausesSeeksAndIsShared() throws IOException {
        // The helper registers a 4000 ms duration, which the seek check relies on.
        SavedRingToneDetailActivity detail = detailOf(saved("NameRingTone/Ann.mp3"));
        TextView name = detail.findViewById(R.id.textViewFileName);
        assertEquals("Ann.mp3", name.getText().toString());

        ToolsMenu.click(detail, R.id.loutPlayMusic);
        assertTrue(detail.mediaPlayer.isPlaying());
        SeekBar seekBar = detail.findViewById(R.id.rangeSeekbar);
        seekBar.setProgress(50);
        // Setting progress does not fire the stop-tracking callback, so the test calls it to make
        // the screen seek; idle then runs any posted work.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        ToolsMenu.idle();
        // The expected 2000 ms is half of the 4000 ms registered, so progress 50 must be read as
        // half the bar.
        assertEquals(2000, detail.mediaPlayer.getCurrentPosition());
        // The same button toggles: a second tap pauses.
        ToolsMenu.click(detail, R.id.loutPlayMusic);
        assertFalse(detail.mediaPlayer.isPlaying());

        ToolsMenu.click(detail, R.id.loutShare);
        Intent chooser = ToolsMenu.next(detail);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("audio/*", share.getType());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared stream must go through the app's own FileProvider authority and name the
        // saved file under Downloads.
        assertEquals(detail.getPackageName() + ".fileprovider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("/Download/RWApp/NameRingTone/Ann.mp3"));
    }

    @Test
    public void savedFileIsSetAsRingtoneAlarmNotificationAndContactRingtone() throws IOException {
        // A file from the merger folder, so set-as works for files from any tool's folder.
        File file = saved("AudioMerger/Mix.mp3");
        SavedRingToneDetailActivity detail = detailOf(file);

        int[] buttons = {R.id.ringtone, R.id.alarm, R.id.notification};
        int[] types = {RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_ALARM, RingtoneManager.TYPE_NOTIFICATION};
        // Each button sets one system default; after each tap that default must resolve in the
        // fake store to this file's row.
        for (int i = 0; i < 3; i++) {
            ToolsMenu.click(detail, buttons[i]);
            assertEquals(file.getAbsolutePath(), media.row(RingtoneManager.getActualDefaultRingtoneUri(detail, types[i])).get(MediaStore.Audio.Media.DATA));
        }
        // Only the latest toast is checked, the one from the notification step.
        assertEquals(detail.getString(R.string.notification_success), ShadowToast.getTextOfLatestToast());
        assertEquals(true, media.rows.get(0).get(MediaStore.Audio.Media.IS_NOTIFICATION));
        // The fake store refuses a second row for the same path, so one row means every set-as
        // reused the first row.
        assertEquals(1, media.rows.size());

        // Granted up front so the contacts button goes straight to the picker without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        ToolsMenu.click(detail, R.id.contacts);
        Intent pick = ToolsMenu.next(detail);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri contact = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "3");
        // Simulates picking a contact; the screen must then write CUSTOM_RINGTONE on that contact.
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(contact));
        List<ShadowContentResolver.UpdateStatement> updates = shadowOf(detail.getContentResolver()).getUpdateStatements();
        // The last recorded update is taken as the one made by the contact assignment.
        ShadowContentResolver.UpdateStatement update = updates.get(updates.size() - 1);
        assertEquals(contact, update.getUri());
        Uri row = Uri.parse(update.getContentValues().getAsString(ContactsContract.Contacts.CUSTOM_RINGTONE));
        // The stored value is a content URI string that must resolve to this file's row.
        assertEquals(file.getAbsolutePath(), media.row(row).get(MediaStore.Audio.Media.DATA));
        // Each later set-as kept the row the earlier defaults point to.
        for (int type : types) {
            assertEquals(row, RingtoneManager.getActualDefaultRingtoneUri(detail, type));
        }
        assertEquals(1, media.rows.size());
    }

    @Test
    public void leavingTheSavedFileStopsItsProgressTicksAndReleasesThePlayer() throws Exception {
        // Threads alive before the screen starts, so only threads it starts are checked
        // afterwards.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        File file = saved("NameRingTone/Eve.mp3");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(4000, 0));
        // Built with a controller instead of the helper so the lifecycle can be driven to destroy.
        ActivityController<SavedRingToneDetailActivity> screen = Robolectric.buildActivity(SavedRingToneDetailActivity.class,
                new Intent().putExtra("datasource", file.getAbsolutePath())).setup();
        SavedRingToneDetailActivity detail = screen.get();

        // Play, pause, play: then the screen goes without a back press (rotation, the system).
        ToolsMenu.click(detail, R.id.loutPlayMusic);
        ToolsMenu.click(detail, R.id.loutPlayMusic);
        ToolsMenu.click(detail, R.id.loutPlayMusic);
        // Held so its shadow state can still be read after the screen is destroyed.
        MediaPlayer player = detail.mediaPlayer;
        assertTrue(player.isPlaying());
        // Pause, stop and destroy in the order the system uses, without a back press.
        screen.pause().stop().destroy();

        // END is the state a MediaPlayer enters after release(), so the screen must have released
        // it.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        // New threads named "Timer-", the default name of java.util.Timer threads, get up to 2
        // seconds to end; one still alive fails the test.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread) && thread.getName().startsWith("Timer-")) {
                thread.join(2000);
                assertFalse(thread.getName() + " still ticks", thread.isAlive());
            }
        }
    }

    @Test
    public void feedbackOpensAMailChooser() {
        // The intent the menu started; the app is expected to wrap its mail intent in a chooser.
        Intent chooser = ToolsMenu.tap(ToolsMenu.FEEDBACK);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        // The scheme-specific part of a mailto URI is the address itself.
        assertEquals("feedback@ringtoneapp.example", mail.getData().getSchemeSpecificPart());
    }

    /** The saved file's screen, opened with the extras My creations puts, its file playable. */
    private static SavedRingToneDetailActivity detailOf(File file) {
        // Registers a 4000 ms duration and no preparation delay for this path; without it the
        // shadow player cannot prepare the file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(4000, 0));
        return ToolsMenu.start(SavedRingToneDetailActivity.class, new Intent()
                .putExtra("datasource", file.getAbsolutePath()).putExtra("name", file.getName()).putExtra("position", 0));
    }

    /** Selects tab position and returns its fragment. */
    private static <T extends Fragment> T tab(SavedRingToneActivity creations, int position, Class<T> type) {
        // Paging and then idling lets the pager create and attach the tab's fragment before the
        // fragment manager is searched.
        creations.viewPager.setCurrentItem(position);
        ToolsMenu.idle();
        // Each tab has its own fragment class, so the first instance of the type is the tab's
        // fragment.
        for (Fragment fragment : creations.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The name shown by the single row of a tab's list. */
    private static String onlyRow(Fragment tab) {
        RecyclerView list = tab.getView().findViewById(R.id.rcSavedList);
        // Fails here if the tab lists anything other than exactly one file.
        assertEquals(1, list.getAdapter().getItemCount());
        // Without measure and layout the RecyclerView binds no view holders; a fixed 480 by 800
        // area leaves room for row 0 so its holder is not null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        TextView name = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txtName);
        return name.getText().toString();
    }

    private File saved(String path) throws IOException {
        File file = new File(rwApp, path);
        // Creates the tool's subfolder; the four bytes only make the file exist with a nonzero
        // length, as playback uses the registered media info.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[]{1, 2, 3, 4});
        return file;
    }
}
