/*
 * Shows the ringtones of one category, passed in the starting intent, and fetches them from the
 * server page by page through Retrofit. onCreate sets up the toolbar and list. It then calls
 * loadRingtones, which replaces the shared RingtoneHelper.featuredItems with the requested page
 * and builds a fresh adapter on it. Scrolling near the end lets the EndlessScrollListener raise
 * currentPage, and its loadNextPage appends that page to the same shared list. A swipe to refresh
 * resets paging and calls loadRingtones again. The paging fields are shared between both loaders
 * and the listener, and neither loader sends a request while RingtoneHelper.response is null.
 */
package com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp;

import android.media.MediaPlayer;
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.model.ApiMainResponseModel;

import app.rating.ApiClient;
import app.rating.ApiService;
import app.rating.EndlessScrollListener;
import app.rating.RingtoneHelper;

import app.ringtone.adapter.MyRingtonesAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RingToneListActivity extends AppCompatActivity {

    public ShimmerFrameLayout shimmerContainer;
    public SwipeRefreshLayout swipeRefresh;
    public RecyclerView ringtoneList;
    public MyRingtonesAdapter adapter;
    /**
     * loadingBar and the shimmer cover the first load and are hidden when it finishes; nextPageBar
     * is the footer shown only while a further page is being fetched.
     */
    public ProgressBar loadingBar, nextPageBar;
    public TextView noDataText;
    public MediaPlayer mediaPlayer;
    //paging
    public int currentPage = 1, totalPages, perPage = 10;
    /**
     * loadingMore is true from the moment a next-page request is started until its reply or
     * failure arrives; lastPageReached turns true once the server reports its current page equal
     * to the total.
     */
    public boolean loadingMore = false, lastPageReached = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ring_tone_list);
        // getExtras() must be non-null, so the starting intent has to carry cat_id and cat_name;
        // the id is reused by every later request and by refresh.
        String catId = getIntent().getExtras().getString("cat_id");
        String catName = getIntent().getExtras().getString("cat_name");


        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(catName);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }


        // This player is the one stopped and released on back, while the list rows are given
        // MainActivity.mediaPlayer instead.
        mediaPlayer = new MediaPlayer();

        shimmerContainer = findViewById(R.id.shimmer_ringtone_container);
        ringtoneList = findViewById(R.id.rcRingtones);
        final LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        ringtoneList.setLayoutManager(manager);
        ringtoneList.setItemAnimator(new DefaultItemAnimator());

        nextPageBar = findViewById(R.id.prbarnext);
        loadingBar = findViewById(R.id.prbar);
        noDataText = findViewById(R.id.txtNoDataFound);

        //load ringtone list by cat id
        loadRingtones(catId);

        swipeRefresh = findViewById(R.id.swiperefreshRlist);
        // swipeRefresh is looked up after the first loadRingtones call; that order holds because
        // the reply arrives later, and the callbacks still null-check it.
        swipeRefresh.setOnRefreshListener(() -> {
            refreshList(catId);
        });

        ringtoneList.addOnScrollListener(new EndlessScrollListener(manager) {
            @Override
            public void loadMoreItems() {
                // With totalPages 5 and currentPage 2, the page becomes 3 and is requested; at
                // currentPage 5 only the footer is hidden. totalPages stays 0 until the first
                // reply, so nothing is requested before then.
                if (currentPage < totalPages) {
                    nextPageBar.setVisibility(View.VISIBLE);
                    loadingMore = true;
                    currentPage++;
                    loadNextPage();
                } else {
                    nextPageBar.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean isLastPage() {
                return lastPageReached;
            }

            @Override
            public boolean isLoading() {
                return loadingMore;
            }

            public final void loadNextPage() {
                try {
                    // Nothing is requested while RingtoneHelper.response is null.
                    if (RingtoneHelper.response != null) {

                        ApiService apiService = ApiClient.getActivityClient(RingToneListActivity.this).create(ApiService.class);

                        String userId = RingtoneHelper.getInstance().getUserId(RingToneListActivity.this);
                        // currentPage was already raised in loadMoreItems, so this asks for the
                        // page after the last one loaded.
                        Call<ApiMainResponseModel> call = apiService.getRingtones(currentPage, userId, catId);
                        call.enqueue(new Callback<ApiMainResponseModel>() {
                            @Override
                            public void onResponse(Call<ApiMainResponseModel> call, Response<ApiMainResponseModel> response) {
                                try {
                                    if (response.body() != null) {
                                        ApiMainResponseModel model = response.body();
                                        // Only status "1" counts as success; any other status is
                                        // handled the same way as an empty body.
                                        if (model.getStatus().equals("1")) {

                                            // Appends to the same shared list that loadRingtones
                                            // stored and handed to the adapter.
                                            RingtoneHelper.featuredItems.addAll(model.getData());
                                            // Update values from response
                                            totalPages = response.body().getTotal_page();
                                            // The server's current_page overwrites the local
                                            // counter, so the next loadMoreItems continues from
                                            // the reply rather than from the local increment.
                                            currentPage = response.body().getCurrent_page();
                                            perPage = response.body().getPer_page();
                                            // The insert range is worked out from the list after
                                            // the append: with 10 rows and a 10-item page the size
                                            // is 20, so rows 10 to 19 are reported as inserted.
                                            nextPageBar.setVisibility(View.GONE);
                                            // Cleared here, and on the other paths with the page
                                            // rolled back; left true, isLoading would keep
                                            // reporting a load in progress and further
                                            // loadMoreItems calls from the scroll listener may
                                            // stop.
                                            loadingMore = false;
                                            // Notify the adapter about the appended items

                                            adapter.notifyItemRangeInserted(RingtoneHelper.featuredItems.size() - model.getData().size(), model.getData().size());
                                            //check last page
                                            if (currentPage == totalPages) {
                                                // Once set, this flag is reset only by refreshList.
                                                lastPageReached = true;
                                            }
                                        } else {
                                            nextPageBar.setVisibility(View.GONE);
                                            loadingMore = false;
                                            // Rolls back the increment made in loadMoreItems so a
                                            // later scroll asks for the same page again.
                                            currentPage--;
                                        }
                                    } else {
                                        nextPageBar.setVisibility(View.GONE);
                                        loadingMore = false;
                                        currentPage--;
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(Call<ApiMainResponseModel> call, Throwable t) {
                                // A network or conversion failure undoes the page step just as an
                                // error status does.
                                nextPageBar.setVisibility(View.GONE);
                                loadingMore = false;
                                currentPage--;

                            }
                        });
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow goes through onBackPressed so the players are stopped on that
        // path as well.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Any exception from either player is swallowed so that super.onBackPressed below still
        // runs and the screen closes.
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
            }
            // The rows play their previews on the shared player, so it is stopped too.
            MainActivity.mediaPlayer.stop();
        } catch (Exception e) {

        }

        super.onBackPressed();
    }

    /**
     * A refresh resets currentPage and lastPageReached. The loadingMore flag keeps its previous
     * value.
     */
    private void refreshList(String categoryId) {
        currentPage = 1; // Reset to the first page
        lastPageReached = false;
        loadRingtones(categoryId); // Reload data
    }

    public void loadRingtones(String categoryId) {
        try {
            // While RingtoneHelper.response is null no request is made and the shimmer, hidden
            // only in the callbacks, stays on screen.
            if (RingtoneHelper.response != null) {

                ApiService apiService = ApiClient.getActivityClient(RingToneListActivity.this).create(ApiService.class);

                String userId = RingtoneHelper.getInstance().getUserId(RingToneListActivity.this);
                // Uses currentPage as it stands, which is 1 on first open and after refreshList.
                Call<ApiMainResponseModel> call = apiService.getRingtones(currentPage, userId, categoryId);
                call.enqueue(new Callback<ApiMainResponseModel>() {
                    @Override
                    public void onResponse(Call<ApiMainResponseModel> call, Response<ApiMainResponseModel> response) {
                        try {

                            if (response.body() != null) {
                                ApiMainResponseModel model = response.body();
                                if (model.getStatus().equals("1")) {
                                    // Replaces the shared list instead of appending, so pages
                                    // added by scrolling are dropped when the list is refreshed.
                                    RingtoneHelper.featuredItems = model.getData();

                                    // perPage is not read from this reply; only next-page replies
                                    // update it.
                                    totalPages = response.body().getTotal_page();
                                    currentPage = response.body().getCurrent_page();

                                    // A new adapter is built on every successful load, and it is
                                    // given the static MainActivity.mediaPlayer for previews.
                                    adapter = new MyRingtonesAdapter(RingToneListActivity.this, RingtoneHelper.featuredItems, MainActivity.mediaPlayer);
                                    ringtoneList.setAdapter(adapter);

                                    // A successful reply with no items shows noDataText in the
                                    // same way as an error reply.
                                    if (RingtoneHelper.featuredItems.size() > 0) {
                                        ringtoneList.setVisibility(View.VISIBLE);
                                        noDataText.setVisibility(View.GONE);
                                        loadingBar.setVisibility(View.GONE);
                                        shimmerContainer.setVisibility(View.GONE);
                                    } else {
                                        ringtoneList.setVisibility(View.GONE);
                                        noDataText.setVisibility(View.VISIBLE);
                                        loadingBar.setVisibility(View.GONE);
                                        shimmerContainer.setVisibility(View.GONE);
                                    }
                                } else {
                                    ringtoneList.setVisibility(View.GONE);
                                    noDataText.setVisibility(View.VISIBLE);
                                    loadingBar.setVisibility(View.GONE);
                                    shimmerContainer.setVisibility(View.GONE);
                                }
                            } else {
                                ringtoneList.setVisibility(View.GONE);
                                noDataText.setVisibility(View.VISIBLE);
                                loadingBar.setVisibility(View.GONE);
                                shimmerContainer.setVisibility(View.GONE);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }


                        // Runs after every outcome above, including a caught exception, so the
                        // pull-to-refresh spinner always stops once a reply arrives.
                        try {
                            if (swipeRefresh != null) {
                                if (swipeRefresh.isRefreshing()) {
                                    swipeRefresh.setRefreshing(false);
                                }
                            }
                        } catch (Exception e) {

                        }


                    }

                    @Override
                    public void onFailure(Call<ApiMainResponseModel> call, Throwable t) {
                        // On failure noDataText is shown, as for the empty or error-status
                        // responses.
                        ringtoneList.setVisibility(View.GONE);
                        noDataText.setVisibility(View.VISIBLE);
                        loadingBar.setVisibility(View.GONE);
                        shimmerContainer.setVisibility(View.GONE);

                        try {
                            if (swipeRefresh != null) {
                                if (swipeRefresh.isRefreshing()) {
                                    swipeRefresh.setRefreshing(false);
                                }
                            }
                        } catch (Exception e) {

                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
