/*
 * Shows the shipping detail and a comment for one order in a pull-to-refresh list. The order id
 * comes in as an intent extra, read by checkLogin. initContent then binds views and the toolbar,
 * and each onResume or swipe refresh calls loadData, which starts two independent HTTP tasks. Each
 * task stores its result in a field and pushes it into one lazily created ShipPageAdapter, so the
 * results may arrive in either order. A null adapter means nothing is shown yet, and that decides
 * between the full-screen loading and error layout and the smaller swipe spinner.
 */
package com.zenterix.yougong.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.zenterix.yougong.R;
import com.zenterix.yougong.adapter.ShipPageAdapter;
import com.zenterix.yougong.api.YougongApi;
import com.zenterix.yougong.asyn.HttpTask;
import com.zenterix.yougong.bean.Comment;
import com.zenterix.yougong.bean.ShipPage;
import com.zenterix.yougong.statistic.StatisticKVPBean;
import com.zenterix.yougong.statistic.StatisticUtil;
import com.zenterix.yougong.ui.BaseActivity;
import com.xue.http.model.HttpResult;

import java.util.List;

public class ShipDetailActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private String orderId;
    private ShipPage shipPage;
    private Comment comment;
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private ShipPageAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Stores the order id under the "orderId" key that checkLogin reads back.
     */
    public static void start(Context context, String orderId) {
        Intent intent = new Intent(context, ShipDetailActivity.class);
        intent.putExtra("orderId", orderId);
        context.startActivity(intent);
    }

    /**
     * Only reads the extra. A missing extra leaves orderId null, and that null is sent to both
     * requests.
     */
    private void checkLogin() {
        orderId = getIntent().getStringExtra("orderId");
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        swipeRefreshLayout.setColorSchemeResources(R.color.orange);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * Whichever result arrives first creates the adapter. The other show method then reuses it and
     * sets only its own part before redrawing.
     */
    private void showShipPage() {
        if (adapter == null) {
            adapter = new ShipPageAdapter();
            recyclerView.setAdapter(adapter);
        }
        adapter.setPage(shipPage);
        adapter.notifyDataSetChanged();
    }

    private void showComment() {
        if (adapter == null) {
            adapter = new ShipPageAdapter();
            recyclerView.setAdapter(adapter);
        }
        adapter.setComment(comment);
        adapter.notifyDataSetChanged();
    }

    private void initToolbar() {
        toolbar.setNavigationIcon(R.drawable.toolbar_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Both tasks start on every call, so a resume or refresh during an earlier load issues both
     * requests again.
     */
    private void loadData() {
        new ShipPageTask(this, orderId).start();
        new CommentTask(this, orderId).start();
    }

    private class ShipPageTask extends HttpTask<com.zenterix.yougong.bean.ShipPage> {

        private String orderId;

        public ShipPageTask(Context context, String orderId) {
            super(context, true);
            this.orderId = orderId;
            // The full loading view appears only for a first load; later refreshes show only the
            // swipe spinner.
            if (adapter == null) {
                loadLayout.showLoading(false);
            }
        }

        @Override
        public void onSuccess(int statusCode, com.zenterix.yougong.bean.ShipPage result) {
            // Besides showing the page, success stops the spinner and resets loadLayout so the
            // list becomes visible.
            shipPage = result;
            showShipPage();
            swipeRefreshLayout.setRefreshing(false);
            loadLayout.resetState();
        }

        @Override
        public void onFailure(int errorCode, String errorMessage) {
            // With nothing shown yet, a failure becomes a full-screen error whose retry calls
            // loadData again. Otherwise the base handling runs, the spinner stops, and the old
            // data stays.
            if (adapter == null) {
                loadLayout.showNetError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadData();
                    }
                });
            } else {
                super.onFailure(errorCode, errorMessage);
                swipeRefreshLayout.setRefreshing(false);
            }
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            // Unlike onFailure, this always shows the net error view, whether or not data is
            // already shown, and gives it no retry listener.
            super.onError(errorCode, errorMessage);
            swipeRefreshLayout.setRefreshing(false);
            loadLayout.showNetError(null);
        }

        @Override
        public void onComplete() {
            // Same branch as onFailure: while the adapter is still null, the error view with retry
            // is shown, otherwise the base completion runs and the spinner stops.
            if (adapter == null) {
                loadLayout.showNetError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadData();
                    }
                });
            } else {
                super.onComplete();
                swipeRefreshLayout.setRefreshing(false);
            }
        }


        @Override
        public HttpResult<ShipPage> createRequest() {
            return YougongApi.getShipDetail(orderId);
        }
    }

    /**
     * Handles only success, storing and showing the comment. Other outcomes fall to HttpTask's
     * defaults and touch neither the spinner nor loadLayout.
     */
    private class CommentTask extends HttpTask<Comment> {
        private String orderId;

        public CommentTask(Context context, String orderId) {
            super(context);
            this.orderId = orderId;
        }

        @Override
        public HttpResult<Comment> createRequest() {
            return YougongApi.getComment(orderId);
        }

        @Override
        public void onSuccess(int statusCode, Comment result) {
            comment = result;
            showComment();
        }
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        checkLogin();
        initViews();
        initToolbar();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shipdetail;
    }

    /**
     * Opts into the loading layout that the tasks switch between loading, error and content
     * through loadLayout.
     */
    @Override
    protected boolean useLoadLayout() {
        return true;
    }

    @Override
    public String getPageName() {
        return "110018";
    }

    /**
     * Adds the order id under "order_id" to the statistics for the page named by getPageName.
     */
    @Override
    public List<StatisticKVPBean> getStatisticParams() {
        return StatisticUtil.toParamList(
                new StatisticKVPBean("order_id", orderId)
        );
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    /**
     * Data loads here rather than in initContent, so both the first display and every return to
     * the screen fetch fresh data.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadData();
    }
}
