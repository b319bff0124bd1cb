/*
 * Drives MainActivity's Profile tab under Robolectric against the local HTTP server from
 * AppTestSupport. It covers the guest view, logging in from the profile, logout, account deletion
 * and its failure paths, and the tab's lists after the activity is recreated. Each test reaches
 * the tab through openProfile, which can save a user through RingtoneHelper before tapping the
 * Profile item, and then reads the fragment's public views. Expected lists are fetched from the
 * same server through api() and compared by name with names(). Static fields in ApiClient,
 * RingtoneHelper and MainActivity outlive a test, so setUp and tearDown reset them.
 */
package com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;

import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.model.ApiDataModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.rating.ApiClient;
import app.rating.ApiService;
import app.rating.RingtoneHelper;
import app.ringtone.ProfileFragment;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** Job 19: the Profile tab — guest or user, my ringtones / my wallpapers, logout, delete account. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    /**
     * Exact toast text the delete-account tests wait for; a change of even one character in the
     * app's message makes those waits time out.
     */
    private static final String FAILURE = "Something went wrong Please Try again or Restart the app.";

    @Before
    public void setUp() {
        // Each test builds Main, so the config from AppTestSupport is put in place before any
        // activity starts.
        AppTestSupport.loadConfig();
        // A static client survives between tests; clearing it drops anything an earlier test left,
        // such as the dead server set in the offline delete test.
        ApiClient.activityClient = null;
        // These cached lists are static, so without the reset one test's user data would show up
        // in the next test's profile.
        RingtoneHelper.recentItems = null;
        RingtoneHelper.popularItems = null;
        // The static player from an earlier Main would otherwise carry over into this test's
        // activity.
        MainActivity.mediaPlayer = null;
    }

    @After
    public void tearDown() {
        // Cleared again after each test so a failing test cannot leave the dead-server client
        // behind for the rest of the suite.
        ApiClient.activityClient = null;
    }

    @Test
    public void guestLogsInFromProfileAndSeesTheirDetailsAndUploads() throws IOException {
        // A null user leaves the prefs empty, so the profile opens in its guest form.
        MainActivity main = openProfile(null);
        ProfileFragment profile = main.profileFragment;
        assertEquals("@Guest User", profile.txtUserName.getText().toString());
        assertEquals("NA", profile.txtEmail.getText().toString());
        assertEquals("Guest User", profile.txtfullName.getText().toString());
        // A guest sees neither the lists' tabs nor the upload and delete buttons; the login path
        // below turns the first two back on.
        assertEquals(View.GONE, profile.tabLayout.getVisibility());
        assertEquals(View.GONE, profile.btnUpload.getVisibility());
        assertEquals(View.GONE, profile.btnDeleteAccount.getVisibility());

        assertEquals("Login", profile.btnLogout.getText().toString());
        // For a guest the logout button doubles as Login and starts LoginActivity for a result
        // instead of logging out.
        profile.btnLogout.performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), started.intent.getComponent().getClassName());
        // The "profile" extra tells LoginActivity where it was opened from; the delete-account
        // path below sends an empty one instead.
        assertEquals("profile", started.intent.getStringExtra("from"));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started.intent).setup().get();
        ((EditText) login.findViewById(R.id.editTextEmail)).setText("demo@example.com");
        ((EditText) login.findViewById(R.id.editTextPassword)).setText("demo1234");
        // The login request runs off the main thread, so the test polls until LoginActivity
        // finishes rather than checking at once.
        login.findViewById(R.id.cirLoginButton).performClick();
        AppTestSupport.waitUntil(login::isFinishing);
        // Robolectric does not pass results between activities by itself; handing Login's result
        // code and intent to Main is what makes the profile refresh.
        shadowOf(main).receiveResult(started.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());

        assertEquals("@demo", profile.txtUserName.getText().toString());
        assertEquals("demo@example.com", profile.txtEmail.getText().toString());
        assertEquals("Demo User", profile.txtfullName.getText().toString());
        assertEquals("Logout", profile.btnLogout.getText().toString());
        assertEquals(View.VISIBLE, profile.tabLayout.getVisibility());
        assertEquals(View.VISIBLE, profile.btnUpload.getVisibility());
        // Demo's own uploads, as the server lists them (seeded: Buzz Joke, Violet Dusk).
        AppTestSupport.waitUntil(() -> profile.frmRingtones.adapter != null && profile.frmWallpapers.adapter != null);
        List<String> ringtones = names(profile.frmRingtones.adapter.ringtones);
        assertTrue(ringtones.contains("Buzz Joke"));
        // The server's first page for user "1" must match the adapter's list in full, order
        // included, not just contain the seeded name.
        assertEquals(names(api().getMyRingtones("1", 1).execute().body().getData()), ringtones);
        assertEquals(View.VISIBLE, profile.frmRingtones.recyclerView.getVisibility());
        // Selecting the second tab must also move the ViewPager, which is how the wallpapers page
        // becomes current.
        profile.tabLayout.getTabAt(1).select();
        assertEquals(1, profile.viewPager.getCurrentItem());
        List<String> wallpapers = names(profile.frmWallpapers.adapter.wallpapers);
        assertTrue(wallpapers.contains("Violet Dusk"));
        assertEquals(names(api().getMyWallpapers("1", 1).execute().body().getData()), wallpapers);
    }

    @Test
    public void logoutTurnsTheProfileBackToGuest() throws IOException {
        // The user comes from the server's login call directly, skipping the Login screen, and is
        // saved before the Profile tab opens.
        MainActivity main = openProfile(api().login("studio@example.com", "studio1234").execute().body().getUserData());
        ProfileFragment profile = main.profileFragment;
        assertEquals("@tonestudio", profile.txtUserName.getText().toString());

        // With a user saved, the same button logs out; the checks that follow do not wait, so
        // logout must finish synchronously.
        profile.btnLogout.performClick();

        assertFalse(RingtoneHelper.getInstance().isUserLoggedIn(main));
        assertEquals("@Guest User", profile.txtUserName.getText().toString());
        assertEquals("Login", profile.btnLogout.getText().toString());
        assertEquals(View.GONE, profile.viewPager.getVisibility());
        assertNull("the user's lists go with the user", RingtoneHelper.recentItems);
    }

    @Test
    public void deleteAccountLogsOutClosesTheSpinnerAndOpensLogin() throws IOException {
        // The nanosecond suffix makes each run's email unique, so registering again on a
        // long-lived server does not clash with an earlier run.
        String email = "leaving" + System.nanoTime() + "@example.com";
        ApiDataModel user = api().register("@leaving", "Leaving User", email, "bye12345").execute().body().getUserData();
        MainActivity main = openProfile(user);
        ProfileFragment profile = main.profileFragment;
        assertEquals("@leaving", profile.txtUserName.getText().toString());

        profile.btnDeleteAccount.performClick();
        // Deleting runs a request first, so the test waits until Main has started some activity
        // before reading it.
        AppTestSupport.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // An empty "from" extra, unlike the "profile" value used when a guest taps Login.
        assertEquals("", next.getStringExtra("from"));
        // The progress dialog shown while deleting must be hidden once the request ends.
        assertNoSpinnerShowing();
        assertFalse(RingtoneHelper.getInstance().isUserLoggedIn(main));
        assertEquals("@Guest User", profile.txtUserName.getText().toString());
        // The server answers status "0" to a login for an account it no longer has, which proves
        // the delete reached it.
        assertEquals("gone from the server", "0", api().login(email, "bye12345").execute().body().getStatus());
    }

    @Test
    public void deleteAccountKeepsTheUserWhenOfflineOrTheServerFails() throws IOException {
        ApiDataModel user = api().login("demo@example.com", "demo1234").execute().body().getUserData();
        MainActivity main = openProfile(user);
        ProfileFragment profile = main.profileFragment;

        // The current network is kept so it can be restored after the offline step.
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network the app must refuse at once with a toast, before sending any
        // request.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        profile.btnDeleteAccount.performClick();
        assertEquals("Please check your internet connection.", ShadowToast.getTextOfLatestToast());
        shadowOf(connectivity).setActiveNetworkInfo(network);

        // A client that cannot reach a server makes the delete request fail, which must end in the
        // FAILURE toast with the spinner closed.
        ApiClient.activityClient = AccountJobsTest.deadServer();
        profile.btnDeleteAccount.performClick();
        AppTestSupport.waitUntil(() -> FAILURE.equals(ShadowToast.getTextOfLatestToast()));
        assertNoSpinnerShowing();

        // The server refuses: no such account any more.
        ApiClient.activityClient = null;
        // Clears the toast from the previous step; without it the wait below would match the old
        // FAILURE toast and pass before the new request ends.
        ShadowToast.reset();
        // An id the server does not know makes the server refuse the delete, the third failure
        // case.
        user.setUser_id("999999");
        RingtoneHelper.getInstance().saveUserData(main, user);
        profile.btnDeleteAccount.performClick();
        AppTestSupport.waitUntil(() -> FAILURE.equals(ShadowToast.getTextOfLatestToast()));
        assertNoSpinnerShowing();

        // After all three failures the user stays logged in, the real account "1" still exists on
        // the server, and no Login screen was started.
        assertTrue(RingtoneHelper.getInstance().isUserLoggedIn(main));
        assertEquals("@demo", profile.txtUserName.getText().toString());
        assertEquals("1", api().login("demo@example.com", "demo1234").execute().body().getUserData().getUser_id());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** After Main is created again (a rotation), its Profile tab shows the user's lists in pages it holds. */
    @Test
    public void profileTabAfterRecreation_showsTheUsersLists() throws IOException {
        ApiDataModel user = api().login("demo@example.com", "demo1234").execute().body().getUserData();
        // The controller is kept because only it can recreate this same activity later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity before = controller.get();
        RingtoneHelper.getInstance().saveUserData(before, user);
        before.findViewById(R.id.nav_profile).performClick();
        // Waits for the first instance to load its ringtone list so the recreation happens after
        // the pages have been filled once.
        AppTestSupport.waitUntil(() -> before.profileFragment != null && before.profileFragment.isVisible()
                && before.profileFragment.frmRingtones.adapter != null);

        // Recreation builds a new MainActivity, as on a rotation; profileFragment and its pages
        // below belong to the new instance.
        MainActivity main = controller.recreate().get();
        main.findViewById(R.id.nav_profile).performClick();
        AppTestSupport.waitUntil(() -> main.profileFragment != null && main.profileFragment.isVisible());
        ProfileFragment profile = main.profileFragment;
        // Both pages must be attached to the new Profile fragment, not left referring to ones from
        // the destroyed activity.
        assertTrue(profile.frmRingtones.isAdded());
        assertTrue(profile.frmWallpapers.isAdded());
        AppTestSupport.waitUntil(() -> profile.frmRingtones.adapter != null);
        assertTrue(names(profile.frmRingtones.adapter.ringtones).contains("Buzz Joke"));
    }

    /** Opens Main, saves the user (null: a guest) and taps the Profile tab. */
    static MainActivity openProfile(ApiDataModel user) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        if (user != null) {
            // The user is saved after Main is set up but before the tap, so the profile reads it
            // when it is first shown.
            RingtoneHelper.getInstance().saveUserData(main, user);
        }
        main.findViewById(R.id.nav_profile).performClick();
        // The fragment is shown through a transaction, so the test polls until it exists and is
        // visible.
        AppTestSupport.waitUntil(() -> main.profileFragment != null && main.profileFragment.isVisible());
        return main;
    }

    /**
     * Maps each item to its ringtone name, or to its wallpaper name when the ringtone name is
     * null, keeping list order. For example, an item with no ringtone name and the wallpaper name
     * "Violet Dusk" gives "Violet Dusk".
     */
    static List<String> names(List<ApiDataModel> items) {
        List<String> names = new ArrayList<>();
        for (ApiDataModel item : items) {
            names.add(item.getRingtone_name() != null ? item.getRingtone_name() : item.getWallpaper_name());
        }
        return names;
    }

    /**
     * Checks every progress dialog shown so far in the test, so a spinner from an earlier step
     * that was never closed also fails; it passes when none was shown.
     */
    static void assertNoSpinnerShowing() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog) {
                assertFalse(dialog.isShowing());
            }
        }
    }

    /** Asks the stand-in server directly. */
    static ApiService api() {
        // Builds a new Retrofit on each call, on the server's base URL with Gson, so these checks
        // do not go through any client the app holds.
        return new Retrofit.Builder().baseUrl(AppTestSupport.server().baseUrl())
                .addConverterFactory(GsonConverterFactory.create()).build().create(ApiService.class);
    }
}
