package com.google.android.gms.ads;

/*
 * Stand-in for Google Mobile Ads (play-services-ads), which no registry here serves.
 * The media of a native ad (type only; no native ad is ever served here).
 */
public interface MediaContent {
}
