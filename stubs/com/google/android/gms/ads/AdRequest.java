package com.google.android.gms.ads;

/*
 * Stand-in for Google Mobile Ads (play-services-ads), which no registry here serves.
 * An ad request; it carries nothing, since no request leaves the device.
 */
public class AdRequest {
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NO_FILL = 3;

    protected AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
