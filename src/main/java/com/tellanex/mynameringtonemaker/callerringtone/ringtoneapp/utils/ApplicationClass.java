/*
 * Starts app-wide services when the process starts. It opens the shared preferences with their
 * editor, relaxes StrictMode, starts the Mobile Ads SDK and creates the AppOpenManager, publishing
 * each through a static field.
 */
package com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.utils;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.StrictMode;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;

public class ApplicationClass extends Application {

    public static ApplicationClass instance;
    public static SharedPreferences preferences;
    public static SharedPreferences.Editor editor;
    /**
     * Created in onCreate, so its process-lifecycle observer runs from the first start; the
     * splash screen calls its loadAd(true).
     */
    public static AppOpenManager appOpenManager;

    public static synchronized ApplicationClass getInstance() {

        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        preferences = getSharedPreferences("video_player", MODE_PRIVATE);
        editor = preferences.edit();
        editor.apply();
        instance = this;
        // An empty VM policy enables no VM checks and replaces any policy set earlier.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        try {
            // A failure here is printed and startup goes on, so the app-open manager is still
            // created.
            MobileAds.initialize(this, ApplicationClass::onAdsInitialized);
        } catch (Exception e) {
            e.printStackTrace();
        }
        appOpenManager = new AppOpenManager(this);

    }

    /**
     * Nothing waits for the ads SDK to finish initializing.
     */
    public static void onAdsInitialized(InitializationStatus initializationStatus) {

    }


}
