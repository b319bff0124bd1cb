/*
 * Binds ringtone rows, each showing name, download count, formatted duration, comma-separated tags
 * in a nested horizontal list and a background color chosen by position. One MediaPlayer from the
 * caller is shared by every row, and playingPosition (-1 for none) decides on each bind which row
 * shows the pause icon and the indicator. A play tap resets the player and prepares the row's URL
 * asynchronously; the prepared callback starts it and the completion callback clears the state.
 * Tapping a row stops playback and opens RingToneDetailActivity, sometimes after an interstitial.
 * Rows 2 and 5 can also host a native ad kept in AdManager for reuse.
 */
package app.ringtone.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.R;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.RingToneDetailActivity;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.model.ApiDataModel;
import com.taishi.library.Indicator;

import app.rating.AdManager;
import app.rating.RingtoneHelper;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

import java.util.ArrayList;

public class MyRingtonesAdapter2 extends RecyclerView.Adapter<MyRingtonesAdapter2.RingtoneHolder> {

    public MediaPlayer player;
    public ArrayList<ApiDataModel> items;
    public Activity activity;
    /**
     * Set as soon as play is tapped, before preparation ends, and cleared to -1 when playback
     * completes or resetPlayingPosition runs.
     */
    public int playingPosition = -1;

    public MyRingtonesAdapter2(Activity activity, ArrayList<ApiDataModel> items, MediaPlayer player) {
        this.activity = activity;
        this.items = items;
        this.player = player;
    }

    /**
     * Every row layout includes the ad container, so binding must hide it on each row that does
     * not show an ad.
     */
    public static class RingtoneHolder extends RecyclerView.ViewHolder {

        public final ImageView waveImage;
        public LinearLayout mainLayout;
        public TextView title;
        public final RelativeLayout playButtonLayout;
        public final ImageView playImage;
        public final ProgressBar playProgress;
        public LinearLayout bottomLayout;
        public TextView durationText;
        public TextView downloadsText;
        public final ImageView heartImage;
        public LinearLayout favouriteLayout;
        public final RecyclerView hashTags;
        public final Indicator indicator;
        public FrameLayout nativeAdContainer;

        public RingtoneHolder(View itemView) {
            super(itemView);

            waveImage = itemView.findViewById(R.id.imgwave);
            mainLayout = itemView.findViewById(R.id.loutMain);
            title = itemView.findViewById(R.id.title);
            playButtonLayout = itemView.findViewById(R.id.loutplay);
            playImage = itemView.findViewById(R.id.imgPlay);
            playProgress = itemView.findViewById(R.id.prbarplay);
            bottomLayout = itemView.findViewById(R.id.bottomlout);
            durationText = itemView.findViewById(R.id.txtDuration);
            downloadsText = itemView.findViewById(R.id.txtDownloads);
            heartImage = itemView.findViewById(R.id.imgHeart);
            favouriteLayout = itemView.findViewById(R.id.loutFavourite);
            hashTags = itemView.findViewById(R.id.rcHashTags);
            indicator = itemView.findViewById(R.id.indicator);
            nativeAdContainer = itemView.findViewById(R.id.native_ad_container);

        }
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onBindViewHolder(RingtoneHolder holder, @SuppressLint("RecyclerView") int position) {

        // Rows 2 and 5 carry a native ad
        if (position == 2 || position == 5) {
            try {
                // The response flag picks the ad source. A value of 1 also needs getAmb_native_id
                // and uses cache slot 1, and 2 uses getAdx_native_id and slot 2. Any other value,
                // or no response yet, hides the container.
                if (RingtoneHelper.response != null && RingtoneHelper.response.getIsnativeonringtonelist() == 1 && RingtoneHelper.response.getAmb_native_id() != null) {

                    // A cached ad is drawn into this row without a new request; otherwise a loader
                    // is built whose callbacks capture this holder.
                    if (AdManager.getInstance().firstNativeAd != null) {

                        NativeAdView adView = (NativeAdView) LayoutInflater.from(activity).inflate(R.layout.ad_unit_admob_small, null);
                        AdManager.getInstance().populateNativeAd(activity, 1, adView, holder.nativeAdContainer);

                    } else {

                        AdLoader adLoader = new AdLoader.Builder(activity, RingtoneHelper.response.getAmb_native_id())
                                .forNativeAd(nativeAd -> showAdmobAd(holder, nativeAd))
                                .withAdListener(new AdListener() {
                                    @Override
                                    public void onAdFailedToLoad(LoadAdError adError) {
                                        try {
                                            // A failed load hides the container, so the row shows
                                            // no ad area.
                                            holder.nativeAdContainer.setVisibility(View.GONE);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                })
                                .withNativeAdOptions(new NativeAdOptions.Builder().build())
                                .build();

                        // Loading is asynchronous; a returned ad arrives in showAdmobAd for this
                        // holder.
                        adLoader.loadAd(new AdRequest.Builder().build());

                    }

                } else if (RingtoneHelper.response != null && RingtoneHelper.response.getIsnativeonringtonelist() == 2) {

                    if (AdManager.getInstance().secondNativeAd != null) {

                        NativeAdView adView = (NativeAdView) LayoutInflater.from(activity).inflate(R.layout.ad_unit_admob_small, null);
                        AdManager.getInstance().populateNativeAd(activity, 2, adView, holder.nativeAdContainer);

                    } else {

                        AdLoader adLoader = new AdLoader.Builder(activity, RingtoneHelper.response.getAdx_native_id())
                                .forNativeAd(nativeAd -> showAdxAd(holder, nativeAd))
                                .withAdListener(new AdListener() {
                                    @Override
                                    public void onAdFailedToLoad(LoadAdError adError) {
                                        try {
                                            holder.nativeAdContainer.setVisibility(View.GONE);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                })
                                .withNativeAdOptions(new NativeAdOptions.Builder().build())
                                .build();

                        adLoader.loadAd(new AdRequest.Builder().build());
                    }
                } else {
                    holder.nativeAdContainer.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Needed because holders are recycled: a holder that showed an ad at row 2 can later
            // be bound to row 3.
            holder.nativeAdContainer.setVisibility(View.GONE);
        }

        try {

            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.abc_slide_in_bottom);
            holder.itemView.startAnimation(animation);

            // The background and the wave both come from the same getColor string, which
            // Color.parseColor must accept. For "#FF0000", the wave gets "#CCFF0000". A string it
            // cannot parse throws, and the catch leaves the previous colors.
            holder.mainLayout.setBackgroundColor(Color.parseColor(RingtoneHelper.getInstance().getColor(position)));

            // Same color with a CC alpha for the wave
            holder.waveImage.setColorFilter(Color.parseColor(RingtoneHelper.getInstance().getColor(position).replace("#", "#CC")));

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            holder.title.setText(items.get(position).getRingtone_name());
            holder.downloadsText.setText(items.get(position).getDownloads());
            // The duration must be a decimal string. A non-numeric value throws here, and the
            // catch skips the rest of this block, so tags, icons and click listeners keep whatever
            // this holder had from its last bind.
            holder.durationText.setText(RingtoneHelper.getInstance().formatDurationText(Long.parseLong(items.get(position).getDuration())));

            // For example, "pop,love" gives two tags, an empty string gives one empty tag, and
            // spaces after commas stay part of the next tag.
            String[] tags = items.get(position).getTags().split(",");

            // A new layout manager and tag adapter are set on each bind, replacing those from the
            // holder's earlier row.
            holder.hashTags.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
            HashTagAdapter adapter = new HashTagAdapter(activity, tags);
            holder.hashTags.setAdapter(adapter);

            holder.heartImage.setImageResource(R.drawable.icon_heart_selected);

            // After the full rebind in startPlayback, the row at playingPosition shows pause and
            // the indicator, and every other row shows play.
            if (playingPosition == position) {
                holder.playImage.setImageResource(R.drawable.icon_pause);
                holder.indicator.setVisibility(View.VISIBLE);
            } else {
                holder.playImage.setImageResource(R.drawable.icon_play);
                holder.indicator.setVisibility(View.GONE);
            }

            // Both lambdas capture the bind-time position; togglePlay and openDetail also read the
            // holder's current adapter position, which can differ after items move.
            holder.playButtonLayout.setOnClickListener(view -> togglePlay(holder, position, view));

            holder.itemView.setOnClickListener(view -> openDetail(holder, position, view));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs when the loader delivers an ad. If the activity is already destroyed, the ad is
     * destroyed and dropped. Otherwise it is stored as firstNativeAd, replacing any earlier one so
     * later binds of rows 2 and 5 reuse it, and it is drawn into this holder's container.
     */
    private void showAdmobAd(RingtoneHolder holder, NativeAd nativeAd) {

        try {
            if (activity.isDestroyed()) {
                nativeAd.destroy();
                return;
            }

            AdManager.getInstance().firstNativeAd = nativeAd;
            NativeAdView adView = (NativeAdView) LayoutInflater.from(activity).inflate(R.layout.ad_unit_admob_small, null);
            AdManager.getInstance().populateNativeAd(activity, 1, adView, holder.nativeAdContainer);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like showAdmobAd for the second source: the ad goes into secondNativeAd and is drawn
     * as type 2.
     */
    private void showAdxAd(RingtoneHolder holder, NativeAd nativeAd) {

        try {
            if (activity.isDestroyed()) {
                nativeAd.destroy();
                return;
            }

            AdManager.getInstance().secondNativeAd = nativeAd;
            NativeAdView adView = (NativeAdView) LayoutInflater.from(activity).inflate(R.layout.ad_unit_admob_small, null);
            AdManager.getInstance().populateNativeAd(activity, 2, adView, holder.nativeAdContainer);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A second tap on the row that is playing stops it; any other tap starts that row's ringtone
     * and cuts off whatever the shared player was playing. For example, with row 4 playing,
     * tapping row 1 resets the player, sets playingPosition to 1 and shows row 1's spinner.
     */
    private void togglePlay(RingtoneHolder holder, int position, View view) {
        try {

            if (player.isPlaying() && playingPosition == holder.getAdapterPosition()) {
                player.stop();
                holder.playImage.setImageResource(R.drawable.icon_play);
            } else {
                playingPosition = holder.getAdapterPosition();

                holder.playProgress.setVisibility(View.VISIBLE);
                holder.playImage.setVisibility(View.GONE);

                // reset returns the player to its idle state, which setDataSource requires;
                // setDataSource on a playing or stopped player throws IllegalStateException.
                player.reset();
                player.setDataSource(items.get(position).getRingtone_url());
                // The spinner stays visible until the prepared callback runs, since the URL is
                // prepared asynchronously.
                // A URL that fails to prepare ends it in the error callback below instead.
                player.prepareAsync();

                // These listeners replace those from any earlier tap, so only the latest holder
                // gets the prepared, completion and error callbacks.
                player.setOnPreparedListener(mediaPlayer -> startPlayback(holder, mediaPlayer));

                player.setOnCompletionListener(mediaPlayer -> resetPlayback(holder, position, mediaPlayer));

                // Returning true keeps the completion callback from stopping a failed player.
                player.setOnErrorListener((mediaPlayer, what, extra) -> {
                    holder.playProgress.setVisibility(View.GONE);
                    holder.playImage.setVisibility(View.VISIBLE);
                    return true;
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called once preparation finishes: swaps the spinner back for the icon, starts the shared
     * player and rebinds every row so the pause icon moves to playingPosition.
     */
    private void startPlayback(RingtoneHolder holder, MediaPlayer mediaPlayer) {

        holder.playProgress.setVisibility(View.GONE);
        holder.playImage.setVisibility(View.VISIBLE);

        player.start();
        holder.indicator.setVisibility(View.VISIBLE);

        notifyDataSetChanged();
    }

    /**
     * Called when a ringtone plays to its end: restores the play icon, clears playingPosition and
     * rebinds only the row captured when play was tapped.
     */
    private void resetPlayback(RingtoneHolder holder, int position, MediaPlayer mediaPlayer) {
        mediaPlayer.stop();

        holder.playImage.setImageResource(R.drawable.icon_play);
        holder.indicator.setVisibility(View.GONE);
        playingPosition = -1;
        notifyItemChanged(position);
    }

    /**
     * Playback is stopped and its state cleared before leaving, so audio does not go on behind the
     * detail screen. The model is taken by current adapter position, while the extra carries the
     * bind-time position.
     */
    private void openDetail(RingtoneHolder holder, int position, View view) {
        try {

            ApiDataModel data = items.get(holder.getAdapterPosition());

            player.stop();
            resetPlayingPosition();

            Intent intent = new Intent(activity, RingToneDetailActivity.class);
            intent.putExtra("data", data);
            intent.putExtra("position", position);

            // The open counter decides whether an interstitial is shown before the screen
            int counter = AdManager.getInstance().incrementRequestCount();
            // Same ordering as elsewhere: AdMob wins when both counts divide the counter, and a
            // zero count turns that ad off.
            if (counter % RingtoneHelper.response.getAd_mob_count() == 0) {
                // With counts 5 and 2, counter 10 takes this branch, 4 takes the next one and 7
                // opens the detail screen directly.
                AdManager.getInstance().showAmbInterstitialThenStart(activity, intent, false);
            } else if (counter % RingtoneHelper.response.getAdx_count() == 0) {
                AdManager.getInstance().showAdxInterstitialThenStart(activity, intent, false);
            } else {
                activity.startActivity(intent);
            }

        } catch (Exception ignored) {
        }
    }

    @Override
    public RingtoneHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.row_myringtones, parent, false);
        return new RingtoneHolder(view);
    }

    /**
     * Only clears the row marker and rebinds; it does not touch the player, so callers stop it
     * first, as openDetail does.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void resetPlayingPosition() {
        try {
            playingPosition = -1;
            notifyDataSetChanged();
        } catch (Exception ignored) {
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
