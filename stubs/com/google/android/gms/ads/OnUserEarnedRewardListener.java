package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

/*
 * Stand-in for Google Mobile Ads (play-services-ads), which no registry here serves.
 * Receives the reward of a shown rewarded ad.
 */
public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem rewardItem);
}
