/*
 * Renders a shopping cart in a RecyclerView, where positions first cover the items of the
 * ShoppingCartPage and then those of its invalid sub-page. Each item's numeric type is both its
 * view type and the key createCartHolder uses to pick one of eight CartHolder subclasses, each of
 * which inflates its own layout and implements bind. The holders read adapter state directly:
 * cartPage, editMode, selectedItems and the four listeners. Product rows run getQuantityError to
 * choose an error background and message. Typed quantities are checked through buildErrorMessage
 * before they reach the AddCartListener, and checkbox, long-press and quantity events go out
 * through the nested listener interfaces.
 */
package com.zenterix.yougong.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dodola.rocoo.Hack;
import com.zenterix.tools.MoneyFormatter;
import com.zenterix.tools.ViewUtils;
import com.zenterix.yougong.R;
import com.zenterix.yougong.bean.CartItem;
import com.zenterix.yougong.bean.GiveList;
import com.zenterix.yougong.bean.PackageItemInfo;
import com.zenterix.yougong.bean.Product;
import com.zenterix.yougong.bean.ProductTag;
import com.zenterix.yougong.bean.RecycleItemInfo;
import com.zenterix.yougong.bean.SalesInfo;
import com.zenterix.yougong.bean.ShoppingCartPage;
import com.zenterix.yougong.bean.ShoppingCartProduct;
import com.zenterix.yougong.bean.ShoppingCartProductBuy;
import com.zenterix.yougong.bean.StampInfo;
import com.zenterix.yougong.bean.listener.AddCartListener;
import com.zenterix.yougong.tool.DialogHelper;
import com.zenterix.yougong.ui.activity.ProductDetailActivity;
import com.zenterix.yougong.ui.activity.PromotionDetailActivity;
import com.zenterix.yougong.ui.view.GiveTextView;
import com.zenterix.yougong.ui.view.HorizontalStaggeredLayout;
import com.zenterix.yougong.ui.view.SeckillProgressView;
import com.zenterix.yougong.ui.view.StampView;
import com.xue.imagecache.ImageLoader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CartAdapterCallbacks extends RecyclerView.Adapter {

    /**
     * Iterated and indexed by position for the visible rows; its getInvalidShoppingCartPage list
     * supplies the rows that follow them. A null page makes getItemCount return 0. getItemViewType
     * and bindViewHolder dereference it without a check, so they rely on not being called while
     * the count is 0.
     */
    private ShoppingCartPage cartPage;
    private SelectionListener selectionListener;
    private ProductLongClickListener longClickListener;
    /**
     * Receives only the new count from quantity controls, with no product attached.
     */
    private CartQuantityListener quantityListener;
    /**
     * Read at dialog-confirm time by both quantity dialogs. ProductWithGiftHolder and
     * CartProductHolder also copy it into their quantity controls when they are constructed, so it
     * must be set before the RecyclerView creates those holders.
     */
    private AddCartListener addCartListener;
    /**
     * While true, checkboxes mirror membership in selectedItems instead of the server selected
     * flag, and product and stamp rows are disabled.
     */
    private boolean editMode;
    /**
     * Assigned only by setEditMode, which never leaves it null. It is read only while editMode is
     * true.
     */
    private Set<CartItem> selectedItems;

    private int  pageType;

    public CartAdapterCallbacks() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    // 1-based position of the product among product rows (types 2 and 5), or -1
    private int findProductIndex(Product product) {
        // Counts only rows of type 2 and 5, so the result is a rank among products, not an adapter
        // position. Rows on the invalid sub-page are never visited. For items of types [1, 5, 6,
        // 2], searching for the type 2 product's SKU returns 2.
        int index=0;
        for (CartItem item : cartPage) {
            if (item.getType() == 2 || item.getType() == 5) {
                index++;
                // Rows of type 2 and 5 must carry a ShoppingCartProduct, or this cast fails.
                Product p = ((ShoppingCartProduct) item.getData()).getProduct();
                // Matching is by SKU id, so the first product row with the same SKU wins even if
                // it is a different cart entry.
                if (product.getSkuInfo().getSkuId().equals(p.getSkuInfo().getSkuId())) {
                    return index;
                }
            }
        }
        return -1;
    }

    /**
     * Called on a long press of a product, package or header row, and also from the quantity hooks
     * canChangeNum and isCartUpdateBlocked.
     */
    public interface ProductLongClickListener {
        void onProductLongClick(Product product);
    }

    public interface CartQuantityListener {
        public void onQuantityChanged(int quantity);
    }

    /**
     * Reports a checkbox toggle with the row's item, its product and the new state. The adapter
     * does not update selectedItems itself, so the listener must update it, or the server flag,
     * for the state to survive a rebind.
     */
    public interface SelectionListener {
        void onItemSelected(CartItem item, Product product, boolean selected);
    }


    /**
     * Turns a Product.getErrorState code into dialog text built from SalesInfo fields. Only codes
     * 3, 4, 5 and 6 produce text; every other code returns null, which the callers treat as "no
     * error" and go on to add the item to the cart. For example, code 5 with a MOQ of 10 yields
     * the bracketed below-minimum label followed by 10 and the sale unit name.
     */
    private String buildErrorMessage(int errorState,Product product){
        String message  = null;
        switch (errorState) {
            case 5://不满起订
                message ="【不满起订】至少购买"+product.getSalesInfo().getMoq()+product.getSalesInfo().getSaleUnitName();
                break;
            case 4://超过库存
                message= "【库存不足】仅可购买"+product.getSalesInfo().getInventoryNum()+product.getSalesInfo().getSaleUnitName();
                break;
            case 3://超出限购
                message="【超出限购】最多可购买"+product.getSalesInfo().getOrderLimit()+product.getSalesInfo().getSaleUnitName();
                break;
            case 6://步长设置
                message = "【"+product.getSalesInfo().getStepTips()+"】您输入的数字不符合要求";
                break;
        }
        return message;
    }


    /**
     * Row for item type 2. It lays a ProductViewHolder3 over the same itemView for the product
     * body, then adds a checkbox, a quantity-error strip, an invalid label and a gift list. It
     * acts as the product holder's action listener, so quantity changes made there reach this
     * adapter's listeners.
     */
    private class ProductWithGiftHolder extends CartHolder implements View.OnClickListener,
            View.OnLongClickListener, ProductViewHolder3.ProductActionListener {

        private AppCompatImageView checkImageView;
        private View errorLayout;
        private AppCompatTextView errorTextView;
        private AppCompatTextView invalidTextView;
        private CartItem cartItem;
        ProductViewHolder3 productHolder;
        private View giftLayout;
        private GiveTextView giveTextView;

        public ProductWithGiftHolder(ViewGroup parent, AddCartListener addCartListener) {
            super(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.shoppingcart_type2, parent, false));
            // parent.getWidth() is read when the holder is created; it is 0 if the RecyclerView
            // has not been laid out yet.
            bindViews(parent.getWidth(),addCartListener);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        private void bindViews(int parentWidth,AddCartListener addCartListener) {
            giftLayout = itemView.findViewById(R.id.giftLayout);
            giveTextView = (GiveTextView) itemView.findViewById(R.id.give_text);
            checkImageView = (AppCompatImageView) itemView.findViewById(R.id.product_check);
            errorLayout = itemView.findViewById(R.id.error_layout);
            errorTextView = (AppCompatTextView) itemView.findViewById(R.id.error_text);
            invalidTextView = (AppCompatTextView) itemView.findViewById(R.id.product_invalid);
            itemView.findViewById(R.id.productLayout);
            // The product holder shares itemView, so its numTextView and itemView are the same
            // views this class attaches its listeners to below.
            productHolder = new ProductViewHolder3(itemView,
                    parentWidth, true,addCartListener);
            productHolder.setListener(this);
            // Long-pressing the whole row reports the product through onLongClick.
            productHolder.itemView.setOnLongClickListener(this);
            // Tapping the count opens the numeric input dialog in onClick, so this holder's click
            // handling receives count taps.
            productHolder.numTextView.setOnClickListener(this);
            checkImageView.setOnClickListener(this);
        }

        @Override
        public void bind(CartItem item) {
            // The data of a type 2 item must be a ShoppingCartProduct; the buy record beside it
            // holds the selected flag.
            ShoppingCartProduct product = (ShoppingCartProduct) item.getData();
            final Product p = product.getProduct();
            cartItem = item;
            ShoppingCartProductBuy shoppingCarBuy = product.getShoppingCarBuy();
            p.setPageType(3);

            // The target flag is true only for the exact string "1"; a null value gives false.
            productHolder.setChannel("1".equals(p.getIsTarget()),p.getActivityId(),p.getPromo_type());
            // findProductIndex scans the whole cart for each bound row, so binding costs time
            // linear in the cart size.
            productHolder.bindProduct(p,findProductIndex(p));

            SalesInfo info = p.getSalesInfo();
            // Every visibility and background is set on both branches because recycled holders
            // keep the state of whatever row they showed before.
            if (product.getProduct().isValid()) {
                if (editMode) {
                    // In edit mode the check reflects the caller's selection set; otherwise it
                    // reflects a server selected value of exactly 1.
                    checkImageView.setSelected(selectedItems.contains(item));
                } else {
                    checkImageView.setSelected(shoppingCarBuy.getSelected() == 1);
                }
                checkImageView.setVisibility(View.VISIBLE);

                // The gift row is shown only for a non-null, non-empty give list; a missing
                // promotion info hides it.
                if(p.getPromotionInfo() != null && p.getPromotionInfo().getGiveList() != null && p.getPromotionInfo().getGiveList().size() >0){
                    final GiveList giveList = p.getPromotionInfo().getGiveList();
                    giftLayout.setVisibility(View.VISIBLE);
                    giveTextView.setList(giveList);
                }else{
                    giftLayout.setVisibility(View.GONE);
                }

                // Any non-empty message from getQuantityError both shows the strip and switches
                // the row to the error background.
                String quantityError = getQuantityError(p);
                if (!TextUtils.isEmpty(quantityError)) {
                    errorTextView.setText(quantityError);
                    errorLayout.setVisibility(View.VISIBLE);
                    itemView.setBackgroundResource(R.drawable.white_selector_shoppingcart_err);
                } else {
                    errorLayout.setVisibility(View.GONE);
                    itemView.setBackgroundResource(R.drawable.white_selector_shoppingcart);
                }
                invalidTextView.setVisibility(View.GONE);
            } else {
                giftLayout.setVisibility(View.GONE);
                checkImageView.setVisibility(View.GONE);
                errorLayout.setVisibility(View.GONE);
                invalidTextView.setVisibility(View.VISIBLE);

                int promoKillState = product.getProduct().getPromoKillState();
                boolean memberBuy = p.getSalesInfo().isMemberBuy();
                // The reasons are tested in order. Same-day type 3, promo-kill state 0 or a
                // non-member purchase give the invalid label. Otherwise a product not on sale
                // gives the off-shelf label, and anything else gives the sold-out label. The
                // off-shelf label therefore appears only when none of the first checks match.
                String invalidReason="失效";
                if (3 == p.sameDayType()) {
                    invalidReason = "失效";
                } else if (promoKillState == 0 ||!memberBuy) {
                    invalidReason = "失效";
                } else if (!info.isSelling()) {//下架
                    invalidReason = "下架";
                } else {
                    invalidReason = "售罄";
                }
                invalidTextView.setText(invalidReason);

                itemView.setBackgroundResource(R.drawable.white_selector_shoppingcart);
            }
            // Disabling the row stops its own click handling. setEnabled does not reach child
            // views, so the checkbox still toggles in edit mode.
            if (editMode) {
                itemView.setEnabled(false);
            } else {
                itemView.setEnabled(true);
            }
        }

        @Override
        public void onAddNum(int num) {
            // None of the four quantity callbacks touch this row's views; they pass the count on
            // unchanged.
            if (quantityListener != null) {
                quantityListener.onQuantityChanged(num);
            }
        }

        @Override
        public void onSubtractNum(int num) {
            if (quantityListener != null) {
                quantityListener.onQuantityChanged(num);
            }
        }

        @Override
        public void onNumChanged(int num) {
            if (quantityListener != null) {
                quantityListener.onQuantityChanged(num);
            }
        }

        @Override
        public void onNumInput(int num) {
            if (quantityListener != null) {
                quantityListener.onQuantityChanged(num);
            }
        }

        /**
         * Reports the product to the long-click listener, when one is set, and always returns
         * true.
         */
        @Override
        public boolean canChangeNum() {
            if (longClickListener != null) {
                longClickListener.onProductLongClick(productHolder.product);
            }
            return true;
        }

        @Override
        public void onClick(View v) {
            if (v == checkImageView) {
                // The view is toggled locally first so the listener receives the new state;
                // nothing here persists it.
                checkImageView.setSelected(!checkImageView.isSelected());
                if (selectionListener != null) {
                    selectionListener.onItemSelected(cartItem,
                            productHolder.product, checkImageView.isSelected());
                }
            } else if(productHolder.numTextView == v){
                // Only valid products open the dialog, which is seeded with the count text
                // currently shown.
                if(productHolder.product.isValid() ) {
                    DialogHelper.showNumberEditDialog((Activity) itemView.getContext(),
                            "请输入数量", productHolder.numTextView.getText().toString(), null, "取消", "确认", null,
                            new DialogHelper.TextInputListener() {
                                {
                                    if (Boolean.FALSE) {
                                        System.out.println(Hack.class);
                                    }
                                }

                                @Override
                                public void onTextConfirmed(String text) {
                                    // A parse failure leaves -1, so empty or non-numeric input
                                    // takes the same path as 0 or a negative number. For example,
                                    // "abc" becomes -1 and "0" stays 0, and both show the prompt
                                    // to enter a valid number.
                                    int number = -1;
                                    try {
                                        number = Integer.parseInt(text);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    if (number <= 0) {
                                        DialogHelper.showConfirmDialog((Activity) itemView.getContext(), "请输入有效的数字", "确认", null,false);
                                    } else {
                                        // Product.getErrorState judges the typed number; a null
                                        // message from buildErrorMessage means the number is
                                        // accepted.
                                        String errorMessage =buildErrorMessage(productHolder.product.getErrorState(number),productHolder.product);
                                        if (!TextUtils.isEmpty(errorMessage)) {
                                            DialogHelper.showConfirmDialog((Activity) itemView.getContext(), errorMessage, "确认", null,false);
                                        }else {
                                            if (addCartListener != null) {
                                                // Without an AddCartListener an accepted number is
                                                // silently dropped.
                                                addCartListener.onAddToCart(productHolder.product, number,null);
                                            }
                                        }

                                    }
                                }
                            }, false);
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning true consumes the long press, so Android does not also deliver a click
            // when the finger lifts.
            if (longClickListener != null) {
                longClickListener.onProductLongClick(productHolder.product);
            }
            return true;
        }
    }

    /**
     * Checks the product's cart count against its sales rules in a fixed order, and the first rule
     * that fails supplies the message. The order is: order limit, inventory, step multiple,
     * minimum order quantity, then gift stock. A count of 0 returns null at once. For example,
     * with a limit of 20, inventory of 15 and a count of 18, the limit check passes and the
     * inventory message is returned. With a step of 4, a count of 10 leaves remainder 2 and gives
     * the step tip. A null result means the row is fine.
     */
    private String getQuantityError(Product product) {
        String quantityError=null;
        int numInCar = product.getCountInShoppingList(true);
        if (numInCar == 0) {
            quantityError = null;
        } else if (numInCar > product.getSalesInfo().getOrderLimit()) {
            quantityError="最多可购买"
                    + product.getSalesInfo().getOrderLimit()+product.getSalesInfo().getSaleUnitName()
                    +"，请修改数量";
        }else if(numInCar>product.getSalesInfo().getInventoryNum()){
            quantityError="库存不足，仅可购买"
                    + product.getSalesInfo().getInventoryNum()+product.getSalesInfo().getSaleUnitName()
                    +"，请修改数量";
        }else if (product.getSalesInfo().getStepNum() > 1
                && (numInCar % product.getSalesInfo().getStepNum()) != 0) {
            quantityError=product.getSalesInfo().getStepTips()+"，请修改数量";
        } else if(numInCar<product.getSalesInfo().getMoq()) {
            quantityError=product.getSalesInfo().getMoq()+product.getSalesInfo().getSaleUnitName()
                    +"起订，请修改数量";
        } else{
            //商品合理时 检查赠品逻辑
            if(product.getPromotionInfo() ==null){
                return null;
            }

            GiveList giftList = product.getPromotionInfo().getGiveList();
            if(giftList ==null || giftList.size() <=0){
                return null;
            }

            List<GiveList.Give> reEditGifts = new ArrayList<>();
            // A gift is flagged when the quantity owed for this count, from getGiveQtyCount,
            // exceeds the stock actually left.
            for(GiveList.Give gift : giftList ){
                if(gift.getGiveQtyCount(numInCar)>gift.getRealGiveQty()){
                    reEditGifts.add(gift);
                }
            }
            if(reEditGifts.size() >0){
                // One flagged gift gives a short message without its name. Several give one named
                // line each, joined by newlines with no trailing newline. The remaining stock is
                // cast to int, so any fraction is dropped.
                if(reEditGifts.size() ==1) {
                    quantityError="赠品库存不足，仅剩"
                            +(int)reEditGifts.get(0).getRealGiveQty()+reEditGifts.get(0).getSaleUnitName();
                }else {
                    StringBuilder sb = new StringBuilder();
                    for (int i=0;i<reEditGifts.size();i++) {
                        GiveList.Give gift=reEditGifts.get(i);
                        sb.append("赠品 "+gift.getName()+" 库存不足，仅剩"
                                +(int)gift.getRealGiveQty()+gift.getSaleUnitName());
                        if(i!=reEditGifts.size()-1){
                            sb.append("\n");
                        }
                    }
                    quantityError=sb.toString();
                }
            }
        }
        return quantityError;
    }

    /**
     * Row for item type 5: the header of a product that has package contents (type 6 rows find
     * their product among these). It shows the SKU name, checkbox, error strip or invalid reason,
     * and a tap on the row opens the product detail.
     */
    private class ProductHeaderHolder extends CartHolder implements View.OnClickListener {
        private AppCompatImageView checkImageView;
        private View errorLayout;
        private AppCompatTextView errorTextView;
        private AppCompatTextView invalidTextView;
        private AppCompatTextView nameTextView;
        private Product product;
        private CartItem cartItem;

        public ProductHeaderHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.shoppingcart_type5, parent, false));
            bindViews();
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        private void bindViews() {
            checkImageView = (AppCompatImageView) itemView.findViewById(R.id.product_check);
            errorLayout = itemView.findViewById(R.id.error_layout);
            errorTextView = (AppCompatTextView) itemView.findViewById(R.id.error_text);
            invalidTextView = (AppCompatTextView) itemView.findViewById(R.id.product_invalid);
            nameTextView = (AppCompatTextView) itemView.findViewById(R.id.nameTextView);
            checkImageView.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void bind(CartItem item) {
            ShoppingCartProduct shoppingCartProduct = (ShoppingCartProduct) item.getData();
            product = shoppingCartProduct.getProduct();
            product.setPageType(3);
            cartItem = item;

            // A one-shot layout listener is registered before the text is set, so on the next
            // layout pass it re-wraps the new name to the view's width. Each listener removes
            // itself when it fires, so the listeners do not pile up across binds.
            nameTextView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new TextFitListener());
            nameTextView.setText(product.getSkuInfo().getSku_name());
            SalesInfo info = product.getSalesInfo();
            // Same validity, selection, error and invalid-reason rules as the type 2 row, but with
            // header backgrounds and no gift list.
            if (product.isValid()) {
                if (editMode) {
                    checkImageView.setSelected(selectedItems.contains(item));
                } else {
                    checkImageView.setSelected(shoppingCartProduct.getShoppingCarBuy().getSelected()
                            == 1);
                }
                checkImageView.setVisibility(View.VISIBLE);

                String quantityError = getQuantityError(product);
                if (!TextUtils.isEmpty(quantityError)) {
                    errorTextView.setText(quantityError);
                    errorLayout.setVisibility(View.VISIBLE);
                    itemView.setBackgroundResource(R.drawable.bg_order_header_err);
                } else {
                    errorLayout.setVisibility(View.GONE);
                    itemView.setBackgroundResource(R.drawable.bg_order_header);
                }
                invalidTextView.setVisibility(View.GONE);
            } else {
                checkImageView.setVisibility(View.GONE);
                errorLayout.setVisibility(View.GONE);
                invalidTextView.setVisibility(View.VISIBLE);

                int promoKillState = product.getPromoKillState();
                boolean memberBuy = product.getSalesInfo().isMemberBuy();
                String invalidReason="失效";
                if (3 == product.sameDayType()) {
                    invalidReason = "失效";
                } else if (promoKillState == 0 ||!memberBuy) {
                    invalidReason = "失效";
                } else if (!info.isSelling()) {//下架
                    invalidReason = "下架";
                } else {
                    invalidReason = "售罄";
                }
                invalidTextView.setText(invalidReason);

                itemView.setBackgroundResource(R.drawable.bg_order_header);
            }
            // In edit mode the disabled row ignores taps, so detail navigation is off while the
            // checkbox child stays usable.
            if (editMode) {
                itemView.setEnabled(false);
            } else {
                itemView.setEnabled(true);
            }
        }

        @Override
        public void onClick(View v) {
            if (v == checkImageView) {
                checkImageView.setSelected(!checkImageView.isSelected());
                if (selectionListener != null) {
                    selectionListener.onItemSelected(cartItem, product, checkImageView.isSelected());
                }
            } else if (v == itemView) {
                // Opens the detail page with the SKU id and the product's activity id.
                ProductDetailActivity.startWithIndex(itemView.getContext(),
                        product.getSkuInfo().getSkuId() ,product.getActivityId());
            }

        }

        /**
         * Wraps nameTextView once its width is known. It fires on the first global layout after
         * bind.
         */
        private class TextFitListener implements ViewTreeObserver.OnGlobalLayoutListener {

            private TextFitListener() {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onGlobalLayout() {
                // Removing itself first keeps the setText below, which triggers another layout,
                // from running this listener again.
                nameTextView.getViewTreeObserver().removeOnGlobalLayoutListener(
                        this);
                String text = wrapText(nameTextView);
                // wrapText returns an empty string only for empty text, so an empty name is left
                // as set.
                if (!TextUtils.isEmpty(text)) {
                    nameTextView.setText(text);
                }
            }
        }
    }

    /**
     * Row for item type 7, bound straight to a Product. It shows the price pair and a quantity
     * stepper; the stepper is a SeckillProgressView wrapped around numLayout, and its callbacks
     * refresh the row through updateViews before forwarding the count.
     */
    private class CartProductHolder extends CartHolder implements View.OnClickListener,
            SeckillProgressView.QuantityListener {

        protected AppCompatTextView originalPriceView;
        protected AppCompatTextView priceView;
        protected View numLayout;
        protected  View subtractView;
        protected  View addView;
        protected  AppCompatTextView minView;
        protected AppCompatTextView numView;

        private Product product;
        private SeckillProgressView quantityController;

        public CartProductHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.shoppingcart_type7, parent, false));
            bindViews();
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        private void bindViews() {

            originalPriceView = (AppCompatTextView) itemView.findViewById(R.id.originalPriceTextView);
            priceView = (AppCompatTextView) itemView.findViewById(R.id.priceTextView);
             numLayout = itemView.findViewById(R.id.numLayout);
            subtractView = itemView.findViewById(R.id.subtractImageView);
            addView = itemView.findViewById(R.id.addImageView);
            minView = (AppCompatTextView) itemView.findViewById(R.id.minTextView);
            numView = (AppCompatTextView) itemView.findViewById(R.id.numTextView);

            itemView.setOnClickListener(this);
            numView.setOnClickListener(this);
            // setFlags replaces all paint flags, keeping only strike-through and anti-aliasing for
            // the original price.
            originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            quantityController = new SeckillProgressView(numLayout, true);
            quantityController.setListener(this);
            // Receives the AddCartListener field as it is at construction time.
            quantityController.setCart(addCartListener);
        }

        @Override
        public void bind(CartItem item) {
            // Unlike types 2 and 5, the item data is the Product itself.
            product = (Product) item.getData();
            quantityController.setProduct(product);

            quantityController.setShoppingKey("1".equals(product.getIsTarget()),product.getActivityId());
            // The stepper receives the product's rank from findProductIndex as text, which is "-1"
            // when no type 2 or 5 row shares its SKU.
            quantityController.setCountText(findProductIndex(product)+"");
           // A promotion price of -1 selects the plain branch. There the struck-through price
           // appears only for a positive member original price with sale type 4, and the main
           // price is the sale price string.
           if(product.getPromotionPrice() == -1){
               originalPriceView.setVisibility(View.GONE);
               float memberOriginPrice = product.getSalesInfo().getMemberOriginPrice();
               if(memberOriginPrice>0 && product.getSalesInfo().getSaleType() == 4 ){
                 originalPriceView.setText("￥"+MoneyFormatter.format(memberOriginPrice));
                   originalPriceView.setVisibility(View.VISIBLE);
               }
               priceView.setText(product.getSalesInfo().getSalePrice());
           }else{
               originalPriceView.setVisibility(View.VISIBLE);
               originalPriceView.setText("￥" + product.getSalesInfo().getSalePrice());
               priceView.setText(MoneyFormatter.format(product.getPromotionPrice()));

                // The struck price is hidden when it reads the same as the promotion price with
                // the ￥ prefix, because there is no discount to show.
                boolean equals = TextUtils.equals("￥" + priceView.getText(), originalPriceView.getText());
                originalPriceView.setVisibility(equals ? View.GONE : View.VISIBLE);

               updateViews();
           }

            // This row only changes background on a quantity error; the message itself is shown on
            // the product's own row.
            String quantityError = getQuantityError(product);
            if (product.isValid() && !TextUtils.isEmpty(quantityError)) {
                itemView.setBackgroundResource(R.drawable.bg_order_footer_err);
            } else {
                itemView.setBackgroundResource(R.drawable.bg_order_footer);
            }
        }

        /**
         * Redraws the stepper from the product's current cart count. A count of 0 hides subtract
         * and the number and shows a minimum hint: the step tip when the step exceeds 1, otherwise
         * "MOQ plus unit plus the order suffix" when the MOQ exceeds 1. A positive count shows
         * subtract and the number instead. Invalid products then override this: add and subtract
         * become INVISIBLE, which keeps their space, the hint is hidden and the price turns grey.
         */
        private void updateViews() {
            if (product != null) {
                int numInCart = product.getCountInShoppingList(true);

                if (numInCart == 0) {
                    if(product.getPromotionPrice() !=-1) {
                        originalPriceView.setVisibility(
                                TextUtils.equals(priceView.getText(), originalPriceView.getText()) ? View.GONE : View.VISIBLE);
                    }
                    subtractView.setVisibility(View.GONE);
                    numView.setVisibility(View.GONE);

                    if(product.getSalesInfo().getStepNum() >1){
                        if (!TextUtils.isEmpty(product.getSalesInfo().getStepTips())) {
                            minView.setText(product.getSalesInfo().getStepTips());
                            minView.setVisibility(View.VISIBLE);
                        }else {
                            minView.setVisibility(View.GONE);
                        }
                    }else if (product.getSalesInfo().getMoq() >1){
                        minView.setText(product.getSalesInfo().getMoq()+product.getSalesInfo().getSaleUnitName()+ "起订");
                        minView.setVisibility(View.VISIBLE);
                    }else {
                        minView.setVisibility(View.GONE);
                    }
                }else {
                    // With a positive count, page type 2 hides the struck-through price.
                    if(product.getPageType() ==2) {
                        originalPriceView.setVisibility(View.GONE);
                    }
                    minView.setVisibility(View.GONE);
                    subtractView.setVisibility(View.VISIBLE);
                    numView.setVisibility(View.VISIBLE);

                }

                numView.setText(String.valueOf(numInCart));
                addView.setVisibility(View.VISIBLE);
                // The red colour is reapplied on every call so a recycled row that was greyed for
                // an invalid product recovers.
                priceView.setTextColor(
                        priceView.getResources().getColor(R.color.red_light));
                if (!product.isValid()) {
                    addView.setVisibility(View.INVISIBLE);
                    subtractView.setVisibility(View.INVISIBLE);
                    minView.setVisibility(View.GONE);
                    priceView.setTextColor(
                            priceView.getResources().getColor(R.color.grey_dark));
                }
            }
        }

        @Override
        public void onSubtract(int num) {
            // Each stepper callback refreshes the row first, then reports the new count.
            updateViews();
            if (quantityListener != null) {
                quantityListener.onQuantityChanged(num);
            }
        }

        @Override
        public void onAdd(int num) {
            updateViews();
            if (quantityListener != null) {
                quantityListener.onQuantityChanged(num);
            }
        }

        @Override
        public void onLongSubtractEnd(int num) {
            updateViews();
            if (quantityListener != null) {
                quantityListener.onQuantityChanged(num);
            }
        }

        @Override
        public void onLongAddEnd(int num) {
            updateViews();
            if (quantityListener != null) {
                quantityListener.onQuantityChanged(num);
            }
        }

        @Override
        public void onClick(View v) {
            if (itemView == v) {
                ProductDetailActivity.startWithIndex(itemView.getContext(),
                        product.getSkuInfo().getSkuId(),product.getActivityId());
            } else if(numView == v){
                if(product.isValid() ) {
                    // The dialog is seeded from the product's cart count rather than the shown
                    // text.
                    int countInShoppingList = product.getCountInShoppingList();
                    DialogHelper.showNumberEditDialog((Activity) itemView.getContext(),
                            "请输入数量", String.valueOf(countInShoppingList), null, "取消", "确认", null,
                            new DialogHelper.TextInputListener() {
                                {
                                    if (Boolean.FALSE) {
                                        System.out.println(Hack.class);
                                    }
                                }

                                @Override
                                public void onTextConfirmed(String text) {
                                    // Non-numeric input parses to -1, and like 0 or negatives it
                                    // only shows the prompt to enter a valid number, with no
                                    // refresh.
                                    int number = -1;
                                    try {
                                        number = Integer.parseInt(text);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    if (number <= 0) {
                                        DialogHelper.showConfirmDialog((Activity) itemView.getContext(), "请输入有效的数字", "确认", null,false);
                                    } else {
                                        String errorMessage =buildErrorMessage(product.getErrorState(number),product);
                                        if (!TextUtils.isEmpty(errorMessage)) {
                                            DialogHelper.showConfirmDialog((Activity) itemView.getContext(), errorMessage, "确认", null,false);
                                        }else {
                                            if (addCartListener != null) {
                                                addCartListener.onAddToCart(product, number,null);
                                            }
                                        }
                                        // Any positive number refreshes the row, whether it was
                                        // added or rejected with a message.
                                        updateViews();
                                    }
                                }
                            }, false);
                }
            }
        }

        /**
         * When a long-click listener exists, it receives the product and the method returns true;
         * otherwise it returns false.
         */
        @Override
        public boolean isCartUpdateBlocked() {
            if (longClickListener != null) {
                longClickListener.onProductLongClick(product);
                return true;
            }
            return false;
        }
    }

    /**
     * Type 3 row: a fixed layout with nothing to bind.
     */
    private class FooterHolder extends CartHolder {

        public FooterHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.shippageitem_type1, parent, false));
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void bind(CartItem item) {

        }
    }

    /**
     * Type 4 row: a fixed layout with nothing to bind.
     */
    private class EmptyHolder extends CartHolder {

        public EmptyHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.shoppingcart_type4, parent, false));
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void bind(CartItem item) {

        }
    }

    /**
     * Row for item type 6, one item inside a package. It shows the item's name, image and prices,
     * and finds the owning product among type 5 rows by matching the package item id to a SKU id.
     * For a quantity of 2 with 3 packages in the cart, the count text reads "2*3".
     */
    private class PackageItemHolder extends CartHolder implements View.OnClickListener,
            View.OnLongClickListener {
        protected AppCompatImageView picImageView;
        protected AppCompatTextView nameTextView;
        protected AppCompatTextView originalPriceTextView;
        protected AppCompatTextView priceTextView;
        protected AppCompatTextView sellOutTextView;
        protected AppCompatTextView standardTextView;
        protected AppCompatTextView rmbTagView;

        protected PackageItemInfo packageItem;

        public PackageItemHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.shoppingcart_type6, parent, false));
            bindViews();
            // When 275dp is wider than the parent, the sold-out text is placed below the text
            // block. A parent not yet measured has width 0, so it gets this rule too.
            int maxTextWidth = ViewUtils.dpToPx(itemView.getContext(), 275);
            if (maxTextWidth > parent.getWidth()) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) sellOutTextView.getLayoutParams();
                params.addRule(RelativeLayout.BELOW, R.id.textLayout);
            }
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        private void bindViews() {
            picImageView = (AppCompatImageView) itemView.findViewById(R.id.picImageView);
            nameTextView = (AppCompatTextView) itemView.findViewById(R.id.nameTextView);
            originalPriceTextView = (AppCompatTextView) itemView.findViewById(R.id.originalPriceTextView);
            priceTextView = (AppCompatTextView) itemView.findViewById(R.id.priceTextView);
            sellOutTextView = (AppCompatTextView) itemView.findViewById(R.id.sellOutTextView);
            standardTextView = (AppCompatTextView) itemView.findViewById(R.id.tv_standard_item);
            rmbTagView = (AppCompatTextView) itemView.findViewById(R.id.view_rmb_tag);
            originalPriceTextView.getPaint()
                    .setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            itemView.setOnLongClickListener(this);
            itemView.setOnClickListener(this);

        }

        @Override
        public void bind(CartItem item) {
            packageItem = (PackageItemInfo) item.getData();

            // Same one-shot name wrapping as the header row.
            nameTextView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new TextFitListener());
            nameTextView.setText(packageItem.getSkuName());
            priceTextView.setText(MoneyFormatter.format(packageItem.getPackagePrice().floatValue()));
            originalPriceTextView.setText("￥" + MoneyFormatter.format(packageItem.getSalePrice().floatValue()));
            ImageLoader.load(picImageView.getContext(), (Object) packageItem.getDefaultImage(),
                    R.color.white_light, R.color.white_light, (ImageView) picImageView);
            Product product = findProduct(packageItem.getPackageItemId());
            // Without an owning product the row falls back to a plain white background and an
            // empty count. The standard label keeps its previous state.
            if (product == null) {
                itemView.setBackgroundColor(
                        itemView.getResources().getColor(R.color.white));
                sellOutTextView.setText("");
            } else {
                int countInShoppingList = product.getCountInShoppingList(true);
                sellOutTextView.setText(packageItem.getQty() + "*" + countInShoppingList);

                // The null check lets layouts without this view bind without failing.
                if (standardTextView != null) {
                    String saleTypeName = product.getSalesInfo().getSaleTypeName();
                    if (!TextUtils.isEmpty(saleTypeName)) {
                        standardTextView.setVisibility(View.VISIBLE);
                        standardTextView.setText(saleTypeName);
                    } else {
                        standardTextView.setVisibility(View.GONE);
                    }
                }
                // The error background reflects the owning product's quantity error, and only
                // while that product is valid.
                String quantityError = getQuantityError(product);
                if (product.isValid() && !TextUtils.isEmpty(quantityError)) {
                    itemView.setBackgroundResource(R.drawable.bg_order_body_err);
                } else {
                    itemView.setBackgroundResource(R.drawable.bg_order_body);
                }
            }
        }

        /**
         * Searches type 5 rows of the visible page first, then of the invalid page, and returns
         * the first SKU match or null. Elements of the invalid page are cast to CartItem one by
         * one.
         */
        private Product findProduct(String skuId) {
            for (int i = 0; i < cartPage.size(); i++) {
                if (cartPage.get(i).getType() == 5) {
                    Product p = ((ShoppingCartProduct) cartPage.get(i).getData()).getProduct();
                    if (TextUtils.equals(skuId, p.getSkuInfo().getSkuId())) {
                        return p;
                    }
                }
            }
            for (int i = 0; i < cartPage.getInvalidShoppingCartPage().size(); i++) {
                if (((CartItem) cartPage.getInvalidShoppingCartPage().get(i)).getType() == 5) {
                    Product p = ((ShoppingCartProduct) ((CartItem) cartPage.getInvalidShoppingCartPage()
                            .get(i)).getData()).getProduct();
                    if (TextUtils.equals(skuId, p.getSkuInfo().getSkuId())) {
                        return p;
                    }
                }
            }
            return null;
        }

        @Override
        public void onClick(View v) {
            // Opens the detail page by package item id alone, without an activity id.
            ProductDetailActivity.start(itemView.getContext(), packageItem.getPackageItemId());
        }

        @Override
        public boolean onLongClick(View v) {
            if (longClickListener != null) {
                // Long presses on items whose product cannot be found are still consumed but
                // report nothing.
                Product product = findProduct(packageItem.getPackageItemId());
                if (product != null) {
                    longClickListener.onProductLongClick(product);
                }
            }
            return true;
        }

        private class TextFitListener implements ViewTreeObserver.OnGlobalLayoutListener {

            /**
             * Same one-shot wrapping as the header row's listener, applied to this row's name.
             */
            private TextFitListener() {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onGlobalLayout() {
                nameTextView.getViewTreeObserver().removeOnGlobalLayoutListener(
                        this);
                String text = wrapText(nameTextView);
                if (!TextUtils.isEmpty(text)) {
                    nameTextView.setText(text);
                }
            }
        }
    }

    /**
     * Row for item type 8. Like the package row, but its parent product is found among type 2 rows
     * by the parent SKU id. It adds product tags and has no click or long-press handling.
     */
    private class RecycleItemHolder extends CartHolder {
        protected AppCompatImageView picImageView;
        protected AppCompatTextView nameTextView;
        protected AppCompatTextView priceTextView;
        protected AppCompatTextView sellOutTextView;
        protected HorizontalStaggeredLayout tagsLayout;

        protected RecycleItemInfo itemInfo;
        protected AppCompatTextView standardTextView;

        public RecycleItemHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.shoppingcart_type8, parent, false));
            bindViews();
            // Same narrow-screen placement of the sold-out text as the package row.
            int maxTextWidth = ViewUtils.dpToPx(itemView.getContext(), 275);
            if (maxTextWidth > parent.getWidth()) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) sellOutTextView.getLayoutParams();
                params.addRule(RelativeLayout.BELOW, R.id.textLayout);
            }
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        private void bindViews() {
            picImageView = (AppCompatImageView) itemView.findViewById(R.id.picImageView);
            nameTextView = (AppCompatTextView) itemView.findViewById(R.id.nameTextView);
            priceTextView = (AppCompatTextView) itemView.findViewById(R.id.priceTextView);
            sellOutTextView = (AppCompatTextView) itemView.findViewById(R.id.sellOutTextView);
            tagsLayout = (HorizontalStaggeredLayout) itemView.findViewById(R.id.product_tags);
            standardTextView = (AppCompatTextView) itemView.findViewById(R.id.tv_standard_item);
        }

        @Override
        public void bind(CartItem item) {
            itemInfo = (RecycleItemInfo) item.getData();

            nameTextView.setText(itemInfo.getSkuName());
            priceTextView.setText(MoneyFormatter.format(itemInfo.getSalePrice().floatValue()));
            ImageLoader.load(picImageView.getContext(), (Object) itemInfo.getDefaultImage(),
                    R.color.white_light, R.color.white_light, (ImageView) picImageView);
            Product product = findProduct(itemInfo.getParentSkuId());
            if (product == null) {
                itemView.setBackgroundColor(
                        itemView.getResources().getColor(R.color.white));
                sellOutTextView.setText("");
            } else {
                // Uses the no-argument count, unlike the package row's
                // getCountInShoppingList(true).
                int countInShoppingList = product.getCountInShoppingList();
                sellOutTextView.setText(itemInfo.getQty() + "*" + countInShoppingList);

                String quantityError = getQuantityError(product);
                if (product.isValid() && !TextUtils.isEmpty(quantityError)) {
                    itemView.setBackgroundResource(R.drawable.white_selector_shoppingcart_err);
                } else {
                    itemView.setBackgroundResource(R.drawable.white_selector_shoppingcart);
                }

                if (standardTextView != null) {
                    String saleTypeName = product.getSalesInfo().getSaleTypeName();
                    if (!TextUtils.isEmpty(saleTypeName)) {
                        standardTextView.setVisibility(View.VISIBLE);
                        standardTextView.setText(saleTypeName);
                    } else {
                        standardTextView.setVisibility(View.GONE);
                    }
                }
                // A null tag list clears and hides the tags; an empty non-null list is still
                // passed to setItems and shown.
                ArrayList<ProductTag> tagList = itemInfo.getItemTags();
                if (tagList == null) {
                    tagsLayout.removeAllViews();
                    tagsLayout.setVisibility(View.GONE);
                } else {
                    tagsLayout.setItems(tagList);
                    tagsLayout.setVisibility(View.VISIBLE);
                }

            }
        }

        /**
         * Same two-page search as the package row, but it matches type 2 rows.
         */
        private Product findProduct(String skuId) {
            for (int i = 0; i < cartPage.size(); i++) {
                if (cartPage.get(i).getType() == 2) {
                    Product p = ((ShoppingCartProduct) cartPage.get(i).getData()).getProduct();
                    if (TextUtils.equals(skuId, p.getSkuInfo().getSkuId())) {
                        return p;
                    }
                }
            }
            for (int i = 0; i < cartPage.getInvalidShoppingCartPage().size(); i++) {
                if (((CartItem) cartPage.getInvalidShoppingCartPage().get(i)).getType() == 2) {
                    Product p = ((ShoppingCartProduct) ((CartItem) cartPage.getInvalidShoppingCartPage()
                            .get(i)).getData()).getProduct();
                    if (TextUtils.equals(skuId, p.getSkuInfo().getSkuId())) {
                        return p;
                    }
                }
            }
            return null;
        }
    }

    /**
     * Row for item type 1, a stamp with a title and arrow text. Tapping it opens a promotion when
     * the stamp has a target.
     */
    private class StampHolder extends CartHolder {

        private StampView stampView;
        private AppCompatTextView titleTextView;
        private AppCompatTextView arrowTextView;


        public StampHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.shoppingcart_type1, parent, false));
            bindViews();
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        private void bindViews() {
            stampView = (StampView) itemView.findViewById(R.id.stampview);
            titleTextView = (AppCompatTextView) itemView.findViewById(R.id.titleTextView);
            arrowTextView = (AppCompatTextView) itemView.findViewById(R.id.arrowTextView);
        }

        @Override
        public void bind(CartItem item) {
            final StampInfo stamp = (StampInfo) item.getData();

            // The stamp is filled in white, and its size value is passed for both of the last two
            // arguments.
            stampView.setFillStamp(stamp.getStampType(),
                    itemView.getResources().getColor(R.color.white), stamp.getStampSize(),
                    stamp.getStampSize());
            titleTextView.setText(stamp.getTitle());
            arrowTextView.setText(stamp.getArrowText());

            // An empty target id or edit mode disables the row. Disabled rows do not deliver
            // clicks, so a listener left over from a recycled binding cannot fire.
            if (TextUtils.isEmpty(stamp.getTargetId()) || editMode) {
                itemView.setEnabled(false);
            } else {
                itemView.setEnabled(true);
                // Any status other than "0", including null, makes the row clickable. A new
                // listener is created for each bind and captures this stamp's target id.
                if(!"0".equals(stamp.getStatus())){
                    itemView.setClickable(true);
                    itemView.setOnClickListener(new View.OnClickListener() {
                        {
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public void onClick(View v) {
                            PromotionDetailActivity
                                    .start(v.getContext(), stamp.getTargetId());
                        }
                    });
                }else{
                    // Status "0" clears the listener so the recycled row no longer opens an
                    // earlier stamp's promotion.
                    itemView.setClickable(false);
                    itemView.setOnClickListener(null);
                }
            }
        }
    }

    // Inserts line breaks so that every line of the text fits the view's content width
    private String wrapText(TextView textView) {
        String text = textView.getText().toString();
        Paint paint = textView.getPaint();
        // The usable width excludes horizontal padding. It is 0 or less before layout, and then
        // the text is returned unchanged.
        float maxWidth = textView.getWidth() - textView.getPaddingLeft()
                - textView.getPaddingRight();
        if (maxWidth <= 0) {
            return text;
        }
        // Carriage returns are dropped, and each existing line is wrapped on its own. A line that
        // already fits is copied whole.
        String[] lines = text.replaceAll("\r", "").split("\n");
        StringBuilder ws = new StringBuilder();
        for (String line : lines) {
            // Each character's width is added to a running total. A character that would push a
            // non-empty line past the limit starts a new line instead: i is stepped back so the
            // same character is measured again at width 0. For example, with a limit of 100 and
            // characters 30 wide, "ABCDE" reaches 120 at D and becomes "ABC\nDE".
            if (paint.measureText(line) > maxWidth) {
                float cl = 0;
                for (int i = 0; i != line.length(); ++i) {
                    char c = line.charAt(i);
                    cl += paint.measureText(String.valueOf(c));
                    // The second test lets a single character wider than the limit through on its
                    // own line, so the loop always advances.
                    if (cl > maxWidth && cl > paint.measureText(String.valueOf(c))) {
                        cl = 0;
                        ws.append("\n");
                        --i;
                    } else {
                        ws.append(c);
                    }
                }
            } else {
                ws.append(line);
            }
            ws.append("\n");
        }
        // Every line gets a newline appended, so the last one is removed unless the input itself
        // ended with a newline. Empty input therefore comes back empty.
        if (!text.endsWith("\n")) {
            ws.deleteCharAt(ws.length() - 1);
        }
        return ws.toString();
    }

    @Override
    public int getItemCount() {
        // Visible rows and invalid rows are counted together; bindViewHolder and getItemViewType
        // split them again at cartPage.size().
        return cartPage == null ? 0
                : cartPage.size() + cartPage.getInvalidShoppingCartPage().size();
    }

    /**
     * Types 1 to 8 each create their own holder, and any other type yields null.
     */
    public CartHolder createCartHolder(ViewGroup parent, int viewType) {
        CartHolder holder = null;
        if (1 == viewType) {
            holder = new StampHolder(parent);
        } else if (2 == viewType) {
            // The type 2 holder passes the AddCartListener field to its product controls when it
            // is created.
            holder = new ProductWithGiftHolder(parent,addCartListener);
        } else if (3 == viewType) {
            holder = new FooterHolder(parent);
        } else if (4 == viewType) {
            holder = new EmptyHolder(parent);
        } else if (5 == viewType) {
            holder = new ProductHeaderHolder(parent);
        } else if (6 == viewType) {
            holder = new PackageItemHolder(parent);
        } else if (7 == viewType) {
            holder = new CartProductHolder(parent);
        } else if (8 == viewType) {
            holder = new RecycleItemHolder(parent);
        }
        return holder;
    }

    /**
     * Base for every row holder; the adapter's only contract with a row is bind(CartItem), called
     * on every binding of a position.
     */
    public abstract class CartHolder extends RecyclerView.ViewHolder {
        public CartHolder(View itemView) {
            super(itemView);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public abstract void bind(CartItem item);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from createCartHolder, so the cast to CartHolder holds.
        bindViewHolder((CartHolder)holder, position);
    }

    public void bindViewHolder(CartHolder holder, int position) {
        // Positions past the visible page are offset into the invalid page. With 5 visible and 3
        // invalid items, positions 5 to 7 read invalid items 0 to 2.
        if (cartPage.size() > position) {
            holder.bind(cartPage.get(position));
        } else {
            holder.bind((CartItem) cartPage.getInvalidShoppingCartPage().get(position - cartPage.size()));
        }
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setLongClickListener(ProductLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public void setQuantityListener(CartQuantityListener listener) {
        this.quantityListener = listener;
    }

    /**
     * Only stores the page; the caller must notify the adapter so the rows are rebuilt.
     */
    public void setCartPage(ShoppingCartPage cartPage) {
        this.cartPage = cartPage;
    }

    public void setAddCartListener(AddCartListener addCartListener) {
        this.addCartListener = addCartListener;
    }

    /**
     * A null set is replaced with a new empty HashSet so edit-mode binds can call contains. No
     * refresh is triggered here.
     */
    public void setEditMode(boolean editMode, Set<CartItem> selectedItems) {
        this.editMode = editMode;
        this.selectedItems = selectedItems == null ? new HashSet<CartItem>() : selectedItems;
    }

    @Override
    public int getItemViewType(int position) {
        // Uses the same split as bindViewHolder, so the type here and the item bound to that
        // position always come from the same CartItem.
        return cartPage.size() > position ? cartPage.get(position).getType() :
                ((CartItem) cartPage.getInvalidShoppingCartPage().get(position - cartPage.size())).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCartHolder(parent,viewType);
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }
}
