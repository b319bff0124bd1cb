package com.google.android.gms.ads.initialization;

/*
 * Stand-in for Google Mobile Ads (play-services-ads), which no registry here serves.
 * Called once MobileAds.initialize is done.
 */
public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
