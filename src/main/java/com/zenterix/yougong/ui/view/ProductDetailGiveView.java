/*
 * Shows one gift item as a tappable row: a red tag name, the gift's SKU name, a red quantity
 * suffix when more than one is given, and a struck-through price. setGive fills the row, and
 * tapping it opens the product detail page for that gift's SKU. The containing view calls
 * setDividerVisiable to hide the divider under the last gift.
 */
package com.zenterix.yougong.ui.view;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zenterix.tools.MoneyFormatter;
import com.zenterix.yougong.R;
import com.zenterix.yougong.bean.GiveList;
import com.zenterix.yougong.ui.activity.ProductDetailActivity;

/**
 * 赠品选项视图
 */
public class ProductDetailGiveView extends LinearLayout implements View.OnClickListener {

    /**
     * Gift bound by setGive; a tap opens nothing while it is null.
     */
    private GiveList.Give give;
    private AppCompatTextView tagNameText;
    private AppCompatTextView priceText;
    private View dividerView;

    public ProductDetailGiveView(Context context) {
        super(context);
        initViews();
    }

    public ProductDetailGiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.product_detail_give, this, true);
        tagNameText = (AppCompatTextView) findViewById(R.id.give_tag_name);
        priceText = (AppCompatTextView) findViewById(R.id.give_price);
        dividerView = findViewById(R.id.give_divider);
        // setFlags replaces the paint's flags with strike-through alone, so the price always
        // renders crossed out as a reference value.
        priceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//设置中划线
        setOnClickListener(this);
    }

    public void setGive(GiveList.Give give) {
        this.give = give;
        if (give != null) {
            setVisibility(VISIBLE);
            // The text is cleared first because the lines below only append; without this, binding
            // a second gift would add to the first gift's text.
            tagNameText.setText(null);
            SpannableString ss = new SpannableString(this.give.getTagName());
            // The colour span covers the whole tag name, from 0 to its length, so only the tag
            // turns red and the SKU name appended after it keeps the default colour.
            ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red_light)), 0, this.give.getTagName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tagNameText.append(ss);
            tagNameText.append("    " + this.give.getSkuName());
            // The suffix appears only for quantities above one. For example, a quantity of 3
            // yields "  X3", sized 15 (true makes the size density-independent) and coloured red.
            if (this.give.getGiveQty() > 1) {
                String qty = "  X" + this.give.getGiveQty();
                SpannableString ss2 = new SpannableString(qty);
                ss2.setSpan(new AbsoluteSizeSpan(15, true), 0, qty.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red_light)), 0, qty.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tagNameText.append(ss2);
            }
            // The price is run through MoneyFormatter and shown after a yuan sign.
            priceText.setText("￥" + MoneyFormatter.format(this.give.getPrice()));
        } else {
            setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Opens the gift's own SKU, with false as the flag argument.
        if (give != null)
            ProductDetailActivity.startWithFlag(getContext(), give.getSkuId(), false);
    }

    /**
     * Toggles only the divider. The header calls this with false on the last gift row so no line
     * hangs below the list.
     */
    public void setDividerVisiable(boolean visiable) {
        dividerView.setVisibility(visiable ? VISIBLE : GONE);
    }
}
