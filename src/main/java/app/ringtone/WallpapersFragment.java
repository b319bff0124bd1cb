/*
 * Shows a three-column grid of the user's wallpapers, fetched page by page from the API. Fetched
 * items are kept in the static RingtoneHelper.popularItems and the paging position in the static
 * currentPage and totalPages. setupViews binds the views, calls loadFirstPage, then attaches an
 * EndlessScrollListener whose loadMoreItems advances currentPage and appends the next page.
 * loadFirstPage reuses a non-empty cached list, or else resets paging and requests page 1. The
 * isLoading and isLastPage flags gate further scroll loads, and neither request is sent while
 * RingtoneHelper.response is null.
 */
package app.ringtone;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ringtone.adapter.WallpaperAdapter;
import app.rating.ApiClient;
import app.rating.ApiService;
import app.rating.EndlessScrollListener;
import app.rating.RingtoneHelper;

import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.R;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.model.ApiMainResponseModel;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WallpapersFragment extends Fragment {

    public WallpaperAdapter adapter;
    public RecyclerView recyclerView;

    public ProgressBar progressBarnext, progressBar;
    public TextView txtNoDataFound;

    /**
     * Pages start at 1. The server's reply overwrites this value, so after any response it matches
     * the page the server says it returned.
     * It and totalPages are static like the cached list, so a new instance that shows the cache
     * pages on from it.
     */
    public static int currentPage = 1;
    /**
     * Set from the server's total_page. It starts at 0, so with currentPage 1 the check 1 < 0
     * fails and no next page is requested until a first-page response arrives.
     */
    public static int totalPages;
    /**
     * The scroll listener reads this flag through isLoading(). It is set before a next-page
     * request and cleared when its response or failure arrives.
     */
    public boolean isLoading = false;
    /**
     * Set once a next-page response reports that its current page equals the total. Only
     * loadFirstPage's network path resets it.
     */
    public boolean isLastPage = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mywallpapers, container, false);
        setupViews(view);
        return view;
    }

    public final void setupViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.rcMyWallpapers);
        // Three items per row.
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        progressBar = (ProgressBar) view.findViewById(R.id.prbar);
        progressBarnext = (ProgressBar) view.findViewById(R.id.prbarnext);
        txtNoDataFound = (TextView) view.findViewById(R.id.txtNoDataFound);

        // Called before the scroll listener is attached; it uses recyclerView, both progress bars
        // and txtNoDataFound, so these are bound above it.
        loadFirstPage();
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
                    @Override
                    public void loadMoreItems() {
                        // Example: currentPage 2 and totalPages 3 shows the footer spinner, sets
                        // isLoading and requests page 3. At 3 of 3 only the spinner is hidden. The
                        // page is advanced before the request, which is why the failure paths
                        // subtract 1.
                        if (currentPage < totalPages) {
                            progressBarnext.setVisibility(View.VISIBLE);
                            isLoading = true;
                            currentPage += 1;
                            loadNextPage();
                        } else
                            progressBarnext.setVisibility(View.GONE);
                    }

                    @Override
                    public boolean isLoading() {
                        return isLoading;
                    }

                    @Override
                    public boolean isLastPage() {
                        return isLastPage;
                    }

                    public final void loadNextPage() {
                        try {
                            // Gated on RingtoneHelper.response being non-null, as in
                            // loadFirstPage.
                            if (RingtoneHelper.response != null) {
                                ApiService apiService =
                                        ApiClient.getActivityClient(requireActivity()).create(ApiService.class);

                                String userId = RingtoneHelper.getInstance().getUserId(requireActivity());
                                apiService.getMyWallpapers(userId, currentPage).enqueue(new Callback<ApiMainResponseModel>() {
                                    @Override
                                    public void onResponse(Call<ApiMainResponseModel> call, Response<ApiMainResponseModel> response) {
                                        try {
                                            if (response.body() != null) {
                                                ApiMainResponseModel apiMainModel = response.body();
                                                if (apiMainModel.getStatus().equals("1")) {
                                                    // Appends the new page to the shared list and then
                                                    // notifies the adapter so the grid shows the new
                                                    // rows.
                                                    RingtoneHelper.popularItems.addAll(apiMainModel.getData());
                                                    totalPages = response.body().getTotal_page();
                                                    // Server values overwrite the locally advanced page,
                                                    // keeping the count in step with what was actually
                                                    // returned.
                                                    currentPage = response.body().getCurrent_page();
                                                    progressBarnext.setVisibility(View.GONE);
                                                    isLoading = false;
                                                    adapter.notifyDataSetChanged();
                                                    // Marks the last page when the returned page equals
                                                    // the server's total, so the listener stops asking
                                                    // for more.
                                                    if (currentPage == response.body().getTotal_page()) {
                                                        isLastPage = true;
                                                    }
                                                } else {
                                                    // On a non-"1" status, a null body, or a failure,
                                                    // the page is rolled back and isLoading cleared,
                                                    // so the next scroll asks for that page again.
                                                    progressBarnext.setVisibility(View.GONE);
                                                    isLoading = false;
                                                    currentPage -= 1;
                                                }
                                            } else {
                                                progressBarnext.setVisibility(View.GONE);
                                                isLoading = false;
                                                currentPage -= 1;
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<ApiMainResponseModel> call, Throwable t) {
                                        progressBarnext.setVisibility(View.GONE);
                                        isLoading = false;
                                        currentPage -= 1;
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
        );
    }

    public void loadFirstPage() {
        try {
            if (RingtoneHelper.response != null) {
                // Reuse the cached list when it already holds items
                if (RingtoneHelper.popularItems != null && RingtoneHelper.popularItems.size() > 0) {
                    // A cached list is shown without any request, and the paging state is left as
                    // the earlier fetch set it.
                    adapter = new WallpaperAdapter(getActivity(), RingtoneHelper.popularItems);
                    recyclerView.setAdapter(adapter);
                    recyclerView.setVisibility(View.VISIBLE);
                    txtNoDataFound.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                } else {
                    // A first page starts the paging over, also for the next user after a logout.
                    currentPage = 1;
                    isLastPage = false;
                    String userId = RingtoneHelper.getInstance().getUserId(requireActivity());
                    ApiService apiService =
                            ApiClient.getActivityClient(requireActivity()).create(ApiService.class);

                    apiService.getMyWallpapers(userId, currentPage).enqueue(new Callback<ApiMainResponseModel>() {
                        @Override
                        public void onResponse(Call<ApiMainResponseModel> call, Response<ApiMainResponseModel> response) {
                            try {
                                if (response.body() != null) {
                                    ApiMainResponseModel apiMainModel = response.body();
                                    if (apiMainModel.getStatus().equals("1")) {
                                        totalPages = response.body().getTotal_page();
                                        currentPage = response.body().getCurrent_page();
                                        // The list is then replaced by the server's data, which
                                        // may be null or empty; the check below shows the no-data
                                        // text in that case.
                                        RingtoneHelper.popularItems = new ArrayList<>();
                                        RingtoneHelper.popularItems = apiMainModel.getData();
                                        adapter = new WallpaperAdapter(getActivity(), RingtoneHelper.popularItems);
                                        recyclerView.setAdapter(adapter);
                                        if (RingtoneHelper.popularItems != null && RingtoneHelper.popularItems.size() > 0) {
                                            recyclerView.setVisibility(View.VISIBLE);
                                            txtNoDataFound.setVisibility(View.GONE);
                                            progressBar.setVisibility(View.GONE);
                                        } else {
                                            recyclerView.setVisibility(View.GONE);
                                            txtNoDataFound.setVisibility(View.VISIBLE);
                                            progressBar.setVisibility(View.GONE);
                                        }
                                    } else {
                                        // A status other than "1" is treated like an empty result:
                                        // the grid is hidden and the no-data text is shown.
                                        recyclerView.setVisibility(View.GONE);
                                        txtNoDataFound.setVisibility(View.VISIBLE);
                                        progressBar.setVisibility(View.GONE);
                                    }
                                } else {
                                    // A null body, for example an error HTTP status, also shows
                                    // the no-data text.
                                    recyclerView.setVisibility(View.GONE);
                                    txtNoDataFound.setVisibility(View.VISIBLE);
                                    progressBar.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Call<ApiMainResponseModel> call, Throwable t) {
                            // On a network or parsing failure, the spinner is hidden and the
                            // no-data text is shown. The cache stays empty, so the next
                            // loadFirstPage call tries again.
                            recyclerView.setVisibility(View.GONE);
                            txtNoDataFound.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
