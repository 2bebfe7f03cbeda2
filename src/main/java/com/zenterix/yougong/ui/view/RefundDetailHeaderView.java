/*
 * Shows the header of a refund detail page: a status block with creation time, refund number and
 * status name, and a payment block with the refund platform and amount. initViews inflates
 * refund_detail_header and caches its views. bindOrder fills the status block and bindPayInfo
 * fills the payment block, each storing the order it receives in orderInfo.
 */
package com.zenterix.yougong.ui.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zenterix.tools.DateFormatter;
import com.zenterix.tools.MoneyFormatter;
import com.zenterix.yougong.R;
import com.zenterix.yougong.bean.OrderInfo;

import java.text.ParseException;

public class RefundDetailHeaderView extends LinearLayout {

    private View statusLayout;
    private AppCompatTextView stateText;
    private AppCompatTextView orderIdText;
    private AppCompatTextView timeText;


    private View payLayout;
    private AppCompatTextView payTypeText;
    private AppCompatTextView payMoneyText;

    private OrderInfo orderInfo;
    public RefundDetailHeaderView(Context context) {
        super(context);
        initViews();
    }

    public RefundDetailHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public RefundDetailHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews(){

        LayoutInflater.from(getContext()).inflate(R.layout.refund_detail_header, this, true);

        statusLayout = findViewById(R.id.refund_detail_stat);
        orderIdText = (AppCompatTextView) findViewById(R.id.refund_detail_orderid);
        stateText = (AppCompatTextView) findViewById(R.id.refund_detail_state_value);
        timeText = (AppCompatTextView) findViewById(R.id.rerund_detail_time);

        payLayout = findViewById(R.id.pay_layout);
        payTypeText = (AppCompatTextView) findViewById(R.id.paytype_show_text);
        payMoneyText = (AppCompatTextView) findViewById(R.id.paymoney_show_text);

    }

    /**
     * A null order leaves the views as they are. created_at is in seconds and is scaled to
     * milliseconds before being formatted as yyyy/MM/dd HH:mm.
     */
    public void bindOrder(OrderInfo order){

        orderInfo = order;

        if(orderInfo != null){

            statusLayout.setVisibility(VISIBLE);
            // The time and the refund number share one try block, so if formatting throws
            // ParseException, the refund number is not set either.
            try {
                timeText.setText(DateFormatter.format(orderInfo.getCreated_at() * 1000L, "yyyy/MM/dd HH:mm"));
                orderIdText.setText("退货单号：" + orderInfo.getRefund_no());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // An empty status name keeps the state view's current text.
            if(!TextUtils.isEmpty(orderInfo.getStatusName())){

                stateText.setText(orderInfo.getStatusName());
            }

        }


    }

    /**
     * Unlike bindOrder, this method has no null check, so orderInfo must be non-null.
     */
    public void bindPayInfo(OrderInfo orderInfo){
        this.orderInfo = orderInfo;

        payTypeText.setText(orderInfo.getRefund_platform_name());
        payMoneyText.setText("￥"+MoneyFormatter.format(orderInfo.getMoney()));
    }

    public void setOrderInfo(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }
}
