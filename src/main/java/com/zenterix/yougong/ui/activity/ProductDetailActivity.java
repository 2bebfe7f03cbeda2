/*
 * Shows one product's detail page, chosen by the SKU id passed in the launching intent. The static
 * start helpers put the ids, the statistics Ref and the activity id into intent extras.
 * initContent reads them back and starts a SkuTask; when it succeeds, showDetail renders either
 * one SKU (picked from a list by selectedIndex) or a package combine into the container, then
 * rebuilds the collect menu. The collect menu item runs a CollectTask, which toggles the favourite
 * flag and writes the new state back into the cached skuDetail. isTarget and promoType, set while
 * rendering, are later sent with add-to-cart requests.
 */
package com.zenterix.yougong.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.zenterix.tools.ToastUtils;
import com.zenterix.tools.ViewUtils;
import com.zenterix.yougong.R;
import com.zenterix.yougong.api.YougongApi;
import com.zenterix.yougong.asyn.HttpTask;
import com.zenterix.yougong.bean.Collect;
import com.zenterix.yougong.bean.ItemSkuDetail;
import com.zenterix.yougong.bean.PackageCombine;
import com.zenterix.yougong.bean.Product;
import com.zenterix.yougong.bean.ProductDetail;
import com.zenterix.yougong.bean.ProductDetailList;
import com.zenterix.yougong.bean.PromotionInfo;
import com.zenterix.yougong.bean.SkuCarBean;
import com.zenterix.yougong.bean.UpdataCarResult;
import com.zenterix.yougong.bean.listener.AddCartListener;
import com.zenterix.yougong.statistic.CartStats;
import com.zenterix.yougong.statistic.Ref;
import com.zenterix.yougong.statistic.StatisticKVPBean;
import com.zenterix.yougong.statistic.StatisticUtil;
import com.zenterix.yougong.tool.AnimationUtil;
import com.zenterix.yougong.tool.ServerTime;
import com.zenterix.yougong.ui.BaseActivity;
import com.zenterix.yougong.ui.view.PackageCombineView;
import com.zenterix.yougong.ui.view.ProductDetailSpecifyView;
import com.zenterix.yougong.ui.view.ProductDetailView;
import com.xue.http.model.HttpResult;

import java.util.List;

public class ProductDetailActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, AddCartListener, ProductDetailSpecifyView.ItemSelectListener {

    /**
     * Set to "0" when the extra is empty. It is matched against promotion event ids in
     * updatePromotion and sent with the SKU request and the cart JSON.
     */
    private String activityId = "";
    private Toolbar toolbar;
    /**
     * -1 means no SKU has been chosen yet; showDetail then resolves it by matching skuId. loadSku
     * never resets it, so a pull-to-refresh keeps the user's current choice.
     */
    private int selectedIndex = -1;
    private MenuItem collectItem;
    private SwipeRefreshLayout refreshLayout;
    private ViewGroup container;
    private ProductDetailView detailView;
    private PackageCombineView packageView;
    /**
     * At most one SKU request is kept; loadSku cancels the previous task before starting a new
     * one.
     */
    private SkuTask skuTask;
    private CollectTask collectTask;
    //这个detailid是sku id
    private String skuId;
    private String itemId;
    private String index;
    private Ref ref;
    private ItemSkuDetail skuDetail;
    private JzvdStd videoPlayer;

    public static void start(Context ctx, String sku_id) {
        startInternal(ctx, sku_id, null, null, true, null, "0");
    }


    public static void startWithRef(Context ctx, String sku_id, Ref ref) {
        startInternal(ctx, sku_id, null, ref, true, null, "0");
    }

    public static void startWithIndex(Context ctx, String sku_id, String activityId) {
        startInternal(ctx, sku_id, null, null, true, null, activityId);
    }

    public static void startWithIndexRef(Context ctx, String sku_id, String index, Ref ref) {
        startInternal(ctx, sku_id, index, ref, true, null, "0");
    }

    public static void startWithItemId(Context ctx, String sku_id, String index, Ref ref, String activityId) {
        startInternal(ctx, sku_id, index, ref, true, null, activityId);
    }

    /**
     * A non-Activity context needs NEW_TASK to start an activity. For an Activity, setFlags
     * replaces all flags with CLEAR_TOP only when clearTop is true. Null arguments such as index
     * or itemId are still stored as extras, so they read back as null.
     */
    public static void startInternal(Context ctx, String sku_id, String index, Ref ref, boolean clearTop, String itemId, String activityId) {
        Intent it = new Intent(ctx, ProductDetailActivity.class);
        if (!(ctx instanceof Activity)) {
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else if (clearTop) {
            it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        it.putExtra("id", sku_id);
        it.putExtra("index", index);
        it.putExtra("ref", ref);
        it.putExtra("itemId", itemId);
        it.putExtra("activity_id", activityId);
        ctx.startActivity(it);
    }

    public static void startWithFlag(Context ctx, String sku_id, boolean clearTop) {
        startInternal(ctx, sku_id, null, null, clearTop, null, "0");
    }

    /**
     * Both default to "0" and are only overwritten when an event matches activityId. They are
     * never reset, so a later product without a matching event keeps the earlier values.
     */
    String isTarget = "0";

    String promoType = "0";

    /**
     * Scans every event without breaking out of the loop, so if several events share activityId
     * the last one sets isTarget and promoType.
     */
    private void updatePromotion(Product product) {
        if (product.getPromotionInfo() != null && product.getPromotionInfo().getEventList() != null) {
            List<PromotionInfo.Event> eventList = product.getPromotionInfo().getEventList();
            for (PromotionInfo.Event event : eventList) {
                if (activityId.equals((event.getId()))) {
                    isTarget = event.getIs_target();
                    promoType = String.valueOf(event.getPromoType());
                }
            }
        }
    }

    /**
     * showLoading true covers the page with the loading layout; a refresh passes false because the
     * swipe spinner is already visible.
     */
    private void loadSku(boolean showLoading) {
        if (skuTask != null) {
            skuTask.cancel();
            skuTask = null;
        }
        skuTask = new SkuTask(showLoading);
        skuTask.start();
    }

    /**
     * Starts MainActivity underneath the detail page, so going back lands on the main screen. No
     * index, ref or itemId extras are set, so they read back as null.
     */
    public static void startWithHome(Context ctx, String sku_id) {
        Intent it = new Intent(ctx, ProductDetailActivity.class);
        if (!(ctx instanceof Activity)) {
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        it.putExtra("id", sku_id);
        it.putExtra("activity_id", "0");
        ctx.startActivities(new Intent[]{MainActivity.createIntent(ctx), it});
    }

    public static void startWithCoupon(Context ctx, String sku_id, String itemId) {
        startInternal(ctx, sku_id, null, null, true, itemId, "0");
    }


    /**
     * Only copies the intent extras into fields; a null or empty activity_id becomes "0".
     */
    private void checkLogin() {
        skuId = this.getIntent().getStringExtra("id");
        index = this.getIntent().getStringExtra("index");
        ref = (Ref) this.getIntent().getSerializableExtra("ref");
        itemId = this.getIntent().getStringExtra("itemId");
        activityId = this.getIntent().getStringExtra("activity_id");
        if (TextUtils.isEmpty(activityId)) {
            activityId = "0";
        }
    }


    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
        container = (ViewGroup) findViewById(R.id.container);
        refreshLayout.setColorSchemeResources(R.color.orange);
        refreshLayout.setOnRefreshListener(this);
        // SAVE_PROGRESS is a static flag on Jzvd, so turning it off affects every player of that
        // library in the process.
        Jzvd.SAVE_PROGRESS = false;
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
     * Picks what to show in this order: the SKU list by selectedIndex, otherwise the single
     * productDetail, otherwise the package combine. Example: for a list of 3 SKUs whose third
     * entry has skuId, selectedIndex becomes 2; if none matches, it falls back to 0.
     */
    private void showDetail() {
        if (skuDetail == null) {
            loadLayout.showNetError(null);
            return;
        }
        PackageCombine packageCombine = skuDetail.getPackageCombine();
        ProductDetailList productDetailList = skuDetail.getProductDetailList();
        ProductDetail productDetail = null;
        if (productDetailList != null && productDetailList.size() > 0) {//判断商品属性集合是否有数据
            if (selectedIndex == -1) {
                for (int i = 0; i < productDetailList.size(); i++) {
                    ProductDetail pDetail = productDetailList.get(i);
                    if (TextUtils.equals(skuId, pDetail.getProduct().getSkuInfo().getSkuId())) {
                        selectedIndex = i;
                        break;
                    }
                }
                if (selectedIndex == -1) {
                    selectedIndex = 0;
                }
            }

            productDetail = productDetailList.get(selectedIndex);//详情页商品集合中取详情页用户点击指定的商品再展示到页面
        } else {
            productDetail = skuDetail.getProductDetail();
        }
        // A package combine without a major product, or a picked detail without a product, shows
        // the error page instead of rendering a partial page.
        if (packageCombine != null && packageCombine.getMajorProduct() == null) {//判断为套餐类取出商品，为空显示异常
            loadLayout.showNetError(null);
            return;
        }
        if ((productDetail != null && productDetail.getProduct() == null)) {
            loadLayout.showNetError(null);
            return;
        }

        // Clears the previous view, so reselecting a spec or refreshing replaces the page rather
        // than stacking a second one.
        container.removeAllViews();
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        if (productDetail != null) {
            updatePromotion(productDetail.getProduct());
            detailView = new ProductDetailView(this, isTarget, activityId);
            detailView.setProductDetail(productDetail);
            videoPlayer = detailView.getJzvd();
            detailView.setRef(index, ref);
            detailView.setUpdateCarListener(this);
            container.addView(detailView, params1);
            if (productDetailList != null && productDetailList.size() > 0) {
                // The spec selector is attached only if at least one specify item has a non-empty
                // name; otherwise the page shows no selector even when several SKUs exist.
                boolean isHasSpecifyName = false;//判断多个sku集合中是否标题不等于空
                for (int i = 0; i < productDetailList.getSpecifyItems().size(); i++) {
                    if (!TextUtils.isEmpty(productDetailList.getSpecifyItems().get(i).getName())) {
                        isHasSpecifyName = true;
                        break;
                    }
                }
                if (isHasSpecifyName) {
                    detailView.setSpecifyData(productDetailList.getSpecifyItems(), selectedIndex, this);
                }
            }
        } else if (packageCombine != null) {
            // Package combines get promotion values from their own product, so the cart request
            // uses the package's event state.
            updatePromotion(packageCombine.getProduct());
            packageView = new PackageCombineView(this, isTarget, activityId);
            packageView.setUpdateCarListener(this);
            packageView.bindData(packageCombine);
            videoPlayer = packageView.getJzvd();
            packageView.setRef(index, ref);
            container.addView(packageView, params1);
        }
        updateCollectMenu();
    }


    /**
     * Prefers the single productDetail over the list entry. If selectedIndex is outside the list,
     * it uses an empty ProductDetail, which supplies the collected flag and promo state read
     * below. The menu is cleared and inflated again on each call, so collectItem always points at
     * the current item.
     */
    private void updateCollectMenu() {
        if (skuDetail.getProductDetail() == null && skuDetail.getProductDetailList() == null) {
            return;
        }
        ProductDetail productDetail = new ProductDetail();
        if (skuDetail.getProductDetail() != null) {
            productDetail = skuDetail.getProductDetail();
        } else if (skuDetail.getProductDetailList() != null && selectedIndex >= 0 && selectedIndex < skuDetail.getProductDetailList().size() && skuDetail.getProductDetailList().get(selectedIndex) != null) {
            productDetail = skuDetail.getProductDetailList().get(selectedIndex);
        }
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.menu_activity_productdetail);
        collectItem = toolbar.getMenu().findItem(R.id.action_collect);
        collectItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (collectTask != null) {
                    collectTask.cancel();
                    collectTask = null;
                }
                collectTask = new CollectTask();
                collectTask.start();
                return false;
            }
        });
        // The collect button is visible only when promoKillState is -1; any other state hides it.
        int promoState = productDetail.getPromoKillState();
        collectItem.setIcon(productDetail.isCollected() ? R.drawable.collect_have : R.drawable.collect_no);
        collectItem.setVisible(promoState == -1);
    }

    /**
     * Mirrors the choice made in showDetail, so collect requests and state updates apply to the
     * SKU on screen; it assumes selectedIndex is valid whenever the list is non-empty.
     */
    private ProductDetail getShownDetail() {
        ProductDetailList list = skuDetail.getProductDetailList();
        if (list != null && list.size() > 0) {
            return list.get(selectedIndex);
        }
        return skuDetail.getProductDetail();
    }

    /**
     * Ends both the full-page loader and the swipe spinner, because a load may have been started
     * by either.
     */
    private void hideLoading2() {
        if (loadLayout != null) {
            loadLayout.resetState();
        }
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }


    @Override
    public void onItemClick(int index) {
        selectedIndex = index;
        showDetail();
    }


    @Override
    public void initContent(Bundle savedInstanceState) {
        checkLogin();
        initViews();
        initToolbar();
        loadSku(true);
    }

    @Override
    public void onAddToCart(Product product, int count, View view) {
        // Uses the activityId, promoType and isTarget left by updatePromotion during the last
        // showDetail; isTarget fills two arguments.
        addToCart(SkuCarBean.getOneJson(activityId, promoType, isTarget, isTarget, product.getSkuInfo().getSkuId(), count), product, 0, view);
    }

    @Override
    protected void onAddCartSuccess(Product product, String storeId, UpdataCarResult result, int source_qty, View view) {
        super.onAddCartSuccess(product, storeId, result, source_qty, view);
        // Reports the add with a fixed "0" argument, then calls detailView.onResume so the detail
        // view runs its resume handling after the add.
        CartStats.reportCartAdd(getPageName(), product.getSkuInfo().getSkuId(), "0", storeId, null);
        if (detailView != null) {
            detailView.onResume();
        }
    }

    /**
     * Flies the tapped view toward the cart target of whichever page view exists. Example: if the
     * button is at y=500 and the target at y=80, the 420px gap is at least 20dp on common screens,
     * so margin is 1; a gap under 20dp uses 30.
     */
    public void addCartAnimation(View view) {
        View appBar = null;
        if (detailView != null) {
            appBar = detailView.getAddCartEndAnimView();
        } else if (packageView != null) {
            appBar = packageView.getAddCartEndAnimView();
        }

        if (appBar != null) {
            int[] loc = new int[2];
            view.getLocationInWindow(loc);
            int[] loc2 = new int[2];
            appBar.getLocationInWindow(loc2);
            int y_off = Math.abs(loc[1] - loc2[1]);
            int margin = 0;
            if (y_off < ViewUtils.dpToPx(view.getContext(), 20)) {
                margin = 30;
            } else {
                margin = 1;
            }
            AnimationUtil.playFlyAnimation(this, view, appBar, margin, ViewUtils.dpToPx(this, -16), ViewUtils.dpToPx(this, 16));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_productdetail;
    }

    @Override
    protected boolean useLoadLayout() {
        return true;
    }

    @Override
    public String getPageName() {
        // Fixed page code that identifies this screen in statistics and cart reports.
        return "110009";
    }

    @Override
    public List<StatisticKVPBean> getStatisticParams() {
        return StatisticUtil.toParamList(new StatisticKVPBean("sku_id", skuId), new StatisticKVPBean("index", index));
    }

    @Override
    public Ref getStatisticRef() {
        if (ref != null) {
            return StatisticUtil.withParams(ref, StatisticUtil.defaultPid, new StatisticKVPBean("sku_id", skuId));
        }

        return StatisticUtil.createRef(StatisticUtil.defaultPid, new StatisticKVPBean("sku_id", skuId));
    }

    @Override
    public void onBackPressed() {
        if (Jzvd.backPress()) return;
        if (packageView != null && packageView.closeSiftIfShown()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (skuTask != null) {
            skuTask.cancel();
            skuTask = null;
        }
        if (collectTask != null) {
            collectTask.cancel();
            collectTask = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Jzvd.releaseAllVideos();
        JzvdStd.goOnPlayOnPause();

        if (packageView != null) {
            packageView.release();
        }

        if (detailView != null) {
            detailView.onDestroy();
        }
    }

    @Override
    public void onRefresh() {
        loadSku(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (skuDetail != null) {
            updateCollectMenu();
        }

        if (packageView != null) {
            packageView.attach();
        }

        if (detailView != null) {
            detailView.onResume();
        }

    }

    /**
     * The constructor disables the menu item, and every outcome turns it back on, so only one
     * toggle is in flight at a time. It relies on collectItem already being set by
     * updateCollectMenu.
     */
    private class CollectTask extends HttpTask<Collect> {

        public CollectTask() {
            super(ProductDetailActivity.this, true);
            collectItem.setEnabled(false);
        }

        @Override
        public void onSuccess(int code, Collect data) {
            collectItem.setEnabled(true);
            if (data != null) {
                // Each successful response also stores the local clock into ServerTime.baseMillis.
                ServerTime.baseMillis = System.currentTimeMillis();
                // Status 1 means collected and 2 means not collected; any other status leaves the
                // icon unchanged but still marks the cached detail as not collected.
                if (data.getCollectStatus() == 1) {
                    collectItem.setIcon(R.drawable.collect_have);
                    ToastUtils.showToast(ProductDetailActivity.this, "已收藏");
                } else if (data.getCollectStatus() == 2) {
                    collectItem.setIcon(R.drawable.collect_no);
                    ToastUtils.showToast(ProductDetailActivity.this, "已取消收藏");
                }

                ProductDetail shownDetail = getShownDetail();
                if (shownDetail != null) {
                    shownDetail.setCollected(data.getCollectStatus() == 1 ? true : false);
                }

            }
        }

        @Override
        public void onFailure(int code, String msg) {
            super.onFailure(code, msg);
            collectItem.setEnabled(true);
        }

        @Override
        public void onError(int code, String msg) {
            super.onError(code, msg);
            collectItem.setEnabled(true);
        }

        @Override
        public HttpResult<Collect> createRequest() {
            // Uses the SKU currently shown rather than the launching skuId, so after a spec change
            // the favourite applies to the selected SKU.
            return YougongApi.addCollect(getShownDetail().getProduct().getSkuInfo().getSkuId());
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
            collectItem.setEnabled(true);
        }

    }

    private class SkuTask extends HttpTask<ItemSkuDetail> {

        private boolean showLoading;

        /**
         * Shows the full-page loader only for first loads and retries; refreshes rely on the swipe
         * spinner.
         */
        public SkuTask(boolean showLoading) {
            super(ProductDetailActivity.this, true);
            this.showLoading = showLoading;
            if (showLoading) {
                loadLayout.updateVisibility(false, true);
            }
        }

        @Override
        public void onSuccess(int code, ItemSkuDetail data) {
            hideLoading2();
            skuDetail = data;
            showDetail();
        }

        @Override
        public void onFailure(int code, String msg) {
            super.onFailure(code, msg);
            hideLoading2();
            if (skuDetail == null)
                loadLayout.showNetError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadSku(true);
                    }
                });
        }

        @Override
        public void onError(int code, String msg) {
            super.onError(code, msg);
            hideLoading2();
            if (skuDetail == null) {
                loadLayout.showNetError(null);
            }

        }

        @Override
        public HttpResult<ItemSkuDetail> createRequest() {
            return YougongApi.getSkuDetail(skuId, itemId, activityId);
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
            hideLoading2();
            if (skuDetail == null) {
                loadLayout.showNetError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadSku(true);
                    }
                });
            }
        }


    }


}
