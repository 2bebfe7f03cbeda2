/*
 * Shows one product inside a package combination: picture, name, package price, struck-through
 * sale price, spec and sale unit, plus a check mark for selecting it. bind stores the product and
 * fills the views. A click on the row opens the product detail screen for its sku. A click on the
 * check mark toggles its selected state and reports the new state to an optional
 * ProductCheckListener. Invalid products swap the check mark for a label giving the reason they
 * cannot be chosen.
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

import com.dodola.rocoo.Hack;
import com.zenterix.tools.MoneyFormatter;
import com.zenterix.yougong.R;
import com.zenterix.yougong.bean.Product;
import com.zenterix.yougong.bean.SalesInfo;
import com.zenterix.yougong.bean.SkuInfo;
import com.zenterix.yougong.ui.activity.ProductDetailActivity;
import com.xue.imagecache.ImageLoader;

/**
 * 套餐商品的视图
 */
public class PackageCombineItemView extends LinearLayout implements View.OnClickListener {
    private AppCompatImageView picView;
    private AppCompatTextView nameText;
    private AppCompatTextView originalPriceText;
    private AppCompatTextView priceText;
    private AppCompatTextView specText;
    private AppCompatTextView numberText;
    private AppCompatTextView unitText;
    private AppCompatTextView invalidText;

    private AppCompatImageView checkView;
    /**
     * Optional; a click on the check mark still toggles it when no listener is set.
     */
    private ProductCheckListener checkListener;

    /**
     * Set by bind and read by onClick, so bind must run before either click is handled.
     */
    private Product product;

    public PackageCombineItemView(Context context) {
        super(context);
        inflate();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public PackageCombineItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate();
    }

    public PackageCombineItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate();
    }

    private void inflate(){
        LayoutInflater.from(getContext()).inflate(R.layout.package_combine_item, this, true);
        bindViews();
    }

    private void bindViews() {
        picView = (AppCompatImageView) findViewById(R.id.picImageView);
        nameText = (AppCompatTextView) findViewById(R.id.nameTextView);
        originalPriceText = (AppCompatTextView) findViewById(R.id.originalPriceTextView);
        priceText = (AppCompatTextView) findViewById(R.id.priceTextView);
        specText = (AppCompatTextView) findViewById(R.id.specificationTextView);
        numberText = (AppCompatTextView) findViewById(R.id.numberTextView);
        unitText = (AppCompatTextView) findViewById(R.id.unitTextView);
        checkView = (AppCompatImageView) findViewById(R.id.product_check);
        invalidText = (AppCompatTextView) findViewById(R.id.product_invalid);

        // setFlags replaces the paint's flags, so anti-aliasing is set again together with
        // strike-through; this is done once because the text view persists across binds.
        originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        setOnClickListener(this);
        checkView.setOnClickListener(this);
    }

    public void bind(Product product) {
        this.product = product;

        // Both sku info and sales info are dereferenced below, so bind expects them non-null.
        SkuInfo skuInfo = product.getSkuInfo();
        SalesInfo si = product.getSalesInfo();

        ImageLoader.load(picView.getContext(), (Object) skuInfo.getDefaultImage(), R.color.white_light, R.color.white_light, picView);

        nameText.setText(skuInfo.getSku_name());
        priceText.setText("￥" + MoneyFormatter.format(product.getSalesInfo().getPackagePrice()));

        originalPriceText.setText("￥" + product.getSalePriceString());

        specText.setText(skuInfo.getSkuSpec());
        numberText.setText(si.getSaleUnit());
        // Falls back to the label 件 when the product has no sale unit name.
        unitText.setText(TextUtils.isEmpty(si.getSaleUnitName()) ? "件" : si.getSaleUnitName());

        // Compares the two displayed strings, so the struck price is hidden only when its text
        // matches the package price text exactly, for example when both read ￥10.
        originalPriceText.setVisibility(TextUtils.equals(originalPriceText.getText(), priceText.getText()) ? GONE : VISIBLE);

        // A valid product shows the check mark; an invalid one hides it, so it cannot be toggled,
        // and shows a reason label instead.
        if (product.isValid()) {
            invalidText.setVisibility(GONE);
            checkView.setVisibility(VISIBLE);
        } else {
            invalidText.setVisibility(VISIBLE);
            checkView.setVisibility(GONE);

            int promoKillState = product.getPromoKillState();
            boolean isMemberBuy = product.getSalesInfo().isMemberBuy();

            String text = "失效";
            // The label stays 失效 unless promoKillState is non-zero and the product is a member
            // buy. In that case a product not selling shows 下架, and one still selling shows 售罄.
            if (promoKillState != 0 && isMemberBuy) {
                if (!si.isSelling()) {
                    text = "下架";
                } else {
                    text = "售罄";
                }
            }

            invalidText.setText(text);
        }
    }

    @Override
    public void onClick(View v) {
        // The row itself is a click target, so a tap outside the check mark opens the detail
        // screen with the sku id and a false flag.
        if (v == this) {
            ProductDetailActivity.startWithFlag(getContext(), product.getSkuInfo().getSkuId(), false);
        }else if(v == checkView){
            // The selected state lives on the check view itself, and the listener receives the
            // state after the toggle.
            checkView.setSelected(!checkView.isSelected());
            if (checkListener != null) {
                checkListener.onCheckChanged(product, checkView.isSelected());
            }
        }
    }

    public void setOnProductCheckClickListener(ProductCheckListener checkListener) {
        this.checkListener = checkListener;
    }

    public interface ProductCheckListener{
        public void onCheckChanged(Product product, boolean isCheck);
    }
}
