/*
 * Lists audio items with a capitalized title and an artist line, and acts as a picker. Pressing a
 * row's select button puts the item's title, URI and duration into a result intent, sets RESULT_OK
 * on the hosting activity and finishes it. A separate whole-row click goes to an
 * OnItemClickListener registered through setItemListener. Binding and selection swallow any
 * exception silently.
 */
package app.ringtone.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.R;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.model.ModelAudio;

import java.util.ArrayList;

public class AudioListAdapter extends RecyclerView.Adapter<AudioListAdapter.AudioViewHolder> {
    public Activity activity;
    public ArrayList<ModelAudio> audios;
    public OnItemClickListener itemListener;

    public AudioListAdapter(Activity activity, ArrayList<ModelAudio> audios) {
        this.activity = activity;
        this.audios = audios;
    }

    @Override
    public AudioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AudioViewHolder(LayoutInflater.from(activity).inflate(R.layout.audio_list, parent, false));
    }

    @Override
    public void onBindViewHolder(AudioViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        try {
            // Capitalizes only the first character, so "ring" becomes "Ring". An empty title makes
            // charAt throw, and the catch leaves the row's texts as they were.
            char firstLetter = this.audios.get(position).getAudioTitle().toUpperCase().charAt(0);
            holder.titleText.setText(String.format("%s%s", firstLetter, this.audios.get(position).getAudioTitle().substring(1)));
            // A literal "<unknown>" artist is replaced by the localized unknown string. A null
            // artist throws here, after the title has already been set.
            if (this.audios.get(position).getAudioArtist().equals("<unknown>")) {
                holder.artistText.setText(R.string.unknown);
            } else {
                holder.artistText.setText(this.audios.get(position).getAudioArtist());
            }

            holder.getSelectButton().setOnClickListener(view -> AudioListAdapter.this.returnSelectedAudio(position, view));

        } catch (Exception ex) {
        }

    }


    private void returnSelectedAudio(int position, View view) {
        try {
            Intent intent = new Intent();
            // The caller reading this result must look up the extras under the keys "name", "uri"
            // and "duration".
            intent.putExtra("name", this.audios.get(position).getAudioTitle());
            intent.putExtra("uri", this.audios.get(position).getAudioUri());
            intent.putExtra("duration", this.audios.get(position).getAudioDuration());
            // setResult must come before finish so that the result reaches the activity that
            // started this one.
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        } catch (Exception e) {
        }
    }

    @Override
    public int getItemCount() {
        return this.audios.size();
    }

    /**
     * Must be called before any row is clicked, because the holder calls itemListener without a
     * null check.
     */
    public void setItemListener(OnItemClickListener clickListener) {
        this.itemListener = clickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    public class AudioViewHolder extends RecyclerView.ViewHolder {

        public final Button selectButton;
        public TextView titleText;
        public TextView artistText;

        public AudioViewHolder(View itemView) {
            super(itemView);
            this.titleText = itemView.findViewById(R.id.title);
            this.artistText = itemView.findViewById(R.id.artist);
            this.selectButton = itemView.findViewById(R.id.btnSelect);
            // Whole-row clicks are handled apart from the select button, which is wired in
            // onBindViewHolder.
            itemView.setOnClickListener(view -> {
                onItemViewClicked(view);
            });

        }

        public Button getSelectButton() {
            return selectButton;
        }

        private void onItemViewClicked(View v) {
            // getAdapterPosition reports the current position, which can be NO_POSITION (-1) while
            // the adapter is updating.
            itemListener.onItemClick(getAdapterPosition(), v);
        }
    }
}
