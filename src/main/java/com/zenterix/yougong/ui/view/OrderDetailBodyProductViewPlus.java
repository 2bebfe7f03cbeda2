/*
 * Shows one product row for items in a weighing zone. Like the plain row, it loads the first image
 * and builds a tag-prefixed HTML name. It also fills a strip of promotion stamps, shows a
 * struck-through original price for packages, and sets up to three weighing labels from the
 * product's weigh info. Views are looked up once after inflation, and bindProduct may be called
 * again; it resets each part it touches, except that the weighing labels keep their previous state
 * when weigh info is null.
 */
package com.zenterix.yougong.ui.view;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.R;
import com.zenterix.yougong.bean.OrderProduct;
import com.zenterix.yougong.bean.ProductTag;
import com.zenterix.yougong.bean.WeighInfoBean;
import com.zenterix.yougong.tool.ColorUtils;
import com.xue.imagecache.ImageLoader;

import java.util.ArrayList;

public class OrderDetailBodyProductViewPlus extends FrameLayout {

    private AppCompatImageView iconView;
    private AppCompatTextView nameText;
    /**
     * Protected, so subclasses can reach the stamp strip directly.
     */
    protected HorizontalStaggeredLayout stampsLayout;

    private TextView originPriceText;
    private GoodsTagView dingTag;
    private GoodsTagView shouTag;
    private GoodsTagView balanceTag;

    public OrderDetailBodyProductViewPlus(Context context) {
        super(context);
        inflate();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public OrderDetailBodyProductViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate();
    }

    public OrderDetailBodyProductViewPlus(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate();
    }

    private void inflate() {
        LayoutInflater.from(getContext()).inflate(R.layout.order_detail_list_body_item_plus, this, true);
        bindViews();
    }

    private void bindViews() {
        iconView = (AppCompatImageView) findViewById(R.id.body_item_icon);
        nameText = (AppCompatTextView) findViewById(R.id.body_item_name);
        stampsLayout = (HorizontalStaggeredLayout) findViewById(R.id.ll_stamps);
        originPriceText = (TextView) findViewById(R.id.tv_origin_price);

        dingTag = (GoodsTagView) findViewById(R.id.tag_ding_body_plus);
        shouTag = (GoodsTagView) findViewById(R.id.tag_shou_body_plus);
        balanceTag = (GoodsTagView) findViewById(R.id.tag_banlance_body_plus);
    }

    public void bindProduct(OrderProduct product) {
        if (product == null) {
            return;
        }

        // Resets to the placeholder first, so a product without images does not keep a picture
        // from an earlier bind.
        iconView.setImageResource(R.color.white_light);

        if(product.getImageList() != null && product.getImageList().size() > 0){
            ImageLoader.load(getContext(), (Object) product.getImageList().get(0).getDefaultImage(), R.color.white_light, R.color.white_light, iconView);
        }

        StringBuilder tagHtmlBuilder = new StringBuilder();
        if (product.getItemTags() != null) {
            for (ProductTag tag : product.getItemTags()) {
                // Falls back from text color to background color to the fixed 0x5894e6 whenever
                // the value is -1, which the code treats as unset.
                int color = tag.getFtcolor();
                if (color == -1) {
                    color = tag.getBgColor();
                }
                if (color == -1) {
                    color = 0x5894e6;
                }

                tagHtmlBuilder.append("<font color='" + ColorUtils.colorToHex(color) + "'>【" + tag.getName() + "】</font>");
            }
        }

        ArrayList<ProductTag> promote_tags = product.getPromote_tags();
        // Only a null list hides the strip, and it is emptied first so old stamps do not linger;
        // any non-null list is handed to setItems and shown.
        if(promote_tags == null){
            stampsLayout.removeAllViews();
            stampsLayout.setVisibility(GONE);
        }else{
            stampsLayout.setItems(promote_tags);
            stampsLayout.setVisibility(VISIBLE);
        }

        // Package products show the total original price with strike-through; the value is
        // appended as returned, without MoneyFormatter.
        if(product.isPackage()){
            originPriceText.setVisibility(VISIBLE);
            originPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            originPriceText.setText("￥" + product.getTotal_origin_price());
        }else{
            originPriceText.setVisibility(GONE);
        }

        // HTML is used only when at least one tag label was built; otherwise the sku name is set
        // as plain text.
        if (!TextUtils.isEmpty(tagHtmlBuilder.toString())) {
            tagHtmlBuilder.append(product.getSkuName());
            nameText.setText(Html.fromHtml(tagHtmlBuilder.toString()));

        }else{
            nameText.setText(product.getSkuName());
        }

        // 称重标签
        WeighInfoBean weighInfo = product.getWeighInfo();
        // With null weigh info, all three labels keep whatever visibility and text they already
        // had.
        if(weighInfo != null){
            if(!TextUtils.isEmpty(weighInfo.getOrder())){
                dingTag.setVisibility(VISIBLE);
                dingTag.bindTag(GoodsTagView.TagType.DING, weighInfo.getOrder());
            }else{
                // Uses INVISIBLE, so this label keeps its space in the layout, while the other two
                // use GONE and collapse.
                dingTag.setVisibility(INVISIBLE);
            }

            if(!TextUtils.isEmpty(weighInfo.getReceive())){
                shouTag.setVisibility(VISIBLE);
                shouTag.bindTag(GoodsTagView.TagType.SHOU, weighInfo.getReceive());
            }else{
                shouTag.setVisibility(GONE);
            }
            // One label covers both cases, and a non-empty supplement wins. Refund is shown only
            // without a supplement: supplement "" and refund "0.5" bind TUI with "0.5".
            if(!TextUtils.isEmpty(weighInfo.getSupplement())){
                balanceTag.setVisibility(VISIBLE);
                balanceTag.bindTag(GoodsTagView.TagType.BU, weighInfo.getSupplement());
            }else if(!TextUtils.isEmpty(weighInfo.getRefund())){
                balanceTag.setVisibility(VISIBLE);
                balanceTag.bindTag(GoodsTagView.TagType.TUI, weighInfo.getRefund());
            }else{
                balanceTag.setVisibility(GONE);
            }
        }
    }
}
