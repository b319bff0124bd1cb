/*
 * Drives the Profile upload screen under Robolectric against an AppServer that each test starts on
 * a free port, then checks what the server stores and what Profile reloads. setUp points the
 * "ringtoneapp.server" property and a Retrofit ApiService at that server and clears static caches
 * in ApiClient, RingtoneHelper and MainActivity so no earlier test's lists or client are reused.
 * tearDown points the property back at AppTestSupport's shared server, drops everything cached
 * from this server, and only then stops it. Two tests upload a ringtone and a wallpaper through
 * the category and file pickers; the third walks each validation toast and both failure paths.
 */
package com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.model.ApiDataModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.rating.ApiClient;
import app.rating.ApiService;
import app.rating.RingtoneHelper;
import app.ringtone.ProfileFragment;
import appserver.AppServer;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Job 20: upload a ringtone or a wallpaper from Profile. Uploads go to a server of this class's
 * own, so the shared stand-in's catalogue stays as seeded for the other tests.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadJobTest {

    /**
     * Fresh per test: started in setUp, stopped in tearDown, and also the source of the bytes
     * mediaFile writes, so it must be running whenever a file is picked.
     */
    private AppServer server;
    /**
     * Talks to the same server directly, apart from the app's own client, to log in and to read
     * back what an upload stored.
     */
    private ApiService api;

    @Before
    public void setUp() throws IOException {
        AppTestSupport.loadConfig();
        // Port 0 lets the server choose a free port, so every URL is taken from baseUrl() after
        // start.
        server = AppServer.start(0);
        // Set before any activity is built, so the app's calls in these tests reach this server;
        // tearDown sets it back.
        System.setProperty("ringtoneapp.server", server.baseUrl());
        api = new Retrofit.Builder().baseUrl(server.baseUrl())
                .addConverterFactory(GsonConverterFactory.create()).build().create(ApiService.class);
        // Cleared because the third test swaps in a dead-server client and other tests may leave
        // one behind.
        ApiClient.activityClient = null;
        // Cached lists from the shared server would otherwise be shown instead of this server's
        // data.
        RingtoneHelper.mainResponse = null;
        RingtoneHelper.backupResponse = null;
        RingtoneHelper.recentItems = null;
        RingtoneHelper.popularItems = null;
        MainActivity.mediaPlayer = null;
    }

    @After
    public void tearDown() {
        System.setProperty("ringtoneapp.server", AppTestSupport.server().baseUrl());
        ApiClient.activityClient = null;
        // Lists cached from this class's server go with it.
        RingtoneHelper.mainResponse = null;
        RingtoneHelper.backupResponse = null;
        RingtoneHelper.recentItems = null;
        RingtoneHelper.popularItems = null;
        RingtoneHelper.searchResults = null;
        RingtoneHelper.pendingItems = null;
        RingtoneHelper.apiItems = null;
        RingtoneHelper.loadedItems = null;
        // Stopped last, after the property and caches no longer refer to it.
        server.stop();
    }

    @Test
    public void uploadARingtoneWithCategoryFileNameAndTags() throws IOException {
        // Logs in over api and hands the user data to ProfileJobsTest.openProfile, so the test
        // starts on Profile signed in without the login screen.
        MainActivity main = ProfileJobsTest.openProfile(api.login("demo@example.com", "demo1234").execute().body().getUserData());
        main.profileFragment.btnUpload.performClick();
        UploadRingtonesActivity upload = next(main, UploadRingtonesActivity.class);

        upload.ringtoneCategoryText.performClick();
        AllCategoryActivity categories = next(upload, AllCategoryActivity.class);
        // The "from" extra tells AllCategoryActivity which upload field its pick fills; the
        // wallpaper test expects "wallpaperupload" instead.
        assertEquals("ringtoneupload", categories.getIntent().getStringExtra("from"));
        tapCategory(categories, "Funny");
        assertTrue(categories.isFinishing());
        assertEquals("Funny", upload.ringtoneCategoryText.getText().toString());

        upload.txtFile.performClick();
        ShadowActivity.IntentForResult picker = shadowOf(upload).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals("audio/*", picker.intent.getType());
        // The name passed here becomes the cached file's name, which is what the upload screen
        // then shows as the picked file.
        Uri file = mediaFile(upload, "tone1.mp3", "party_horn.mp3");
        // Robolectric's retriever reports no duration by itself; registering 4000 for this exact
        // data source is what makes the stored duration read back as "4000".
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(upload, file),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
        // Delivers the picker's result as if the user had chosen the file, feeding the activity's
        // result handling.
        shadowOf(upload).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(file));
        assertEquals("party_horn.mp3", upload.txtFile.getText().toString());

        upload.edtName.setText("Party Horn");
        // Each tag is typed then added with its button, giving three chips in order.
        for (String tag : new String[]{"party", "loud", "oops"}) {
            upload.edtTag.setText(tag);
            upload.findViewById(R.id.btnAddTag).performClick();
        }
        RecyclerView chips = upload.findViewById(R.id.rcSelectedTags);
        // Chips appear only after the adapter lays them out, hence the wait rather than an
        // immediate check.
        AppTestSupport.waitUntil(() -> chipTexts(chips).equals(Arrays.asList("party", "loud", "oops")));
        // Child 2 is the third chip, "oops"; removing it leaves party and loud, which the server
        // stores joined as "party,loud".
        chips.getChildAt(2).findViewById(R.id.imgCancel).performClick();
        AppTestSupport.waitUntil(() -> chipTexts(chips).equals(Arrays.asList("party", "loud")));

        upload.findViewById(R.id.btnUpload).performClick();
        // The upload runs asynchronously; the activity finishing is the sign it succeeded.
        AppTestSupport.waitUntil(upload::isFinishing);
        assertEquals("Ringtone uploaded", ShadowToast.getTextOfLatestToast());

        // The first entry of the user's ringtones is expected to be the new upload.
        ApiDataModel mine = api.getMyRingtones("1", 1).execute().body().getData().get(0);
        assertEquals("Party Horn", mine.getRingtone_name());
        assertEquals("party,loud", mine.getTags());
        assertEquals("4000", mine.getDuration());
        assertTrue("listed in its category", ProfileJobsTest.names(api.getRingtones(1, "1", "2").execute().body().getData()).contains("Party Horn"));
        // Profile's my ringtones tab reloads with it.
        ProfileFragment profile = main.profileFragment;
        // Profile's ringtone tab reloads after the upload: 2 items are the new one plus the seeded
        // "Buzz Joke", with the new one listed first.
        AppTestSupport.waitUntil(() -> profile.frmRingtones.adapter.getItemCount() == 2);
        assertEquals(Arrays.asList("Party Horn", "Buzz Joke"), ProfileJobsTest.names(profile.frmRingtones.adapter.ringtones));
    }

    @Test
    public void uploadAWallpaperWithCategoryFileAndName() throws IOException {
        MainActivity main = ProfileJobsTest.openProfile(api.login("demo@example.com", "demo1234").execute().body().getUserData());
        main.profileFragment.btnUpload.performClick();
        UploadRingtonesActivity upload = next(main, UploadRingtonesActivity.class);

        // Choosing wallpaper hides the tags and the ringtone category field; the wallpaper
        // category field takes its place.
        upload.rbWallpaper.performClick();
        assertEquals(View.GONE, upload.loutTags.getVisibility());
        assertEquals(View.GONE, upload.ringtoneCategoryText.getVisibility());
        upload.wallpaperCategoryText.performClick();
        AllCategoryActivity categories = next(upload, AllCategoryActivity.class);
        assertEquals("wallpaperupload", categories.getIntent().getStringExtra("from"));
        tapCategory(categories, "Landscape");
        assertTrue(categories.isFinishing());
        assertEquals("Landscape", upload.wallpaperCategoryText.getText().toString());

        upload.txtFile.performClick();
        ShadowActivity.IntentForResult picker = shadowOf(upload).getNextStartedActivityForResult();
        // The picker now asks for images; no duration metadata is registered for the picked image.
        assertEquals("image/*", picker.intent.getType());
        shadowOf(upload).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(mediaFile(upload, "wall1.jpg", "night_sky.jpg")));
        upload.edtName.setText("Night Sky");
        upload.findViewById(R.id.btnUpload).performClick();
        AppTestSupport.waitUntil(upload::isFinishing);
        assertEquals("Wallpaper uploaded", ShadowToast.getTextOfLatestToast());

        assertEquals("Night Sky", api.getMyWallpapers("1", 1).execute().body().getData().get(0).getWallpaper_name());
        assertTrue("listed in its category", ProfileJobsTest.names(api.getWallpapers(1, "1", "2").execute().body().getData()).contains("Night Sky"));
        ProfileFragment profile = main.profileFragment;
        AppTestSupport.waitUntil(() -> profile.frmWallpapers.adapter.getItemCount() == 2);
        assertEquals(Arrays.asList("Night Sky", "Violet Dusk"), ProfileJobsTest.names(profile.frmWallpapers.adapter.wallpapers));
    }

    @Test
    public void uploadAsksForEachMissingFieldAndReportsFailures() throws IOException {
        // Built directly with nobody signed in and nothing filled, so each check below can be hit
        // in turn.
        UploadRingtonesActivity upload = Robolectric.buildActivity(UploadRingtonesActivity.class).setup().get();
        upload.findViewById(R.id.btnUpload).performClick();
        // Checks run in order category, file, name, and each stops the upload before the next, so
        // one toast shows per tap.
        assertEquals("Please select a category.", ShadowToast.getTextOfLatestToast());

        // Tapping the category field goes through ApiClient.activityClient first: against a dead
        // server it only toasts and starts no screen.
        ApiClient.activityClient = AccountJobsTest.deadServer();
        upload.ringtoneCategoryText.performClick();
        AppTestSupport.waitUntil(() -> "Please check your internet connection.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(upload).getNextStartedActivity());
        // Back to the default client so the next tap reaches this class's server.
        ApiClient.activityClient = null;

        upload.ringtoneCategoryText.performClick();
        tapCategory(next(upload, AllCategoryActivity.class), "Classic");
        upload.findViewById(R.id.btnUpload).performClick();
        assertEquals("Please select a file.", ShadowToast.getTextOfLatestToast());

        // A file picked for a ringtone is dropped when the kind changes.
        upload.txtFile.performClick();
        shadowOf(upload).receiveResult(shadowOf(upload).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(mediaFile(upload, "tone2.mp3", "beep.mp3")));
        // Switching kind and back drops the picked audio file, so the field shows its prompt again
        // and the file check fails once more.
        upload.rbWallpaper.performClick();
        upload.rbRingtone.performClick();
        assertEquals("Select audio file", upload.txtFile.getText().toString());
        upload.findViewById(R.id.btnUpload).performClick();
        assertEquals("Please select a file.", ShadowToast.getTextOfLatestToast());

        upload.txtFile.performClick();
        shadowOf(upload).receiveResult(shadowOf(upload).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(mediaFile(upload, "tone2.mp3", "beep.mp3")));
        upload.findViewById(R.id.btnUpload).performClick();
        assertEquals("Please enter a name.", ShadowToast.getTextOfLatestToast());

        // Every field is now filled, so only the server's answer decides the outcome.
        upload.edtName.setText("Beep");
        ApiClient.activityClient = AccountJobsTest.deadServer();
        upload.findViewById(R.id.btnUpload).performClick();
        // A network failure shows the generic toast, dismisses the spinner and keeps the screen
        // open for another try.
        AppTestSupport.waitUntil(() -> "Something went wrong Please Try again.".equals(ShadowToast.getTextOfLatestToast()));
        ProfileJobsTest.assertNoSpinnerShowing();
        assertFalse(upload.isFinishing());

        // Nobody is signed in: the server refuses and says why.
        ApiClient.activityClient = null;
        // This test never logged in, so the real server refuses and its reason is shown as the
        // toast.
        upload.findViewById(R.id.btnUpload).performClick();
        AppTestSupport.waitUntil(() -> "Please log in first".equals(ShadowToast.getTextOfLatestToast()));
        ProfileJobsTest.assertNoSpinnerShowing();
        assertFalse(upload.isFinishing());
        // Confirms the refused upload stored nothing named "Beep".
        assertTrue(api.getRingtones(1, "", "1").execute().body().getData().stream().noneMatch(r -> r.getRingtone_name().equals("Beep")));
    }

    /** Waits for the screen the activity opens next and starts it. */
    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        // peek does not consume the intent, so polling leaves it for the get that follows; the
        // screen may start only after async work.
        AppTestSupport.waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails with a clear assertion if a different screen was started, before trying to build
        // it.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void tapCategory(AllCategoryActivity categories, String name) {
        RecyclerView grid = categories.findViewById(R.id.rcCategories);
        // Categories load asynchronously, so the wait lasts until a row with that name is laid
        // out.
        AppTestSupport.waitUntil(() -> row(grid, name) != null);
        row(grid, name).performClick();
    }

    /**
     * Searches only laid-out children, so the row must be on screen; returns null when no child's
     * txtMenuName matches.
     */
    private static View row(RecyclerView grid, String name) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView text = grid.getChildAt(i).findViewById(R.id.txtMenuName);
            if (name.contentEquals(text.getText())) {
                return grid.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Reads the visible chips in child order, which matches the order tags were added.
     */
    private static List<String> chipTexts(RecyclerView chips) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < chips.getChildCount(); i++) {
            texts.add(((TextView) chips.getChildAt(i).findViewById(R.id.txtLines)).getText().toString());
        }
        return texts;
    }

    /** The picked file: the stand-in's media bytes, written to the app's cache dir. */
    private Uri mediaFile(Activity activity, String media, String name) throws IOException {
        // Written under the display name into the app's cache dir, so the picked Uri resolves to a
        // real local file.
        File file = new File(activity.getCacheDir(), name);
        // Reads the media from the per-test server, so it works only between setUp and tearDown.
        try (InputStream in = new URL(server.baseUrl() + "media/" + media).openStream()) {
            Files.write(file.toPath(), in.readAllBytes());
        }
        return Uri.fromFile(file);
    }
}
