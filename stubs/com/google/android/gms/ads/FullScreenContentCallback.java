package com.google.android.gms.ads;

/*
 * Stand-in for Google Mobile Ads (play-services-ads), which no registry here serves.
 * Callback of a full-screen ad's show: shown, then dismissed (or failed to show).
 */
public abstract class FullScreenContentCallback {
    public void onAdClicked() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdImpression() {
    }

    public void onAdShowedFullScreenContent() {
    }
}
