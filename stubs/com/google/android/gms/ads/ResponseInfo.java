package com.google.android.gms.ads;

/*
 * Stand-in for Google Mobile Ads (play-services-ads), which no registry here serves.
 * Type only (a LoadAdError's response details); nothing here has a response, so it is never made.
 */
public final class ResponseInfo {
    private ResponseInfo() {
    }
}
