/*
 * Shows one package product in the weighing area: image and name as in the plain package row, plus
 * up to three weighing tags filled from the product's WeighInfoBean. bindProduct sets everything
 * in one pass, and each tag is shown only when its value is non-empty.
 */
package com.zenterix.yougong.ui.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.zenterix.yougong.R;
import com.zenterix.yougong.bean.OrderProduct;
import com.zenterix.yougong.bean.WeighInfoBean;
import com.xue.imagecache.ImageLoader;

/**
 * 称重专区里套餐商品的一行: 图片、名称和称重标签(订/收/补或退)
 */
public class OrderDetailBodyPackageViewPlus extends LinearLayout {

    private AppCompatImageView iconView;
    private AppCompatTextView nameText;
    private GoodsTagView dingTag;
    private GoodsTagView shouTag;
    private GoodsTagView balanceTag;

    public OrderDetailBodyPackageViewPlus(Context context) {
        this(context, null);
    }

    public OrderDetailBodyPackageViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.shippageitem_type6_plus, this, true);
        iconView = (AppCompatImageView) findViewById(R.id.body_item_icon);
        nameText = (AppCompatTextView) findViewById(R.id.body_item_name);
        dingTag = (GoodsTagView) findViewById(R.id.tag_ding_body_plus);
        shouTag = (GoodsTagView) findViewById(R.id.tag_shou_body_plus);
        balanceTag = (GoodsTagView) findViewById(R.id.tag_banlance_body_plus);
    }

    public void bindProduct(OrderProduct product) {
        if (product == null) {
            return;
        }
        // The placeholder colour is set first, so a product with no images shows no earlier
        // picture.
        iconView.setImageResource(R.color.white_light);
        if (product.getImageList() != null && product.getImageList().size() > 0) {
            ImageLoader.load(getContext(), (Object) product.getImageList().get(0).getDefaultImage(), R.color.white_light, R.color.white_light, iconView);
        }
        nameText.setText(product.getSkuName());

        WeighInfoBean weighInfo = product.getWeighInfo();
        // Without weighing info the method stops here, leaving the three tags in whatever state
        // the layout or an earlier binding left them.
        if (weighInfo == null) {
            return;
        }
        if (!TextUtils.isEmpty(weighInfo.getOrder())) {
            dingTag.setVisibility(VISIBLE);
            dingTag.bindTag(GoodsTagView.TagType.DING, weighInfo.getOrder());
        } else {
            // The ordered tag becomes INVISIBLE, not GONE, so it still takes its space in the row,
            // while the received and balance tags collapse.
            dingTag.setVisibility(INVISIBLE);
        }
        if (!TextUtils.isEmpty(weighInfo.getReceive())) {
            shouTag.setVisibility(VISIBLE);
            shouTag.bindTag(GoodsTagView.TagType.SHOU, weighInfo.getReceive());
        } else {
            shouTag.setVisibility(GONE);
        }
        // One balance tag serves both cases, and a supplement value wins over a refund value: with
        // both set only the BU tag appears, and with neither the tag is removed.
        if (!TextUtils.isEmpty(weighInfo.getSupplement())) {
            balanceTag.setVisibility(VISIBLE);
            balanceTag.bindTag(GoodsTagView.TagType.BU, weighInfo.getSupplement());
        } else if (!TextUtils.isEmpty(weighInfo.getRefund())) {
            balanceTag.setVisibility(VISIBLE);
            balanceTag.bindTag(GoodsTagView.TagType.TUI, weighInfo.getRefund());
        } else {
            balanceTag.setVisibility(GONE);
        }
    }
}
