/*
 * Wraps a CategoryListAdapter to show a product list with a paging footer, whose state is set by
 * showLoading, showEnd and showError. The adapter registers itself as the inner adapter's group
 * listener. Expanding or collapsing a product group therefore redraws the whole list.
 */
package com.zenterix.yougong.adapter;

import android.content.Context;

import com.zenterix.yougong.bean.ProductItemList;
import com.zenterix.yougong.bean.listener.AddCartListener;
import com.zenterix.yougong.ui.view.DividerDecoration;
import com.zenterix.yougong.ui.view.ListFootView;
import com.xue.support.view.HeaderFooterAdapter;

public class ProductListAdapter3 extends HeaderFooterAdapter<CategoryListAdapter>
        implements ProductGroupViewHolder.ExpandListener {

    private ListFootView footView;
    private Context context;

    public ProductListAdapter3(Context context, ProductItemList productItems, AddCartListener listener1) {
        super(new CategoryListAdapter());
        getInnerAdapter().setItems(productItems);
        getInnerAdapter().setListener(listener1);
        // Registering this adapter routes the inner adapter's expand events to onExpandChanged
        // below.
        getInnerAdapter().setGroupListener(this);
        this.context = context;
        setupFooter();
    }

    private void setupFooter() {
        footView = new ListFootView(context);
        footView.setTag(new DividerDecoration.FooterTag());
        addFooterView(footView);
    }

    public void showEnd() {
        setFooterVisible(true);
        footView.showFinish();
    }

    public void showLoading() {
        setFooterVisible(true);
        footView.showLoading();

    }

    public void showError() {
        setFooterVisible(true);
        footView.showRefresh();
    }

    public void loadMoreIfNeeded() {
        // Refreshes only when the inner adapter reports itself enabled.
        if (getInnerAdapter().isEnabled()) {
            notifyDataSetChanged();
        }
    }




    @Override
    public void onExpandChanged(boolean b) {
        // The flag is ignored; any expand or collapse triggers a full refresh of the whole wrapped
        // list.
        notifyDataSetChanged();
    }
}
