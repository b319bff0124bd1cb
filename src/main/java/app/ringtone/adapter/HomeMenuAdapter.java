/*
 * Builds a home menu list in which each ResponseModel supplies an icon and a label, and a tap on a
 * row is routed by its adapter position to one of five tool screens or to an email chooser. Before
 * a tool screen opens, the shared request counter in AdManager is advanced and compared with two
 * counts read from the static RingtoneHelper.response. That comparison decides whether AdManager
 * shows an interstitial before starting the screen, or the screen starts directly. The
 * position-to-screen mapping is fixed in the switch, so the order of items in the list must match
 * it.
 */
package app.ringtone.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.AudioRecorderActivity;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.R;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.audiocutter.CutAudioActivity;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.audiocutter.SavedRingToneActivity;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.mergeaudio.MergeAudioActivity;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.model.ResponseModel;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.nameringtone.PrefixActivity;

import app.rating.AdManager;
import app.rating.RingtoneHelper;

import java.util.List;

/**
 * Item order carries meaning: positions 0 to 5 map to the switch cases in onMenuItemClick, and any
 * later position binds normally but does nothing when tapped.
 */
public class HomeMenuAdapter extends RecyclerView.Adapter<HomeMenuAdapter.MenuViewHolder> {

    /**
     * Serves as the context for loading the row animation and as the source of every Intent
     * launched from a tap.
     */
    public final Activity activity;

    public final LayoutInflater inflater;
    /**
     * Held by reference as passed in, and getItemCount reads its size, so the owner must call a
     * notify method after changing the list for the menu to show the change.
     */
    public final List<ResponseModel> items;

    public HomeMenuAdapter(Activity context, List<ResponseModel> data) {
        inflater = LayoutInflater.from(context);
        this.items = data;
        this.activity = context;
    }

    /**
     * Looks up the three row views once per inflated row, so later binds reuse them instead of
     * calling findViewById again.
     */
    public static class MenuViewHolder extends RecyclerView.ViewHolder {
        public final ImageView iconView;
        public final TextView titleView;
        public final LinearLayout containerLayout;

        public MenuViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.imgMenu);
            titleView = itemView.findViewById(R.id.txtTitle);
            // The click listener is set on this container rather than on itemView, so only taps
            // inside the louMain layout open a tool.
            containerLayout = itemView.findViewById(R.id.louMain);
        }

        // Getters for the UI components
        public static ImageView getIconView(MenuViewHolder holder) {
            return holder.iconView;
        }

        public static TextView getTitleView(MenuViewHolder holder) {
            return holder.titleView;
        }

        public static LinearLayout getContainerLayout(MenuViewHolder holder) {
            return holder.containerLayout;
        }
    }

    @NonNull
    @Override
    public MenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself, but the parent is still
        // passed so the row's layout params are resolved against it.
        View view = inflater.inflate(R.layout.row_home_menu1, parent, false);
        return new MenuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MenuViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // The slide animation restarts on every bind, including when a recycled row scrolls back
        // in; any exception while binding, such as a position outside items, is printed and the
        // row keeps whatever a previous bind left on it.
        try {
            // Apply animation to item view
            holder.itemView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.slide_right));

            // Set the icon and title for each menu item
            MenuViewHolder.getIconView(holder).setImageResource(items.get(position).getIcon());
            MenuViewHolder.getTitleView(holder).setText(items.get(position).getName());

            // Handle click events for each item
            MenuViewHolder.getContainerLayout(holder).setOnClickListener(view -> {
                // position is the value captured at bind time, so it stays correct only while the
                // list is not reordered without rebinding.
                onMenuItemClick(position, view);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * This method handles click events for each item in the menu.
     */
    private void onMenuItemClick(int position, View view) {

        // Cases 0 to 4 open a tool screen through the same counter-and-interstitial sequence, case
        // 5 opens email, and any other position matches no case and does nothing.
        switch (position) {
            case 0:
                try {
                    Intent nameRingtone = new Intent(activity, PrefixActivity.class);

                    // The counter advances on every tool tap before any check, so it keeps rising
                    // even when no ad shows. Example: with an AdMob count of 3 and an AdX count of
                    // 2, tap counts 2 and 4 take the AdX branch, 3 and 6 take the AdMob branch,
                    // and 1 and 5 start the screen directly.
                    int count = AdManager.getInstance().incrementRequestCount();
                    // The AdMob interstitial wins when both counts divide the click count. Without a
                    // config it has no unit id, so the tool opens at once.
                    if (RingtoneHelper.response == null || count % RingtoneHelper.response.getAd_mob_count() == 0) {
                        // show Admob Interstitial Ad
                        AdManager.getInstance().showAmbInterstitialThenStart(activity, nameRingtone, false);
                    } else if (count % RingtoneHelper.response.getAdx_count() == 0) {
                        // show AdX Interstitial Ad
                        AdManager.getInstance().showAdxInterstitialThenStart(activity, nameRingtone, false);
                    } else {
                        // Reached only when a config exists and the count is a multiple of neither
                        // configured value.
                        activity.startActivity(nameRingtone);
                    }
                } catch (Exception e) {
                }
                // The empty catch hides any failure in this case, so a failed launch leaves the
                // user on the menu with nothing logged.
                break;
            case 1:
                try {
                    Intent cutterRingtone = new Intent(activity, CutAudioActivity.class);

                    int count = AdManager.getInstance().incrementRequestCount();
                    // Same sequence as case 0, with the audio cutter screen as the target.
                    if (RingtoneHelper.response == null || count % RingtoneHelper.response.getAd_mob_count() == 0) {
                        // show Admob Interstitial Ad
                        AdManager.getInstance().showAmbInterstitialThenStart(activity, cutterRingtone, false);
                    } else if (count % RingtoneHelper.response.getAdx_count() == 0) {
                        // show AdX Interstitial Ad
                        AdManager.getInstance().showAdxInterstitialThenStart(activity, cutterRingtone, false);
                    } else {
                        activity.startActivity(cutterRingtone);
                    }
                } catch (Exception e) {
                }
                break;
            case 2:
                try {
                    Intent mergeRingtone = new Intent(activity, MergeAudioActivity.class);

                    int count = AdManager.getInstance().incrementRequestCount();
                    // Same sequence as case 0, with the merge screen as the target.
                    if (RingtoneHelper.response == null || count % RingtoneHelper.response.getAd_mob_count() == 0) {
                        // show Admob Interstitial Ad
                        AdManager.getInstance().showAmbInterstitialThenStart(activity, mergeRingtone, false);
                    } else if (count % RingtoneHelper.response.getAdx_count() == 0) {
                        // show AdX Interstitial Ad
                        AdManager.getInstance().showAdxInterstitialThenStart(activity, mergeRingtone, false);
                    } else {
                        activity.startActivity(mergeRingtone);
                    }
                } catch (Exception e) {
                }
                break;
            case 3:
                try {
                    Intent recorderRingtone = new Intent(activity, AudioRecorderActivity.class);

                    int count = AdManager.getInstance().incrementRequestCount();
                    // Same sequence as case 0, with the recorder screen as the target.
                    if (RingtoneHelper.response == null || count % RingtoneHelper.response.getAd_mob_count() == 0) {
                        // show Admob Interstitial Ad
                        AdManager.getInstance().showAmbInterstitialThenStart(activity, recorderRingtone, false);
                    } else if (count % RingtoneHelper.response.getAdx_count() == 0) {
                        // show AdX Interstitial Ad
                        AdManager.getInstance().showAdxInterstitialThenStart(activity, recorderRingtone, false);
                    } else {
                        activity.startActivity(recorderRingtone);
                    }
                } catch (Exception e) {
                }
                break;
            case 4:
                try {
                    Intent savedRingtone = new Intent(activity, SavedRingToneActivity.class);

                    int count = AdManager.getInstance().incrementRequestCount();
                    // Same sequence as case 0, with the saved ringtones screen as the target.
                    if (RingtoneHelper.response == null || count % RingtoneHelper.response.getAd_mob_count() == 0) {
                        // show Admob Interstitial Ad
                        AdManager.getInstance().showAmbInterstitialThenStart(activity, savedRingtone, false);
                    } else if (count % RingtoneHelper.response.getAdx_count() == 0) {
                        // show AdX Interstitial Ad
                        AdManager.getInstance().showAdxInterstitialThenStart(activity, savedRingtone, false);
                    } else {
                        activity.startActivity(savedRingtone);
                    }
                } catch (Exception e) {
                }
                break;
            case 5:
                try {
                    // The feedback entry does not advance the request counter, so it never
                    // triggers an interstitial.
                    sendFeedbackEmail(activity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    public void sendFeedbackEmail(Activity context) {
        try {
            // ACTION_SENDTO with a mailto Uri limits the handlers to email apps, and the recipient
            // is carried in the Uri rather than in an extra.
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "feedback@ringtoneapp.example", null));
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
            emailIntent.putExtra(Intent.EXTRA_TEXT, "");
            // Wrapping the intent in a chooser makes the user pick a mail app each time instead of
            // going to a default handler.
            context.startActivity(Intent.createChooser(emailIntent, "Send email..."));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Counts every entry in items, even though only the first six positions have tap actions.
        return items.size();
    }
}
