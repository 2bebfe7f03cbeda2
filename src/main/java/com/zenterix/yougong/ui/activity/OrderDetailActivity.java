/*
 * Shows one screen that either previews and submits a new order built from a cart SKU list or
 * displays an existing order with its actions, depending on the "type" extra. initContent reads
 * the extras, wires the views, toolbar and analytics handler, then loadData starts
 * RefreshOrderTask for an existing order or LoadOrderPageTask for a preview. Both tasks store
 * their response in the shared orderPage field and call renderOrderPage, which fills the header,
 * body and bottom bar. Submitting first runs a gift check through ResponseStateTask, and only its
 * success starts SubmitOrderTask, which reads the address, coupon, cash, invoice, pay type and
 * delivery choices kept in fields. Picker screens report back through onActivityResult and re-run
 * the preview, while payment and confirm callbacks from the views re-run the detail load.
 */
package com.zenterix.yougong.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.zenterix.tools.AlertPlayer;
import com.zenterix.tools.DateFormatter;
import com.zenterix.tools.MoneyFormatter;
import com.zenterix.tools.ToastUtils;
import com.zenterix.yougong.R;
import com.zenterix.yougong.SessionManager;
import com.zenterix.yougong.api.YougongApi;
import com.zenterix.yougong.asyn.HttpTask;
import com.zenterix.yougong.asyn.MessageHandler;
import com.zenterix.yougong.asyn.PayTask;
import com.zenterix.yougong.asyn.ResponseStateTask;
import com.zenterix.yougong.bean.Address;
import com.zenterix.yougong.bean.Coupon;
import com.zenterix.yougong.bean.Invoice;
import com.zenterix.yougong.bean.OrderCheckCancel;
import com.zenterix.yougong.bean.OrderConfig;
import com.zenterix.yougong.bean.OrderInfo;
import com.zenterix.yougong.bean.OrderInit;
import com.zenterix.yougong.bean.OrderPage;
import com.zenterix.yougong.bean.OrderPageItem;
import com.zenterix.yougong.bean.OrderPageList;
import com.zenterix.yougong.bean.OrderProduct;
import com.zenterix.yougong.bean.Product;
import com.zenterix.yougong.bean.ResponseState;
import com.zenterix.yougong.bean.SkuCarBean;
import com.zenterix.yougong.bean.Tactic;
import com.zenterix.yougong.bean.UpdataCarResult;
import com.zenterix.yougong.im.EasyLoginActivity;
import com.zenterix.yougong.statistic.CartStats;
import com.zenterix.yougong.statistic.Ref;
import com.zenterix.yougong.statistic.SkuCarCache;
import com.zenterix.yougong.statistic.StatisticKVPBean;
import com.zenterix.yougong.statistic.StatisticUtil;
import com.zenterix.yougong.tool.AnalyticsEvents;
import com.zenterix.yougong.tool.CartMoneyTracker;
import com.zenterix.yougong.tool.DialogHelper;
import com.zenterix.yougong.ui.BaseActivity;
import com.zenterix.yougong.ui.view.CouponTipsView;
import com.zenterix.yougong.ui.view.OrderDetailBodyFooter;
import com.zenterix.yougong.ui.view.OrderDetailBodyView;
import com.zenterix.yougong.ui.view.OrderDetailHeaderView;
import com.xue.http.model.HttpResult;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the refresh, click, pay state, confirm, delayed-pay, pay-type and countdown callback
 * interfaces so the header and body views can call straight back into this activity; initViews
 * registers it with each view.
 */
public class OrderDetailActivity extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, PayTask.PayStateListener,
        OrderDetailBodyFooter.ConfirmListener,
        OrderDetailBodyFooter.DelayPayListener,
        OrderDetailHeaderView.PayTypeCallBack,
        OrderDetailHeaderView.CountDownCallBack {
    /**
     * Screen mode, fixed once in readIntentExtras: Detail shows an order found by orderId, and
     * Submit previews and submits a new order built from skuList.
     */
    public static enum OrderType {
        Detail, Submit
    }

    private SwipeRefreshLayout swipeRefresh;
    private OrderDetailHeaderView headerView;
    private OrderDetailBodyView bodyView;
    private AppCompatTextView originalPriceView;
    private AppCompatTextView totalPriceView;
    private View confirmContainer;
    private View confirmButton;
    private AppCompatTextView confirmTips;
    private AppCompatTextView recycleTips;
    private Toolbar toolbar;
    private LinearLayout couponTipsContainer;

    /**
     * Detail-mode action buttons. renderOrderPage sets their visibility from the order's extend
     * status and registers this activity as their click listener.
     */
    private View cancelButton;
    private View rebuyButton;
    private View onlinePayButton;
    private View phoneServerButton;
    private View phoneDriverButton;
    private View chatServerButton;
    private View bottomBar;

    /**
     * Id of the order shown in Detail mode. Only the detail starters put the "orderId" extra, so
     * it is null for submit launches.
     */
    private String orderId;
    private OrderType orderType;

    /**
     * Each running task is kept in a field so onDestroy can cancel it. Starting a new load
     * replaces the field, so only the latest task of each kind is cancelled.
     */
    private LoadOrderPageTask orderPageTask;
    private RefreshOrderTask refreshTask;
    private CancelOrderTask cancelTask;
    private SubmitOrderTask submitTask;
    private CheckCancelTask checkCancelTask;
    private ResponseStateTask giftCheckTask;
    /**
     * Latest response from either the detail or the preview request, null until the first success.
     * Many error handlers test it: when it is null they show a full-screen retry page, otherwise
     * they keep the old content.
     */
    private OrderPage orderPage;

    // order submit
    public String skuList;
    /**
     * Storage id from the submit launch, -1 when the extra is missing. It is sent with every
     * preview, gift check and submit request.
     */
    public int storageId;
    /**
     * Current submit choices. renderOrderPage overwrites address, coupon and cashIds from each
     * preview response, so the values the server returns replace what was requested.
     */
    private Address address;
    private Coupon coupon;
    private ArrayList<String> cashIds;
    private Invoice invoice;
    /**
     * useCoupon and useCash are the flags sent with the preview. LoadOrderPageTask copies its own
     * flags back here only after a non-empty preview. couponChecked and cashChecked drive the
     * header check state, and couponChosen and cashChosen record a pick from the picker so that a
     * later pick of the other kind still resends this one.
     */
    private boolean useCoupon = true;
    private boolean couponChecked = false;
    private boolean useCash = true;
    private boolean cashChecked = false;
    private boolean couponChosen = false;
    private boolean cashChosen = false;
    /**
     * Pay type sent with the preview and the submit. It starts at 1, becomes 2 when the order
     * offers more than one pay method, otherwise takes the single method's type, and
     * onPayTypeChanged can change it. After a successful submit, 2 leads to the pay type screen
     * instead of the success screen.
     */
    private int payType = 1;
    /**
     * Id of the order just paid through the body view. The pay check in RefreshOrderTask looks it
     * up among the returned items.
     */
    public String payOrderId;
    /**
     * Analytics handler. The values codeOne to codeFour select pre-submit, order success, pay
     * success and cancel tracking in initHandler.
     */
    private MessageHandler orderHandler;
    private final int codeOne = 1;
    private final int codeTwo = 2;
    private final int codeThree = 3;
    private final int codeFour = 4;
    /**
     * Gives sound and vibration feedback after a successful submit; created in initContent and
     * closed in onDestroy.
     */
    private AlertPlayer alertPlayer;

    /**
     * Starts submit mode with type 2. When the fragment is nested, its parent starts the activity
     * for result with request 1010 so the parent gets the result; otherwise the activity starts
     * without a result.
     */
    public static void startForSubmit(Fragment fragment, String sku_list,
                                      int storage_id) {
        Intent intent = new Intent(fragment.getContext(), OrderDetailActivity.class);
        intent.putExtra("type", 2);
        intent.putExtra("sku_list", sku_list);
        intent.putExtra("storage_id", storage_id);
        if (fragment.getParentFragment() != null) {
            fragment.getParentFragment().startActivityForResult(intent, 1010);
        } else {
            fragment.getContext().startActivity(intent);
        }
    }

    /**
     * Opens an existing order in Detail mode for result with request 1010. This screen sets
     * RESULT_OK when the order changes, for example after a cancel or a pay check.
     */
    public static void startForResult(Activity activity, String orderId) {
        Intent intent = new Intent(activity, OrderDetailActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("type", 1);
        activity.startActivityForResult(intent, 1010);
    }

    /**
     * Opens an order with the main screen stacked below it, so Back from the detail returns to the
     * main screen. When the context is not an activity, FLAG_ACTIVITY_NEW_TASK is added to the
     * detail intent.
     */
    public static void startFromContext(Context context, String orderId) {
        final Intent intent = new Intent(context, OrderDetailActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("orderId", orderId);
        intent.putExtra("type", 1);
        context.startActivities(new Intent[]{MainActivity.createIntent(context), intent});
    }

    /**
     * Opens the detail without asking for a result and stacks the order list below it, so Back
     * returns to the list.
     */
    public static void startWithOrderList(Activity activity, String orderId) {
        final Intent intent = new Intent(activity, OrderDetailActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("type", 1);
        Intent listIntent = new Intent(activity, OrdersListActivity.class);
        activity.startActivities(new Intent[]{listIntent, intent});
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ordersdetail;
    }

    @Override
    protected boolean useLoadLayout() {
        return true;
    }

    /**
     * Order matters here. readIntentExtras sets orderType, which initViews and initToolbar read.
     * initHandler must run before loadData because every successful preview posts to orderHandler.
     */
    @Override
    protected void initContent(Bundle savedInstanceState) {
        alertPlayer = new AlertPlayer(this, -1);
        alertPlayer.setSoundEnabled(true);
        alertPlayer.setVibrateEnabled(true);
        readIntentExtras();
        initViews();
        initToolbar();
        initHandler();
        loadData();
    }

    /**
     * Runs after the rebuy dialog has added items to the cart. It reports the add under this
     * page's name and then opens the main screen.
     */
    @Override
    protected void onAddCartSuccess(Product product, String source, UpdataCarResult result, int num, View startView) {
        super.onAddCartSuccess(product, source, result, num, startView);
        CartStats.reportCartAdd(getPageName(), null, "0", source, null);
        MainActivity.start(this);
    }

    /**
     * Analytics run on this handler, not inline. The success and cancel tasks post codeTwo to
     * codeFour, and each preview posts codeOne.
     */
    private void initHandler() {
        orderHandler = new MessageHandler() {
            @Override
            protected void dispatchMessage(Message msg) {
                if (msg.what == codeOne) {
                    if (orderPage != null && orderPage.getOrderInfo() != null) {
                        AnalyticsEvents.trackPreSubmit();
                    }
                } else if (msg.what == codeTwo) {
                    // Merges the bought, non-gift products by SKU id across all order items before
                    // tracking, so a SKU found in two items is reported once. Example: SKU A with
                    // qty 2 in one item and qty 3 in another ends as one entry with qty 5. An
                    // entry whose qty is 0 or less is not added, so a later positive entry for the
                    // same SKU becomes the first one stored.
                    if (orderPage != null) {
                        AnalyticsEvents.trackOrderSuccess(orderPage
                                .getOrderInfo().getMoney());
                        LinkedHashMap<String, OrderProduct> maps = new LinkedHashMap<String, OrderProduct>();

                        for (OrderPageItem opi : orderPage.getOrderPageItems()) {
                            for (OrderProduct op : opi.getOrderProductList()) {
                                if (op != null && !op.isGiveFlag()) {
                                    if (maps.containsKey(op.getSkuId())) {
                                        int qty = maps.get(op.getSkuId())
                                                .getQty() + op.getQty();
                                        // The summed qty is written into the first OrderProduct
                                        // object itself, and that object belongs to orderPage.
                                        maps.get(op.getSkuId()).setQty(qty);
                                    } else {
                                        if (op.getQty() > 0) {
                                            maps.put(op.getSkuId(), op);
                                        }
                                    }
                                }
                            }
                        }
                        for (String skuId : maps.keySet()) {
                            AnalyticsEvents.trackOrderProduct(skuId,
                                    maps.get(skuId).getSkuName());
                        }
                    }
                } else if (msg.what == codeThree) {
                    if (orderPage != null && orderPage.getOrderInfo() != null) {
                        AnalyticsEvents.trackOrderPay();
                    }
                } else if (msg.what == codeFour) {
                    if (orderPage != null && orderPage.getOrderInfo() != null) {
                        AnalyticsEvents.trackOrderCancel();
                    }
                }
            }

        };
    }

    /**
     * A type of 1, or no type extra at all, means Detail. Any other value, such as the 2 from
     * startForSubmit, means Submit. storage_id falls back to -1.
     */
    private void readIntentExtras() {
        skuList = getIntent().getStringExtra("sku_list");
        orderId = getIntent().getStringExtra("orderId");
        orderType = getIntent().getIntExtra("type", 1) == 1 ? OrderType.Detail
                : OrderType.Submit;
        storageId = getIntent().getIntExtra("storage_id", -1);
    }

    private void initToolbar() {
        // The title is "提交订单" (submit order) in Submit mode and "订单详情" (order detail) otherwise.
        // The navigation icon finishes the screen without setting a result.
        toolbar.setTitle(orderType == OrderType.Submit ? "提交订单" : "订单详情");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initViews() {
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
        headerView = (OrderDetailHeaderView) findViewById(R.id.header);
        bodyView = (OrderDetailBodyView) findViewById(R.id.body);
        originalPriceView = (AppCompatTextView) findViewById(R.id.order_original_price);
        totalPriceView = (AppCompatTextView) findViewById(R.id.order_total_price);
        confirmContainer = findViewById(R.id.order_confirm_container);
        confirmButton = findViewById(R.id.order_confirm);
        confirmTips = (AppCompatTextView) findViewById(R.id.order_confirm_tips);
        recycleTips = (AppCompatTextView) findViewById(R.id.recycle_tips);
        bottomBar = findViewById(R.id.order_detail_bottom);
        cancelButton = findViewById(R.id.order_cancel_btn);
        rebuyButton = findViewById(R.id.order_rebuy_btn);
        phoneServerButton = findViewById(R.id.order_phone_server);
        phoneDriverButton = findViewById(R.id.order_phone_driver);
        chatServerButton = findViewById(R.id.order_chat_server);
        onlinePayButton = findViewById(R.id.online_pay_btn);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        couponTipsContainer = (LinearLayout) findViewById(R.id.coupon_tips);

        headerView.setPayTypeCallBack(this);
        headerView.setCountDownCallBack(this);
        // Strikes through the original price text.
        originalPriceView.getPaint().setFlags(
                Paint.STRIKE_THRU_TEXT_FLAG
        );
        bodyView.setPayStateListener(this);
        bodyView.setDelayPayListener(this);
        bodyView.setConfirmListener(this);

        swipeRefresh.setColorSchemeResources(R.color.orange);
        swipeRefresh.setOnRefreshListener(this);
        // Pull-to-refresh only reloads an existing order, so it is turned off in Submit mode.
        if (orderType == OrderType.Detail) {
            swipeRefresh.setEnabled(true);
        } else {
            swipeRefresh.setEnabled(false);
        }
    }

    /**
     * Besides initContent, this is also called after picker result 1015 and from the cancel button
     * of the gift-check error dialog. In Submit mode it passes the current field choices, so a
     * reload resends the address, coupon and cash that the last preview returned.
     */
    private void loadData() {
        if (orderType == OrderType.Detail) {
            loadOrderDetail(false, false, true);
        } else if (orderType == OrderType.Submit) {
            loadOrderPage(false, address, coupon, useCoupon, cashIds, useCash);
        }
    }

    /**
     * checkPayStatus runs the pay-result check after a payment, and showCommentDialog opens the
     * comment screen after receipt is confirmed. keepCoup ends up as renderOrderPage's
     * showCouponTips flag.
     */
    private void loadOrderDetail(boolean checkPayStatus,
                                 boolean showCommentDialog, boolean keepCoup) {
        refreshTask = new RefreshOrderTask(this, checkPayStatus,
                showCommentDialog, keepCoup);
        refreshTask.start();
    }

    /**
     * With reload false, the task's first constructor shows the full-screen loader, and errors
     * become a retry page. With reload true, the other constructor passes extra options to
     * HttpTask, and errors appear as dialogs while the current page stays visible.
     */
    private void loadOrderPage(boolean reload, Address address, Coupon coupon,
                               boolean useCoupon, ArrayList<String> cashIds, boolean useCash) {
        if (reload) {
            orderPageTask = new LoadOrderPageTask(this, reload, address, coupon, useCoupon, cashIds, useCash);
        } else {
            orderPageTask = new LoadOrderPageTask(this, address, coupon,
                    useCoupon, cashIds, useCash);
        }
        orderPageTask.start();
    }

    /**
     * Loads an order by orderId for Detail mode. After a payment it first notifies the pay-success
     * endpoint, then opens either the comment screen or a dialog saying payment is still being
     * confirmed.
     */
    private class RefreshOrderTask extends
            HttpTask<OrderPage> {
        private boolean checkPayStatus;
        private boolean showComment;
        private boolean keepCoupons;

        public RefreshOrderTask(Context context, boolean checkPayStatus,
                                boolean showComment, boolean keepCoup) {
            super(context, true);
            this.checkPayStatus = checkPayStatus;
            this.showComment = showComment;
            this.keepCoupons = keepCoup;

            // The first load shows the full-screen loader. Later loads show the swipe spinner only
            // for a pay check or a comment reload, because a user pull already shows its own
            // spinner and other reloads show none.
            if (orderPage == null) {
                loadLayout.showLoading(false);
            } else if (checkPayStatus || showComment) {
                swipeRefresh.setRefreshing(true);
            }
        }

        @Override
        public void onSuccess(int code, OrderPage body) {
            loadLayout.resetState();
            swipeRefresh.setRefreshing(false);
            orderPage = body;

            if (checkPayStatus) {
                OrderInfo orderInfo = orderPage.getOrderInfo();
                // Any extend status on the reloaded order sets RESULT_OK so the launching screen
                // can refresh.
                if (orderInfo != null && orderInfo.getExtendStatus() != null) {
                    setResult(RESULT_OK);
                }

                // 支付接口是订单支付成功之后，此接口得到的是所有订单的状态
                OrderPageList list = orderPage.getOrderPageItems();
                // Scans the returned items for the one whose order id matches payOrderId, and only
                // pay status 2 on that item counts as paid. The loop stops at the first match.
                // Example: a match with pay status 1 leaves pay_success false and shows the
                // confirming dialog, and an empty payOrderId skips the scan.
                boolean pay_success = false;
                if (!TextUtils.isEmpty(payOrderId) && list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        OrderPageItem item = list.get(i);
                        OrderInfo info = item.getOrderInfo();
                        if (info != null && payOrderId.equals(info.getOrderId())) {
                            if (info.getPayStatus() == 2) {
                                pay_success = true;
                            }
                            break;
                        }
                    }
                }

                // 如果是支付之后，order 支付通过之后才能评论；否则在订单列表中查看订单状态
                if (pay_success) {
                    // On success it tracks the payment through codeThree, shows a toast and opens
                    // the comment screen for orderId, not for payOrderId.
                    orderHandler.postEmptyMessage(codeThree);
                    ToastUtils.showToast(
                            SessionManager.getApplication(), "确认收货并支付成功");
                    CommentActivity.startForResult(OrderDetailActivity.this,
                            orderId);
                } else {
                    DialogHelper
                            .showConfirmDialog(
                                    OrderDetailActivity.this,
                                    "订单支付确认中，请稍后到订单列表中查看订单状态！", "确认",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            dialog.dismiss();
                                        }
                                    }, false);
                }
            } else if (showComment) {
                CommentActivity
                        .startForResult(OrderDetailActivity.this, orderId);
            }

            // An empty item list is handled like a network error. The retry keeps the same flags
            // but always passes true for the coupon tips.
            if (orderPage != null
                    && orderPage.getOrderPageItems().size() > 0) {
                renderOrderPage(keepCoupons);
            } else {
                loadLayout.showNetError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadOrderDetail(checkPayStatus, showComment, true);
                    }
                });
            }
        }

        /**
         * Without an earlier page there is nothing to keep, so a full-screen retry replaces the
         * base handling. With a page, the base error handling runs, the spinner stops and the old
         * content stays.
         */
        @Override
        public void onError(int code, String message) {
            if (orderPage == null) {
                loadLayout.showNetError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadOrderDetail(checkPayStatus, showComment, true);
                    }
                });
            } else {
                super.onError(code, message);
                swipeRefresh.setRefreshing(false);
            }
        }

        /**
         * Same split as onError: a retry page on the first load, otherwise base handling and the
         * spinner stopped.
         */
        @Override
        public void onFailure(int code, String message) {
            if (orderPage == null) {
                loadLayout.showNetError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadOrderDetail(checkPayStatus, showComment, true);
                    }
                });
            } else {
                super.onFailure(code, message);
                swipeRefresh.setRefreshing(false);
            }
        }

        @Override
        public HttpResult<OrderPage> createRequest() {
            // Notifies the pay-success endpoint before the fetch. Any exception from that call is
            // swallowed so the order fetch still runs and the pay status check can follow.
            if (checkPayStatus && !TextUtils.isEmpty(payOrderId)) {
                try {
                    YougongApi.getPaySuccess(payOrderId);
                } catch (Exception e) {
                }
            }
            return YougongApi.getOrder(orderId);
        }

        /**
         * Same split as the other error paths, keyed on whether a page has loaded.
         */
        @Override
        public void onNetworkError() {
            if (orderPage == null) {
                loadLayout.showNetError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadOrderDetail(checkPayStatus, showComment, true);
                    }
                });
            } else {
                super.onNetworkError();
                swipeRefresh.setRefreshing(false);
            }
        }

    }

    /**
     * Requests the Submit-mode preview for skuList with the chosen address, coupon, cash ids and
     * use flags. These are captured when the task is built, so a retry resends the same choices.
     */
    private class LoadOrderPageTask extends
            HttpTask<OrderPage> {
        /**
         * False for first loads, which turn errors into a retry page. True for picker results and
         * error-dialog reloads, which keep the current page and show errors as dialogs.
         */
        private boolean reloadOnError = false;
        Address address;
        Coupon coupon;
        boolean useCoupon;
        ArrayList<String> cashIds;
        boolean useCash;

        public LoadOrderPageTask(Context context, Address address,
                                 Coupon coupon, boolean useCoupon, ArrayList<String> cashIds,
                                 boolean useCash) {

            super(context);
            // Only this first-load constructor shows the full-screen loader.
            loadLayout.showLoading(false);
            this.address = address;
            this.coupon = coupon;
            this.useCoupon = useCoupon;
            this.cashIds = cashIds;
            this.useCash = useCash;
        }

        public LoadOrderPageTask(Context context, boolean reload,
                                 Address address, Coupon coupon, boolean useCoupon, ArrayList<String> cashIds,
                                 boolean useCash) {
            super(context, true, true, false);
            reloadOnError = reload;
            this.address = address;
            this.coupon = coupon;
            this.useCoupon = useCoupon;
            this.cashIds = cashIds;
            this.useCash = useCash;
        }

        @Override
        public void onSuccess(int code, OrderPage body) {
            loadLayout.resetState();
            orderPage = body;
            // The flags are copied back to the activity only for a non-empty preview, so an empty
            // response leaves the earlier flags in place.
            if (orderPage.getOrderPageItems() != null
                    && orderPage.getOrderPageItems().size() > 0) {
                OrderDetailActivity.this.useCoupon = useCoupon;
                OrderDetailActivity.this.useCash = useCash;
                renderOrderPage(false);
            } else {
                loadLayout.showNetError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadOrderPage(false, address, coupon, useCoupon,
                                cashIds, useCash);
                    }
                });
            }
            // Return-coupon tips are rebuilt on every successful preview, even when the item list
            // was empty.
            if (orderType == OrderType.Submit) {
                showReturnCouponTips(body);
            }
            // Posts codeOne, which tracks a pre-submit event only when order info is present.
            orderHandler.postEmptyMessage(codeOne);
        }

        @Override
        public void onError(int code, String message) {
            // Error handling depends on the mode and the code. A first load shows a retry page.
            // With reloadOnError, an empty message falls to base handling; codes -10017 and -10024
            // show a dialog whose confirm reloads; codes 1001, 1002 and 1111 show nothing; any
            // other code shows the message with a dismiss button.
            if (!reloadOnError) {
                loadLayout.showNetError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadOrderPage(false, address, coupon, useCoupon,
                                cashIds, useCash);
                    }
                });
            } else if (TextUtils.isEmpty(message)) {
                super.onError(code, message);
            } else if (getCode() != -10017 && getCode() != -10024) {
                if (getCode() != 1001 && getCode() != 1002 && getCode() != 1111) {
                    DialogHelper.showConfirmDialog(OrderDetailActivity.this, message, "确定",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }, false);
                }
            } else {
                DialogHelper.showConfirmDialog(OrderDetailActivity.this, message, "确认",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Resends with no coupon and no cash ids but with both use flags
                                // on. The next preview's own coupon and cash ids then replace the
                                // fields in renderOrderPage.
                                loadOrderPage(true, address, null, true, null,
                                        true);
                                dialog.dismiss();
                            }
                        }, false);
            }
        }

        @Override
        public void onFailure(int code, String message) {
            // Base failure handling always runs. The retry page is added only for a first load.
            super.onFailure(code, message);
            if (!reloadOnError) {
                loadLayout.showNetError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadOrderPage(false, address, coupon, useCoupon,
                                cashIds, useCash);
                    }
                });
            }
        }

        @Override
        public HttpResult<OrderPage> createRequest() {
            // payType is read from the activity field when the request is built, not stored by the
            // constructor, so a pay type change made after construction is still sent. orderCode
            // is the code of the previous preview and is null on the first load.
            String payType = String.valueOf(OrderDetailActivity.this.payType);
            String orderCode = orderPage != null ? orderPage.getCode() : null;
            String addressId = address != null ? address.getAddressId() : null;
            String couponJson = null;
            // Example: coupon id "c1" is sent as ["c1"]. With no coupon, null is sent.
            if (coupon != null) {
                couponJson = coupon.getCouponId();

                // 将优惠券 id 包装成 JSON 数组
                try {
                    JSONArray array = new JSONArray();
                    array.put(couponJson);
                    couponJson = array.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            String cashJson = null;
            // Cash ids are sent as a JSON array too: ids a and b become ["a","b"]. A null or empty
            // list sends null.
            if (cashIds != null && cashIds.size() > 0) {
                try {
                    JSONArray array = new JSONArray();
                    for (String id : cashIds) {
                        array.put(id);
                    }
                    cashJson = array.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return YougongApi.prepareOrder(skuList, payType, addressId,
                    orderCode, couponJson, useCoupon, storageId, cashJson, useCash);
        }

        @Override
        public void onNetworkError() {
            super.onNetworkError();
            if (!reloadOnError) {
                loadLayout.showNetError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadOrderPage(false, address, coupon, useCoupon,
                                cashIds, useCash);
                    }
                });
            }
        }

    }

    /**
     * 渲染订单页面,订单详情页和订单提交页共用此方法
     */

    private void renderOrderPage(boolean showCouponTips) {
        // Returns without touching any view when there is no page or no items. A page without
        // order info returns after the header has bound only the page and skuList.
        if (orderPage == null || orderPage.getOrderPageItems().size() <= 0) {
            return;
        }
        headerView.bindOrderPage(orderPage, skuList);
        OrderInfo orderInfo = orderPage.getOrderInfo();
        if (orderInfo == null) {
            return;
        }
        // The address in the response replaces the field in both modes, so the submit uses the
        // address the server sent back.
        address = orderInfo.getAddress();

        // Submit branch. The coupon and cash ids come from the preview. The checked flags change
        // only while the matching use flag is on, so after the user unchecks one it stays
        // unchecked even if the server returns a coupon.
        if (orderType == OrderType.Submit) {
            coupon = orderPage.getCoupon();
            cashIds = orderPage.getCashIdList();

            if (useCoupon) {
                couponChecked = coupon != null;
            }
            if (useCash) {
                cashChecked = cashIds != null && cashIds.size() > 0;
            }

            // The default invoice is created once and then kept across previews, so edits from
            // request 1007 survive. Only its amount is updated from each preview.
            if (invoice == null) {
                invoice = Invoice.getDefaultInvoice();
            }
            invoice.setMoney(orderInfo.getInvoiceMoney());

            headerView.setOrderInfo(orderPage.getOrderInfo());
            headerView.setPayMethods(orderInfo.getPayMethod(), true);
            headerView.setAddress(address, true);
            headerView.setCoupon(coupon, couponChecked);
            headerView.setCash(cashIds, cashChecked, orderPage.getCashText());
            headerView.setInvoice(invoice, orderPage.isShowInvoice());

            confirmContainer.setVisibility(View.VISIBLE);
            originalPriceView.setVisibility(View.GONE);
            totalPriceView.setText("￥"
                    + MoneyFormatter.format(orderInfo.getMoney()));

            
            // With more than one pay method, payType is set to 2 and the second method's tip is
            // shown, whatever the methods' own types are. With exactly one method, its type is
            // used. Example: methods of type 1 and type 3 still give payType 2. With no methods,
            // payType stays as it was and the tip is hidden.
            if (orderInfo.getPayMethod() != null && orderInfo.getPayMethod().size() > 0) {
                if (orderInfo.getPayMethod().size() > 1) {
                    payType = 2;
                    String tip = orderInfo.getPayMethod().get(1).getTips();
                    if (tip.length() > 0) {
                        confirmTips.setVisibility(View.VISIBLE);
                        confirmTips.setText(tip);
                    } else {
                        confirmTips.setVisibility(View.GONE);
                    }
                } else {
                    payType = orderInfo.getPayMethod().get(0).getType();
                    String tip = orderInfo.getPayMethod().get(0).getTips();
                    if (tip.length() > 0) {
                        confirmTips.setVisibility(View.VISIBLE);
                        confirmTips.setText(tip);
                    } else {
                        confirmTips.setVisibility(View.GONE);
                    }
                }
            } else {
                confirmTips.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(orderInfo.getRecycleTips())) {
                recycleTips.setText(orderInfo.getRecycleTips());
                recycleTips.setVisibility(View.VISIBLE);
            } else {
                recycleTips.setVisibility(View.GONE);
            }

            // The confirm button gets its click listener only in Submit mode.
            confirmButton.setOnClickListener(this);
            // The header's remark is reset on each render. The remark field itself keeps the value
            // set by result 10028.
            headerView.setRemark((String) null,true);

            // A freight send tip replaces the delivery-time picker. Otherwise the picker is built
            // from copies of the config's date and time types, with action -1 when there is no
            // config. The listeners store the picked indices and ids, which the confirm check
            // reads and SubmitOrderTask sends.
            if (orderPage.getOrderInfo() != null && !TextUtils.isEmpty(orderPage.getOrderInfo().getFreightSendTips())) {
                headerView.setFreightSendTips(orderPage.getOrderInfo().getFreightSendTips());
            } else {
                OrderConfig config = orderPage.getOrderConfig();
                ArrayList dateTypes = config == null ? null :
                        config.getDateType() == null ? null : new ArrayList<>(config.getDateType());
                ArrayList timeTypes = config == null ? null :
                        config.getTimeTypes() == null ? null : new ArrayList<>(config.getTimeTypes());
                int action = config == null ? -1 : config.getActionType();
                headerView.setDeliveryTime(dateTypes, timeTypes, action, address, true,
                        new OrderDetailHeaderView.DateSelectListener() {
                            @Override
                            public void onDateSelected(int position) {
                                dateIndex = position;
                            }
                        },
                        new OrderDetailHeaderView.TimeSelectListener() {
                            @Override
                            public void onTimeSelected(int position) {
                                timeIndex = position;
                            }

                            @Override
                            public void onDateTimeSelected(String dateId, String timeId) {
                                deliveryDate = dateId;
                                deliveryTime = timeId;
                            }
                        });
            }
        } else {
            // Detail branch. The invoice comes from the order itself, and showCouponTips decides
            // whether coupon tips appear; onRefresh passes false.
            invoice = orderPage.getOrderInfo().getInvoice();
            headerView.setPayMethods(orderInfo.getPayMethod(), false);
            headerView.setAddress(address, false);
            headerView.setOrderDetail(orderInfo);
            headerView.setInvoice(invoice, false);
            if (showCouponTips) {
                headerView.showCouponTips(orderPage.getOrderInfo());
            }
            phoneServerButton.setVisibility(View.VISIBLE);

            // Cancel, rebuy, pay and chat visibility follow the extend status. Click listeners for
            // all bottom-bar buttons are registered only inside this block.
            if (orderInfo.getExtendStatus() != null) {
                boolean can_cancel = orderInfo.getExtendStatus().canCancel();
                boolean can_rebuy = orderInfo.getExtendStatus().canRebuy();
                boolean can_pay = orderInfo.getExtendStatus().canPay();

                cancelButton
                        .setVisibility(can_cancel ? View.VISIBLE
                                : View.GONE);
                rebuyButton
                        .setVisibility(can_rebuy ? View.VISIBLE
                                : View.GONE);
                // IM 未开启时不显示客服按钮
                chatServerButton.setVisibility(Tactic.isImOpen() ? View.VISIBLE : View.GONE);
                onlinePayButton
                        .setVisibility(can_pay ? View.VISIBLE
                                : View.GONE);
                bottomBar.setVisibility(View.VISIBLE);

                rebuyButton.setOnClickListener(this);
                cancelButton.setOnClickListener(this);
                phoneServerButton.setOnClickListener(this);
                phoneDriverButton.setOnClickListener(this);
                chatServerButton.setOnClickListener(this);
                onlinePayButton.setOnClickListener(this);
            }
            // The call-driver button shows only when the order has driver info.
            phoneDriverButton.setVisibility(orderPage
                    .getOrderInfo().getDriverInfo() != null ? View.VISIBLE : View.GONE);
            headerView.setRemark(orderPage.getOrderInfo().getRemark(),false);

            // Detail mode always shows the delivery time read-only, with no selection listeners.
            OrderConfig config = orderPage.getOrderConfig();
            ArrayList dateTypes = config == null ? null :
                    config.getDateType() == null ? null : new ArrayList<>(config.getDateType());
            ArrayList timeTypes = config == null ? null :
                    config.getTimeTypes() == null ? null : new ArrayList<>(config.getTimeTypes());
            int action = config == null ? -1 : config.getActionType();
            headerView.setDeliveryTime(dateTypes, timeTypes, action, address, false, null, null);
        }
        // The body is bound last in both modes and receives the mode.
        bodyView.bindPage(this.orderPage, orderType);
    }

    /**
     * Rebuilds one tips view for each return-coupon tip, each labelled "满返". Without tips the
     * container is hidden and the swipe layout's padding is set to zero.
     */
    private void showReturnCouponTips(OrderPage page) {
        if (page.getReturnCouponTips() != null
                && page.getReturnCouponTips().size() > 0) {
            couponTipsContainer.removeAllViews();
            for (int i = 0; i < page.getReturnCouponTips().size(); i++) {
                CouponTipsView tipsView = new CouponTipsView(this);
                tipsView.setTips("满返",
                        page.getReturnCouponTips().get(i));
                couponTipsContainer.addView(tipsView);
            }
            couponTipsContainer.setVisibility(View.VISIBLE);
        } else {
            couponTipsContainer.setVisibility(View.GONE);
            swipeRefresh.setClipToPadding(true);
            swipeRefresh.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Guarded by submitting, which is only set when SubmitOrderTask is built, after the gift check
     * succeeds. The gift check sends skuList, storageId, the preview's gift list and its money. On
     * success the order is submitted; on error a dialog chosen by the code may finish, reload, or
     * submit without a new gift check.
     */
    private void submitOrder() {
        if (submitting) {
            return;
        }
        giftCheckTask = new ResponseStateTask(this,
                skuList, storageId, orderPage.getGiveList(), orderPage.getOrderInfo().getMoney(),
                true,
                new ResponseStateTask.Listener() {
                    @Override
                    public void onSuccess() {
                        submitTask = new SubmitOrderTask(
                                OrderDetailActivity.this);
                        submitTask.start();
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        // An empty error message ends here, with no report and no dialog.
                        submitting = false;
                        if (TextUtils.isEmpty(errorMsg)) {
                            return;
                        }
                        // 上报错误订单
                        CartStats.reportConfirmError(errorCode, errorMsg);
                        // Codes -10002, -10009, -10010, -10015 and -10027 finish with RESULT_OK
                        // after confirmation. -10000 offers "返回购物车" (back to cart, which finishes
                        // with OK) or submitting anyway. Other codes except -10017 and -10024
                        // offer cancel, which reruns loadData, or submitting anyway. -10017 and
                        // -10024 reload the preview with coupon and cash cleared.
                        if (errorCode == -10002 || errorCode == -10009 ||
                                errorCode == -10010 || errorCode == -10015 ||
                                errorCode == -10027) {
                            DialogHelper.showConfirmDialog(OrderDetailActivity.this, errorMsg, "确定",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            setResult(RESULT_OK);
                                            finish();
                                        }
                                    }, false);
                        } else if (errorCode != -10017 && errorCode != -10024) {
                            if (errorCode == -10000) {
                                DialogHelper.showDualButtonDialog(OrderDetailActivity.this, errorMsg, "返回购物车", "确定",
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                setResult(RESULT_OK);
                                                finish();
                                            }
                                        }, new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                submitTask = new SubmitOrderTask(OrderDetailActivity.this);
                                                submitTask.start();
                                            }
                                        }, false);
                            } else {
                                DialogHelper.showDualButtonDialog(OrderDetailActivity.this, errorMsg, "取消", "确定",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                loadData();
                                            }
                                        }, new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                submitTask = new SubmitOrderTask(OrderDetailActivity.this);
                                                submitTask.start();
                                            }
                                        }, false);
                            }
                        } else {
                            DialogHelper.showConfirmDialog(OrderDetailActivity.this, errorMsg, "确认",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            loadOrderPage(true, address, null, true, null, true);
                                            dialog.dismiss();
                                        }
                                    }, false);
                        }
                    }
                });
        giftCheckTask.start();
    }

    /**
     * True from the moment SubmitOrderTask is built until one of its callbacks runs. submitOrder
     * returns early while it is set, and the gift-check error path also resets it.
     */
    private boolean submitting = false;
    /**
     * Captures the address id, coupon and cash JSON, and invoice JSON when built. Pay type,
     * delivery choices, remark, order code, money and protocol are read when the request is built.
     */
    private class SubmitOrderTask extends
            HttpTask<OrderInit> {
        private String addressId;
        private String couponJson;
        private String invoiceJson;
        private String cashJson;

        public SubmitOrderTask(Context context) {
            super(context, true, true, false);
            if (address != null) {
                addressId = address.getAddressId();
            }
            if (coupon != null) {
                couponJson = coupon.getCouponId();

                // 将优惠券 id 包装成 JSON 数组
                try {
                    JSONArray array = new JSONArray();
                    array.put(couponJson);
                    couponJson = array.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (cashIds != null && cashIds.size() > 0) {
                try {
                    JSONArray array = new JSONArray();
                    for (String cash_id : cashIds) {
                        array.put(cash_id);
                    }
                    cashJson = array.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (invoice != null) {
                invoiceJson = invoice.toJsonString();
            }
            submitting = true;
        }

        /**
         * Tracks success through codeTwo, plays the alert, reloads the cart total and removes the
         * submitted SKUs from the cache before leaving. Pay type 2 opens the pay type screen with
         * mode 1; any other type opens the success screen with the response amounts, passing 0 in
         * two places.
         */
        @Override
        public void onSuccess(int code, OrderInit body) {
            submitting = false;
            orderHandler.postEmptyMessage(codeTwo);
            alertPlayer.play();

            CartMoneyTracker.getInstance().reload();
            reportSkuActivities();
            if (payType == 2) {
                SelectPayTypeActivity.start(OrderDetailActivity.this, body.getOrderId(), 1);
                finish();
            } else {
                OrderSucceedActivity.start(OrderDetailActivity.this, body.getOrderId(),
                        body.getMoney(), body.getPayType(),
                        body.getPayMethod().getName(), body.getPayMethod().getTips(),
                        body.getDiscountedMoney(),
                        0.0F,
                        body.getTicketCouponMoney(),// 代金券优惠金额
                        body.getCashMoney(),// 现金券优惠金额
                        body.getDiscountCouponMoney(),// 折扣券优惠金额
                        body.getDiscountRatio(),// 折扣率
                        body.getReturnCashMoney(),// 返现
                        body.getReturnCashTips(),// 返现提示
                        0.0F,
                        body.getShipMoney());
                finish();
            }
        }

        @Override
        public void onError(int code, String message) {
            // An empty message uses base handling. Codes 1001, 1002 and 1111 end quietly without a
            // report. Other codes are reported, then -10002, -10009, -10010, -10015 and -10027
            // finish with OK, -10017 and -10024 reload the preview with coupon and cash cleared,
            // and anything else, -10000 included, gets a single dismiss button.
            submitting = false;

            if (TextUtils.isEmpty(message)) {
                super.onError(code, message);
            } else if (getCode() == 1001
                    || getCode() == 1002
                    || getCode() == 1111) {
                return;
            } else {
                CartStats.reportConfirmError(getCode(), message);
                if (getCode() == -10002 || getCode() == -10009 ||
                        getCode() == -10010 || getCode() == -10015 ||
                        getCode() == -10027) {
                    DialogHelper.showConfirmDialog(OrderDetailActivity.this, message, "确定",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            }, false);
                } else if (getCode() == -10017 || getCode() == -10024) {
                    DialogHelper.showConfirmDialog(OrderDetailActivity.this, message, "确认",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    loadOrderPage(true, address, null, true, null, true);
                                    dialog.dismiss();
                                }
                            }, false);
                } else {
                    DialogHelper.showConfirmDialog(OrderDetailActivity.this, message, "确定",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }, false);
                }
            }
        }

        @Override
        public void onFailure(int code, String message) {
            // Always shows the message in a dialog and reports it with the code from getCode().
            submitting = false;
            DialogHelper.showConfirmDialog(OrderDetailActivity.this, message,
                    "确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, false);
            CartStats.reportConfirmError(getCode(), message);
        }

        @Override
        public HttpResult<OrderInit> createRequest() {
            // Sends the preview's money and code, plus bodyView.getProtocol(), which onClick
            // requires to be "1" when the freight protocol is shown. The delivery values are
            // whatever the header listeners last set: dateIndex defaults to 0 and timeIndex to -1.
            return YougongApi.initOrder(
                    skuList,
                    couponJson,
                    invoiceJson,
                    String.valueOf(orderPage.getOrderInfo().getMoney()),
                    String.valueOf(payType), addressId, orderPage.getCode(), storageId,
                    cashJson, deliveryDate, deliveryTime, dateIndex, timeIndex, remark,orderPage.getOrderInfo().getShipMoney(),bodyView.getProtocol());
        }

        @Override
        public void onNetworkError() {
            // Resets the flag so the confirm button works again after a network error.
            submitting = false;
            super.onNetworkError();
        }

    }

    /**
     * Cancels the order. A null body counts as failure and only shows a toast. Success tracks
     * codeFour, shows a toast and finishes with RESULT_OK.
     */
    private class CancelOrderTask extends
            HttpTask<ResponseState> {
        private String orderId;

        public CancelOrderTask(Context context, String orderId) {
            super(context, true, true, false);
            this.orderId = orderId;
        }

        @Override
        public void onSuccess(int code, ResponseState body) {
            if (body != null) {
                // 统计订单取消
                orderHandler.postEmptyMessage(codeFour);
                ToastUtils.showToast(SessionManager.getApplication(),
                        "订单取消成功!");
                setResult(RESULT_OK);
                finish();
            } else {
                ToastUtils.showToast(SessionManager.getApplication(),
                        "取消订单失败!");
            }
        }

        @Override
        public HttpResult<ResponseState> createRequest() {
            return YougongApi.cancelOrder(orderId);
        }
    }

    /**
     * Checks with the server before cancelling. A non-empty message must be confirmed in a dialog
     * first, and an empty one cancels at once. Its orderId field hides the activity's field of the
     * same name.
     */
    private class CheckCancelTask extends
            HttpTask<OrderCheckCancel> {

        private String orderId;

        public CheckCancelTask(Context context, String orderId) {
            super(context, true, true, false);
            this.orderId = orderId;
        }

        @Override
        public void onSuccess(int code, OrderCheckCancel body) {
            String message = body.getMessage();
            if (!TextUtils.isEmpty(message)) {
                DialogHelper.showDualButtonDialog(OrderDetailActivity.this, message, "取消", "确认", null,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startCancelOrder(orderId);
                            }
                        }, true);
            } else {
                startCancelOrder(orderId);
            }
        }

        @Override
        public HttpResult<OrderCheckCancel> createRequest() {
            return YougongApi.checkOrderCancel(orderId);
        }

    }

    private void startCancelOrder(String orderId) {
        cancelTask = new CancelOrderTask(this, orderId);
        cancelTask.start();
    }

    /**
     * Called from the cancel button, so a cancel always goes through the check first.
     */
    private void checkCancelOrder(String orderId) {
        checkCancelTask = new CheckCancelTask(this, orderId);
        checkCancelTask.start();
    }

    /**
     * Delivery choices set by the header listeners. timeIndex starts at -1, meaning no time
     * picked, and the confirm check tests that value. remark is set by result 10028.
     */
    int timeIndex = -1, dateIndex;
    String deliveryTime, deliveryDate;
    String remark;

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            // Confirm runs its checks in this order: protocol agreement when the order requires
            // it, then an address, then a delivery time for an address with prewarehouse flag 1.
            // Only after these does it call submitOrder.
            if (orderPage.getOrderInfo().isViewFreightProtocol() && !"1".equals(bodyView.getProtocol())) {
                ToastUtils.showToast(OrderDetailActivity.this,"请阅读并同意《运输服务协议》");
            } else {
                if (address == null) {
                    DialogHelper.showConfirmDialog(this, "请选择收货地址", "确认",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }, false);
                } else if (orderPage.getOrderInfo().getAddress().getIsPrewarehouse() == 1 &&
                        (timeIndex < 0
                                && (TextUtils.isEmpty(deliveryDate) || TextUtils.isEmpty(deliveryTime)))) {
                    // Reached when no time index was picked and the date or time id is empty. The
                    // dialog names the address's default delivery time and submits on confirm.
                    showDeliveryTimeDialog();
                } else {
                    submitOrder();
                }
            }
        } else if (v == cancelButton) {
            // Cancel needs an address on the order; without one the tap does nothing.
            if (orderPage != null && orderPage.getOrderInfo() != null) {
                OrderInfo orderInfo = orderPage.getOrderInfo();
                if (orderInfo.getAddress() != null) {
                    checkCancelOrder(orderInfo.getOrderId());
                }
            }
        } else if (v == rebuyButton) {
            showBuyAgainDialog();
        } else if (v == phoneDriverButton) {
            callDriver();
        } else if (v == phoneServerButton) {
            contactCustomerService(phoneServerButton);
        } else if (v == chatServerButton) {
            // Builds the chat context from the order id, status name, money and order time. The
            // time is given in seconds, multiplied by 1000 to milliseconds and formatted as
            // yyyy/MM/dd HH:mm; if formatting throws, it stays empty.
            String orderInfo = "订单号：" + orderPage.getOrderInfo().getOrderId();
            String status = "订单状态：" + orderPage.getOrderInfo().getStatusName();
            String time = "";
            try {
                time = DateFormatter.format(orderPage.getOrderInfo().getOrderedAt() * 1000L, "yyyy/MM/dd HH:mm");
            } catch (ParseException e) {
                e.printStackTrace();
            }
            String cost = "￥" + orderPage.getOrderInfo().getMoney();
            EasyLoginActivity.start(this, orderInfo, status, cost, time, orderPage.getFirstImageUrl(),
                    orderPage.getOrderInfo().getImMisUrl(), true);
        } else if (v == onlinePayButton) {
            // Opens pay type selection with mode 2 for an existing order.
            SelectPayTypeActivity.start(this, orderPage.getOrderInfo()
                    .getOrderId(), 2);
        }
    }

    private void showDeliveryTimeDialog() {
        DialogHelper.showTitledDualButtonDialog(OrderDetailActivity.this, "提示",
                "当前送货时间为空，系统已自动默认为" +
                        orderPage.getOrderInfo().getAddress().getDefaultDeliverytime(), "取消",
                "确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirm submits without setting the delivery fields, so the request
                        // carries the empty date and time and timeIndex -1.
                        submitOrder();
                        dialog.dismiss();
                    }
                }, true);
    }

    /**
     * Cancels the tracked tasks, closes the alert player and quits the analytics handler, then
     * clears it. A failure to quit is only logged.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (alertPlayer != null) {
            alertPlayer.close();
        }
        if (submitTask != null) {
            submitTask.cancel();
        }
        if (orderPageTask != null) {
            orderPageTask.cancel();
        }
        if (cancelTask != null) {
            cancelTask.cancel();
        }
        if (checkCancelTask != null) {
            checkCancelTask.cancel();
        }
        if (refreshTask != null) {
            refreshTask.cancel();
        }
        if (giftCheckTask != null) {
            giftCheckTask.cancel();
        }
        try {
            if (orderHandler != null) {
                orderHandler.quit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        orderHandler = null;
    }

    /**
     * Pull-to-refresh reloads without the pay check or comment screen, and with coupon tips off.
     */
    @Override
    public void onRefresh() {
        loadOrderDetail(false, false, false);
    }

    /**
     * Pay success from the body view stores the paid order id and reloads with the pay check,
     * which notifies the pay-success endpoint and then looks the id up among the items.
     */
    @Override
    public void onSuccess(String tips,String orderId) {
        payOrderId = orderId;
        loadOrderDetail(true, false, true);
    }

    @Override
    public void onFailure(String tips,String orderId) {
        // Clears payOrderId so a later pay check cannot reuse it, and shows any tips.
        payOrderId = null;
        if (!TextUtils.isEmpty(tips)) {
            ToastUtils.showToast(OrderDetailActivity.this,tips);
        }
    }

    /**
     * Receipt-confirmed path that also opens the comment screen after the reload; the toast reads
     * "确认收货成功" (receipt confirmed).
     */
    @Override
    public void checkLogin() {
        ToastUtils.showToast(OrderDetailActivity.this, "确认收货成功");

        loadOrderDetail(false, true, true);
    }

    /**
     * Shows the same toast but reloads without opening the comment screen.
     */
    @Override
    public void onConfirm() {
        ToastUtils.showToast(OrderDetailActivity.this, "确认收货成功");

        loadOrderDetail(false, false, true);
    }

    /**
     * Reloads the order, keeping coupon tips on, when a view reports a state change.
     */
    @Override
    public void onOrderStateChanged() {
        loadOrderDetail(false, false, true);
    }

    /**
     * Only reachable through the driver button, which is visible only when driver info exists.
     * Dashes are removed before dialing, so "010-1234" becomes tel:0101234. ACTION_DIAL opens the
     * dialer without placing the call, and on failure a toast shows the number to dial by hand.
     */
    public void callDriver() {
        OrderInfo.DriverInfo info = orderPage.getOrderInfo().getDriverInfo();
        final String phone = info.getDriverPhone();
        DialogHelper.showDualButtonDialog(OrderDetailActivity.this,
                "联系司机" + info.getDriverName() + "师傅(" + phone + ")",
                "取消", "确认", null, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            String iPhone = phone.replaceAll("-", "");
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri
                                    .parse("tel:" + iPhone));
                            startActivity(intent);
                        } catch (Exception e) {
                            ToastUtils.showToast(OrderDetailActivity.this,
                                    "调起电话功能失败,请您进入拨号界面拨打("
                                            + phone + ")");
                        }
                    }
                }, true);
    }


    /**
     * Builds a cart payload from all items of the order and adds it through the base class. An
     * empty payload or any exception adds nothing, and a successful add leads to onAddCartSuccess.
     */
    private void showBuyAgainDialog() {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    String orderItems = SkuCarBean.getBuyAgain(orderPage);
                    if (!TextUtils.isEmpty(orderItems)) {
                        addToCart(orderItems, null, 0, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        DialogHelper.showDualButtonDialog(this, "确认将订单中所有商品再次加入购物车", "取消", "确认", null,
                listener, true);
    }

    @Override
    public String getPageName() {
        // The statistics page id depends on the mode.
        return orderType == OrderType.Detail ? "110017" : "110012";
    }

    @Override
    public List<StatisticKVPBean> getStatisticParams() {
        // Detail mode reports the order id, and submit mode sends no parameters.
        return orderType == OrderType.Detail ? StatisticUtil.toParamList(
                new StatisticKVPBean("order_id", orderId)) : null;
    }

    @Override
    public Ref getStatisticRef() {
        // The Detail ref carries order_id. The Submit ref carries the SKU list and, as "tab", the
        // storage id.
        return orderType == OrderType.Detail ? StatisticUtil.createRef(
                StatisticUtil.defaultPid,
                new StatisticKVPBean("order_id", orderId)) : StatisticUtil.createRef(
                StatisticUtil.defaultPid,
                new StatisticKVPBean("sku_list", skuList),
                new StatisticKVPBean("tab", String.valueOf(storageId)));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every picker result that re-runs the preview passes reload true, so errors appear as
        // dialogs. Result 1001 returns address JSON, and the preview is requested again with that
        // address and the current coupon and cash.
        if (requestCode == 1001) {
            if (resultCode == RESULT_OK) {
                String jsonString = data.getStringExtra("address");
                loadOrderPage(true, Address.fromJsonString(jsonString),
                        coupon, useCoupon, cashIds, useCash);
            }
        } else if (requestCode == 1003) {
            if (resultCode == RESULT_OK) {
                // In result 1003, type "1" is a coupon pick and anything else a cash pick. The
                // other kind is resent only if the user picked it before, otherwise null is sent.
                // Example: picking cash after a coupon pick sends both; picking cash first sends
                // no coupon, and the coupon is then taken from the preview response. useCoupon
                // follows whether a coupon came back.
                if (data.getStringExtra("type").equals("1")) {
                    Coupon checkCoupon = Coupon
                            .fromJsonString(data
                                    .getStringExtra("coupon"));
                    couponChosen = true;
                    loadOrderPage(true, address,
                            checkCoupon, checkCoupon != null, cashChosen ? cashIds : null, useCash);
                } else {
                    ArrayList<String> checkCashList = data.getStringArrayListExtra("cash");
                    cashChosen = true;
                    loadOrderPage(true, address, couponChosen ? coupon : null, useCoupon, checkCashList,
                            checkCashList != null && checkCashList.size() > 0);
                }
            }
        } else if (requestCode == 1007) {
            if (resultCode == RESULT_OK) {
                // Result 1007 only updates the invoice and the header, without a new preview.
                invoice = (Invoice) data
                        .getSerializableExtra("invoice");
                headerView.setInvoice(invoice, true);
            }
        } else if (requestCode == 1015) {
            // Result 1015 sets RESULT_OK and reloads for the current mode.
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                loadData();
            }
        } else if (requestCode == 10028) {
            if (resultCode == RESULT_OK) {
                // Result 10028 sets the remark and replaces skuList, then rebinds the header. The
                // new skuList is used by the next preview or submit, but no preview is requested
                // here.
                String s = data.getStringExtra("args_remark");
                skuList = data.getStringExtra("args_remark_skulist");
                remark = s;
                headerView.setRemark(s,true);
                headerView.bindOrderPage(orderPage,skuList);
            }
        }
    }

    @Override
    public void onPayTypeChanged(int positon) {
        // The parameter is a pay method type, not a list position. The tip of the first method
        // with that type and a non-empty tip is shown. Each non-matching method before it hides
        // the tip, so a non-empty list with no match ends with the tip hidden.
        payType = positon;
        for (int i = 0; i < orderPage.getOrderInfo().getPayMethod().size(); i++) {
            OrderInfo.PayMethod payMethod = orderPage.getOrderInfo().getPayMethod().get(i);
            if (payMethod.getType() == positon && payMethod.getTips().length() > 0) {
                confirmTips.setVisibility(View.VISIBLE);
                confirmTips.setText(payMethod.getTips());
                break;
            }
            confirmTips.setVisibility(View.GONE);
        }
    }

    /**
     * Parses skuList as a JSON array of objects and removes each sku_id and activity_key pair from
     * the SKU cache. Called only after a successful submit; a JSON parse error is only logged.
     */
    private void reportSkuActivities() {
        try {
            JSONArray array = new JSONArray(skuList);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                String sku_id = object.optString("sku_id");
                String activityKey = object.optString("activity_key");
                SkuCarCache.getInstance().removeSku(sku_id, activityKey);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
