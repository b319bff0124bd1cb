/*
 * Shows downloaded ringtones and wallpapers in a two-tab pager. The launching intent's "from"
 * extra picks which tab opens first. SectionsPagerAdapter keeps its fragments and titles in two
 * parallel lists, and setupViewPager fills them in a fixed order, ringtones at position 0 and
 * wallpapers at 1. The tab listener and the opening-tab choice both depend on that order.
 * Switching to the wallpapers tab stops the shared MainActivity.mediaPlayer so a ringtone preview
 * doesn't keep playing behind it.
 */
package com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import fragments.RingtonesFragment;
import fragments.WallpapersFragment;

public class DownloadsActivity extends AppCompatActivity {

    public ViewPager viewPager;
    public TabLayout tabLayout;
    public String[] tabTitles;
    public SectionsPagerAdapter adapter;
    public RingtonesFragment ringtonesFragment;
    public WallpapersFragment wallpapersFragment;

    /**
     * Each call builds new fragment instances and a new adapter. The order of the addFragment
     * calls fixes each tab's position.
     */
    public final void setupViewPager(ViewPager viewpager) {
        adapter = new SectionsPagerAdapter(getSupportFragmentManager());
        ringtonesFragment = new RingtonesFragment();
        wallpapersFragment = new WallpapersFragment();
        adapter.addFragment(ringtonesFragment, "RingTones");
        adapter.addFragment(wallpapersFragment, "Wallpapers");
        viewpager.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloads);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Downloads");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // The launching intent must carry extras with a "from" string, because from.equals is
        // called on the value directly below.
        String from = getIntent().getExtras().getString("from");
        viewPager = (ViewPager) findViewById(R.id.viewpagerprofile);
        setupViewPager(viewPager);

        tabTitles = new String[]{"Ringtones", "Wallpapers"};
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        // setupWithViewPager makes one tab per adapter page and takes its label from getPageTitle.
        // The tabs therefore read "RingTones" and "Wallpapers".
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 1 is the wallpapers fragment. The empty catch absorbs anything stop
                // throws, such as a null player or a MediaPlayer state in which stop isn't
                // allowed.
                if (tab.getPosition() == 1) {
                    try {
                        MainActivity.mediaPlayer.stop();
                    }catch (Exception ex){

                    }
                }
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // "ringtone" opens tab 0. Any other value, for example "wallpaper", opens tab 1.
        if(from.equals("ringtone")){
            viewPager.setCurrentItem(0);
        }else{
            viewPager.setCurrentItem(1);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * addFragment appends to both lists together, so getPageTitle(i) always names the fragment
     * that getItem(i) returns.
     */
    public static class SectionsPagerAdapter extends FragmentPagerAdapter {
        public final List<Fragment> fragments = new ArrayList<>();
        public final List<String> titles = new ArrayList<>();

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // The page count is the number of fragments added, which is 2 after setupViewPager.
            return fragments.size();
        }
    }
}
