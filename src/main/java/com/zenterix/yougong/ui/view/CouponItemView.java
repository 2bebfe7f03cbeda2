/*
 * Renders one coupon row from a Coupon: its value, condition, scope description, and a validity
 * range built from its begin and end times.
 */
package com.zenterix.yougong.ui.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.zenterix.tools.DateFormatter;
import com.zenterix.yougong.R;
import com.zenterix.yougong.bean.Coupon;

import java.text.ParseException;

public class CouponItemView extends LinearLayout {

    private AppCompatTextView moneyText, typeText, durationText, scopeText;

    /**
     * The shorter constructors delegate to the three-argument one with null attributes and style
     * 0, so init runs once per instance.
     */
    public CouponItemView(Context context) {
        this(context, null);
    }

    public CouponItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CouponItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.coupon_dialog_list_item, this, true);
        bindViews();
    }

    private void bindViews() {
        moneyText = (AppCompatTextView) findViewById(R.id.coupon_item_money);
        typeText = (AppCompatTextView) findViewById(R.id.coupon_item_type);
        durationText = (AppCompatTextView) findViewById(R.id.coupon_item_duration);
        scopeText = (AppCompatTextView) findViewById(R.id.coupon_item_scope);
    }

    /**
     * coupon must be non-null, because its getters are called at once.
     */
    public void setCoupon(Coupon coupon) {
        moneyText.setText(coupon.getValue());
        typeText.setText(coupon.getCondition());
        scopeText.setText(coupon.getDesc());
        try {
            // begin and end are multiplied by 1000L, turning seconds into milliseconds with long
            // arithmetic so large values do not overflow int; both ends use the yy.MM.dd HH:mm
            // pattern.
            durationText.setText("有效期:" + DateFormatter.format(coupon.getBegin() * 1000L, "yy.MM.dd HH:mm") + "-" + DateFormatter.format(coupon.getEnd() * 1000L, "yy.MM.dd HH:mm"));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
}
