/*
 * Shows a three-column grid of a category's wallpapers, fetched page by page from the server.
 * loadWallpapers fetches page 1, stores it in the shared RingtoneHelper.wallpaperItems list and
 * binds a new WallpaperAdapter to it. The EndlessScrollListener subclass then fetches later pages
 * through loadMoreItems and loadNextPage and appends them to that same list, notifying only the
 * inserted range. currentPage, totalPages, loadingNext and lastPageReached are shared between
 * these paths. Server replies overwrite the page numbers, and failed next-page requests roll
 * currentPage back. Swipe-to-refresh goes through reloadFirstPage, which resets paging and repeats
 * the first-page load.
 */
package com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ringtone.adapter.WallpaperAdapter;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.model.ApiMainResponseModel;

import app.rating.ApiClient;
import app.rating.ApiService;
import app.rating.EndlessScrollListener;
import app.rating.RingtoneHelper;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WallpaperListActivity extends AppCompatActivity {
    /**
     * One-based page counter. It is advanced before a next-page request and set back by one if
     * that request fails.
     */
    public int currentPage = 1;
    /**
     * Zero until the first reply arrives, so loadMoreItems cannot start paging before page 1 has
     * loaded.
     */
    public int totalPages;
    public WallpaperAdapter adapter;
    public ProgressBar progressBar;
    public ProgressBar nextPageProgressBar;
    public RecyclerView recyclerView;
    public TextView emptyText;
    /**
     * True while a next-page request is in flight. The scroll listener reads it through isLoading.
     */
    public boolean loadingNext = false;
    /**
     * Set once the server reports its current page equal to its total. Cleared only by
     * reloadFirstPage.
     */
    public boolean lastPageReached = false;
    public int perPage = 12;
    public SwipeRefreshLayout swipeRefreshLayout;
    public ShimmerFrameLayout shimmerContainer;

    /**
     * Swipe-to-refresh resets to page 1 and lastPageReached. loadingNext is not reset here.
     */
    private void reloadFirstPage(String category_id) {
        currentPage = 1;
        lastPageReached = false;
        loadWallpapers(category_id);
    }

    /**
     * Fetches currentPage, which is 1 on first load and refresh, and replaces the grid's contents.
     * Every path that reaches a callback also stops the swipe-refresh indicator.
     */
    public void loadWallpapers(String category_id) {
        try {
            // No request is made until RingtoneHelper.response has been loaded elsewhere.
            if (RingtoneHelper.response != null) {
                String user_id = RingtoneHelper.getInstance().getUserId(WallpaperListActivity.this);
                ApiService apiService = ApiClient.getActivityClient(WallpaperListActivity.this).create(ApiService.class);
                apiService.getWallpapers(currentPage, user_id, category_id)
                        .enqueue(new Callback<ApiMainResponseModel>() {
                            @Override
                            public void onResponse(Call<ApiMainResponseModel> call, Response<ApiMainResponseModel> response) {
                                try {
                                    // Only a non-null body with status "1" fills the grid. Any
                                    // other reply shows the empty-state text.
                                    if (response.body() != null && response.body().getStatus().equals("1")) {
                                        RingtoneHelper.wallpaperItems = new ArrayList<>();
                                        RingtoneHelper.wallpaperItems = response.body().getData();
                                        // The server's page numbers replace the local ones,
                                        // keeping later paging in step with what was actually
                                        // returned.
                                        totalPages = response.body().getTotal_page();
                                        currentPage = response.body().getCurrent_page();
                                        // A new adapter is built over the fresh list. Later pages
                                        // append to this same list object, which is why
                                        // notifyItemRangeInserted can refer to it.
                                        adapter = new WallpaperAdapter(WallpaperListActivity.this, RingtoneHelper.wallpaperItems);
                                        recyclerView.setAdapter(adapter);
                                        // A successful but empty or null data list also shows the
                                        // "no data" text instead of the grid.
                                        if (RingtoneHelper.wallpaperItems != null && RingtoneHelper.wallpaperItems.size() > 0) {
                                            recyclerView.setVisibility(View.VISIBLE);
                                            progressBar.setVisibility(View.GONE);
                                            emptyText.setVisibility(View.GONE);
                                            shimmerContainer.setVisibility(View.GONE);
                                        } else {
                                            recyclerView.setVisibility(View.GONE);
                                            progressBar.setVisibility(View.GONE);
                                            emptyText.setVisibility(View.VISIBLE);
                                            shimmerContainer.setVisibility(View.GONE);
                                        }
                                    } else {
                                        recyclerView.setVisibility(View.GONE);
                                        progressBar.setVisibility(View.GONE);
                                        emptyText.setVisibility(View.VISIBLE);
                                        shimmerContainer.setVisibility(View.GONE);
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                // Done after either outcome, so a pull-to-refresh indicator does
                                // not keep spinning.
                                try {
                                    if (swipeRefreshLayout != null) {
                                        if (swipeRefreshLayout.isRefreshing())
                                            swipeRefreshLayout.setRefreshing(false);
                                    }
                                } catch (Exception ex) {
                                }
                            }

                            @Override
                            public void onFailure(Call<ApiMainResponseModel> call, Throwable throwable) {
                                // Network failure hides loading views and shows the empty text,
                                // the same as a bad reply.
                                recyclerView.setVisibility(View.GONE);
                                progressBar.setVisibility(View.GONE);
                                emptyText.setVisibility(View.VISIBLE);
                                shimmerContainer.setVisibility(View.GONE);
                                try {
                                    if (swipeRefreshLayout != null) {
                                        if (swipeRefreshLayout.isRefreshing())
                                            swipeRefreshLayout.setRefreshing(false);
                                    }
                                } catch (Exception ex) {
                                }
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (swipeRefreshLayout != null) {
                    if (swipeRefreshLayout.isRefreshing())
                        swipeRefreshLayout.setRefreshing(false);
                }
            } catch (Exception ex) {
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_list);
        ImageView back = findViewById(R.id.imgback);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Captured as final so the refresh lambda and the scroll listener request the same
        // category on every page.
        final String category_id = getIntent().getExtras().getString("cat_id");
        String category_name = getIntent().getExtras().getString("cat_name");
        TextView title = findViewById(R.id.add_text);
        title.setText(category_name);
        shimmerContainer = (ShimmerFrameLayout) findViewById(R.id.shimmer_wallpaper_container);
        recyclerView = (RecyclerView) findViewById(R.id.rcWallpapers);
        // Three columns per row.
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        progressBar = (ProgressBar) findViewById(R.id.prbar);
        nextPageProgressBar = (ProgressBar) findViewById(R.id.prbarnext);
        emptyText = findViewById(R.id.txtNoDataFound);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshWlist);
        // A refresh goes through reloadFirstPage so paging state is reset before page 1 is fetched
        // again.
        swipeRefreshLayout.setOnRefreshListener(() -> reloadFirstPage(category_id));
        // Starts the first-page request before the scroll listener is attached. Page numbers come
        // from its reply.
        loadWallpapers(category_id);
        // The listener's overrides fetch further pages and report loadingNext and lastPageReached
        // through isLoading and isLastPage.
        recyclerView.addOnScrollListener(new EndlessScrollListener(manager) {
            @Override
            public void loadMoreItems() {
                // With currentPage 2 and totalPages 5, the counter becomes 3 and page 3 is
                // requested. At 5 of 5, only the footer spinner is hidden.
                if (currentPage < totalPages) {
                    nextPageProgressBar.setVisibility(View.VISIBLE);
                    loadingNext = true;
                    // The page is advanced before the request, which is why every failure path
                    // below subtracts one.
                    currentPage = currentPage + 1;
                    loadNextPage();
                } else {
                    nextPageProgressBar.setVisibility(View.GONE);
                }
            }

            // Requests the already-advanced currentPage from the same endpoint as the first load
            // and appends the result to the shared list.
            public final void loadNextPage() {
                try {
                    if (RingtoneHelper.response != null) {
                        ApiService apiService = ApiClient.getActivityClient(WallpaperListActivity.this).create(ApiService.class);
                        String user_id = RingtoneHelper.getInstance().getUserId(WallpaperListActivity.this);
                        apiService.getWallpapers(currentPage, user_id, category_id)
                                .enqueue(new Callback<ApiMainResponseModel>() {
                                    @Override
                                    public void onResponse(Call<ApiMainResponseModel> call, Response<ApiMainResponseModel> response) {
                                        try {
                                            if (response.body() != null) {
                                                ApiMainResponseModel apiMainResponseModel = response.body();
                                                if (apiMainResponseModel.getStatus().equals("1")) {
                                                    // addAll assumes the list from page 1 is
                                                    // non-null. If it is null, the exception is caught
                                                    // and loadingNext stays true, which stops further
                                                    // paging.
                                                    RingtoneHelper.wallpaperItems.addAll(apiMainResponseModel.getData());
                                                    // Values from the reply override the local counters,
                                                    // as in the first-page load.
                                                    totalPages = response.body().getTotal_page();
                                                    currentPage = response.body().getCurrent_page();
                                                    perPage = response.body().getPer_page();
                                                    nextPageProgressBar.setVisibility(View.GONE);
                                                    loadingNext = false;
                                                    // The range passed is that of the rows just
                                                    // appended: their start and their count.
                                                    adapter.notifyItemRangeInserted(RingtoneHelper.wallpaperItems.size() - apiMainResponseModel.getData().size(), apiMainResponseModel.getData().size());
                                                    // For example, a reply with current_page 5 and
                                                    // total_page 5 marks the end, so isLastPage reports
                                                    // true from then on.
                                                    if (currentPage == totalPages)
                                                        lastPageReached = true;
                                                } else {
                                                    // On a non-"1" status or a null body, only the
                                                    // request is undone: loadingNext is cleared and
                                                    // currentPage goes back from its advanced value.
                                                    nextPageProgressBar.setVisibility(View.GONE);
                                                    loadingNext = false;
                                                    currentPage = currentPage - 1;
                                                }
                                            } else {
                                                nextPageProgressBar.setVisibility(View.GONE);
                                                loadingNext = false;
                                                currentPage = currentPage - 1;
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<ApiMainResponseModel> call, Throwable throwable) {
                                        // On a network failure it is undone too; without that,
                                        // no more pages load until the screen is reopened.
                                        nextPageProgressBar.setVisibility(View.GONE);
                                        loadingNext = false;
                                        currentPage = currentPage - 1;
                                    }
                                });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean isLastPage() {
                // Lets the scroll listener know no further pages exist.
                return lastPageReached;
            }

            @Override
            public boolean isLoading() {
                // Lets the scroll listener know a next-page request is still pending.
                return loadingNext;
            }
        });
    }
}
