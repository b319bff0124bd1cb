/*
 * Lists the user's favourite ringtones in a vertical list that loads more pages as the user
 * scrolls. The rows live in the static `RingtoneHelper.loadedItems`, so a filled cache is shown at
 * once and only an empty one leads to a request for page 1, which replaces it. Later pages come
 * through the scroll listener: each is appended to the cache and the adapter is told to redraw.
 * `currentPage` and `totalPages` are static and follow the server's replies, while `loadingMore`
 * and `allLoaded` belong to this instance and tell the listener whether to ask again. The handled
 * outcomes hide the loading bar and show either the list or the empty text.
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
import app.ringtone.adapter.MyRingtonesAdapter2;

import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.MainActivity;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.R;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.model.ApiMainResponseModel;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FavouriteRingtonesFragment extends Fragment {

    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public ProgressBar loadingBar;
    public ProgressBar nextPageBar;
    public TextView emptyView;
    public MyRingtonesAdapter2 adapter;
    // Static like the cached list, so a new instance that shows the cache pages on from it.
    public static int currentPage = 1;
    /**
     * This stays 0 until a page 1 reply arrives, so until then `loadMoreItems` finds `currentPage`
     * 1 not below it and requests nothing.
     */
    public static int totalPages;
    /**
     * True while a next-page request is out; `isLoading` reports it so that scrolling does not
     * start a second request.
     */
    public boolean loadingMore = false;
    /**
     * Set once the server's current page reaches its total, which makes `isLastPage` stop further
     * loads; only the page 1 path in `loadFavourites` clears it.
     */
    public boolean allLoaded = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v= inflater.inflate(R.layout.fragment_fav_ringtone,container,false);
        setupList(v);
        return v;
    }
    /**
     * The views are looked up before `loadFavourites` because it writes to all of them, and the
     * scroll listener is added afterwards.
     */
    public final void setupList(View view) {
        recyclerView = view.findViewById(R.id.rcMyfavRingtones);
        layoutManager = new LinearLayoutManager(this.getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        loadingBar = view.findViewById(R.id.prbar);
        nextPageBar = view.findViewById(R.id.prbarnext);
        emptyView = view.findViewById(R.id.txtNoDataFound);
        loadFavourites();
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public boolean isLoading() {
                return loadingMore;
            }
            @Override
            public boolean isLastPage() {
                return allLoaded;
            }
            @Override
            public void loadMoreItems() {
                // Example: on page 2 of 3 the counter goes to 3 before `loadPages`, which then
                // asks for page 3; on page 3 of 3 only the bar is hidden.
                if(currentPage<totalPages) {
                    nextPageBar.setVisibility(View.VISIBLE);
                    // Set before the request so the listener cannot fire again while it is out. It
                    // is cleared when the reply is handled or the call fails.
                    loadingMore = true;
                    currentPage+=1;
                    loadPages();
                }
                else{
                    nextPageBar.setVisibility(View.GONE);
                }
            }
            public final void loadPages() {
                try {
                    // No request is made without the base response held in `RingtoneHelper`.
                    if (RingtoneHelper.response != null) {
                        ApiService apiService = ApiClient.getActivityClient(requireActivity()).create(ApiService.class);
                        String userId = RingtoneHelper.getInstance().getUserId(requireActivity());
                        // The request uses the page number that was already incremented.
                        Call<ApiMainResponseModel> call = apiService.getFavouriteRingtones(userId,currentPage);
                        call.enqueue(new Callback<ApiMainResponseModel>() {


                            @Override
                            public void onResponse(Call<ApiMainResponseModel> call, Response<ApiMainResponseModel> response) {
                                try{
                                    if(response.body() != null){
                                        ApiMainResponseModel model = response.body();
                                        // Only a status of "1" uses the reply's data.
                                        if(model.getStatus().equals("1")) {
                                            RingtoneHelper.loadedItems.addAll(model.getData());
                                            totalPages = response.body().getTotal_page();
                                            // The server's page numbers replace the local ones, so
                                            // the next scroll counts on from the page that was
                                            // actually returned.
                                            currentPage = response.body().getCurrent_page();
                                            nextPageBar.setVisibility(View.GONE);
                                            loadingMore = false;
                                            adapter.notifyDataSetChanged();
                                            // With page 3 of 3 this sets `allLoaded`, and the
                                            // listener stops asking.
                                            if(currentPage==totalPages){
                                                allLoaded = true;
                                            }
                                        }
                                        else{
                                            // On a status other than "1", a null body or a
                                            // failure, loadingMore is reset and the page goes back.
                                            nextPageBar.setVisibility(View.GONE);
                                            loadingMore = false;
                                            currentPage-=1;
                                        }
                                    }
                                    else{
                                        nextPageBar.setVisibility(View.GONE);
                                        loadingMore = false;
                                        currentPage-=1;
                                    }
                                }
                                catch (Exception e ){
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(Call<ApiMainResponseModel> call, Throwable th) {
                                nextPageBar.setVisibility(View.GONE);
                                loadingMore = false;
                                currentPage-=1;
                            }
                        });
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }

            }
        });
    }
    /**
     * When items are already cached they are shown without any network call. Otherwise page 1 is
     * requested, but only if a base response exists and the user id is not blank.
     */
    public void loadFavourites(){
        try{
            // A non-empty cache is shown through a new adapter without touching `currentPage` or
            // `totalPages`, so scrolling resumes from the last page loaded.
            if(RingtoneHelper.loadedItems != null && RingtoneHelper.loadedItems.size() >0){
                // The adapter gets `MainActivity.mediaPlayer`, the same player that
                // `FavouriteFragment` stops when the tabs change.
                adapter = new MyRingtonesAdapter2(getActivity(), RingtoneHelper.loadedItems, MainActivity.mediaPlayer);
                recyclerView.setAdapter(adapter);
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                loadingBar.setVisibility(View.GONE);
            }
            else{
                // A first page starts the paging over, also for the next user after a logout.
                allLoaded = false;
                // The user id is read through the activity held in `RingtoneHelper.mainActivity`,
                // not through this fragment's own activity.
                String userId = RingtoneHelper.getInstance().getUserId(RingtoneHelper.mainActivity);
                // A missing base response or a blank user id skips the request and shows the empty
                // text.
                if (RingtoneHelper.response != null && userId.trim().length() > 0) {
                    ApiService apiService = ApiClient.getActivityClient(requireActivity()).create(ApiService.class);
                    Call<ApiMainResponseModel> call = apiService.getFavouriteRingtones(userId,1);
                    call.enqueue(new Callback<ApiMainResponseModel>() {
                        @Override
                        public void onResponse(Call<ApiMainResponseModel> call, Response<ApiMainResponseModel> response) {
                            try{
                                if(response.body() != null){
                                    ApiMainResponseModel model = response.body();
                                    if(model.getStatus().equals("1")) {
                                        totalPages = response.body().getTotal_page();
                                        currentPage = response.body().getCurrent_page();
                                        RingtoneHelper.loadedItems = new ArrayList<>();
                                        // The cache becomes the page 1 data itself, so later pages
                                        // append to this list.
                                        RingtoneHelper.loadedItems = model.getData();
                                        adapter = new MyRingtonesAdapter2(getActivity(), RingtoneHelper.loadedItems, MainActivity.mediaPlayer);
                                        recyclerView.setAdapter(adapter);
                                        // A reply with status "1" but no rows still shows the
                                        // empty text.
                                        if(RingtoneHelper.loadedItems != null && RingtoneHelper.loadedItems.size() > 0){
                                            recyclerView.setVisibility(View.VISIBLE);
                                            emptyView.setVisibility(View.GONE);
                                            loadingBar.setVisibility(View.GONE);
                                        }
                                        else{
                                            recyclerView.setVisibility(View.GONE);
                                            emptyView.setVisibility(View.VISIBLE);
                                            loadingBar.setVisibility(View.GONE);
                                        }
                                    }
                                    else{
                                        // A status other than "1", or a null body, shows the empty
                                        // text and leaves the cache as it was.
                                        recyclerView.setVisibility(View.GONE);
                                        emptyView.setVisibility(View.VISIBLE);
                                        loadingBar.setVisibility(View.GONE);
                                    }
                                }
                                else{
                                    recyclerView.setVisibility(View.GONE);
                                    emptyView.setVisibility(View.VISIBLE);
                                    loadingBar.setVisibility(View.GONE);
                                }
                            }
                            catch (Exception e ){
                                e.printStackTrace();
                            }
                        }
                        @Override
                        public void onFailure(Call<ApiMainResponseModel> call, Throwable th) {
                            // The cache stays empty after a failure, so the next `loadFavourites`
                            // call tries page 1 again.
                            recyclerView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                            loadingBar.setVisibility(View.GONE);
                        }
                    });
                }
                else{
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    loadingBar.setVisibility(View.GONE);
                }
            }
        }
        catch (Exception e ){
            e.printStackTrace();
        }
    }
}
