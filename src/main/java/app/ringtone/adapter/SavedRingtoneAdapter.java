/*
 * Lists saved ringtone files by name and opens SavedRingToneDetailActivity for the tapped file,
 * passing its absolute path, name and list position. The caller supplies the file array and it is
 * used as is, so its order is the display order. A request counter from AdManager decides whether
 * an AdMob or adx interstitial comes first. Unlike the other adapters, this one takes the AdMob
 * branch when RingtoneHelper.response is null instead of throwing.
 */
package app.ringtone.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.R;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.SavedRingToneDetailActivity;

import app.rating.AdManager;
import app.rating.RingtoneHelper;

import java.io.File;

public class SavedRingtoneAdapter extends RecyclerView.Adapter<SavedRingtoneAdapter.SavedRingtoneViewHolder> {

    public final LayoutInflater inflater;
    public final File[] files;
    public final Activity activity;

    /**
     * files must not be null, because getItemCount reads its length directly.
     */
    public SavedRingtoneAdapter(Activity activity, File[] files) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.files = files;
    }

    @NonNull
    @Override
    public SavedRingtoneViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_saved_list, parent, false);
        return new SavedRingtoneViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SavedRingtoneViewHolder holder, @SuppressLint("RecyclerView") int position) {
        try {
            // Shows the bare file name, including its extension.
            SavedRingtoneViewHolder.getNameText(holder).setText(files[position].getName());
            holder.itemView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.abc_slide_in_bottom));
            // The listener is attached to the inner main layout, and the lambda captures the bound
            // position.
            SavedRingtoneViewHolder.getMainLayout(holder).setOnClickListener(view -> {
                openSavedFile(position, view);
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void openSavedFile(int position, View view) {
        try {
            Intent intent = new Intent(activity, SavedRingToneDetailActivity.class);
            intent.putExtra("datasource", files[position].getAbsolutePath());
            intent.putExtra("name", files[position].getName());
            // The position refers to this array's order at bind time.
            intent.putExtra("position", position);
            // Without a config the AdMob path, having no unit id, opens the file at once.
            int count = AdManager.getInstance().incrementRequestCount();
            // The null check comes first, so short-circuit evaluation keeps getAd_mob_count from
            // being called on a missing response.
            if (RingtoneHelper.response == null || count % RingtoneHelper.response.getAd_mob_count() == 0) {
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
        // An empty array shows no rows.
        return files.length;
    }

    public static class SavedRingtoneViewHolder extends RecyclerView.ViewHolder {

        public final LinearLayout mainLayout;
        public final TextView nameText;

        public SavedRingtoneViewHolder(@NonNull View itemView) {
            super(itemView);

            nameText = itemView.findViewById(R.id.txtName);
            mainLayout = itemView.findViewById(R.id.loutMain);
        }

        public static TextView getNameText(SavedRingtoneViewHolder holder) {
            return holder.nameText;
        }

        public static LinearLayout getMainLayout(SavedRingtoneViewHolder holder) {
            return holder.mainLayout;
        }
    }

}
