/*
 * Triggers paging in a RecyclerView. On each scroll callback it reads counts from the layout
 * manager it was built with, and calls loadMoreItems once the last loaded item is on screen.
 * Subclasses supply the paging state through isLastPage and isLoading. These gate every call, so
 * one scroll gesture does not request the same page repeatedly.
 */
package app.rating;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    /**
     * Each constructor sets one manager field and nulls the others; onScrolled picks its branch by
     * which one is non-null.
     */
    public final LinearLayoutManager linearLayoutManager;
    public final GridLayoutManager gridLayoutManager;
    public final StaggeredGridLayoutManager staggeredLayoutManager;

    public EndlessScrollListener(LinearLayoutManager linearLayoutManager) {
        this.linearLayoutManager = linearLayoutManager;
        gridLayoutManager = null;
        staggeredLayoutManager = null;
    }

    public EndlessScrollListener(GridLayoutManager gridLayoutManager) {
        this.gridLayoutManager = gridLayoutManager;
        linearLayoutManager = null;
        staggeredLayoutManager = null;
    }



    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int visibleItemCount;
        int totalItemCount;
        int firstVisibleItemPosition;

        // RecyclerView also calls onScrolled with zero deltas after a layout pass, so this check
        // runs when the data changes, not only on user scrolls.
        if(gridLayoutManager!=null){
            visibleItemCount = gridLayoutManager.getChildCount();
            totalItemCount = gridLayoutManager.getItemCount();
            firstVisibleItemPosition =gridLayoutManager.findFirstVisibleItemPosition();
        }else if(linearLayoutManager!=null){
            visibleItemCount = linearLayoutManager.getChildCount();
            totalItemCount = linearLayoutManager.getItemCount();
            firstVisibleItemPosition =linearLayoutManager.findFirstVisibleItemPosition();
        }else{
            visibleItemCount = staggeredLayoutManager.getChildCount();
            totalItemCount = staggeredLayoutManager.getItemCount();
            int[] positions = null;
            firstVisibleItemPosition =staggeredLayoutManager.findFirstVisibleItemPositions(positions)[0];
        }

        // Example: 5 visible, first at 15, 20 loaded: 20 >= 20 loads more. A negative position
        // means nothing is laid out.
        if (!isLastPage() && !isLoading() && ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount) && firstVisibleItemPosition >= 0) {
            loadMoreItems();
        }
    }
    /**
     * Implementations should make isLoading report true once a load starts, or the next scroll
     * callback calls this again.
     */
    public abstract void loadMoreItems();
    public abstract boolean isLastPage();
    public abstract boolean isLoading();
}
