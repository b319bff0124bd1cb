/*
 * Lists recommended ringtones vertically, starting from the cached first page and appending
 * further pages as the user scrolls. Paging state lives in this activity's public fields, which
 * PageScrollListener and PageLoadCallback read and write directly. Playback uses the shared
 * MainActivity.mediaPlayer, which is stopped when the user leaves.
 */
package com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.rating.RingtoneHelper;

import app.ringtone.adapter.MyRingtonesAdapter;

import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.model.ApiDataModel;

import java.util.ArrayList;

/**
 * Shows the "for you" ringtone list from a copy of RingtoneHelper.searchResults and pages more in
 * through PageScrollListener.
 */
public class AllRingtonesForYouActivity extends AppCompatActivity {

    /**
     * Starts at 1 because the copied cache is page 1. PageScrollListener increments it for each
     * request, and PageLoadCallback either replaces it with the server's value or rolls it back.
     */
    public int currentPage = 1;
    public int totalPages;
    /**
     * Default page size, replaced by per_page from each successful response.
     */
    public int perPage = 10;
    public boolean loading = false;
    public boolean lastPage = false;
    public ArrayList<ApiDataModel> ringtones;

    @Override
    public void onBackPressed() {
        // Stops playback before leaving so a preview started here does not keep playing.
        stopPlayer();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_ringtones_for_you);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Ringtones For You");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // The caller passes the page count as "totalpages". If it is missing, getInt yields 0, and
        // no further page is ever requested.
        totalPages = getIntent().getExtras().getInt("totalpages");
        // A copy of the cached first page: later pages are appended here only, so a revisit starts
        // again from page 1 without re-appending pages to the shared cache. Until the home tab's
        // first page has arrived there is nothing to copy.
        ringtones = RingtoneHelper.searchResults != null ? new ArrayList<>(RingtoneHelper.searchResults) : new ArrayList<>();
        final ProgressBar progressBar = findViewById(R.id.prbarnext);
        final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rcRingtonesForyou);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter shows the same list object the callback appends to, so notifying it is
        // enough to display new rows.
        MyRingtonesAdapter myRingtonesAdapter = new MyRingtonesAdapter(this,ringtones,MainActivity.mediaPlayer);
        recyclerView.setAdapter(myRingtonesAdapter);

        recyclerView.addOnScrollListener(new PageScrollListener(this, linearLayoutManager, progressBar,myRingtonesAdapter));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void stopPlayer() {
        try {
            // Any exception from stopping is swallowed so back navigation still goes ahead.
            MainActivity.mediaPlayer.stop();
        } catch (Exception e) {
        }
    }

}
