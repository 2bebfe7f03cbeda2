/*
 * Main product detail page. After setProductDetail receives a ProductDetail, it binds the header,
 * builds the bundle, recommendation and key/value sections, and sets the footer state. The footer
 * shows either quantity controls driven by a SeckillProgressView or a status text. The view
 * reports cart money and item count through CartMoneyTracker, and the host must pair onResume and
 * onDestroy so that listener is added and removed. The header's promotion countdown and the
 * quantity controller call back here to refresh the footer and the number shown.
 */
package com.zenterix.yougong.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.LinearLayout;

import cn.jzvd.JzvdStd;

import com.zenterix.tools.MoneyFormatter;
import com.zenterix.tools.ViewUtils;
import com.zenterix.yougong.R;
import com.zenterix.yougong.adapter.ProductViewHolder3;
import com.zenterix.yougong.bean.PackageItemInfo;
import com.zenterix.yougong.bean.PackageItemList;
import com.zenterix.yougong.bean.Product;
import com.zenterix.yougong.bean.ProductDetail;
import com.zenterix.yougong.bean.ProductDetailList;
import com.zenterix.yougong.bean.ProductRecInfo;
import com.zenterix.yougong.bean.SalesInfo;
import com.zenterix.yougong.bean.SkuInfo;
import com.zenterix.yougong.bean.listener.AddCartListener;
import com.zenterix.yougong.statistic.Ref;
import com.zenterix.yougong.tool.CartMoneyTracker;
import com.zenterix.yougong.tool.DialogHelper;
import com.zenterix.yougong.ui.activity.ShoppingCartActivity;
import com.xue.http.model.KvpBean;

import java.util.ArrayList;

public class ProductDetailView extends LinearLayout implements View.OnClickListener,
        CartMoneyTracker.MoneyListener, ProductDetailHeader.PromotionTimerListener, SeckillProgressView.QuantityListener {

    /**
     * Besides showing the product, the header sends countdown-end callbacks and holds the video
     * player and specification row.
     */
    private ProductDetailHeader header;
    private LinearLayout kvContainer;
    private View detailContainer;

    private View packageView;
    private LinearLayout packageContainer;

    private View recommendView;
    private LinearLayout recommendContainer;

    private View subtractImageView;
    private View addImageView;
    private AppCompatTextView numTextView;
    private View numLayout;

    private View shoppingFooter;
    private AppCompatTextView sellOutTextView;

    private View shoppingCart;
    private AppCompatTextView shoppingCartMoney;
    private AppCompatTextView shoppingCartNum;

    /**
     * Null until setProductDetail is called. updateCartState and the show methods read it without
     * a null check, so they must only run after it is set.
     */
    private ProductDetail productDetail;
    private SeckillProgressView controller;
    private AddCartListener updateCarListener;
    private JzvdStd jzvd;

    /**
     * Come from the constructor. They choose the count source in updateCartState and the shopping
     * key given to the controller.
     */
    private String fromId, fromType;

    public ProductDetailView(Context context, String fromType, String fromId) {
        super(context);
        this.fromType = fromType;
        this.fromId = fromId;
        initViews();
    }

    private void initViews() {
        ViewUtils.inflate(getContext(), R.layout.productdetail, this);
        findViews();
        // The first onResume registers the cart money listener at construction, before any product
        // is set.
        onResume();
    }

    private void findViews() {
        header = (ProductDetailHeader) findViewById(R.id.pro_header);
        kvContainer = (LinearLayout) findViewById(R.id.pro_detail_kv_container);
        detailContainer = findViewById(R.id.detail_container);

        packageView = findViewById(R.id.package_view);
        packageContainer = (LinearLayout) findViewById(R.id.package_container);
        recommendView = findViewById(R.id.recommend_view);
        recommendContainer = (LinearLayout) findViewById(R.id.recommend_container);

        numLayout = findViewById(R.id.numLayout);
        subtractImageView = findViewById(R.id.subtractImageView);
        addImageView = findViewById(R.id.addImageView);
        numTextView = (AppCompatTextView) findViewById(R.id.numTextView);

        sellOutTextView = (AppCompatTextView) findViewById(R.id.sellOutTextView);

        shoppingFooter = findViewById(R.id.shopping_footer);

        shoppingCart = findViewById(R.id.shopping_cart);
        shoppingCartMoney = (AppCompatTextView) findViewById(R.id.shopping_cart_money);
        shoppingCartNum = (AppCompatTextView) findViewById(R.id.shopping_cart_num);

        shoppingCart.setOnClickListener(this);
        header.setPromotionTimerListener(this);

        // The controller works on the numLayout views. The views must already be found, and it
        // must exist before setProductDetail, setRef or setUpdateCarListener run.
        controller = new SeckillProgressView(numLayout);
        // The controller is told whether fromType equals "1", together with fromId.
        controller.setShoppingKey("1".equals(fromType), fromId);
        controller.setListener(this);
        numTextView.setBackgroundDrawable(null);
    }

    private void showPackages() {
        PackageItemList packageItemList = productDetail.getPackageItemList();
        // A missing or empty list hides the bundle section. Otherwise one row is built for each
        // PackageItemInfo, after the old rows are removed.
        if (packageItemList == null || packageItemList.size() == 0) {
            packageView.setVisibility(GONE);
        } else {
            packageView.setVisibility(VISIBLE);
            packageContainer.removeAllViews();
            for (PackageItemInfo packageItemInfo : packageItemList) {
                ProductDetailPackageItemView packageItemView = new ProductDetailPackageItemView(getContext());
                // Each row is attached to the container before bindData fills it.
                packageContainer.addView(packageItemView);
                packageItemView.bindData(packageItemInfo);
            }
        }
    }

    private void showRecommend() {
        // getProduct is dereferenced directly, so a product must be present. A null recommendation
        // info hides the section.
        ProductRecInfo productRecInfo = productDetail.getProduct().getProductRecInfo();
        if (productRecInfo == null) {
            recommendView.setVisibility(GONE);
        } else {
            recommendView.setVisibility(VISIBLE);
            recommendContainer.removeAllViews();
            ArrayList<Product> products = productRecInfo.getRecList();
            // The screen width is read once and shared by every recommendation holder.
            int screenWidth = ViewUtils.getScreenWidth(getContext());
            for (int i = 0; i < products.size(); i++) {
                final Product product = products.get(i);
                final View productItemViewHolder = ViewUtils.inflate(getContext(), R.layout.product_list_item, null);
                new ProductViewHolder3(productItemViewHolder, screenWidth, updateCarListener)
                        .bindProduct(product, i);
                // A divider goes before every product, so n recommendations give 2n children, with
                // a line above the first.
                recommendContainer.addView(getLineView());
                recommendContainer.addView(productItemViewHolder);
            }
        }
    }

    private View getLineView() {
        View view = new View(getContext());
        // The divider is 1 pixel tall and as wide as its parent.
        LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        view.setLayoutParams(layoutParams);
        view.setBackgroundColor(getResources().getColor(R.color.grey_light));
        return view;
    }

    /**
     * Joins all keys into one newline-separated string and all values into another, shown by a
     * single KV item view. Pairs (A,1),(B,2) give "A\nB" and "1\nB"-style columns, here "1\n2". A
     * null or empty list changes nothing, so detailContainer keeps its earlier visibility and
     * content.
     */
    private void showKeyValues() {
        final ArrayList<KvpBean> kvpBeans = productDetail.getKvpBeans();
        if (kvpBeans != null && kvpBeans.size() != 0) {
            detailContainer.setVisibility(View.VISIBLE);
            StringBuilder k = new StringBuilder();
            StringBuilder v = new StringBuilder();
            ProductDetailKVItemView productDetailKVItemView = new ProductDetailKVItemView(getContext());
            kvContainer.removeAllViews();
            kvContainer.addView(productDetailKVItemView);
            for (int i = 0; i < kvpBeans.size(); i++) {
                k.append(kvpBeans.get(i).getKey());
                v.append(kvpBeans.get(i).getValue());
                // The separator is added between entries only, so the text has no trailing
                // newline.
                if (i != kvpBeans.size() - 1) {
                    k.append("\n");
                    v.append("\n");
                }
            }
            productDetailKVItemView.setKeyValues(k.toString(), v.toString());
        }
    }

    /**
     * Picks the footer state. Promo-kill state 0 shows an enabled status text. A product that is
     * not selling shows a disabled text. Zero inventory, or sameDayType 3, shows a disabled text
     * and returns early. Any other case shows the quantity controls. The cart count is written to
     * numTextView only on paths that do not return early.
     */
    private void updateCartState() {

        Product product = productDetail.getProduct();
        if (product != null) {
            int num;
            // One fromType value takes the count scoped to fromId, and any other value takes the
            // product's unscoped count.
            if ("".equals(fromType)) {
                num = product.getCountInShoppingList(fromId);
            } else {
                num = product.getCountInShoppingList();
            }
            int state = productDetail.getPromoKillState();
            if (state == 0) {
                numLayout.setVisibility(GONE);
                shoppingFooter.setBackgroundResource(R.color.orange);
                sellOutTextView.setText("");
                sellOutTextView.setTextColor(getResources().getColor(R.color.white));
                sellOutTextView.setEnabled(true);
                sellOutTextView.setVisibility(VISIBLE);
            } else if (!product.getSalesInfo().isSelling()) {
                numLayout.setVisibility(GONE);
                sellOutTextView.setText("");
                sellOutTextView.setEnabled(false);
                sellOutTextView.setVisibility(View.VISIBLE);
            } else {
                if (product.getSalesInfo().getInventoryNum() == 0) {
                    numLayout.setVisibility(GONE);
                    sellOutTextView.setText(state > 0 ? "" : "");
                    sellOutTextView.setEnabled(false);
                    sellOutTextView.setVisibility(View.VISIBLE);
                    return;
                } else if (product.sameDayType() == 3) {
                    numLayout.setVisibility(GONE);
                    // The status text joins the sales time-limit begin and end with a dash.
                    sellOutTextView.setText("" + product.getSalesInfo().getTimeLimitBegin() + "-" + product.getSalesInfo().getTimeLimitEnd());
                    sellOutTextView.setEnabled(false);
                    sellOutTextView.setVisibility(View.VISIBLE);
                    return;
                } else {
                    numLayout.setVisibility(View.VISIBLE);
                    sellOutTextView.setVisibility(GONE);
                }
            }
            numTextView.setText(String.valueOf(num));
        }
    }

    /**
     * Stops the header timer and unregisters from CartMoneyTracker. Without this call the tracker
     * would keep calling this view.
     */
    public void onDestroy() {
        if (header != null) {
            header.cancelTimer();
        }
        CartMoneyTracker.getInstance().removeListener(this);
    }

    /**
     * Refreshes the footer only once a product is set, refreshes the header, and registers with
     * CartMoneyTracker.
     */
    public void onResume() {
        if (productDetail != null) {
            updateCartState();
        }
        if (header != null) {
            header.refresh();
        }
        CartMoneyTracker.getInstance().addListener(this);
    }

    @Override
    public void onMoneyChanged(final float money, final int cartNum) {
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (money > 0) {
                    shoppingCartMoney.setText("" + MoneyFormatter.format(money));
                    shoppingCartMoney.setVisibility(View.VISIBLE);
                } else {
                    // When money is zero or less, the cart title replaces the amount and the
                    // visibility is left as it is.
                    shoppingCartMoney.setText(R.string.title_shoppingcart);
                }
            }
        });
        // The badge update posts its own UI-thread task, separate from the money update above.
        updateCartBadge(cartNum);
    }


    /**
     * A count of 0 clears and hides the badge, using INVISIBLE so its space stays in the layout.
     * Counts from 1 to 99 show as is, and anything above, for example 150, shows as "99+".
     */
    public void updateCartBadge(final int count) {
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (count == 0) {
                    shoppingCartNum.setText(null);
                    shoppingCartNum.setVisibility(View.INVISIBLE);
                } else {
                    if (count > 99) {
                        shoppingCartNum.setText("99+");
                        shoppingCartNum.setVisibility(View.VISIBLE);
                    } else {
                        shoppingCartNum.setText(String.valueOf(count));
                        shoppingCartNum.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    public void setProductDetail(ProductDetail productDetail) {
        this.productDetail = productDetail;
        // For state 2 only a dialog is shown, and confirming it finishes the host Activity. None
        // of the sections are bound.
        if (this.productDetail.getPromoKillState() == 2) {
            // 活动结束
            final Activity activity = (Activity) getContext();
            DialogHelper.showConfirmDialog(activity, "活动已经结束", "", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    activity.finish();
                }
            }, false);
        } else {
            Product product = this.productDetail.getProduct();

            final SkuInfo skuInfo = product.getSkuInfo();
            final SalesInfo salesInfo = product.getSalesInfo();

            // Without SKU or sales info the method returns after the detail is stored, so the
            // controller, header and sections keep their earlier content.
            if (skuInfo == null || salesInfo == null) {
                return;
            }

            controller.setProduct(product);
            header.bind(this.productDetail.getProduct(), this.productDetail.getRelatedInfo());
            // The video player is taken from the header after bind, so getJzvd returns null until
            // this point.
            jzvd = header.getJzvd();
            // The sections are filled before updateCartState, which also reads productDetail.
            showPackages();
            showRecommend();
            showKeyValues();
            updateCartState();
        }
    }

    public void setSpecifyData(ArrayList<ProductDetailList.SpecifyItem> items, int selectedIndex, ProductDetailSpecifyView.ItemSelectListener listener) {
        // Only forwards to the header, which must already exist. It is created in findViews.
        header.setSpecify(items, selectedIndex, listener);
    }

    @Override
    public void onSubtract(int num) {
        numTextView.setText(String.valueOf(num));
    }

    @Override
    public void onCountdownEnd() {
        // When the header countdown ends, the footer is computed again, because the promo state
        // may have changed.
        updateCartState();
    }

    @Override
    public void onAdd(int num) {
        numTextView.setText(String.valueOf(num));
    }

    @Override
    public void onLongSubtractEnd(int num) {
        numTextView.setText(String.valueOf(num));
    }

    @Override
    public void onLongAddEnd(int num) {
        numTextView.setText(String.valueOf(num));
    }

    public View getAddCartEndAnimView() {
        // Used as the target view for the add-to-cart animation.
        return shoppingCartNum;
    }

    public JzvdStd getJzvd() {
        return jzvd;
    }

    @Override
    public void onClick(View view) {
        if (shoppingCart == view) {
            ShoppingCartActivity.startShoppingCart(getContext());
        }
    }

    @Override
    public boolean isCartUpdateBlocked() {
        return false;
    }

    public void setRef(String pageName, Ref pageRef) {
        // Passes the page name as the controller's count text and the page ref for statistics.
        if (controller != null) {
            controller.setCountText(pageName);
            controller.setRef(pageRef);
        }
    }

    public void setUpdateCarListener(AddCartListener updateCarListener) {
        this.updateCarListener = updateCarListener;
        // The listener is kept for the recommendation holders built in showRecommend and is also
        // given to the controller. It must be set before setProductDetail so the recommendations
        // receive it.
        controller.setCart(updateCarListener);
    }
}
