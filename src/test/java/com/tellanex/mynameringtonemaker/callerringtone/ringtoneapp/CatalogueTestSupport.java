package com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.model.ApiDataModel;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.rating.AdManager;
import app.rating.ApiClient;
import app.rating.RingtoneHelper;
import app.ringtone.RingtonesFragment;
import app.ringtone.WallpapersFragment2;

/** Shared steps of the catalogue tests: a clean start, rows of a list, the next screen. */
final class CatalogueTestSupport {

    private CatalogueTestSupport() {
    }

    /** Points the app at the shared stand-in server and forgets every list and ad kept from earlier tests. */
    static void resetCatalogue() {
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
        RingtonesFragment.totalPages = 0;
        WallpapersFragment2.totalPages = 0;
        deleteTree(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "RWApp"));
    }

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
        idle();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", next);
        return next;
    }

    /** The row view at a position, scrolled into place and laid out. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " not shown", holder);
        return holder.itemView;
    }

    /** Logs in on LoginActivity as the user would and hands its result back to the screen that asked. */
    static void logIn(Activity caller, Intent loginIntent, String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        ((EditText) login.findViewById(R.id.editTextEmail)).setText(email);
        ((EditText) login.findViewById(R.id.editTextPassword)).setText(password);
        login.findViewById(R.id.cirLoginButton).performClick();
        AppTestSupport.waitUntil(login::isFinishing);
        shadowOf(caller).receiveResult(loginIntent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        idle();
    }

    /** The saved state of a user who logged in earlier. */
    static void loggedInAs(String userId, String userName) {
        RuntimeEnvironment.getApplication().getSharedPreferences("ringtonewall_Pref", Context.MODE_PRIVATE).edit()
                .putString("user_id", userId).putString("user_name", userName).commit();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The text of one view in every row of the list. */
    static List<String> texts(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            out.add(text(row(list, i), id));
        }
        return out;
    }

    static int indexOf(List<ApiDataModel> items, String name) {
        for (int i = 0; i < items.size(); i++) {
            ApiDataModel item = items.get(i);
            if (name.equals(item.getRingtone_name()) || name.equals(item.getWallpaper_name())) {
                return i;
            }
        }
        throw new AssertionError(name + " not listed");
    }
}
