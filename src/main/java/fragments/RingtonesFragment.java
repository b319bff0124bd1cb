/*
 * Lists the files in a fixed folder under the public Downloads directory and shows them in a
 * vertical list, or shows an empty-state message when there are none. The static listDownloads
 * helper is shared with WallpapersFragment, which passes its own folder name.
 */
package fragments;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.R;

import java.io.File;

import app.ringtone.adapter.SavedRingtoneAdapter;

/**
 * Downloads tab: the ringtone files saved under Downloads/RWApp/Ringtones. A row opens the saved
 * file's detail screen (play, share, set as).
 */
public class RingtonesFragment extends Fragment {
    public RecyclerView recyclerView;

    /**
     * The files in Downloads/RWApp/folder; null when the folder is missing, is not a directory, or
     * listing throws.
     */
    public static File[] listDownloads(String folder) {
        try {
            // The Downloads File becomes a path string through concatenation, so folder
            // "Ringtones" gives <Downloads>/RWApp/Ringtones. listFiles returns null if that path
            // is not a readable directory.
            String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/RWApp/" + folder;
            return new File(path).listFiles();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_downloads, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.rcDownloads);
        TextView txtEmpty = view.findViewById(R.id.txtNoDownloads);
        txtEmpty.setText(R.string.no_downloaded_ringtones);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Null and an empty array are handled the same way: both show the empty message and hide
        // the list.
        File[] files = listDownloads("Ringtones");
        if (files != null && files.length > 0) {
            txtEmpty.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // The adapter is set only when there is at least one file. Files appear in the order
            // listFiles returned them, and File.listFiles guarantees no particular order.
            recyclerView.setAdapter(new SavedRingtoneAdapter(requireActivity(), files));
        } else {
            txtEmpty.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }
}
