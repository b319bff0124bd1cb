/*
 * Shows categories as rows, each with a name and a Glide-loaded image, and turns a tap into one of
 * two actions chosen by the action string. With "wallpaperupload", the tapped category's id and
 * name go into static fields of UploadRingtonesActivity and the current activity finishes. Any
 * other value opens WallpaperListActivity for that category. That second path advances the open
 * counter that AdManager shares with the other adapters. Its ad counts come from
 * RingtoneHelper.response, so that response must be loaded before such a tap.
 */
package app.ringtone.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.R;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.UploadRingtonesActivity;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.WallpaperListActivity;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.model.ApiDataModel;

import app.rating.AdManager;
import app.rating.RingtoneHelper;

import java.util.ArrayList;

public class CategoryAdapter2 extends RecyclerView.Adapter<CategoryAdapter2.CategoryHolder> {

    public Activity activity;
    public ArrayList<ApiDataModel> categories;
    public final boolean showAll;
    /**
     * Compared as an exact string: only "wallpaperupload" picks the upload path, so any other
     * text, including a typo, opens the wallpaper list.
     */
    public final String action;

    public CategoryAdapter2(Activity activity, ArrayList<ApiDataModel> categories, boolean showAll, String action) {
        this.activity = activity;
        this.categories = categories;
        this.showAll = showAll;
        this.action = action;
    }

    /**
     * For example, 9 categories give 6 rows, or all 9 when showAll is true. With 5 or fewer
     * categories, all are shown either way.
     */
    @Override
    public int getItemCount() {
        // Unless the flag is set, at most six categories are shown
        return (showAll || categories.size() <= 5) ? categories.size() : 6;
    }

    public static class CategoryHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public ImageView image;

        public CategoryHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.txtMenuName);
            image = itemView.findViewById(R.id.imgMenu);
        }
    }

    /**
     * The click lambda captures the bound model rather than the position, so a tap acts on the
     * category this row was last bound to. An exception anywhere in the block is swallowed, which
     * leaves the row partly bound.
     */
    @Override
    public void onBindViewHolder(CategoryHolder holder, @SuppressLint("RecyclerView") int position) {
        try {

            ApiDataModel model = categories.get(position);

            holder.title.setText(model.getWcat_name());

            Glide.with(activity).load(model.getWcat_image()).into(holder.image);

            holder.itemView.setOnClickListener(view -> onCategoryClick(model, view));

        } catch (Exception ignored) {
        }
    }

    private void onCategoryClick(ApiDataModel model, View view) {
        try {

            if (action.equals("wallpaperupload")) {
                // The id is written before the text view is touched, so the id is kept even if
                // setting the label throws; finish then closes this screen.
                UploadRingtonesActivity.wallpaperCategoryId = model.getId();
                UploadRingtonesActivity.wallpaperCategoryText.setText(model.getWcat_name());
                activity.finish();
            } else {
                Intent intent = new Intent(activity, WallpaperListActivity.class);
                intent.putExtra("cat_id", model.getId());
                intent.putExtra("cat_name", model.getWcat_name());

                // The open counter decides whether an interstitial is shown before the screen
                int counter = AdManager.getInstance().incrementRequestCount();
                // AdMob is checked first, so it wins when both counts divide the counter. A count
                // of zero turns that ad off.
                if (counter % RingtoneHelper.response.getAd_mob_count() == 0) {
                    // With counts 4 and 3, counter 8 takes this branch, 9 takes the next one, 12
                    // takes this one again and 10 opens the list directly.
                    AdManager.getInstance().showAmbInterstitialThenStart(activity, intent, false);
                } else if (counter % RingtoneHelper.response.getAdx_count() == 0) {
                    AdManager.getInstance().showAdxInterstitialThenStart(activity, intent, false);
                } else {
                    activity.startActivity(intent);
                }
            }

        } catch (Exception ignored) {
        }
    }

    /**
     * Inflating with the parent but false gives the row the RecyclerView's layout params, and
     * RecyclerView attaches the row itself.
     */
    @Override
    public CategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_category, parent, false);
        return new CategoryHolder(view);
    }
}
