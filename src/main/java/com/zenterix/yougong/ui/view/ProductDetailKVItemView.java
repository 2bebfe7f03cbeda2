/*
 * Shows one key–value line of product details, inflating a two-text layout and filling it through
 * setKeyValues. Both texts are written only when key and value are non-empty; otherwise the row
 * keeps whatever text its layout or an earlier call gave it.
 */
package com.zenterix.yougong.ui.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.zenterix.yougong.R;

/**
 * 商品详情键值项
 */
public class ProductDetailKVItemView extends LinearLayout {

    private AppCompatTextView keyText;
    private AppCompatTextView valueText;

    public ProductDetailKVItemView(Context context) {
        super(context);
        inflateLayout();
    }

    public ProductDetailKVItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    public ProductDetailKVItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateLayout();
    }

    /**
     * Inflation must come before binding, because findViewById only finds the key and value views
     * once the layout is attached to this view.
     */
    private void inflateLayout(){
        LayoutInflater.from(getContext()).inflate(R.layout.product_detail_kvitem,this, true);
        bindViews();
    }

    private void bindViews(){
        keyText = (AppCompatTextView) findViewById(R.id.key);
        valueText = (AppCompatTextView) findViewById(R.id.value);
    }

    /**
     * An empty or null key or value makes the call a no-op rather than clearing the row.
     */
    public void setKeyValues(String key,String value){
        if(TextUtils.isEmpty(key) || TextUtils.isEmpty(value)){
            return;
        }
        keyText.setText(key);
        valueText.setText(value);
    }
}
