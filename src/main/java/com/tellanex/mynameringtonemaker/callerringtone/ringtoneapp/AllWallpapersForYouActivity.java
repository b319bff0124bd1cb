/*
 * Shows a three-column grid of wallpapers fetched page by page from the server: the first page
 * loads on creation and later pages load as the user scrolls. loadWallpapers fetches the first
 * page, keeps its list as wallpapers and builds the adapter over it. The scroll listener's
 * loadNextPage appends each later page to that same list and tells the adapter which range was
 * inserted. The fields currentPage, totalPages, loading and lastPage are shared by both paths, and
 * both send a request only when RingtoneHelper.response is non-null.
 */
package com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.model.ApiDataModel;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.model.ApiMainResponseModel;

import app.rating.ApiClient;
import app.rating.ApiService;
import app.rating.EndlessScrollListener;
import app.rating.RingtoneHelper;
import app.ringtone.adapter.WallpaperAdapter;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AllWallpapersForYouActivity extends AppCompatActivity {

    public RecyclerView recyclerView;

    public ArrayList<ApiDataModel> wallpapers;

    public WallpaperAdapter adapter;

    /**
     * Page number sent with each request; it starts at 1 for the first page and is then
     * overwritten by the server's current_page. loadMoreItems raises it before a request, and the
     * failure paths lower it again.
     */
    public int currentPage = 1;
    /**
     * Seeded from the launching intent, then replaced by the total_page of every successful
     * response.
     */
    public int totalPages;
    public int perPage = 12;
    /**
     * Read by the scroll listener through isLoading. It is set just before a next-page request and
     * cleared when that request answers or fails.
     */
    public boolean loading = false;
    /**
     * Becomes true once a page reports current_page equal to total_page. Nothing sets it back.
     */
    public boolean lastPage = false;

    public ProgressBar progressBar;

    public ShimmerFrameLayout shimmerContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_wallpapers_for_you);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Wallpapers For You");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        Bundle extras = getIntent().getExtras();
        // Bundle.getInt returns 0 when the key is absent. In that case currentPage 1 < 0 fails and
        // no further page is asked for until the first response sets totalPages.
        totalPages = extras.getInt("totalpages");

        // Small spinner for page loads after the first. The scroll listener below captures it.
        ProgressBar nextProgressBar = findViewById(R.id.prbarnext);

        progressBar = findViewById(R.id.prbarwall);

        shimmerContainer = findViewById(R.id.shimmer_wallpaper_container);

        recyclerView = findViewById(R.id.rcWallpapersForyou);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,3);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Sent before the listener is attached, with currentPage still 1. The list and adapter
        // exist only after this request answers.
        loadWallpapers();

        recyclerView.addOnScrollListener(new EndlessScrollListener(gridLayoutManager) {
            @Override
            public boolean isLastPage() {
                return lastPage;
            }

            @Override
            public boolean isLoading() {
                return loading;
            }

            @Override
            public void loadMoreItems() {
                // Example: with totalPages 4 and currentPage 2, the spinner shows, loading is set
                // and page 3 is requested. At currentPage 4 the spinner is hidden and no request
                // is sent.
                if (currentPage < totalPages) {
                    nextProgressBar.setVisibility(View.VISIBLE);
                    loading = true;
                    // Raised before the call because loadNextPage sends currentPage as the page to
                    // fetch.
                    currentPage += 1;
                    loadNextPage();
                } else {
                    nextProgressBar.setVisibility(View.GONE);
                }
            }

            public final void loadNextPage() {
                try {
                    // Without RingtoneHelper.response no request is sent, so loading, the spinner
                    // and currentPage keep the values loadMoreItems just set.
                    if (RingtoneHelper.response != null) {
                        String userId = RingtoneHelper.getInstance().getUserId(AllWallpapersForYouActivity.this);
                        Call<ApiMainResponseModel> call = ApiClient.getActivityClient(AllWallpapersForYouActivity.this).create(ApiService.class).getWallpapersForYou(currentPage, userId);
                        call.enqueue(new Callback<ApiMainResponseModel>() {
                            @Override
                            public void onResponse(Call<ApiMainResponseModel> call, Response<ApiMainResponseModel> response) {
                                try {
                                    // Only a body whose status is "1" counts as a page of data.
                                    if ((response.body() != null) && response.body().getStatus().equals("1")) {
                                        // Appends to the list the first-page response stored. If
                                        // that list is still null, the exception falls to the
                                        // catch below.
                                        wallpapers.addAll(response.body().getData());
                                        totalPages = response.body().getTotal_page();
                                        // The server's page number replaces the local count, so
                                        // the next scroll continues from it.
                                        currentPage = response.body().getCurrent_page();
                                        perPage = response.body().getPer_page();
                                        nextProgressBar.setVisibility(View.GONE);
                                        // Cleared so the listener can ask for another page.
                                        // Example for the range below: 24 rows before plus a
                                        // 12-row page makes 36, so the range starts at 24 and
                                        // covers 12.
                                        loading = false;
                                        // The range of the rows just appended: their start and
                                        // their count.
                                        adapter.notifyItemRangeInserted(wallpapers.size() - response.body().getData().size(), response.body().getData().size());
                                        // Checked against the total_page of this same response, so
                                        // a changed total on the server is respected.
                                        if (currentPage == response.body().getTotal_page()) {
                                            lastPage = true;
                                        }
                                    } else {
                                        nextProgressBar.setVisibility(View.GONE);
                                        loading = false;
                                        // Undoes the increment from loadMoreItems so the next
                                        // scroll asks for the same page again.
                                        currentPage -= 1;
                                    }
                                } catch (Exception e) {
                                    // Only the spinner is hidden here; loading and currentPage
                                    // keep the values loadMoreItems set.
                                    nextProgressBar.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onFailure(Call<ApiMainResponseModel> call, Throwable t) {
                                nextProgressBar.setVisibility(View.GONE);
                                loading = false;
                                // Same rollback as for a failed status, so a network error can be
                                // retried by scrolling.
                                currentPage -= 1;
                            }
                        });

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches the page in currentPage, which is 1 when onCreate calls this. The returned list
     * replaces wallpapers and a new adapter is built over it.
     */
    public void loadWallpapers() {
        try {
            if (RingtoneHelper.response != null) {
                String userId = RingtoneHelper.getInstance().getUserId(AllWallpapersForYouActivity.this);
                Call<ApiMainResponseModel> call = ApiClient.getActivityClient(this).create(ApiService.class).getWallpapersForYou(currentPage,userId);

                call.enqueue(new Callback<ApiMainResponseModel>() {
                    @Override
                    public void onResponse(Call<ApiMainResponseModel> call, Response<ApiMainResponseModel> response) {
                        try {
                            if ((response.body() != null) && response.body().getStatus().equals("1")) {
                                // This list becomes the one loadNextPage appends to.
                                wallpapers = response.body().getData();
                                totalPages = response.body().getTotal_page();
                                currentPage = response.body().getCurrent_page();
                                adapter = new WallpaperAdapter(AllWallpapersForYouActivity.this, wallpapers);
                                // The RecyclerView gets an adapter only here, so before this
                                // response it shows nothing.
                                recyclerView.setAdapter(adapter);
                                // Each outcome hides the progress bar and the shimmer; the grid
                                // stays visible only when at least one wallpaper arrived.
                                if (wallpapers != null && wallpapers.size() > 0) {
                                    recyclerView.setVisibility(View.VISIBLE);
                                    progressBar.setVisibility(View.GONE);
                                    shimmerContainer.setVisibility(View.GONE);
                                } else {
                                    recyclerView.setVisibility(View.GONE);
                                    progressBar.setVisibility(View.GONE);
                                    shimmerContainer.setVisibility(View.GONE);
                                }

                            } else {
                                recyclerView.setVisibility(View.GONE);
                                progressBar.setVisibility(View.GONE);
                                shimmerContainer.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiMainResponseModel> call, Throwable t) {
                        // Nothing is retried after a failed first page; the screen is left without
                        // grid, spinner or shimmer.
                        recyclerView.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        shimmerContainer.setVisibility(View.GONE);
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow is handled like the system back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
