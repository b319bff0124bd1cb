/*
 * Robolectric tests that drive the ringtone detail, wallpaper detail and report screens against
 * the test server from AppTestSupport.server(). Each test starts from resetCatalogue. It fetches
 * items through the app's own API client and builds the screen with an Intent carrying them as
 * "data". It then clicks views and checks the started intents, toasts, the files on disk and what
 * the server stores afterwards. ShadowDownloadManager only records requests, so downloads are
 * finished by hand with completeDownload. The next() helper idles the main looper before it reads
 * the next started activity, so clicks that post work still count.
 */
package com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp;

import static com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.AppTestSupport.waitUntil;
import static com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.CatalogueTestSupport.api;
import static com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.CatalogueTestSupport.completeDownload;
import static com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.CatalogueTestSupport.idle;
import static com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.CatalogueTestSupport.logIn;
import static com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.CatalogueTestSupport.loggedInAs;
import static com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.CatalogueTestSupport.next;
import static com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.CatalogueTestSupport.ringtone;
import static com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.CatalogueTestSupport.row;
import static com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.CatalogueTestSupport.texts;
import static com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.CatalogueTestSupport.wallpaper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.model.ApiDataModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import app.rating.RingtoneHelper;

/** Jobs 12-14: the ringtone and wallpaper detail screens and the report screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class DetailJobsTest {

    /**
     * Runs before each test so that static lists, API clients, recorded download requests and
     * FileProvider roots left by an earlier test cannot leak in. Every test passes 0 as the id of
     * its first download request.
     */
    @Before
    public void setUp() {
        // Also sends the app's clients to the test server, so the ringtone() and wallpaper()
        // lookups below reach it.
        CatalogueTestSupport.resetCatalogue();
    }

    private static RingToneDetailActivity openRingtone(ApiDataModel item) {
        // setup() drives the activity through create, start and resume, so its views and coach
        // marks exist when this returns.
        return Robolectric.buildActivity(RingToneDetailActivity.class,
                new Intent().putExtra("data", item).putExtra("position", 0)).setup().get();
    }

    private static WallpaperDetailActivity openWallpaper(ApiDataModel item) {
        // Builds and sets up the wallpaper screen the same way, with "from" set to "mywallpaper"
        // instead of a position.
        return Robolectric.buildActivity(WallpaperDetailActivity.class,
                new Intent().putExtra("data", item).putExtra("from", "mywallpaper")).setup().get();
    }

    private static DownloadManager downloadManager() {
        // The application's DownloadManager, whose shadow counts the requests the screens queued.
        return (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /** The coach-mark view MaterialTapTargetPrompt lays over the screen, or null. */
    private static View prompt(Activity activity) {
        // Advances one second of main-looper time first, so that a prompt posted with a delay has
        // a chance to be attached before the search.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return find((ViewGroup) activity.getWindow().getDecorView());
    }

    /**
     * Depth-first search through the view tree that returns the first view whose class name ends
     * in "PromptView". It matches by name because the prompt's class is never referenced here. It
     * returns null if no group in the tree holds such a view.
     */
    private static View find(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getClass().getName().endsWith("PromptView")) {
                return child;
            }
            if (child instanceof ViewGroup) {
                View found = find((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void tapOutside(View prompt) {
        // A touch-down at (2, 2), near the top-left corner, where the test expects no target. The
        // one-second idle lets the dismissal finish and the next prompt appear.
        prompt.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 2, 2, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static String downloadsOf(String id) throws IOException {
        // An empty user id asks for the list as a guest. The count comes back as a string, which
        // callers parse.
        return ringtone(id, "").getDownloads();
    }

    private static boolean isFavourite(String kind, String userId, String id) throws IOException {
        // Any kind other than "ringtone" reads the wallpaper favourites. Only page 1 is checked,
        // which is enough for the few items these tests favourite.
        List<ApiDataModel> favourites = kind.equals("ringtone")
                ? api().getFavouriteRingtones(userId, 1).execute().body().getData()
                : api().getFavouriteWallpapers(userId, 1).execute().body().getData();
        for (ApiDataModel item : favourites) {
            if (id.equals(kind.equals("ringtone") ? item.getRingtone_id() : item.getWallpaper_id())) {
                return true;
            }
        }
        return false;
    }

    /** Job 12: play/pause the preview, the tag chips, and the three coach marks on the first visit only. */
    @Test
    public void ringtoneDetail_playPauseTagsAndCoachMarksOnce() throws Exception {
        ApiDataModel bell = ringtone("1", "");
        // MediaInfo(600, 0) gives the preview a 600 ms duration and a zero preparation delay, so
        // prepare completes as soon as the looper idles.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(bell.getRingtone_url()), new ShadowMediaPlayer.MediaInfo(600, 0));
        RingToneDetailActivity detail = openRingtone(bell);
        // The chips must keep the server's tag order.
        assertEquals(List.of("bell", "morning", "classic"), texts(detail.findViewById(R.id.rcHashTags), R.id.txtTags));

        // The three coach marks come one after another. Each is dismissed before prompt() looks
        // for the next, so a missing one fails with its number.
        for (int hint = 0; hint < 3; hint++) {
            View prompt = prompt(detail);
            assertNotNull("coach mark " + (hint + 1) + " not shown", prompt);
            tapOutside(prompt);
        }
        // The seen-intro flag must be saved once the last mark is gone; the reopen at the end
        // depends on it.
        assertTrue(RingtoneHelper.getInstance().isIntroShownDetail(detail));

        detail.findViewById(R.id.loutplay).performClick();
        // Lets the prepared-listener run, which starts playback.
        idle();
        assertTrue(detail.mediaPlayer.isPlaying());
        assertEquals(View.VISIBLE, detail.playIndicator.getVisibility());
        detail.findViewById(R.id.loutplay).performClick();
        assertFalse(detail.mediaPlayer.isPlaying());
        assertEquals(View.GONE, detail.playIndicator.getVisibility());

        // A fresh screen for the same item must show no coach mark, because the flag is already
        // set.
        assertNull(prompt(openRingtone(bell)));
    }

    /**
     * Job 12: a preview that fails to prepare ends its spinner; the player is freed however the
     * screen ends (finished by a path other than back, recreated); the duration reads "1m 05s".
     */
    @Test
    public void ringtoneDetail_failedPreviewAndPlayerFreedAtDestroy() throws Exception {
        ApiDataModel bell = ringtone("1", "");
        // Preparing never completes by itself: the test reports the failure a bad URL would bring.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(bell.getRingtone_url()), new ShadowMediaPlayer.MediaInfo(600, -1));
        ActivityController<RingToneDetailActivity> failed = Robolectric.buildActivity(RingToneDetailActivity.class,
                new Intent().putExtra("data", bell).putExtra("position", 0)).setup();
        RingToneDetailActivity detail = failed.get();
        detail.findViewById(R.id.loutplay).performClick();
        idle();
        assertEquals(View.VISIBLE, detail.playProgress.getVisibility());
        // Reports the failure a bad URL would bring. The error listener must hide the spinner and
        // bring back the play button.
        shadowOf(detail.mediaPlayer).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        idle();
        assertEquals(View.GONE, detail.playProgress.getVisibility());
        assertEquals(View.VISIBLE, detail.playButton.getVisibility());
        // Finishing directly, without back, and then destroying checks that the player is released
        // on destroy, not only on back.
        detail.finish();
        failed.pause().stop().destroy();
        // END is the state a released player enters.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(detail.mediaPlayer).getState());

        // 65000 ms is 65 s, which is 1 minute and 5 seconds. The seconds are padded to two digits,
        // giving "1m 05s".
        bell.setDuration("65000");
        ActivityController<RingToneDetailActivity> rotated = Robolectric.buildActivity(RingToneDetailActivity.class,
                new Intent().putExtra("data", bell).putExtra("position", 0)).setup();
        assertEquals("1m 05s", ((TextView) rotated.get().findViewById(R.id.txtDuration)).getText().toString());
        MediaPlayer beforeRotation = rotated.get().mediaPlayer;
        // recreate() destroys the first instance as a rotation would, so the player captured
        // before it must be released too.
        rotated.recreate();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(beforeRotation).getState());
    }

    /** Job 12: download counts on the server, the file lands in Downloads/RWApp/Ringtones, Downloads opens. */
    @Test
    public void ringtoneDetail_downloadCountsAndOpensDownloads() throws Exception {
        int before = Integer.parseInt(downloadsOf("2"));
        RingToneDetailActivity detail = openRingtone(ringtone("2", ""));
        detail.downloadCard.performClick();
        // The count is raised on the server after the click returns, so the test polls until it is
        // exactly one higher than the reading taken before.
        waitUntil(() -> {
            try {
                return Integer.parseInt(downloadsOf("2")) == before + 1;
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        });
        // Exactly one request reached DownloadManager; its id is the 0 used next.
        assertEquals(1, shadowOf(downloadManager()).getRequestCount());

        // Fetches the file and sends the completion broadcast to this screen's receivers. The
        // "Download Complete" toast and the Downloads screen follow from that broadcast.
        File file = completeDownload(detail, 0);
        assertTrue(file.getPath().endsWith("/RWApp/Ringtones/Twin_Beep.mp3"));
        assertEquals("Download Complete", ShadowToast.getTextOfLatestToast());
        Intent downloads = next(detail);
        assertEquals(DownloadsActivity.class.getName(), downloads.getComponent().getClassName());
        assertEquals("ringtone", downloads.getStringExtra("from"));
        DownloadsActivity screen = Robolectric.buildActivity(DownloadsActivity.class, downloads).setup().get();
        // "from" = "ringtone" must select the first tab; the wallpaper test expects tab 1.
        assertEquals(0, screen.viewPager.getCurrentItem());
        assertEquals(List.of("Twin_Beep.mp3"), texts(screen.ringtonesFragment.recyclerView, R.id.txtName));
    }

    /** Job 12: share downloads the file once, then offers it to other apps; a second share needs no download. */
    @Test
    public void ringtoneDetail_shareOffersTheFile() throws Exception {
        RingToneDetailActivity detail = openRingtone(ringtone("3", ""));
        detail.shareCard.performClick();
        // Share has to download first; the chooser only appears after the completion broadcast.
        File file = completeDownload(detail, 0);
        Intent chooser = next(detail);
        // The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(stream.toString().endsWith("/Old_Phone.mp3"));
        assertTrue(file.length() > 0);

        // The file now exists, so the second share goes straight to a chooser. The request count
        // staying at 1 proves nothing was downloaded again.
        detail.shareCard.performClick();
        assertNotNull(next(detail).getParcelableExtra(Intent.EXTRA_INTENT));
        assertEquals(1, shadowOf(downloadManager()).getRequestCount());
    }

    /** Job 12: favourite asks a guest to log in first, then toggles on the server; report opens the report. */
    @Test
    public void ringtoneDetail_favouriteAfterLoginAndReport() throws Exception {
        RingToneDetailActivity detail = openRingtone(ringtone("4", ""));
        detail.favouriteCard.performClick();
        // A guest tapping favourite is sent to Login, tagged with where it came from.
        Intent login = next(detail);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("ringtonedetail", login.getStringExtra("from"));
        // This overload does not hand LoginActivity's result back to the detail screen, so the
        // next click depends on what logging in stored.
        logIn(login, "studio@example.com", "studio1234");

        detail.favouriteCard.performClick();
        // The null check is needed because no toast may have been shown yet when polling starts.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("Added"));
        // The test expects this account to be user "2" on the server.
        assertTrue(isFavourite("ringtone", "2", "4"));
        // The heart must switch to the selected drawable once the server confirms.
        assertEquals(R.drawable.icon_heart_selected, shadowOf(detail.heartIcon.getDrawable()).getCreatedFromResId());
        detail.favouriteCard.performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast().startsWith("Removed"));
        assertFalse(isFavourite("ringtone", "2", "4"));

        detail.reportIcon.performClick();
        Intent report = next(detail);
        assertEquals(ReportRingToneActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("ringtone", report.getStringExtra("from"));
        assertEquals("4", ((ApiDataModel) report.getSerializableExtra("data")).getRingtone_id());
    }

    /** Job 13: preview, download -> Downloads' wallpaper tab -> share the downloaded file. */
    @Test
    public void wallpaperDetail_previewDownloadAndShareDownloaded() throws Exception {
        WallpaperDetailActivity detail = openWallpaper(wallpaper("1", ""));
        // The set-wallpaper button appears only after the image has loaded, which is why the
        // bitmap is checked right after.
        waitUntil(() -> detail.setWallpaperButton.getVisibility() == View.VISIBLE);
        assertNotNull(detail.wallpaperBitmap);

        detail.findViewById(R.id.loutDownload).performClick();
        File file = completeDownload(detail, 0);
        assertTrue(file.getPath().endsWith("/RWApp/Wallpapers/Blue_Calm.jpg"));
        Intent downloads = next(detail);
        assertEquals("wallpaper", downloads.getStringExtra("from"));
        DownloadsActivity screen = Robolectric.buildActivity(DownloadsActivity.class, downloads).setup().get();
        // "from" = "wallpaper" must open the second tab.
        assertEquals(1, screen.viewPager.getCurrentItem());
        RecyclerView grid = screen.wallpapersFragment.recyclerView;
        assertEquals(1, grid.getAdapter().getItemCount());

        row(grid, 0).performClick();
        // Tapping the downloaded row opens the detail screen for the local file.
        WallpaperDetailActivity downloaded = Robolectric.buildActivity(WallpaperDetailActivity.class, next(screen)).setup().get();
        // A wallpaper that is already on disk offers no download button.
        assertEquals(View.GONE, downloaded.findViewById(R.id.loutDownload).getVisibility());
        downloaded.findViewById(R.id.loutShare).performClick();
        Intent send = next(downloaded).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/Blue_Calm.jpg"));
    }

    /** Job 13: share from the server copy, favourite (guest -> Login; then toggles on the server), report. */
    @Test
    public void wallpaperDetail_shareFavouriteAndReport() throws Exception {
        WallpaperDetailActivity detail = openWallpaper(wallpaper("3", ""));
        detail.findViewById(R.id.loutShare).performClick();
        // Sharing a server wallpaper first downloads it; the chooser appears only after
        // completion.
        completeDownload(detail, 0);
        Intent send = next(detail).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/Green_Wave.jpg"));

        detail.findViewById(R.id.loutFavourite).performClick();
        Intent login = next(detail);
        assertEquals("wallpaperdetail", login.getStringExtra("from"));
        logIn(login, "studio@example.com", "studio1234");
        detail.findViewById(R.id.loutFavourite).performClick();
        // The progress dialog closes when the favourite request returns, so server state can be
        // read only after that.
        waitUntil(() -> !detail.progressDialog.isShowing());
        assertTrue(isFavourite("wallpaper", "2", "3"));
        detail.findViewById(R.id.loutFavourite).performClick();
        waitUntil(() -> !detail.progressDialog.isShowing());
        assertFalse(isFavourite("wallpaper", "2", "3"));

        detail.findViewById(R.id.imgReport).performClick();
        Intent report = next(detail);
        assertEquals("wallpaper", report.getStringExtra("from"));
        assertEquals("3", ((ApiDataModel) report.getSerializableExtra("data")).getWallpaper_id());
    }

    /** Job 14: a logged-in user's report carries the chosen reason; the server stores it; OK closes. */
    @Test
    public void report_sendsChosenReason() throws Exception {
        // Marks user "1" as logged in, so the report goes out without a detour through Login.
        loggedInAs("1", "@demo");
        // The number of reports before the test is the index the new report will have.
        int before = AppTestSupport.server().reports().size();
        ReportRingToneActivity report = Robolectric.buildActivity(ReportRingToneActivity.class,
                new Intent().putExtra("data", ringtone("2", "1")).putExtra("from", "ringtone")).setup().get();
        report.offensiveRadio.performClick();
        report.findViewById(R.id.btnSubmitReport).performClick();
        // The confirmation dialog appears only after the server replied, so the stored report
        // exists by then.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);

        Map<String, String> stored = AppTestSupport.server().reports().get(before);
        assertEquals("1", stored.get("user_id"));
        assertEquals(report.offensiveRadio.getText().toString(), stored.get("reason"));
        assertEquals("2", stored.get("ringtone_id"));
        // A ringtone report sends an empty wallpaper id.
        assertEquals("", stored.get("wallpaper_id"));
        // The dialog's txt_update button must close the report screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_update).performClick();
        assertTrue(report.isFinishing());
    }

    /** Job 14: a guest is sent to Login first; after logging in the report goes out. */
    @Test
    public void report_guestLogsInThenReportIsSent() throws Exception {
        int before = AppTestSupport.server().reports().size();
        ReportRingToneActivity report = Robolectric.buildActivity(ReportRingToneActivity.class,
                new Intent().putExtra("data", wallpaper("5", "")).putExtra("from", "wallpaper")).setup().get();
        report.findViewById(R.id.btnSubmitReport).performClick();
        Intent login = next(report);
        assertEquals("report", login.getStringExtra("from"));
        // Nothing may be sent before the guest logs in.
        assertEquals(before, AppTestSupport.server().reports().size());

        // This overload hands Login's result back to the report screen, and that result triggers
        // the pending report.
        logIn(report, login, "demo@example.com", "demo1234");
        waitUntil(() -> AppTestSupport.server().reports().size() > before);
        Map<String, String> stored = AppTestSupport.server().reports().get(before);
        assertEquals("1", stored.get("user_id"));
        assertEquals("5", stored.get("wallpaper_id"));
        // No radio was clicked, so the stored reason is expected to match sexuallyRadio's text.
        assertEquals(report.sexuallyRadio.getText().toString(), stored.get("reason"));
    }
}
