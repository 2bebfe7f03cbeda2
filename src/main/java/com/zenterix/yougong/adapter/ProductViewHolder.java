/*
 * Binds one Product to a list row: the name line, current and struck-through prices, either money
 * tips or tags, the gift line, and a quantity stepper run by a SeckillProgressView built over
 * numLayout. bind fills the fixed parts and then calls refreshState, which the stepper callbacks
 * also call after each quantity change, so the stepper, minimum-order hint and sale-state label
 * follow the product's cart count. Tapping the row opens the product detail with the stepper's
 * current count text and ref.
 */
package com.zenterix.yougong.adapter;

import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.zenterix.tools.MoneyFormatter;
import com.zenterix.yougong.R;
import com.zenterix.yougong.bean.Product;
import com.zenterix.yougong.bean.ProductTag;
import com.zenterix.yougong.bean.listener.AddCartListener;
import com.zenterix.yougong.statistic.Ref;
import com.zenterix.yougong.ui.activity.ProductDetailActivity;
import com.zenterix.yougong.ui.view.GiveTextView;
import com.zenterix.yougong.ui.view.HorizontalStaggeredLayout;
import com.zenterix.yougong.ui.view.SeckillProgressView;
import com.zenterix.yougong.ui.widget.ClickDelegate;

import java.util.ArrayList;

public class ProductViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, SeckillProgressView.QuantityListener {
    protected AppCompatTextView           nameText;
    protected AppCompatTextView           originalPriceText;
    protected AppCompatTextView           priceText;
    protected View                        numLayout;
    protected View                        subtractIcon;
    protected View                        addIcon;
    protected AppCompatTextView           rmbTagText;
    protected AppCompatTextView           minText;
    protected AppCompatTextView           numText;
    protected AppCompatTextView           sellOutText;
    protected View                        giveLayout;
    protected GiveTextView giveText;
    protected HorizontalStaggeredLayout   tagsLayout;

    protected Product            product;
    protected SeckillProgressView countController;
    /**
     * Optional views: these, plus giveLayout, giveText and rmbTagText, are null-checked before
     * use, so layouts without them still bind.
     */
    private AppCompatTextView moneyTipsText;
    private AppCompatTextView orderLimitText;

    public ProductViewHolder(View view, AddCartListener shoping) {
        super(view);
        initViews(shoping);
    }

    /**
     * Shows the gift line only when the product has promotion info with a give list; rows lacking
     * either gift view are left untouched.
     */
    private void updateGiveVisibility() {
        if (giveLayout == null || giveText == null) {
            return;
        }
        if (product.getPromotionInfo() == null ||
                product.getPromotionInfo().getGiveList() == null) {
            giveLayout.setVisibility(View.GONE);
        } else {
            giveLayout.setVisibility(View.VISIBLE);
            giveText.setList(product.getPromotionInfo().getGiveList());
        }

    }

    private void initViews(AddCartListener shoping) {
        nameText = (AppCompatTextView) itemView.findViewById(R.id.nameTextView);
        tagsLayout = (HorizontalStaggeredLayout) itemView.findViewById(R.id.product_tags);
        originalPriceText = (AppCompatTextView) itemView.findViewById(R.id.originalPriceTextView);
        priceText = (AppCompatTextView) itemView.findViewById(R.id.priceTextView);
        numLayout = itemView.findViewById(R.id.numLayout);
        subtractIcon = itemView.findViewById(R.id.subtractImageView);
        rmbTagText = (AppCompatTextView) itemView.findViewById(R.id.view_rmb_tag);
        addIcon = itemView.findViewById(R.id.addImageView);
        minText = (AppCompatTextView) itemView.findViewById(R.id.minTextView);
        numText = (AppCompatTextView) itemView.findViewById(R.id.numTextView);
        sellOutText = (AppCompatTextView) itemView.findViewById(R.id.sellOutTextView);
        giveLayout = itemView.findViewById(R.id.give);
        giveText = (GiveTextView) itemView.findViewById(R.id.give_text);
        moneyTipsText = (AppCompatTextView) itemView.findViewById(R.id.product_money_tips);
        orderLimitText = (AppCompatTextView) itemView.findViewById(R.id.discount_order_limit);
        // Strikes through the original price so it reads as the pre-discount price.
        originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        itemView.setOnClickListener(new ClickDelegate(this));
        // The stepper works inside numLayout, reports quantity changes back to this holder and is
        // handed the cart listener.
        countController = new SeckillProgressView(numLayout);
        countController.setShoppingKey(false, "");
        countController.setListener(this);
        countController.setCart(shoping);
    }

    public void bind(Product product, int count) {
        String cnt = null;
        // A count of -1 passes null count text to the stepper.
        if (count != -1) {
            cnt = String.valueOf(count);
        }
        this.product = product;
        countController.setProduct(this.product);
        countController.setCountText(cnt);
        String saleTypeName = this.product.getSalesInfo().getSaleTypeName();
        String providerName = this.product.getSalesInfo().getProviderName();
        // Builds the name line from provider, sale type and tips; e.g. provider A, type B and tips
        // C give "A-B(C）", and an empty provider leaves just the sale type before the tips.
        if (!TextUtils.isEmpty(providerName)) {
            if (!TextUtils.isEmpty(saleTypeName)) {
                providerName += "-" + saleTypeName;
            }
        } else {
            providerName = saleTypeName;
        }
        if (!TextUtils.isEmpty(this.product.getSalesInfo().getEaTips())) {
            providerName += "(" + this.product.getSalesInfo().getEaTips() +"）";
        }
        nameText.setText(providerName);
        // A promotion price of -1 means no promotion: the plain sale price is shown, with the
        // original price only for sale type 4 when a member origin price is set.
        if (this.product.getPromotionPrice() == -1) {
            originalPriceText.setVisibility(View.GONE);
            float memberOriginPrice = product.getSalesInfo().getMemberOriginPrice();
            // sale type 4: member price, show the original price struck through
            if (memberOriginPrice > 0 && product.getSalesInfo().getSaleType() == 4) {
                originalPriceText.setText("￥" + MoneyFormatter.format(memberOriginPrice));
                originalPriceText.setVisibility(View.VISIBLE);
            }
            // When the layout has its own ￥ tag view, the price text leaves out the symbol.
            priceText.setText((rmbTagText == null ? "￥" : "") + this.product.getSalesInfo().getSalePrice());
        } else {
            originalPriceText.setVisibility(View.VISIBLE);
            originalPriceText.setText("￥" + this.product.getSalesInfo().getSalePrice());
            priceText.setText((rmbTagText == null ? "￥" : "") + MoneyFormatter.format(this.product.getPromotionPrice()));
            // Hides the struck-through price when it equals the shown one; the ￥ is prepended to
            // the price text when the tag view holds it, e.g. "12.00" becomes "￥12.00" and matches
            // an original of "￥12.00".
            originalPriceText.setVisibility(TextUtils.equals((rmbTagText != null ? "￥" : "") + priceText.getText(), originalPriceText.getText()) ? View.GONE : View.VISIBLE);
        }
        // Money tips, when present, replace the tag row; otherwise tags show, and a null tag list
        // also clears tag views left from a recycled row.
        if (moneyTipsText != null && !TextUtils.isEmpty(this.product.getSalesInfo().getMoneyTips())) {
            moneyTipsText.setText(this.product.getSalesInfo().getMoneyTips());
            moneyTipsText.setVisibility(View.VISIBLE);
            tagsLayout.setVisibility(View.GONE);
        } else {
            if (moneyTipsText != null) {
                moneyTipsText.setVisibility(View.GONE);
            }
            ArrayList<ProductTag> tags = product.getSalesInfo().getItemTags();
            if (tags == null) {
                tagsLayout.removeAllViews();
                tagsLayout.setVisibility(View.GONE);
            } else {
                tagsLayout.setItems(tags);
                tagsLayout.setVisibility(View.VISIBLE);
            }
        }
        refreshState();
        updateGiveVisibility();
    }

    @Override
    public boolean isCartUpdateBlocked() {
        return false;
    }

    /**
     * Each stepper change just re-runs refreshState, which reads the count back from the product.
     */
    @Override
    public void onSubtract(int count) {
        refreshState();
    }

    @Override
    public void onAdd(int count) {
        refreshState();
    }

    @Override
    public void onLongSubtractEnd(int count) {
        refreshState();
    }

    @Override
    public void onLongAddEnd(int count) {
        refreshState();
    }

    @Override
    public void onClick(View v) {
        Ref ref = null;
        // Only clicks on the whole row are handled; the detail page gets the stepper's count text
        // and ref.
        if (itemView == v) {
            String text = null;
            if (countController != null) {
                text = countController.getCountText();
                ref = countController.getRef();

            }
            ProductDetailActivity.startWithIndexRef(v.getContext(), product.getSalesInfo().getSkuId(), text, ref);
        }
    }

    /**
     * Recomputes row state from the product's cart count; product is read without a null check, so
     * bind must have run first.
     */
    public void refreshState() {
        int count = product.getCountInShoppingList();
        // With nothing in the cart the subtract button and count hide and a minimum-order hint may
        // show: step tips when stepNum is above 1, else e.g. moq 5 with unit U gives "5U起订".
        if (count == 0) {
            if (product.getPromotionPrice() != -1) {
                // Re-checks whether the struck-through price duplicates the shown one, as bind
                // does.
                originalPriceText.setVisibility(TextUtils.equals((rmbTagText != null ? "￥" : "") + priceText.getText(), originalPriceText.getText()) ? View.GONE : View.VISIBLE);
            }
            subtractIcon.setVisibility(View.GONE);
            numText.setVisibility(View.GONE);
            if (product.getSalesInfo().getStepNum() > 1) {
                if (!TextUtils.isEmpty(product.getSalesInfo().getStepTips())) {
                    minText.setText(product.getSalesInfo().getStepTips());
                    minText.setVisibility(View.VISIBLE);
                } else {
                    minText.setVisibility(View.GONE);
                }
            } else if (product.getSalesInfo().getMoq() > 1) {
                minText.setText(product.getSalesInfo().getMoq() + product.getSalesInfo().getSaleUnitName() + "起订");
                minText.setVisibility(View.VISIBLE);
            } else {
                minText.setVisibility(View.GONE);
            }
        } else {
            // Once in the cart, rows with page type 2 hide the original price.
            if (product.getPageType() == 2) {
                originalPriceText.setVisibility(View.GONE);
            }
            minText.setVisibility(View.GONE);
            subtractIcon.setVisibility(View.VISIBLE);
            numText.setVisibility(View.VISIBLE);
        }
        // Reset to disabled on every call so only the pre-sale label ends up enabled.
        sellOutText.setEnabled(false);
        // Sale states are checked in order: promo not started, not selling, out of stock,
        // time-limited (sameDayType 3); each hides the stepper behind a label, and the last two
        // return early, leaving the count, add icon, price colour and order-limit text as they
        // were.
        if (product.getPromoKillState() == 0) {
            numLayout.setVisibility(View.GONE);
            sellOutText.setText("即将开抢");
            sellOutText.setEnabled(true);
            sellOutText.setVisibility(View.VISIBLE);
        } else if (!product.getSalesInfo().isSelling()) {
            numLayout.setVisibility(View.GONE);
            sellOutText.setText("商品下架");
            sellOutText.setVisibility(View.VISIBLE);
        } else if (product.getSalesInfo().getInventoryNum() == 0) {
            numLayout.setVisibility(View.GONE);
            sellOutText.setText("售罄");
            sellOutText.setVisibility(View.VISIBLE);
            if (orderLimitText != null) {
                orderLimitText.setVisibility(View.GONE);
            }
            return;
        } else if (product.sameDayType() == 3) {
            // sold only within a time window
            numLayout.setVisibility(View.GONE);
            sellOutText.setText("售卖时间 " + product.getSalesInfo().getTimeLimitBegin() + "-" + product.getSalesInfo().getTimeLimitEnd());
            sellOutText.setVisibility(View.VISIBLE);
            if (orderLimitText != null) {
                orderLimitText.setVisibility(View.GONE);
            }
            return;
        } else {
            numLayout.setVisibility(View.VISIBLE);
            sellOutText.setVisibility(View.GONE);
        }
        // Reached only for the pre-sale, off-shelf and normal states.
        numText.setText(String.valueOf(count));
        addIcon.setVisibility(View.VISIBLE);
        priceText.setTextColor(priceText.getResources().getColor(R.color.red_light));
        if (orderLimitText != null) {
            String text = product.getOrderLimitTips(false);
            // The order-limit tip shows only with items in the cart, a non-empty tip and a visible
            // stepper, so the pre-sale and off-shelf states hide it.
            if (count > 0 && !TextUtils.isEmpty(text) && numLayout.getVisibility() == View.VISIBLE) {
                orderLimitText.setText(text);
                orderLimitText.setVisibility(View.VISIBLE);
            } else {
                orderLimitText.setVisibility(View.GONE);
            }
        }

    }
}
