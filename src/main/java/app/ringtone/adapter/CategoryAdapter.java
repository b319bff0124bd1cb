/*
 * Shows category tiles, each with a name and a Glide-loaded image, and a tap either chooses a
 * category for the upload screen or opens the ringtone list for it. The source string picks the
 * layout, the entry animation and the tap behavior. For "ringtoneupload", the choice is returned
 * by writing static fields on UploadRingtonesActivity and finishing. For any other source, a
 * RingToneListActivity intent carrying cat_id and cat_name goes through the AdManager request
 * count, which decides whether an interstitial is shown first. showAll controls whether the
 * visible count is capped.
 */
package app.ringtone.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.R;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.RingToneListActivity;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.UploadRingtonesActivity;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.model.ApiDataModel;

import app.rating.AdManager;
import app.rating.RingtoneHelper;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    /**
     * When this is false and there are more than five categories, only six rows are shown.
     */
    public final boolean showAll;
    /**
     * Compared with equals in the callbacks, so a null source makes onCreateViewHolder throw.
     */
    public final String source;
    public Activity activity;
    public ArrayList<ApiDataModel> categories;

    public CategoryAdapter(Activity activity, ArrayList<ApiDataModel> categories, boolean showAll, String source) {
        this.activity = activity;
        this.categories = categories;
        this.showAll = showAll;
        this.source = source;
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // An empty source selects item_category; any other value selects item_all_category.
        if (source.equals(""))
            view = LayoutInflater.from(activity).inflate(R.layout.item_category, parent, false);
        else
            view = LayoutInflater.from(activity).inflate(R.layout.item_all_category, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, @SuppressLint("RecyclerView") int position) {
        try {
            // The animation follows the same split as the layout: slide from the right for the
            // empty source, slide in from the bottom otherwise.
            if (source.equals(""))
                holder.itemView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.slide_right));
            else
                holder.itemView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.abc_slide_in_bottom));

            // The item is read once at bind time and captured by the click lambda, so a later
            // change at this position is not seen until the row is rebound.
            ApiDataModel categoryItem = categories.get(position);
            holder.nameText.setText(categoryItem.getCat_name());
            Glide.with(activity).load(categoryItem.getCat_image()).into(holder.imageView);
            holder.itemView.setOnClickListener(view -> {
                openCategory(categoryItem, view);
            });
        } catch (Exception ex) {
        }
    }

    private void openCategory(ApiDataModel categoryItem, View view) {
        try {
            if (source.equals("ringtoneupload")) {
                // Writes straight into static state on the upload screen; ringtoneCategoryText must exist
                // there or the catch drops the selection before finish() runs.
                UploadRingtonesActivity.ringtoneCategoryId = categoryItem.getId();
                UploadRingtonesActivity.ringtoneCategoryText.setText(categoryItem.getCat_name());
                activity.finish();
            } else {
                Intent intent = new Intent(activity, RingToneListActivity.class);
                intent.putExtra("cat_id", categoryItem.getId());
                intent.putExtra("cat_name", categoryItem.getCat_name());
                // Same ad rotation as the other adapters: ad-mob first, then adx, otherwise open
                // directly; a missing response means nothing happens.
                int count = AdManager.getInstance().incrementRequestCount();
                // With ad_mob_count 3 and adx_count 2: count 3 shows the AdMob interstitial, 4 the
                // adx one and 5 opens directly. Count 6 goes to AdMob because that test comes
                // first.
                if (count % RingtoneHelper.response.getAd_mob_count() == 0) {
                    AdManager.getInstance().showAmbInterstitialThenStart(activity, intent, false);
                } else if (count % RingtoneHelper.response.getAdx_count() == 0) {
                    AdManager.getInstance().showAdxInterstitialThenStart(activity, intent, false);
                } else {
                    activity.startActivity(intent);
                }
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public int getItemCount() {
        // With showAll false, 3 categories give 3 rows, 5 give 5 and 7 give 6. With showAll true,
        // every category is shown.
        return showAll || categories.size() <= 5 ? categories.size() : 6;
    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText;
        public ImageView imageView;

        public CategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.txtMenuName);
            imageView = itemView.findViewById(R.id.imgMenu);

        }
    }
}
