/*
 * Footer for a deposit detail screen showing an optional total amount, an optional tips line and a
 * back-home control. Construction inflates the layout, caches the child views and registers this
 * view as the click listener of the back-home view. setData fills the two text rows afterwards,
 * and onClick handles taps by starting the main activity.
 */
package com.zenterix.yougong.ui.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.dodola.rocoo.Hack;
import com.zenterix.tools.ViewUtils;
import com.zenterix.yougong.R;
import com.zenterix.yougong.ui.activity.MainActivity;

public class DepositDetailFooterView extends RelativeLayout implements View.OnClickListener {

    private AppCompatTextView moneyView;
    private AppCompatTextView tipsView;
    private View backHomeView;

    public DepositDetailFooterView(Context context){
        this(context, null);
        // never runs; only references the Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public DepositDetailFooterView(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public DepositDetailFooterView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        // Inflating with attach set to true adds the layout's children to this RelativeLayout, so
        // the findViewById calls below search this view's own subtree.
        ViewUtils.inflate(getContext(), R.layout.deposit_detail_footer, this, true);
        moneyView = (AppCompatTextView)findViewById(R.id.deposit_detail_footer_money);
        tipsView = (AppCompatTextView)findViewById(R.id.deposit_detail_footer_tips);
        backHomeView = findViewById(R.id.deposit_detail_footer_back_home);
        backHomeView.setOnClickListener(this);
    }

    /**
     * Each row is shown or hidden on its own: null or empty input sets GONE. For example,
     * setData("12.50", null) shows the total after its fixed prefix and removes the tips row.
     */
    public void setData(String money, String tips){
        if(!TextUtils.isEmpty(money)){
            moneyView.setText("总计：￥" + money);
            moneyView.setVisibility(VISIBLE);
        } else {
            moneyView.setVisibility(GONE);
        }

        if(!TextUtils.isEmpty(tips)){
            tipsView.setText(tips);
            tipsView.setVisibility(VISIBLE);
        } else {
            tipsView.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Only clicks on the cached back-home view navigate; any other view routed to this
        // listener is ignored. Tab index 0 is passed as is.
        if(v == backHomeView){
            MainActivity.startWithTab(getContext(), 0);
        }
    }
}
