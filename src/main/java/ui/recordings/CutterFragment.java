/*
 * Lists the files saved under the AudioCutter folder of the public Downloads directory and shows
 * them in a vertical RecyclerView through SavedRingtoneAdapter. onCreateView inflates the layout,
 * then onViewCreated reads the folder once and chooses between the list and the empty-state text,
 * hiding the progress bar in both cases.
 */
package ui.recordings;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.R;

import java.io.File;

import app.ringtone.adapter.SavedRingtoneAdapter;

public class CutterFragment extends Fragment {
    public RecyclerView recyclerView;

    /**
     * Returns null, not an empty array, when the folder is absent or unreadable, since
     * File.listFiles gives null for a path that is not a directory, and also when building the
     * path throws.
     */
    public static File[] listRecordings() {
        try {
            String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/RWApp/AudioCutter";
            return new File(path).listFiles();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            recyclerView = view.findViewById(R.id.rcSavedList);
            ProgressBar prb = view.findViewById(R.id.prbar);
            TextView txtEmpty = view.findViewById(R.id.txtNoSavedRingtones);
            LinearLayoutManager manager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(manager);
            // The folder is read on the main thread each time the view is created, so the list
            // shows the files present at that moment.
            File[] recordings = listRecordings();
            if (recordings != null && recordings.length > 0) {
                prb.setVisibility(View.GONE);
                txtEmpty.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                SavedRingtoneAdapter adapter = new SavedRingtoneAdapter(getActivity(), recordings);
                recyclerView.setAdapter(adapter);
            } else {
                prb.setVisibility(View.GONE);
                txtEmpty.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment, container, false);
    }
}
