/*
 * Loads and shows app-open ads, driven by the process lifecycle and by the splash screen. Activity
 * callbacks keep currentActivity pointing at the latest started or resumed activity, which is
 * where ads are shown. loadAd(true) shows the ad as soon as it loads, and once it is dismissed or
 * fails it preloads AdManager's other formats and routes the splash onward. Otherwise a loaded ad
 * waits in appOpenAd until the process comes to the foreground, when onStart shows it or asks for
 * another. Both paths share the static isShowingAd flag and appOpenAd.
 */
package com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.GetStartedActivity;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.MainActivity;

import app.rating.AdManager;
import app.rating.RingtoneHelper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

import com.google.android.gms.ads.appopen.AppOpenAd;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    /**
     * Static and true only while an ad is on screen, so a foreground event during display does not
     * start a second show.
     */
    public static boolean isShowingAd = false;
    public final ApplicationClass application;
    /**
     * Holds at most one ad, and null means none is ready. Every dismiss or failed show clears it
     * before the next load.
     */
    public AppOpenAd appOpenAd = null;
    public Activity currentActivity;
    public AppOpenAd.AppOpenAdLoadCallback loadCallback;

    public AppOpenManager(ApplicationClass application) {
        this.application = application;

        // Register lifecycle callbacks
        application.registerActivityLifecycleCallbacks(this);

        // Listen for app foreground/background
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

    }

    /**
     * Request ad if not already loaded
     */
    public void loadAd(boolean isSplash) {
        // With an ad already held, even a splash call returns here, without showing it or moving
        // the splash on.
        if (isAdAvailable()) return;

        // Each call replaces the stored callback, and isSplash is captured per call, so a refill
        // load never routes the splash.
        loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                if (isSplash) {
                    AdManager.getInstance().loadAmbInterstitial(RingtoneHelper.splashActivity);
                    AdManager.getInstance().loadAdxInterstitial(RingtoneHelper.splashActivity);
                    AdManager.getInstance().loadFirstNative(RingtoneHelper.splashActivity);
                    AdManager.getInstance().loadSecondNative(RingtoneHelper.splashActivity);
                    AdManager.getInstance().loadAmbRewarded(RingtoneHelper.splashActivity);
                    // When isFirstOpen returns false the splash goes to GetStartedActivity,
                    // otherwise to MainActivity, and either way the splash finishes. The same
                    // routing follows a dismissed or failed splash ad.
                    if (!RingtoneHelper.getInstance().isFirstOpen(RingtoneHelper.splashActivity)) {
                        Intent intent = new Intent(RingtoneHelper.splashActivity, GetStartedActivity.class);
                        RingtoneHelper.splashActivity.startActivity(intent);
                        RingtoneHelper.splashActivity.finish();
                    } else {
                        Intent intent = new Intent(RingtoneHelper.splashActivity, MainActivity.class);
                        RingtoneHelper.splashActivity.startActivity(intent);
                        RingtoneHelper.splashActivity.finish();
                    }


                }
            }

            @Override
            public void onAdLoaded(AppOpenAd ad) {
                appOpenAd = ad;
                // A refill load only stores the ad for the next foreground event, while a splash
                // load shows it at once.
                if (isSplash) {
                    FullScreenContentCallback fullScreenCallback = new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            appOpenAd = null;
                            isShowingAd = false;
                            // Starts a refill so that the next return to the foreground has an ad
                            // ready.
                            loadAd(false);
                            AdManager.getInstance().loadAmbInterstitial(RingtoneHelper.splashActivity);
                            AdManager.getInstance().loadAdxInterstitial(RingtoneHelper.splashActivity);
                            AdManager.getInstance().loadFirstNative(RingtoneHelper.splashActivity);
                            AdManager.getInstance().loadSecondNative(RingtoneHelper.splashActivity);
                            AdManager.getInstance().loadAmbRewarded(RingtoneHelper.splashActivity);
                            if (!RingtoneHelper.getInstance().isFirstOpen(RingtoneHelper.splashActivity)) {
                                Intent intent = new Intent(RingtoneHelper.splashActivity, GetStartedActivity.class);
                                RingtoneHelper.splashActivity.startActivity(intent);
                                RingtoneHelper.splashActivity.finish();
                            } else {
                                Intent intent = new Intent(RingtoneHelper.splashActivity, MainActivity.class);
                                RingtoneHelper.splashActivity.startActivity(intent);
                                RingtoneHelper.splashActivity.finish();
                            }
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // A failed show routes on from the splash as a dismissed ad does.
                            onAdDismissedFullScreenContent();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            isShowingAd = true;
                        }
                    };
                    appOpenAd.setFullScreenContentCallback(fullScreenCallback);
                    appOpenAd.show(currentActivity);
                }
            }
        };

        AdRequest request = createAdRequest();
        // A value of 1 loads the AdMob unit and 2 the Adx unit, each only when its id is set. With
        // no config or any other value nothing is requested and neither callback runs.
        if (RingtoneHelper.response != null && RingtoneHelper.response.getIsappopenads() == 1 && RingtoneHelper.response.getAmb_open_id() != null) {
            AppOpenAd.load(application, RingtoneHelper.response.getAmb_open_id(), request, 1, loadCallback);
        } else if (RingtoneHelper.response != null && RingtoneHelper.response.getIsappopenads() == 2 && RingtoneHelper.response.getAdx_open_id() != null) {
            AppOpenAd.load(application, RingtoneHelper.response.getAdx_open_id(), request, 1, loadCallback);
        }


    }

    /**
     * Show ad if available
     */
    public void showAdIfAvailable() {
        // Skipped while an ad is on screen or when none is loaded. The else branch then asks for
        // one, and that call returns at once if an ad is already held.
        if (!isShowingAd && isAdAvailable()) {
            Log.d("AppOpenManager", "Will show ad.");

            FullScreenContentCallback fullScreenCallback = new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    appOpenAd = null;
                    isShowingAd = false;
                    loadAd(false);
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // An ad that failed to show is not shown again: a fresh one is requested.
                    appOpenAd = null;
                    loadAd(false);
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    isShowingAd = true;
                }
            };

            appOpenAd.setFullScreenContentCallback(fullScreenCallback);
            // isShowingAd is raised from onAdShowedFullScreenContent, not here, so it turns true
            // only once the SDK reports the ad on screen.
            appOpenAd.show(currentActivity);

        } else {
            Log.d("AppOpenManager", "Can not show ad.");
            loadAd(false);
        }
    }

    /**
     * Helper method to build AdRequest
     */
    public final AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * Check if ad is available
     */
    public boolean isAdAvailable() {
        return appOpenAd != null;
    }

    /* === Lifecycle Callbacks === */

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // The process reaches ON_START when its first activity starts after all were stopped,
        // including at launch.
        showAdIfAvailable();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Both started and resumed update it, so the ad is shown over the activity most recently
        // brought up.
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared whenever any activity is destroyed; the next start or resume sets it again.
        currentActivity = null;
    }
}
