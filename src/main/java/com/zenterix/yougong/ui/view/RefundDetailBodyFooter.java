/*
 * Shows the price summary under a refund item: the cash amount, the total money, an optional
 * coupon row and a tips line. initViews inflates the refund_detail_list_body_footer layout and
 * looks up its views. bindOrder then fills them from one OrderInfo. RefundDetailBodyView's item
 * holder finds this footer in each inflated item and calls bindOrder with the page's refund info
 * and tips.
 */
package com.zenterix.yougong.ui.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zenterix.tools.MoneyFormatter;
import com.zenterix.yougong.R;
import com.zenterix.yougong.bean.OrderInfo;

public class RefundDetailBodyFooter extends LinearLayout {

    private AppCompatTextView cashPriceText;
    private AppCompatTextView moneyPriceText;
    private AppCompatTextView couponPriceText;
    private AppCompatTextView tipsText;
    private View couponLine;
    private LinearLayout couponLayout;

    public RefundDetailBodyFooter(Context context) {
        super(context);
        initViews();
    }

    public RefundDetailBodyFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public RefundDetailBodyFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {

        LayoutInflater.from(getContext()).inflate(R.layout.refund_detail_list_body_footer, this, true);

        cashPriceText = (AppCompatTextView) findViewById(R.id.footer_cash_price);
        moneyPriceText = (AppCompatTextView) findViewById(R.id.footer_money_price);
        couponPriceText = (AppCompatTextView) findViewById(R.id.footer_coupon_price);
        tipsText = (AppCompatTextView) findViewById(R.id.footer_tips_text);

        couponLine = findViewById(R.id.coupon_line);
        couponLayout = (LinearLayout) findViewById(R.id.footer_coupon);

    }


    /**
     * A null order leaves every view as inflated. Amounts are prefixed with ￥ and formatted by
     * MoneyFormatter.
     */
    public void bindOrder(OrderInfo order, String tips) {

        if (order != null) {

            cashPriceText.setText("￥" + MoneyFormatter.format(order.getCashMoney()));
            moneyPriceText.setText("￥" + MoneyFormatter.format(order.getMoney()));

            // The coupon row and its divider are only made visible here, for a coupon amount above
            // zero; at zero or below, their visibility stays as the layout or an earlier bind left
            // it.
            if (order.getTicketCouponMoney() > 0) {
                couponLayout.setVisibility(VISIBLE);
                couponLine.setVisibility(VISIBLE);
                couponPriceText.setText("￥" + MoneyFormatter.format(order.getTicketCouponMoney()));
            }

            // Empty or null tips keep whatever text the tips view already holds.
            if (!TextUtils.isEmpty(tips)) {
                tipsText.setText(tips);
            }


        }

    }
}
