/*
 * Shows a wallpaper grid where each item is either open (is_active "1") or locked (is_active "0",
 * shown with a lock overlay). Tapping an open item starts WallpaperDetailActivity with the model,
 * through the AdManager counter that may put an interstitial first. Tapping a locked item opens a
 * confirm dialog whose yes button calls showUnlockAd. That method shows the rewarded ad cached on
 * AdManager, or loads one with the unit id from RingtoneHelper.response. On reward it sets the
 * item's is_active to "1" in the in-memory list, refreshes its row, clears the cached ad and asks
 * AdManager to load the next.
 */
package app.ringtone.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.R;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.WallpaperDetailActivity;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.model.ApiDataModel;

import app.rating.AdManager;
import app.rating.RingtoneHelper;

import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

import java.util.List;

public class WallpaperAdapter extends RecyclerView.Adapter<WallpaperAdapter.WallpaperViewHolder> {

    public final Activity activity;
    public final LayoutInflater inflater;
    public final List<ApiDataModel> wallpapers;

    /**
     * The list is kept by reference, and showUnlockAd changes its items in place.
     */
    public WallpaperAdapter(Activity activity, List<ApiDataModel> wallpapers) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.wallpapers = wallpapers;
    }

    @NonNull
    @Override
    public WallpaperViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.row_wallpaper_list, parent, false);
        return new WallpaperViewHolder(view);
    }

    @Override
    public void onBindViewHolder(WallpaperViewHolder holder, @SuppressLint("RecyclerView") int position) {
        try {
            // Only the image load is guarded; an exception in the lines below propagates out of
            // onBindViewHolder.
            Glide.with(activity).load(wallpapers.get(position).getWallpaper_url()).into(WallpaperViewHolder.getWallpaperImage(holder));
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.itemView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.abc_slide_in_bottom));
        // Only "0" shows the lock, yet only "1" opens the detail screen. Any other value, such as
        // "2", shows no lock but still gets the unlock dialog. A null is_active throws here.
        if (wallpapers.get(position).getIs_active().equals("0")) {
            WallpaperViewHolder.getLockLayout(holder).setVisibility(View.VISIBLE);
        } else {
            WallpaperViewHolder.getLockLayout(holder).setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(view -> {
            // The holder is passed so the unlock path can read its position at click time.
            onWallpaperClicked(position, holder, view);
        });
    }

    private void onWallpaperClicked(int position, WallpaperViewHolder holder, View view) {
        try {
            if (wallpapers.get(position).getIs_active().equals("1")) {
                Intent intent = new Intent(activity, WallpaperDetailActivity.class);
                // Passing the model as an extra requires ApiDataModel to be Parcelable or
                // Serializable.
                intent.putExtra("data", wallpapers.get(position));
                // The "from" extra is fixed to "mywallpaper" for every item opened here.
                intent.putExtra("from", "mywallpaper");
                int count = AdManager.getInstance().incrementRequestCount();
                // A count setting of zero turns that ad off; a null response throws, and the catch
                // then swallows the click.
                if (count % RingtoneHelper.response.getAd_mob_count() == 0) {
                    AdManager.getInstance().showAmbInterstitialThenStart(activity, intent, false);
                } else if (count % RingtoneHelper.response.getAdx_count() == 0) {
                    AdManager.getInstance().showAdxInterstitialThenStart(activity, intent, false);
                } else {
                    activity.startActivity(intent);
                }
            } else {
                Dialog dialog = new Dialog(activity);
                dialog.setContentView(R.layout.custom_dialog);
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Not cancelable, so only the yes or no buttons close the dialog.
                dialog.setCancelable(false);
                TextView title = dialog.findViewById(R.id.txtTitle);
                TextView desc = dialog.findViewById(R.id.txtdesc);
                title.setText("Unlock Wallpaper");
                desc.setText("Watch an Ad to unlock this Wallpaper");
                RelativeLayout yes = dialog.findViewById(R.id.Yes);
                RelativeLayout no = dialog.findViewById(R.id.No);
                // Yes starts the unlock flow; no only dismisses.
                yes.setOnClickListener(v -> unlockWallpaper(holder, dialog, v));
                no.setOnClickListener(v -> dismissDialog(dialog, v));
                dialog.show();
            }
        } catch (Exception ex) {
        }
    }

    private void unlockWallpaper(WallpaperViewHolder holder, Dialog dialog, View view) {
        // Uses holder.getAdapterPosition() at click time rather than the bound position, so an
        // item that has moved since binding is still the one unlocked.
        showUnlockAd(activity, holder.getAdapterPosition());
        // The dialog closes right after the ad flow starts; showing or loading the ad continues on
        // its own.
        dialog.dismiss();
    }

    /**
     * Static because it uses no adapter state; the view argument only matches the click listener's
     * signature.
     */
    public static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    @Override
    public int getItemCount() {
        return wallpapers.size();
    }

    public static class WallpaperViewHolder extends RecyclerView.ViewHolder {


        public final ImageView wallpaperImage;
        public final RelativeLayout lockLayout;

        public WallpaperViewHolder(@NonNull View itemView) {
            super(itemView);
            lockLayout = itemView.findViewById(R.id.loutLock);
            wallpaperImage = itemView.findViewById(R.id.imgWallpaper);
        }

        public static ImageView getWallpaperImage(WallpaperViewHolder hold) {
            return hold.wallpaperImage;
        }

        public static RelativeLayout getLockLayout(WallpaperViewHolder hold) {
            return hold.lockLayout;
        }
    }

    /**
     * Uses the cached rewarded ad when there is one, otherwise loads one first. The reward unlocks
     * the item in memory only, clears the cache and loads the next one through loadAmbRewarded.
     */
    public void showUnlockAd(final Activity activity, int pos) {
        try {
            // The cached ad lives on AdManager and is shared, so this branch shows it without
            // loading anything.
            if (AdManager.getInstance().ambRewarded != null) {
                final ProgressDialog dialog = new ProgressDialog(activity);
                dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dialog.setTitle("Ad Loading");
                dialog.setMessage("Please Wait...");
                dialog.setCancelable(false);
                dialog.show();

                AdManager.getInstance().ambRewarded.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Clearing the cache on a show failure sends the next unlock tap through
                        // the loading branch.
                        AdManager.getInstance().ambRewarded = null;
                    }

                    @Override
                    public void onAdImpression() {
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                    }
                });
                AdManager.getInstance().ambRewarded.show(activity, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(RewardItem rewardItem) {
                        // Handle the reward.
                        wallpapers.get(pos).setIs_active("1");
                        // Rebinding the row hides the lock overlay, because is_active is now "1".
                        notifyItemChanged(pos);
                        // Cleared before loadAmbRewarded so a used ad is not shown again.
                        AdManager.getInstance().ambRewarded = null;
                        AdManager.getInstance().loadAmbRewarded(activity);
                    }
                });
                // Dismissed right after show is called, not when the ad closes, so the spinner
                // only covers the call itself.
                dialog.dismiss();
            } else {
                // Unlike the cached branch, this spinner stays up until loading succeeds or fails.
                final ProgressDialog dialog = new ProgressDialog(activity);
                dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dialog.setTitle("Ad Loading");
                dialog.setMessage("Please Wait...");
                dialog.setCancelable(false);
                dialog.show();
                // With no response or no rewarded id, nothing loads: the spinner closes and the
                // item stays locked.
                if (RingtoneHelper.response != null) {
                    if (RingtoneHelper.response.getAmb_rewarded_id() != null && !RingtoneHelper.response.getAmb_rewarded_id().equals("")) {
                        AdRequest adRequest = new AdRequest.Builder().build();
                        // The load is asynchronous, so its callbacks run after showUnlockAd has
                        // returned, and the outer try does not catch errors thrown inside them.
                        RewardedAd.load(activity, RingtoneHelper.response.getAmb_rewarded_id(), adRequest, new RewardedAdLoadCallback() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                // Handle the error.
                                AdManager.getInstance().ambRewarded = null;
                                // On a load failure the cache is cleared and the spinner closed;
                                // the item stays locked and no message is shown.
                                dialog.dismiss();
                            }

                            @Override
                            public void onAdLoaded(RewardedAd ad) {
                                // The loaded ad is stored on AdManager first, so the reward
                                // callback and later taps share the same reference.
                                AdManager.getInstance().ambRewarded = ad;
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
                                // Shown at once after loading, with the same reward handling as
                                // the cached branch.
                                AdManager.getInstance().ambRewarded.show(activity, new OnUserEarnedRewardListener() {
                                    @Override
                                    public void onUserEarnedReward(RewardItem rewardItem) {
                                        // Handle the reward.
                                        wallpapers.get(pos).setIs_active("1");
                                        // Refreshes the row so the lock overlay disappears, just
                                        // as in the cached branch.
                                        notifyItemChanged(pos);
                                        AdManager.getInstance().ambRewarded = null;
                                        AdManager.getInstance().loadAmbRewarded(activity);
                                    }
                                });
                                // The spinner closes as soon as showing is requested.
                                dialog.dismiss();
                            }
                        });
                    } else {
                        dialog.dismiss();
                    }
                } else {
                    dialog.dismiss();
                }
            }
        } catch (Exception ex) {
        }
    }
}
