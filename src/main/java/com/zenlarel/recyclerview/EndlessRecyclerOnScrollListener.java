package com.zenlarel.recyclerview;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls onLoadMore when the list is scrolled near its end and no load is pending; a load counts
 * as done once the list has grown. The first call passes page 1, each later one the next page; a
 * list that gets shorter (replaced by another) starts over from page 1.
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
    /**
     * A load starts once five or fewer items remain beyond those on screen.
     */
    private static final int VISIBLE_THRESHOLD = 5;
    private final LinearLayoutManager mLinearLayoutManager;
    private int previousTotal = 0;
    private boolean loading = true;
    private int current_page = 1;

    public EndlessRecyclerOnScrollListener(LinearLayoutManager linearLayoutManager) {
        this.mLinearLayoutManager = linearLayoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int visibleItemCount = recyclerView.getChildCount();
        int totalItemCount = mLinearLayoutManager.getItemCount();
        int firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();

        // A smaller count means the list was replaced, so the page and the pending state start
        // over.
        if (totalItemCount < previousTotal) {
            previousTotal = 0;
            loading = true;
            current_page = 1;
        }
        // A load counts as done only when the count grows. A load that adds nothing leaves the
        // listener waiting, and it makes no further calls.
        if (loading && totalItemCount > previousTotal) {
            loading = false;
            previousTotal = totalItemCount;
        }
        // Example: with 20 items, 6 shown and the first visible at 9, 20 - 6 = 14 and 9 + 5 = 14,
        // so 14 <= 14 and a load starts.
        if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + VISIBLE_THRESHOLD)) {
            loading = true;
            onLoadMore(current_page);
            current_page++;
        }
    }

    public abstract void onLoadMore(int current_page);
}
