/*
 * Retrofit callback for one "for you" page request started by PageScrollListener. It reaches the
 * activity, progress bar and adapter through the listener's fields. A successful page is appended
 * to the activity's list, the paging fields take the server's values, and only the new rows are
 * announced to the adapter. A failed or rejected request clears loading and rolls currentPage
 * back, so the same page is asked for on the next scroll.
 */
package com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp;

import android.view.View;

import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.model.ApiMainResponseModel;

import app.rating.RingtoneHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles one page of "for you" ringtones: appends to the activity's ringtones list and updates
 * the owning activity's paging state.
 */
public class PageLoadCallback implements Callback<ApiMainResponseModel> {

    /**
     * The listener that created this callback, through which every object updated here is reached.
     */
    public final PageScrollListener scrollListener;

    public PageLoadCallback(PageScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public void onResponse(Call<ApiMainResponseModel> call, Response<ApiMainResponseModel> response) {
        try {
            if (response.body() != null) {
                ApiMainResponseModel responseModel = response.body();
                if (responseModel.getStatus().equals("1")) {
                    // Appended before notifying so the size used below already counts the new
                    // rows: 10 existing rows plus a 10-row page gives size 20, so rows are
                    // inserted from 10 for a count of 10.
                    scrollListener.activity.ringtones.addAll(responseModel.getData());
                    scrollListener.activity.totalPages = response.body().getTotal_page();
                    scrollListener.activity.currentPage = response.body().getCurrent_page();
                    scrollListener.activity.perPage = response.body().getPer_page();
                    scrollListener.progressBar.setVisibility(View.GONE);
                    scrollListener.activity.loading = false;
                    // Passes the range of the rows just appended: their start and their count.
                    scrollListener.adapter.notifyItemRangeInserted(scrollListener.activity.ringtones.size() - responseModel.getData().size(), responseModel.getData().size());
                    // Equal page numbers mean the server has no more pages, which makes isLastPage
                    // true for the listener.
                    if (scrollListener.activity.currentPage == scrollListener.activity.totalPages) {
                        scrollListener.activity.lastPage = true;
                    }
                } else {
                    // On any non-"1" status or empty body the page is rolled back and loading is
                    // cleared.
                    scrollListener.progressBar.setVisibility(View.GONE);
                    scrollListener.activity.loading = false;
                    scrollListener.activity.currentPage--;
                }
            } else {
                scrollListener.progressBar.setVisibility(View.GONE);
                scrollListener.activity.loading = false;
                scrollListener.activity.currentPage--;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Call<ApiMainResponseModel> call, Throwable throwable) {
        // A network failure is handled like a rejected response: the spinner hides and currentPage
        // drops back by one.
        scrollListener.progressBar.setVisibility(View.GONE);
        scrollListener.activity.loading = false;
        scrollListener.activity.currentPage--;
    }
}
