/*
 * Endless-scroll listener for the "for you" list that keeps no paging state of its own; it reads
 * and changes the public fields of AllRingtonesForYouActivity. loadMoreItems advances the page and
 * calls loadNextPage, which enqueues a Retrofit request. The request's PageLoadCallback receives
 * this listener so it can finish the update.
 */
package com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.rating.ApiClient;
import app.rating.ApiService;
import app.rating.EndlessScrollListener;
import app.rating.RingtoneHelper;

import app.ringtone.adapter.MyRingtonesAdapter;

public class PageScrollListener extends EndlessScrollListener {

    public final AllRingtonesForYouActivity activity;
    public final ProgressBar progressBar;
    public final MyRingtonesAdapter adapter;

    public PageScrollListener(AllRingtonesForYouActivity activity, LinearLayoutManager layoutManager, ProgressBar progressBar, MyRingtonesAdapter myRingtonesAdapter) {
        super(layoutManager);
        this.activity = activity;
        this.progressBar = progressBar;
        this.adapter = myRingtonesAdapter;
    }

    @Override
    public void loadMoreItems() {
        // At currentPage 2 of totalPages 2, nothing is requested and the progress bar is hidden.
        if (activity.currentPage < activity.totalPages) {
            progressBar.setVisibility(View.VISIBLE);
            activity.loading = true;
            // Incremented before the request because loadNextPage sends activity.currentPage.
            activity.currentPage++;
            loadNextPage();
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isLastPage() {
        return activity.lastPage;
    }

    @Override
    public boolean isLoading() {
        return activity.loading;
    }

    public final void loadNextPage() {
        try {
            // Requests go out only when RingtoneHelper.response is set.
            if (RingtoneHelper.response != null) {
                ApiService apiService = ApiClient.getActivityClient(activity).create(ApiService.class);
                // The page request carries the user id from RingtoneHelper along with the page
                // number.
                String user_id = RingtoneHelper.getInstance().getUserId(activity);
                apiService.getRingtonesForYou(activity.currentPage, user_id).enqueue(new PageLoadCallback(this));
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
