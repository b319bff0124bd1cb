/*
 * Checks MainActivity's rate prompt against its counters in the "app.prefs" preferences:
 * "app.launches", "app.days" holding the first-launch time, and "app.show". Each openMain builds a
 * new MainActivity, idles the main looper and returns the prompt only if a new alert is showing.
 * installedDaysAgo writes the counters directly, standing for the history earlier launches would
 * have left. The tests then open Main repeatedly and follow which launches show the prompt and how
 * each of its three buttons changes the counters.
 */
package com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.RatingBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.TimeUnit;

import app.rating.RingtoneHelper;

/** Job 4: the rate prompt on Main follows RatingTracker's rules (3 days, launch 5 then every 2nd, never). */
@RunWith(RobolectricTestRunner.class)
public class RatePromptTest {

    /**
     * The same preferences file the rating code uses; the tests read and write its keys directly.
     */
    private final SharedPreferences ratingPrefs = RuntimeEnvironment.getApplication()
            .getSharedPreferences("app.prefs", Context.MODE_PRIVATE);

    @Before
    public void setUp() {
        AppTestSupport.loadConfig();
        // Static caches from other tests are cleared so each new Main starts its loads from
        // nothing.
        RingtoneHelper.mainResponse = null;
        RingtoneHelper.searchResults = null;
        MainActivity.mediaPlayer = null;
    }

    @Test
    public void promptComesAfterThreeDaysFromLaunchFiveThenEverySecondLaunch() {
        // A fresh install shows no prompt on its first launch but records one launch and a
        // first-launch time.
        assertNull(openMain());
        assertEquals(1, ratingPrefs.getLong("app.launches", 0));
        assertTrue(ratingPrefs.getLong("app.days", -1) > 0);

        // With 4 days since the first launch and 4 launches recorded, the next four opens go none,
        // prompt, none, prompt.
        installedDaysAgo(4, 4);
        assertNull(openMain());
        assertNotNull(openMain());
        assertNull(openMain());
        assertNotNull(openMain());

        // Only 2 days since the first launch: no prompt even with 5 launches recorded.
        installedDaysAgo(2, 5);
        assertNull(openMain());
    }

    @Test
    public void neverStopsThePromptNotNowKeepsIt() {
        installedDaysAgo(4, 5);
        // The neutral button keeps the prompt: after one skipped open it comes back on the second.
        openMain().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // The click's work is posted, so the looper is idled before the next launch reads the
        // prefs.
        shadowOf(Looper.getMainLooper()).idle();
        openMain();
        AlertDialog dialog = openMain();
        assertNotNull(dialog);

        // The negative button turns the prompt off for good; two more opens show nothing and
        // "app.show" is false.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        openMain();
        assertNull(openMain());
        assertFalse(ratingPrefs.getBoolean("app.show", true));
    }

    @Test
    public void rateWithThreeStarsOrMoreOpensTheStorePage() {
        installedDaysAgo(4, 5);
        // A one-element array lets openMain hand back the activity it built along with the dialog.
        MainActivity[] main = new MainActivity[1];
        AlertDialog dialog = openMain(main);
        ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(4);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The store intent is started on the application, so it is read from the application's
        // shadow.
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + main[0].getPackageName(), store.getDataString());
        // Rating also sets "app.show" to false, so the prompt does not return after the user has
        // rated.
        assertFalse(ratingPrefs.getBoolean("app.show", true));
    }

    /** Opens Main and gives the rate prompt it shows, or null. */
    private AlertDialog openMain() {
        return openMain(new MainActivity[1]);
    }

    private AlertDialog openMain(MainActivity[] opened) {
        // The latest dialog before the launch is remembered so an old prompt is not mistaken for a
        // new one.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        opened[0] = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
        // Null when no alert appeared, the latest is still the earlier one, or it was dismissed.
        if (latest == null || latest == before || !latest.isShowing()) {
            return null;
        }
        // The title check makes sure the dialog found is the rate prompt and not some other alert.
        assertEquals(opened[0].getString(R.string.star_title), shadowOf(latest).getTitle().toString());
        return latest;
    }

    /** The state earlier launches left: first launch some days ago and the launches counted. */
    private void installedDaysAgo(int days, int launches) {
        // commit writes synchronously, so the next Main sees these values as soon as it starts.
        ratingPrefs.edit().putLong("app.days", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days))
                .putLong("app.launches", launches).commit();
    }
}
