/*
 * Wraps a RecyclerView inside a SwipeRefreshLayout and turns its gestures into two listener calls.
 * Pull-to-refresh starts disabled. The scroll listener asks for more only on a downward scroll
 * that reaches the end, guarded by two flags: loadingMore stays set until setloadMoreComplete, and
 * noMoreData stays set until setNoMoreData clears it or a new refresh starts.
 */
package com.zenterix.yougong.ui.widget.YRecyclerView;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * A list with pull-to-refresh and load-more: pulling down asks the listener to refresh, scrolling to the end
 * asks it for the next page (once at a time, until the caller says there is no more data).
 */
public class YRecyclerView extends SwipeRefreshLayout {

    public interface RefreshAndLoadMoreListener {
        void onRefresh();

        void onLoadMore();
    }

    private final RecyclerView recyclerView;
    private RefreshAndLoadMoreListener listener;
    private boolean loadMoreEnabled;
    private boolean loadingMore;
    private boolean noMoreData;

    public YRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        addView(recyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Pulling does nothing until setRefreshEnabled(true) is called.
        setEnabled(false);
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh starts from the first page again, so the no-more-data flag is cleared.
                noMoreData = false;
                if (listener != null) {
                    listener.onRefresh();
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // canScrollVertically(1) returning false means the list is at its bottom, and no
                // load starts while a refresh is running.
                if (dy > 0 && loadMoreEnabled && !loadingMore && !noMoreData && !isRefreshing() && listener != null
                        && !view.canScrollVertically(1)) {
                    // The flag is set before calling the listener so further scroll events do not
                    // ask again. The caller must call setloadMoreComplete to allow the next page.
                    loadingMore = true;
                    listener.onLoadMore();
                }
            }
        });
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        recyclerView.addItemDecoration(decoration);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void setRefreshEnabled(boolean enabled) {
        setEnabled(enabled);
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public void setRefreshAndLoadMoreListener(RefreshAndLoadMoreListener listener) {
        this.listener = listener;
    }

    public void setReFreshComplete() {
        // Only hides the refresh spinner; the list contents are left to the caller.
        setRefreshing(false);
    }

    public void setloadMoreComplete() {
        loadingMore = false;
    }

    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
    }
}
