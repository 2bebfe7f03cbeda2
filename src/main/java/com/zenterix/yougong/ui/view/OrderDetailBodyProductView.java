/*
 * Shows one ordered product row in an order detail list. The view inflates its layout into itself
 * and caches the child views once, then bindProduct fills them from an OrderProduct. Binding sets
 * a placeholder icon and loads the first image, and prefixes the name with colored HTML tag
 * labels. It then shows either a single price-and-quantity line or an extra original price line,
 * the latter when both promo and original quantities exist.
 */
package com.zenterix.yougong.ui.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.dodola.rocoo.Hack;
import com.zenterix.tools.MoneyFormatter;
import com.zenterix.yougong.R;
import com.zenterix.yougong.bean.OrderProduct;
import com.zenterix.yougong.bean.ProductTag;
import com.zenterix.yougong.tool.ColorUtils;
import com.xue.imagecache.ImageLoader;

public class OrderDetailBodyProductView extends LinearLayout {

    private AppCompatImageView iconView;
    private AppCompatTextView nameText;
    private AppCompatTextView priceText;
    private AppCompatTextView numText;

    /**
     * Shown only when the product carries both an original and a promo quantity; bindProduct hides
     * it otherwise.
     */
    private AppCompatTextView originPriceText;
    private AppCompatTextView originNumText;

    public OrderDetailBodyProductView(Context context) {
        super(context);
        inflate();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public OrderDetailBodyProductView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate();
    }

    public OrderDetailBodyProductView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate();
    }

    private void inflate() {
        // Attaches the layout to this view (attachToRoot true), so the ids looked up in bindViews
        // resolve inside it; bindViews must run after inflation.
        LayoutInflater.from(getContext()).inflate(R.layout.order_detail_list_body_item, this, true);
        bindViews();
    }

    private void bindViews() {
        iconView = (AppCompatImageView) findViewById(R.id.body_item_icon);
        nameText = (AppCompatTextView) findViewById(R.id.body_item_name);
        priceText = (AppCompatTextView) findViewById(R.id.body_item_price);
        numText = (AppCompatTextView) findViewById(R.id.body_item_num);
        originPriceText = (AppCompatTextView) findViewById(R.id.body_item_origin_price);
        originNumText = (AppCompatTextView) findViewById(R.id.body_item_origin_num);
    }

    public void bindProduct(OrderProduct product) {
        if (product == null) {
            return;
        }

        // Resets the icon to the placeholder color first, so binding again with a product that has
        // no images does not keep the previous picture.
        iconView.setImageResource(R.color.white_light);

        if(product.getImageList() != null && product.getImageList().size() > 0){
            ImageLoader.load(getContext(), (Object) product.getImageList().get(0).getDefaultImage(), R.color.white_light, R.color.white_light, iconView);
        }

        StringBuilder tagHtmlBuilder = new StringBuilder();
        if (product.getItemTags() != null) {
            for (ProductTag tag : product.getItemTags()) {
                // The text color falls back to the background color, then to the fixed 0x5894e6,
                // whenever the value is -1, which the code treats as unset.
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
        // The name is parsed as HTML only when at least one tag was added, with the tags as a
        // prefix: one tag named A gives A in brackets followed by the sku name. Otherwise the
        // plain name is set.
        if (!TextUtils.isEmpty(tagHtmlBuilder.toString())) {
            tagHtmlBuilder.append(product.getSkuName());
            nameText.setText(Html.fromHtml(tagHtmlBuilder.toString()));
        }else{
            nameText.setText(product.getSkuName());
        }

        // Both quantities must be non-empty for the two-line form. For example, originQty "3" and
        // promoQty "1" give "* 1" beside the price and "* 3" beside the original price. If either
        // is empty, the detail quantity is shown and the original line is hidden.
        if (!TextUtils.isEmpty(product.getOriginQty()) && !TextUtils.isEmpty(product.getPromoQty())) {
            priceText.setText("￥" + MoneyFormatter.format(product.getPrice()));
            numText.setText("* " + product.getPromoQty());

            originPriceText.setText("￥" + MoneyFormatter.format(product.getOriginPrice()));
            originNumText.setText("* " + product.getOriginQty());

            originPriceText.setVisibility(VISIBLE);
            originNumText.setVisibility(VISIBLE);

        } else {
            priceText.setText("￥" + MoneyFormatter.format(product.getPrice()));
            numText.setText("* " + product.getDetailQty());

            originPriceText.setVisibility(GONE);
            originNumText.setVisibility(GONE);
        }
    }
}
