/*
 * Reads the wallpaper folder through RingtonesFragment.listDownloads and chooses between the grid
 * and the empty-state message, the same way the ringtone tab does.
 */
package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.R;

import app.rating.RingtoneHelper;
import app.ringtone.adapter.WallpaperAdapter2;

/**
 * Downloads tab: the wallpaper files saved under Downloads/RWApp/Wallpapers, in a three-column
 * grid. The files are kept in RingtoneHelper.files, which WallpaperDetailActivity indexes by the
 * row's position to share a downloaded wallpaper.
 */
public class WallpapersFragment extends Fragment {
    public RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_downloads, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.rcDownloads);
        TextView txtEmpty = view.findViewById(R.id.txtNoDownloads);
        txtEmpty.setText(R.string.no_downloaded_wallpapers);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        // The static field is overwritten each time the view is created, and it becomes null when
        // the folder is missing. Any reader of RingtoneHelper.files therefore sees only the latest
        // listing.
        RingtoneHelper.files = RingtonesFragment.listDownloads("Wallpapers");
        if (RingtoneHelper.files != null && RingtoneHelper.files.length > 0) {
            txtEmpty.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // The adapter gets the same array as the static field, so an adapter position and an
            // index into RingtoneHelper.files name the same file.
            recyclerView.setAdapter(new WallpaperAdapter2(requireActivity(), RingtoneHelper.files));
        } else {
            txtEmpty.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }
}
