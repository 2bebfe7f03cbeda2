/*
 * Runs a seckill screen for one activity id from the launching Intent. Each onResume starts
 * SeckillInfoTask, which hands the activity info to SeckillTimeView. When a time slot is chosen
 * there, onTimeSelected stores activityId and timeBean and starts a reset page load.
 * SeckillPageTask results are kept in seckillPage: the first page builds a new adapter, and later
 * pages are appended as the list is scrolled to its end. A buy click starts SeckillKillTask, whose
 * status reply drives a toast, a cart report or a closing dialog, then is written back to the
 * product. The fields loading, pageTask, seckillPage and timeBean are shared by these paths, and
 * timeBean must be set before any page load or buy click.
 */
package com.zenterix.yougong.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.zenterix.tools.ToastUtils;
import com.zenterix.tools.ViewUtils;
import com.zenterix.yougong.R;
import com.zenterix.yougong.adapter.ProductViewHolder2;
import com.zenterix.yougong.adapter.SeckillListAdapter;
import com.zenterix.yougong.api.YougongApi;
import com.zenterix.yougong.asyn.HttpTask;
import com.zenterix.yougong.bean.Product;
import com.zenterix.yougong.bean.SeckillInfoResult;
import com.zenterix.yougong.bean.SeckillPage;
import com.zenterix.yougong.bean.SeckillResult;
import com.zenterix.yougong.bean.SkuCarBean;
import com.zenterix.yougong.statistic.CartStats;
import com.zenterix.yougong.statistic.Ref;
import com.zenterix.yougong.tool.AnimationUtil;
import com.zenterix.yougong.tool.CartMoneyTracker;
import com.zenterix.yougong.tool.DialogHelper;
import com.zenterix.yougong.ui.BaseActivity;
import com.zenterix.yougong.ui.view.MainTabLayout;
import com.zenterix.yougong.ui.widget.SeckillTimeView;
import com.xue.http.model.HttpResult;

public class SeckillActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private Toolbar toolbar;

    private SwipeRefreshLayout swipeRefreshLayout;

    private RecyclerView recyclerView;

    private LinearLayoutManager layoutManager;
    private MainTabLayout tabLayout;
    private SeckillTimeView seckillTimeView;
    private SeckillListAdapter productAdapter;
    /**
     * Read from the "ref" extra and returned by getStatisticRef; the two-argument start stores an
     * explicit null, so it may be null.
     */
    private Ref ref;
    /**
     * Accumulated list state for the current slot; null means nothing is loaded, which tells
     * SeckillPageTask.onSuccess to build a new adapter instead of appending.
     */
    private SeckillPage seckillPage;
    /**
     * Set only by onTimeSelected and null until then; onRefresh checks it, but loadSeckillPage and
     * the buy listener dereference it directly.
     */
    private SeckillInfoResult.TimeBean timeBean;
    /**
     * Starts as the Intent extra and is replaced by whatever id SeckillTimeView passes to
     * onTimeSelected.
     */
    private String activityId;

    public static void start(Context context, final String activityId) {
        Intent intent = new Intent(context, SeckillActivity.class);
        // The extra is still written, holding null, so checkLogin reads back a null ref.
        intent.putExtra("ref", (Ref) null);
        intent.putExtra("activityId", activityId);
        context.startActivity(intent);
    }

    public static void start(Context context, String activityId, Ref ref) {
        Intent intent = new Intent(context, SeckillActivity.class);
        intent.putExtra("ref", ref);
        intent.putExtra("activityId", activityId);
        context.startActivity(intent);
    }

    /**
     * When true, builds a fresh adapter over seckillPage's list and hint; when false, only
     * notifies the existing adapter after onSuccess has appended into seckillPage's list. Returns
     * early if there is no page or the views were released in onDestroy.
     */
    private void updateProductList(boolean notifyDataSetChanged) {
        if (seckillPage == null || recyclerView == null) {
            return;
        }

        if (notifyDataSetChanged) {
            // The buy listener reads activityId and timeBean at click time, so a click after
            // switching slots uses the new slot.
            productAdapter = new SeckillListAdapter(SeckillActivity.this, seckillPage.getHint(), seckillPage.getSeckillPageList(), new ProductViewHolder2.BuyClickListener() {
                @Override
                public void onBuyClick(Product product) {
                    // 抢购
                    new SeckillKillTask(activityId, timeBean.getTime_id(), timeBean.getDate_time(), product.getSkuInfo().getSkuId(), product).start();
                }
            }, activityId);
            recyclerView.setAdapter(productAdapter);
        } else {
            productAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Number of items requested per page; it also sets how far offset advances per successful
     * append.
     */
    private final int pageSize = 10;
    /**
     * Set by loadSeckillPage and cleared in every SeckillPageTask callback; the scroll listener
     * checks it so one end-of-list stop does not start several loads.
     */
    private boolean loading = false;
    private SeckillPageTask pageTask;

    /**
     * refresh drops loaded data and requests from offset 0; showLoading is passed to the load
     * layout; reset also clears the adapter and bypasses the in-flight guard.
     */
    private void loadSeckillPage(boolean refresh, boolean showLoading, boolean reset) {

        // Refresh and append are ignored while a load is running, but a slot switch (reset) always
        // goes ahead, replacing the running task.
        if (loading && !reset) {
            return;
        }
        // The previous task is cancelled before a new one is stored, so pageTask only ever refers
        // to the latest request.
        if (pageTask != null) {
            pageTask.cancel();
        }
        loading = true;

        if (reset) {
            // 切换场次时清空数据和列表
            seckillPage = null;
            // Detaching the adapter keeps the previous slot's rows from showing while the new slot
            // loads.
            if (productAdapter != null) {
                productAdapter = null;
                recyclerView.setAdapter(null);
            }
        }

        // Clearing seckillPage makes onSuccess treat the response as a first page and rebuild the
        // adapter.
        if (refresh) {
            seckillPage = null;
        }

        // Example: 20 items already loaded and not refreshing gives offset 20, so the request asks
        // for items 20 to 29 with pageSize 10.
        int offset = 0;
        if (!refresh && seckillPage != null && seckillPage.getSeckillPageList() != null) {
            offset = seckillPage.getSeckillPageList().size();
        }

        pageTask = new SeckillPageTask(activityId, timeBean.getTime_id(), timeBean.getDate_time(), offset, pageSize, refresh, showLoading);
        pageTask.start();
    }

    /**
     * Starts MainActivity and then this screen as one back stack, so pressing back from the
     * seckill screen returns to the main screen.
     */
    public static void startWithMain(Context context, String activityId) {
        Intent intent = new Intent(context, SeckillActivity.class);
        intent.putExtra("activityId", activityId);
        Intent[] intents = new Intent[2];
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK on
        // Android; it is added only to the seckill Intent.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intents[0] = MainActivity.createIntent(context);
        intents[1] = intent;
        context.startActivities(intents);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        // Must run first: it fills ref and activityId from the Intent, and later requests read
        // activityId.
        checkLogin();
        initViews();
        initToolbar();
    }

    /**
     * 加入购物车动画
     */
    public void addCartAnimation(View view) {
        // The fly animation runs only when the tab layout exposes its count text view, aiming the
        // view at it with a -16dp offset.
        if (tabLayout.getNumTextView() != null) {
            AnimationUtil.playFlyAnimation(this, view, tabLayout.getNumTextView(),
                    1f, ViewUtils.dpToPx(this, -16), 0
            );
        }
    }

    /**
     * Only copies the "ref" and "activityId" extras into fields; no login state is checked here.
     */
    private void checkLogin() {
        ref = (Ref) getIntent().getSerializableExtra("ref");
        activityId = getIntent().getStringExtra("activityId");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_seckill;
    }

    @Override
    protected boolean useLoadLayout() {
        return true;
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // scrollListener is a field initializer, so it already exists when initViews attaches it.
        recyclerView.addOnScrollListener(scrollListener);
        swipeRefreshLayout.setColorSchemeResources(R.color.orange);
        swipeRefreshLayout.setOnRefreshListener(this);


        tabLayout = (MainTabLayout) findViewById(R.id.main_tab_layout);
        // The time view wraps the ll_seckill layout, and its callbacks are the only place that
        // starts the list loading.
        seckillTimeView = new SeckillTimeView(findViewById(R.id.ll_seckill), this, new SeckillTimeView.SeckillTimeListener() {
            @Override
            public void onTimeSelected(String activityId, SeckillInfoResult.TimeBean item) {
                // 重新获取数据
                SeckillActivity.this.activityId = activityId;
                SeckillActivity.this.timeBean = item;
                // reset=true clears the old slot's list and cancels any running page load before
                // fetching offset 0.
                loadSeckillPage(false, true, true);
            }

            @Override
            public void onNoTimes() {
                // With no time slots, the load layout shows a message instead of the list.
                loadLayout.showMessage("暂无秒杀活动", false);
            }
        });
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
     * Called from every task outcome, so both the load layout state and the swipe spinner end in
     * their idle states.
     */
    private void hideLoading3() {
        if (loadLayout != null) {
            loadLayout.resetState();
        }
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public String getPageName() {
        // Also passed as the page name in the cart-add report made by SeckillKillTask.
        return "110019";
    }

    @Override
    public Ref getStatisticRef() {
        return ref;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        toolbar = null;
        // Assumes initViews ran; recyclerView is nulled afterwards, which is why updateProductList
        // checks it for null.
        recyclerView.setAdapter(null);
        recyclerView = null;
        productAdapter = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The timer is stopped while paused; onResume restarts it with seckillTimeView.resume().
        seckillTimeView.stopTimer();
    }


    @Override
    public void onRefresh() {
        // Without a selected slot there is nothing to reload, so the spinner is stopped at once.
        if (timeBean == null) {
            swipeRefreshLayout.setRefreshing(false);
            return;
        }
        loadLayout.resetState();
        // showLoading is false because the swipe spinner already shows progress.
        loadSeckillPage(true, false, false);
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        // Updated on every scroll and read when scrolling stops, since the idle-state callback has
        // no position of its own.
        private int lastVisiblePosition;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (productAdapter == null || seckillPage == null || loading) {
                return;
            }

            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // Example: 1 header, 1 footer and 10 items with last visible position 11 gives 11
                // - 1 - 1 = 9, which equals 10 - 1, so the list counts as scrolled to its end.
                if (lastVisiblePosition - productAdapter.getHeaderCount() - productAdapter.getFooterCount() == (seckillPage.getSeckillPageList().size() - 1)) {
                    // Another page is requested only while fewer items are loaded than the
                    // server-reported total.
                    if (seckillPage.getSeckillPageList().size() < seckillPage.getTotal()) {
                        loadSeckillPage(false, false, false);
                    }
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (layoutManager != null) {
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }
        }
    };


    /**
     * The request parameters are copied into the task at construction, so later changes to the
     * activity's fields do not alter a request in flight.
     */
    private class SeckillPageTask extends HttpTask<SeckillPage> {
        private int offset;
        private int pageSize;
        private boolean refresh;
        private String activityId;
        private String timeId;
        private String dateTime;

        public SeckillPageTask(String activityId, String timeId, String dateTime, int offset, int pageSize, boolean refresh, boolean showLoading) {
            super(SeckillActivity.this, true, true);
            this.offset = offset;
            this.pageSize = pageSize;
            this.refresh = refresh;
            this.activityId = activityId;
            this.timeId = timeId;
            this.dateTime = dateTime;

            // The load layout is updated as soon as the task is created; showLoading decides
            // whether its loading indicator shows.
            loadLayout.updateVisibility(true, showLoading);
        }

        @Override
        public void onSuccess(int code, SeckillPage seckillPage) {
            hideLoading3();
            // A null seckillPage means first page (new slot or refresh); otherwise the new items
            // are appended to the existing list.
            if (SeckillActivity.this.seckillPage == null) {
                SeckillActivity.this.seckillPage = seckillPage;
                updateProductList(true);

            } else {
                SeckillActivity.this.seckillPage.getSeckillPageList().addAll(seckillPage.getSeckillPageList());
                updateProductList(false);
            }
            // Cleared only after the list is updated, so the scroll listener cannot trigger a load
            // against a half-updated list.
            loading = false;
        }

        @Override
        public void onFailure(int code, String message) {
            super.onFailure(code, message);
            hideLoading3();
            loading = false;
        }

        @Override
        public void onError(int code, String message) {
            super.onError(code, message);
            hideLoading3();
            loading = false;

        }

        @Override
        public void onNetworkError() {
            super.onNetworkError();
            hideLoading3();
            loading = false;

        }

        @Override
        public HttpResult<SeckillPage> createRequest() {
            // Offset and page size are sent as strings.
            return YougongApi.getSeckillItemList(activityId, timeId, dateTime, String.valueOf(offset), String.valueOf(pageSize));
        }
    }

    /**
     * One task per buy click, built with the current slot and the clicked product; the product is
     * kept so its status can be updated from the reply.
     */
    private class SeckillKillTask extends HttpTask<SeckillResult> {
        private String activityId;
        private String timeId;
        private String dateTime;
        private String skuId;
        private Product product;

        public SeckillKillTask(String activityId, String timeId, String dateTime, String skuId, Product product) {
            super(SeckillActivity.this, true, true);
            this.activityId = activityId;
            this.timeId = timeId;
            this.dateTime = dateTime;
            this.skuId = skuId;
            this.product = product;
        }

        @Override
        public void onSuccess(int code, SeckillResult result) {
            // Statuses "1" to "4" each show a toast; "3" also records a cart add and reloads the
            // cart money tracker; "99" opens a dialog that closes the screen. Any other status
            // shows nothing but is still stored below.
            switch (result.getSku_kill_status()) {
                case "1":
                    ToastUtils.showToast(SeckillActivity.this, "未开始");
                    break;
                case "2":
                    ToastUtils.showToast(SeckillActivity.this, "马上抢");
                    break;
                case "3":
                    // 抢到了
                    String skuCarBean = SkuCarBean.getOneJson(activityId, "1", "1", "1", skuId, result.getSku_kill_qty());
                    CartStats.reportCartAdd(getPageName(), product.getSkuInfo().getSkuId(), SeckillActivity.this.activityId, skuCarBean, null);
                    CartMoneyTracker.getInstance().reload();
                    ToastUtils.showToast(SeckillActivity.this, "已抢到");
                    break;
                case "4":
                    ToastUtils.showToast(SeckillActivity.this, "已抢完");
                    //已抢完状态
                    break;
                case "99":
                    //活动已关闭状态
                    DialogHelper.showConfirmDialog(SeckillActivity.this, "活动已关闭", "确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }, false);
                    break;
            }
            // Every reply's status is written onto the product and the whole list is redrawn, so
            // the row reflects the latest state.
            product.getSkuInfo().setSku_kill_status(result.getSku_kill_status());
            productAdapter.notifyDataSetChanged();
        }

        @Override
        public void onFailure(int code, String message) {
            super.onFailure(code, message);

        }

        @Override
        public void onError(int code, String message) {
            super.onError(code, message);
        }

        @Override
        public void onNetworkError() {
            super.onNetworkError();
        }

        @Override
        public HttpResult<SeckillResult> createRequest() {
            return YougongApi.getSeckill(activityId, timeId, dateTime, skuId);
        }
    }


    /**
     * Loads the activity info for activityId; started on every onResume and from the retry buttons
     * of the error views.
     */
    private class SeckillInfoTask extends HttpTask<SeckillInfoResult> {

        public SeckillInfoTask() {
            super(SeckillActivity.this, true, true);
        }

        @Override
        public void onSuccess(int code, SeckillInfoResult result) {
            hideLoading3();
            // Status "0" shows the seckill view and sets the title from the result; any other
            // status shows a dialog whose button finishes the activity.
            if ("0".equals(result.getStatus())) {
                // 显示秒杀主view
                seckillTimeView.showSeckill(result);
                toolbar.setTitle(result.getName());
            } else {
                DialogHelper.showConfirmDialog(SeckillActivity.this, "活动已关闭", "确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }, false);
            }
        }

        @Override
        public void onFailure(int code, String message) {
            super.onFailure(code, message);
            hideLoading3();
            // The error view appears only when no list has been loaded, so content that is already
            // shown stays visible after a failed reload.
            if (SeckillActivity.this.seckillPage == null) {
                loadLayout.showNetError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new SeckillInfoTask().start();
                    }
                });
            }
        }

        @Override
        public void onError(int code, String message) {
            super.onError(code, message);
            hideLoading3();
        }

        @Override
        public void onNetworkError() {
            super.onNetworkError();
            hideLoading3();
            // Unlike onFailure, a network error always replaces the content with a retry view.
            loadLayout.showNetError(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new SeckillInfoTask().start();
                }
            });
        }

        @Override
        public HttpResult<SeckillInfoResult> createRequest() {
            return YougongApi.getSeckillInfo(activityId);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        seckillTimeView.resume();
        // The info is fetched again on every resume, so the slot list is refreshed whenever the
        // screen returns to the foreground.
        new SeckillInfoTask().start();
    }
}
