/*
 * Shows a three-column grid of categories, ringtone or wallpaper, picked by the "from" intent
 * extra, and pages more categories in as the user scrolls. The first page is not fetched here but
 * read from responses cached in RingtoneHelper. Later pages come through ApiService and are
 * appended to the list the adapter shows. An anonymous EndlessScrollListener drives paging:
 * loadMoreItems advances currentPage and starts a request, and the Retrofit callback either takes
 * the server's page numbers or rolls currentPage back.
 */
package com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.model.ApiDataModel;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.model.ApiMainResponseModel;

import app.rating.ApiClient;
import app.rating.ApiService;
import app.rating.EndlessScrollListener;
import app.rating.RingtoneHelper;

import app.ringtone.adapter.CategoryAdapter;
import app.ringtone.adapter.CategoryAdapter2;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AllCategoryActivity extends AppCompatActivity {

    /**
     * Filled only when "from" is "ringtone" or "ringtoneupload"; otherwise it stays null.
     */
    public ArrayList<ApiDataModel> ringtoneCategories;
    /**
     * Filled from RingtoneHelper.backupResponse for any other "from" value.
     */
    public ArrayList<ApiDataModel> wallpaperCategories;
    public CategoryAdapter  ringtoneCategoryAdapter;
    public CategoryAdapter2 wallpaperCategoryAdapter;

    /**
     * Starts at 1 because the cached response already holds page 1. It is incremented before each
     * request and decremented when a request fails or is rejected.
     */
    public int currentPage = 1;
    /**
     * Taken from the cached response in onCreate, then replaced by the total_page of each
     * successful page.
     */
    public int totalPages;
    /**
     * True from the moment a request starts until its callback runs; the scroll listener reads it
     * through isLoading.
     */
    public boolean loading = false;
    /**
     * Set once the server's current page equals its total page count; the scroll listener reads it
     * through isLastPage.
     */
    public boolean lastPage = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_category);
        try {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setTitle("All Category");
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }

            final TextView txtNoDataFound = (TextView) findViewById(R.id.txtNoDataFound);
            final ProgressBar progressBar = findViewById(R.id.prbarnext);
            final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rcCategories);
            // Three categories per row.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            // "ringtone" and "ringtoneupload" share one branch; any other value takes the default
            // branch.
            final String from = getIntent().getExtras().getString("from");
            switch (from) {
                case "ringtone":
                case "ringtoneupload":
                    ringtoneCategories = RingtoneHelper.mainResponse.getData();
                    totalPages = RingtoneHelper.mainResponse.getTotal_page();
                    // A null or empty list shows the no-data text instead of the grid, and no
                    // adapter is created.
                    if (ringtoneCategories != null && ringtoneCategories.size() > 0) {
                        txtNoDataFound.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        ringtoneCategoryAdapter = new CategoryAdapter(this, ringtoneCategories, true, from);
                        recyclerView.setAdapter(ringtoneCategoryAdapter);
                    } else {
                        txtNoDataFound.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                    break;
                default:
                    wallpaperCategories = RingtoneHelper.backupResponse.getData();
                    totalPages = RingtoneHelper.backupResponse.getTotal_page();
                    if (wallpaperCategories != null && wallpaperCategories.size() > 0) {
                        txtNoDataFound.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        wallpaperCategoryAdapter = new CategoryAdapter2(this, wallpaperCategories, true, from);
                        recyclerView.setAdapter(wallpaperCategoryAdapter);
                    } else {
                        txtNoDataFound.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                    break;
            }

            // The paging fields live on the activity rather than in this listener so the nested
            // Retrofit callback can update them.
            recyclerView.addOnScrollListener(new EndlessScrollListener(gridLayoutManager) {
                @Override
                public void loadMoreItems() {
                    // With totalPages 3 and currentPage 1, two scrolls can start pages 2 and 3;
                    // with totalPages 1 nothing is ever requested. currentPage is raised before
                    // loadNextPage because the request sends it.
                    if (currentPage < totalPages) {
                        progressBar.setVisibility(View.VISIBLE);
                        loading = true;
                        currentPage++;
                        loadNextPage();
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

                public final void loadNextPage() {
                    try {
                        // A request goes out only when RingtoneHelper.response is set.
                        if (RingtoneHelper.response != null) {
                            ApiService apiService = ApiClient.getActivityClient(AllCategoryActivity.this).create(ApiService.class);
                            Call<ApiMainResponseModel> apiMainResponseModelCall;
                            // "ringtone" and "ringtoneupload" use the ringtone-category endpoint;
                            // the default branch calls getWallpaperCategories.
                            if (from.startsWith("ringtone")) {
                                apiMainResponseModelCall = apiService.getRingtoneCategories(currentPage);
                            } else {
                                apiMainResponseModelCall = apiService.getWallpaperCategories(currentPage);
                            }
                            apiMainResponseModelCall.enqueue(new Callback<ApiMainResponseModel>() {
                                @SuppressLint("NotifyDataSetChanged")
                                @Override
                                public void onResponse(Call<ApiMainResponseModel> call, Response<ApiMainResponseModel> response) {
                                    try {
                                        if (response.body() != null) {
                                            if (response.body().getStatus().equals("1")) {
                                                // The server's page numbers replace the local ones,
                                                // so currentPage follows the page the server says it
                                                // returned rather than the count of local
                                                // increments.
                                                totalPages = response.body().getTotal_page();
                                                currentPage = response.body().getCurrent_page();
                                                progressBar.setVisibility(View.GONE);
                                                loading = false;
                                                // The branch chosen here must match the list filled
                                                // in onCreate: both ringtone modes filled ringtoneCategories.
                                                if (from.startsWith("ringtone")) {
                                                    ringtoneCategories.addAll(response.body().getData());
                                                    ringtoneCategoryAdapter.notifyDataSetChanged();
                                                } else {
                                                    wallpaperCategories.addAll(response.body().getData());
                                                    wallpaperCategoryAdapter.notifyDataSetChanged();
                                                }

                                                // Compared with this response's own total_page: page
                                                // 3 of 3, for example, sets lastPage and stops
                                                // further loads.
                                                if (currentPage == response.body().getTotal_page()) {
                                                    lastPage = true;
                                                }
                                            } else {
                                                // A status other than "1" undoes the increment so
                                                // the next scroll asks for the same page again.
                                                progressBar.setVisibility(View.GONE);
                                                loading = false;
                                                currentPage--;
                                            }
                                        } else {
                                            progressBar.setVisibility(View.GONE);
                                            loading = false;
                                            currentPage--;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure(Call<ApiMainResponseModel> call, Throwable throwable) {
                                    // On failure the progress bar is hidden and the request undone.
                                    progressBar.setVisibility(View.GONE);
                                    loading = false;
                                    currentPage--;
                                    Log.v("AAA", "message " + throwable.getMessage());
                                }
                            });
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


}
