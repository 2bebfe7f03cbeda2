/*
 * Wraps a product list adapter with a header and a footer, handing the items, statistics ref,
 * group-expand callback and cart listener to the inner adapter at construction. An invisible
 * zero-size header is added first, then a footer whose state (finished, loading, retry) callers
 * switch through the show methods, each of which also makes the footer visible. Expanding or
 * collapsing a product group refreshes the whole list.
 */
package com.zenterix.yougong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.R;
import com.zenterix.yougong.bean.ProductItemList;
import com.zenterix.yougong.bean.listener.AddCartListener;
import com.zenterix.yougong.statistic.Ref;
import com.zenterix.yougong.ui.view.ListFootView;
import com.xue.support.view.HeaderFooterAdapter;

public class ProductListAdapter2 extends HeaderFooterAdapter<ProductListAdapter> implements ProductGroupViewHolder.ExpandListener {

    private Context context;

    public ProductListAdapter2(Context context, ProductItemList items, Ref ref, AddCartListener addCartListener) {
        super(new ProductListAdapter());

        getInnerAdapter().setItems(items);
        getInnerAdapter().setRef(ref);
        // Registering this wrapper as the group listener routes expand changes back to
        // onExpandChanged, so the outer adapter is the one notified.
        getInnerAdapter().setGroupListener(this);
        getInnerAdapter().setListener(addCartListener);

        this.context = context;

        // Runs after context is assigned, because both the header and footer views are built from
        // it.
        initFootView();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onExpandChanged(boolean expand) {
        //update list
        notifyDataSetChanged();
    }

    private ListFootView footView;

    private void initFootView() {
        View headerView = new View(context);
        headerView.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
        headerView.setBackgroundResource(R.color.transparent);

        addHeaderView(headerView);

        footView = new ListFootView(context);

        addFooterView(footView);
    }

    public void showEndFoot() {
        setFooterVisible(true);
        footView.showFinish();
    }

    public void showLoadingFoot() {
        setFooterVisible(true);
        footView.showLoading();
    }

    public void showErrorFoot() {
        setFooterVisible(true);
        footView.showRefresh();
    }


    /**
     * Refreshes only when the inner adapter reports itself enabled; otherwise the call does
     * nothing.
     */
    public void refreshIfNeeded() {
        if (getInnerAdapter().isEnabled()) {
            notifyDataSetChanged();
        }
    }
}
