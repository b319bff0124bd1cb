/*
 * Builds a wallpaper screen with two three-column grids: a category grid and a personalised "for
 * you" grid. initViews binds the views, starts both loaders and then attaches the three "view all"
 * click handlers. Each loader first checks a static cache on RingtoneHelper and either reuses it
 * or makes an asynchronous Retrofit call. The callback then fills an adapter and switches the
 * list, progress bar, shimmer and no-data text. Both loaders do nothing while
 * RingtoneHelper.response is null. The three click handlers share AdManager's request counter,
 * which decides whether the next screen opens behind one of two interstitial ads or directly.
 */
package app.ringtone;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.AllCategoryActivity;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.AllWallpapersForYouActivity;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.R;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.model.ApiDataModel;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.model.ApiMainResponseModel;

import app.rating.AdManager;
import app.rating.ApiClient;
import app.rating.ApiService;
import app.rating.RingtoneHelper;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.ringtone.adapter.CategoryAdapter2;
import app.ringtone.adapter.WallpaperAdapter;

/**
 * The public view fields are all assigned in initViews. The loaders and their callbacks touch
 * them, so they must not run before initViews has found the views.
 */
public class WallpapersFragment2 extends Fragment {

    /**
     * The header link and the bottom button (viewAllForYouBottom) open the same for-you screen
     * with the same extra.
     */
    public TextView viewAllForYou;

    public RecyclerView categoriesList;
    public RecyclerView forYouList;

    public AppCompatButton viewAllForYouBottom;

    /**
     * The two no-data texts are shown when their section ends with no items, a null body or a
     * failed call.
     */
    public TextView noDataForYouText;
    public TextView noDataCategoriesText;

    public ProgressBar categoryProgress;
    public ProgressBar forYouProgress;
    /**
     * The two shimmer placeholders are only ever hidden here, never shown, so their visible state
     * before loading comes from the layout.
     */
    public ShimmerFrameLayout shimmerCategories;
    public ShimmerFrameLayout shimmerWallpaper;

    /**
     * Static, so every instance shares it. It stays 0 until a for-you fetch succeeds, and while it
     * is 0 the "view all" button stays hidden.
     */
    public static int totalPages = 0;


    /**
     * Opens the category screen, marked with a "from" extra so that screen knows which section
     * asked.
     */
    private void openAllCategories(View view) {
        // Any exception in this block is swallowed and the click does nothing. Examples are
        // RingtoneHelper.response being null, or a zero ad count making the modulo throw.
        try {
            Intent intent = new Intent(requireActivity(), AllCategoryActivity.class);
            intent.putExtra("from", "wallpapers");
            // Every n-th click goes through an interstitial ad, otherwise the screen opens directly
            int count = AdManager.getInstance().incrementRequestCount();
            // AdMob is checked before Adx, so a count divisible by both uses AdMob. With
            // ad_mob_count 3 and adx_count 2: count 2 goes to Adx, 3 to AdMob, 4 to Adx, 5 opens
            // directly, and 6 goes to AdMob.
            if (count % RingtoneHelper.response.getAd_mob_count() == 0) {
                AdManager.getInstance().showAmbInterstitialThenStart(requireActivity(), intent, false);
            } else if (count % RingtoneHelper.response.getAdx_count() == 0) {
                AdManager.getInstance().showAdxInterstitialThenStart(requireActivity(), intent, false);
            } else {
                // Reached only when the counter hits neither ad interval. The counter was still
                // incremented above.
                startActivity(intent);
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Opens the full for-you list and passes totalPages so that screen knows how many pages exist.
     * It uses the same counter-based choice between two ad paths and a direct start.
     */
    private void openForYouBottom(View view) {
        try {
            Intent intent = new Intent(requireActivity(), AllWallpapersForYouActivity.class);
            // totalPages is only set by a successful for-you fetch. It is static, so when the
            // cached list was used instead, the extra still carries that fetch's count.
            intent.putExtra("totalpages", totalPages);
            int count = AdManager.getInstance().incrementRequestCount();
            if (count % RingtoneHelper.response.getAd_mob_count() == 0) {
                AdManager.getInstance().showAmbInterstitialThenStart(requireActivity(), intent, false);
            } else if (count % RingtoneHelper.response.getAdx_count() == 0) {
                AdManager.getInstance().showAdxInterstitialThenStart(requireActivity(), intent, false);
            } else {
                startActivity(intent);
            }
        } catch (Exception ex) {

        }
    }


    /**
     * Identical in behaviour to openForYouBottom. It is bound to the header text link instead of
     * the bottom button.
     */
    private void openForYouHeader(View view) {
        try {
            Intent intent = new Intent(requireActivity(), AllWallpapersForYouActivity.class);
            intent.putExtra("totalpages", totalPages);
            int count = AdManager.getInstance().incrementRequestCount();
            if (count % RingtoneHelper.response.getAd_mob_count() == 0) {
                AdManager.getInstance().showAmbInterstitialThenStart(requireActivity(), intent, false);
            } else if (count % RingtoneHelper.response.getAdx_count() == 0) {
                AdManager.getInstance().showAdxInterstitialThenStart(requireActivity(), intent, false);
            } else {
                startActivity(intent);
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Categories are cached in the static RingtoneHelper.backupResponse, which is shared by
     * every fragment instance. The network is only hit when that cache is null or holds no items.
     * Nothing happens until response has been loaded, so the views keep their layout defaults
     * until then.
     */
    public void loadCategories() {
        try {
            // The whole section waits on this shared response. It also supplies the ad counts used
            // by the click handlers.
            if (RingtoneHelper.response != null) {
                // A cache with a null data list or zero items is treated as missing, so a fresh
                // request is made.
                if (RingtoneHelper.backupResponse != null && RingtoneHelper.backupResponse.getData() != null && RingtoneHelper.backupResponse.getData().size() > 0) {
                    CategoryAdapter2 categoryAdapter = new CategoryAdapter2(getActivity(), RingtoneHelper.backupResponse.getData(), false, "");
                    categoriesList.setAdapter(categoryAdapter);

                    categoriesList.setVisibility(View.VISIBLE);
                    categoryProgress.setVisibility(View.GONE);
                    noDataCategoriesText.setVisibility(View.GONE);
                    shimmerCategories.setVisibility(View.GONE);
                } else {
                    // Requests page 1 of categories asynchronously. The callback runs later and
                    // updates the views when it returns.
                    ApiClient.getActivityClient(requireActivity())
                            .create(ApiService.class)
                            .getWallpaperCategories(1)
                            .enqueue(new Callback<ApiMainResponseModel>() {
                                @Override
                                public void onResponse(Call<ApiMainResponseModel> call, Response<ApiMainResponseModel> response) {
                                    try {
                                        // Any non-null body is cached, even one whose data is
                                        // empty. The status field is not checked here, unlike the
                                        // for-you request.
                                        if (response.body() != null) {
                                            RingtoneHelper.backupResponse = new ApiMainResponseModel();
                                            RingtoneHelper.backupResponse = response.body();
                                            // Even when this list is empty, the cached body stays
                                            // set. The next call still refetches, because the
                                            // cache test above requires items.
                                            if (RingtoneHelper.backupResponse.getData() != null && RingtoneHelper.backupResponse.getData().size() > 0) {
                                                CategoryAdapter2 categoryAdapter = new CategoryAdapter2(getActivity(), RingtoneHelper.backupResponse.getData(), false, "");
                                                categoriesList.setAdapter(categoryAdapter);

                                                categoriesList.setVisibility(View.VISIBLE);
                                                categoryProgress.setVisibility(View.GONE);
                                                noDataCategoriesText.setVisibility(View.GONE);
                                                shimmerCategories.setVisibility(View.GONE);
                                            } else {
                                                categoriesList.setVisibility(View.GONE);
                                                categoryProgress.setVisibility(View.GONE);
                                                noDataCategoriesText.setVisibility(View.VISIBLE);
                                                // On empty or failed category results the shimmer is
                                                // hidden next to the no-data text, as in the for-you
                                                // section.
                                                shimmerCategories.setVisibility(View.GONE);
                                            }
                                        } else {
                                            // A null body, for example from an error HTTP status,
                                            // is shown the same way as an empty result, and the
                                            // cache is left as it was.
                                            categoriesList.setVisibility(View.GONE);
                                            categoryProgress.setVisibility(View.GONE);
                                            noDataCategoriesText.setVisibility(View.VISIBLE);
                                            shimmerCategories.setVisibility(View.GONE);
                                        }
                                    } catch (Exception ex) {
                                        // An exception here leaves every view as it was, so the
                                        // progress bar and shimmer may stay visible.
                                        ex.printStackTrace();
                                    }

                                }

                                @Override
                                public void onFailure(Call<ApiMainResponseModel> call, Throwable throwable) {
                                    // On a network or parsing failure the cache is untouched, so
                                    // the next loadCategories call tries again.
                                    categoriesList.setVisibility(View.GONE);
                                    categoryProgress.setVisibility(View.GONE);
                                    noDataCategoriesText.setVisibility(View.VISIBLE);
                                    shimmerCategories.setVisibility(View.GONE);
                                }
                            });
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The for-you cache is RingtoneHelper.pendingItems. Unlike categories, it is reused
     * whenever it is non-null, even if it is empty. So an empty successful result is never fetched
     * again while that static field lives.
     */
    public void loadForYouWallpapers() {
        try {
            // As with categories, nothing happens until the shared response exists. The views then
            // keep their layout defaults.
            if (RingtoneHelper.response != null) {
                // The fetch runs only while the cache is null. Failures, a null body or a status
                // other than "1" all leave it null, so those cases retry on the next call.
                if (RingtoneHelper.pendingItems == null) {
                    // The user id is sent with page 1 so the server can return results for this
                    // user.
                    String userId = RingtoneHelper.getInstance().getUserId(requireActivity());
                    ApiClient.getActivityClient(requireActivity())
                            .create(ApiService.class)
                            .getWallpapersForYou(1, userId)
                            .enqueue(new Callback<ApiMainResponseModel>() {
                                @Override
                                public void onResponse(Call<ApiMainResponseModel> call, Response<ApiMainResponseModel> response) {
                                    try {
                                        // Only a body whose status equals "1" is accepted. A null
                                        // status throws into the catch below and leaves the views
                                        // unchanged.
                                        if (response.body() != null && response.body().getStatus().equals("1")) {
                                            RingtoneHelper.pendingItems = new ArrayList<>();
                                            // If the body's data is null, the cache becomes null
                                            // again. The next load then fetches anew instead of
                                            // reusing an empty list.
                                            RingtoneHelper.pendingItems = response.body().getData();
                                            // totalPages is static, kept with the cached list. It
                                            // is the only value that decides
                                            // whether the "view all" button shows more pages.
                                            totalPages = response.body().getTotal_page();

                                            // The adapter is set before the size check, so an
                                            // empty or null list still gets an adapter while the
                                            // list itself is hidden.
                                            WallpaperAdapter wallpaperAdapter = new WallpaperAdapter(getActivity(), RingtoneHelper.pendingItems);
                                            forYouList.setAdapter(wallpaperAdapter);

                                            ArrayList<ApiDataModel> list = RingtoneHelper.pendingItems;
                                            // For example, with 12 items and total_page 3, the
                                            // grid shows and the bottom button shows. With 12
                                            // items and total_page 1, the grid shows but the
                                            // button is hidden.
                                            if (list != null && list.size() > 0) {
                                                forYouList.setVisibility(View.VISIBLE);
                                                forYouProgress.setVisibility(View.GONE);

                                                if (totalPages > 1) {
                                                    viewAllForYouBottom.setVisibility(View.VISIBLE);
                                                } else {
                                                    viewAllForYouBottom.setVisibility(View.GONE);
                                                }

                                                noDataForYouText.setVisibility(View.GONE);
                                                shimmerWallpaper.setVisibility(View.GONE);
                                            } else {
                                                forYouList.setVisibility(View.GONE);
                                                forYouProgress.setVisibility(View.GONE);

                                                // Even with no items on page 1, a page count above 1
                                                // keeps the button visible next to the no-data text.
                                                if (totalPages > 1) {
                                                    viewAllForYouBottom.setVisibility(View.VISIBLE);
                                                } else {
                                                    viewAllForYouBottom.setVisibility(View.GONE);
                                                }

                                                noDataForYouText.setVisibility(View.VISIBLE);
                                                shimmerWallpaper.setVisibility(View.GONE);
                                            }
                                        } else {
                                            // A missing body or a rejected status hides the button
                                            // whatever totalPages holds from an earlier fetch.
                                            forYouList.setVisibility(View.GONE);
                                            forYouProgress.setVisibility(View.GONE);
                                            viewAllForYouBottom.setVisibility(View.GONE);
                                            noDataForYouText.setVisibility(View.VISIBLE);
                                            shimmerWallpaper.setVisibility(View.GONE);
                                        }
                                    } catch (Exception ex) {
                                        // An exception here leaves the loading views showing and
                                        // the cache possibly half set, for example with
                                        // pendingItems assigned but no adapter.
                                        ex.printStackTrace();
                                    }

                                }

                                @Override
                                public void onFailure(Call<ApiMainResponseModel> call, Throwable throwable) {
                                    // Like a rejected status, a failed call hides the button and
                                    // leaves the cache null for a retry.
                                    forYouList.setVisibility(View.GONE);
                                    forYouProgress.setVisibility(View.GONE);
                                    viewAllForYouBottom.setVisibility(View.GONE);
                                    noDataForYouText.setVisibility(View.VISIBLE);
                                    shimmerWallpaper.setVisibility(View.GONE);
                                }
                            });
                } else {
                    // This path uses the cached list without any network call. totalPages still
                    // holds the count from the fetch that filled it.
                    if (RingtoneHelper.pendingItems.size() > 0) {
                        WallpaperAdapter wallpaperAdapter = new WallpaperAdapter(getActivity(), RingtoneHelper.pendingItems);
                        forYouList.setAdapter(wallpaperAdapter);

                        forYouList.setVisibility(View.VISIBLE);
                        forYouProgress.setVisibility(View.GONE);

                        if (totalPages > 1) {
                            viewAllForYouBottom.setVisibility(View.VISIBLE);
                        } else {
                            viewAllForYouBottom.setVisibility(View.GONE);
                        }

                        noDataForYouText.setVisibility(View.GONE);
                        shimmerWallpaper.setVisibility(View.GONE);
                    } else {
                        forYouList.setVisibility(View.GONE);
                        forYouProgress.setVisibility(View.GONE);

                        // The button still depends on the stored page count, even when the cached
                        // page is empty.
                        if (totalPages > 1) {
                            viewAllForYouBottom.setVisibility(View.VISIBLE);
                        } else {
                            viewAllForYouBottom.setVisibility(View.GONE);
                        }

                        noDataForYouText.setVisibility(View.VISIBLE);
                        shimmerWallpaper.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The order matters: all views are looked up before the loaders run, because the cached paths
     * update views straight away. The click handlers are attached last.
     */
    public final void initViews(View view) {
        shimmerCategories = view.findViewById(R.id.shimmer_view_container);
        shimmerWallpaper = view.findViewById(R.id.shimmer_wallpaper_container);

        noDataForYouText = view.findViewById(R.id.txtNoDataFound2);
        noDataCategoriesText = view.findViewById(R.id.txtNoDataFound);
        viewAllForYou = view.findViewById(R.id.txtViewAllForyou);
        viewAllForYouBottom = view.findViewById(R.id.txtViewAllForyoubottom);
        // Kept local because only its click handler needs it. The other links are fields.
        TextView viewAllCategories = view.findViewById(R.id.txtViewAll);

        categoriesList = view.findViewById(R.id.rcCategories);
        // Both grids use three columns and the default item animator.
        categoriesList.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        categoriesList.setItemAnimator(new DefaultItemAnimator());
        categoryProgress = view.findViewById(R.id.prbarcategory);

        forYouList = view.findViewById(R.id.rcWallpapersForyou);
        forYouList.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        forYouList.setItemAnimator(new DefaultItemAnimator());
        forYouProgress = view.findViewById(R.id.prbarforyou);


        // Both loaders are started together; their network calls run independently, so either
        // section may finish first.
        loadCategories();
        loadForYouWallpapers();

        // Each handler passes on the clicked view. The open methods do not use it to choose the
        // screen.
        viewAllCategories.setOnClickListener(v -> {
            openAllCategories(v);
        });

        viewAllForYouBottom.setOnClickListener(v -> {
            openForYouBottom(v);
        });

        viewAllForYou.setOnClickListener(v -> {
            openForYouHeader(v);
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated without being attached to the container; the fragment manager
        // attaches it. Each new view re-runs initViews, which then reuses the static caches where
        // it can.
        View view = inflater.inflate(R.layout.fragment_wallpapers, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Only the superclass behaviour runs; all setup happens in onCreateView.
        super.onCreate(bundle);
    }
}
