/*
 * Shows favourite ringtones and favourite wallpapers as two pages of a ViewPager tied to a
 * TabLayout. `onCreateView` inflates the layout and calls `setupTabs`, which builds the pager
 * adapter with both child fragments and then links the tabs to the pager. Selecting a tab moves to
 * its page and stops playback in the ringtones list and in the shared `MainActivity` player.
 * `refreshFragments` reloads both lists, so it relies on `setupPager` having created them.
 */
package app.ringtone;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.MainActivity;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.R;

import java.util.ArrayList;
import java.util.List;

public class FavouriteFragment extends Fragment {
    public String[] tabTitles;
    public TabsAdapter pagerAdapter;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public FavouriteRingtonesFragment ringtonesFragment;
    public MyFavWallpapersFragment wallpapersFragment;

    /**
     * Keeps fragments and titles in two parallel lists, and `addFragment` appends to both, so
     * index i gives a page and its title; nothing stops duplicates.
     */
    public static class TabsAdapter extends FragmentPagerAdapter {
        public final List<Fragment> fragments = new ArrayList<>();
        public final List<String> titles = new ArrayList<>();

        public TabsAdapter(FragmentManager manager) {
            super(manager);
        }

        public void addFragment(Fragment fragment, String title) {
            this.fragments.add(fragment);
            this.titles.add(title);
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return this.titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return this.fragments.get(position);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favourite, viewGroup, false);
        setupTabs(view);
        return view;
    }

    /**
     * Both fields are set only in `setupPager`, so calling this before `onCreateView`, or after
     * setup failed, throws NullPointerException.
     */
    public void refreshFragments() {
        ringtonesFragment.loadFavourites();
        wallpapersFragment.loadData();
    }

    public final void setupPager(ViewPager pager) {
        try {
            // The child fragment manager nests the pages inside this fragment. Any exception here
            // is swallowed, which can leave the pager without an adapter.
            pagerAdapter = new TabsAdapter(getChildFragmentManager());
            ringtonesFragment = new FavouriteRingtonesFragment();
            wallpapersFragment = new MyFavWallpapersFragment();
            pagerAdapter.addFragment(ringtonesFragment, "RingTones");
            pagerAdapter.addFragment(wallpapersFragment, "Wallpapers");
            pager.setAdapter(pagerAdapter);
        } catch (Exception unused) {
        }
    }

    public final void setupTabs(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        setupPager(viewPager);
        tabTitles = new String[]{"Ringtones", "Wallpapers"};
        tabLayout = (TabLayout) view.findViewById(R.id.tablayout);
        // setupWithViewPager takes each tab's label from the adapter's page titles, so the adapter
        // has to be set before this call.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                // The page switch happens first. A failure while stopping, such as a ringtones
                // list with no adapter yet, is swallowed so it cannot undo the switch.
                try {
                    stopPlayback();
                    MainActivity.mediaPlayer.stop();
                } catch (Exception unused) {
                }
            }
        });
    }

    /**
     * The ringtones adapter exists only after `loadFavourites` has built one, so this throws until
     * then.
     */
    public void stopPlayback() {
        ringtonesFragment.adapter.resetPlayingPosition();
    }
}
