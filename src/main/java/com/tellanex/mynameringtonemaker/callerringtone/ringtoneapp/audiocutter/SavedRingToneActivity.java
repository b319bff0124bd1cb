/*
 * Shows the saved files in a tabbed pager under a toolbar with an up arrow. onCreate attaches
 * RingtonePagerAdapter to the ViewPager and binds the TabLayout to it. It then reads the launching
 * intent's "from" extra to choose which page is shown first. The up arrow is handled in
 * onOptionsItemSelected as a plain back press.
 */
package com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.audiocutter;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.R;

import app.ringtone.adapter.RingtonePagerAdapter;

/**
 * "My creations": the saved files of the four tools, one tab each (name ringtone, cutter, merger,
 * recorder). The "from" extra of the tool that opened it selects that tool's tab.
 */
public class SavedRingToneActivity extends AppCompatActivity {

    public ViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_ring_tone);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("My Creations");
        }

        viewPager = findViewById(R.id.viewPager);
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        viewPager.setAdapter(new RingtonePagerAdapter(getSupportFragmentManager()));
        // setupWithViewPager builds the tabs from the adapter, so it has to run after setAdapter.
        // Tapping a tab and swiping the pager then stay in step.
        tabLayout.setupWithViewPager(viewPager);

        // A missing or unrecognised "from" leaves page 0 showing. Calling equals on the literal
        // means a null extra needs no separate check.
        String from = getIntent().getStringExtra("from");
        if ("audiocutter".equals(from)) {
            viewPager.setCurrentItem(1);
        } else if ("audiomerge".equals(from)) {
            viewPager.setCurrentItem(2);
        } else if ("audiorecorder".equals(from)) {
            viewPager.setCurrentItem(3);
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
}
