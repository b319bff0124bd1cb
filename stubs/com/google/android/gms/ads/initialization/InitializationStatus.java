package com.google.android.gms.ads.initialization;

/*
 * Stand-in for Google Mobile Ads (play-services-ads), which no registry here serves.
 * The status MobileAds.initialize hands to its listener (no adapters here, so it holds nothing).
 */
public interface InitializationStatus {
}
