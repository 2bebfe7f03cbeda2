/*
 * Wraps a RefundListAdapter2 in a header/footer adapter and adds a single ListFootView footer when
 * constructed. Deposit and address data go straight to the inner adapter. Each show method first
 * makes the footer visible and then switches the footer view to its finish, loading, refresh or
 * hidden state.
 */
package com.zenterix.yougong.adapter;

import android.content.Context;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.bean.Address;
import com.zenterix.yougong.bean.DepositList;
import com.zenterix.yougong.ui.view.ListFootView;
import com.xue.support.view.HeaderFooterAdapter;

public class RefundListWithFooter extends HeaderFooterAdapter<RefundListAdapter2> {
    /**
     * Set once in the constructor through setupFoot, so the show methods can use it without a null
     * check.
     */
    private ListFootView footView;

    public RefundListWithFooter(Context context) {
        super(new RefundListAdapter2(context));
        setupFoot(context);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    private void setupFoot(Context context) {
        this.footView = new ListFootView(context);
        addFooterView(this.footView);
    }

    /**
     * Only forwards to the wrapped adapter, which holds the list data; this class keeps no copy.
     */
    public void setData(DepositList deposits, Address address) {
        getInnerAdapter().setData(deposits, address);
    }

    public void showFootFinish() {
        setFooterVisible(true);
        this.footView.showFinish();
    }

    /**
     * Keeps the footer slot visible but hides everything inside it, unlike the other three states,
     * which each show a view.
     */
    public void showFootEnd() {
        setFooterVisible(true);
        this.footView.hideAll();
    }

    public void showFootLoading() {
        setFooterVisible(true);
        this.footView.showLoading();
    }

    public void showFootError() {
        setFooterVisible(true);
        this.footView.showRefresh();
    }
}
