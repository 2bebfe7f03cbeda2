/*
 * Binds one product to a list row, filling in its name, price, tags, promotions, an optional
 * recommendation block and a quantity control. bindProduct stores the product, passes it to the
 * SeckillProgressView count controller, fills the views and then calls updateNumState,
 * bindGiveList and bindRecommend in order. The controller reports count changes back through the
 * QuantityListener methods. Each of these refreshes the row through updateNumState and forwards
 * the count to the optional ProductActionListener. Most methods read the stored product, so
 * bindProduct must run before showPackageCombine, updateNumState or any click is handled.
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
import com.zenterix.yougong.bean.listener.AddCartListener;
import com.zenterix.yougong.statistic.Ref;
import com.zenterix.yougong.ui.activity.ProductDetailActivity;
import com.zenterix.yougong.ui.view.GiveTextView;
import com.zenterix.yougong.ui.view.HorizontalStaggeredLayout;
import com.zenterix.yougong.ui.view.SeckillProgressView;
import com.zenterix.yougong.ui.view.RecommendTagView;
import com.zenterix.yougong.ui.view.TagView;
import com.zenterix.yougong.ui.widget.ClickDelegate;
import com.xue.imagecache.ImageLoader;

import java.util.ArrayList;

/**
 * Used both as the main row holder and, inside bindRecommend, as a nested holder for the
 * recommended product's view.
 */
public class ProductViewHolder3 extends RecyclerView.ViewHolder implements View.OnClickListener, SeckillProgressView.QuantityListener {

    //recommend
    private LinearLayout recommendLayout;

    /**
     * Set again on every bindRecommend call from the freshly inflated recommendation layout, so it
     * only refers to the current block.
     */
    private RecommendTagView recommendTagView;

    /**
     * Clicks on this header reach onClick, which flips the recommendation's expand flag and
     * rebuilds the block.
     */
    private View recommendHead;

    private AppCompatTextView packageCombineTextView;

    private View packageCombineButton;

    private AppCompatTextView eaTextView;

    private AppCompatTextView moneyTipsTextView;

    private AppCompatTextView discountOrderLimitTextView;

    //推荐区使用分类页布局
    private boolean forCategory;

    /**
     * Read only in onClick: when it equals "5", the detail page is opened with channel id "0"
     * instead of channelId.
     */
    private String channelType;

    /**
     * Rewraps the product name once the view has a measured width, because wrapTextToWidth needs
     * the real width and returns the text unchanged before layout.
     */
    private class NameTrimListener implements ViewTreeObserver.OnGlobalLayoutListener {

        @Override
        public void onGlobalLayout() {
            // Removed first so the rewrap runs once per registration; setText below would
            // otherwise trigger another layout pass and call this again.
            nameTextView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            String name = wrapTextToWidth(nameTextView);
            if (!TextUtils.isEmpty(name)) {
                nameTextView.setText(name);
            }
        }
    }

    /**
     * Set by bindProduct and read by nearly every other method, so none of them may run before the
     * first bind.
     */
    protected Product product;

    protected AppCompatImageView picImageView;

    protected TagView tagView;

    protected AppCompatTextView nameTextView;

    protected AppCompatTextView boughtTextView;

    protected HorizontalStaggeredLayout productTagsLayout;

    protected AppCompatTextView originalPriceTextView;

    protected AppCompatTextView priceTextView;

    protected View giveView;

    protected GiveTextView giveTextView;

    protected AppCompatTextView standardTextView;

    protected AppCompatTextView rmbTagView;

    protected View numLayout;

    protected View subtractImageView;

    protected View addImageView;

    protected AppCompatTextView minTextView;

    protected AppCompatTextView numTextView;

    protected AppCompatTextView sellOutTextView;

    protected SeckillProgressView numController;

    /**
     * Optional; every callback checks it for null, and isCartUpdateBlocked answers false when it
     * is absent.
     */
    protected ProductActionListener countListener;

    private AddCartListener pageSource;

    /**
     * Selects the shopping-list count in updateNumState and turns off every sale-availability
     * check there.
     */
    protected boolean shoppingListMode = false;

    /**
     * When false, updateNumState makes the add and subtract buttons invisible and hides the
     * minimum-order and order-limit texts.
     */
    private boolean numEditable = true;
    /**
     * When true and shoppingListMode is false, the count is read per channelId, and the
     * order-limit tip is requested for the channel.
     */
    private boolean channelFlag = false;
    private String  channelId   = null;

    /**
     * Delegates with shoppingListMode and channelFlag false and no channel id; the nested
     * recommendation holder is created this way.
     */
    public ProductViewHolder3(final View itemView, final int parentWidth, AddCartListener pageSource) {
        this(itemView, parentWidth, false, pageSource, false, null);
    }

    public ProductViewHolder3(final View itemView, final int parentWidth, boolean shoppingListMode, AddCartListener pageSource) {
        super(itemView);
        this.shoppingListMode = shoppingListMode;
        this.pageSource = pageSource;
        initViews();
        // Rows narrower than 275dp move the quantity controls and the status text below the text
        // block instead of beside it.
        if (ViewUtils.dpToPx(itemView.getContext(), 275) > parentWidth) {
            ((RelativeLayout.LayoutParams) numLayout.getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.textLayout);
            ((RelativeLayout.LayoutParams) sellOutTextView.getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.textLayout);
        }

    }

    /**
     * Same layout setup as the four-argument form, but also stores the channel values before
     * initViews creates the count controller.
     */
    public ProductViewHolder3(final View itemView, final int parentWidth, boolean shoppingListMode, AddCartListener pageSource, boolean channelFlag, String channelId) {
        super(itemView);
        this.shoppingListMode = shoppingListMode;
        this.pageSource = pageSource;
        this.channelFlag = channelFlag;
        this.channelId = channelId;
        initViews();
        if (ViewUtils.dpToPx(itemView.getContext(), 275) > parentWidth) {
            ((RelativeLayout.LayoutParams) numLayout.getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.textLayout);
            ((RelativeLayout.LayoutParams) sellOutTextView.getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.textLayout);
        }

    }

    /**
     * Looks up every child view once. Some ids may be absent from a given row layout, which is why
     * later code null-checks views such as eaTextView, giveView, rmbTagView and the
     * package-combine views.
     */
    private void initViews() {
        picImageView = (AppCompatImageView) itemView.findViewById(R.id.picImageView);
        tagView = (TagView) itemView.findViewById(R.id.tagView);
        nameTextView = (AppCompatTextView) itemView.findViewById(R.id.nameTextView);
        boughtTextView = (AppCompatTextView) itemView.findViewById(R.id.boughtTextView);
        productTagsLayout = (HorizontalStaggeredLayout) itemView.findViewById(R.id.product_tags);
        originalPriceTextView = (AppCompatTextView) itemView.findViewById(R.id.originalPriceTextView);
        priceTextView = (AppCompatTextView) itemView.findViewById(R.id.priceTextView);
        numLayout = itemView.findViewById(R.id.numLayout);
        subtractImageView = itemView.findViewById(R.id.subtractImageView);
        addImageView = itemView.findViewById(R.id.addImageView);
        minTextView = (AppCompatTextView) itemView.findViewById(R.id.minTextView);
        numTextView = (AppCompatTextView) itemView.findViewById(R.id.numTextView);
        sellOutTextView = (AppCompatTextView) itemView.findViewById(R.id.sellOutTextView);
        giveView = itemView.findViewById(R.id.give);
        giveTextView = (GiveTextView) itemView.findViewById(R.id.give_text);
        standardTextView = (AppCompatTextView) itemView.findViewById(R.id.tv_standard_item);
        rmbTagView = (AppCompatTextView) itemView.findViewById(R.id.view_rmb_tag);
        recommendLayout = (LinearLayout) itemView.findViewById(R.id.recommend);

        packageCombineTextView = (AppCompatTextView) itemView.findViewById(R.id.packageCombineTextView);
        packageCombineButton = itemView.findViewById(R.id.packageCombineButton);
        eaTextView = (AppCompatTextView) itemView.findViewById(R.id.eaTextView);

        moneyTipsTextView = (AppCompatTextView) itemView.findViewById(R.id.product_money_tips);
        discountOrderLimitTextView = (AppCompatTextView) itemView.findViewById(R.id.discount_order_limit);
        // Strikes through the original price by default; setOriginalPrice clears these flags when
        // it reuses the view for a price-drop label.
        originalPriceTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        itemView.setOnClickListener(new ClickDelegate(this));
        // The controller is built after shoppingListMode and pageSource are set, because it
        // receives both here.
        numController = new SeckillProgressView(numLayout, shoppingListMode);
        numController.setListener(this);
        numController.setCart(pageSource);
    }

    /**
     * Shows the sales info's EA tips when they are non-empty, otherwise hides the view; it does
     * nothing when the layout lacks the view.
     */
    private void bindEaTips() {
        if (eaTextView != null) {
            String tips = product.getSalesInfo().getEaTips();
            if (!TextUtils.isEmpty(tips)) {
                eaTextView.setText(tips);
                eaTextView.setVisibility(View.VISIBLE);
            } else {
                eaTextView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hides the give row when there is no promotion info or no give list; a non-null empty list
     * still shows the row.
     */
    private void bindGiveList() {
        if (giveView != null && giveTextView != null) {
            if (product.getPromotionInfo() == null || product.getPromotionInfo().getGiveList() == null) {
                giveView.setVisibility(View.GONE);
            } else {
                giveView.setVisibility(View.VISIBLE);
                giveTextView.setList(product.getPromotionInfo().getGiveList());
            }
        }
    }

    /**
     * Rebuilds the recommendation block from scratch on every call. It inflates one of two layouts
     * depending on forCategory, binds the first recommended product through a nested holder, and
     * shows or collapses it according to the expand flag stored on the product's rec info.
     */
    private void bindRecommend() {
        if (recommendLayout != null) {
            View view = null;
            if (product.getProductRecInfo() != null) {
                Product item = product.getProductRecInfo().getRecList().get(0);
                ProductRecInfo.Tips tips = product.getProductRecInfo().getTips();

                // Clears the previous block first so repeated binds and expand toggles do not
                // stack inflated layouts.
                recommendLayout.removeAllViews();
                if (forCategory) {
                    view = ViewUtils.inflate(itemView.getContext(), R.layout.product_list_recomend_for_category, recommendLayout);
                } else {
                    view = ViewUtils.inflate(itemView.getContext(), R.layout.product_list_recomend, recommendLayout);
                }

                recommendTagView = (RecommendTagView) view.findViewById(R.id.recommend_tagview);
                recommendHead = view.findViewById(R.id.recommend_head);
                // Local view that shadows the field of the same name; it shows the recommended
                // product's name while the nested holder hides its own.
                AppCompatTextView nameTextView = (AppCompatTextView) view.findViewById(R.id.recommend_nameTextView);
                View recProduct= view.findViewById(R.id.recommend_product);

                // The nested holder gets -1 for the cart count, so its count controller receives
                // null count text.
                ProductViewHolder3 holder = new ProductViewHolder3(view, itemView.getWidth(), pageSource);
                holder.bindProduct((Product) product.getProductRecInfo().getRecList().get(0), -1);
                holder.hideName();

                // A colour value of -1 falls back to the background colour, then to the
                // black_light resource. For example, ftcolor -1 and bgcolor -1 give black_light.
                int textColor = tips.getFtcolor();

                if (textColor == -1) {
                    textColor = tips.getBgcolor();
                }
                if (textColor == -1) {
                    textColor = itemView.getContext().getResources().getColor(R.color.black_light);
                }
                nameTextView.setText(item.getSkuInfo().getName());
                // Read from the product's rec info rather than from this holder, so the expanded
                // state stays with the product when rows are recycled.
                boolean expend = product.getProductRecInfo().isExpand();

                recommendTagView.setTextAndColor(tips.getName(), textColor);
                recommendTagView.setExpand(expend);
                recommendHead.setOnClickListener(this);

                // Expanded shows the nested product row and allows two name lines; collapsed hides
                // the row and keeps the name to one line.
                if (expend) {
                    recProduct.setVisibility(View.VISIBLE);
                    nameTextView.setMaxLines(2);
                } else {
                    recProduct.setVisibility(View.GONE);
                    nameTextView.setMaxLines(1);
                }
                recommendLayout.setVisibility(View.VISIBLE);

            } else {
                recommendLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Inserts line breaks so each line fits the view's inner width, measuring character by
     * character only for lines that are too wide. For example, with a 100px width and 30px per
     * character, "abcd" adds a, b, c (90px), d would reach 120px, so it writes "\n" and retries d
     * on a fresh line, giving "abc\nd".
     */
    private String wrapTextToWidth(TextView textView) {
        String org = textView.getText().toString();
        Paint pen = textView.getPaint();
        float width = textView.getWidth() - textView.getPaddingLeft()
                - textView.getPaddingRight();
        // Before layout the width is zero or negative, so the text comes back unchanged.
        if (width <= 0)
            return org;

        // Carriage returns are dropped, so "\r\n" input is treated as "\n".
        String[] line = org.replaceAll("\r", "").split("\n");
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < line.length; i++) {
            if (pen.measureText(line[i]) <= width) {
                sb.append(line[i]);
            } else {
                float lineWidth = 0;
                for (int t = 0; t != line[i].length(); ++t) {
                    char c = line[i].charAt(t);
                    float charWidth = pen.measureText(String.valueOf(c));
                    lineWidth += charWidth;
                    // The lineWidth == charWidth case always accepts the first character of a
                    // line, even one wider than the view. Without it, that character would be
                    // retried forever.
                    if (lineWidth <= width || lineWidth == charWidth) {
                        sb.append(c);
                    } else {
                        sb.append("\n");
                        // Steps back so the character that overflowed starts the next line.
                        t--;
                        lineWidth = 0;
                    }
                }
            }
            sb.append("\n");
        }
        // Each line got a trailing "\n" above; the last one is removed unless the input itself
        // ended with one. An empty input therefore returns "".
        if (!org.endsWith("\n"))
            sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    public void hideName() {
        nameTextView.setVisibility(View.GONE);
    }

    /**
     * Replaces the price and quantity area with a package tip. The button is shown only while the
     * status text is hidden, so it depends on the visibility that updateNumState has just set;
     * call it after bindProduct.
     */
    public void showPackageCombine() {
        if (packageCombineTextView != null && packageCombineButton != null) {
            packageCombineTextView.setText(product.getSalesInfo().getTips());
            originalPriceTextView.setVisibility(View.GONE);
            priceTextView.setVisibility(View.GONE);
            if (rmbTagView != null) {
                rmbTagView.setVisibility(View.GONE);
            }
            numLayout.setVisibility(View.GONE);

            packageCombineTextView.setVisibility(View.VISIBLE);

            if (sellOutTextView.getVisibility() == View.VISIBLE) {
                packageCombineButton.setVisibility(View.GONE);
                packageCombineButton.setOnClickListener(null);
            } else {
                packageCombineButton.setVisibility(View.VISIBLE);
                packageCombineButton.setOnClickListener(new ClickDelegate(this));
            }
        }
    }

    /**
     * Reuses the original-price view as a price-drop label when price is positive. It clears the
     * strike-through and antialias flags and colours the text orange; zero or negative hides the
     * view.
     */
    public void setOriginalPrice(float price) {
        if (price > 0) {
            String text = "⬇降价" + MoneyFormatter.format(price);
            originalPriceTextView.setVisibility(View.VISIBLE);
            originalPriceTextView.getPaint().setFlags(0);
            originalPriceTextView.setTextColor(itemView.getResources().getColor(R.color.orange));
            originalPriceTextView.setText(text);
        } else {
            originalPriceTextView.setVisibility(View.GONE);
        }
    }

    public void setListener(ProductActionListener countListener) {
        this.countListener = countListener;
    }

    /**
     * inCart of -1 passes null count text to the controller; any other value is passed as its
     * decimal string.
     */
    public void bindProduct(Product product, int inCart) {
        String text = (inCart != -1) ? String.valueOf(inCart) : null;
        this.product = product;
        numController.setProduct(this.product);
        numController.setShoppingKey(channelFlag, channelId);
        numController.setCountText(text);

        // Registered on every bind, before the new name is set, so the next layout pass rewraps
        // the new text.
        nameTextView.getViewTreeObserver().addOnGlobalLayoutListener(new NameTrimListener());

        nameTextView.setText(this.product.getSkuInfo().getSku_name());

        if (standardTextView != null) {
            String standard = product.getSalesInfo().getSaleTypeName();
            if (!TextUtils.isEmpty(standard)) {
                standardTextView.setVisibility(View.VISIBLE);
                standardTextView.setText(standard);
            } else {
                standardTextView.setVisibility(View.GONE);
            }
        }

        // A promotion price of -1 means no promotion. In that case the struck-out price shows only
        // for sale type 4 with a positive member origin price; otherwise the sale price is struck
        // out and the formatted promotion price is shown.
        if (this.product.getPromotionPrice() == -1) {
            originalPriceTextView.setVisibility(View.GONE);

            float originPrice = product.getSalesInfo().getMemberOriginPrice();
            if (originPrice > 0 && product.getSalesInfo().getSaleType() == 4) {
                originalPriceTextView.setText("￥" + MoneyFormatter.format(originPrice));
                originalPriceTextView.setVisibility(View.VISIBLE);
            }

            // When a separate ￥ tag view exists, the price text leaves out the symbol so it is not
            // shown twice.
            priceTextView.setText((rmbTagView == null ? "￥" : "") + this.product.getSalesInfo().getSalePrice());
        } else {
            originalPriceTextView.setVisibility(View.VISIBLE);
            originalPriceTextView.setText("￥" + this.product.getSalesInfo().getSalePrice());

            priceTextView.setText((rmbTagView == null ? "￥" : "") + MoneyFormatter.format(this.product.getPromotionPrice()));

            // Hides the struck-out price when it reads the same as the new price. The ￥ is added
            // back to the price text for the comparison: for example, a price of "12.5" with a tag
            // view becomes "￥12.5", matches "￥12.5" and is hidden. The strings must match exactly.
            originalPriceTextView.setVisibility(TextUtils.equals((rmbTagView != null ? "￥" : "") + priceTextView.getText(), originalPriceTextView.getText()) ? View
                    .GONE : View.VISIBLE);
        }

        ImageLoader.load(picImageView.getContext(), this.product.getSkuInfo().getDefaultImage(), R.color.white_light, R.color.white_light, picImageView);

        // Non-empty money tips take the place of the item tags; the tags row is shown only when
        // there are no such tips.
        if (moneyTipsTextView != null && !TextUtils.isEmpty(this.product.getSalesInfo().getMoneyTips())) {
            moneyTipsTextView.setText(this.product.getSalesInfo().getMoneyTips());
            moneyTipsTextView.setVisibility(View.VISIBLE);
            productTagsLayout.setVisibility(View.GONE);
        } else {
            if (moneyTipsTextView != null) {
                moneyTipsTextView.setVisibility(View.GONE);
            }
            ArrayList<ProductTag> tags = product.getSalesInfo().getItemTags();
            if (tags == null) {
                productTagsLayout.removeAllViews();
                productTagsLayout.setVisibility(View.GONE);
            } else {
                productTagsLayout.setItems(tags);
                productTagsLayout.setVisibility(View.VISIBLE);
            }
        }

        // The bomb tag, if present, sets the tag view's text and colour; without one the tag view
        // is hidden.
        ProductTag tag = product.getSalesInfo().getDefaultBombTag();
        if (tag != null) {
            tagView.setVisibility(View.VISIBLE);
            tagView.setText(tag.getName());
            tagView.setTagColor(tag.getBgColor());
        } else {
            tagView.setVisibility(View.GONE);
        }

        // The order matters: updateNumState sets the status visibility that showPackageCombine
        // reads later, and bindRecommend needs itemView's current width for the nested holder.
        bindEaTips();
        updateNumState();
        bindGiveList();
        bindRecommend();
    }

    public void setRef(Ref ref) {
        if (numController != null) {
            numController.setRef(ref);
        }
    }

    public void setBoughtText(String text) {
        if (!TextUtils.isEmpty(text)) {
            boughtTextView.setVisibility(View.VISIBLE);
            boughtTextView.setText(text);
        } else {
            boughtTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the listener's canChangeNum answer, or false when no listener is set.
     */
    @Override
    public boolean isCartUpdateBlocked() {
        return countListener != null ? countListener.canChangeNum() : false;
    }

    /**
     * Unlike the constructor, this also sets channelType. It does not refresh the row, so call it
     * before bindProduct.
     */
    public void setChannel(boolean channelFlag, String channelId, String channelType) {
        this.channelFlag = channelFlag;
        this.channelType = channelType;
        this.channelId = channelId;
    }

    /**
     * Read only when bindRecommend runs, so set it before binding.
     */
    public void setForCategory(boolean forCategory) {
        this.forCategory = forCategory;
    }

    /**
     * Count callbacks all refresh the row first, then forward the new count. A long add ends in
     * onNumInput and a long subtract ends in onNumChanged.
     */
    @Override
    public void onAdd(int count) {
        updateNumState();
        if (countListener != null) {
            countListener.onAddNum(count);
        }
    }

    public void setNumEditable(boolean numEditable) {
        this.numEditable = numEditable;
    }

    @Override
    public void onSubtract(int count) {
        updateNumState();
        if (countListener != null) {
            countListener.onSubtractNum(count);
        }
    }

    @Override
    public void onLongSubtractEnd(int count) {
        updateNumState();
        if (countListener != null) {
            countListener.onNumChanged(count);
        }
    }

    @Override
    public void onLongAddEnd(int count) {
        updateNumState();
        if (countListener != null) {
            countListener.onNumInput(count);
        }
    }

    /**
     * The row and the package-combine button both open the detail page with the controller's count
     * text and ref. The recommendation header instead toggles the stored expand flag and rebuilds
     * the block.
     */
    @Override
    public void onClick(View v) {
        if (itemView == v || packageCombineButton == v) {
            String text = null;
            Ref ref = null;
            if (numController != null) {
                text = numController.getCountText();
                ref = numController.getRef();
            }
            ProductDetailActivity.startWithItemId(v.getContext(), this.product.getSalesInfo().getSkuId(),
                                                  text, ref, "5".equals(channelType) ? "0" : channelId);
        } else if (recommendHead == v) {
            boolean isExpand = product.getProductRecInfo().isExpand();
            product.getProductRecInfo().setExpand(!isExpand);
            bindRecommend();
        }
    }


    /**
     * Refreshes the quantity area and status text from the product's current count. The count
     * source is picked in priority order: shopping list, then channel, then the default count.
     */
    public void updateNumState() {
        int num;
        if (shoppingListMode) {
            num = product.getCountInShoppingList(true);
        } else if (channelFlag) {
            num = product.getCountInShoppingList(channelId);
        } else {
            num = product.getCountInShoppingList();
        }

        // With a zero count, subtract and count are hidden. A minimum hint is shown for a step
        // quantity above 1 (using its step tips) or else an MOQ above 1. For example, an MOQ of 3
        // with unit name U gives "3U起订".
        if (num == 0) {
            if (product.getPromotionPrice() != -1) {
                originalPriceTextView.setVisibility(TextUtils.equals((rmbTagView != null ? "￥" : "") + priceTextView.getText(), originalPriceTextView.getText()) ? View.GONE : View.VISIBLE);
            }
            subtractImageView.setVisibility(View.GONE);
            numTextView.setVisibility(View.GONE);
            if (product.getSalesInfo().getStepNum() > 1) {
                if (!TextUtils.isEmpty(product.getSalesInfo().getStepTips())) {
                    minTextView.setText(product.getSalesInfo().getStepTips());
                    minTextView.setVisibility(View.VISIBLE);
                } else {
                    minTextView.setVisibility(View.GONE);
                }
            } else if (product.getSalesInfo().getMoq() > 1) {
                minTextView.setText(product.getSalesInfo().getMoq() + product.getSalesInfo().getSaleUnitName() + "起订");
                minTextView.setVisibility(View.VISIBLE);
            } else {
                minTextView.setVisibility(View.GONE);
            }
        } else {
            // Page type 2 hides the struck-out price once the product is in the cart.
            if (product.getPageType() == 2) {
                originalPriceTextView.setVisibility(View.GONE);
            }
            minTextView.setVisibility(View.GONE);
            subtractImageView.setVisibility(View.VISIBLE);
            numTextView.setVisibility(View.VISIBLE);
        }

        // Availability checks run in priority order and only outside shopping-list mode. The
        // status text stays enabled only for the "即将开抢" state (promo kill state 0).
        sellOutTextView.setEnabled(false);
        if (!shoppingListMode && product.getPromoKillState() == 0) {
            numLayout.setVisibility(View.GONE);
            sellOutTextView.setText("即将开抢");
            sellOutTextView.setEnabled(true);
            sellOutTextView.setVisibility(View.VISIBLE);
        } else if (!shoppingListMode && !product.getSalesInfo().isSelling()) {
            numLayout.setVisibility(View.GONE);
            sellOutTextView.setText("商品下架");
            sellOutTextView.setVisibility(View.VISIBLE);
        } else if (!shoppingListMode && product.getSalesInfo().getInventoryNum() == 0) {
            numLayout.setVisibility(View.GONE);
            sellOutTextView.setText("售罄");
            sellOutTextView.setVisibility(View.VISIBLE);
            // Returns early for sold-out and time-limited items, so the steps below are skipped
            // for them; the not-selling and upcoming states still continue.
            return;
        } else if (!shoppingListMode && product.sameDayType() == 3) {
            numLayout.setVisibility(View.GONE);
            sellOutTextView.setText("售卖时间 " + product.getSalesInfo().getTimeLimitBegin() + "-" + product.getSalesInfo().getTimeLimitEnd());
            sellOutTextView.setVisibility(View.VISIBLE);
            return;
        } else {
            numLayout.setVisibility(View.VISIBLE);
            sellOutTextView.setVisibility(View.GONE);
        }
        numTextView.setText(String.valueOf(num));

        addImageView.setVisibility(View.VISIBLE);
        // The price colour is reset on each refresh so that the grey set for an invalid
        // shopping-list item does not carry over to a recycled row.
        priceTextView.setTextColor(priceTextView.getResources().getColor(R.color.c_e8561c));

        if (shoppingListMode) {
            if (!product.isValid()) {
                // INVISIBLE rather than GONE keeps the buttons' space, so the row layout does not
                // shift.
                addImageView.setVisibility(View.INVISIBLE);
                subtractImageView.setVisibility(View.INVISIBLE);
                minTextView.setVisibility(View.GONE);
                priceTextView.setTextColor(priceTextView.getResources().getColor(R.color.grey_dark));
            }
        }

        if (!numEditable) {
            addImageView.setVisibility(View.INVISIBLE);
            subtractImageView.setVisibility(View.INVISIBLE);
            minTextView.setVisibility(View.GONE);
        }

        if (discountOrderLimitTextView != null) {
            String tip = product.getOrderLimitTips(this.channelFlag);
            // The order-limit tip is shown only outside shopping-list mode, with a positive count,
            // a non-empty tip, editable counts and a visible quantity area.
            if (shoppingListMode || num <= 0 || TextUtils.isEmpty(tip) || !numEditable || numLayout.getVisibility() != View.VISIBLE || (shoppingListMode && !product.isValid())) {
                discountOrderLimitTextView.setVisibility(View.GONE);
            } else {
                discountOrderLimitTextView.setText(tip);
                discountOrderLimitTextView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Receives each count change from the row together with the resulting count; canChangeNum is
     * what isCartUpdateBlocked returns.
     */
    public interface ProductActionListener {
        void onAddNum(int curNumInCart);

        void onSubtractNum(int curNumInCart);

        void onNumChanged(int curNumInCart);

        void onNumInput(int curNumInCart);

        boolean canChangeNum();
    }
}
