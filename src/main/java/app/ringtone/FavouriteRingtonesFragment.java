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
import app.ringtone.adapter.RingtoneAdapter;

import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.MainActivity;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.R;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.model.ApiMainResponseModel;

import java.util.ArrayList;

import wb.b_2;
import wb.d_2;
import wb.s_2;

/**
 * Shows favourite ringtones in pages. The items are kept in the shared RingtoneHelper cache, so
 * they survive recreation of this fragment.
 */
public class FavouriteRingtonesFragment extends Fragment {

    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public ProgressBar loadingBar;
    public ProgressBar nextPageBar;
    public TextView emptyView;
    public RingtoneAdapter adapter;
    public int currentPage = 1;
    public int totalPages;
    public boolean loadingMore = false;
    public boolean allLoaded = false;
    @Override
    public void q0(Bundle savedInstanceState) {
        super.q0(savedInstanceState);
    }
    @Override
    public View u0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v= inflater.inflate(R.layout.fragment_fav_ringtone,container,false);
        setupList(v);
        return v;
    }
    /**
     * Called when the view is created. The views must be looked up before loadFavourites, because
     * loadFavourites changes their visibility.
     */
    public final void setupList(View view) {
        recyclerView = view.findViewById(R.id.rcMyfavRingtones);
        layoutManager = new LinearLayoutManager(this.m(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        loadingBar = view.findViewById(R.id.prbar);
        nextPageBar = view.findViewById(R.id.prbarnext);
        emptyView = view.findViewById(R.id.txtNoDataFound);
        loadFavourites();
        recyclerView.k(new EndlessScrollListener(layoutManager) {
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
                // A new page is requested only while pages remain. The loadingMore flag blocks
                // overlapping requests until the response arrives.
                if(currentPage<totalPages) {
                    nextPageBar.setVisibility(View.VISIBLE);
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
                    // With no base response, nothing is requested and loadingMore stays true, so
                    // scrolling triggers no further page loads.
                    if (RingtoneHelper.response != null) {
                        ApiService apiService = ApiClient.getClient(q1()).b(ApiService.class);
                        String favList = RingtoneHelper.getInstance().getFavouriteList(q1());
                        b_2<ApiMainResponseModel> call = apiService.getFavouriteRingtones(favList,currentPage);
                        call.W(new d_2<ApiMainResponseModel>() {


                            @Override
                            public void a(b_2<ApiMainResponseModel> call, s_2<ApiMainResponseModel> response) {
                                try{
                                    if(response.a() != null){
                                        ApiMainResponseModel data = response.a();
                                        if(data.getStatus().equals("1")) {
                                            // New rows are appended to the shared list that the
                                            // adapter already holds, and then the whole list is
                                            // redrawn.
                                            RingtoneHelper.cachedApiItems.addAll(data.getData());
                                            totalPages = response.a().getTotal_page();
                                            // The page number the server reports replaces the
                                            // local one, so a server that reports a different page
                                            // corrects the counter.
                                            currentPage = response.a().getCurrent_page();
                                            nextPageBar.setVisibility(View.GONE);
                                            loadingMore = false;
                                            adapter.h();
                                            if(currentPage==totalPages){
                                                allLoaded = true;
                                            }
                                        }
                                        else{
                                            // On a status other than "1", a null body or a
                                            // failure, loadingMore is not reset and paging stops.
                                            nextPageBar.setVisibility(View.GONE);
                                        }
                                    }
                                    else{
                                        nextPageBar.setVisibility(View.GONE);
                                    }
                                }
                                catch (Exception e ){
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void b(b_2<ApiMainResponseModel> call, Throwable th) {
                                nextPageBar.setVisibility(View.GONE);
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
     * requested, but only if a base response exists and the favourites list is not blank.
     */
    public void loadFavourites(){
        try{
            if(RingtoneHelper.cachedApiItems != null && RingtoneHelper.cachedApiItems.size() >0){
                adapter = new RingtoneAdapter(m(), RingtoneHelper.cachedApiItems, MainActivity.player);
                recyclerView.setAdapter(adapter);
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                loadingBar.setVisibility(View.GONE);
            }
            else{
                String favList = RingtoneHelper.getInstance().getFavouriteList(RingtoneHelper.mainActivity);
                if (RingtoneHelper.response != null && favList.trim().length() > 0) {
                    ApiService apiService = ApiClient.getClient(q1()).b(ApiService.class);
                    b_2<ApiMainResponseModel> call = apiService.getFavouriteRingtones(favList,1);
                    call.W(new d_2<ApiMainResponseModel>() {
                        @Override
                        public void a(b_2<ApiMainResponseModel> call, s_2<ApiMainResponseModel> response) {
                            try{
                                if(response.a() != null){
                                    ApiMainResponseModel data = response.a();
                                    if(data.getStatus().equals("1")) {
                                        totalPages = response.a().getTotal_page();
                                        currentPage = response.a().getCurrent_page();
                                        // The cache is replaced by the server list; the empty list
                                        // created just before is discarded at once. Getting a null
                                        // list back shows the empty view.
                                        RingtoneHelper.cachedApiItems = new ArrayList<>();
                                        RingtoneHelper.cachedApiItems = data.getData();
                                        adapter = new RingtoneAdapter(m(), RingtoneHelper.cachedApiItems, MainActivity.player);
                                        recyclerView.setAdapter(adapter);
                                        if(RingtoneHelper.cachedApiItems != null && RingtoneHelper.cachedApiItems.size() > 0){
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
                        public void b(b_2<ApiMainResponseModel> call, Throwable th) {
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
