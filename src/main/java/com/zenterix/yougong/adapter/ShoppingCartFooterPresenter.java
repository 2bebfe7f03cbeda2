/*
 * Wraps a CartAdapterCallbacks adapter for the shopping cart list and adds one footer holding a
 * clear button. The constructor hands the cart page and every listener to the inner adapter, then
 * inflates the footer. Later changes to the page, edit mode and page type go straight through to
 * the inner adapter, and taps on the clear button are reported to the OnClearListener.
 */
package com.zenterix.yougong.adapter;

import android.content.Context;
import android.view.View;

import com.dodola.rocoo.Hack;
import com.zenterix.tools.ViewUtils;
import com.zenterix.yougong.R;
import com.zenterix.yougong.bean.CartItem;
import com.zenterix.yougong.bean.ShoppingCartPage;
import com.zenterix.yougong.bean.listener.AddCartListener;
import com.xue.support.view.HeaderFooterAdapter;

import java.util.Set;

public class ShoppingCartFooterPresenter extends HeaderFooterAdapter<CartAdapterCallbacks> implements View.OnClickListener {
    private View footerView;
    private View clearButton;

    private Context context;

    public interface OnClearListener {
        void onClear();
    }

    private OnClearListener listener;

    public ShoppingCartFooterPresenter(Context context, ShoppingCartPage page, CartAdapterCallbacks.SelectionListener selectListener, CartAdapterCallbacks.CartQuantityListener changeListener, CartAdapterCallbacks.ProductLongClickListener mClickListener, OnClearListener listener, AddCartListener addCartListener) {
        super(new CartAdapterCallbacks());
        getInnerAdapter().setCartPage(page);
        getInnerAdapter().setAddCartListener(addCartListener);
        getInnerAdapter().setSelectionListener(selectListener);
        getInnerAdapter().setQuantityListener(changeListener);
        getInnerAdapter().setLongClickListener(mClickListener);
        // context must be stored before initFooter runs, because initFooter inflates the footer
        // layout with it.
        this.context = context;
        this.listener = listener;
        initFooter();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    private void initFooter() {
        footerView = ViewUtils.inflate(context, R.layout.shoppingcart_footer, null);

        clearButton = footerView.findViewById(R.id.clearButton);
        clearButton.setOnClickListener(this);

        addFooterView(footerView);
    }

    public void setCartPage(ShoppingCartPage page) {
        getInnerAdapter().setCartPage(page);
    }

    public void setEditMode(boolean editMode, Set<CartItem> selectedItems) {
        getInnerAdapter().setEditMode(editMode, selectedItems);
    }

    /**
     * Shows or hides only the clear button, and GONE makes it take no space. The footer view
     * itself stays attached.
     */
    @Override
    public void setFooterVisible(boolean b) {
        clearButton.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    public void setPageType(int pageType) {
        getInnerAdapter().setPageType(pageType);
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view are ignored, and nothing happens when no OnClearListener was
        // given.
        if (v == clearButton && listener != null) {
            listener.onClear();
        }
    }
}
