package customView;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls onLoadMore once the last rows come into view. It asks again only after the list has
 * changed size, so one page is requested at a time; a list that starts over resets it too.
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
    /**
     * Rows left below the last visible one when the next page is asked for.
     */
    private static final int VISIBLE_THRESHOLD = 3;
    private final LinearLayoutManager layoutManager;
    private int previousTotal = 0;
    private boolean loading = false;
    private int currentPage = 1;

    public EndlessRecyclerOnScrollListener(Context context, LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int totalItemCount = layoutManager.getItemCount();
        if (totalItemCount != previousTotal) {
            loading = false;
            previousTotal = totalItemCount;
        }
        if (!loading && totalItemCount > 0
                && layoutManager.findLastVisibleItemPosition() + VISIBLE_THRESHOLD >= totalItemCount - 1) {
            loading = true;
            currentPage++;
            onLoadMore(currentPage);
        }
    }

    public abstract void onLoadMore(int current_page);
}
