/*
 * Shows local image files as thumbnails that Glide loads from each file's absolute path. Tapping
 * one opens WallpaperDetailActivity with that path, the row position and a "from" value of
 * "download". The screen sometimes opens only after an interstitial, chosen by AdManager's shared
 * open counter and the counts in RingtoneHelper.response.
 */
package app.ringtone.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.R;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.WallpaperDetailActivity;

import app.rating.AdManager;
import app.rating.RingtoneHelper;

import java.io.File;

public class WallpaperAdapter2 extends RecyclerView.Adapter<WallpaperAdapter2.WallpaperHolder> {

    public final LayoutInflater inflater;
    public final Activity activity;
    /**
     * The array's length is the row count and cannot change, so showing new files needs a new
     * adapter.
     */
    public final File[] files;

    public WallpaperAdapter2(Activity activity, File[] files) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.files = files;
    }

    public static class WallpaperHolder extends RecyclerView.ViewHolder {

        public final ImageView image;

        public WallpaperHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.imgWallpaper);
        }
    }

    @Override
    public void onBindViewHolder(WallpaperHolder holder, @SuppressLint("RecyclerView") int position) {
        try {

            // Glide decodes from the path string and binds the request to the activity's
            // lifecycle.
            Glide.with(activity).load(files[position].getAbsolutePath()).into(holder.image);

            // Runs on every bind, so recycled rows slide in again while scrolling.
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.abc_slide_in_bottom);
            holder.itemView.startAnimation(animation);

            // The lambda captures the bind-time position, which selects both the file and the
            // position extra.
            holder.itemView.setOnClickListener(view -> openWallpaper(position, view));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openWallpaper(int position, View view) {
        try {
            Intent intent = new Intent(activity, WallpaperDetailActivity.class);
            // The detail screen receives the path as a string, not the File, under the key "data",
            // alongside "position" and "from".
            intent.putExtra("data", files[position].getAbsolutePath());
            intent.putExtra("position", position);
            intent.putExtra("from", "download");

            // The open counter decides whether an interstitial is shown before the screen
            int counter = AdManager.getInstance().incrementRequestCount();
            // AdMob is checked first, so it wins when both counts divide the counter. With counts
            // 3 and 2, counter 6 shows AdMob, 4 shows AdX and 5 opens directly. A count of zero
            // turns that ad off.
            if (counter % RingtoneHelper.response.getAd_mob_count() == 0) {
                AdManager.getInstance().showAmbInterstitialThenStart(activity, intent, false);
            } else if (counter % RingtoneHelper.response.getAdx_count() == 0) {
                AdManager.getInstance().showAdxInterstitialThenStart(activity, intent, false);
            } else {
                // Reached when neither count divides the counter; the tap has still advanced the
                // counter above.
                activity.startActivity(intent);
            }

        } catch (Exception ignored) {
        }
    }

    @Override
    public WallpaperHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but false gives the row the RecyclerView's layout params, and
        // RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.row_wallpaper_list, parent, false);
        return new WallpaperHolder(view);
    }

    @Override
    public int getItemCount() {
        return files.length;
    }
}
