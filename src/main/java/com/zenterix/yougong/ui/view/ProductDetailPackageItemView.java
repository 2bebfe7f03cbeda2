/*
 * Shows one item of a product bundle: its image, name, bundle price, struck-through regular price,
 * spec, sale unit and unit name. The item layout is inflated once at construction, and bindData
 * then fills it from a PackageItemInfo. A tap on any part of the row opens the product detail
 * screen for the SKU stored by the last bindData call.
 */
package com.zenterix.yougong.ui.view;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zenterix.tools.MoneyFormatter;
import com.zenterix.yougong.R;
import com.zenterix.yougong.bean.PackageItemInfo;
import com.zenterix.yougong.ui.activity.ProductDetailActivity;
import com.xue.imagecache.ImageLoader;

public class ProductDetailPackageItemView extends LinearLayout implements View.OnClickListener {
    private AppCompatImageView picImageView;
    private AppCompatTextView nameTextView;
    private AppCompatTextView priceTextView, originalPriceTextView;
    private AppCompatTextView specificationTextView;
    private AppCompatTextView numberTextView;
    private AppCompatTextView unitTextView;
    /**
     * Set by bindData and read by onClick; it stays null if the row is tapped before any data is
     * bound.
     */
    private String skuId;

    public ProductDetailPackageItemView(Context context) {
        super(context);
        initView();
    }

    public ProductDetailPackageItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ProductDetailPackageItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.product_detail_package_item, this, true);
        bindViews();
    }

    private void bindViews() {
        picImageView = (AppCompatImageView) findViewById(R.id.picImageView);
        nameTextView = (AppCompatTextView) findViewById(R.id.nameTextView);
        originalPriceTextView = (AppCompatTextView) findViewById(R.id.originalPriceTextView);
        priceTextView = (AppCompatTextView) findViewById(R.id.priceTextView);
        specificationTextView = (AppCompatTextView) findViewById(R.id.specificationTextView);
        numberTextView = (AppCompatTextView) findViewById(R.id.numberTextView);
        unitTextView = (AppCompatTextView) findViewById(R.id.unitTextView);
        // setFlags replaces the paint's flag set, so anti-aliasing is passed again next to the
        // strike-through flag.
        originalPriceTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        // The listener sits on the whole row, not only on the picture, so any tap inside the item
        // opens the detail page.
        setOnClickListener(this);
    }

    public void bindData(PackageItemInfo packageItemInfo) {
        this.skuId = packageItemInfo.getSkuId();
        // The light-white colour is passed for both of the ImageLoader's resource slots while the
        // picture loads.
        ImageLoader.load(picImageView.getContext(), (Object) packageItemInfo.getDefaultImage(), R.color.white_light, R.color.white_light, picImageView);
        nameTextView.setText(packageItemInfo.getSkuName());
        // Both prices are turned into float before MoneyFormatter formats them, so getPackagePrice
        // and getSalePrice must not return null.
        priceTextView.setText("" + MoneyFormatter.format(packageItemInfo.getPackagePrice().floatValue()));
        originalPriceTextView.setText("" + MoneyFormatter.format(packageItemInfo.getSalePrice().floatValue()));
        specificationTextView.setText(packageItemInfo.getSkuSpec());
        numberTextView.setText(packageItemInfo.getSaleUnit());
        // A null or empty unit name shows as empty text.
        unitTextView.setText(TextUtils.isEmpty(packageItemInfo.getSaleUnitName()) ? "" : packageItemInfo.getSaleUnitName());
    }

    @Override
    public void onClick(View v) {
        // The false flag is passed unchanged to ProductDetailActivity.startWithFlag along with the
        // stored skuId.
        ProductDetailActivity.startWithFlag(getContext(), skuId, false);
    }
}
