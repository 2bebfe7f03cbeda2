/*
 * Shows the user's shopping history as a paged, pull-to-refresh list that a keyword from a sift
 * view can narrow. Every load goes through loadPage, which works out the request offset and starts
 * a HistoryPageTask. The task's callbacks merge the returned page into the shared pageList, give
 * the sift options to siftView and call refreshList to build or update the adapter and its footer.
 * The shared loading flag allows only one request in flight, and isOffsetMatched drops responses
 * whose offset no longer fits the list. Scrolling to the last item, resuming, or a successful
 * add-to-cart can fetch more.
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

import com.zenterix.tools.ViewUtils;
import com.zenterix.yougong.R;
import com.zenterix.yougong.adapter.ShoppingHistoryFooterPresenter;
import com.zenterix.yougong.api.YougongApi;
import com.zenterix.yougong.asyn.HttpTask;
import com.zenterix.yougong.bean.Product;
import com.zenterix.yougong.bean.ShoppingHistoryPage;
import com.zenterix.yougong.bean.ShoppingHistoryPageList;
import com.zenterix.yougong.bean.ShoppingHistoryPageSift;
import com.zenterix.yougong.bean.SkuCarBean;
import com.zenterix.yougong.bean.UpdataCarResult;
import com.zenterix.yougong.bean.listener.AddCartListener;
import com.zenterix.yougong.statistic.CartStats;
import com.zenterix.yougong.statistic.SkuCarCache;
import com.zenterix.yougong.ui.BaseActivity;
import com.zenterix.yougong.ui.view.DividerDecoration;
import com.zenterix.yougong.ui.view.ShoppingHistorySiftView;
import com.zenterix.yougong.ui.widget.EmptyRecyclerView;
import com.xue.http.model.HttpResult;

public class ShoppingHistoryActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, AddCartListener,
        ShoppingHistorySiftView.SiftItemSelectedListener {


    public static void start(Activity activity) {
        Intent intent = new Intent(activity, ShoppingHistoryActivity.class);
        activity.startActivity(intent);
    }




    /**
     * Sift keyword last chosen in siftView; it stays null until the first selection and is sent
     * with every page request.
     */
    private String keyword;

    private Toolbar toolbar;
    private View emptyLayout;
    private SwipeRefreshLayout refreshLayout;
    private EmptyRecyclerView recyclerView;
    private ShoppingHistoryPageList pageList;
    private ShoppingHistoryFooterPresenter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Number of records asked for per request; the next offset is the current list size, so pages
     * follow each other without gaps.
     */
    private final int pageSize = 10;
    private ShoppingHistorySiftView siftView;

    /**
     * Guards loadPage so only one page request runs at a time. The HistoryPageTask constructor
     * sets it, before start(), so further loads are blocked from the moment a task exists; the
     * task's callbacks clear it.
     */
    private boolean loading = false;
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        private int lastVisibleItem;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (adapter != null && pageList != null) {
                if (!loading && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Converts the adapter position to a list index. With one header, one footer
                    // and 10 items, a visible footer at position 11 gives 11 - 1 - 1 = 9, the last
                    // item, which fetches the next page when fewer than total records are loaded.
                    int onScreenIndex = lastVisibleItem - adapter.getHeaderCount() - adapter.getFooterCount();
                    if (onScreenIndex == pageList.size() - 1
                            && pageList.size() < pageList.getTotal()) {
                        loadPage(false, false, false);
                    }
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (layoutManager != null) {
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            }
        }

    };

    /**
     * With refresh the request starts at offset 0; otherwise it continues from the current size.
     * Reset also empties the list and detaches the adapter, so refreshList builds a new one and a
     * failure shows the full-screen error instead of a retry footer.
     */
    private void loadPage(boolean refresh, boolean showLoading, boolean reset) {
        if (!loading) {
            int begin = 0;
            if (reset) {
                if (pageList != null) {
                    pageList.clear();
                }
                if (adapter != null) {
                    adapter = null;
                    recyclerView.setAdapter(null);
                }
            }
            if (!refresh) {
                begin = pageList != null ? pageList.size() : 0;
            }
            new HistoryPageTask(this, keyword, begin, pageSize, refresh, showLoading).start();
        }
    }


    /**
     * Binds the views and sets up the refresh colour, sift listener, list layout, item spacing and
     * paging scroll listener; initContent calls it before the first load so all of these exist
     * when the first response arrives.
     */
    private void checkLogin() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        emptyLayout = findViewById(R.id.empty_layout);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
        recyclerView = (EmptyRecyclerView) findViewById(R.id.recyclerView);
        siftView = (ShoppingHistorySiftView) findViewById(R.id.siftview);

        refreshLayout.setColorSchemeResources(R.color.orange);
        refreshLayout.setOnRefreshListener(this);
        layoutManager = new LinearLayoutManager(this);

        siftView.setOnSiftItemSelectedListener(this);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerDecoration(this,
                1, ViewUtils.dpToPx(this, 7),
                R.color.transparent));
        recyclerView.addOnScrollListener(scrollListener);

        initToolbar();
    }

    private void initToolbar() {
        toolbar.setNavigationIcon(R.drawable.toolbar_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShoppingHistoryActivity.this.finish();
            }
        });
    }


    /**
     * Creates the adapter on first use over the shared pageList, then sets the footer: 'end' once
     * the size equals the server total, 'loading' while more remain, and no footer change for an
     * empty list.
     */
    private void refreshList() {
        if (recyclerView != null) {
            if (adapter == null) {
                adapter = new ShoppingHistoryFooterPresenter(this, pageList, this);
                recyclerView.setAdapter(adapter);
                recyclerView.setEmptyView(emptyLayout);
            }
            loadLayout.resetState();
            if (pageList.size() > 0) {
                if (pageList.getTotal() == pageList.size()) {
                    adapter.showEnd();
                } else {
                    adapter.showLoading();
                }
            }
            adapter.notifyDataSetChanged();
        }
    }


    private class HistoryPageTask extends HttpTask<ShoppingHistoryPage> {

        private String keyword;
        private int offset;
        private int limit;
        private boolean refresh;

        public HistoryPageTask(Context context,
                               String keyword, int offset,
                               int limit, boolean refresh, boolean showLoading) {
            super(context, true);
            loading = true;
            this.keyword = keyword;
            this.offset = offset;
            this.limit = limit;
            this.refresh = refresh;
            loadLayout.updateVisibility(true, showLoading);
        }

        /**
         * True when this response still fits the list: a refresh expects offset 0, and a next-page
         * load expects the list size it was started at. For example, a next-page task sent with
         * offset 10 is dropped if the list no longer holds 10 items when it answers.
         */
        private boolean isOffsetMatched() {
            int current = 0;
            if (!refresh) {
                current = pageList == null ? 0 : pageList.size();
            }
            return current == offset;
        }

        @Override
        public void onSuccess(int httpCode, ShoppingHistoryPage data) {
            ShoppingHistoryPageList shoppingHistoryPageList = data.getProdcutList();
            ShoppingHistoryPageSift siftList = data.getSiftList();


            if (pageList == null) {
                pageList = new ShoppingHistoryPageList();
            }

            if (isOffsetMatched()) {
                loading = false;
                // A refresh replaces the list only once the response has matched, so the old
                // records stay on screen until new ones arrive.
                if (refresh)
                    pageList.clear();
                //日志相关
                SkuCarCache.getInstance().addFromHistory(shoppingHistoryPageList);
                pageList.addAll(shoppingHistoryPageList);
                // The server total decides the 'end' footer in refreshList and stops the scroll
                // listener from asking for more.
                pageList.setTotal(shoppingHistoryPageList.getTotal());

                siftView.setSiftList(siftList);

                refreshList();
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
            }
        }

        /**
         * If the list already has an adapter, a next-page failure shows a retry footer and a
         * failed refresh keeps the current rows. With no adapter, as after a reset, a full-screen
         * network error offers a retry that reloads from offset 0.
         */
        @Override
        public void onFailure(int httpCode, String bizMsg) {
            super.onFailure(httpCode, bizMsg);
            loading = false;
            if (isOffsetMatched()) {
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }

                if (adapter != null) {
                    if (!refresh) {
                        adapter.showRetry();
                    }
                } else {
                    loadLayout.showNetError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadPage(true, true, false);
                        }
                    });
                }
            }
        }

        @Override
        public void onError(int httpCode, String bizMsg) {
            super.onError(httpCode, bizMsg);
            loading = false;
            if (isOffsetMatched()) {
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
                if (adapter != null) {
                    if (!refresh) {
                        adapter.showRetry();
                    }
                } else {
                    loadLayout.showNetError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadPage(true, true, false);
                        }
                    });
                }
            }
        }

        @Override
        public HttpResult<ShoppingHistoryPage> createRequest() {
            return YougongApi.getShoppingHistory(keyword, String.valueOf(offset), String.valueOf(limit));

        }

        /**
         * Repeats the ending of onFailure and onError.
         */
        @Override
        public void onComplete() {
            super.onComplete();
            loading = false;
            if (isOffsetMatched()) {
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
                if (adapter != null) {
                    if (!refresh) {
                        adapter.showRetry();
                    }
                } else {
                    loadLayout.showNetError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadPage(true, true, false);
                        }
                    });
                }
            }
        }
    }

    /**
     * Sets up the views, then makes the first load with the loading overlay and a full reset.
     */
    @Override
    protected void initContent(Bundle savedInstanceState) {
        checkLogin();
        loadPage(true, true, true);
    }

    //添加商品到购物车
    @Override
    public void onAddToCart(Product product, int count, View view) {
        // Wraps the product's SKU id and chosen count into a one-item cart message for the base
        // class's addToCart.
        String message = SkuCarBean.getOneJson(product.getSkuInfo().getSkuId(), count);
        addToCart(message, product, 0, view);
    }

    @Override
    protected void onAddCartSuccess(Product sku, String message, UpdataCarResult result, int offset, View view) {
        super.onAddCartSuccess(sku, message, result, offset, view);
        CartStats.reportCartAdd(getPageName(), sku.getSkuInfo().getSkuId(), "0", message, null);
        // Reports the add with getPageName() and the SKU id, then calls the adapter's
        // loadMoreIfNeeded hook, which onResume also uses.
        adapter.loadMoreIfNeeded();
    }

    /**
     * A new sift choice resets the list and adapter and reloads from offset 0 with the overlay, so
     * rows from the old filter never mix with the new ones.
     */
    @Override
    public void onItemSelected(String keyword) {
        this.keyword = keyword;
        loadPage(true, true, true);
    }

    /**
     * Page identifier passed to CartStats.reportCartAdd.
     */
    @Override
    public String getPageName() {
        return "110020";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shoppinghistory;
    }

    @Override
    protected boolean useLoadLayout() {
        return true;
    }



    /**
     * Pull-to-refresh reloads from offset 0 without the overlay and without dropping the adapter,
     * so a failed refresh leaves the current rows and shows no retry footer.
     */
    @Override
    public void onRefresh() {
        loadPage(true, false, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter exists only after a first successful load, hence the check.
        if (adapter != null) {
            adapter.loadMoreIfNeeded();
        }
    }
}
