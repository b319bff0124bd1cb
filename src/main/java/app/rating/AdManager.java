/*
 * Loads, caches and shows Google Mobile Ads formats: interstitials from two sources, a rewarded
 * ad, banners and two native ad slots. Unit ids come from RingtoneHelper.response, so each load or
 * show gives up early while that response or the needed id is null or empty. Load callbacks store
 * ads in the public fields, and a show clears them and starts the next load. The interstitial show
 * methods tie navigation to the ad: the intent starts once the ad is dismissed or fails, behind a
 * spinner when an ad must be fetched first. Exceptions are caught and swallowed, so a failure
 * shows up only as a missing ad.
 */
package app.rating;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.R;

import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

//Admob Unit Ads

public class AdManager {
    /**
     * Shared instance set up by getInstance; the constructor is public, so other instances can
     * exist and would keep their own cached ads.
     */
    public static AdManager instance;
    /**
     * Cached interstitial from the Adx unit; null means none is ready. It is set by the load
     * callbacks and cleared as soon as the ad is shown.
     */
    public AdManagerInterstitialAd adxInterstitial;
    /**
     * Cached interstitial from the Amb unit, with the same null-means-none rule as
     * adxInterstitial.
     */
    public InterstitialAd ambInterstitial;
    /**
     * Cached rewarded ad, written only by the loadAmbRewarded callbacks.
     */
    public RewardedAd ambRewarded;
    /**
     * Changed only by incrementRequestCount; starts at 0, so the first increment returns 1.
     */
    public int requestCount = 0;

    /**
     * Native ads for slots 1 and 2 of populateNativeAd, filled by loadFirstNative and
     * loadSecondNative and emptied once displayed.
     */
    public NativeAd firstNativeAd = null, secondNativeAd = null;

    /**
     * Prefix ending in "id=", returned as is by getPlayStoreUrl.
     */
    public final String playStoreUrl = "http://play.google.com/store/apps/details?id=";


    public AdManager() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static AdManager getInstance() {
        if (instance != null) {
            return instance;
        }
        instance = new AdManager();
        return instance;
    }


    /**
     * Callback for loadFirstNative's loader: each loaded ad replaces whatever slot 1 held.
     */
    private void setFirstNativeAd(NativeAd firstNativeAd) {
        try {
            this.firstNativeAd = firstNativeAd;
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Callback for loadSecondNative's loader, filling slot 2 the same way.
     */
    private void setSecondNativeAd(NativeAd secondNativeAd) {
        try {
            this.secondNativeAd = secondNativeAd;
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    // Ad width in dp: the container's width, or the screen width while the container is not laid out.
    private int getAdWidth(Activity activity, ViewGroup adContainer) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidthPixels = adContainer.getWidth();
        // A width of 0 means the container has not been laid out yet, so the full screen width
        // stands in.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }
        // Pixels to dp, truncated: for example, a 1080 px screen at density 2.75 gives 1080 / 2.75
        // = 392.7, returned as 392.
        return (int) (adWidthPixels / density);
    }

    public AdSize getAdSize(Activity activity, ViewGroup adContainer) {
        int adWidth = getAdWidth(activity, adContainer);
        // The SDK picks the banner height for that dp width in the current orientation.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }


    public void loadAdxInterstitial(Activity activity) {
        try {
            // Skips only while an ad is cached; a load still in flight leaves the field null, so a
            // second call meanwhile starts another request.
            if (adxInterstitial == null) {
                // Without an Adx interstitial unit id there is nothing to load.
                if (RingtoneHelper.response == null || RingtoneHelper.response.getAdx_inter_id() == null || RingtoneHelper.response.getAdx_inter_id().equals(""))
                    return;
                AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
                AdManagerInterstitialAd.load(activity, RingtoneHelper.response.getAdx_inter_id(), adRequest,
                        new AdManagerInterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(AdManagerInterstitialAd interstitialAd) {
                                // Stored through the static setter, where the show methods will
                                // find it.
                                setAdxInterstitial(AdManager.this, interstitialAd);

                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                // A failed load leaves the field null, so the next call tries
                                // again.
                                setAdxInterstitial(AdManager.this, null);
                            }
                        });
            }
        } catch (Exception ignored) {

        }
    }

    public void loadAmbInterstitial(Activity activity) {
        try {
            // Same cache rule as the Adx loader, but for the Amb unit with a plain AdRequest.
            if (ambInterstitial == null) {
                if (RingtoneHelper.response == null || RingtoneHelper.response.getAmb_inter_id() == null || RingtoneHelper.response.getAmb_inter_id().equals(""))
                    return;
                AdRequest adRequest = new AdRequest.Builder().build();

                InterstitialAd.load(activity, RingtoneHelper.response.getAmb_inter_id(), adRequest,
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(InterstitialAd interstitialAd) {
                                setAmbInterstitial(AdManager.this, interstitialAd);

                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                // A failed load leaves the field null so a later call can retry.
                                setAmbInterstitial(AdManager.this, null);
                            }
                        });
            }
        } catch (Exception ignored) {

        }
    }


    public void loadAmbRewarded(Activity activity) {
        try {
            // Loads only when no rewarded ad is cached and an Amb rewarded unit id is set.
            if (ambRewarded == null) {
                if (RingtoneHelper.response == null || RingtoneHelper.response.getAmb_rewarded_id() == null || RingtoneHelper.response.getAmb_rewarded_id().equals(""))
                    return;

                AdRequest adRequest = new AdRequest.Builder().build();
                RewardedAd.load(activity, RingtoneHelper.response.getAmb_rewarded_id(), adRequest,
                        new RewardedAdLoadCallback() {
                            @Override
                            public void onAdLoaded(RewardedAd rewardedAd) {

                                ambRewarded = rewardedAd;

                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {

                                ambRewarded = null;
                            }
                        });
            }
        } catch (Exception ignored) {

        }
    }


    /**
     * Makes a new AdView on each call and only puts it into container once it has loaded; a failed
     * load hides the container instead. Nothing happens while the network is unavailable.
     */
    public void showAmbBanner(Activity activity, ViewGroup container, AdSize size) {
        try {
            if (RingtoneHelper.isNetworkAvailable(activity)) {
                if (RingtoneHelper.response == null || RingtoneHelper.response.getAmb_banner_id() == null || RingtoneHelper.response.getAmb_banner_id().equals(""))
                    return;
                AdView adView = new AdView(activity);
                // FLUID acts as the marker for an anchored adaptive banner sized to the
                // container's width, as computed by getAdSize; any other size is used as given.
                if (size == AdSize.FLUID) {
                    AdSize adaptiveSize = getAdSize(activity, container);
                    adView.setAdSize(adaptiveSize);
                } else {
                    adView.setAdSize(size);
                }
                adView.setAdUnitId(RingtoneHelper.response.getAmb_banner_id());
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        try {
                            // A container that already holds a child keeps it and the new banner
                            // is dropped, so repeated calls do not stack banners.
                            if (container.getChildCount() == 0) {
                                container.addView(adView);
                            }
                        } catch (Exception ignored) {
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        try {
                            // Hiding the container collapses the space it took; nothing in this
                            // method makes it visible again.
                            container.setVisibility(View.GONE);
                        } catch (Exception ignored) {
                        }
                    }
                });
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Shows the native ad cached for slot 1 or 2 in adView, puts adView into adContainer, then
     * empties the slot and starts loading its replacement. The slot must be filled first: any
     * other slot number, or an empty slot, leaves nativeAd null, so its first use throws and the
     * catch prints the trace after the container has already been made visible.
     */
    public void populateNativeAd(Activity activity, int slot, NativeAdView adView, FrameLayout adContainer) {
        try {

            NativeAd nativeAd = null;
            if (slot == 1) {
                nativeAd = firstNativeAd;

            } else if (slot == 2) {
                nativeAd = secondNativeAd;

            }

            adContainer.setVisibility(View.VISIBLE);

            // Registers the layout's asset views with adView by these ids; the casts below expect
            // the headline, body, price, store and advertiser to be TextViews, the call to action
            // a Button, the icon an ImageView and the stars a RatingBar.
            adView.setMediaView(adView.findViewById(R.id.ad_media));
            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
            adView.setBodyView(adView.findViewById(R.id.ad_body));
            adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
            adView.setIconView(adView.findViewById(R.id.ad_app_icon));
            adView.setPriceView(adView.findViewById(R.id.ad_price));
            adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
            adView.setStoreView(adView.findViewById(R.id.ad_store));
            adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
            adView.getMediaView().setMediaContent(nativeAd.getMediaContent());

            // Missing optional assets use INVISIBLE, which keeps the view's space so the layout
            // does not shift.
            if (nativeAd.getBody() == null) {
                adView.getBodyView().setVisibility(View.INVISIBLE);
            } else {
                adView.getBodyView().setVisibility(View.VISIBLE);
                ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            }

            if (nativeAd.getCallToAction() == null) {
                adView.getCallToActionView().setVisibility(View.INVISIBLE);
            } else {
                adView.getCallToActionView().setVisibility(View.VISIBLE);
                ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            }

            if (nativeAd.getIcon() == null) {
                adView.getIconView().setVisibility(View.INVISIBLE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(
                        nativeAd.getIcon().getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }

            if (nativeAd.getPrice() == null) {
                adView.getPriceView().setVisibility(View.GONE);
            } else {
                adView.getPriceView().setVisibility(View.GONE);
                ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
            }

            if (nativeAd.getStore() == null) {
                adView.getStoreView().setVisibility(View.GONE);
            } else {
                adView.getStoreView().setVisibility(View.GONE);
                ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
            }

            if (nativeAd.getStarRating() == null) {
                adView.getStarRatingView().setVisibility(View.GONE);
            } else {
                ((RatingBar) adView.getStarRatingView())
                        .setRating(nativeAd.getStarRating().floatValue());
                adView.getStarRatingView().setVisibility(View.GONE);
            }

            // A missing advertiser uses GONE, so its space collapses.
            if (nativeAd.getAdvertiser() == null) {
                adView.getAdvertiserView().setVisibility(View.GONE);
            } else {
                ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
                adView.getAdvertiserView().setVisibility(View.VISIBLE);
            }

            // Binds the ad to the view after all asset views are registered and filled in.
            adView.setNativeAd(nativeAd);

            // Ensure that the parent view doesn't already contain an ad view.
            adContainer.removeAllViews();

            // Place the AdView into the parent.
            adContainer.addView(adView);

            // Each ad is displayed once: the slot is emptied and a reload requested through the
            // shared instance, not through this object.
            if (slot == 1) {
                firstNativeAd = null;
                AdManager.getInstance().loadFirstNative(activity);
            } else if (slot == 2) {
                secondNativeAd = null;
                AdManager.getInstance().loadSecondNative(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Same flow as showAmbBanner, but with the Adx banner unit id and an AdManagerAdRequest.
     */
    public void showAdxBanner(Activity activity, ViewGroup container, AdSize size) {
        try {

            if (RingtoneHelper.isNetworkAvailable(activity)) {
                if (RingtoneHelper.response == null || RingtoneHelper.response.getAdx_banner_id() == null || RingtoneHelper.response.getAdx_banner_id().equals(""))
                    return;
                AdView adView = new AdView(activity);
                if (size == AdSize.FLUID) {
                    AdSize adaptiveSize = getAdSize(activity, container);
                    adView.setAdSize(adaptiveSize);
                } else {
                    adView.setAdSize(size);
                }
                adView.setAdUnitId(RingtoneHelper.response.getAdx_banner_id());
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        try {
                            // An existing child keeps its place, as in showAmbBanner.
                            if (container.getChildCount() == 0) {
                                container.addView(adView);
                            }
                        } catch (Exception ignored) {
                        }
                    }

                    @Override
                    public void onAdClicked() {
                    }

                    @Override
                    public void onAdClosed() {
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        try {
                            // A failed load hides the container, as in showAmbBanner.
                            container.setVisibility(View.GONE);
                        } catch (Exception ignored) {
                        }
                    }

                    @Override
                    public void onAdOpened() {
                    }
                });
                AdManagerAdRequest adManagerAdRequest = new AdManagerAdRequest.Builder().build();
                // AdManagerAdRequest extends AdRequest, so the plain AdView accepts it.
                adView.loadAd(adManagerAdRequest);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Requests a native ad for slot 1 from the Amb native unit. This does not check whether the
     * slot is already filled or whether the id is set, and a null response makes the builder line
     * throw, which the catch swallows so nothing loads.
     */
    public void loadFirstNative(Activity activity) {

        try {

            AdLoader.Builder builder = new AdLoader.Builder(activity, RingtoneHelper.response.getAmb_native_id())
                    .forNativeAd(this::setFirstNativeAd);

            AdLoader adLoader = builder.withAdListener(new AdListener() {

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            try {
                                // A failed load empties slot 1; populateNativeAd must not run on
                                // it until a later load succeeds.
                                firstNativeAd = null;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .withNativeAdOptions(new NativeAdOptions.Builder()
                            .build())


                    .build();

            adLoader.loadAd(new AdRequest.Builder().build());
        } catch (Exception ignored) {
        }
    }

    /**
     * Same as loadFirstNative, for slot 2 and with the same Amb native unit id.
     */
    public void loadSecondNative(Activity activity) {
        try {

            AdLoader.Builder builder = new AdLoader.Builder(activity, RingtoneHelper.response.getAmb_native_id())
                    .forNativeAd(this::setSecondNativeAd);

            AdLoader adLoader = builder.withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            try {
                                // A failed load empties slot 2, just as for slot 1.
                                secondNativeAd = null;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .withNativeAdOptions(new NativeAdOptions.Builder()
                            .build())
                    .build();

            adLoader.loadAd(new AdRequest.Builder().build());
        } catch (Exception ignored) {
        }
    }

    /**
     * Shows the amb interstitial, and once it is dismissed starts intent, finishing activity if
     * asked. If none is cached, it loads one behind a non-cancelable spinner and shows it on
     * arrival. If that load fails, or no unit id is set, it navigates at once.
     */
    public void showAmbInterstitialThenStart(Activity activity, Intent intent, boolean isFinishActivity) {
        try {
            // Cached path: the ad is shown at once and navigation waits for its callbacks.
            if (ambInterstitial != null) {
                ProgressDialog progressDialog = new ProgressDialog(activity);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setTitle("Ad Loading");
                progressDialog.setMessage("Please Wait...");
                progressDialog.setCancelable(false);
                progressDialog.show();
                ambInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        try {
                            // Loads the next ad before navigating so a later call may find one
                            // cached; this works because onAdShowedFullScreenContent already
                            // cleared the field, which the loader's non-null check would otherwise
                            // stop.
                            loadAmbInterstitial(activity);
                            activity.startActivity(intent);
                            if (isFinishActivity) {
                                activity.finish();
                            }
                        } catch (Exception ignored) {
                        }
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // A failed show navigates too, as a failed load does.
                        activity.startActivity(intent);
                        if (isFinishActivity) {
                            activity.finish();
                        }
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Clears the cache as soon as the ad appears, so the same ad is not shown
                        // twice.
                        setAmbInterstitial(AdManager.this, null);
                    }
                });
                ambInterstitial.show(activity);
                // The spinner closes right after show is called; on this path it only covers that
                // call.
                progressDialog.dismiss();
            } else {
                ProgressDialog progressDialog = new ProgressDialog(activity);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setTitle("Ad Loading");
                progressDialog.setMessage("Please Wait...");
                progressDialog.setCancelable(false);
                progressDialog.show();
                // Without a unit id there is no ad to wait for: the spinner closes and navigation
                // goes on, as on a failed load.
                if (RingtoneHelper.response == null || RingtoneHelper.response.getAmb_inter_id() == null || RingtoneHelper.response.getAmb_inter_id().equals("")) {
                    progressDialog.dismiss();
                    activity.startActivity(intent);
                    if (isFinishActivity) {
                        activity.finish();
                    }
                    return;
                }
                AdRequest adRequest = new AdRequest.Builder().build();
                // A one-off load rather than loadAmbInterstitial, so that its callback can show
                // the ad as soon as it arrives.
                InterstitialAd.load(activity, RingtoneHelper.response.getAmb_inter_id(), adRequest,
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(InterstitialAd interstitialAd) {
                                // The ad is stored first, then read back to attach callbacks
                                // before it is shown, since show needs them in place to report
                                // dismissal.
                                setAmbInterstitial(AdManager.this, interstitialAd);
                                progressDialog.dismiss();
                                getAmbInterstitial(AdManager.this).setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        try {
                                            // Loads the next ad before navigating, as on the
                                            // cached path.
                                            loadAmbInterstitial(activity);
                                            activity.startActivity(intent);
                                            if (isFinishActivity) {
                                                activity.finish();
                                            }
                                        } catch (Exception ignored) {
                                        }
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        activity.startActivity(intent);
                                        if (isFinishActivity) {
                                            activity.finish();
                                        }
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // Cleared on display, as on the cached path.
                                        setAmbInterstitial(AdManager.this, null);
                                    }
                                });
                                getAmbInterstitial(AdManager.this).show(activity);
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                // A failed load still lets the user go on: clear the cache, close
                                // the spinner and navigate.
                                setAmbInterstitial(AdManager.this, null);
                                progressDialog.dismiss();

                                activity.startActivity(intent);
                                if (isFinishActivity) {
                                    activity.finish();
                                }
                            }
                        });
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Same flow as showAmbInterstitialThenStart, but with the Adx interstitial unit and Ad Manager
     * request types: show the cached ad if there is one, otherwise load behind a spinner.
     * Navigation follows dismissal or failure, or comes at once when no unit id is set.
     */
    public void showAdxInterstitialThenStart(Activity activity, Intent intent, boolean isFinishActivity) {
        try {
            if (adxInterstitial != null) {
                ProgressDialog progressDialog = new ProgressDialog(activity);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setTitle("Ad Loading");
                progressDialog.setMessage("Please Wait...");
                progressDialog.setCancelable(false);
                progressDialog.show();
                adxInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        try {
                            // Loads the next Adx ad before navigating; the field was already
                            // cleared when the ad was shown.
                            loadAdxInterstitial(activity);
                            activity.startActivity(intent);
                            if (isFinishActivity) {
                                activity.finish();
                            }
                        } catch (Exception ignored) {
                        }
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // A failed show navigates too, as a failed load does.
                        activity.startActivity(intent);
                        if (isFinishActivity) {
                            activity.finish();
                        }
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Cleared on display so the loader at dismissal is not skipped.
                        setAdxInterstitial(AdManager.this, null);
                    }
                });
                adxInterstitial.show(activity);
                // Closed right after show is called, as on the Amb path.
                progressDialog.dismiss();
            } else {
                ProgressDialog progressDialog = new ProgressDialog(activity);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setTitle("Ad Loading");
                progressDialog.setMessage("Please Wait...");
                progressDialog.setCancelable(false);
                progressDialog.show();
                // Without a unit id there is no ad to wait for: the spinner closes and navigation
                // goes on, as on a failed load.
                if (RingtoneHelper.response == null || RingtoneHelper.response.getAdx_inter_id() == null || RingtoneHelper.response.getAdx_inter_id().equals("")) {
                    progressDialog.dismiss();
                    activity.startActivity(intent);
                    if (isFinishActivity) {
                        activity.finish();
                    }
                    return;
                }
                AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
                // A one-off load, so its callback can show the ad directly.
                AdManagerInterstitialAd.load(activity, RingtoneHelper.response.getAdx_inter_id(), adRequest,
                        new AdManagerInterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(AdManagerInterstitialAd interstitialAd) {
                                // Stored, then read back to attach callbacks before show.
                                setAdxInterstitial(AdManager.this, interstitialAd);
                                progressDialog.dismiss();
                                getAdxInterstitial(AdManager.this).setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        try {
                                            loadAdxInterstitial(activity);
                                            activity.startActivity(intent);
                                            if (isFinishActivity) {
                                                activity.finish();
                                            }
                                        } catch (Exception ignored) {
                                        }
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        activity.startActivity(intent);
                                        if (isFinishActivity) {
                                            activity.finish();
                                        }
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        setAdxInterstitial(AdManager.this, null);
                                    }
                                });
                                getAdxInterstitial(AdManager.this).show(activity);
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                // A failed load still navigates after clearing the cache and
                                // closing the spinner.
                                setAdxInterstitial(AdManager.this, null);
                                progressDialog.dismiss();

                                activity.startActivity(intent);
                                if (isFinishActivity) {
                                    activity.finish();
                                }
                            }
                        });
            }
        } catch (Exception ignored) {
        }
    }


    /**
     * Static accessor taking the instance as an argument; the load callbacks call these with
     * AdManager.this.
     */
    public static AdManagerInterstitialAd getAdxInterstitial(AdManager manager) {
        return manager.adxInterstitial;
    }

    /**
     * Returns the value it was given, so a caller can store and use it in one expression.
     */
    public static AdManagerInterstitialAd setAdxInterstitial(AdManager manager, AdManagerInterstitialAd adxInterstitial) {
        manager.adxInterstitial = adxInterstitial;
        return adxInterstitial;
    }

    public static InterstitialAd getAmbInterstitial(AdManager manager) {
        return manager.ambInterstitial;
    }

    /**
     * Returns the value it was given, like setAdxInterstitial.
     */
    public static InterstitialAd setAmbInterstitial(AdManager manager, InterstitialAd ambInterstitial) {
        manager.ambInterstitial = ambInterstitial;
        return ambInterstitial;
    }

    public int incrementRequestCount() {
        // Increments first, so it returns the new count.
        return ++requestCount;
    }

    public String getPlayStoreUrl() {
        return playStoreUrl;
    }
}
