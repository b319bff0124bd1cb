/*
 * Shows a list of app entries, each with an image loaded by Glide from its model's image address.
 * Tapping a row opens that entry's link through an ACTION_VIEW intent started from the hosting
 * activity. The adapter keeps the activity, an inflater built from it once in the constructor, and
 * the list passed in, which it holds by reference rather than copying. Errors while binding or
 * launching are printed and otherwise ignored.
 */
package app.ringtone.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.R;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.model.ResponseModel;

import java.util.List;

public class AppsAdapter extends RecyclerView.Adapter<AppsAdapter.AppsViewHolder> {

    public final LayoutInflater inflater;
    public final List<ResponseModel> responses;
    public final Activity activity;

    /**
     * The activity serves both as the Glide context and as the launcher for link intents.
     */
    public AppsAdapter(Activity activity, List<ResponseModel> responses) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.responses = responses;
    }

    @NonNull
    @Override
    public AppsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.row_apps_list, parent, false);
        return new AppsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AppsViewHolder holder, @SuppressLint("RecyclerView") int position) {
        try {

            // Any exception here, such as a position outside the list, is printed and leaves the
            // row without an image or a click handler.
            Glide.with(activity).load(responses.get(position).getImage()).into(AppsViewHolder.getLogoImage(holder));
            // The listener captures the bound position; rows are rebound when recycled, so a click
            // uses the position from the latest bind.
            AppsViewHolder.getMainLayout(holder).setOnClickListener(view -> {
                openLink(position, view);
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void openLink(int position, View view) {
        try {
            // If no app on the device handles the parsed link, startActivity throws and the catch
            // only prints the trace.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(responses.get(position).getLink())));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Reads the shared list's size at call time; an empty list shows no rows.
        return responses.size();
    }

    public static class AppsViewHolder extends RecyclerView.ViewHolder {

        public final ImageView logoImage;
        public final RelativeLayout mainLayout;

        public AppsViewHolder(@NonNull View itemView) {
            super(itemView);

            logoImage = itemView.findViewById(R.id.imglogo);
            mainLayout = itemView.findViewById(R.id.louMain);
        }

        /**
         * The static accessors take the holder as an argument and return its view fields
         * unchanged.
         */
        public static ImageView getLogoImage(AppsViewHolder hold) {
            return hold.logoImage;
        }

        public static RelativeLayout getMainLayout(AppsViewHolder hold) {
            return hold.mainLayout;
        }
    }
}
