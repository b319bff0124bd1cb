/*
 * Supplies the four tool pages of a view pager as new fragments: name ringtone, cutter, merger and
 * recorder. The page titles follow the same index order. getItem builds a new instance on every
 * call, as FragmentStatePagerAdapter expects.
 */
package app.ringtone.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import ui.recordings.CutterFragment;
import ui.recordings.MergerFragment;
import ui.recordings.NameRingtoneFragment;
import ui.recordings.RecorderFragment;

public class RingtonePagerAdapter extends FragmentStatePagerAdapter {
    @Override
    public Fragment getItem(int i) {
        Fragment fragment;
        // Indexes 0 to 3 map to the four fragments. Any other index falls back to
        // NameRingtoneFragment, though getCount keeps the pager within 0 to 3.
        if (i == 0) {
            fragment = new NameRingtoneFragment();
        } else if (i == 1) {
            fragment = new CutterFragment();
        } else if (i == 2) {
            fragment = new MergerFragment();
        } else if (i != 3) {
            fragment = new NameRingtoneFragment();
        } else {
            fragment = new RecorderFragment();
        }
        return fragment;
    }

    public RingtonePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        // Must match the number of cases handled in getItem and getPageTitle.
        return 4;
    }

    @Override
    public CharSequence getPageTitle(int i) {
        String title = null;
        if (i == 0) {
            return "Name RingTone";
        } else if (i == 1) {
            return "Audio Cutter";
        } else if (i == 2) {
            return "Audio Merger";
        } else if (i == 3) {
            return "Audio Recorder";
        }
        // Reached only for an index outside 0 to 3, and returns null.
        return title;
    }
}
