/*
 * Shows a swipe-to-refresh list of shops for the identifier held as this page's data, loaded over
 * HTTP. The inherited loaded flag drives the cycle: setting it true starts a request, and setting
 * it false drops the cached result and detaches the adapter. A successful request either fills the
 * adapter through refreshList or binds an empty adapter so the empty view shows. Each finished
 * request clears the refresh spinner and the load layout, and a failed request offers a retry that
 * starts the same request again.
 */
package com.zenterix.yougong.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dodola.rocoo.Hack;
import com.zenterix.tools.ViewUtils;
import com.zenterix.yougong.R;
import com.zenterix.yougong.adapter.ShopAdapter;
import com.zenterix.yougong.api.YougongApi;
import com.zenterix.yougong.asyn.HttpTask;
import com.zenterix.yougong.bean.ShopListResult;
import com.zenterix.yougong.ui.BasePageFragment;
import com.zenterix.yougong.ui.activity.ShopManagerActivity;
import com.zenterix.yougong.ui.view.DividerDecoration;
import com.zenterix.yougong.ui.widget.EmptyRecyclerView;
import com.xue.http.model.HttpResult;

import java.util.List;

public class ShopListFragment extends BasePageFragment<String> implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout refreshLayout;

    private EmptyRecyclerView  recyclerView;

    private LinearLayoutManager layoutManager;

    private View               emptyView;

    private ShopListRequest    loadTask;

    /**
     * Last non-empty response, kept so refreshList can rebind the list without another request;
     * null until one arrives and after the page is unloaded.
     */
    private ShopListResult     shopListResult;

    private ShopAdapter        adapter;

    public ShopListFragment() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shop_list, container, false);
    }

    /**
     * Must run before any success callback, because onSuccess and refreshList use recyclerView
     * without a null check.
     */
    private void initViews() {
        refreshLayout = (SwipeRefreshLayout) findView(R.id.swiperefreshlayout);
        emptyView = findView(R.id.empty_layout);
        recyclerView = (EmptyRecyclerView) findView(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // The 7 dp spacing is converted to pixels for the current display before the decoration
        // gets it.
        recyclerView.addItemDecoration(new DividerDecoration(getActivity(),
            1, ViewUtils.dpToPx(getActivity(), 7), R.color.transparent));
        refreshLayout.setColorSchemeResources(R.color.orange);
        refreshLayout.setOnRefreshListener(this);
    }

    /**
     * A new task replaces any earlier one on every call, from first load, pull-to-refresh or the
     * error retry, with getData() as the shop id.
     */
    public void loadShops() {
        loadTask = new ShopListRequest(getContext(), getData());
        loadTask.start();
    }

    /**
     * Both views are null-checked, since a response may arrive before initViews has run.
     */
    private void stopLoading() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        if (loadLayout != null) {
            loadLayout.resetState();
        }
    }

    @Override
    public void setLoaded(boolean flag) {
        super.setLoaded(flag);
        // Unloading clears the cached result and adapter, so the next load builds a fresh adapter
        // from new data.
        if (!isLoaded()) {
            if (shopListResult != null) {
                shopListResult = null;
            }

            if (recyclerView != null) {
                recyclerView.setAdapter(null);
                recyclerView.clearOnScrollListeners();
            }
            adapter = null;
        } else {
            loadShops();
        }
    }

    @Override
    protected boolean useLoadLayout() {
        return true;
    }

    private class ShopListRequest extends HttpTask<ShopListResult> {

        private String shopId;

        public ShopListRequest(Context context, String shopId) {
            super(context, true, true, false);
            this.shopId = shopId;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        /**
         * An empty or null list is handled in the else branch, not treated as an error.
         */
        @Override
        public void onSuccess(int stateCode, ShopListResult obj) {
            stopLoading();
            if (obj.getList() != null && obj.getList().size() > 0) {
                shopListResult = obj;
                refreshList();
                FragmentActivity activity = getActivity();
                if (activity instanceof ShopManagerActivity) {
                    // A value of exactly 1 means pending approval; any other value, such as 0 or
                    // 2, clears the host activity's pending state.
                    boolean isPendingApproval = obj.getIsCheckingMarket() == 1 ? true : false;
                    ((ShopManagerActivity) activity).setPendingApproval(isPendingApproval);
                }
            } else {
                // The adapter is kept attached with no addresses, so the empty view is bound and
                // shown in place of stale rows.
                if (adapter == null) {
                    adapter = new ShopAdapter(null);
                }
                if (recyclerView.getAdapter() == null) {
                    recyclerView.setAdapter(adapter);
                    recyclerView.setEmptyView(emptyView);
                }
                adapter.setAddresses((List) null);
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onFailure(int statusCode, String msg) {
            super.onFailure(statusCode, msg);
            // The retry listener calls loadShops, so a failed load can be repeated without leaving
            // the page.
            loadLayout.showNetError(new View.OnClickListener() {

                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onClick(View v) {
                    loadShops();
                }
            });
        }

        @Override
        public HttpResult<ShopListResult> createRequest() {
            return YougongApi.getAddressStatusList(shopId);
        }
    }

    /**
     * An adapter is created and attached only on the first fill; later calls just pass the new
     * list to setAddresses.
     */
    public void refreshList() {
        stopLoading();
        if (shopListResult != null) {
            if (adapter == null) {
                adapter = new ShopAdapter(shopListResult.getList());
            }
            if (recyclerView.getAdapter() == null) {
                recyclerView.setAdapter(adapter);
                recyclerView.setEmptyView(emptyView);
            }
            adapter.setAddresses(shopListResult.getList());
        }
    }

    /**
     * Views are looked up here, after the content view created in createContentView exists.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    @Override
    public void onRefresh() {
        loadShops();
    }
}
