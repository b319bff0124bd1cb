/*
 * Shows a fixed array of hashtag strings as animated chips, and a tap opens
 * HashTagsRingtonesListActivity with the tag under the "tagname" extra. Each bind also recolors
 * the row background, which the code casts to a GradientDrawable. Opening uses the same AdManager
 * request count and RingtoneHelper.response thresholds as the other adapters, so a tap may show an
 * interstitial before the list starts.
 */
package app.ringtone.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.HashTagsRingtonesListActivity;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.R;

import app.rating.AdManager;
import app.rating.RingtoneHelper;

public class HashTagAdapter extends RecyclerView.Adapter<HashTagAdapter.HashTagViewHolder> {
    public final LayoutInflater inflater;
    public final String[] tags;
    public final Activity activity;

    public HashTagAdapter(Activity activity, String[] tags) {
        this.inflater = LayoutInflater.from(activity);
        this.tags = tags;
        this.activity = activity;
    }

    @NonNull
    @Override
    public HashTagViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.row_hashtags_listitem, parent, false);
        return new HashTagViewHolder(view);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onBindViewHolder(HashTagViewHolder holder, @SuppressLint("RecyclerView") int position) {
        try {
            // The text is set before the cast below, so the tag stays visible even if that cast
            // fails.
            HashTagViewHolder.getTagText(holder).setText(tags[position]);
            holder.itemView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.abc_slide_in_bottom));
            // If the layout background is not a GradientDrawable, this throws ClassCastException.
            // The catch prints it, and the row then gets no click listener.
            GradientDrawable background = (GradientDrawable) holder.itemView.getBackground();
            background.setColor(activity.getResources().getColor(R.color.transparent_bg));
            holder.itemView.setOnClickListener(view -> {
                openTag(position, view);
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void openTag(int position, View view) {
        try {
            Intent intent = new Intent(activity, HashTagsRingtonesListActivity.class);
            intent.putExtra("tagname", tags[position]);
            // The count comes from AdManager.getInstance(), the same call the other adapters make.
            // With ad_mob_count 4, every fourth count shows the AdMob interstitial.
            int count = AdManager.getInstance().incrementRequestCount();
            // A null RingtoneHelper.response throws here, and the catch drops the tap without
            // opening anything.
            if (count % RingtoneHelper.response.getAd_mob_count() == 0) {
                AdManager.getInstance().showAmbInterstitialThenStart(activity, intent, false);
            } else if (count % RingtoneHelper.response.getAdx_count() == 0) {
                AdManager.getInstance().showAdxInterstitialThenStart(activity, intent, false);
            } else {
                activity.startActivity(intent);
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows the array length; the array is held as passed in.
        return tags.length;
    }

    public static class HashTagViewHolder extends RecyclerView.ViewHolder {

        public final TextView tagText;

        public HashTagViewHolder(@NonNull View itemView) {
            super(itemView);

            tagText = itemView.findViewById(R.id.txtTags);
        }

        public static TextView getTagText(HashTagViewHolder hold) {
            return hold.tagText;
        }
    }

}
