/*
 * Binds one Product to a list row: image, wrapped name, sale-type label, price with optional
 * struck-through original price, tags or money tips, rush-buy button, bomb tag, EA tips and
 * give-away row. When the product carries recommendation info, updateRecommend inflates a
 * recommendation block into recommendLayout, with a nested ProductViewHolder2 that shows the first
 * recommended product without its name. The expand state of that block is kept on the product's
 * rec info, and a tap on its head flips the state and rebuilds the block. The layout can omit
 * several views (give, EA, money tips, standard item, recommend), and each is used only when
 * findViewById found it. Taps open the detail screen, or go to BuyClickListener for the rush
 * button.
 */
package com.zenterix.yougong.adapter;

import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenterix.tools.MoneyFormatter;
import com.zenterix.tools.ViewUtils;
import com.zenterix.yougong.R;
import com.zenterix.yougong.bean.Product;
import com.zenterix.yougong.bean.ProductRecInfo;
import com.zenterix.yougong.bean.ProductTag;
import com.zenterix.yougong.ui.activity.ProductDetailActivity;
import com.zenterix.yougong.ui.view.GiveTextView;
import com.zenterix.yougong.ui.view.HorizontalStaggeredLayout;
import com.zenterix.yougong.ui.view.RecommendTagView;
import com.zenterix.yougong.ui.view.TagView;
import com.zenterix.yougong.ui.widget.ClickDelegate;
import com.xue.imagecache.ImageLoader;

import java.util.ArrayList;

public class ProductViewHolder2 extends RecyclerView.ViewHolder implements View.OnClickListener {
    protected AppCompatImageView picImageView;
    protected TagView tagView;
    private AppCompatTextView packageCombineView;
    protected AppCompatTextView nameView;
    protected AppCompatTextView boughtView;
    protected HorizontalStaggeredLayout tagsLayout;
    protected AppCompatTextView originalPriceView;
    protected AppCompatTextView priceView;
    protected AppCompatTextView standardItemView;
    protected AppCompatTextView rmbTagView;
    protected AppCompatTextView rushButton;
    private View packageCombineButton;
    protected Product product;
    private AppCompatTextView eaView;
    private AppCompatTextView moneyTipsView;
    protected View giveLayout;
    protected GiveTextView giveTextView;
    protected BuyClickListener buyClickListener;
    protected AppCompatTextView sellOutView;
    /**
     * When true, updatePriceColor greys the price of products that are not valid.
     */
    protected boolean greyOutInvalid = false;
    private RecommendTagView recommendTagView;
    private View recommendHead;
    private LinearLayout recommendLayout;
    /**
     * Chooses which recommendation layout updateRecommend inflates.
     */
    private boolean categoryMode;
    private boolean recommendVisible = true;
    /**
     * Passed on to the detail screen and to nested recommendation holders, so they report the same
     * source.
     */
    private String pageSource = "0";

    public ProductViewHolder2(View itemView, int maxWidth, String pageSource) {
        this(itemView, maxWidth, false, pageSource);
    }

    public ProductViewHolder2(View itemView, int maxWidth, boolean greyOutInvalid, String pageSource) {
        super(itemView);
        this.greyOutInvalid = greyOutInvalid;
        this.pageSource = pageSource;
        bindViews();

        // When the row is narrower than 275dp, the sold-out label is placed below the text block,
        // not beside it.
        if (ViewUtils.dpToPx(itemView.getContext(), 275) > maxWidth) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) sellOutView.getLayoutParams();
            lp.addRule(RelativeLayout.BELOW, R.id.textLayout);
        }
    }

    private void bindViews() {
        picImageView = (AppCompatImageView) itemView.findViewById(R.id.picImageView);
        tagView = (TagView) itemView.findViewById(R.id.tagView);
        nameView = (AppCompatTextView) itemView.findViewById(R.id.nameTextView);
        boughtView = (AppCompatTextView) itemView.findViewById(R.id.boughtTextView);
        tagsLayout = (HorizontalStaggeredLayout) itemView.findViewById(R.id.product_tags);
        originalPriceView = (AppCompatTextView) itemView.findViewById(R.id.originalPriceTextView);
        priceView = (AppCompatTextView) itemView.findViewById(R.id.priceTextView);
        rushButton = (AppCompatTextView) itemView.findViewById(R.id.tv_vie);
        sellOutView = (AppCompatTextView) itemView.findViewById(R.id.sellOutTextView);
        giveLayout = itemView.findViewById(R.id.give);
        giveTextView = (GiveTextView) itemView.findViewById(R.id.give_text);
        standardItemView = (AppCompatTextView) itemView.findViewById(R.id.tv_standard_item);
        rmbTagView = (AppCompatTextView) itemView.findViewById(R.id.view_rmb_tag);
        recommendLayout = (LinearLayout) itemView.findViewById(R.id.recommend);
        packageCombineView = (AppCompatTextView) itemView.findViewById(R.id.packageCombineTextView);
        packageCombineButton = itemView.findViewById(R.id.packageCombineButton);
        eaView = (AppCompatTextView) itemView.findViewById(R.id.eaTextView);
        moneyTipsView = (AppCompatTextView) itemView.findViewById(R.id.product_money_tips);

        // The flags are replaced, not added to, so the original price is always drawn struck
        // through and anti-aliased.
        originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        itemView.setOnClickListener(new ClickDelegate(this));
        rushButton.setOnClickListener(this);
    }

    private void updateEaTips() {
        // findViewById returns null when the inflated layout lacks the view, so each optional view
        // is checked before use.
        if (eaView != null) {
            String tips = product.getSalesInfo().getEaTips();
            if (!TextUtils.isEmpty(tips)) {
                eaView.setText(tips);
                eaView.setVisibility(View.VISIBLE);
            } else
                eaView.setVisibility(View.GONE);
        }
    }

    private void updateGiveView() {
        if (giveLayout == null || giveTextView == null)
            return;

        if (product.getPromotionInfo() == null || product.getPromotionInfo().getGiveList() == null)
            giveLayout.setVisibility(View.GONE);
        else {
            giveLayout.setVisibility(View.VISIBLE);
            giveTextView.setList(product.getPromotionInfo().getGiveList());
        }
    }

    private void updateRecommend() {
        if (recommendLayout != null) {
            if (product.getProductRecInfo() != null) {
                // Only the first recommended product is shown. Its sku name fills the head's name
                // line.
                Product rec = product.getProductRecInfo().getRecList().get(0);
                ProductRecInfo.Tips tips = product.getProductRecInfo().getTips();

                // Cleared first so that rebuilding after a head tap replaces the block and does
                // not add a second one.
                recommendLayout.removeAllViews();
                View view;
                if (categoryMode)
                    view = ViewUtils.inflate(itemView.getContext(), R.layout.product_list_recomend_for_category, recommendLayout);
                else
                    view = ViewUtils.inflate(itemView.getContext(), R.layout.product_list_recomend, recommendLayout);

                recommendTagView = (RecommendTagView) view.findViewById(R.id.recommend_tagview);
                recommendHead = view.findViewById(R.id.recommend_head);
                AppCompatTextView nameView = (AppCompatTextView) view.findViewById(R.id.recommend_nameTextView);
                View productLayout = view.findViewById(R.id.recommend_product);
                // The nested holder gets this row's current width as its maxWidth, so the sold-out
                // label rule is applied to it as well.
                ProductViewHolder2 holder = new ProductViewHolder2(view, itemView.getWidth(), pageSource);
                holder.setBuyClickListener(buyClickListener);
                holder.bind(product.getProductRecInfo().getRecList().get(0), -1);
                holder.hideName();

                // -1 means no color: the text color is used first, then the background color, then
                // the black_light resource.
                int color = tips.getFtcolor();
                color = color == -1 ? tips.getBgcolor() : color;
                if (color == -1)
                    color = itemView.getContext().getResources().getColor(R.color.black_light);

                nameView.setText(rec.getSkuInfo().getName());
                boolean isExpand = product.getProductRecInfo().isExpand();
                recommendTagView.setTextAndColor(tips.getName(), color);
                recommendTagView.setExpand(isExpand);
                // recommendHead is replaced on every rebuild, so onClick compares against the head
                // shown most recently.
                recommendHead.setOnClickListener(this);
                // Expanded shows the recommended product and two name lines; collapsed hides the
                // product and shows one line.
                if (isExpand) {
                    productLayout.setVisibility(View.VISIBLE);
                    nameView.setMaxLines(2);
                } else {
                    productLayout.setVisibility(View.GONE);
                    nameView.setMaxLines(1);
                }
                recommendLayout.setVisibility(View.VISIBLE);
            } else {
                recommendLayout.setVisibility(View.GONE);
            }
        }
    }

    // Inserts line breaks so that every line fits the label's content width.
    private String wrapText(TextView label) {
        String input = label.getText().toString();
        Paint paint = label.getPaint();
        float maxWidth = label.getWidth() - label.getPaddingLeft() - label.getPaddingRight();
        if (maxWidth <= 0) {
            return input;
        }
        // Wraps the text in the same way as in the group holder: characters are added until the
        // measured width would pass the content width.
        String[] lines = input.replaceAll("\r", "").split("\n");

        StringBuilder output = new StringBuilder();

        for (String line : lines) {
            if (paint.measureText(line) <= maxWidth) {
                output.append(line);
                output.append("\n");
            } else {
                float cutWidth = 0;
                for (int i = 0; i != line.length(); ++i) {
                    char c = line.charAt(i);
                    cutWidth += paint.measureText(String.valueOf(c));
                    // A character wider than the whole line is still placed alone, which keeps the
                    // loop from retrying it forever.
                    if (cutWidth <= maxWidth || cutWidth == paint.measureText(String.valueOf(c))) {
                        output.append(c);
                    } else {
                        output.append("\n");
                        cutWidth = 0;
                        --i;
                    }
                }
                output.append("\n");
            }
        }
        if (!input.endsWith("\n")) {
            output.deleteCharAt(output.length() - 1);
        }
        input = output.toString();
        return input;
    }

    public void setBuyClickListener(BuyClickListener buyClickListener) {
        this.buyClickListener = buyClickListener;
    }

    public void bind(Product product, int index) {
        if (index != -1) {
            String.valueOf(index);
        }

        this.product = product;

        // A one-shot listener: it removes itself and then wraps the name once the label has a
        // width.
        nameView.getViewTreeObserver().addOnGlobalLayoutListener(new ProductNameLayoutListener());

        nameView.setText(this.product.getSkuInfo().getSku_name());


        if (standardItemView != null) {
            String saleTypeStr = product.getSalesInfo().getSaleTypeName();
            if (!TextUtils.isEmpty(saleTypeStr)) {
                standardItemView.setVisibility(View.VISIBLE);
                standardItemView.setText(saleTypeStr);

            } else
                standardItemView.setVisibility(View.GONE);
        }

        // -1 means no promotion. The original price then stays hidden unless a positive member
        // origin price exists and the sale type is 4.
        if (this.product.getPromotionPrice() == -1) {
            originalPriceView.setVisibility(View.GONE);

            float originPrice = product.getSalesInfo().getMemberOriginPrice();
            if (originPrice > 0 && product.getSalesInfo().getSaleType() == 4) {
                originalPriceView.setText("￥" + MoneyFormatter.format(originPrice));
                originalPriceView.setVisibility(View.VISIBLE);
            }
            // Without a separate currency-sign view, the sign is put into the price text itself.
            priceView.setText((rmbTagView == null ? "￥" : "") + this.product.getSalesInfo().getSalePrice());
        } else {
            originalPriceView.setVisibility(View.VISIBLE);
            originalPriceView.setText("￥" + this.product.getSalesInfo().getSalePrice());
            priceView.setText((rmbTagView == null ? "￥" : "") + MoneyFormatter.format(this.product.getPromotionPrice()));
            // The original price is hidden when it reads the same as the price. With the sign view
            // present, price "12.00" becomes "￥12.00" before it is compared with "￥12.00", which
            // hides it.
            originalPriceView.setVisibility(TextUtils.equals((rmbTagView != null ? "￥" : "") + priceView.getText(), originalPriceView.getText()) ? View.GONE : View.VISIBLE);
        }

        ImageLoader.load(picImageView.getContext(), (Object) this.product.getSkuInfo().getDefaultImage(),
                R.color.white_light, R.color.white_light, picImageView);


        // Money tips take the place of the tag row: when tips are present, tags are hidden.
        if (moneyTipsView != null && !TextUtils.isEmpty(this.product.getSalesInfo().getMoneyTips())) {
            moneyTipsView.setText(this.product.getSalesInfo().getMoneyTips());
            moneyTipsView.setVisibility(View.VISIBLE);
            tagsLayout.setVisibility(View.GONE);
        } else {
            if (moneyTipsView != null)
                moneyTipsView.setVisibility(View.GONE);
            ArrayList<ProductTag> itemTags = product.getSalesInfo().getItemTags();
            // removeAllViews clears tags left over from an earlier bind of this recycled holder.
            if (itemTags == null) {
                tagsLayout.removeAllViews();
                tagsLayout.setVisibility(View.GONE);
            } else {
                tagsLayout.setItems(itemTags);
                tagsLayout.setVisibility(View.VISIBLE);
            }
        }


        // Only statuses "1" to "4" are handled. Other values leave the button as the previous bind
        // or the layout left it, and "1" does not change its visibility.
        switch (product.getSkuInfo().getSku_kill_status()) {
            case ("1"):
                rushButton.setEnabled(false);
                rushButton.setText("即将开始");
                break;
            case ("2"):
                rushButton.setEnabled(true);
                rushButton.setVisibility(View.VISIBLE);
                rushButton.setText("马上抢");
                break;
            case ("3"):
                rushButton.setEnabled(false);
                rushButton.setVisibility(View.VISIBLE);
                rushButton.setText("已抢到");
                break;
            case ("4"):
                rushButton.setEnabled(false);
                rushButton.setText("已抢完");
                rushButton.setVisibility(View.VISIBLE);
                break;
        }

        // The bomb tag uses the tag's own name and background color; without one the tag view is
        // hidden.
        ProductTag defaultBombTag = product.getSalesInfo().getDefaultBombTag();
        if (defaultBombTag != null) {
            tagView.setVisibility(View.VISIBLE);
            tagView.setText(defaultBombTag.getName());
            tagView.setTagColor(defaultBombTag.getBgColor());
        } else
            tagView.setVisibility(View.GONE);


        updateEaTips();
        updatePriceColor();

        updateGiveView();

        updateRecommend();
    }

    @Override
    public void onClick(View v) {
        // The whole row and the package-combine button both open the detail screen for the
        // product's sku id.
        if (itemView == v || packageCombineButton == v) {
            ProductDetailActivity.startWithItemId(v.getContext(), product.getSalesInfo().getSkuId(), null, null, pageSource);

        } else if (recommendHead == v) {
            // The toggle is stored on the product's rec info, and updateRecommend rebuilds the
            // block to match it.
            boolean isExpand = product.getProductRecInfo().isExpand();
            product.getProductRecInfo().setExpand(!isExpand);
            updateRecommend();
        } else if (rushButton == v) {
            // Buying is left to the listener set through setBuyClickListener.
            buyClickListener.onBuyClick(product);
        }

    }

    public void updatePriceColor() {
        // With none in the shopping list, the equality check from bind is run again. With some in
        // it and page type 2, the original price is hidden.
        if (product.getCountInShoppingList() == 0) {
            if (product.getPromotionPrice() != -1)
                originalPriceView.setVisibility(TextUtils.equals((rmbTagView != null ? "￥" : "") + priceView.getText(), originalPriceView.getText()) ? View.GONE : View.VISIBLE);
        } else {
            if (product.getPageType() == 2)
                originalPriceView.setVisibility(View.GONE);
        }
        // The color is set on every call, because a recycled holder may still carry the grey from
        // an invalid product.
        priceView.setTextColor(priceView.getResources().getColor(R.color.c_e8561c));
        if (greyOutInvalid && !product.isValid())
            priceView.setTextColor(priceView.getResources().getColor(R.color.grey_dark));
    }

    public void hideName() {
        nameView.setVisibility(View.GONE);
    }

    public interface BuyClickListener {
        void onBuyClick(Product product);
    }

    private class ProductNameLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        @Override
        public void onGlobalLayout() {
            // Removed before setText, since setting the text starts another layout pass.
            nameView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            String wrap = wrapText(nameView);
            if (!TextUtils.isEmpty(wrap))
                nameView.setText(wrap);
        }
    }
}
