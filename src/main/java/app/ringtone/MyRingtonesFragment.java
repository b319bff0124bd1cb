/*
 * onCreateView inflates the layout and passes it to initViews, which binds the views, starts
 * loadData and then attaches an EndlessScrollListener that pages further through
 * ApiService.getMyRingtones. loadData acts only when RingtoneHelper.response is set. In that case
 * it shows a non-empty cached list as it is, or else requests page 1 and makes the reply the new
 * cache. Later pages are appended to that same static list before the adapter is notified. The
 * static currentPage and totalPages and the per-instance loadingMore and lastPageReached flags are
 * shared by the first request, the scroll callbacks and the response handlers.
 */
package app.ringtone;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.rating.ApiClient;
import app.rating.ApiService;
import app.rating.EndlessScrollListener;
import app.rating.RingtoneHelper;
import app.ringtone.adapter.MyRingtonesAdapter;

import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.MainActivity;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.R;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.model.ApiMainResponseModel;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the user's own ringtones vertically, paged from the server. Items are kept in the static
 * RingtoneHelper.recentItems and played through MainActivity.mediaPlayer.
 */
public class MyRingtonesFragment extends Fragment {
    /**
     * The adapter is rebuilt on each first-page load. loadMoreData only notifies it, so it must
     * exist before more pages are appended.
     */
    public RecyclerView recyclerView;
    public MyRingtonesAdapter adapter;
    /**
     * This is kept as a field and handed to EndlessScrollListener in initViews, along with the
     * recycler view.
     */
    public LinearLayoutManager layoutManager;
    /**
     * These views are bound in initViews before loadData runs, because the response callbacks
     * change their visibility.
     */
    public ProgressBar progressBar, nextProgressBar;
    public TextView noDataText;
    /**
     * totalPages is 0 until the first successful response, so no further page is requested before
     * then.
     * Both are static like the cached list, so a new instance that shows the cache pages on from it.
     */
    public static int currentPage = 1, totalPages;
    /**
     * These flags belong to each instance and are read through isLoading and isLastPage.
     * loadingMore stays true while a next page is in flight, and lastPageReached turns true when
     * the server reports its final page. A fresh instance starts with both false.
     */
    public boolean loadingMore = false, lastPageReached = false;

    /**
     * With RingtoneHelper.response null, no view is changed at all, so the views keep whatever
     * visibility the layout gives them. Otherwise a non-empty cache is shown without a request,
     * and an empty or null cache triggers a request for page 1.
     */
    public void loadData() {
        try {
            if (RingtoneHelper.response != null) {
                if (RingtoneHelper.recentItems != null && RingtoneHelper.recentItems.size() > 0) {
                    // Each adapter built here is given MainActivity.mediaPlayer as it stands at
                    // that moment, so playback goes through that shared player.
                    adapter = new MyRingtonesAdapter(getActivity(), RingtoneHelper.recentItems, MainActivity.mediaPlayer);
                    recyclerView.setAdapter(adapter);
                    recyclerView.setVisibility(View.VISIBLE);
                    noDataText.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                } else {
                    // A first page starts the paging over, also for the next user after a logout.
                    currentPage = 1;
                    lastPageReached = false;
                    // The first page takes the user id via RingtoneHelper.mainActivity, while
                    // later pages take it via requireActivity(). Both must yield the same user for the pages to
                    // match.
                    String userId = RingtoneHelper.getInstance().getUserId(RingtoneHelper.mainActivity);
                    // The user id is not checked for being blank here, so the request is sent with
                    // whatever getUserId returns. Retrofit runs the callback on the Android main
                    // thread, which is why it may change the views.
                    ApiClient.getActivityClient(requireActivity())
                            .create(ApiService.class)
                            .getMyRingtones(userId, currentPage)
                            .enqueue(new Callback<ApiMainResponseModel>() {
                                @Override
                                public void onResponse(Call<ApiMainResponseModel> call, Response<ApiMainResponseModel> response) {
                                    try {
                                        if (response.body() != null) {
                                            ApiMainResponseModel model = response.body();
                                            // Only a status of exactly "1" counts as success. Any
                                            // other status, a null body or a network failure all
                                            // hide the list and show the no-data text.
                                            if (model.getStatus().equals("1")) {
                                                // The counters are taken from the reply. With
                                                // total_page 5 and current_page 1, scrolling can
                                                // later fetch pages 2 through 5.
                                                totalPages = response.body().getTotal_page();
                                                currentPage = response.body().getCurrent_page();
                                                RingtoneHelper.recentItems = new ArrayList<>();
                                                RingtoneHelper.recentItems = model.getData();
                                                // The new adapter wraps RingtoneHelper.recentItems,
                                                // which is the list that loadMoreData appends to
                                                // before it calls notifyDataSetChanged.
                                                adapter = new MyRingtonesAdapter(getActivity(), RingtoneHelper.recentItems, MainActivity.mediaPlayer);
                                                recyclerView.setAdapter(adapter);
                                                if (RingtoneHelper.recentItems != null && RingtoneHelper.recentItems.size() > 0) {
                                                    recyclerView.setVisibility(View.VISIBLE);
                                                    noDataText.setVisibility(View.GONE);
                                                    progressBar.setVisibility(View.GONE);
                                                } else {
                                                    // An empty first page hides the list entirely and
                                                    // leaves only the no-data text.
                                                    recyclerView.setVisibility(View.GONE);
                                                    noDataText.setVisibility(View.VISIBLE);
                                                    progressBar.setVisibility(View.GONE);
                                                }
                                            } else {
                                                recyclerView.setVisibility(View.GONE);
                                                noDataText.setVisibility(View.VISIBLE);
                                                progressBar.setVisibility(View.GONE);
                                            }
                                        } else {
                                            recyclerView.setVisibility(View.GONE);
                                            noDataText.setVisibility(View.VISIBLE);
                                            progressBar.setVisibility(View.GONE);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure(Call<ApiMainResponseModel> call, Throwable error) {
                                    recyclerView.setVisibility(View.GONE);
                                    noDataText.setVisibility(View.VISIBLE);
                                    progressBar.setVisibility(View.GONE);
                                }
                            });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The view lookups must come before loadData, which reads them. The scroll listener is
     * attached only after the first request has been started.
     */
    public final void initViews(View v) {
        recyclerView = v.findViewById(R.id.rcMyRingtones);
        // The list is vertical and not reversed, so the first page is shown at the top.
        layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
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
                // For example, with currentPage 1 and totalPages 2, page 2 is fetched. With
                // currentPage 2 and totalPages 2, nothing is sent and the footer spinner is
                // hidden.
                if (currentPage < totalPages) {
                    nextProgressBar.setVisibility(View.VISIBLE);
                    loadingMore = true;
                    // Advanced before the request so loadMoreData asks for the next page. A failed
                    // or non-"1" reply takes it back and clears loadingMore.
                    currentPage += 1;
                    loadMoreData();
                } else {
                    nextProgressBar.setVisibility(View.GONE);
                }
            }

            // Asks for the already advanced currentPage. The user id is read through
            // requireActivity() on each call, not kept from loadData.
            public final void loadMoreData() {
                try {
                    if (RingtoneHelper.response != null) {
                        ApiClient.getActivityClient(requireActivity())
                                .create(ApiService.class)
                                .getMyRingtones(RingtoneHelper.getInstance().getUserId(requireActivity()), currentPage)
                                .enqueue(new Callback<ApiMainResponseModel>() {
                                    @Override
                                    public void onResponse(Call<ApiMainResponseModel> call, Response<ApiMainResponseModel> response) {
                                        try {
                                            if (response.body() != null) {
                                                ApiMainResponseModel model = response.body();
                                                if (model.getStatus().equals("1")) {
                                                    // Appended items land in the static cache, so a
                                                    // later instance that finds it non-empty shows every
                                                    // page fetched so far.
                                                    RingtoneHelper.recentItems.addAll(model.getData());
                                                    totalPages = response.body().getTotal_page();
                                                    currentPage = response.body().getCurrent_page();
                                                    nextProgressBar.setVisibility(View.GONE);
                                                    loadingMore = false;
                                                    // Redraws the whole list rather than only the rows
                                                    // that were added.
                                                    adapter.notifyDataSetChanged();
                                                    // Uses the server's own numbers: a reply with
                                                    // current_page 2 and total_page 2 sets
                                                    // lastPageReached, which isLastPage then reports.
                                                    if (currentPage == response.body().getTotal_page())
                                                        lastPageReached = true;
                                                } else {
                                                    nextProgressBar.setVisibility(View.GONE);
                                                    loadingMore = false;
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
                                        // A network failure is handled like a rejected reply, so
                                        // the same page is asked for again on the next scroll.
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching it to container, because the fragment framework
        // adds the returned view itself. initViews runs before the view is returned, so loading
        // starts while the fragment is being created.
        View v = inflater.inflate(R.layout.fragment_myringtones, container, false);
        initViews(v);
        return v;
    }
}
