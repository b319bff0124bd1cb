package com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.model.ApiDataModel;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.rating.AdManager;
import app.rating.ApiClient;
import app.rating.ApiService;
import app.rating.RingtoneHelper;
import app.ringtone.RingtonesFragment;
import app.ringtone.WallpapersFragment2;

/** Shared steps of the catalogue tests: a clean start, rows of a list, the next screen. */
final class CatalogueTestSupport {

    private CatalogueTestSupport() {
    }

    /** Points the app at the shared stand-in server and forgets every list and ad kept from earlier tests. */
    static void resetCatalogue() {
        // Static fields outlive a test in the same JVM, so every one a test may fill is reset
        // here; a leftover value would feed the next test's screens. The server address is set
        // first, before the cached clients are dropped and the config is reloaded.
        System.setProperty("ringtoneapp.server", AppTestSupport.server().baseUrl());
        ApiClient.activityClient = null;
        ApiClient.defaultClient = null;
        AppTestSupport.loadConfig();
        AdManager.instance = null;
        MainActivity.mediaPlayer = null;
        RingtoneHelper.mainResponse = null;
        RingtoneHelper.backupResponse = null;
        RingtoneHelper.searchResults = null;
        RingtoneHelper.pendingItems = null;
        RingtoneHelper.loadedItems = null;
        RingtoneHelper.apiItems = null;
        RingtoneHelper.recentItems = null;
        RingtoneHelper.popularItems = null;
        RingtoneHelper.files = null;
        // Tests fetch their file with request id 0 and expect a request count of 1. Both rely on
        // the request list being empty at the start.
        ShadowDownloadManager.reset();
        RingtonesFragment.totalPages = 0;
        WallpapersFragment2.totalPages = 0;
        // As on a phone, Downloads lies inside the external storage root (FileProvider's external-path).
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        ShadowEnvironment.setExternalStorageDirectory(downloads.getParentFile().toPath());
        // Files from earlier tests are removed so a Downloads list shows only what this test
        // downloaded.
        deleteTree(new File(downloads, "RWApp"));
        // FileProvider keeps the roots it found in a static map; each test has its own storage folders.
        try {
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            // A failed reflective lookup fails the test rather than leaving stale roots in place.
            throw new AssertionError(e);
        }
    }

    /**
     * Depth first, since a folder can only be deleted once it is empty. listFiles gives null for a
     * plain file or a missing path, which ends the recursion. A failed delete is ignored.
     */
    private static void deleteTree(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteTree(c);
            }
        }
        f.delete();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen the activity started next (after any interstitial the stand-in shows first). */
    static Intent next(Activity from) {
        // Queued main-looper tasks run first, so a screen started from a posted task is recorded.
        // Each call consumes one started intent, so a second call returns the one after it.
        idle();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", next);
        return next;
    }

    /** The row view at a position, scrolled into place and laid out. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // The scroll is laid out only when the looper runs. Without this, the view holder is still
        // null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " not shown", holder);
        return holder.itemView;
    }

    /** Logs in on the LoginActivity the app started, as the user would; returns it finished. */
    static LoginActivity logIn(Intent loginIntent, String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        ((EditText) login.findViewById(R.id.editTextEmail)).setText(email);
        ((EditText) login.findViewById(R.id.editTextPassword)).setText(password);
        login.findViewById(R.id.cirLoginButton).performClick();
        // The login finishes the activity when it is done. Returning earlier would leave no result
        // code to read.
        AppTestSupport.waitUntil(login::isFinishing);
        return login;
    }

    /** Logs in and hands LoginActivity's result back to the screen that asked for it. */
    static void logIn(Activity caller, Intent loginIntent, String email, String password) {
        LoginActivity login = logIn(loginIntent, email, password);
        // Delivers the login result to the caller's onActivityResult. The idle then runs whatever
        // the caller posts in reply.
        shadowOf(caller).receiveResult(loginIntent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        idle();
    }

    /** The app's own client to the server, to read what the server holds. */
    static ApiService api() {
        // The unattached Activity only supplies the Context the client getter takes.
        return ApiClient.getActivityClient(Robolectric.buildActivity(Activity.class).get()).create(ApiService.class);
    }

    static ApiDataModel ringtone(String id, String userId) throws IOException {
        // Only page 1 is searched, so an id on a later page fails with "no ringtone".
        for (ApiDataModel item : api().getRingtonesForYou(1, userId).execute().body().getData()) {
            if (id.equals(item.getRingtone_id())) {
                return item;
            }
        }
        throw new AssertionError("no ringtone " + id);
    }

    static ApiDataModel wallpaper(String id, String userId) throws IOException {
        for (ApiDataModel item : api().getWallpapersForYou(1, userId).execute().body().getData()) {
            if (id.equals(item.getWallpaper_id())) {
                return item;
            }
        }
        throw new AssertionError("no wallpaper " + id);
    }

    /**
     * Does what the system's DownloadManager does for a request: fetches the file to its destination,
     * then announces the completion to the receivers the screen registered, handing them the screen
     * as their context as Android does (Robolectric would hand them its ContextImpl instead).
     */
    static File completeDownload(Activity screen, long id) throws IOException {
        DownloadManager manager = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(manager).getRequest(id));
        // The destination folders may not exist yet, because resetCatalogue deletes the RWApp
        // tree.
        File file = new File(request.getDestination().getPath());
        file.getParentFile().mkdirs();
        try (InputStream in = new URL(request.getUri().toString()).openStream()) {
            // REPLACE_EXISTING keeps a second download to the same path from throwing.
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id);
        for (ShadowApplication.Wrapper registered : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            // Only receivers registered by this screen get the broadcast, so another open screen
            // never reacts to it.
            if (registered.getContext() == screen.getBaseContext() && registered.getIntentFilter().matchAction(done.getAction())) {
                registered.getBroadcastReceiver().onReceive(screen, done);
            }
        }
        idle();
        return file;
    }

    /** The saved state of a user who logged in earlier. */
    static void loggedInAs(String userId, String userName) {
        // commit rather than apply, so the values are written before any screen reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences("ringtonewall_Pref", Context.MODE_PRIVATE).edit()
                .putString("user_id", userId).putString("user_name", userName).commit();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The text of one view in every row of the list. */
    static List<String> texts(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        // Each row is scrolled into view in turn, because only laid-out rows have a view holder.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            out.add(text(row(list, i), id));
        }
        return out;
    }

    static int indexOf(List<ApiDataModel> items, String name) {
        for (int i = 0; i < items.size(); i++) {
            ApiDataModel item = items.get(i);
            // Either name field may match, so one helper serves ringtone and wallpaper lists. The
            // first match wins.
            if (name.equals(item.getRingtone_name()) || name.equals(item.getWallpaper_name())) {
                return i;
            }
        }
        throw new AssertionError(name + " not listed");
    }
}
