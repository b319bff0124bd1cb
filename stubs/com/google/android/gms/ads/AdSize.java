package com.google.android.gms.ads;

import android.content.Context;

/*
 * Stand-in for Google Mobile Ads (play-services-ads), which no registry here serves.
 * A banner size in dp: the constants the app names and the anchored adaptive size for a width.
 */
public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize FLUID = new AdSize(-3, -4);

    /**
     * Unlike the real AdSize, this stub has no getWidth() or getHeight() to read these.
     */
    private final int width;
    private final int height;

    AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Anchored adaptive banner for the given width (dp): here its height is 15% of the width,
     * kept between 50 and 90 dp.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, Math.max(50, Math.min(90, Math.round(width * 0.15f))));
    }
}
