package com.google.android.gms.ads;

/*
 * Stand-in for Google Mobile Ads (play-services-ads), which no registry here serves.
 * Listener of a banner (AdView) or native (AdLoader) request; here every request ends in
 * onAdFailedToLoad with a no-fill error.
 */
public abstract class AdListener {
    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
