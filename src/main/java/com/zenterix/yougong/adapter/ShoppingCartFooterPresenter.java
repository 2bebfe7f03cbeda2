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

    public ShoppingCartFooterPresenter(Context context, ShoppingCartPage page, CartAdapterCallbacks.SelectListener selectListener, CartAdapterCallbacks.ChangeListener changeListener, CartAdapterCallbacks.ClickListener mClickListener, OnClearListener listener, AddCartListener addCartListener) {
        super(new CartAdapterCallbacks());
        getInnerAdapter().setPage(page);
        getInnerAdapter().setAddCartListener(addCartListener);
        getInnerAdapter().setSelectListener(selectListener);
        getInnerAdapter().setChangeListener(changeListener);
        getInnerAdapter().setClickListener(mClickListener);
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

    public void setPage(ShoppingCartPage page) {
        getInnerAdapter().setPage(page);
    }

    public void updateSelection(boolean isAllSelect, Set<CartItem> selectedItems) {
        getInnerAdapter().updateSelection(isAllSelect, selectedItems);
    }

    @Override
    public void setFooterVisible(boolean b) {
        clearButton.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    public void setCartCount(int count) {
        getInnerAdapter().setCartCount(count);
    }

    @Override
    public void onClick(View v) {
        if (v == clearButton && listener != null) {
            listener.onClear();
        }
    }
}
