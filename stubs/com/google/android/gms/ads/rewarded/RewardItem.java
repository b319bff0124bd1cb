package com.google.android.gms.ads.rewarded;

/*
 * Stand-in for Google Mobile Ads (play-services-ads), which no registry here serves.
 * The reward a shown rewarded ad hands to its OnUserEarnedRewardListener (it carries nothing here).
 */
public interface RewardItem {
}
