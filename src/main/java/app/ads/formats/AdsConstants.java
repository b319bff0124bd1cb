package app.ads.formats;

import com.google.android.gms.ads.AdSize;

/**
 * The banner size the screens pass to AdManager.showAmbBanner / showAdxBanner.
 */
public final class AdsConstants {
    /**
     * FLUID: AdManager turns it into an anchored adaptive banner as wide as the container.
     */
    public static final AdSize BANNER_SIZE = AdSize.FLUID;
}
