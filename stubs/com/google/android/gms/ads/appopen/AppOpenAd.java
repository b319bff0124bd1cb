package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.AdLoadCallback;

/*
 * Stand-in for Google Mobile Ads (play-services-ads), which no registry here serves.
 * An app-open ad: load gives an ad for any non-empty unit id (else onAdFailedToLoad); show reports
 * shown, then dismissed.
 */
public abstract class AppOpenAd {
    /**
     * Orientation is ignored here; the SDK uses it for the ad's orientation.
     */
    public static void load(Context context, String adUnitId, AdRequest adRequest, int orientation, AppOpenAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId != null && !adUnitId.isEmpty()) {
                loadCallback.onAdLoaded(new Loaded());
            } else {
                loadCallback.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST,
                        "Invalid request: no ad unit id", MobileAds.ERROR_DOMAIN, null, null));
            }
        });
    }

    public abstract void setFullScreenContentCallback(FullScreenContentCallback fullScreenContentCallback);

    public abstract void show(Activity activity);

    public abstract static class AppOpenAdLoadCallback extends AdLoadCallback<AppOpenAd> {
    }

    /** The loaded ad: show has no screen; it reports its steps, in order, on the main looper. */
    private static final class Loaded extends AppOpenAd {
        private FullScreenContentCallback fullScreenContentCallback;

        @Override
        public void setFullScreenContentCallback(FullScreenContentCallback fullScreenContentCallback) {
            this.fullScreenContentCallback = fullScreenContentCallback;
        }

        @Override
        public void show(Activity activity) {
            FullScreenContentCallback callback = fullScreenContentCallback;
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(() -> {
                if (callback != null) {
                    callback.onAdShowedFullScreenContent();
                }
            });
            // No onAdImpression is reported here, though the SDK reports one once the ad shows.
            mainHandler.post(() -> {
                if (callback != null) {
                    callback.onAdDismissedFullScreenContent();
                }
            });
        }
    }
}
