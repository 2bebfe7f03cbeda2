/*
 * Shows one product of a package (combination) in an order. It inflates a fixed row layout, keeps
 * its four child views, and fills them from an OrderProduct each time bindProduct is called.
 */
package com.zenterix.yougong.ui.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.zenterix.tools.MoneyFormatter;
import com.zenterix.yougong.R;
import com.zenterix.yougong.bean.OrderProduct;
import com.xue.imagecache.ImageLoader;

/**
 * 订单中套餐(组合)商品的一行: 图片、名称、套餐价和数量
 */
public class OrderDetailBodyPackageView extends LinearLayout {

    private AppCompatImageView iconView;
    private AppCompatTextView nameText;
    private AppCompatTextView priceText;
    private AppCompatTextView numText;

    public OrderDetailBodyPackageView(Context context) {
        this(context, null);
    }

    public OrderDetailBodyPackageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.shippageitem_type6, this, true);
        iconView = (AppCompatImageView) findViewById(R.id.body_item_icon);
        nameText = (AppCompatTextView) findViewById(R.id.body_item_name);
        priceText = (AppCompatTextView) findViewById(R.id.body_item_price);
        numText = (AppCompatTextView) findViewById(R.id.body_item_num);
    }

    public void bindProduct(OrderProduct product) {
        if (product == null) {
            return;
        }
        // The icon is reset to the plain placeholder colour first, so a product with no image list
        // does not keep a picture bound earlier. The first image, if there is one, is then loaded
        // with the same colour as placeholder and error image.
        iconView.setImageResource(R.color.white_light);
        if (product.getImageList() != null && product.getImageList().size() > 0) {
            ImageLoader.load(getContext(), (Object) product.getImageList().get(0).getDefaultImage(), R.color.white_light, R.color.white_light, iconView);
        }
        nameText.setText(product.getSkuName());
        priceText.setText("￥" + MoneyFormatter.format(product.getPrice()));
        // The quantity is shown after a star, so a detail quantity of 3 reads "* 3".
        numText.setText("* " + product.getDetailQty());
    }
}
