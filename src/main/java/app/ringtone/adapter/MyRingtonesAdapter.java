/*
 * Binds a list of ringtone models, showing for each row a tint from RingtoneHelper, title,
 * downloads, duration, tags, favourite state and lock state, and places a small native ad inside
 * rows 2 and 5. All rows share one MediaPlayer supplied by the owner. selectedPosition marks the
 * row that is playing, so rebinding draws pause and indicator on that row only. A locked row
 * offers a rewarded ad whose reward sets is_active to "1" and rebinds it. Ad unit ids and counts
 * come from the static RingtoneHelper.response, and cached ads live in the AdManager singleton.
 */
package app.ringtone.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.R;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.RingToneDetailActivity;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.model.ApiDataModel;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.model.ResponseModel;
import com.taishi.library.Indicator;

import app.rating.AdManager;
import app.rating.RingtoneHelper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.ArrayList;

/**
 * Ads add no extra positions: positions 2 and 5 show a ringtone and an ad container within the
 * same row.
 */
public class MyRingtonesAdapter extends RecyclerView.Adapter<MyRingtonesAdapter.RingtoneViewHolder> {

    public Activity activity;
    public ArrayList<ApiDataModel> ringtones;
    /**
     * Shared by every row; this adapter resets, stops and starts it but never releases it.
     */
    public MediaPlayer player;
    /**
     * -1 means no row is playing; startPlayback sets it, and stopPlayback, onItemClick and
     * resetPlayback clear it.
     */
    public int selectedPosition = -1;

    public MyRingtonesAdapter(Activity activity, ArrayList<ApiDataModel> ringtones, MediaPlayer player) {
        this.activity = activity;
        this.ringtones = ringtones;
        this.player = player;
    }

    /**
     * The layouts, text views and ad container are public fields that onBindViewHolder reads
     * directly, while the other views go through the static getters below.
     */
    public static class RingtoneViewHolder extends RecyclerView.ViewHolder {
        public final ImageView waveImage;                       // Wave image view
        public final RecyclerView tagsRecycler;
        public final ImageView heartIcon;                       // Heart icon image view
        public final ImageView lockIcon;                        // Lock icon image view
        public final ImageView playIcon;                        // Play icon image view
        public final Indicator indicator;                       // Indicator view
        public LinearLayout mainLayout, bottomLayout, favouriteLayout;  // Main layout, bottom layout, and favourite layout
        public final RelativeLayout playLayout;                 // Play layout
        public final ProgressBar progressBar;                   // Progress bar
        public TextView durationText, downloadsText, titleText; // Duration text, downloads text, and title text
        public FrameLayout adContainer;                         // Ad container

        public RingtoneViewHolder(View itemView) {
            super(itemView);
            // Initialize UI components
            lockIcon = itemView.findViewById(R.id.imgLock);
            waveImage = itemView.findViewById(R.id.imgwave);
            mainLayout = itemView.findViewById(R.id.loutMain);
            indicator = itemView.findViewById(R.id.indicator);
            titleText = itemView.findViewById(R.id.title);
            playLayout = itemView.findViewById(R.id.loutplay);
            playIcon = itemView.findViewById(R.id.imgPlay);
            progressBar = itemView.findViewById(R.id.prbarplay);
            bottomLayout = itemView.findViewById(R.id.bottomlout);
            durationText = itemView.findViewById(R.id.txtDuration);
            downloadsText = itemView.findViewById(R.id.txtDownloads);
            heartIcon = itemView.findViewById(R.id.imgHeart);
            favouriteLayout = itemView.findViewById(R.id.loutFavourite);
            tagsRecycler = itemView.findViewById(R.id.rcHashTags);
            // Every row has this container, so rows other than 2 and 5 must hide it explicitly on
            // each bind, or a recycled row could keep an ad from its previous position.
            adContainer = itemView.findViewById(R.id.native_ad_container);
        }

        public static ImageView getWaveImage(RingtoneViewHolder holder) {
            return holder.waveImage;
        }

        public static RecyclerView getTagsRecycler(RingtoneViewHolder holder) {
            return holder.tagsRecycler;
        }

        public static ImageView getHeartIcon(RingtoneViewHolder holder) {
            return holder.heartIcon;
        }

        public static ImageView getLockIcon(RingtoneViewHolder holder) {
            return holder.lockIcon;
        }

        public static ImageView getPlayIcon(RingtoneViewHolder holder) {
            return holder.playIcon;
        }

        public static Indicator getIndicator(RingtoneViewHolder holder) {
            return holder.indicator;
        }

        public static RelativeLayout getPlayLayout(RingtoneViewHolder holder) {
            return holder.playLayout;
        }

        public static ProgressBar getProgressBar(RingtoneViewHolder holder) {
            return holder.progressBar;
        }
    }

    @NonNull
    @Override
    public RingtoneViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflate the layout for each item
        View view = LayoutInflater.from(activity).inflate(R.layout.row_myringtones, parent, false);
        return new RingtoneViewHolder(view);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onBindViewHolder(@NonNull RingtoneViewHolder holder, @SuppressLint("RecyclerView") int position) {

        // Check if native ad can be loaded at the specified position
        if (position == 2 || position == 5) {
            try {
                ResponseModel response = RingtoneHelper.response;
                // The value of getIsnativeonringtonelist picks the network: 1 together with an
                // AdMob unit id uses AdMob, 2 uses AdX, and any other value or a missing config
                // hides the container.
                if (response != null && response.getIsnativeonringtonelist() == 1 && RingtoneHelper.response.getAmb_native_id() != null) {
                    // Load AdMob native ad if available
                    if (AdManager.getInstance().firstNativeAd != null) {
                        NativeAdView nativeAdLayout = (NativeAdView) LayoutInflater.from(activity).inflate(R.layout.ad_unit_admob_small, null);
                        AdManager.getInstance().populateNativeAd(activity, 1, nativeAdLayout, holder.adContainer);
                    } else {
                        // Build AdLoader to load AdMob native ad
                        new AdLoader.Builder(activity, RingtoneHelper.response.getAmb_native_id())
                                .forNativeAd(unifiedNativeAd -> loadAdmobNativeAd(holder, unifiedNativeAd))
                                .withAdListener(new AdListener() {
                                    @Override
                                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                                        try {
                                            // Hide ad container if loading fails
                                            holder.adContainer.setVisibility(View.GONE);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                })
                                .withNativeAdOptions(new NativeAdOptions.Builder().build())
                                .build()
                                .loadAd(new AdRequest.Builder()
                                        .build());
                    }
                } else {
                    // Also reached when the value is 1 but no AdMob unit id is set; only the value
                    // 2 leads to the AdX path.
                    ResponseModel nativeResponse = RingtoneHelper.response;
                    if (nativeResponse != null && nativeResponse.getIsnativeonringtonelist() == 2) {
                        // Load AdX native ad if available
                        if (AdManager.getInstance().secondNativeAd != null) {
                            NativeAdView nativeAdLayout = (NativeAdView) LayoutInflater.from(activity).inflate(R.layout.ad_unit_admob_small, null);
                            AdManager.getInstance().populateNativeAd(activity, 2, nativeAdLayout, holder.adContainer);
                        } else {
                            // Build AdLoader to load AdX native ad
                            new AdLoader.Builder(activity, RingtoneHelper.response.getAdx_native_id())
                                    .forNativeAd(unifiedNativeAd -> loadAdxNativeAd(holder, unifiedNativeAd))
                                    .withAdListener(new AdListener() {
                                        @Override
                                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                                            try {
                                                // Hide ad container if loading fails
                                                holder.adContainer.setVisibility(View.GONE);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    })
                                    .withNativeAdOptions(new NativeAdOptions.Builder().build())
                                    .build()
                                    .loadAd(new AdRequest.Builder()
                                            .build());
                        }
                    } else {
                        // Hide ad container if no valid ad can be loaded
                        holder.adContainer.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                // Any exception during ad setup is printed, and binding continues with the
                // ringtone fields below.
                e.printStackTrace();
            }
        } else {
            // If no ad can be loaded, hide the ad container
            holder.adContainer.setVisibility(View.GONE);
        }

        try {
            // Set item animation
            holder.itemView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.abc_slide_in_bottom));
            // getColor(position) returns a colour string that the background uses as is. The wave
            // tint below inserts CC after the '#' to add an alpha byte, so "#3F51B5" becomes
            // "#CC3F51B5", about 80% opaque. A string that already carries alpha would make
            // parseColor throw, and the catch would skip the tint.
            holder.mainLayout.setBackgroundColor(Color.parseColor(RingtoneHelper.getInstance().getColor(position)));

            // Set wave image color
            RingtoneViewHolder.getWaveImage(holder).setColorFilter(Color.parseColor(RingtoneHelper.getInstance().getColor(position).replace("#", "#CC")));

        } catch (Exception e) {
            e.printStackTrace();
        }

        // All fields share this one try, so a failure partway through, such as charAt(0) on an
        // empty name or Long.parseLong on a non-numeric duration, skips every later step for this
        // bind, including the click listeners.
        try {
            // this is for Ringtone Title
            holder.titleText.setText(ringtones.get(position).getRingtone_name().toUpperCase().charAt(0) + ringtones.get(position).getRingtone_name().substring(1));
            // this is for Ringtone Downloads
            holder.downloadsText.setText(ringtones.get(position).getDownloads() + " downloads");
            // this is for Ringtone Duration
            holder.durationText.setText(RingtoneHelper.getInstance().formatDurationText(Long.parseLong(ringtones.get(position).getDuration())));

            // this is for Ringtone Tags
            if (ringtones.get(position).getTags() != null && ringtones.get(position).getTags().trim().length() > 0) {
                // Tags are split on commas with no trimming, so "pop, rock" gives "pop" and "
                // rock"; a new layout manager and HashTagAdapter are created on every bind.
                RingtoneViewHolder.getTagsRecycler(holder).setVisibility(View.VISIBLE);

                // set data {Ringtone Tag}
                String[] hashTags = ringtones.get(position).getTags().split(",");

                // this is for Tags Adapter
                RingtoneViewHolder.getTagsRecycler(holder).setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
                HashTagAdapter hashTagSliderAdapter = new HashTagAdapter(activity, hashTags);
                RingtoneViewHolder.getTagsRecycler(holder).setAdapter(hashTagSliderAdapter);
            } else {
                // Hidden for null or blank tags so that a recycled row does not keep the previous
                // ringtone's tags.
                RingtoneViewHolder.getTagsRecycler(holder).setVisibility(View.GONE);
            }

            // set Favourite Data
            if (ringtones.get(position).getIs_favourite().equals("1")) {
                // when ringtone marked as favourite
                RingtoneViewHolder.getHeartIcon(holder).setImageResource(R.drawable.icon_heart_selected);
            } else {
                // when ringtone marked as non favourite
                RingtoneViewHolder.getHeartIcon(holder).setImageResource(R.drawable.icon_heart);
            }

            // set Active and in Active State
            if (ringtones.get(position).getIs_active().equals("0")) {
                // is_active "0" means locked: the lock icon replaces the play icon, and taps on
                // the play area or on the row open the unlock dialog.
                RingtoneViewHolder.getLockIcon(holder).setVisibility(View.VISIBLE);
                RingtoneViewHolder.getPlayIcon(holder).setVisibility(View.GONE);
            } else {
                RingtoneViewHolder.getLockIcon(holder).setVisibility(View.GONE);
                RingtoneViewHolder.getPlayIcon(holder).setVisibility(View.VISIBLE);
            }

            // set Play and Pause Data
            if (selectedPosition == position) {
                // Row views are recycled, so the playing state is redrawn from selectedPosition on
                // each bind; the icon that startPlayback sets directly would otherwise be lost on
                // scroll.
                RingtoneViewHolder.getPlayIcon(holder).setImageResource(R.drawable.icon_pause);
                RingtoneViewHolder.getIndicator(holder).setVisibility(View.VISIBLE);
            } else {
                RingtoneViewHolder.getPlayIcon(holder).setImageResource(R.drawable.icon_play);
                RingtoneViewHolder.getIndicator(holder).setVisibility(View.GONE);
            }

            // when User want to play Ringtone
            RingtoneViewHolder.getPlayLayout(holder).setOnClickListener(v -> {
                // Captures the bind-time position, whereas the unlock path reads
                // holder.getAdapterPosition() when its button is tapped.
                onPlayClicked(position, holder, v);
            });

            // set click listener on every ringtone item
            holder.mainLayout.setOnClickListener(v -> {
                onItemClick(position, holder, v);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * Load AdMob native ad to the RecyclerView item.
     */
    private void loadAdmobNativeAd(RingtoneViewHolder holder, NativeAd unifiedNativeAd) {
        try {
            // If the screen was destroyed while the ad loaded, the ad is destroyed instead of
            // being cached or shown.
            if (activity.isDestroyed()) {
                unifiedNativeAd.destroy();
            } else {
                // Caching here lets later binds of rows 2 and 5 call populateNativeAd instead of
                // loading again.
                AdManager.getInstance().firstNativeAd = unifiedNativeAd;
                NativeAdView nativeAdLayout = (NativeAdView) LayoutInflater.from(activity).inflate(R.layout.ad_unit_admob_small, null);
                AdManager.getInstance().populateNativeAd(activity, 1, nativeAdLayout, holder.adContainer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * Load AdX native ad to the RecyclerView item.
     */
    private void loadAdxNativeAd(RingtoneViewHolder holder, NativeAd unifiedNativeAd) {
        try {
            if (activity.isDestroyed()) {
                unifiedNativeAd.destroy();
            } else {
                // Same as loadAdmobNativeAd, but the result goes to the AdX cache slot and
                // populateNativeAd receives 2.
                AdManager.getInstance().secondNativeAd = unifiedNativeAd;
                NativeAdView nativeAdLayout = (NativeAdView) LayoutInflater.from(activity).inflate(R.layout.ad_unit_admob_small, null);
                AdManager.getInstance().populateNativeAd(activity, 2, nativeAdLayout, holder.adContainer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * this is default mothod to get count of particular List
     */
    @Override
    public int getItemCount() {
        // Counts ringtones only, because the ad slots sit inside rows 2 and 5.
        return ringtones.size();
    }

    /***
     * This method is called when the user clicks on a ringtone item's play button.
     */
    private void onPlayClicked(int position, RingtoneViewHolder holder, View v) {
        try {
            // Only the value "1" plays; any other value opens the unlock dialog.
            if (ringtones.get(position).getIs_active().equals("1")) {
                // A tap on the row that is playing stops it, while a tap on any other row, or on
                // this row after playback has ended, starts a fresh prepare.
                if (player.isPlaying() && selectedPosition == position) {
                    player.stop();
                    RingtoneViewHolder.getPlayIcon(holder).setImageResource(R.drawable.icon_play);
                    RingtoneViewHolder.getIndicator(holder).setVisibility(View.GONE);
                } else {
                    // The spinner replaces the play icon until the prepared or error callback
                    // restores it.
                    RingtoneViewHolder.getProgressBar(holder).setVisibility(View.VISIBLE);
                    RingtoneViewHolder.getPlayIcon(holder).setVisibility(View.GONE);
                    // Prepare the MediaPlayer for the selected ringtone
                    player.reset();
                    player.setDataSource(ringtones.get(position).getRingtone_url());
                    player.prepareAsync();

                    // Start playing the ringtone when it's prepared
                    player.setOnPreparedListener(mp -> startPlayback(holder, position, mp));

                    // Each new prepare replaces the earlier listeners, so the callbacks always
                    // refer to the holder and position of the latest tap.
                    player.setOnCompletionListener(mp -> stopPlayback(holder, position, mp));

                    // A ringtone that fails to prepare ends the spinner and shows the play icon
                    // again; returning true keeps the completion callback from stopping a failed
                    // player.
                    player.setOnErrorListener((mp, what, extra) -> {
                        RingtoneViewHolder.getProgressBar(holder).setVisibility(View.GONE);
                        RingtoneViewHolder.getPlayIcon(holder).setVisibility(View.VISIBLE);
                        return true;
                    });
                }
            }

            // locked ringtone: offer to unlock it by watching an ad
            else {
                // Stopping first keeps a stream from playing behind the dialog.
                if (player.isPlaying()) {
                    player.stop();
                }
                final Dialog dialog = new Dialog(activity);
                dialog.setContentView(R.layout.custom_dialog);
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Not cancelable, so back and outside taps do nothing and only the Yes and No
                // buttons close it.
                dialog.setCancelable(false);
                final TextView tvTitle = dialog.findViewById(R.id.txtTitle);
                final TextView tvDesc = dialog.findViewById(R.id.txtdesc);
                tvTitle.setText("Unlock Ringtone");
                tvDesc.setText("Watch an Ad to unlock this Ringtone");

                final RelativeLayout loutYes = dialog.findViewById(R.id.Yes);
                final RelativeLayout loutNo = dialog.findViewById(R.id.No);
                loutYes.setOnClickListener(view -> onUnlockYes(holder, dialog, view));
                loutNo.setOnClickListener(view -> dismissUnlockDialog(dialog, view));

                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the unlock dialog without changing playback or lock state.
     */
    public static void dismissUnlockDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    private void onUnlockYes(RingtoneViewHolder holder, Dialog dialog, View v) {
        // holder.getAdapterPosition() supplies the position to unlock; it is read when the button is tapped, not
        // when the dialog is built.
        showRewardedAd(activity, holder.getAdapterPosition());
        dialog.dismiss();
    }

    /**
     * Runs when prepareAsync finishes; mp and player are the same object because the listener was
     * set on player. It starts playback, redraws the row that was marked before, and only then
     * records the new position.
     */
    private void startPlayback(RingtoneViewHolder holder, int position, MediaPlayer mp) {
        RingtoneViewHolder.getProgressBar(holder).setVisibility(View.GONE);
        RingtoneViewHolder.getPlayIcon(holder).setVisibility(View.VISIBLE);
        RingtoneViewHolder.getPlayIcon(holder).setImageResource(R.drawable.icon_pause);
        player.start();
        RingtoneViewHolder.getIndicator(holder).setVisibility(View.VISIBLE);
        // Must run before selectedPosition changes; swapping the two lines would redraw the new
        // row instead of clearing the old one.
        notifyItemChanged(selectedPosition);
        selectedPosition = position;
    }

    /**
     * Unlocked rows stop playback and open the detail screen with the model and its position as
     * extras, while locked rows get the same unlock dialog as the play button.
     */
    private void onItemClick(int position, RingtoneViewHolder holder, View v) {

        // check Active and InActive status of Ringtone
        if (ringtones.get(position).getIs_active().equals("1")) {
            // get clicked item data
            ApiDataModel item = ringtones.get(position);

            // stop playback before opening the detail screen
            player.stop();
            RingtoneViewHolder.getPlayIcon(holder).setImageResource(R.drawable.icon_play);
            RingtoneViewHolder.getIndicator(holder).setVisibility(View.GONE);
            // Cleared so that no row is drawn as playing when the list is rebound.
            selectedPosition = -1;

            // putExtra accepts the ApiDataModel only because it is Serializable or Parcelable, so
            // the detail screen receives it under "data".
            Intent detail = new Intent(activity, RingToneDetailActivity.class);
            // this is for pass data to Ringtone Detail Activity
            detail.putExtra("data", item);
            // this is for pass position ringtone
            detail.putExtra("position", position);

            // open the detail screen, showing an AdMob or AdX interstitial first when the counter matches

            int count = AdManager.getInstance().incrementRequestCount();
            // The AdMob check comes first, so when the click count is a multiple of both counts,
            // only the AdMob interstitial shows.
            if (count % RingtoneHelper.response.getAd_mob_count() == 0) {
                // show Admob Interstitial Ad
                AdManager.getInstance().showAmbInterstitialThenStart(activity, detail, false);
            } else if (count % RingtoneHelper.response.getAdx_count() == 0) {
                // show AdX Interstitial Ad
                AdManager.getInstance().showAdxInterstitialThenStart(activity, detail, false);
            } else {
                // Reached when the count is a multiple of neither configured value.
                activity.startActivity(detail);
            }

        } else {
            // this for show unlock dialog
            if (player.isPlaying()) {
                player.stop();
            }
            // Same dialog as in onPlayClicked; Yes leads to showRewardedAd for the holder's
            // current adapter position.
            final Dialog dialog = new Dialog(activity);
            dialog.setContentView(R.layout.custom_dialog);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.setCancelable(false);
            final TextView tvTitle = dialog.findViewById(R.id.txtTitle);
            final TextView tvDesc = dialog.findViewById(R.id.txtdesc);
            tvTitle.setText("Unlock Ringtone");
            tvDesc.setText("Watch an Ad to unlock this Ringtone");

            final RelativeLayout loutYes = dialog.findViewById(R.id.Yes);
            final RelativeLayout loutNo = dialog.findViewById(R.id.No);
            loutYes.setOnClickListener(view -> onUnlockWithAd(holder, dialog, view));
            loutNo.setOnClickListener(view -> dismissLockDialog(dialog, view));
            dialog.show();
        }
    }

    private void onUnlockWithAd(RingtoneViewHolder holder, Dialog dialog, View view) {
        showRewardedAd(activity, holder.getAdapterPosition());
        // The dialog closes right after the ad is requested, so it does not sit under the progress
        // dialog or the ad.
        dialog.dismiss();
    }

    /***
     * This method is called when the playback is stopped.
     */
    private void stopPlayback(RingtoneViewHolder holder, int position, MediaPlayer mp) {
        // Fires when a stream plays to its end; clearing selectedPosition and rebinding the row
        // brings back the play icon and hides the indicator.
        mp.stop();
        RingtoneViewHolder.getPlayIcon(holder).setImageResource(R.drawable.icon_play);
        RingtoneViewHolder.getIndicator(holder).setVisibility(View.GONE);
        selectedPosition = -1;
        notifyItemChanged(position);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void resetPlayback() {
        try {
            selectedPosition = -1;
            notifyDataSetChanged();
        } catch (Exception e) {

        }
    }

    /***
     * Shows a rewarded ad and unlocks the ringtone at the given position once the reward is earned.
     */
    public void showRewardedAd(Activity context, int position) {
        // Takes one of two paths. A rewarded ad already cached in AdManager is shown at once;
        // otherwise one is loaded with the configured unit id and shown as soon as it arrives. On
        // both paths the reward unlocks the row, clears the cache and asks AdManager to preload
        // the next ad.
        try {
            if (AdManager.getInstance().ambRewarded != null) {
                final ProgressDialog dlg = new ProgressDialog(context);
                dlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dlg.setTitle("Ad Loading");
                dlg.setMessage("Please Wait...");
                dlg.setCancelable(false);
                // On this path the spinner is dismissed right after show is called, so it appears
                // only briefly.
                dlg.show();
                AdManager.getInstance().ambRewarded.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {

                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Clearing the cache after a failed show makes the next unlock attempt
                        // take the load path.
                        AdManager.getInstance().ambRewarded = null;
                    }

                    @Override
                    public void onAdImpression() {

                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                    }
                });
                AdManager.getInstance().ambRewarded.show(context, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                        // Marks the model active in memory and rebinds the row, so the lock icon
                        // gives way to the play icon; position is the value read when Yes was
                        // tapped.
                        ringtones.get(position).setIs_active("1");
                        notifyItemChanged(position);
                        AdManager.getInstance().ambRewarded = null;
                        // Preloads the next rewarded ad so the following unlock can use the cached
                        // path.
                        AdManager.getInstance().loadAmbRewarded(context);
                    }
                });
                dlg.dismiss();
            } else {
                final ProgressDialog dlg = new ProgressDialog(context);
                dlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dlg.setTitle("Ad Loading");
                dlg.setMessage("Please Wait...");
                dlg.setCancelable(false);
                dlg.show();
                ResponseModel response = RingtoneHelper.response;
                // With no rewarded ad id configured, nothing loads: the spinner closes and the item
                // stays locked.
                if (response != null && response.getAmb_rewarded_id() != null && !RingtoneHelper.response.getAmb_rewarded_id().equals("")) {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    // The spinner stays up until this load reports either loaded or failed.
                    RewardedAd.load(context, RingtoneHelper.response.getAmb_rewarded_id(), adRequest, new RewardedAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull final RewardedAd rewardedAd) {
                            // Cached before show so that the failed-show callback and the reward
                            // handler can clear it through AdManager.
                            AdManager.getInstance().ambRewarded = rewardedAd;
                            AdManager.getInstance().ambRewarded.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdClicked() {
                                }

                                @Override
                                public void onAdDismissedFullScreenContent() {

                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    AdManager.getInstance().ambRewarded = null;
                                }

                                @Override
                                public void onAdImpression() {

                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                }
                            });
                            AdManager.getInstance().ambRewarded.show(context, new OnUserEarnedRewardListener() {
                                @Override
                                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                                    ringtones.get(position).setIs_active("1");
                                    notifyItemChanged(position);
                                    AdManager.getInstance().ambRewarded = null;
                                    AdManager.getInstance().loadAmbRewarded(context);
                                }
                            });
                            dlg.dismiss();
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            // On failure the spinner closes with no message, and the ringtone
                            // stays locked.
                            AdManager.getInstance().ambRewarded = null;
                            dlg.dismiss();
                        }
                    });
                } else {
                    dlg.dismiss();
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Same action as dismissUnlockDialog, wired to the No button of the dialog opened by a row
     * tap.
     */
    public static void dismissLockDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }
}
