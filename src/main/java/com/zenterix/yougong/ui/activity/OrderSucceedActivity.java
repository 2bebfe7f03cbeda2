/*
 * Shows the order-confirmation page: start packs an order's amounts and payment details into
 * extras, readIntent reads them back in initContent, and bindData turns them into text lines,
 * hiding each optional line when its amount or text is absent. The keys in start and readIntent
 * must match, including value for payValue and balance_money and ship_money. Back, the toolbar
 * icon and the home button all return to MainActivity's home tab and finish; the detail button
 * opens the order detail and finishes. After binding, the order id is also passed to
 * LocationReporter.
 */
package com.zenterix.yougong.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;

import com.zenterix.tools.MoneyFormatter;
import com.zenterix.yougong.R;
import com.zenterix.yougong.statistic.LocationReporter;
import com.zenterix.yougong.ui.BaseActivity;

public class OrderSucceedActivity extends BaseActivity implements View.OnClickListener {


    private Toolbar toolbar;
    private View homeView;
    private View detailView;
    private AppCompatTextView moneyTextView;
    private AppCompatTextView payTypeTextView;
    private AppCompatTextView balanceTextView;
    private AppCompatTextView totalTextView;
    private AppCompatTextView freightTextView;
    private AppCompatTextView couponTextView;
    private AppCompatTextView cashTextView;
    private AppCompatTextView returnCashTextView;
    private AppCompatTextView returnCashTipsTextView;
    private AppCompatTextView discountTextView;
    private AppCompatTextView tipsTextView;

    private String orderId;
    /**
     * Each amount is 0 when its extra is missing; bindData hides the coupon, wallet, cash and
     * return-cash lines at exactly 0, and the discount line at 0 or below.
     */
    private float money, total, onlinePay, coupon, cash, returnCash, discount, balanceMoney;
    private String payTitle;
    private int payType;
    /**
     * Freight arrives as ready-made text and is shown without MoneyFormatter; null or empty hides
     * the freight line.
     */
    private String shipMoney = null;
    private String payValue, discountRatio, returnCashTips;

    /**
     * Amounts travel as floats, while shipMoney, discountRatio and returnCashTips travel as
     * strings that bindData shows unchanged.
     */
    public static void start(Context context, String orderId, float money, int payType, String payTitle,
                             String payValue, float total, float onlinePay, float coupon, float cash, float discount, String discountRatio,
                             float returnCash, String returnCashTips, float balanceMoney,String shipMoney) {
        Intent intent = new Intent(context, OrderSucceedActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("money", money);
        intent.putExtra("payTitle", payTitle);
        intent.putExtra("total", total);
        intent.putExtra("onlinePay", onlinePay);
        intent.putExtra("coupon", coupon);
        intent.putExtra("cash", cash);
        intent.putExtra("discount", discount);
        intent.putExtra("discountRatio", discountRatio);
        intent.putExtra("returnCash", returnCash);
        intent.putExtra("returnCashTips", returnCashTips);
        intent.putExtra("value", payValue);
        intent.putExtra("payType", payType);
        intent.putExtra("balance_money", balanceMoney);
        intent.putExtra("balance_money", balanceMoney);
        intent.putExtra("ship_money", shipMoney);

        context.startActivity(intent);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        // readIntent must come before bindData so the fields hold the extras, and initViews must
        // come first so the text views exist.
        initViews();
        readIntent();
        bindData();
        LocationReporter.reportLocation(orderId);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ordersucceed;
    }

    @Override
    public String getPageName() {
        return "110015";
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        homeView = findViewById(R.id.home);
        detailView = findViewById(R.id.detail);
        moneyTextView = (AppCompatTextView) findViewById(R.id.money_textview);
        payTypeTextView = (AppCompatTextView) findViewById(R.id.paytype_textview);
        totalTextView = (AppCompatTextView) findViewById(R.id.total_textview);
        balanceTextView = (AppCompatTextView) findViewById(R.id.tv_balance_textview);
        freightTextView = (AppCompatTextView) findViewById(R.id.tv_freight_textview);
        couponTextView = (AppCompatTextView) findViewById(R.id.coupon_textview);
        cashTextView = (AppCompatTextView) findViewById(R.id.cash_textview);
        returnCashTextView = (AppCompatTextView) findViewById(R.id.return_cash_textview);
        discountTextView = (AppCompatTextView) findViewById(R.id.discount_textview);
        returnCashTipsTextView = (AppCompatTextView) findViewById(R.id.return_cash_tips_textview);
        tipsTextView = (AppCompatTextView) findViewById(R.id.tips);

        homeView.setOnClickListener(this);
        detailView.setOnClickListener(this);
        initToolbar();
    }

    @Override
    public void onBackPressed() {
        // Back always lands on tab 0 of MainActivity (startWithTab passes isUpdate true), and this
        // screen finishes.
        MainActivity.startWithTab(this, 0);
        finish();
    }

    private void readIntent() {
        orderId = getIntent().getStringExtra("orderId");
        money = getIntent().getFloatExtra("money", 0.0f);
        payTitle = getIntent().getStringExtra("payTitle");
        payValue = getIntent().getStringExtra("value");
        total = getIntent().getFloatExtra("total", 0.0f);
        onlinePay = getIntent().getFloatExtra("onlinePay", 0.0f);
        coupon = getIntent().getFloatExtra("coupon", 0.0f);
        cash = getIntent().getFloatExtra("cash", 0.0f);
        discount = getIntent().getFloatExtra("discount", 0.0f);
        discountRatio = getIntent().getStringExtra("discountRatio");
        returnCash = getIntent().getFloatExtra("returnCash", 0.0f);
        returnCashTips = getIntent().getStringExtra("returnCashTips");
        // A missing payType counts as 0x01, which bindData shows as an amount due (应付金额) with the
        // settle-on-delivery tip.
        payType = getIntent().getIntExtra("payType", 0x01);
        balanceMoney = getIntent().getFloatExtra("balance_money", 0.0f);
        shipMoney = getIntent().getStringExtra("ship_money");
    }

    private void bindData() {
        // Type 0x01 labels money as still owed and asks for payment by the quantity actually
        // delivered; any other type labels it as paid and says shortages and returns are refunded
        // by the original payment path.
        if (payType == 0x01) {
            moneyTextView.setText("应付金额：¥" + MoneyFormatter.format(money));
            tipsTextView.setText("司机送货后请您当面确认货品无质量问题，" +
                    "并按实际到货数量为准结清货款。");
        } else {
            moneyTextView.setText("支付金额：¥" + MoneyFormatter.format(money));
            tipsTextView.setText("司机送货后请您当面确认货品无质量问题。\n" +
                    "如有缺货、退货情况，经客服核实后，货款将会按支付原路径退回至您的账户。");
        }
        //支付方式
        if (!TextUtils.isEmpty(payValue)) {
            payTypeTextView.setText(payTitle + "：" + payValue);
        } else {
            // Without a payValue the line names the accepted methods after payTitle: cash, WeChat,
            // Alipay and POS card.
            payTypeTextView.setText(payTitle + "：支持现金、微信、支付宝、pos刷卡");
        }
        //订单总计
        totalTextView.setText("订单总计：¥" + MoneyFormatter.format(total));
        //优惠券
        if (coupon != 0.0f) {
            // Shown as a deduction whenever the coupon is not exactly 0.0f.
            couponTextView.setVisibility(View.VISIBLE);
            couponTextView.setText("优惠券：-¥" + MoneyFormatter.format(coupon));
        } else {
            couponTextView.setVisibility(View.GONE);
        }
        //钱包
        if (Float.compare(balanceMoney, 0) == 0) {
            // Zero hides the wallet line; a positive value is a deduction and a negative one is a
            // debt, both printed as the raw float, so -12.5f gives 钱包欠款￥-12.5.
            balanceTextView.setVisibility(View.GONE);
        } else if (Float.compare(balanceMoney, 0f) == 1) {
            balanceTextView.setText("钱包抵扣￥" + balanceMoney);
            balanceTextView.setVisibility(View.VISIBLE);
        } else {
            balanceTextView.setText("钱包欠款￥" + balanceMoney);
            balanceTextView.setVisibility(View.VISIBLE);
        }
        //现金券
        if (cash != 0.0f) {
            cashTextView.setVisibility(View.VISIBLE);
            // Cash-voucher line, shown as a deduction when the amount is not exactly 0.0f.
            cashTextView.setText("现金券：-¥" + MoneyFormatter.format(cash));
        } else {
            cashTextView.setVisibility(View.GONE);
        }
        //运费
        if(!TextUtils.isEmpty(shipMoney)){
            freightTextView.setVisibility(View.VISIBLE);
            freightTextView.setText("运费：¥"+shipMoney);
        }else {
            freightTextView.setVisibility(View.GONE);
        }
        //返还现金券
        if (returnCash != 0.0f) {
            returnCashTextView.setVisibility(View.VISIBLE);
            returnCashTextView.setText("返还现金券：¥" + MoneyFormatter.format(returnCash));
        } else {
            returnCashTextView.setVisibility(View.GONE);
        }
        //折扣优惠
        if (discount > 0) {
            // Only a positive discount is shown, with discountRatio put into the label as it is;
            // e.g. ratio 8.5 and discount 3 give 折扣优惠(8.5折)：-￥ followed by MoneyFormatter's text
            // for 3.
            discountTextView.setVisibility(View.VISIBLE);
            discountTextView.setText("折扣优惠(" + discountRatio + "折)：-￥" + MoneyFormatter.format(discount));
        } else {
            discountTextView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(returnCashTips)) {
            returnCashTipsTextView.setVisibility(View.VISIBLE);
            // The tips text from the returnCashTips extra is shown verbatim; empty or missing
            // hides it.
            returnCashTipsTextView.setText(returnCashTips);
        } else {
            returnCashTipsTextView.setVisibility(View.GONE);
        }
    }

    private void initToolbar() {
        toolbar.setNavigationIcon(R.drawable.toolbar_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigation icon goes through onBackPressed, so it acts like the Back key.
                OrderSucceedActivity.this.onBackPressed();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Both buttons close this screen; the home button takes the same path as Back.
        if (homeView == v) {
            onBackPressed();

        } else if (detailView == v) {
            OrderDetailActivity.startFromContext(this, orderId);
            finish();

        }
    }
}
