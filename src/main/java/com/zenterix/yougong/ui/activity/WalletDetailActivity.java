/*
 * Shows the wallet transaction history as a paged list. WalletDetailTask fetches pages of pageSize
 * rows starting at the count already loaded, onSuccess merges them into detailPage, and
 * showDetailList binds that page to a WalletDetailPresenter whose footer shows either more-to-come
 * or the end. The isLoading flag is raised when a task is built and cleared in each callback,
 * which keeps loadPage from starting a second request while one is in flight. Swipe refresh and
 * the first load restart from offset 0, while the scroll listener asks for the next page.
 */
package com.zenterix.yougong.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.zenterix.yougong.R;
import com.zenterix.yougong.adapter.WalletDetailPresenter;
import com.zenterix.yougong.api.YougongApi;
import com.zenterix.yougong.asyn.HttpTask;
import com.zenterix.yougong.bean.WalletDetailListPage;
import com.zenterix.yougong.ui.BaseActivity;
import com.zenterix.yougong.ui.view.DividerDecoration;
import com.zenterix.yougong.ui.widget.EmptyRecyclerView;
import com.xue.http.model.HttpResult;

public class WalletDetailActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private Toolbar toolbar;
    private SwipeRefreshLayout refreshLayout;
    private EmptyRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private View emptyView;

    private WalletDetailPresenter adapter;
    /**
     * Accumulates every loaded row plus the server total; null until the first response.
     */
    private WalletDetailListPage detailPage;

    private final int pageSize = 10;
    /**
     * Guards loadPage and the scroll listener against overlapping requests.
     */
    private boolean isLoading = false;
    private WalletDetailTask loadTask;

    public static void start(Activity context) {
        Intent intent = new Intent(context, WalletDetailActivity.class);
        context.startActivity(intent);
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
        emptyView = findViewById(R.id.empty_layout);
        recyclerView = (EmptyRecyclerView) findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(
                new DividerDecoration(WalletDetailActivity.this, 1, 1,
                        R.color.grey_light));

        refreshLayout.setColorSchemeResources(R.color.orange);
        refreshLayout.setOnRefreshListener(this);
    }

    private void initToolbar() {
        toolbar.setNavigationIcon(R.drawable.toolbar_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });
    }

    @Override protected void hideLoading() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        if (loadLayout != null) {
            loadLayout.resetState();
        }
    }

    @Override protected void initContent(Bundle savedInstanceState) {
        initViews();
        initToolbar();

        loadPage(true, true);
    }

    /**
     * Ignored while a request is in flight, so repeated scroll or refresh events start at most one
     * task.
     */
    public void loadPage(boolean isRefresh, boolean showLoading) {
        if (!isLoading) {
            loadTask = new WalletDetailTask(this, isRefresh, showLoading);
            loadTask.start();
        }
    }

    private class WalletDetailTask extends HttpTask<WalletDetailListPage> {

        private boolean isRefresh;
        private boolean showProgress;
        private int offset;

        public WalletDetailTask(Context context, boolean isRefresh, boolean showProgress) {
            super(context);
            this.isRefresh = isRefresh;
            this.showProgress = showProgress;
            // The offset is the number of rows already held, so 20 loaded rows request offset "20"
            // with limit "10". A refresh, or a page not yet created, starts at 0.
            this.offset = isRefresh ? 0 : detailPage == null ? 0 : detailPage.size();

            // Raised in the constructor, so the flag is already set when start issues the request.
            isLoading = true;
            if (showProgress) {
                // Only the first load and the full-page retry pass showProgress as true.
                loadLayout.updateVisibility(false, true);
            }
        }

        @Override public void onSuccess(int statusCode, WalletDetailListPage walletDetailList) {
            isLoading = false;
            if (detailPage == null) {
                detailPage = new WalletDetailListPage();
            }
            // A refresh drops the earlier rows before the new first page is appended, so offsets
            // stay aligned with the server list.
            if (isRefresh) {
                detailPage.clear();
            }
            detailPage.addAll(walletDetailList);
            // The total comes from each response, and showDetailList compares it with the loaded
            // count to choose the footer.
            detailPage.setTotal(walletDetailList.getTotal());

            showDetailList();
        }

        @Override public void onFailure(int statusCode, String message) {
            super.onFailure(statusCode, message);
            isLoading = false;
            hideLoading();
            // Once the list exists, the retry appears inside it and the loaded rows stay visible.
            // Before that, the whole page shows an error whose retry restarts from offset 0.
            if (adapter != null) {
                adapter.showRetry();
            } else {
                loadLayout.showNetError(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        loadPage(true, true);
                    }
                });
            }
        }

        @Override public void onError(int statusCode, String message) {
            super.onError(statusCode, message);
            isLoading = false;
            // An error response is treated as no new rows: a refresh empties the list, while a
            // load-more keeps what is already loaded.
            if (detailPage == null) {
                detailPage = new WalletDetailListPage();
            }
            if (isRefresh) {
                detailPage.clear();
            }
            showDetailList();
        }

        @Override public void onNetworkError() {
            super.onNetworkError();
            isLoading = false;
            hideLoading();
            if (adapter != null) {
                adapter.showRetry();
            } else {
                loadLayout.showNetError(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        loadPage(true, true);
                    }
                });
            }
        }

        @Override public HttpResult<WalletDetailListPage> createRequest() {
            return YougongApi.getWalletTradeList(String.valueOf(offset), String.valueOf(pageSize));
        }
    }

    @Override protected int getLayoutId() {
        return R.layout.activity_wallet_detail;
    }

    @Override protected boolean useLoadLayout() {
        return true;
    }

    @Override public String getPageName() {
        return "110026";
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            loadTask.cancel();
            loadTask = null;
        }
    }

    @Override public void onRefresh() {
        loadPage(true, false);
    }

    /**
     * Called after every success or error response. The adapter and the scroll listener are
     * created once, and the empty view is attached together with the adapter.
     */
    public void showDetailList() {

        hideLoading();

        if (detailPage == null && detailPage.size() <= 0) {
            return;
        }

        if (adapter == null) {
            adapter = new WalletDetailPresenter(this);
            recyclerView.addOnScrollListener(scrollListener);
        }
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(adapter);
            recyclerView.setEmptyView(emptyView);
        }
        adapter.setPage(detailPage);
        adapter.notifyDataSetChanged();
        // With a total of 25 and 20 rows loaded, the loading footer stays; once all 25 are loaded,
        // the end footer shows.
        if (detailPage.getTotal() == detailPage.size()) {
            adapter.showEnd();
        } else {
            adapter.showLoading();
        }
    }

    // Loads the next page once the list stops scrolling at its end
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        // Updated on every scroll so the idle check uses the latest last visible row.
        private int lastVisiblePosition;

        @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (isLoading) {
                return;
            }
            if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition - 1 == detailPage.size()) {
                // Skips the request once every row counted in the total has been loaded.
                if (detailPage.size() < detailPage.getTotal()) {
                    loadPage(false, false);
                }
            }
        }

        @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        }
    };
}
