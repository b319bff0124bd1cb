package com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.utils.AppOpenManager;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.utils.ApplicationClass;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.function.Consumer;

import app.rating.AdManager;
import app.rating.ApiClient;
import app.rating.ApiService;
import app.rating.RingtoneHelper;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** Start-up and shell jobs: launch, get started, intro, main, exit and copyrights. */
@RunWith(RobolectricTestRunner.class)
public class StartupJobsTest {

    @Before
    public void setUp() {
        // The server is started before any activity asks for the config; the returned value is not
        // needed here.
        AppTestSupport.server();
        // Drops any client a previous serveConfig installed so each test starts with the app's own
        // client.
        ApiClient.defaultClient = null;
        RingtoneHelper.response = null;
        RingtoneHelper.splashActivity = null;
        RingtoneHelper.mainResponse = null;
        RingtoneHelper.searchResults = null;
        RingtoneHelper.backupResponse = null;
        RingtoneHelper.pendingItems = null;
        RingtoneHelper.loadedItems = null;
        RingtoneHelper.apiItems = null;
        MainActivity.mediaPlayer = null;
        // AdManager and the app-open flag are static; a flag left true would otherwise change how
        // Splash behaves.
        AdManager.instance = null;
        AppOpenManager.isShowingAd = false;
    }

    @After
    public void tearDown() {
        ApiClient.defaultClient = null;
        AdManager.instance = null;
        RingtoneHelper.splashActivity = null;
    }

    // Job 1: launch

    @Test
    public void firstOpenLoadsConfigShowsAppOpenAdAndGoesToGetStarted() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Splash routes only after the config call and the ad flow, so the test polls for the next
        // screen.
        Intent next = waitForNextScreen(splash);

        assertEquals(GetStartedActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(RingtoneHelper.response.getPolicy_url());
        // The server's config lists two promoted apps; the Get Started and Exit tests count the
        // same two.
        assertEquals(2, RingtoneHelper.response.getAppsList().size());
        // The app-open ad was shown and dismissed through AppOpenManager: on dismissal it asks
        // for the next app-open ad and preloads the interstitials.
        assertTrue(ApplicationClass.appOpenManager.isAdAvailable());
        // Dismissing the app-open ad also preloads the AdMob interstitial.
        assertNotNull(AdManager.getInstance().ambInterstitial);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void afterTheIntroWasShownLaterOpensGoToMain() {
        AppTestSupport.loadConfig();
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // Skipping the intro marks it shown, so the next Splash routes to Main instead of Get
        // Started.
        intro.findViewById(R.id.btn_skip).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), waitForNextScreen(splash).getComponent().getClassName());
    }

    @Test
    public void splashRoutesOnWithoutAnAppOpenAd() {
        // No app-open unit in the config: Splash routes by itself and nothing is loaded.
        serveConfig(config -> config.addProperty("isappopenads", 0));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(GetStartedActivity.class.getName(), waitForNextScreen(splash).getComponent().getClassName());
        assertFalse(ApplicationClass.appOpenManager.isAdAvailable());

        // The app-open unit fails to load: AppOpenManager routes on.
        serveConfig(config -> config.addProperty("amb_open_id", ""));
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(GetStartedActivity.class.getName(), waitForNextScreen(splash).getComponent().getClassName());

        // The config call fails: Splash routes on.
        RingtoneHelper.response = null;
        // An interceptor that always throws makes every request on this client fail, including the
        // config call.
        ApiClient.defaultClient = retrofitWith(new OkHttpClient.Builder().addInterceptor(chain -> {
            throw new IOException("server down");
        }).build());
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(GetStartedActivity.class.getName(), waitForNextScreen(splash).getComponent().getClassName());
        // After a failed config call nothing is cached, and Splash still routes on.
        assertNull(RingtoneHelper.response);
    }

    @Test
    public void appOpenAdThatFailsToShowStillLeavesTheSplash() {
        // A splash that waits (offline, on its connection message; no config, so loadAd requests
        // nothing) while AppOpenManager is handed, as the ads SDK would, an ad that cannot show.
        goOffline();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppOpenManager manager = ApplicationClass.appOpenManager;
        // loadAd with no config requests nothing; the test then calls the load callback itself
        // with an ad object.
        manager.loadAd(true);
        manager.loadCallback.onAdLoaded(new AppOpenAd() {
            // The ad keeps the callback it is given so show() can report a failure through it, as
            // a real ad would.
            FullScreenContentCallback callback;

            @Override
            public void setFullScreenContentCallback(FullScreenContentCallback callback) {
                this.callback = callback;
            }

            @Override
            public void show(Activity activity) {
                // Showing fails at once, which must still lead Splash to its next screen.
                callback.onAdFailedToShowFullScreenContent(new AdError(0, "cannot show", "test"));
            }
        });
        // The routing after the failure is posted, so the looper is idled before checking.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(GetStartedActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineLaunchGivesTheConnectionMessage() {
        // Setting no active network is how every offline test here makes the app see no
        // connection.
        goOffline();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(splash.getString(R.string.check_connection), shadowOf(dialog).getMessage().toString());
        // The toast text has no final period, unlike the Profile delete toast.
        assertEquals("Please check your internet connection", ShadowToast.getTextOfLatestToast());
        assertNull(RingtoneHelper.response);
        // Offline, Splash stays put and fetches no config until the dialog is answered.
        assertNull(shadowOf(splash).getNextStartedActivity());

        // The dialog's positive button lets the user go on without a config, to Get Started.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(GetStartedActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    // Job 2: get started

    @Test
    public void getStartedShowsPromotedAppsAndPolicyAndStartAsksForStorageThenOpensIntro() {
        AppTestSupport.loadConfig();
        GetStartedActivity screen = Robolectric.buildActivity(GetStartedActivity.class).setup().get();

        RecyclerView apps = screen.findViewById(R.id.rcAppsList);
        assertEquals(2, apps.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txtAppsLabel).getVisibility());
        WebView policy = screen.findViewById(R.id.webView);
        // The WebView loads the policy URL from the cached config.
        assertEquals(RingtoneHelper.response.getPolicy_url(), shadowOf(policy).getLastLoadedUrl());

        // Without the permission, Start first shows an explanation dialog and starts no screen.
        screen.findViewById(R.id.btnStart).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(screen.getString(R.string.to_save_ringtone_we_need_the_permission_to_access_your_contacts),
                ((TextView) dialog.findViewById(R.id.txtMessage)).getText().toString());
        assertNull(shadowOf(screen).getNextStartedActivity());

        // Only the dialog's OK button sends the system request, with request code 346.
        dialog.findViewById(R.id.buttonOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(346, shadowOf(screen).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);

        // The grant comes first so any permission check inside the result handler sees it;
        // Robolectric does not call the handler itself, so the test does.
        grantStorage();
        screen.onRequestPermissionsResult(346, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(IntroActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void deniedStorageStaysAndGrantedStorageGoesStraightToIntro() {
        AppTestSupport.loadConfig();
        GetStartedActivity screen = Robolectric.buildActivity(GetStartedActivity.class).setup().get();
        // When the system says a rationale should be shown, a denial asks again, so request 346 is
        // sent once more.
        shadowOf(screen.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        screen.onRequestPermissionsResult(346, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.isFinishing());
        assertEquals(346, shadowOf(screen).getLastRequestedPermission().requestCode);

        // A final denial is answered at once by the system: no new request, or it loops.
        screen = Robolectric.buildActivity(GetStartedActivity.class).setup().get();
        // When no rationale is to be shown, the handler must not request again, or the screen
        // would loop on an instant system denial.
        shadowOf(screen.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
        screen.onRequestPermissionsResult(346, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(screen).getLastRequestedPermission());

        // With storage already granted, Start skips the dialog and opens Intro directly.
        grantStorage();
        screen = Robolectric.buildActivity(GetStartedActivity.class).setup().get();
        screen.findViewById(R.id.btnStart).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(IntroActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    // Job 3: intro

    @Test
    public void introNextGoesThroughFourSlidesThenMainAndMarksIntroShown() {
        AppTestSupport.loadConfig();
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        TextView next = intro.findViewById(R.id.btn_next);
        // Dot colors per page come from this array; the dot of the current page must show the
        // page's active color.
        int[] active = intro.getResources().getIntArray(R.array.array_dot_active);

        assertEquals(4, intro.viewPager.getAdapter().getCount());
        // Each pass checks one of the four pages and then taps Next; the fourth tap, on "Start",
        // leaves for Main.
        for (int page = 0; page < 4; page++) {
            assertEquals(page, intro.viewPager.getCurrentItem());
            assertEquals(4, intro.dotsLayout.getChildCount());
            assertEquals(active[page], ((TextView) intro.dotsLayout.getChildAt(page)).getCurrentTextColor());
            assertEquals(page == 3 ? "Start" : intro.getString(R.string.next), next.getText().toString());
            // Skip is hidden on the last page only.
            assertEquals(page == 3 ? View.GONE : View.VISIBLE, intro.findViewById(R.id.btn_skip).getVisibility());
            assertNull(shadowOf(intro).getNextStartedActivity());
            next.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(MainActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());
        // The intro-shown flag in "ringtonewall_Pref" is what later sends Splash to Main.
        assertTrue(intro.getSharedPreferences("ringtonewall_Pref", Context.MODE_PRIVATE).getBoolean("isintroShown", false));
    }

    // Job 4: main

    @Test
    public void mainShowsItsFourTabsAndBackOpensExit() {
        AppTestSupport.loadConfig();
        // The user is written into the prefs before Main opens, so the Profile tab below shows the
        // demo account.
        signInDemoUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The Ringtones tab's lists load asynchronously; the test polls until both adapters are
        // set.
        AppTestSupport.waitUntil(() -> main.ringtonesFragment.rcCategories.getAdapter() != null
                && main.ringtonesFragment.rcRingtonesForyou.getAdapter() != null);
        // Six entries in the advanced menu and three categories from the server.
        assertEquals(6, main.ringtonesFragment.rcAdavancedMenu.getAdapter().getItemCount());
        assertEquals(3, main.ringtonesFragment.rcCategories.getAdapter().getItemCount());
        assertTrue(main.ringtonesFragment.rcRingtonesForyou.getAdapter().getItemCount() > 0);

        // Switching tabs shows the Wallpapers fragment and hides the Ringtones one rather than
        // replacing it.
        main.findViewById(R.id.nav_wallpapers).performClick();
        AppTestSupport.waitUntil(() -> main.wallpapersFragment != null && main.wallpapersFragment.forYouList != null
                && main.wallpapersFragment.categoriesList.getAdapter() != null
                && main.wallpapersFragment.forYouList.getAdapter() != null);
        assertTrue(main.wallpapersFragment.isVisible());
        assertTrue(main.ringtonesFragment.isHidden());
        assertEquals(3, main.wallpapersFragment.categoriesList.getAdapter().getItemCount());
        assertTrue(main.wallpapersFragment.forYouList.getAdapter().getItemCount() > 0);

        main.findViewById(R.id.nav_favourite).performClick();
        AppTestSupport.waitUntil(() -> main.favouriteFragment != null && main.favouriteFragment.ringtonesFragment != null
                && main.favouriteFragment.ringtonesFragment.adapter != null);
        assertTrue(main.favouriteFragment.isVisible());
        // The demo user has exactly one favourite ringtone in the Favourites page.
        assertEquals(1, main.favouriteFragment.ringtonesFragment.adapter.getItemCount());

        main.findViewById(R.id.nav_profile).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.profileFragment.isVisible());
        assertEquals("@demo", main.profileFragment.txtUserName.getText().toString());
        assertEquals("demo@example.com", main.profileFragment.txtEmail.getText().toString());

        // Back on Main opens Exit instead of closing the app.
        main.onBackPressed();
        assertEquals(ExitActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void copyrightsOpensFromMainsToolbarMenuAndShowsTheConfigsPage() {
        AppTestSupport.loadConfig();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // clickMenuItem returns true only when the toolbar menu handled the item.
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_copyrights));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CopyrightsActivity.class.getName(), next.getComponent().getClassName());

        CopyrightsActivity copyrights = Robolectric.buildActivity(CopyrightsActivity.class, next).setup().get();
        WebView page = copyrights.findViewById(R.id.webView);
        assertEquals(RingtoneHelper.response.getCopyrights_url(), shadowOf(page).getLastLoadedUrl());
        assertEquals("DMCA/CopyRights", copyrights.getSupportActionBar().getTitle().toString());
    }

    // Job 5: exit

    @Test
    public void exitShowsPromotedAppsYesOpensThankYouNoGoesBack() {
        AppTestSupport.loadConfig();
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        RecyclerView apps = exit.findViewById(R.id.rcAppsList);
        assertEquals(2, apps.getAdapter().getItemCount());
        // Promoted apps are laid out in a three-column grid.
        assertEquals(3, ((GridLayoutManager) apps.getLayoutManager()).getSpanCount());

        // Yes opens Thank You but leaves Exit running.
        exit.findViewById(R.id.yes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ThankYouActivity.class.getName(), shadowOf(exit).getNextStartedActivity().getComponent().getClassName());
        assertFalse(exit.isFinishing());

        // No just closes Exit without starting anything.
        exit.findViewById(R.id.no).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(exit.isFinishing());
        assertNull(shadowOf(exit).getNextStartedActivity());
    }

    // Ad counts: a missing config (offline start) or a count of 0 leaves out the ad, not the step

    @Test
    public void withoutAConfigOrWithAdCountsOfZeroStartExitAndToolsStillOpenTheirScreens() throws IOException {
        // Storage is granted so Start goes straight to Intro and only the ad step is under test.
        grantStorage();
        // Round 0 runs with no config cached at all; round 1 fetches a config whose AdMob and AdX
        // counts are both 0.
        for (int round = 0; round < 2; round++) {
            if (round == 1) {
                serveConfig(config -> {
                    config.addProperty("ad_mob_count", 0);
                    config.addProperty("adx_count", 0);
                });
                // The rewritten config is fetched and cached by hand, as Splash would, so the
                // screens below read it.
                RingtoneHelper.response = ApiClient.getDefaultClient().create(ApiService.class)
                        .getByUrl(RingtoneHelper.getInstance().getApiEndpoint()).execute().body();
            }
            // Three taps per screen so any ad turn that counts taps comes up at least once in each
            // round.
            for (int click = 0; click < 3; click++) {
                GetStartedActivity start = Robolectric.buildActivity(GetStartedActivity.class).setup().get();
                start.findViewById(R.id.btnStart).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals(IntroActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());

                ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
                exit.findViewById(R.id.yes).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals(ThankYouActivity.class.getName(), shadowOf(exit).getNextStartedActivity().getComponent().getClassName());

                assertEquals(AudioRecorderActivity.class.getName(),
                        ToolsMenu.tap(ToolsMenu.RECORD_AUDIO).getComponent().getClassName());
            }
        }
    }

    @Test
    public void anInterstitialTurnWithoutAUnitIdClosesItsSpinnerAndOpensTheScreen() throws IOException {
        // One pass per ad network: its unit id is removed while its count stays at 1, so its turn
        // comes with nothing to load.
        for (String unit : new String[]{"amb_inter_id", "adx_inter_id"}) {
            AdManager.instance = null;
            serveConfig(config -> {
                config.remove(unit);
                // For the AdMob pass its count is 1; for the AdX pass it is 0 so the turn goes to
                // AdX.
                config.addProperty("ad_mob_count", unit.startsWith("amb") ? 1 : 0);
                config.addProperty("adx_count", 1);
            });
            RingtoneHelper.response = ApiClient.getDefaultClient().create(ApiService.class)
                    .getByUrl(RingtoneHelper.getInstance().getApiEndpoint()).execute().body();
            ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
            exit.findViewById(R.id.yes).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(ThankYouActivity.class.getName(), shadowOf(exit).getNextStartedActivity().getComponent().getClassName());
            // The spinner shown for the ad turn must be closed even though no ad was loaded.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    // Helpers

    private static Intent waitForNextScreen(Activity splash) {
        // A one-element array lets the lambda hand out the intent it found.
        Intent[] next = new Intent[1];
        // Reading the next started activity also removes it from the queue, so it is kept here for
        // the caller.
        AppTestSupport.waitUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        return next[0];
    }

    private static void goOffline() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network info is what the app's connection check reads as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
    }

    private static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The user signed in as LoginActivity leaves it: the user's fields in the app's prefs. */
    private static void signInDemoUser() {
        // commit writes synchronously so an activity built right after reads these values.
        RuntimeEnvironment.getApplication().getSharedPreferences("ringtonewall_Pref", Context.MODE_PRIVATE).edit()
                .putString("user_id", "1").putString("user_name", "@demo").putString("full_name", "Demo User")
                .putString("user_email", "demo@example.com").putString("is_active", "1").commit();
    }

    /** The stand-in server's config, changed on its way to the app. */
    private static void serveConfig(Consumer<JsonObject> change) {
        // Every response on this client is read in full, parsed as a JSON object and changed; so
        // every call through it must return a JSON object.
        ApiClient.defaultClient = retrofitWith(new OkHttpClient.Builder().addInterceptor(chain -> {
            okhttp3.Response response = chain.proceed(chain.request());
            JsonObject config = JsonParser.parseString(response.body().string()).getAsJsonObject();
            change.accept(config);
            // The original body was consumed by string(), so a new body with the same content type
            // carries the changed JSON.
            return response.newBuilder().body(ResponseBody.create(response.body().contentType(), config.toString())).build();
        }).build());
    }

    private static Retrofit retrofitWith(OkHttpClient client) {
        // Uses the app's own base URL, so only the client differs from what the app builds.
        return new Retrofit.Builder().baseUrl(RingtoneHelper.getInstance().getBaseUrl()).client(client)
                .addConverterFactory(GsonConverterFactory.create()).build();
    }
}
