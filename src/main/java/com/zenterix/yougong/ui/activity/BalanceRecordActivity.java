/*
 * Shows a paged list of wallet balance flow records for the account id passed in the launch
 * intent, inside a list that supports pull-to-refresh and load-more. Each load builds a new
 * BalanceRecordLoader for the first page, a refresh or the next page. The loader requests 20
 * records from a start offset. In its callbacks it replaces or extends the shared records list,
 * advances the activity's offset and ends whichever list indicator was running. The activity-level
 * offset, the count of records received so far, is the only paging state kept between loads.
 */
package com.zenterix.yougong.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.zenterix.tools.ViewUtils;
import com.zenterix.yougong.R;
import com.zenterix.yougong.adapter.BalanceRecordAdapter;
import com.zenterix.yougong.api.YougongApi;
import com.zenterix.yougong.asyn.HttpTask;
import com.zenterix.yougong.bean.BalanceRecordBean;
import com.zenterix.yougong.ui.BaseActivity;
import com.zenterix.yougong.ui.view.DividerDecoration;
import com.zenterix.yougong.ui.widget.YRecyclerView.YRecyclerView;
import com.xue.http.model.HttpResult;

import java.util.ArrayList;
import java.util.List;

public class BalanceRecordActivity extends BaseActivity {

    private Toolbar toolbar;
    private LinearLayoutManager layoutManager;
    private BalanceRecordAdapter adapter;
    private YRecyclerView recyclerView;
    /**
     * Backing list handed to the adapter by reference; loaders mutate it in place and then call
     * notifyDataSetChanged, and it is never reassigned.
     */
    private List<BalanceRecordBean.FlowRecord> records = new ArrayList<>();
    private String accountId;
    /**
     * Records received since the last clearing load; the next load-more starts here. Example:
     * after two pages of 20 it is 40.
     */
    private int offset = 0;

    /**
     * Launches the list for one account; initContent reads the id back under the same extra key.
     */
    public static void start(Context context, String accountId) {
        Intent intent = new Intent(context, BalanceRecordActivity.class);
        intent.putExtra("extra_account_id", accountId);

        context.startActivity(intent);
    }

    /**
     * clear restarts from offset 0 and replaces the list on success. refresh marks a
     * pull-to-refresh, whose indicator must be ended and which skips the loading state. The first
     * load passes (true, false), a pull passes (true, true) and load-more passes (false, false).
     */
    private void loadRecords(boolean clear, boolean refresh) {
        new BalanceRecordLoader(this, clear, refresh).start();
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        recyclerView = (YRecyclerView) findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerDecoration(this, 1, ViewUtils.dpToPx(this, 1), R.color.c_f6f6f6));

        adapter = new BalanceRecordAdapter(records);
        recyclerView.setAdapter(adapter);
        recyclerView.setRefreshEnabled(true);
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setRefreshAndLoadMoreListener(new YRecyclerView.RefreshAndLoadMoreListener() {
            @Override
            public void onRefresh() {
                loadRecords(true, true);
            }

            @Override
            public void onLoadMore() {
                loadRecords(false, false);
            }
        });
    }

    private void initToolbar() {
        toolbar.setNavigationIcon(R.drawable.toolbar_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void initContent(Bundle bundle) {
        initViews();
        initToolbar();
        // accountId must be set before loadRecords, because createRequest reads it when the loader
        // runs.
        accountId = getIntent().getStringExtra("extra_account_id");
        loadRecords(true, false);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_balance_record;
    }

    /**
     * The loader's callbacks call loadLayout for the loading, empty and error states, so this
     * answers true.
     */
    @Override
    protected boolean useLoadLayout() {
        return true;
    }

    private class BalanceRecordLoader extends HttpTask<BalanceRecordBean> {

        private boolean clearExisting;
        private boolean refreshing;
        /**
         * Start offset fixed at construction; it shadows the activity field, so createRequest uses
         * this snapshot even if the activity's offset changes meanwhile.
         */
        private int offset;

        public BalanceRecordLoader(Context context, boolean clear, boolean refresh) {
            super(context);
            this.clearExisting = clear;
            this.refreshing = refresh;
            this.offset = clear ? 0 : BalanceRecordActivity.this.offset;

            // Pull-to-refresh shows its own indicator, so only the other loads switch loadLayout's
            // visibility here.
            if (!refresh) {
                loadLayout.updateVisibility(false, true);
            }
        }

        @Override
        public void onSuccess(int code, BalanceRecordBean entry) {
            loadLayout.resetState();
            // A clearing load drops the old rows only once a success arrives, so a failed refresh
            // leaves the previous rows in the list.
            if (clearExisting) {
                records.clear();
                adapter.notifyDataSetChanged();
                BalanceRecordActivity.this.offset = 0;
            }
            // The first load (clear without refresh) runs neither indicator, so it ends neither.
            if (refreshing) {
                recyclerView.setReFreshComplete();
            } else if (!clearExisting) {
                recyclerView.setloadMoreComplete();
            }
            // A non-empty page grows the offset by the page size and appends the rows. On an empty
            // page, a clearing load shows the empty-state message and a load-more marks the end of
            // data.
            if (entry != null && entry.getFlow_list() != null
                    && entry.getFlow_list().size() > 0) {
                BalanceRecordActivity.this.offset += entry.getFlow_list().size();
                records.addAll(entry.getFlow_list());
                adapter.notifyDataSetChanged();
            } else {
                if (clearExisting) {
                    loadLayout.showMessageWithIcon("您暂无钱包余额增减记录！", ContextCompat.getDrawable(BalanceRecordActivity.this, R.drawable.coupon_empty), ViewUtils.dpToPx(BalanceRecordActivity.this, 16), ViewUtils.dpToPx(BalanceRecordActivity.this, 150));
                } else {
                    recyclerView.setNoMoreData(true);
                }
            }
            // Ends paging once the received count reaches the server total. Example: with a total
            // of 45 and pages of 20, the offsets are 20, 40 and 45, and the third page sets
            // no-more-data.
            if (entry != null && entry.getFlow_list() != null && entry.getFlow_list().size() > 0
                    && BalanceRecordActivity.this.offset >= entry.getTotal()) {
                recyclerView.setNoMoreData(true);
            }
        }

        @Override
        public void onFailure(int code, String msg) {
            super.onFailure(code, msg);
            // Retry always restarts from the first page rather than repeating the failed page.
            loadLayout.showNetError(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadRecords(true, false);
                }
            });

            if (refreshing) {
                recyclerView.setReFreshComplete();
            } else if (!clearExisting) {
                recyclerView.setloadMoreComplete();
            }
        }

        @Override
        public void onError(int code, String msg) {
            super.onError(code, msg);
            loadLayout.resetState();
            if (refreshing) {
                recyclerView.setReFreshComplete();
            } else if (!clearExisting) {
                recyclerView.setloadMoreComplete();
            }
            // onError treats the failure like an empty result: the empty message for a clearing
            // load, no-more-data for a load-more.
            if (clearExisting) {
                loadLayout.showMessageWithIcon("您暂无钱包余额增减记录！", ContextCompat.getDrawable(BalanceRecordActivity.this, R.drawable.coupon_empty), ViewUtils.dpToPx(BalanceRecordActivity.this, 16), ViewUtils.dpToPx(BalanceRecordActivity.this, 150));
            } else {
                recyclerView.setNoMoreData(true);
            }
        }

        @Override
        public HttpResult<BalanceRecordBean> createRequest() {
            // Page size is fixed at 20 and the offset is this loader's snapshot.
            return YougongApi.getWalletFlowList(accountId, offset, 20);
        }

        @Override
        public void onNetworkError() {
            super.onNetworkError();
            loadLayout.showNetError(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadRecords(true, false);
                }
            });

            if (refreshing) {
                recyclerView.setReFreshComplete();
            } else if (!clearExisting) {
                recyclerView.setloadMoreComplete();
            }
        }
    }
}
