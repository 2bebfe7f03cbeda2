/*
 * Wraps ShoppingHistoryAdapter with a 1-pixel header and a ListFootView footer, and lets the
 * caller switch the footer between loading, finished and retry states. The history list and the
 * AddCartListener are given to the inner adapter before the header and footer views are built.
 */
package com.zenterix.yougong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.bean.ShoppingHistoryPageList;
import com.zenterix.yougong.bean.listener.AddCartListener;
import com.zenterix.yougong.ui.view.DividerDecoration;
import com.zenterix.yougong.ui.view.ListFootView;
import com.xue.support.view.HeaderFooterAdapter;

public class ShoppingHistoryFooterPresenter extends HeaderFooterAdapter<ShoppingHistoryAdapter> {
    private Context context;
    private ListFootView footView;

    public ShoppingHistoryFooterPresenter(Context context, ShoppingHistoryPageList historyList, AddCartListener addCartListener) {
        super(new ShoppingHistoryAdapter());
        getInnerAdapter().setHistoryList(historyList);
        getInnerAdapter().setCouponInfo(addCartListener);
        this.context = context;
        initFooter();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    private void initFooter() {
        View head = new View(context);
        // Zero width and a height of 1 pixel, since LayoutParams sizes are in pixels.
        head.setLayoutParams(new ViewGroup.LayoutParams(0, 1));

        addHeaderView(head);

        footView = new ListFootView(context);
        footView.setTag(new DividerDecoration.FooterTag());
        addFooterView(footView);
    }

    /**
     * Each show method makes the footer visible first, then sets the footView state.
     */
    public void showLoading() {
        setFooterVisible(true);
        footView.showLoading();
    }

    public void showEnd() {
        setFooterVisible(true);
        footView.showFinish();
    }

    public void showRetry() {
        setFooterVisible(true);
        footView.showRefresh();
    }

    public void loadMoreIfNeeded() {
        // canLoadMore returns true here, so each call refreshes the whole list.
        if (getInnerAdapter().canLoadMore()) {
            notifyDataSetChanged();
        }
    }
}
