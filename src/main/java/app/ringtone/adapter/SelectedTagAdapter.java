/*
 * Shows the chosen tags, each with a cancel icon. A cancel tap removes the entry at the row's
 * current adapter position from UploadRingtonesActivity.selectedTags and rebinds. Rows and count
 * come from the list given to the constructor, so a row disappears only when that list is the same
 * object as selectedTags.
 */
package app.ringtone.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.R;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.UploadRingtonesActivity;

import java.util.ArrayList;

public class SelectedTagAdapter extends RecyclerView.Adapter<SelectedTagAdapter.SelectedTagHolder> {

    public final LayoutInflater inflater;
    public final ArrayList<String> tags;

    public SelectedTagAdapter(Activity activity, ArrayList<String> tags) {
        inflater = LayoutInflater.from(activity);
        this.tags = tags;
    }

    public static class SelectedTagHolder extends RecyclerView.ViewHolder {

        public final TextView text;
        public final ImageView cancelIcon;

        public SelectedTagHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.txtLines);
            cancelIcon = itemView.findViewById(R.id.imgCancel);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onBindViewHolder(SelectedTagHolder holder, @SuppressLint("RecyclerView") int position) {
        try {

            holder.text.setText(tags.get(position));

            holder.cancelIcon.setOnClickListener(view -> removeTag(holder, view));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes by index, so with duplicate tags only the tapped copy goes. If the row has no
     * adapter position, the index is -1, remove throws and the catch leaves the list unchanged.
     */
    private void removeTag(SelectedTagHolder holder, View view) {
        try {

            UploadRingtonesActivity.selectedTags.remove(holder.getAdapterPosition());
            // A full rebind keeps each remaining row's index in step with the shortened list.
            notifyDataSetChanged();

        } catch (Exception ignored) {
        }
    }

    @Override
    public SelectedTagHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.row_selected_tags, parent, false);
        return new SelectedTagHolder(view);
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }
}
