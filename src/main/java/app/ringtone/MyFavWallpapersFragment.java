/*
 * Shows the signed-in user's favourite wallpapers in a three-column grid, loaded page by page
 * through ApiService.getFavouriteWallpapers. onCreateView inflates the layout and hands it to
 * initViews, which binds the views, calls loadData once and then attaches a scroll listener that
 * fetches further pages. loadData shows the static RingtoneHelper.apiItems when it already holds
 * items, and otherwise requests page 1 and stores the reply there. Each later page is appended to
 * that same static list, and then the adapter is notified. The static currentPage and totalPages
 * and the per-instance loadingMore and lastPageReached flags are shared by the first request, the
 * scroll callbacks and the response handlers.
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

import app.rating.ApiClient;
import app.rating.ApiService;
import app.rating.EndlessScrollListener;
import app.rating.RingtoneHelper;
import app.ringtone.adapter.WallpaperAdapter;

import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.R;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.model.ApiMainResponseModel;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyFavWallpapersFragment extends Fragment {

    /**
     * These views are bound in initViews, and loadData and every response callback read them, so
     * the lookups must happen before any request is sent.
     */
    public RecyclerView recyclerView;
    public ProgressBar progressBar, nextProgressBar;
    public TextView noDataText;
    /**
     * totalPages stays 0 until the first successful response. Until then the check in
     * loadMoreItems (for example 1 < 0) fails, and scrolling requests nothing.
     * Both are static like the cached list, so a new instance that shows the cache pages on from it.
     */
    public static int currentPage = 1, totalPages;
    /**
     * These flags belong to each instance and are read through isLoading and isLastPage.
     * loadingMore is true from the moment a next page is requested until its reply is handled.
     * lastPageReached turns true once the server reports its last page. A new instance starts with
     * both false even when the static page counters carry on.
     */
    public boolean loadingMore = false, lastPageReached = false;
    /**
     * A new adapter is built on each first-page load. loadMoreData only calls notifyDataSetChanged
     * on it, so it must already exist, created from the cache or from page 1, before more pages
     * arrive.
     */
    public WallpaperAdapter adapter;

    /**
     * Chooses between the cache and the network. A non-empty RingtoneHelper.apiItems is shown at
     * once with no request. An empty or null cache leads to a request for page 1, sent only when
     * RingtoneHelper.response is set and the user id is not blank. Otherwise the no-data state is
     * shown straight away.
     */
    public void loadData() {
        try {
            if (RingtoneHelper.apiItems != null && RingtoneHelper.apiItems.size() > 0) {
                adapter = new WallpaperAdapter(getActivity(), RingtoneHelper.apiItems);
                recyclerView.setAdapter(adapter);
                recyclerView.setVisibility(View.VISIBLE);
                noDataText.setVisibility(View.GONE);
                // Hiding progressBar ends the initial loading indicator; each path through
                // loadData and its callbacks that completes normally sets it to GONE.
                progressBar.setVisibility(View.GONE);
            } else {
                // A first page starts the paging over, also for the next user after a logout.
                currentPage = 1;
                lastPageReached = false;
                String userId = RingtoneHelper.getInstance().getUserId(requireActivity());
                // Because of trim(), an id made only of spaces counts as missing, so no request is
                // sent and the no-data text appears.
                if (RingtoneHelper.response != null && userId.trim().length() > 0) {
                    // enqueue returns at once, and the views are updated later in the callback.
                    // Retrofit delivers that callback on the Android main thread, which is why the
                    // views can be changed there.
                    ApiClient.getActivityClient(requireActivity())
                            .create(ApiService.class)
                            .getFavouriteWallpapers(userId, currentPage)
                            .enqueue(new Callback<ApiMainResponseModel>() {
                                @Override
                                public void onResponse(Call<ApiMainResponseModel> call, Response<ApiMainResponseModel> response) {
                                    try {
                                        if (response.body() != null) {
                                            ApiMainResponseModel model = response.body();
                                            // Only a status of exactly "1" counts as success. Any
                                            // other status, a null body or a network failure each
                                            // end in the no-data text, with the grid left visible.
                                            if (model.getStatus().equals("1")) {
                                                // The page counters come from the reply, not from
                                                // the request. If the server answers current_page 1
                                                // and total_page 4, later scrolling asks for pages
                                                // 2, 3 and 4.
                                                totalPages = response.body().getTotal_page();
                                                currentPage = response.body().getCurrent_page();
                                                RingtoneHelper.apiItems = new ArrayList<>();
                                                RingtoneHelper.apiItems = model.getData();
                                                // The adapter is built over RingtoneHelper.apiItems,
                                                // which is the list that loadMoreData later appends
                                                // to before it notifies this adapter.
                                                adapter = new WallpaperAdapter(getActivity(), RingtoneHelper.apiItems);
                                                recyclerView.setAdapter(adapter);
                                                if (RingtoneHelper.apiItems != null && RingtoneHelper.apiItems.size() > 0) {
                                                    recyclerView.setVisibility(View.VISIBLE);
                                                    noDataText.setVisibility(View.GONE);
                                                    progressBar.setVisibility(View.GONE);
                                                } else {
                                                    // An empty first page still leaves the grid visible,
                                                    // with the no-data text shown as well.
                                                    recyclerView.setVisibility(View.VISIBLE);
                                                    noDataText.setVisibility(View.VISIBLE);
                                                    progressBar.setVisibility(View.GONE);
                                                }
                                            } else {
                                                recyclerView.setVisibility(View.VISIBLE);
                                                noDataText.setVisibility(View.VISIBLE);
                                                progressBar.setVisibility(View.GONE);
                                            }
                                        } else {
                                            recyclerView.setVisibility(View.VISIBLE);
                                            noDataText.setVisibility(View.VISIBLE);
                                            progressBar.setVisibility(View.GONE);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure(Call<ApiMainResponseModel> call, Throwable error) {
                                    recyclerView.setVisibility(View.VISIBLE);
                                    noDataText.setVisibility(View.VISIBLE);
                                    progressBar.setVisibility(View.GONE);
                                }
                            });
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    noDataText.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The findViewById lookups must come before loadData because loadData reads these views. The
     * scroll listener is attached only after the first request has been started.
     */
    public final void initViews(View v) {
        recyclerView = v.findViewById(R.id.rcMyfavWallpapers);
        // The grid has three columns per row, and the same layoutManager is also handed to
        // EndlessScrollListener below.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        progressBar = v.findViewById(R.id.prbar);
        nextProgressBar = v.findViewById(R.id.prbarnext);
        noDataText = v.findViewById(R.id.txtNoDataFound);
        loadData();
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public boolean isLoading() {
                return loadingMore;
            }

            @Override
            public boolean isLastPage() {
                return lastPageReached;
            }

            @Override
            public void loadMoreItems() {
                // For example, with currentPage 2 and totalPages 3, page 3 is requested. With
                // currentPage 3 and totalPages 3, nothing is sent and the footer spinner is
                // hidden.
                if (currentPage < totalPages) {
                    nextProgressBar.setVisibility(View.VISIBLE);
                    loadingMore = true;
                    // The page is advanced before the request so loadMoreData sends the next
                    // number. On success the server's current_page replaces it. On failure or a
                    // non-"1" status it goes back and loadingMore is cleared.
                    currentPage += 1;
                    loadMoreData();
                } else {
                    nextProgressBar.setVisibility(View.GONE);
                }
            }

            // Requests currentPage, which loadMoreItems has already advanced. The user id is read
            // again on each call instead of being kept from loadData.
            public final void loadMoreData() {
                try {
                    if (RingtoneHelper.response != null) {
                        ApiClient.getActivityClient(requireActivity())
                                .create(ApiService.class)
                                .getFavouriteWallpapers(RingtoneHelper.getInstance().getUserId(requireActivity()), currentPage)
                                .enqueue(new Callback<ApiMainResponseModel>() {
                                    @Override
                                    public void onResponse(Call<ApiMainResponseModel> call, Response<ApiMainResponseModel> response) {
                                        try {
                                            if (response.body() != null) {
                                                ApiMainResponseModel model = response.body();
                                                if (model.getStatus().equals("1")) {
                                                    // New items are appended to the static cache. A
                                                    // later instance of this fragment that finds the
                                                    // cache non-empty therefore shows every page loaded
                                                    // so far.
                                                    RingtoneHelper.apiItems.addAll(model.getData());
                                                    totalPages = response.body().getTotal_page();
                                                    currentPage = response.body().getCurrent_page();
                                                    nextProgressBar.setVisibility(View.GONE);
                                                    loadingMore = false;
                                                    // Redraws the whole grid, not only the range that
                                                    // was just appended.
                                                    adapter.notifyDataSetChanged();
                                                    // Compares the server's own numbers, so a reply with
                                                    // current_page 3 and total_page 3 sets
                                                    // lastPageReached, which isLastPage then reports.
                                                    if (currentPage == response.body().getTotal_page())
                                                        lastPageReached = true;
                                                } else {
                                                    nextProgressBar.setVisibility(View.GONE);
                                                    loadingMore = false;
                                                    // Undoing the advance lets the next scroll retry the
                                                    // same page: page 2 is requested and rejected, and
                                                    // currentPage goes back to 1.
                                                    currentPage -= 1;
                                                }
                                            } else {
                                                nextProgressBar.setVisibility(View.GONE);
                                                loadingMore = false;
                                                currentPage -= 1;
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<ApiMainResponseModel> call, Throwable error) {
                                        // A network failure takes the same path as a rejected
                                        // reply: the spinner is hidden, the loading flag is
                                        // cleared and the page number is restored.
                                        nextProgressBar.setVisibility(View.GONE);
                                        loadingMore = false;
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
     * Adds nothing to the base behaviour; all setup happens in onCreateView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The layout is inflated without attaching it to container, because the fragment framework
     * adds the returned view itself. initViews runs before the view is returned, so the first
     * request is already under way while the fragment is being displayed.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_myfavwallpapers, container, false);
        initViews(v);
        return v;
    }
}
