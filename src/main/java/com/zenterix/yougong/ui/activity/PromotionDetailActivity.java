/*
 * Shows one promotion's product list, loaded in pages of 10, with add-to-cart and a check against
 * the promotion's time window. The launcher methods put activityId (and optionally a Ref) in the
 * intent; initContent reads them and starts the first load. Each PromotionDetailLoader result is
 * merged into promotionDetail, and then bindData updates the adapter footer and the title.
 * bindData then calls checkActivityTime, which either shows a closing dialog or schedules a Timer
 * for the end time. The shared loading flag gates loadPromotion and the scroll listener, so only
 * one page request is started at a time.
 */
package com.zenterix.yougong.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.zenterix.tools.ViewUtils;
import com.zenterix.yougong.R;
import com.zenterix.yougong.adapter.PromotionDetailAdapter;
import com.zenterix.yougong.api.YougongApi;
import com.zenterix.yougong.asyn.HttpTask;
import com.zenterix.yougong.bean.Product;
import com.zenterix.yougong.bean.ProductList;
import com.zenterix.yougong.bean.PromotionDetailPage;
import com.zenterix.yougong.bean.PromotionInfo;
import com.zenterix.yougong.bean.SkuCarBean;
import com.zenterix.yougong.bean.UpdataCarResult;
import com.zenterix.yougong.bean.listener.AddCartListener;
import com.zenterix.yougong.statistic.CartStats;
import com.zenterix.yougong.statistic.Ref;
import com.zenterix.yougong.statistic.StatisticKVPBean;
import com.zenterix.yougong.statistic.StatisticUtil;
import com.zenterix.yougong.tool.AnimationUtil;
import com.zenterix.yougong.tool.DialogHelper;
import com.zenterix.yougong.tool.ServerTime;
import com.zenterix.yougong.ui.BaseActivity;
import com.zenterix.yougong.ui.view.DividerDecoration;
import com.zenterix.yougong.ui.view.MainTabLayout;
import com.xue.http.model.HttpResult;

import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PromotionDetailActivity extends BaseActivity implements AddCartListener {

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private MainTabLayout mainTabLayout;

    /**
     * The accumulated page: created empty on the first response, appended to for each later page
     * and emptied on refresh.
     */
    private PromotionDetailPage promotionDetail;
    private String activityId;
    private Ref ref;
    /**
     * Both this and isTarget are overwritten by every successful response, including ones that
     * isOffsetMatch later discards.
     */
    private String promotionId;
    private boolean isTarget;

    private PromotionDetailAdapter adapter;

    /**
     * One-shot timer that fires at the promotion's end time. It is cancelled in onPause and
     * replaced on every checkActivityTime call inside the window.
     */
    private Timer timer;

    /**
     * Passes a null ref, so getStatisticRef builds a fresh Ref instead of extending one.
     */
    public static void start(Context context, String activityId) {
        startWithRef(context, activityId, null);
    }

    public static void startWithRef(Context context, String activityId, Ref ref) {
        Intent intent = new Intent(context, PromotionDetailActivity.class);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK; from an
        // Activity the new screen joins the caller's task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("activityId", activityId);
        intent.putExtra("ref", ref);
        context.startActivity(intent);
    }

    /**
     * Pushes MainActivity beneath this page, so going back returns to the home screen. No ref
     * extra is sent, so getStatisticRef falls back to a new Ref.
     */
    public static void startWithHome(Context context, String activityId) {
        Intent intent = new Intent(context, PromotionDetailActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("activityId", activityId);
        context.startActivities(new Intent[]{MainActivity.createIntent(context), intent});
    }


    /**
     * Only reads the intent extras. initContent calls it before loadPromotion, so activityId is
     * set before the first request is built.
     */
    private void checkLogin() {
        activityId = getIntent().getStringExtra("activityId");
        ref = (Ref) getIntent().getSerializableExtra("ref");
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerDecoration(this, 1, ViewUtils.dpToPx(this, 7), R.color.transparent));
        // The scroll listener below drives paging.
        recyclerView.addOnScrollListener(scrollListener);
        mainTabLayout = (MainTabLayout) findViewById(R.id.main_tab_layout);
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
     * The adapter is built once, on the first bind. Later binds reuse it and rely on
     * notifyDataSetChanged after promotionDetail has been updated in place.
     */
    private void bindData() {
        if (recyclerView != null) {
            if (adapter == null) {
                adapter = new PromotionDetailAdapter(this, promotionDetail, activityId, this);
                recyclerView.setAdapter(adapter);
            }
            adapter.updateFooter(isTarget,promotionId);

            // An empty promotion shows the no-more footer and then hides the footer entirely.
            if (promotionDetail.getProductList().size() == 0) {
                adapter.showNoMoreFoot();
                loadLayout.resetState();
                adapter.setFooterVisible(false);
            } else {
                loadLayout.resetState();
                // For example, total 23 with 23 loaded gives the no-more footer; 20 of 23 gives
                // the loading footer.
                if (promotionDetail.getProductList().getTotal() == promotionDetail.getProductList().size()) {
                    adapter.showNoMoreFoot();
                } else {
                    adapter.showLoadingFoot();
                }
            }
            adapter.notifyDataSetChanged();
            toolbar.setTitle(promotionDetail.getName());

            checkActivityTime();
        }
    }

    /**
     * beginAt and endAt are multiplied by 1000 before being compared with ServerTime. For example,
     * beginAt 1000 becomes 1000000. Before the start or after the end, a dialog is shown whose
     * button finishes the activity. Inside the window, a timer re-runs this check at the end time,
     * which then lands in the ended branch. It does nothing while promotionDetail is still null,
     * as in the first onResume before any response.
     */
    private void checkActivityTime() {
        if (promotionDetail != null) {
            long beginTime = promotionDetail.getBeginAt() * 1000L;
            long endTime = promotionDetail.getEndAt() * 1000L;
            long time = ServerTime.getServerTime();
            if (time <= beginTime) {
                DialogHelper.showConfirmDialog(this, "活动还没开始", "知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }, false);
            } else if (time >= endTime) {
                DialogHelper.showConfirmDialog(this, "活动已经结束", "知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }, false);
            } else {
                // This runs on every bind and every onResume. Cancelling first keeps timers from
                // stacking, and a new Timer is built because a cancelled java.util.Timer refuses
                // further schedules.
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                Date date = new Date(endTime);
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // TimerTask runs on the Timer's background thread, so the check and its
                        // dialog are posted back to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                checkActivityTime();
                            }
                        });
                    }
                }, date);
            }
        }
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        initViews();
        checkLogin();
        initToolbar();

        // The first load is a refresh from offset 0, with the loading indicator shown.
        loadPromotion(true, true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_promotiondetail;
    }


    @Override
    protected boolean useLoadLayout() {
        return true;
    }

    /**
     * loading is set true in the loader's constructor and cleared in its result callbacks. While
     * it is true, loadPromotion and the scroll listener start nothing.
     */
    private final int pageSize = 10;
    private boolean loading;

    /**
     * Each instance captures the offset and refresh mode it was started with; isOffsetMatch
     * compares the live list against them when a result arrives.
     */
    private class PromotionDetailLoader extends HttpTask<PromotionDetailPage> {

        private String activityId;
        private int offset;
        private int pageSize;
        private boolean isRefresh;

        public PromotionDetailLoader(Context context, String activityId, int offset, int pageSize, boolean isRefresh, boolean isShowDialog) {
            super(context);
            loading = true;
            this.activityId = activityId;
            this.offset = offset;
            this.pageSize = pageSize;
            this.isRefresh = isRefresh;
            loadLayout.updateVisibility(true, isShowDialog);
        }

        // A response only applies if the list still starts at the offset it was requested for
        private boolean isOffsetMatch() {
            // Expected offset is rebuilt the same way loadPromotion derives it: 0 for a refresh,
            // else the current list size. For example, a page requested at offset 20 is ignored if
            // the list now holds 10.
            int offset = 0;
            if (!isRefresh) {
                if (promotionDetail != null) {
                    offset = promotionDetail.getProductList().size();
                }
            }
            return offset == this.offset;
        }

        @Override
        public void onSuccess(int requestCode, PromotionDetailPage data) {
            // Creates an empty holder on the first response so the merge below and isOffsetMatch
            // have a list to work with.
            if (promotionDetail == null) {
                PromotionDetailActivity.this.promotionDetail = new PromotionDetailPage();
                promotionDetail.setProductList(new ProductList());
            }
            promotionId = data.getId();
            isTarget = "1".equals(data.getIs_target());
            if (isOffsetMatch()) {
                loading = false;
                // On refresh the old products are dropped before appending, so the first page
                // replaces previous content instead of duplicating it.
                if (isRefresh) {
                    promotionDetail.getProductList().clear();
                }
                promotionDetail.copyHead(data);
                promotionDetail.getProductList().addAll(data.getProductList());
                // The latest response's total replaces the old one. bindData and the scroll
                // listener compare it with the list size to decide whether more pages exist.
                promotionDetail.getProductList().setTotal(data.getProductList().getTotal());
                bindData();
                loading = false;
            }
        }

        @Override
        public void onError(int requestCode, String msg) {
            super.onError(requestCode, msg);
            loading = false;
            if (isOffsetMatch()) {
                // These two server messages close the page through a dialog instead of offering a
                // retry.
                if ("活动已下架".equals(msg)) {
                    DialogHelper.showConfirmDialog(PromotionDetailActivity.this, "活动已下架", "知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }, false);
                } else if ("活动页目前仅支持满减特价活动!".equals(msg)) {
                    DialogHelper.showConfirmDialog(PromotionDetailActivity.this, msg, "知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }, false);
                } else {
                    // Once content is shown, a failed append only switches the footer to the error
                    // state, and a failed refresh leaves the list as it is. Before any content,
                    // the full-screen error's retry starts a new refresh.
                    if (adapter != null) {
                        if (!isRefresh) {
                            adapter.showErrorFoot();
                        }
                    } else {
                        loadLayout.showNetError(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadPromotion(true, true);
                            }
                        });
                    }
                }
            }
        }

        @Override
        public void onEmptyData(int requestCode, String content) {
            super.onEmptyData(requestCode, content);
            loading = false;
            if (isOffsetMatch()) {
                // Empty data with nothing shown yet shows the empty state; after content, a
                // non-refresh empty result shows the error footer.
                if (adapter != null) {
                    if (!isRefresh) {
                        adapter.showErrorFoot();
                    }
                } else {
                    loadLayout.showEmpty();
                }
            }

        }

        @Override
        public HttpResult<PromotionDetailPage> createRequest() {
            return YougongApi.getPromotionDetail(activityId,
                    String.valueOf(offset),
                    String.valueOf(pageSize));
        }

        @Override
        public void onNetworkError() {
            super.onNetworkError();
            loading = false;
            if (isOffsetMatch()) {
                if (adapter != null) {
                    if (!isRefresh) {
                        adapter.showErrorFoot();
                    }
                } else {
                    loadLayout.showNetError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadPromotion(true, true);
                        }
                    });
                }
            }
        }

        @Override
        public void onFailure(int requestCode, String msg) {
            super.onFailure(requestCode, msg);
            loading = false;
            if (isOffsetMatch()) {
                if (adapter != null) {
                    if (!isRefresh) {
                        adapter.showErrorFoot();
                    }
                } else {
                    loadLayout.showNetError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadPromotion(true, true);
                        }
                    });
                }
            }
        }
    }

    /**
     * Ignored while a request is in flight. When appending, the offset is the current list size;
     * for example, 20 loaded products request items from offset 20 with pageSize 10.
     */
    private void loadPromotion(boolean refresh,boolean show) {
        if (!loading) {
            int offset = 0;
            if (!refresh) {
                if (promotionDetail != null) {
                    offset = promotionDetail.getProductList().size();
                }
            }
            new PromotionDetailLoader(this, activityId, offset, pageSize, refresh,show).start();
        }
    }

    @Override
    public void onAddToCart(Product product, int quantity, View animationView) {

        // promo_id ends as the promo type of the last event in the list, or stays empty when there
        // are none.
        String promo_id="";
        try{
            for (PromotionInfo.Event event: product.getPromotionInfo().getEventList()) {
                promo_id=event.getPromoType()+"";
            }

        }catch (NullPointerException e) {
            // promotion info or event list is missing; add without a promotion type
        }finally {
            // In finally, so the add to cart still happens when the promotion info or its event
            // list is missing. isTarget is sent as "1" or "0" in two positions.
            addToCart(SkuCarBean.getOneJson(activityId,promo_id, isTarget ? "1" : "0", isTarget ? "1" : "0",product.getSkuInfo().getSkuId(), quantity), product, 0, animationView);
        }
    }

    @Override
    protected void onAddCartSuccess(Product product, String cartSource, UpdataCarResult result, int quantity, View animationView) {
        super.onAddCartSuccess(product, cartSource, result, quantity, animationView);

        // 加入购物车统计
        CartStats.reportCartAdd(getPageName(),product.getSkuInfo().getSkuId(),"0",cartSource,null);
        adapter.loadMoreIfNeeded();
    }

    public void addCartAnimation(View targetView) {
        // The fly animation runs only when the tab layout exposes its number text view.
        if (mainTabLayout.getNumTextView() != null) {
            AnimationUtil.playFlyAnimation(this, targetView, mainTabLayout.getNumTextView(), 1.0f, ViewUtils.dpToPx(this, -16), 0);
        }
    }

    /**
     * onScrolled records the last visible position; onScrollStateChanged loads the next page only
     * when scrolling stops there. The trigger position is header count plus list size, just past
     * the last product. For example, with 1 header and 20 products, position 21 triggers a load if
     * 20 is less than the total.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        private int lastVisibleItem;

        // Loads the next page once the list has come to rest at its last item
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (adapter != null && promotionDetail != null && !loading && newState == RecyclerView.SCROLL_STATE_IDLE && (lastVisibleItem - adapter.getHeaderCount() == promotionDetail.getProductList().size() && promotionDetail.getProductList().size() < promotionDetail.getProductList().getTotal())) {
                loadPromotion(false, false);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        }
    };

    @Override
    public String getPageName() {
        return "120001";
    }

    @Override
    public List<StatisticKVPBean> getStatisticParams() {
        return StatisticUtil.toParamList(new StatisticKVPBean("event_id",activityId));
    }

    /**
     * With no incoming Ref a new one is created; otherwise activity_id is added to the Ref that
     * was passed in.
     */
    @Override
    public Ref getStatisticRef() {
        return ref == null ?
                StatisticUtil.createRef(StatisticUtil.defaultPid, new StatisticKVPBean("activity_id", activityId)) :
                StatisticUtil.withParams(ref, StatisticUtil.defaultPid, new StatisticKVPBean("activity_id", activityId));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The timer is cancelled but kept. onResume's checkActivityTime cancels it again and
        // builds a new one.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.loadMoreIfNeeded();
        }
        // Re-checks the window on return, so a promotion that ended while paused shows its dialog.
        checkActivityTime();
    }

}
