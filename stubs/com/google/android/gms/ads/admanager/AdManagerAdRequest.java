package com.google.android.gms.ads.admanager;

import com.google.android.gms.ads.AdRequest;

/*
 * Stand-in for Google Mobile Ads (play-services-ads), which no registry here serves.
 * An Ad Manager request (an AdRequest; it carries nothing).
 */
public final class AdManagerAdRequest extends AdRequest {
    private AdManagerAdRequest() {
    }

    public static final class Builder {
        public AdManagerAdRequest build() {
            return new AdManagerAdRequest();
        }
    }
}
