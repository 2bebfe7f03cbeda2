/*
 * Shows one deposit's detail in a refreshable list. A caller starts the screen with a deposit id
 * and an optional address; initContent reads those extras, sets up the list and toolbar, then runs
 * a request. The inner task fetches the detail by id. On success it stores the result and passes
 * it, with the address, to the header adapter. On error or cancel it stops the refresh spinner and
 * shows a network error whose click retries. Pull-to-refresh reruns the same request without
 * switching the load layout to its progress state.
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
import com.zenterix.yougong.adapter.DepositDetailWithHeader;
import com.zenterix.yougong.api.YougongApi;
import com.zenterix.yougong.asyn.HttpTask;
import com.zenterix.yougong.bean.Address;
import com.zenterix.yougong.bean.DepositDetail;
import com.zenterix.yougong.ui.BaseActivity;
import com.zenterix.yougong.ui.view.DividerDecoration;
import com.xue.http.model.HttpResult;

public class DepositDetailActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener{
    private Toolbar toolbar;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    private String depositId;
    private DepositDetailWithHeader adapter;
    private DepositDetail detail;
    private Address address;

    /**
     * The address is sent as a JSON string under "address"; when address is null that extra is
     * left out of the intent.
     */
    public static void startDetail(Activity activity, String depositId, Address address) {
        Intent intent = new Intent(activity, DepositDetailActivity.class);
        intent.putExtra("depositId", depositId);
        if (address != null) {
            intent.putExtra("address", address.toJsonString());
        }
        activity.startActivity(intent);
    }

    private void loadDetail(boolean isShowProgress) {
        new DepositDetailTask(this, isShowProgress).start();
    }

    /**
     * Must run before the first load, because the task's createRequest reads depositId to build
     * its request.
     */
    private void checkLogin() {
        depositId = getIntent().getStringExtra("depositId");
        address = Address.fromJsonString(getIntent().getStringExtra("address"));
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerDecoration(this, 1, 1, R.color.grey_light));
        refreshLayout.setColorSchemeResources(R.color.orange);
        // This activity is the listener, so a pull gesture calls onRefresh below.
        refreshLayout.setOnRefreshListener(this);
    }

    private void initToolbar() {
        toolbar.setNavigationIcon(R.drawable.toolbar_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * The adapter is created and attached only on the first result. Later loads reuse it,
     * replacing its data and redrawing every row.
     */
    private void showDetail () {
        stopRefreshing();
        if (adapter == null) {
            adapter = new DepositDetailWithHeader(this);
        }
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(adapter);
        }
        adapter.setData(detail, address);
        adapter.notifyDataSetChanged();
    }

    /**
     * Clears both the pull spinner and the inherited load layout's state, so it is called on
     * success, error and cancel alike; each view is null-checked before use.
     */
    private void stopRefreshing() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        if (loadLayout != null) {
            loadLayout.resetState();
        }
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        checkLogin();
        initViews();
        initToolbar();
        // true puts the load layout into its progress state while the first request runs.
        loadDetail(true);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_deposit_detail;
    }

    @Override
    protected boolean useLoadLayout() {
        return true;
    }

    @Override
    public void onRefresh() {
        // false leaves the load layout untouched, since the swipe spinner already shows progress.
        loadDetail(false);
    }

    private class DepositDetailTask extends HttpTask<DepositDetail> {

        /**
         * The progress switch happens in the constructor, so it takes effect before start() is
         * called in loadDetail.
         */
        public DepositDetailTask(Context context, boolean isShowProgress) {
            super(context);
            if (isShowProgress) {
                loadLayout.updateVisibility(false, true);
            }
        }

        @Override
        public void onSuccess(int statusCode, DepositDetail data) {
            // Kept in a field so showDetail can hand it to the adapter together with the address.
            detail = data;
            showDetail();
        }

        @Override
        public void onError(int statusCode, String errMsg) {
            super.onError(statusCode, errMsg);
            stopRefreshing();
            // The retry reloads with progress shown, the same way as the first load.
            loadLayout.showNetError(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadDetail(true);
                }
            });
        }

        @Override
        public HttpResult<DepositDetail> createRequest() {
            return YougongApi.getDepositDetail(depositId);
        }

        @Override
        public void onCancelled() {
            // Cancellation is handled like an error: spinner off and a retry prompt that reloads
            // with progress.
            super.onCancelled();
            stopRefreshing();
            loadLayout.showNetError(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadDetail(true);
                }
            });
        }
    }
}
