/*
 * Builds the ringtone home tab: a horizontal strip of menu shortcuts, a horizontal list of
 * categories and a vertical "for you" ringtone list. Each list is filled from a static cache on
 * RingtoneHelper or, when that cache is empty, from a first-page Retrofit call. onCreateView
 * inflates the layout and hands it to bindViews, which looks up every view field, sets layout
 * managers and adapters, starts both loads and wires the three "view all" buttons. The loads run
 * only once RingtoneHelper.response is set, and their callbacks store results back into the static
 * cache, so a later instance of the tab renders without a request. Each button stops the shared
 * MainActivity player, then opens its screen either directly or behind an interstitial, depending
 * on a click count.
 */
package app.ringtone;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.AllCategoryActivity;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.AllRingtonesForYouActivity;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.MainActivity;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.R;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.model.ApiMainResponseModel;

import app.rating.AdManager;
import app.rating.ApiClient;
import app.rating.ApiService;
import app.rating.RingtoneHelper;

import app.ringtone.adapter.CategoryAdapter;
import app.ringtone.adapter.HomeMenuAdapter;
import app.ringtone.adapter.MyRingtonesAdapter;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * View fields are assigned in bindViews and then read by the load callbacks and click handlers, so
 * none of them may be used before onCreateView has run.
 */
public class RingtonesFragment extends Fragment {
    public LinearLayout loutForyou;
    public RecyclerView rcCategories, rcRingtonesForyou;
    public AppCompatButton txtViewAllForyoubottom;
    public ProgressBar prbarcategory, prbarforyou;
    public ShimmerFrameLayout shimmerViewContainer, shimmerRingtoneContainer;
    public LinearLayout loutCategory;
    /**
     * Static, so it outlives this fragment alongside the cached list in
     * RingtoneHelper.searchResults. It is written from the for-you response and read both when
     * deciding whether the bottom button shows and when building the intent for the for-you
     * screen. It is zero until the first successful response.
     */
    public static int totalPages;
    public TextView txtViewAllForyou;
    public RecyclerView rcAdavancedMenu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // to container itself.
        View view = inflater.inflate(R.layout.fragment_ringtones, container, false);
        bindViews(view);
        return view;
    }

    /**
     * Binds every field before either load runs, because both the cached paths (which run
     * synchronously here) and the network callbacks set visibility on these views.
     */
    public final void bindViews(View view) {
        shimmerRingtoneContainer = view.findViewById(R.id.shimmer_ringtone_container);
        shimmerViewContainer = view.findViewById(R.id.shimmer_view_container);
        txtViewAllForyoubottom = view.findViewById(R.id.txtViewAllForyoubottom);
        txtViewAllForyou = view.findViewById(R.id.txtViewAllForyou);
        // Kept local because it is only needed to attach the category click handler.
        TextView txtViewAll = view.findViewById(R.id.txtViewAll);
        loutForyou = view.findViewById(R.id.loutForyou);
        loutCategory = view.findViewById(R.id.loutCategory);
        rcCategories = view.findViewById(R.id.rcCategories);
        // Both horizontal strips get their own LinearLayoutManager, since a RecyclerView lays out
        // no items without one.
        rcCategories.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false));
        rcCategories.setItemAnimator(new DefaultItemAnimator());
        prbarcategory = view.findViewById(R.id.prbarcategory);
        rcAdavancedMenu = view.findViewById(R.id.rcAdavancedMenu);
        rcAdavancedMenu.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        rcAdavancedMenu.setItemAnimator(new DefaultItemAnimator());

        // The menu needs no network data, so its adapter is set right away from
        // RingtoneHelper.buildMenuItems.
        HomeMenuAdapter menuAdapter = new HomeMenuAdapter(getActivity(), RingtoneHelper.buildMenuItems());
        rcAdavancedMenu.setAdapter(menuAdapter);

        rcRingtonesForyou = view.findViewById(R.id.rcRingtonesForyou);
        LinearLayoutManager rcRingtonesForyouManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rcRingtonesForyou.setLayoutManager(rcRingtonesForyouManager);
        prbarforyou = view.findViewById(R.id.prbarforyou);
        // Categories load first, then the for-you list; the two are independent, and when both go
        // to the network their callbacks may finish in either order.
        loadCategories();
        loadForYouRingtones();
        txtViewAll.setOnClickListener(v -> openAllCategories(v));
        txtViewAllForyou.setOnClickListener(v -> openAllForYou(v));
        txtViewAllForyoubottom.setOnClickListener(v -> openAllForYouBottom(v));
    }

    /**
     * Stops the shared player so a preview does not keep playing over the next screen, then opens
     * AllRingtonesForYouActivity with the cached page count under the key totalpages. Any
     * exception, such as a null RingtoneHelper.response or requireContext on a detached fragment,
     * lands in the outer catch, and the click opens nothing.
     */
    private void openAllForYou(View v) {
        try {
            try {
                MainActivity.mediaPlayer.stop();
            } catch (IllegalStateException nothingPlayed) {
                // stop() throws while nothing has been prepared; the screen still opens.
            }
            Intent i = new Intent(requireContext(), AllRingtonesForYouActivity.class);
            i.putExtra("totalpages", totalPages);
            // Every n-th click opens the screen through an interstitial ad
            int count = AdManager.getInstance().incrementRequestCount();
            // The getAd_mob_count test comes first, so it wins when both counts divide the click
            // count. Example: with getAd_mob_count 3 and getAdx_count 5, count 6 goes to
            // showAmbInterstitialThenStart, count 10 to showAdxInterstitialThenStart, count 15 to
            // the first again, and count 7 starts the activity directly.
            if (count % RingtoneHelper.response.getAd_mob_count() == 0) {
                AdManager.getInstance().showAmbInterstitialThenStart(requireActivity(), i, false);
            } else if (count % RingtoneHelper.response.getAdx_count() == 0) {
                AdManager.getInstance().showAdxInterstitialThenStart(requireActivity(), i, false);
            } else {
                startActivity(i);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Handler for the bottom button shown under the list when more than one page exists. It
     * follows the same steps as openAllForYou and calls the same incrementRequestCount on
     * AdManager.getInstance(), so clicks on either button advance one shared ad cycle.
     */
    private void openAllForYouBottom(View v) {
        try {
            try {
                // As above, an IllegalStateException from stop is ignored so the screen still
                // opens.
                MainActivity.mediaPlayer.stop();
            } catch (IllegalStateException nothingPlayed) {
            }
            Intent i = new Intent(requireContext(), AllRingtonesForYouActivity.class);
            i.putExtra("totalpages", totalPages);
            // Every n-th click opens the screen through an interstitial ad
            int count = AdManager.getInstance().incrementRequestCount();
            if (count % RingtoneHelper.response.getAd_mob_count() == 0) {
                AdManager.getInstance().showAmbInterstitialThenStart(requireActivity(), i, false);
            } else if (count % RingtoneHelper.response.getAdx_count() == 0) {
                AdManager.getInstance().showAdxInterstitialThenStart(requireActivity(), i, false);
            } else {
                startActivity(i);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Opens AllCategoryActivity with the extra from set to ringtone. The player stop and the
     * choice between ad and direct start follow the same rule as the for-you handlers and advance
     * the same count.
     */
    private void openAllCategories(View v) {
        try {
            try {
                MainActivity.mediaPlayer.stop();
            } catch (IllegalStateException nothingPlayed) {
            }
            Intent i = new Intent(requireContext(), AllCategoryActivity.class);
            i.putExtra("from", "ringtone");
            // Every n-th click opens the screen through an interstitial ad
            int count = AdManager.getInstance().incrementRequestCount();
            if (count % RingtoneHelper.response.getAd_mob_count() == 0) {
                AdManager.getInstance().showAmbInterstitialThenStart(requireActivity(), i, false);
            } else if (count % RingtoneHelper.response.getAdx_count() == 0) {
                AdManager.getInstance().showAdxInterstitialThenStart(requireActivity(), i, false);
            } else {
                startActivity(i);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Does nothing until RingtoneHelper.response is set. When RingtoneHelper.mainResponse already
     * holds a non-empty data list, it renders from that; otherwise it requests page 1 of
     * categories and caches the body.
     */
    public void loadCategories() {
        try {
            if (RingtoneHelper.response != null) {
                // A cached response with null or empty data counts as missing, so each new view of
                // the tab requests again until a non-empty list arrives.
                if (RingtoneHelper.mainResponse == null || RingtoneHelper.mainResponse.getData() == null || RingtoneHelper.mainResponse.getData().size() <= 0) {
                    ApiService apiService = ApiClient.getActivityClient(requireActivity()).create(ApiService.class);
                    apiService.getRingtoneCategories(1).enqueue(new Callback<ApiMainResponseModel>() {
                        @Override
                        public void onResponse(@NonNull Call<ApiMainResponseModel> call, @NonNull Response<ApiMainResponseModel> response) {
                            try {
                                // Only status "1" is treated as success. Any other status, or a
                                // null body, hides the whole category section together with the
                                // shimmer placeholder, so the section does not stay in its loading
                                // state. A null status throws inside the try and leaves the views
                                // as they were.
                                if (response.body() != null && response.body().getStatus().equals("1")) {
                                    RingtoneHelper.mainResponse = new ApiMainResponseModel();
                                    RingtoneHelper.mainResponse = response.body();
                                    CategoryAdapter categoryAdapter = new CategoryAdapter(getActivity(), RingtoneHelper.mainResponse.getData(), false, "");
                                    rcCategories.setAdapter(categoryAdapter);
                                    // The list, its section, the progress bar and the shimmer
                                    // switch together, so the placeholder disappears at the moment
                                    // real rows appear.
                                    rcCategories.setVisibility(View.VISIBLE);
                                    prbarcategory.setVisibility(View.GONE);
                                    loutCategory.setVisibility(View.VISIBLE);
                                    shimmerViewContainer.setVisibility(View.GONE);
                                } else {
                                    rcCategories.setVisibility(View.GONE);
                                    prbarcategory.setVisibility(View.GONE);
                                    loutCategory.setVisibility(View.GONE);
                                    shimmerViewContainer.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(@NonNull Call<ApiMainResponseModel> call, @NonNull Throwable t) {
                            // On a network failure the section is hidden and nothing is cached, so
                            // the next load tries again.
                            rcCategories.setVisibility(View.GONE);
                            prbarcategory.setVisibility(View.GONE);
                            loutCategory.setVisibility(View.GONE);
                            shimmerViewContainer.setVisibility(View.GONE);
                        }
                    });
                } else {
                    // Cached branch: runs synchronously inside bindViews, so the categories show
                    // without a request.
                    CategoryAdapter categoryAdapter = new CategoryAdapter(getActivity(), RingtoneHelper.mainResponse.getData(), false, "");
                    rcCategories.setAdapter(categoryAdapter);
                    rcCategories.setVisibility(View.VISIBLE);
                    prbarcategory.setVisibility(View.GONE);
                    loutCategory.setVisibility(View.VISIBLE);
                    shimmerViewContainer.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing until RingtoneHelper.response is set. It fetches page 1 for the current user
     * only when RingtoneHelper.searchResults is null; an empty cached list is not fetched again
     * and just keeps the section hidden.
     */
    public void loadForYouRingtones() {
        try {
            if (RingtoneHelper.response != null) {
                // Null means never loaded; an empty list means a successful response with no rows,
                // which the last branch below handles.
                if (RingtoneHelper.searchResults == null) {
                    ApiService apiService = ApiClient.getActivityClient(requireActivity()).create(ApiService.class);
                    apiService.getRingtonesForYou(1, RingtoneHelper.getInstance().getUserId(requireActivity())).enqueue(new Callback<ApiMainResponseModel>() {
                        @Override
                        public void onResponse(@NonNull Call<ApiMainResponseModel> call, @NonNull Response<ApiMainResponseModel> response) {
                            try {
                                if (response.body() != null) {
                                    ApiMainResponseModel res = response.body();
                                    // Only status "1" fills the cache and totalPages. Other
                                    // statuses hide the section, including the bottom button, and
                                    // leave RingtoneHelper.searchResults null so the next load
                                    // asks again.
                                    if (res.getStatus().equals("1")) {
                                        RingtoneHelper.searchResults = new ArrayList<>();
                                        RingtoneHelper.searchResults = res.getData();
                                        // This is the only place totalPages is set. The cached
                                        // branches below read the value kept from that response,
                                        // since it is static like the cached list.
                                        totalPages = response.body().getTotal_page();
                                        // The adapter is set before the emptiness check, so an
                                        // empty result still replaces any adapter the list had.
                                        MyRingtonesAdapter myRingtonesAdapter = new MyRingtonesAdapter(getActivity(), RingtoneHelper.searchResults, MainActivity.mediaPlayer);
                                        rcRingtonesForyou.setAdapter(myRingtonesAdapter);
                                        if (res.getData() != null && res.getData().size() > 0) {
                                            loutForyou.setVisibility(View.VISIBLE);
                                            rcRingtonesForyou.setVisibility(View.VISIBLE);
                                            prbarforyou.setVisibility(View.GONE);
                                            shimmerRingtoneContainer.setVisibility(View.GONE);
                                            // The bottom button depends only on the page count,
                                            // not on the row count: total_page 3 shows it, while
                                            // total_page 1 or 0 hides it. The same test repeats in
                                            // the empty and cached branches.
                                            if (totalPages > 1) {
                                                txtViewAllForyoubottom.setVisibility(View.VISIBLE);
                                            } else {
                                                txtViewAllForyoubottom.setVisibility(View.GONE);
                                            }
                                        } else {
                                            loutForyou.setVisibility(View.GONE);
                                            rcRingtonesForyou.setVisibility(View.GONE);
                                            prbarforyou.setVisibility(View.GONE);
                                            shimmerRingtoneContainer.setVisibility(View.GONE);
                                            if (totalPages > 1) {
                                                txtViewAllForyoubottom.setVisibility(View.VISIBLE);
                                            } else {
                                                txtViewAllForyoubottom.setVisibility(View.GONE);
                                            }
                                        }
                                    } else {
                                        loutForyou.setVisibility(View.GONE);
                                        rcRingtonesForyou.setVisibility(View.GONE);
                                        prbarforyou.setVisibility(View.GONE);
                                        txtViewAllForyoubottom.setVisibility(View.GONE);
                                        shimmerRingtoneContainer.setVisibility(View.GONE);
                                    }
                                } else {
                                    loutForyou.setVisibility(View.GONE);
                                    rcRingtonesForyou.setVisibility(View.GONE);
                                    prbarforyou.setVisibility(View.GONE);
                                    txtViewAllForyoubottom.setVisibility(View.GONE);
                                    shimmerRingtoneContainer.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(@NonNull Call<ApiMainResponseModel> call, @NonNull Throwable t) {
                            // Failure hides the section but leaves txtViewAllForyoubottom in its
                            // current state and the cache null, so the next load retries.
                            loutForyou.setVisibility(View.GONE);
                            rcRingtonesForyou.setVisibility(View.GONE);
                            prbarforyou.setVisibility(View.GONE);
                            shimmerRingtoneContainer.setVisibility(View.GONE);
                        }
                    });
                } else if (RingtoneHelper.searchResults.size() > 0) {
                    // Cached branch with rows: builds a new adapter over the same static list and
                    // relies on totalPages from the response that filled it.
                    MyRingtonesAdapter myRingtonesAdapter = new MyRingtonesAdapter(getActivity(), RingtoneHelper.searchResults, MainActivity.mediaPlayer);
                    rcRingtonesForyou.setAdapter(myRingtonesAdapter);
                    loutForyou.setVisibility(View.VISIBLE);
                    rcRingtonesForyou.setVisibility(View.VISIBLE);
                    prbarforyou.setVisibility(View.GONE);
                    shimmerRingtoneContainer.setVisibility(View.GONE);
                    if (totalPages > 1) {
                        txtViewAllForyoubottom.setVisibility(View.VISIBLE);
                    } else {
                        txtViewAllForyoubottom.setVisibility(View.GONE);
                    }
                } else {
                    // Cached but empty list: the section stays hidden, while the bottom button
                    // still follows totalPages from that response.
                    loutForyou.setVisibility(View.GONE);
                    rcRingtonesForyou.setVisibility(View.GONE);
                    prbarforyou.setVisibility(View.GONE);
                    shimmerRingtoneContainer.setVisibility(View.GONE);
                    if (totalPages > 1) {
                        txtViewAllForyoubottom.setVisibility(View.VISIBLE);
                    } else {
                        txtViewAllForyoubottom.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
