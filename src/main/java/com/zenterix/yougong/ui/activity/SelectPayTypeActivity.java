/*
 * Shows the amount due on an order, lets the user pick one of two payment channels and runs the
 * payment. On creation it reads the order id from the launching Intent, builds the views and
 * fetches the pay-page data with OrderInitTask; the result is kept in orderInit and rendered by
 * bindOrderInit. The pay button either opens the success screen directly for a zero amount or
 * starts a PayTask with this activity as its listener. A success reported by PayTask is confirmed
 * with the server by WalletPayTask before the success screen opens, while failures lead to the
 * order detail screen. A confirmed success and a PayTask failure each send a statistics event and
 * then finish the activity.
 */
package com.zenterix.yougong.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.zenterix.tools.MoneyFormatter;
import com.zenterix.tools.ViewUtils;
import com.zenterix.yougong.R;
import com.zenterix.yougong.api.YougongApi;
import com.zenterix.yougong.asyn.HttpTask;
import com.zenterix.yougong.asyn.PayTask;
import com.zenterix.yougong.bean.OrderInit;
import com.zenterix.yougong.bean.ResponseState;
import com.zenterix.yougong.statistic.StatisticKVPBean;
import com.zenterix.yougong.statistic.StatisticUtil;
import com.zenterix.yougong.ui.BaseActivity;
import com.xue.http.model.HttpResult;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectPayTypeActivity extends BaseActivity implements View.OnClickListener, PayTask.PayStateListener {

    private Toolbar toolbar;
    private AppCompatTextView payMoneyView;
    private TextView balanceInfoView;
    private TextView freightInfoView;
    private AppCompatTextView totalMoneyView;
    private View weixinLayout;
    private View alipayLayout;
    private View weixinCheck;
    private View alipayCheck;
    private AppCompatTextView payButton;

    private String orderId;
    private int payTypeExtra;
    /**
     * 1 微信, 2 支付宝
     */
    private int selectedPayType;
    /**
     * Null until OrderInitTask succeeds; onClick and the success paths read it, so the pay button
     * does nothing before the data arrives or after a failed load.
     */
    private OrderInit orderInit;
    private OrderInitTask orderInitTask;
    private WalletPayTask walletPayTask;

    /**
     * The extras "orderId" and "type" written here are the keys that checkLogin reads back.
     */
    public static void start(Activity activity, String orderId, int type) {
        Intent intent = new Intent(activity, SelectPayTypeActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    private void checkLogin() {
        orderId = getIntent().getStringExtra("orderId");
        payTypeExtra = getIntent().getIntExtra("type", 1);
        // The selection starts at 1 whatever the "type" extra holds, which matches initViews
        // pre-selecting the first check view.
        selectedPayType = 1;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_pay;
    }

    @Override
    protected boolean useLoadLayout() {
        return true;
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        payMoneyView = (AppCompatTextView) findViewById(R.id.pay_money);
        balanceInfoView = (TextView) findViewById(R.id.tv_balance_info);
        freightInfoView = (TextView) findViewById(R.id.tv_freight_info);
        totalMoneyView = (AppCompatTextView) findViewById(R.id.total_money);
        weixinCheck = findViewById(R.id.weixin_check);
        weixinLayout = findViewById(R.id.weixin_layout);
        alipayCheck = findViewById(R.id.alipay_check);
        alipayLayout = findViewById(R.id.alipay_layout);
        payButton = (AppCompatTextView) findViewById(R.id.pay_btn);

        weixinLayout.setOnClickListener(this);
        alipayLayout.setOnClickListener(this);
        // The two check views are kept mutually exclusive here and in onClick, and selectedPayType
        // mirrors whichever one is selected.
        weixinCheck.setSelected(true);
        alipayCheck.setSelected(false);
        payButton.setOnClickListener(this);

    }

    private void initToolbar() {
        toolbar.setNavigationIcon(R.drawable.toolbar_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving with the back arrow opens the order detail screen for this order before
                // closing this one.
                OrderDetailActivity.startWithOrderList(SelectPayTypeActivity.this, orderId);
                finish();
            }
        });
    }


    @Override
    public void onClick(View v) {
        if (v == payButton) {
            // A positive amount goes to the payment SDK; a zero amount skips payment and opens the
            // success screen with the same arguments as WalletPayTask.onSuccess. A negative amount
            // or missing data does nothing.
            if (orderInit != null && orderInit.getMoney() > 0) {
                pay();
            } else if (orderInit != null && orderInit.getMoney() == 0) {
                OrderSucceedActivity.start(this, orderInit.getOrderId(), orderInit.getMoney(), 2, orderInit.getPayMethod().getCode(), orderInit.getPayMethod().getName(), orderInit.getDiscountedMoney(), 0.0f, orderInit.getTicketCouponMoney(), orderInit.getCashMoney(), orderInit.getDiscountCouponMoney(), orderInit.getDiscountRatio(), orderInit.getReturnCashMoney(), orderInit.getReturnCashTips(), TextUtils.isEmpty(orderInit.getWalletMoney()) ? 0 : Float.valueOf(orderInit.getWalletMoney()), orderInit.getShipMoney());
            }

        } else if (v == weixinLayout) {
            // Each option only changes state when it is not already selected, so a repeat tap on
            // the current choice has no effect.
            if (!weixinCheck.isSelected()) {
                weixinCheck.setSelected(true);
                alipayCheck.setSelected(false);
                selectedPayType = 1;
            }
        } else if (v == alipayLayout) {
            if (!alipayCheck.isSelected()) {
                alipayCheck.setSelected(true);
                weixinCheck.setSelected(false);
                selectedPayType = 2;
            }
        }
    }

    private void loadOrderInit() {
        orderInitTask = new OrderInitTask(this);
        orderInitTask.start();
    }

    /**
     * Must run only after orderInit is set, because every line below reads it.
     */
    private void bindOrderInit() {
        hideLoading4();
        payMoneyView.setText(MoneyFormatter.format(orderInit.getMoney()));
        totalMoneyView.setText(MoneyFormatter.format(orderInit.getMoney()));
        String str = "去支付 ￥" + MoneyFormatter.format(orderInit.getMoney());
        SpannableString span = new SpannableString(str);
        // Index 4 skips the three-character label and the space, so the enlarged 24dp span covers
        // the currency sign and the amount; for a formatted "12.50" the text has length 10 and the
        // span runs 4 to 10.
        span.setSpan(new AbsoluteSizeSpan(ViewUtils.dpToPx(this, 24)), 4, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        payButton.setText(span);

        String walletMoney = orderInit.getWalletMoney();

        // Empty or zero hides the line; a positive value is shown as a wallet deduction, a
        // negative one as wallet debt, printing the raw string with its minus sign.
        if (TextUtils.isEmpty(walletMoney) || Float.valueOf(walletMoney) == 0) {
            balanceInfoView.setVisibility(View.GONE);
        } else {
            if (Float.compare(Float.valueOf(walletMoney), 0f) == 1) {
                balanceInfoView.setText("钱包抵扣￥" + walletMoney);
                balanceInfoView.setVisibility(View.VISIBLE);
            } else {
                balanceInfoView.setText("钱包欠款￥" + walletMoney);
                balanceInfoView.setVisibility(View.VISIBLE);
            }
        }
        // Freight is shown only when the server sent a value greater than zero.
        if (orderInit.getShipMoney() != null && Double.valueOf(orderInit.getShipMoney()) > 0) {
            freightInfoView.setVisibility(View.VISIBLE);
            freightInfoView.setText("运费￥" + orderInit.getShipMoney());
        } else {
            freightInfoView.setVisibility(View.GONE);
        }
        // For a zero amount the spanned text is replaced with the bare label, since onClick then
        // skips payment.
        if ((Float.compare(Float.valueOf(orderInit.getMoney()), 0f) == 0)) {
            payButton.setText("去支付");
        }
    }

    private void hideLoading4() {
        if (loadLayout != null) {
            loadLayout.resetState();
        }
    }


    private void pay() {
        try {
            // Any value other than 1 maps to Alipay.
            PayTask.PayWay payWay = selectedPayType == 1 ? PayTask.PayWay.WxPay : PayTask.PayWay.AliPay;
            float money = orderInit.getMoney();
            JSONObject jsonObj = new JSONObject();
            // The request body maps the channel code to the amount as a string, e.g. {code:
            // "12.5"} for a money of 12.5.
            jsonObj.put(payWay.code, String.valueOf(money));
            PayTask payTask = new PayTask(this, orderId, jsonObj.toString());
            payTask.setPayStateListener(SelectPayTypeActivity.this);
            payTask.start();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(String outTradeNo, String data) {
        // 在支付成功时调用，需要去查询订单是否支付成功
        walletPayTask = new WalletPayTask(SelectPayTypeActivity.this);
        // The task is kept in a field so onDestroy can cancel it.
        walletPayTask.start();
    }

    @Override
    public void onFailure(String outTradeNo, String message) {
        // 在支付失败时调用
        OrderDetailActivity.startWithOrderList(this, orderId);
        // logPayFailure also finishes this activity after reporting.
        logPayFailure();
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        // The order matters: orderId must be read before the request is built, and the views must
        // exist before initToolbar and before the task constructor calls loadLayout.
        checkLogin();
        initViews();
        initToolbar();
        loadOrderInit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (orderInitTask != null) {
            orderInitTask.cancel();
        }
        if (walletPayTask != null) {
            walletPayTask.cancel();
        }
    }

    private class WalletPayTask extends HttpTask<ResponseState> {

        public WalletPayTask(Context context) {
            super(context, true, true, false);
            // The loading state shown here is cleared by resetState in the failure callbacks; on
            // success the activity finishes instead.
            loadLayout.showLoading(false);
        }

        @Override
        public void onSuccess(int code, ResponseState responseState) {
            // Only reached after PayTask succeeded, so orderInit is already loaded.
            OrderSucceedActivity.start(SelectPayTypeActivity.this, orderInit.getOrderId(), orderInit.getMoney(), 2, orderInit.getPayMethod().getCode(), orderInit.getPayMethod().getName(), orderInit.getDiscountedMoney(), 0.0f, orderInit.getTicketCouponMoney(), orderInit.getCashMoney(), orderInit.getDiscountCouponMoney(), orderInit.getDiscountRatio(), orderInit.getReturnCashMoney(), orderInit.getReturnCashTips(), TextUtils.isEmpty(orderInit.getWalletMoney()) ? 0 : Float.valueOf(orderInit.getWalletMoney()), orderInit.getShipMoney());
            // Logging comes after the success screen starts because logPaySuccess finishes this
            // activity.
            logPaySuccess();
        }

        @Override
        public void onFailure(int code, String message) {
            // Each failure path clears the loading state and opens the order detail screen,
            // without finishing this activity or sending a statistics event.
            loadLayout.resetState();
            OrderDetailActivity.startWithOrderList(SelectPayTypeActivity.this, orderId);
        }

        @Override
        public void onError(int code, String message) {
            loadLayout.resetState();
            OrderDetailActivity.startWithOrderList(SelectPayTypeActivity.this, orderId);
        }

        @Override
        public void onNetworkError() {
            loadLayout.resetState();
            OrderDetailActivity.startWithOrderList(SelectPayTypeActivity.this, orderId);
        }

        @Override
        public HttpResult<ResponseState> createRequest() {
            // Asks the server whether the order is now paid, so success is decided by the server
            // rather than only by the payment SDK callback.
            return YougongApi.checkPaySuccess(orderId);
        }
    }

    private class OrderInitTask extends HttpTask<OrderInit> {
        public OrderInitTask(Context context) {
            // Same task settings as WalletPayTask; the loading state is shown until a callback
            // either binds the data or resets it.
            super(context, true, true, false);
            loadLayout.showLoading(false);
        }

        @Override
        public void onSuccess(int i, OrderInit orderInit) {
            // The parameter shadows the field, so the outer instance is named explicitly to store
            // the result.
            SelectPayTypeActivity.this.orderInit = orderInit;
            bindOrderInit();
        }

        @Override
        public void onFailure(int code, String message) {
            // A failed load only clears the loading state, leaving orderInit null so the pay
            // button stays inert.
            loadLayout.resetState();
        }

        @Override
        public void onError(int code, String message) {
            loadLayout.resetState();
        }

        @Override
        public void onNetworkError() {
            loadLayout.resetState();
        }

        @Override
        public HttpResult<OrderInit> createRequest() {
            return YougongApi.getPayPage(orderId);
        }
    }

    private void logPaySuccess() {
        // 支付结果 0 成功
        StatisticKVPBean feBean = new StatisticKVPBean("Sub", "payment ");
        // Pay_type carries the 1 or 2 from selectedPayType at the time of reporting.
        StatisticKVPBean typeBean = new StatisticKVPBean("Pay_type", selectedPayType);
        StatisticKVPBean resultBean = new StatisticKVPBean("Pay_result", "0");
        // Success and failure send the same event id and differ only in the Pay_result value.
        StatisticUtil.reportAuto("110017", StatisticUtil.toParamList(feBean, typeBean, resultBean));
        finish();
    }

    private void logPayFailure() {
        // 支付结果  2 失败
        StatisticKVPBean feBean = new StatisticKVPBean("Sub", "payment ");
        StatisticKVPBean typeBean = new StatisticKVPBean("Pay_type", selectedPayType);
        StatisticKVPBean resultBean = new StatisticKVPBean("Pay_result", "2");
        StatisticUtil.reportAuto("110017", StatisticUtil.toParamList(feBean, typeBean, resultBean));
        // Finishing here ends the activity on the PayTask failure path right after the order
        // detail screen was started.
        finish();
    }
}
