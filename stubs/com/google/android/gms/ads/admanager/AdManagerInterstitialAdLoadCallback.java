package com.google.android.gms.ads.admanager;

import com.google.android.gms.ads.AdLoadCallback;

/*
 * Stand-in for Google Mobile Ads (play-services-ads), which no registry here serves.
 * Receives the result of AdManagerInterstitialAd.load.
 */
public abstract class AdManagerInterstitialAdLoadCallback extends AdLoadCallback<AdManagerInterstitialAd> {
}
