/*
 * Shows one status tab of the user's orders as a paged list, ten orders at a time, with getData()
 * sent to the API as the status filter. Every load goes through OrderListTask. The task works out
 * its offset from the orders already held and sets the shared loading flag, so loadOrders ignores
 * calls while a request is running. Pull-to-refresh, showing the tab and the retry button all
 * restart from the first page, and stopping the scroll at the bottom fetches the next page.
 * Results are merged into orderPage and drawn by showOrders, and a buy-again dialog sends an
 * order's items to the cart.
 */
package com.zenterix.yougong.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenterix.tools.ViewUtils;
import com.zenterix.yougong.R;
import com.zenterix.yougong.adapter.OrderListAdapter;
import com.zenterix.yougong.adapter.OrderListView;
import com.zenterix.yougong.api.YougongApi;
import com.zenterix.yougong.asyn.HttpTask;
import com.zenterix.yougong.bean.OrderListPage;
import com.zenterix.yougong.bean.OrderPage;
import com.zenterix.yougong.bean.Product;
import com.zenterix.yougong.bean.SkuCarBean;
import com.zenterix.yougong.bean.UpdataCarResult;
import com.zenterix.yougong.tool.DialogHelper;
import com.zenterix.yougong.ui.BasePageFragment;
import com.zenterix.yougong.ui.activity.MainActivity;
import com.zenterix.yougong.ui.view.DividerDecoration;
import com.zenterix.yougong.ui.widget.EmptyRecyclerView;
import com.xue.http.model.HttpResult;

/**
 * 我的订单中的一页: 按状态(getData(), "" 为全部)分页加载订单
 */
public class OrderListFragment extends BasePageFragment<String> implements SwipeRefreshLayout.OnRefreshListener,
        OrderListAdapter.OnOrderPageListener {

    private SwipeRefreshLayout refreshLayout;
    private EmptyRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private View emptyView;

    private OrderListView adapter;
    private OrderListPage orderPage;
    private OrderListTask loadTask;
    private final int pageSize = 10;
    /**
     * Set in OrderListTask's constructor and cleared in each of its callbacks, so it blocks
     * overlapping requests.
     */
    private boolean loading = false;

    /**
     * onScrolled records the last visible position, and the paging check runs only once scrolling
     * settles.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        private int lastVisiblePosition;

        // 停在底部且还有未加载的订单时加载下一页
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {
            super.onScrollStateChanged(recyclerView, scrollState);
            // Loads more only when the list is idle, no load is running and fewer orders are held
            // than the server's total. The last visible position must be exactly one more than the
            // count held, e.g. position 11 with 10 orders held.
            if (!loading && scrollState == RecyclerView.SCROLL_STATE_IDLE && orderPage != null
                    && lastVisiblePosition - 1 == orderPage.size() && orderPage.size() < orderPage.getTotal()) {
                loadOrders(false, false);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        }
    };

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_list, container, false);
    }

    @Override
    protected boolean useLoadLayout() {
        return true;
    }

    private void initViews() {
        refreshLayout = (SwipeRefreshLayout) findView(R.id.swiperefreshlayout);
        recyclerView = (EmptyRecyclerView) findView(R.id.recyclerView);
        emptyView = findView(R.id.empty_layout);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerDecoration(getActivity(), LinearLayoutManager.VERTICAL,
                ViewUtils.dpToPx(getActivity(), 7), R.color.transparent));
        refreshLayout.setColorSchemeResources(R.color.orange);
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        // The views exist now. If the tab is already marked loaded, the first load happens here,
        // because setLoaded skips loading while recyclerView is null.
        if (isLoaded()) {
            loadOrders(true, true);
        }
    }

    /**
     * 切到这一页时重新加载
     */
    @Override
    public void setLoaded(boolean loaded) {
        super.setLoaded(loaded);
        if (loaded && recyclerView != null) {
            // The loading layout is shown only when nothing has been loaded yet; otherwise the old
            // list stays visible while the tab reloads from the start.
            loadOrders(true, orderPage == null);
        }
    }

    public void loadOrders(boolean clear, boolean showLoading) {
        // Does nothing while a load is running or once the fragment is detached.
        if (!loading && getActivity() != null) {
            loadTask = new OrderListTask(getActivity(), clear, showLoading);
            loadTask.start();
        }
    }

    @Override
    public void onRefresh() {
        loadOrders(true, false);
    }

    private void stopRefreshing() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        if (loadLayout != null) {
            loadLayout.resetState();
        }
    }

    private void showOrders() {
        stopRefreshing();
        // The adapter and the scroll listener are created once; later calls only redraw the same
        // adapter with the updated orderPage.
        if (adapter == null) {
            adapter = new OrderListView(getActivity(), this);
            adapter.setLoading(TextUtils.isEmpty(getData()));
            recyclerView.addOnScrollListener(scrollListener);
        }
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(adapter);
            recyclerView.setEmptyView(emptyView);
        }
        adapter.showPage(orderPage);
        adapter.notifyDataSetChanged();
        // The footer shows the paging state, e.g. 20 held of 20 shows the no-more footer and 10
        // held of 25 shows the loading footer.
        if (orderPage.size() >= orderPage.getTotal()) {
            adapter.showNoMoreFooter();
        } else {
            adapter.showLoadingFooter();
        }
    }

    private void showLoadError() {
        stopRefreshing();
        // Once a list is shown, only its footer reports the error. Before that, the whole page
        // shows a network error whose retry reloads from the first page.
        if (adapter != null) {
            adapter.showErrorFooter();
        } else if (loadLayout != null) {
            loadLayout.showNetError(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadOrders(true, true);
                }
            });
        }
    }

    /**
     * 再次购买: 订单详情取回后, 确认把订单中的商品再次加入购物车
     */
    @Override
    public void onPageLoaded(final OrderPage page) {
        // Receives an order's details for buy-again. After the user confirms, the items are turned
        // into one cart string, and nothing is sent when that string is empty.
        DialogHelper.showDualButtonDialog(getActivity(), "确认将订单中所有商品再次加入购物车", "取消", "确认", null,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String orderItems = SkuCarBean.getBuyAgain(page);
                        if (!TextUtils.isEmpty(orderItems)) {
                            addToCart(orderItems, null, 0, null);
                        }
                    }
                }, true);
    }

    @Override
    protected void handleCartResult(Product product, UpdataCarResult bean, String params, int code, View animView) {
        super.handleCartResult(product, bean, params, code, animView);
        // Opens MainActivity once the cart update has returned a result.
        if (bean != null && getActivity() != null) {
            MainActivity.start(getActivity());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            loadTask.cancel();
        }
    }

    private class OrderListTask extends HttpTask<OrderListPage> {

        private boolean refresh;
        private int offset;

        public OrderListTask(Context context, boolean refresh, boolean showLoading) {
            super(context);
            this.refresh = refresh;
            // A refresh starts at 0; otherwise the request starts after the orders already held,
            // e.g. 20 held gives offset 20 with page size 10.
            offset = refresh || orderPage == null ? 0 : orderPage.size();
            // Set here, before start(), so a second loadOrders call is refused at once.
            loading = true;
            if (showLoading && loadLayout != null) {
                loadLayout.updateVisibility(false, true);
            }
        }

        @Override
        public HttpResult<OrderListPage> createRequest() {
            return YougongApi.getOrderList(String.valueOf(offset), String.valueOf(pageSize), getData());
        }

        @Override
        public void onSuccess(int code, OrderListPage data) {
            loading = false;
            if (orderPage == null) {
                orderPage = new OrderListPage();
            }
            // Clearing only after the new page arrives keeps the old list on screen until then.
            if (refresh) {
                orderPage.clear();
            }
            orderPage.addAll(data);
            orderPage.setTotal(data.getTotal());
            showOrders();
        }

        @Override
        public void onEmptyData(int code, String msg) {
            loading = false;
            if (orderPage == null || refresh) {
                orderPage = new OrderListPage();
            }
            // An empty page ends paging: the total is set to the count held, e.g. 20 of 20, so the
            // no-more footer shows and the scroll check stops loading. A refresh first replaces
            // the list with an empty one.
            orderPage.setTotal(orderPage.size());
            showOrders();
        }

        @Override
        public void onError(int code, String msg) {
            super.onError(code, msg);
            loading = false;
            showLoadError();
        }

        @Override
        public void onFailure(int code, String msg) {
            super.onFailure(code, msg);
            loading = false;
            showLoadError();
        }

        /**
         * A cancelled load is shown the same way as a failed one, with the error footer or the
         * retry page.
         */
        @Override
        public void onCancelled() {
            loading = false;
            showLoadError();
        }
    }
}
