/*
 * White tag strip for the product detail page, at least 40dp tall. setTags gives a non-empty tag
 * list to a HorizontalStaggeredLayout, and a null or empty list hides the strip.
 */
package com.zenterix.yougong.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.zenterix.tools.ViewUtils;
import com.zenterix.yougong.R;
import com.zenterix.yougong.bean.ProductTag;

import java.util.ArrayList;

public class ProductDetailTagView extends RelativeLayout {

    private HorizontalStaggeredLayout stampView;

    public ProductDetailTagView(Context context) {
        super(context);
        initView();
    }

    public ProductDetailTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.product_detail_tag, this, true);
        stampView = (HorizontalStaggeredLayout) findViewById(R.id.stampview);
        // dpToPx turns 40dp into pixels for the current screen density.
        setMinimumHeight(ViewUtils.dpToPx(getContext(), 40));
        setBackgroundColor(Color.WHITE);
    }

    public void setTags(ArrayList<ProductTag> tags) {
        if (tags != null && tags.size() > 0) {
            stampView.setItems(tags);
        } else {
            // Visibility is changed only on this path. A non-empty list leaves it as it is.
            setVisibility(GONE);
        }
    }

}
