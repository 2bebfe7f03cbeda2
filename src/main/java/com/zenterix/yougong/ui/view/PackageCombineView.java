/*
 * Detail screen for a combination package. It has a header for the package product, a checklist of
 * detail products, and a bottom bar that switches between a confirm/sold-out row and a quantity
 * stepper handled by SeckillProgressView. Checking an item updates selectedProducts and reprices:
 * the sorted sku ids of the major product and the selections are hashed and looked up in the
 * package dictionary, and without a match the price is summed from unit package prices. Confirming
 * opens PackageCombineSiftView with the chosen set, and its close callback restores the default
 * bottom bar. attach() registers with CartMoneyTracker and release() unregisters, so the two
 * should be paired.
 */
package com.zenterix.yougong.ui.view;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.jzvd.JzvdStd;

import com.zenterix.tools.Md5Utils;
import com.zenterix.tools.ViewUtils;
import com.zenterix.tools.MoneyFormatter;
import com.zenterix.yougong.R;
import com.zenterix.yougong.bean.PackageCombine;
import com.zenterix.yougong.bean.Product;
import com.zenterix.yougong.bean.SalesInfo;
import com.zenterix.yougong.bean.SkuInfo;
import com.zenterix.yougong.bean.listener.AddCartListener;
import com.zenterix.yougong.statistic.Ref;
import com.zenterix.yougong.tool.CartMoneyTracker;
import com.zenterix.yougong.tool.DialogHelper2;
import com.zenterix.yougong.ui.activity.ShoppingCartActivity;

import java.util.ArrayList;
import java.util.TreeSet;

import org.json.JSONArray;

public class PackageCombineView extends FrameLayout implements View.OnClickListener, View.OnLongClickListener, CartMoneyTracker.MoneyListener, PackageCombineItemView.ProductCheckListener, PackageCombineSiftView.OnSiftItemSelectedListener, ProductDetailHeader.PromotionTimerListener, SeckillProgressView.QuantityListener {
    private PackageCombine packageCombine;
    /**
     * Detail products that are currently checked, in the order they were checked, maintained by
     * onCheckChanged; the major product is added separately wherever the full set is needed.
     */
    private ArrayList<Product> selectedProducts;

    private ProductDetailHeader header;
    private View packageView;
    private LinearLayout packageContainer;

    private View numLayout;
    private View subtractView;
    private View addView;
    private AppCompatTextView numTextView;
    private AppCompatTextView sellOutTextView;
    private View shoppingCartView;
    private AppCompatTextView shoppingCartMoneyTextView;
    private AppCompatTextView shoppingCartNumTextView;
    private AppCompatTextView combinePriceTextView;
    private View confirmView;
    private View bottomType1View;
    private View bottomType2View;

    private PackageCombineSiftView siftView;
    private AppCompatTextView tipsView;

    private String sourceTag;
    private String sourceId;
    private SeckillProgressView combineController;
    private JzvdStd videoPlayer;

    public PackageCombineView(Context context, String sourceId, String sourceTag) {
        super(context);
        this.selectedProducts = new ArrayList<>();
        this.sourceId = sourceId;
        this.sourceTag = sourceTag;
        initLayout();
    }

    private void initLayout() {
        ViewUtils.inflate(getContext(), R.layout.package_combine, this);
        bindViews();
        // attach() already runs once here: packageCombine is still null, so only the header
        // refresh and the CartMoneyTracker registration take effect.
        attach();
    }

    private void bindViews() {
        header = (ProductDetailHeader) findViewById(R.id.pro_header);
        packageView = findViewById(R.id.package_view);
        packageContainer = (LinearLayout) findViewById(R.id.package_container);
        numLayout = findViewById(R.id.numLayout);
        subtractView = findViewById(R.id.subtractImageView);
        addView = findViewById(R.id.addImageView);
        numTextView = (AppCompatTextView) findViewById(R.id.numTextView);
        sellOutTextView = (AppCompatTextView) findViewById(R.id.sellOutTextView);
        shoppingCartView = findViewById(R.id.shopping_cart);
        shoppingCartMoneyTextView = (AppCompatTextView) findViewById(R.id.shopping_cart_money);
        shoppingCartNumTextView = (AppCompatTextView) findViewById(R.id.shopping_cart_num);
        combinePriceTextView = (AppCompatTextView) findViewById(R.id.combine_price);
        confirmView = findViewById(R.id.combine_confirm);
        siftView = (PackageCombineSiftView) findViewById(R.id.siftview);
        tipsView = (AppCompatTextView) findViewById(R.id.tips);
        bottomType1View = findViewById(R.id.bottom_type1);
        bottomType2View = findViewById(R.id.bottom_type2);

        this.shoppingCartView.setOnClickListener(this);
        this.header.setPromotionTimerListener(this);
        this.confirmView.setOnClickListener(this);
        // The stepper wraps numLayout; its count callbacks come back through onAdd, onSubtract and
        // the long-press variants, which all write the new number to numTextView.
        this.combineController = new SeckillProgressView(numLayout);
        this.combineController.setShoppingKey(false, "");
        this.combineController.setListener(this);
    }

    /**
     * Creates one PackageCombineItemView per detail product and registers this view as its check
     * listener before binding. The container is cleared first so rebinding does not duplicate
     * rows; a null or empty list hides the whole section.
     */
    private void renderPackageItems() {
        ArrayList<Product> detailList = packageCombine.getDetailList();
        if(detailList == null || detailList.size() == 0) {
            packageView.setVisibility(GONE);
        } else {
            packageView.setVisibility(VISIBLE);
            packageContainer.removeAllViews();
            for(Product product : detailList) {
                PackageCombineItemView itemView = new PackageCombineItemView(getContext());
                itemView.setOnProductCheckClickListener(this);
                packageContainer.addView(itemView);
                itemView.bind(product);
            }
        }
    }

    /**
     * Returns null in three cases: fewer than skuMinNum products are selected, a sku id does not
     * parse as a long, or no package matches. Any exception along the chain, including a null
     * value, is printed and turns into null.
     */
    private Product getCombineProduct() {
        try {
            if(selectedProducts.size() >= packageCombine.getProduct().getSalesInfo().getSkuMinNum()){
                // The package is looked up by the hash of the sorted sku ids as a JSON array
                JSONArray jsonArray = new JSONArray();
                // The TreeSet both sorts and removes duplicates; e.g. a major product 30 with
                // selections 12 and 30 gives [12,30], so the order of selection never changes the
                // key.
                TreeSet<Long> idSet = new TreeSet<>();
                idSet.add(Long.parseLong(packageCombine.getMajorProduct().getSkuInfo().getSkuId()));
                for(Product product: selectedProducts){
                    idSet.add(Long.parseLong(product.getSkuInfo().getSkuId()));
                }
                for(Long id: idSet){
                    jsonArray.put(id);
                }
                // The hashed text is the JSONArray's string form, such as [12,30], so the
                // packageDict keys must be built from that exact format.
                String md5 = Md5Utils.md5(jsonArray.toString());
                return (Product) packageCombine.getPackageDict().get(md5);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Counts valid detail products and stops as soon as skuMinNum are found; e.g. skuMinNum 2 with
     * validity true, false, true becomes valid at the third item. Off-shelf takes priority, then
     * sold out (zero inventory or too few valid items); otherwise the confirm button shows. The
     * sold-out label's visibility then decides whether refreshPrice does anything.
     */
    private void refreshButtons() {
        Product product = packageCombine.getMajorProduct();
        if (product != null) {
            int skuMinNum = packageCombine.getProduct().getSalesInfo().getSkuMinNum();
            boolean valid = false;
            ArrayList<Product> list = packageCombine.getDetailList();
            if(list != null && list.size() > 0){
                int count = 0;
                for(Product sub: list){
                    if(sub.isValid()){
                        count++;
                        if(count >= skuMinNum){
                            valid = true;
                            break;
                        }
                    }
                }
            }
            if (!product.getSalesInfo().isSelling()) {
                this.confirmView.setVisibility(GONE);
                this.sellOutTextView.setText("商品下架");
                this.sellOutTextView.setEnabled(false);
                this.sellOutTextView.setVisibility(VISIBLE);
            } else {
                if (product.getSalesInfo().getInventoryNum() == 0 ||!valid) {
                    this.confirmView.setVisibility(GONE);
                    this.sellOutTextView.setText("售罄");
                    this.sellOutTextView.setEnabled(false);
                    this.sellOutTextView.setVisibility(VISIBLE);
                } else {
                    this.confirmView.setVisibility(VISIBLE);
                    this.sellOutTextView.setVisibility(GONE);
                }
            }
            // Set only when non-empty; an empty value leaves whatever text tipsView already had.
            if(!TextUtils.isEmpty(packageCombine.getProduct().getSalesInfo().getTips())) {
                tipsView.setText(packageCombine.getProduct().getSalesInfo().getTips());
            }
            refreshPrice();
        }
    }

    /**
     * Skipped entirely while the sold-out or off-shelf label is visible. A matched package
     * supplies its own price and cart count and is passed to the sift view. Otherwise null is
     * passed, which blanks the sift prices, the count is cleared, and the price is estimated from
     * the major product plus all selections.
     */
    private void refreshPrice() {
        if(sellOutTextView.getVisibility() != VISIBLE) {
            Product combineProduct = getCombineProduct();
            siftView.setPrice(combineProduct);
            if(combineProduct != null) {
                int cartCount = combineProduct.getCountInShoppingList();
                numTextView.setText(String.valueOf(cartCount));
                combinePriceTextView.setText("组合价:￥" + combineProduct.getSalePriceString());
            } else {
                Product majorProduct = packageCombine.getMajorProduct();
                if(majorProduct != null) {
                    ArrayList<Product> list = new ArrayList<>();
                    list.add(majorProduct);
                    if(selectedProducts.size() > 0){
                        list.addAll(selectedProducts);
                    }
                    float packagePrice = 0f;
                    for(Product product : list) {
                        // An unparseable sale unit stays 0, so that product adds nothing; e.g.
                        // units 2 and 1 with package prices 10.5 and 20 give 2*10.5 + 1*20 = 41.
                        int unit = 0;
                        try {
                            unit = Integer.parseInt(product.getSalesInfo().getSaleUnit());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        packagePrice += unit * product.getSalesInfo().getPackagePrice();
                    }
                    combinePriceTextView.setText("组合价:￥" + MoneyFormatter.format(packagePrice));
                    numTextView.setText("");
                }
            }
        }
    }

    /**
     * Checks the selection count first, then the package lookup; either failure shows a one-button
     * dialog, and only when the context is an Activity. On success the stepper gets the matched
     * package, the bottom bar switches to the stepper row, and the overlay opens with the major
     * product first, followed by the selections in check order.
     */
    private void confirmCombine() {
        String msg = "";
        int skuMinNum = packageCombine.getProduct().getSalesInfo().getSkuMinNum();
        if(selectedProducts.size() < skuMinNum) {
            msg = String.format("请至少选择%d种商品", skuMinNum);
        } else {
            Product combineProduct = getCombineProduct();
            if (combineProduct == null) {
                msg = "未找到此组合套餐信息，请更换组合";
            } else {
                combineController.setProduct(combineProduct);
            }
        }
        if(!TextUtils.isEmpty(msg)) {
            if (getContext() instanceof Activity) {
                DialogHelper2.getInstance().showDialog((Activity) getContext(),
                    msg, "确认", null, false);
            }
        } else {
            bottomType1View.setVisibility(GONE);
            bottomType2View.setVisibility(VISIBLE);
            ArrayList<Product> list = new ArrayList<>();
            list.add(packageCombine.getMajorProduct());
            list.addAll(selectedProducts);
            siftView.setSiftList(list);
            // The listener is needed only when the overlay closes; its close() here puts back the
            // default bottom bar.
            siftView.setOnSiftItemSelectedListener(this);
        }
    }

    private void showDefaultBottom() {
        bottomType1View.setVisibility(VISIBLE);
        bottomType2View.setVisibility(GONE);
    }

    /**
     * Stops the header's countdown and removes this view from CartMoneyTracker, undoing the
     * registration made by attach().
     */
    public void release() {
        if (this.header != null) {
            this.header.cancelTimer();
        }
        CartMoneyTracker.getInstance().removeListener(this);
    }

    /**
     * The view's context must be an Activity; runOnUiThread runs the update at once on the UI
     * thread and posts it from other threads.
     */
    @Override
    public void onMoneyChanged(final float money, final int count) {
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            public void run() {
                if (money > 0.0F) {
                    shoppingCartMoneyTextView.setText("￥"+ MoneyFormatter.format(money));
                    shoppingCartMoneyTextView.setVisibility(VISIBLE);
                } else {
                    // A zero or negative total shows the cart title instead, and the money label
                    // keeps its current visibility.
                    shoppingCartMoneyTextView.setText(R.string.title_shoppingcart);
                }
                updateCartBadge(count);
            }
        });
    }

    /**
     * 0 hides the badge but keeps its space (INVISIBLE), 1 to 99 show the number, and anything
     * over 99 shows "99+"; e.g. 150 shows "99+". Negative counts reach the last branch and show as
     * they are.
     */
    public void updateCartBadge(final int num) {
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            public void run() {

                if (num == 0) {
                    shoppingCartNumTextView.setText(null);
                    shoppingCartNumTextView.setVisibility(INVISIBLE);
                } else if (num > 99) {
                    shoppingCartNumTextView.setText("99+");
                    shoppingCartNumTextView.setVisibility(VISIBLE);
                } else {
                    shoppingCartNumTextView.setText(String.valueOf(num));
                    shoppingCartNumTextView.setVisibility(VISIBLE);
                }
            }
        });
    }

    /**
     * The header, buttons and item rows are drawn only when the package product has both sku and
     * sales info; otherwise the new package is stored but the screen stays as it was. The header
     * is bound before getJzvd, so the player reference comes from the freshly bound header.
     */
    public void bindData(PackageCombine packageCombine) {
        this.packageCombine = packageCombine;
        Product product = this.packageCombine.getProduct();
        SkuInfo skuInfo = product.getSkuInfo();
        SalesInfo salesInfo = product.getSalesInfo();
        if(skuInfo != null && salesInfo != null){
            header.bind(product, null);
            videoPlayer = header.getJzvd();
            refreshButtons();
            renderPackageItems();
        }
    }

    @Override
    public void onCheckChanged(Product data, boolean isChecked) {
        if(isChecked) {
            selectedProducts.add(data);
        } else {
            selectedProducts.remove(data);
        }
        refreshPrice();
    }

    /**
     * Redraws the buttons when data is bound, refreshes the header, and registers for cart total
     * and count updates.
     */
    public void attach(){
        if(packageCombine != null){
            refreshButtons();
        }
        if(this.header != null){
            this.header.refresh();
        }
        CartMoneyTracker.getInstance().addListener(this);
    }

    @Override
    public void onSubtract(int num) {
        numTextView.setText(String.valueOf(num));
    }

    @Override
    public boolean isCartUpdateBlocked() {
        return false;
    }

    /**
     * Returns true after starting the overlay's close animation, and false when the overlay was
     * not open, so a caller can tell whether the event was used.
     */
    public boolean closeSiftIfShown() {
        if(siftView != null && siftView.isShowing()) {
            siftView.close();
            return true;
        }
        return false;
    }

    @Override
    public void close() {
        showDefaultBottom();
    }

    @Override
    public void onCountdownEnd() {
        // Recomputes the buttons and price when the header's promotion timer runs out.
        refreshButtons();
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
        return shoppingCartNumTextView;
    }

    public JzvdStd getJzvd() {
        return videoPlayer;
    }

    @Override
    public void onClick(View v) {
        if(confirmView == v) {
            confirmCombine();
        } else if (shoppingCartView == v) {
            ShoppingCartActivity.startShoppingCart(getContext());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (this.packageCombine == null) {
            return false;
        }
        return false;
    }

    /**
     * combineController is created during construction, so these calls forward whenever the view
     * exists.
     */
    public void setRef(String countText, Ref ref) {
        if (combineController != null) {
            combineController.setCountText(countText);
            combineController.setRef(ref);
        }
    }

    public void setUpdateCarListener(AddCartListener cartListener) {
        if (combineController != null) {
            combineController.setCart(cartListener);
        }
    }

}
