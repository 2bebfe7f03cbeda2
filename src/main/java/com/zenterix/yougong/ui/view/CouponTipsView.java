/*
 * Compound view showing a coupon hint as an optional tag label followed by text. Whichever
 * constructor is used, construction ends in initViews, which inflates the layout into this view
 * and caches the two text views. setTips then fills them, so it must only be called after
 * construction.
 */
package com.zenterix.yougong.ui.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.dodola.rocoo.Hack;
import com.zenterix.tools.ViewUtils;
import com.zenterix.yougong.R;

public class CouponTipsView extends LinearLayout {

    private AppCompatTextView tagView;
    private AppCompatTextView textView;

    public CouponTipsView(Context context){
        this(context, null);
        // never runs; only references the Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public CouponTipsView(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public CouponTipsView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews(){
        ViewUtils.inflate(getContext(), R.layout.shopping_cart_coupontips, this, true);
        // Both casts need the inflated layout to declare these ids as AppCompatTextView or a
        // subclass; otherwise a ClassCastException ends construction.
        tagView = (AppCompatTextView) findViewById(R.id.coupon_tips_tag);
        textView = (AppCompatTextView)findViewById(R.id.coupon_tips_text);
    }

    public void setTips(String tag, CharSequence text){
        // A null or empty tag sets GONE so the tag takes no space. The text is set in every case,
        // and its visibility is never changed here.
        if(TextUtils.isEmpty(tag)){
            tagView.setVisibility(GONE);
        } else {
            tagView.setVisibility(VISIBLE);
            tagView.setText(tag);
        }
        textView.setText(text);
    }
}
