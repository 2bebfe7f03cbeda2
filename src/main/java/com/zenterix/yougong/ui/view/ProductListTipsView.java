/*
 * Clickable tips bar for a product list. setTipsInfo shows the tip text, or hides the bar when
 * given null. A tap opens the tip's URL in BridgeWebViewActivity, and only while tips info is set.
 */
package com.zenterix.yougong.ui.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zenterix.yougong.R;
import com.zenterix.yougong.bean.TipsInfo;
import com.zenterix.yougong.ui.activity.BridgeWebViewActivity;

public class ProductListTipsView extends LinearLayout implements View.OnClickListener {

    private AppCompatTextView tipsText;
    private TipsInfo tipsInfo;

    public ProductListTipsView(Context context) {
        super(context);
        initView();
    }

    public ProductListTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.product_list_tips, this, true);
        tipsText = (AppCompatTextView) findViewById(R.id.tips);
        // The listener covers the whole bar, not only the text.
        this.setOnClickListener(this);
    }

    public void setTipsInfo(TipsInfo tipsInfo) {
        // The info is stored even when null, so a later tap after a null call does nothing.
        this.tipsInfo = tipsInfo;
        if (this.tipsInfo != null) {
            setVisibility(VISIBLE);
            tipsText.setText(this.tipsInfo.getTips());
        } else {
            setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // This guard makes a tap before any setTipsInfo call, or after a null one, do nothing.
        if (tipsInfo != null) {
            BridgeWebViewActivity.start(getContext(), tipsInfo.getUrl());
        }
    }
}
