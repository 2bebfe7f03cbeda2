/*
 * Shows a paged list of deposits for one address, either from a list handed over in the starting
 * intent or fetched ten at a time over HTTP. DepositLoader builds each request from the current
 * list size, merges the response into the shared depositList and then calls checkLogin, which
 * binds the adapter and picks the footer state. The shared loading flag is set when a loader is
 * created and cleared in each of its callbacks; loadDeposits and the scroll listener both check
 * it, so only one page request runs at a time. Failed or cancelled loads show an error in the
 * footer, or a full-page network error with retry when nothing is shown yet.
 */
package com.zenterix.yougong.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.view.menu.ActionMenuItemView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.zenterix.tools.ViewUtils;
import com.zenterix.yougong.R;
import com.zenterix.yougong.adapter.RefundListWithFooter;
import com.zenterix.yougong.asyn.HttpTask;
import com.zenterix.yougong.bean.Address;
import com.zenterix.yougong.bean.DepositList;
import com.zenterix.yougong.api.YougongApi;
import com.zenterix.yougong.ui.BaseActivity;
import com.zenterix.yougong.ui.view.DividerDecoration;
import com.xue.http.model.HttpResult;

/**
 * 保证金列表
 */
public class DepositListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private Toolbar toolbar;
    private ActionMenuItemView recycleMenuItem;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private RefundListWithFooter adapter;
    private DepositList depositList;
    private Address address;
    private boolean showMenu;
    private DepositLoader loadTask;
    private final int PAGE_SIZE = 10;
    private boolean loading = false;

    /**
     * The address travels as a JSON string and is left out when null, so readIntent then reads a
     * null string for it.
     */
    public static void start(Activity activity, boolean showMenu, Address address) {
        Intent intent = new Intent(activity, DepositListActivity.class);
        intent.putExtra("showMenu", showMenu);
        if (address != null)
            intent.putExtra("address", address.toJsonString());
        activity.startActivity(intent);
    }

    /**
     * The list is stored as a Serializable extra under the same key that readIntent reads back.
     */
    public static void startWithList(Activity activity, boolean showMenu, DepositList lastedList, Address address) {
        Intent intent = new Intent(activity, DepositListActivity.class);
        intent.putExtra("showMenu", showMenu);
        intent.putExtra("mDepositList", lastedList);
        if (address != null)
            intent.putExtra("address", address.toJsonString());
        activity.startActivity(intent);
    }

    private void readIntent() {
        showMenu = getIntent().getBooleanExtra("showMenu", false);
        depositList = (DepositList) getIntent().getSerializableExtra("mDepositList");
        address = Address.fromJsonString(getIntent().getStringExtra("address"));
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Adds a transparent 7dp gap between rows.
        recyclerView.addItemDecoration(new DividerDecoration(this, 1, ViewUtils.dpToPx(this, 7), R.color.transparent));

        refreshLayout.setColorSchemeResources(R.color.orange);
        refreshLayout.setOnRefreshListener(this);
    }

    private void initToolbar() {
        toolbar.setNavigationIcon(R.drawable.toolbar_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DepositListActivity.this.finish();
            }
        });

        // The menu item exists only when showMenu is set; otherwise recycleMenuItem stays null and
        // onClick never matches it.
        if (showMenu) {
            toolbar.inflateMenu(R.menu.menu_activity_recyclelist);
            recycleMenuItem = (ActionMenuItemView) toolbar.findViewById(R.id.recyle_item);
            recycleMenuItem.setOnClickListener(this);
        }
    }

    // Loads the next page once scrolling stops at the end of the list
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        // Updated on every scroll so that the idle-state check can see the last row on screen.
        private int lastVisible;

        @Override
        public void onScrollStateChanged(final RecyclerView view, final int newState) {
            super.onScrollStateChanged(view, newState);

            // Skips paging when there is no list yet or a request is already in flight, which
            // prevents duplicate page requests.
            if (depositList == null || loading) {
                return;
            }

            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // With 10 deposits loaded and a total of 25, the next page is requested only when
                // the last visible position is 11 and the list is still short of the total.
                if (lastVisible - 1 == depositList.size() && depositList.size() < depositList.getTotal()) {
                    loadDeposits(false, false);
                }
            }
        }

        @Override
        public void onScrolled(final RecyclerView view, final int dx, final int dy) {
            super.onScrolled(view, dx, dy);
            lastVisible = layoutManager.findLastVisibleItemPosition();
        }
    };

    /**
     * Called on every path that ends a load, so that neither the swipe spinner nor the load layout
     * is left in its busy state.
     */
    private void stopRefreshing() {
        if (refreshLayout != null)
            refreshLayout.setRefreshing(false);
        if (loadLayout != null)
            loadLayout.resetState();
    }

    @Override
    protected void initContent(final Bundle savedInstanceState) {
        readIntent();
        initViews();
        initToolbar();

        // Fetches the first page with a progress view only when no list was passed in and an
        // address is known; otherwise it renders the passed list, or the empty state, straight
        // away.
        if (depositList == null && address != null) {
            loadDeposits(true, true);
        } else {
            checkLogin();
        }
    }

    public void loadDeposits(boolean refresh, boolean showProgress) {
        // Without an address nothing can be fetched, so the spinner is stopped here rather than
        // left running after a pull-to-refresh.
        if (address == null) {
            stopRefreshing();
            return;
        }

        // A call made while a load is running is dropped, not queued.
        if (!loading) {
            loadTask = new DepositLoader(this, refresh, showProgress);
            loadTask.start();
        }
    }

    private class DepositLoader extends HttpTask<DepositList> {
        private boolean refresh;
        private boolean showProgress;
        private int offset;

        public DepositLoader(final Context context, boolean refresh, boolean showProgress) {
            super(context);
            this.refresh = refresh;
            this.showProgress = showProgress;
            // A refresh restarts at 0; a page load continues after the loaded rows, so with 20
            // rows loaded it asks for offset 20 and a limit of 10.
            offset = refresh ? 0 : (depositList == null ? 0 : depositList.size());
            // Setting the flag here, before start is called, means the guard holds from the moment
            // the task is created.
            loading = true;
            if (showProgress)
                loadLayout.updateVisibility(false, true);
        }

        @Override
        public HttpResult<DepositList> createRequest() {
            return YougongApi.getDepositList(address.getAddressId(), String.valueOf(offset), String.valueOf(PAGE_SIZE));
        }

        @Override
        public void onSuccess(int code, DepositList t) {
            loading = false;
            if (depositList == null)
                depositList = new DepositList();
            // Clearing before addAll makes a refresh replace the rows, while a page load appends
            // to them.
            if (refresh)
                depositList.clear();
            depositList.addAll(t);
            // The total always comes from the latest response and drives both the paging check and
            // the footer.
            depositList.setTotal(t.getTotal());
            checkLogin();
        }

        @Override
        public void onError(int code, String msg) {
            super.onError(code, msg);
            loading = false;
            stopRefreshing();
            // An existing adapter means rows may already be on screen, so the error goes in the
            // footer; otherwise the whole page shows a network error whose retry reloads from
            // offset 0.
            if (adapter != null) {
                adapter.showFootError();
            } else {
                loadLayout.showNetError(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        loadDeposits(true, true);
                    }
                });
            }
        }

        @Override
        public void onFailure(int code, String msg) {
            // Unlike onError, this renders the list through checkLogin: on a refresh the rows are
            // emptied, otherwise the current rows stay.
            super.onFailure(code, msg);
            loading = false;
            if (depositList == null)
                depositList = new DepositList();
            if (refresh)
                depositList.clear();
            checkLogin();
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
            loading = false;
            stopRefreshing();
            if (adapter != null) {
                adapter.showFootError();
            } else {
                loadLayout.showNetError(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        loadDeposits(true, true);
                    }
                });
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_depositlist;
    }

    @Override
    protected boolean useLoadLayout() {
        return true;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Request code 1001 returns a chosen address; the list is reloaded from the start for it.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {  //选择了地址
            address = Address.fromJsonString(data.getStringExtra("address"));
            loadDeposits(true, true);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(final View v) {
        if (v == recycleMenuItem) {
            RecycleActivity.start(this, false, address);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels any pending load so that its callbacks do not run after the activity is gone.
        super.onDestroy();
        if (loadTask != null)
            loadTask.cancel();
    }

    @Override
    public void onRefresh() {
        // No extra progress view is needed, because the swipe spinner is already showing.
        loadDeposits(true, false);
    }

    public void checkLogin() {
        // Every load outcome ends here, so the spinner is stopped before the list is redrawn.
        stopRefreshing();

        // The adapter and scroll listener are created once; adding the listener only here keeps it
        // from being attached twice.
        if (adapter == null) {
            adapter = new RefundListWithFooter(this);
            recyclerView.addOnScrollListener(scrollListener);
        }
        if (recyclerView.getAdapter() == null)
            recyclerView.setAdapter(adapter);
        adapter.setData(depositList, address);
        adapter.notifyDataSetChanged();

        // Footer rule: a full list, for example 25 of 25, shows finished; 10 of 25 shows loading;
        // a null or empty list shows the end state.
        if (depositList != null && depositList.size() > 0) {
            if (depositList.getTotal() == depositList.size())
                adapter.showFootFinish();
            else
                adapter.showFootLoading();
        } else {
            adapter.showFootEnd();
        }
    }
}
