package com.google.android.gms.ads.nativead;

/*
 * Stand-in for Google Mobile Ads (play-services-ads), which no registry here serves.
 * Options of a native request (none are set by the app).
 */
public final class NativeAdOptions {
    private NativeAdOptions() {
    }

    public static final class Builder {
        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
