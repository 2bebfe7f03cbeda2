/*
 * Shows the items and total of a deposit refund for one address and submits the refund. The caller
 * passes data through setRecycleData before onActivityCreated: with an address but no list, the
 * list is fetched, and otherwise what was given is shown. updateView draws the list, total and
 * tips. Pull-to-refresh reloads without the full-screen loading state. Confirming the dialog runs
 * SubmitDepositTask, whose result goes to the host, which the cast requires to be a
 * RecycleActivity. Both tasks are cancelled in onDestroyView.
 */
package com.zenterix.yougong.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenterix.tools.ViewUtils;
import com.zenterix.yougong.R;
import com.zenterix.yougong.adapter.RecycleListWrapper;
import com.zenterix.yougong.api.YougongApi;
import com.zenterix.yougong.asyn.HttpTask;
import com.zenterix.yougong.bean.Address;
import com.zenterix.yougong.bean.DepositCreate;
import com.zenterix.yougong.bean.RecycleList;
import com.zenterix.yougong.tool.DialogHelper;
import com.zenterix.yougong.ui.BaseFragment;
import com.zenterix.yougong.ui.activity.RecycleActivity;
import com.zenterix.yougong.ui.view.DividerDecoration;
import com.xue.http.model.HttpResult;

public class RecycleEditFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private RecycleListWrapper listAdapter;

    /**
     * Set in the RecycleListTask constructor and cleared in its success, failure, empty-data and
     * network-error callbacks; it stops loadRecycleList from starting a second request.
     */
    private boolean loading = false;

    private RecycleListTask recycleListTask;

    private RecycleList recycleList;
    private Address address;

    private AppCompatTextView moneyTextView;
    private View confirmButton;
    private View bottomBar;
    private AppCompatTextView tipsTextView;

    private SubmitDepositTask depositTask;

    public RecycleEditFragment() {
    }

    private void initViews() {
        swipeRefreshLayout = (SwipeRefreshLayout) findView(R.id.swiperefreshlayout);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        moneyTextView = (AppCompatTextView) findView(R.id.recycle_edit_money);
        tipsTextView = (AppCompatTextView) findView(R.id.recycle_tips);
        confirmButton = findView(R.id.recycle_edit_confirm);
        bottomBar = findView(R.id.recycle_edit_bottom);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerDecoration(getActivity(), 1
                , 1, R.color.grey_light));

        swipeRefreshLayout.setColorSchemeResources(R.color.orange);
        swipeRefreshLayout.setOnRefreshListener(this);
        confirmButton.setOnClickListener(this);
    }

    private void submitRefund() {
        // Reads the address id when the user confirms, not when the screen opened.
        depositTask = new SubmitDepositTask(getActivity(), address.getAddressId());
        depositTask.start();
    }

    @Override
    protected boolean useLoadLayout() {
        return true;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return ViewUtils.inflate(getContext(), R.layout.fragment_recycle_edit, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        // Fetch only when an address is known but no list was given. Otherwise draw right away;
        // with neither, updateView shows an empty list and hides the bottom bar and tips.
        if (recycleList == null && address != null) {
            loadRecycleList(true);
        } else {
            updateView();
        }

    }

    /**
     * The adapter is kept in a field and set on the recycler only when the recycler has none, so
     * calling this again just rebinds the data.
     */
    public void updateView() {
        hideLoading();
        if (listAdapter == null) {
            listAdapter = new RecycleListWrapper(getActivity());
        }
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(listAdapter);
        }
        listAdapter.setData(recycleList, address);
        listAdapter.notifyDataSetChanged();
        // The bottom bar, and with it the confirm button, shows only with one or more items; a
        // money value of 20 becomes 总计：￥20.
        if (recycleList != null && recycleList.size() > 0) {
            moneyTextView.setText("总计：￥" + recycleList.getMoney());
            bottomBar.setVisibility(View.VISIBLE);
        } else {
            bottomBar.setVisibility(View.GONE);
        }
        if (recycleList != null && !TextUtils.isEmpty(recycleList.getRecycleTips())) {
            tipsTextView.setText(recycleList.getRecycleTips());
            tipsTextView.setVisibility(View.VISIBLE);
        } else {
            tipsTextView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            // Cancel has no listener; only the confirm button leads to submitRefund.
            DialogHelper.showDualButtonDialog(getActivity(), "您确定要申请退押金么？", "取消", "确认", null, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    submitRefund();
                }
            }, true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (recycleListTask != null) {
            recycleListTask.cancel();
        }
        if (depositTask != null) {
            depositTask.cancel();
        }
    }

    /**
     * Only stores the values. Calls after onActivityCreated change nothing on screen until
     * updateView or loadRecycleList runs.
     */
    public void setRecycleData(RecycleList recycleList, Address address) {
        this.recycleList = recycleList;
        this.address = address;
    }

    /**
     * With no address the spinners are stopped and nothing loads. While a request runs, the call
     * returns and leaves the spinner to that request's callback.
     */
    public void loadRecycleList(boolean showLoading) {
        if (address == null) {
            hideLoading();
            return;
        }
        if (loading) {
            return;
        }
        recycleListTask = new RecycleListTask(getActivity(), address.getAddressId(), showLoading);
        recycleListTask.start();
    }

    private void hideLoading() {
        // The null checks let this run before initViews has bound the views.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (loadLayout != null) {
            loadLayout.resetState();
        }
    }

    @Override
    public void onRefresh() {
        // false keeps the load layout untouched, so the swipe spinner is the only progress shown.
        loadRecycleList(false);
    }

    private class RecycleListTask extends HttpTask<RecycleList> {
        private String addressId;
        private boolean showLoading;

        public RecycleListTask(Context context, String addressId, boolean showLoading) {
            super(context);
            this.addressId = addressId;
            this.showLoading = showLoading;
            // The flag is raised when the task is built, before start, so a call during that gap
            // is also blocked.
            loading = true;
            if (showLoading) {
                loadLayout.updateVisibility(false, true);
            }
        }

        @Override
        public void onSuccess(int resultCode, RecycleList data) {
            loading = false;
            RecycleEditFragment.this.recycleList = data;
            updateView();
        }

        @Override
        public HttpResult<RecycleList> createRequest() {
            return YougongApi.getRecycleInfo(addressId);
        }

        @Override
        public void onFailure(int resultCode, String message) {
            // Clears the flag and spinners, then shows a network error whose retry reloads with
            // full-screen loading.
            super.onFailure(resultCode, message);
            loading = false;
            hideLoading();
            loadLayout.showNetError(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadRecycleList(true);
                }
            });
        }

        @Override
        public void onEmptyData(int resultCode, String resultMsg) {
            // Empty data counts as an empty list, not an error: earlier items are cleared, so
            // updateView hides the bottom bar.
            super.onEmptyData(resultCode, resultMsg);
            loading = false;
            if (recycleList == null) {
                recycleList = new RecycleList();
            }
            recycleList.clear();
            updateView();
        }

        @Override
        public void onNetworkError() {
            // Handled like onFailure, with the same retry.
            super.onNetworkError();
            loading = false;
            hideLoading();
            loadLayout.showNetError(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadRecycleList(true);
                }
            });
        }
    }

    private class SubmitDepositTask extends HttpTask<DepositCreate> {
        private String addressId;

        public SubmitDepositTask(Context context, String addressId) {
            super(context, true, true, false);
            this.addressId = addressId;
        }

        @Override
        public void onSuccess(int resultCode, DepositCreate data) {
            RecycleActivity activity = (RecycleActivity) RecycleEditFragment.this.getActivity();
            activity.showSuccessFragment(data, recycleList);
        }

        @Override
        public HttpResult<DepositCreate> createRequest() {
            return YougongApi.createDeposit(addressId);
        }
    }
}
