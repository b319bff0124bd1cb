/*
 * Lists the ringtones for one hashtag, fetched page by page from ApiService.getRingtonesByTags
 * using the cleaned tag, a page number and the user id. The first page replaces the shared
 * RingtoneHelper.trendingItems list and builds a MyRingtonesAdapter over it. Later pages are
 * requested by an EndlessScrollListener as the user scrolls; they are appended to that list, and
 * the adapter is told to refresh. currentPage, totalPages, loading and lastPage are shared between
 * the listener's callbacks and the network responses, and each successful response overwrites the
 * page values with the server's own. Leaving through back or the up arrow stops the shared
 * MainActivity.mediaPlayer. If RingtoneHelper.response is null, no request is sent.
 */
package com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.rating.ApiClient;
import app.rating.ApiService;
import app.rating.EndlessScrollListener;
import app.rating.RingtoneHelper;
import app.ringtone.adapter.MyRingtonesAdapter;

import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.model.ApiDataModel;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.model.ApiMainResponseModel;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HashTagsRingtonesListActivity extends AppCompatActivity {

    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public ProgressBar progressBarNext;
    public TextView noDataView;
    /**
     * This holds the page that was last requested or confirmed. It starts at 1 for the first load,
     * is advanced before each next-page request, and is moved back one when that request does not
     * succeed.
     */
    public int currentPage = 1;
    /**
     * This stays 0 until the first success, so loadMoreItems requests nothing before the first page
     * has arrived.
     */
    public int totalPages;
    /**
     * This is true from the moment loadMoreItems starts a request until its response or failure
     * arrives. The scroll listener reads it through isLoading.
     */
    public boolean loading = false;
    /**
     * This is set once the server's current page equals its total and is never cleared. The scroll
     * listener reads it through isLastPage.
     */
    public boolean lastPage = false;
    public MyRingtonesAdapter adapter;

    /**
     * The cleaned tag is kept in a field so that next-page requests query the same tag as the
     * first load.
     */
    public String tagName;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hash_tags_ringtones_list);

        // The launching intent must carry a "tagname" string extra, because name.replace is called
        // on it directly.
        String name = getIntent().getExtras().getString("tagname");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(name);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        recyclerView = (RecyclerView) findViewById(R.id.rcRingtones);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        progressBar = (ProgressBar) findViewById(R.id.prbar);
        progressBarNext = (ProgressBar) findViewById(R.id.prbarnext);
        noDataView = findViewById(R.id.txtNoDataFound);
        // Every '#' and the surrounding spaces are removed before querying, e.g. " #love" becomes
        // "love". The toolbar title keeps the original text.
        tagName = name.replace("#","").trim();
        loadTagRingtones(tagName);

        recyclerView.addOnScrollListener(new EndlessScrollListener(linearLayoutManager) {

            @Override
            public void loadMoreItems() {
                // For example, with totalPages 3 and currentPage 1, page 2 is requested next. Once
                // currentPage reaches 3, no further request is sent and the bottom spinner is
                // hidden.
                if (currentPage < totalPages) {
                    progressBarNext.setVisibility(View.VISIBLE);

                    loading = true;
                    // The page is advanced before the call so that the request asks for the new
                    // page. The failure paths undo this step.
                    currentPage += 1;
                    loadNextPage();
                } else {
                    progressBarNext.setVisibility(View.GONE);
                }
            }

            public final void loadNextPage() {
                try {
                    if (RingtoneHelper.response != null) {
                        ApiService apiService = ApiClient.getActivityClient(HashTagsRingtonesListActivity.this).create(ApiService.class);
                        String userId = RingtoneHelper.getInstance().getUserId(HashTagsRingtonesListActivity.this);
                        apiService.getRingtonesByTags(currentPage, tagName, userId).enqueue(new Callback<ApiMainResponseModel>() {
                            @Override
                            public void onResponse(Call<ApiMainResponseModel> call, Response<ApiMainResponseModel> response) {
                                try {
                                    if (response.body() != null) {
                                        ApiMainResponseModel model = response.body();
                                        if (model.getStatus().equals("1")) {
                                            ArrayList<ApiDataModel> items = model.getData();
                                            // The new items are appended to the shared list that
                                            // was given to the adapter on the first load. The
                                            // adapter is then told to redraw.
                                            RingtoneHelper.trendingItems.addAll(items);
                                            totalPages = response.body().getTotal_page();
                                            // The server's page values replace the local ones. For
                                            // example, current_page 2 with total_page 2 sets
                                            // lastPage and ends further loading.
                                            currentPage = response.body().getCurrent_page();
                                            progressBarNext.setVisibility(View.GONE);
                                            loading = false;
                                            // The adapter exists at this point because
                                            // loadMoreItems requests only when totalPages is above
                                            // 0. Only a successful first load sets that value, and
                                            // the same load creates the adapter.
                                            adapter.notifyDataSetChanged();
                                            if (currentPage == totalPages) {
                                                lastPage = true;
                                            }
                                        } else {
                                            // On a non-"1" status, an empty body or a failure,
                                            // loading is cleared and currentPage goes back from its
                                            // advanced value.
                                            progressBarNext.setVisibility(View.GONE);
                                            loading = false;
                                            currentPage -= 1;
                                        }
                                    } else {
                                        // An empty body is rolled back the same way as a non-"1"
                                        // status.
                                        progressBarNext.setVisibility(View.GONE);
                                        loading = false;
                                        currentPage -= 1;
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(Call<ApiMainResponseModel> call, Throwable t) {
                                // After a network failure, the page is restored so a later scroll
                                // can retry the same page.
                                progressBarNext.setVisibility(View.GONE);
                                loading = false;
                                currentPage -= 1;
                            }
                        });
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public boolean isLastPage() {
                return lastPage;
            }

            @Override
            public boolean isLoading() {
                return loading;
            }
        });
    }

    /**
     * The first load uses currentPage, which is still 1 here. It replaces the list instead of
     * appending, so items left from any earlier tag screen are dropped.
     */
    public final void loadTagRingtones(String tagname) {
        try {
            if (RingtoneHelper.response != null) {
                String userId = RingtoneHelper.getInstance().getUserId(this);
                ApiService apiService = ApiClient.getActivityClient(HashTagsRingtonesListActivity.this).create(ApiService.class);
                apiService.getRingtonesByTags(currentPage, tagname, userId).enqueue(new Callback<ApiMainResponseModel>() {
                    @Override
                    public void onResponse(Call<ApiMainResponseModel> call, Response<ApiMainResponseModel> response) {
                        try {
                            // Only a body whose status is "1" counts as success. Anything else
                            // shows the no-data text.
                            if (response.body() !=  null && response.body().getStatus().equals("1")) {
                                RingtoneHelper.trendingItems = response.body().getData();
                                totalPages = response.body().getTotal_page();
                                currentPage = response.body().getCurrent_page();

                                // The adapter plays previews through the shared
                                // MainActivity.mediaPlayer.
                                adapter = new MyRingtonesAdapter(HashTagsRingtonesListActivity.this, RingtoneHelper.trendingItems, MainActivity.mediaPlayer);
                                recyclerView.setAdapter(adapter);
                                // A successful response with no items is shown the same way as a
                                // failure: the list is hidden and the no-data text is visible.
                                if (RingtoneHelper.trendingItems != null && RingtoneHelper.trendingItems.size() > 0) {
                                    recyclerView.setVisibility(View.VISIBLE);
                                    progressBar.setVisibility(View.GONE);
                                    noDataView.setVisibility(View.GONE);
                                }else{
                                    recyclerView.setVisibility(View.GONE);
                                    progressBar.setVisibility(View.GONE);
                                    noDataView.setVisibility(View.VISIBLE);
                                }
                            }else{
                                recyclerView.setVisibility(View.GONE);
                                progressBar.setVisibility(View.GONE);
                                noDataView.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiMainResponseModel> call, Throwable t) {
                        // On failure the list stays hidden and no retry is made. Because
                        // totalPages stays 0, scrolling cannot request more pages either.
                        recyclerView.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        noDataView.setVisibility(View.VISIBLE);
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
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

    @Override
    public void onBackPressed() {

        stopPlayer();
        super.onBackPressed();
    }

    public void stopPlayer() {
        try{
            // The empty catch absorbs a null player or a MediaPlayer state in which stop is not
            // allowed.
            MainActivity.mediaPlayer.stop();
        }catch (Exception ex){

        }
    }
}
