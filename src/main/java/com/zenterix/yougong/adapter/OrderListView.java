/*
 * Wraps an order list adapter in a header/footer adapter, adding an empty header and a list
 * footer. Page data and loading status go straight to the wrapped adapter, while the three footer
 * methods each make the footer visible and then switch what it shows.
 */
package com.zenterix.yougong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.bean.OrderListPage;
import com.zenterix.yougong.ui.view.ListFootView;

public class OrderListView extends com.xue.support.view.HeaderFooterAdapter<OrderListAdapter> {
    private ListFootView footView;

    public OrderListView(Context context, OrderListAdapter.OnOrderPageListener listener) {
        // The wrapped adapter is created here and reached afterwards only through getInnerAdapter.
        super(new OrderListAdapter(context, listener));
        setupViews(context);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    private void setupViews(Context context) {
        View header = new View(context);
        // A zero-by-zero layout makes this header take no space in the list.
        header.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
        addHeaderView(header);
        this.footView = new ListFootView(context);
        addFooterView(this.footView);
    }

    public void showPage(OrderListPage page) {
        getInnerAdapter().setOrders(page);
    }

    public void setLoading(boolean loading) {
        getInnerAdapter().setShowStatus(loading);
    }

    public void showNoMoreFooter() {
        // Visibility is set before the footer's display is switched, as in the other footer
        // methods.
        setFooterVisible(true);
        this.footView.showFinish();
    }

    public void showLoadingFooter() {
        setFooterVisible(true);
        this.footView.showLoading();
    }

    public void showErrorFooter() {
        setFooterVisible(true);
        this.footView.showRefresh();
    }
}
