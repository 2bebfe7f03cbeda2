/*
 * Wraps WalletDetailAdapter with a header inflated from wallet_detail_list_head and a ListFootView
 * footer, whose state the caller switches between loading, finished and retry. Page data passes
 * straight through to the inner adapter.
 */
package com.zenterix.yougong.adapter;

import android.content.Context;
import android.view.View;

import com.dodola.rocoo.Hack;
import com.zenterix.tools.ViewUtils;
import com.zenterix.yougong.R;
import com.zenterix.yougong.bean.WalletDetailListPage;
import com.zenterix.yougong.ui.view.ListFootView;
import com.xue.support.view.HeaderFooterAdapter;

public class WalletDetailPresenter extends HeaderFooterAdapter<WalletDetailAdapter> {
    private ListFootView footView;

    public WalletDetailPresenter(Context context) {
        super(new WalletDetailAdapter(context));
        initViews(context);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    private void initViews(Context context) {
        View headerView = ViewUtils.inflate(context, R.layout.wallet_detail_list_head, null, false);
        addHeaderView(headerView);
        footView = new ListFootView(context);
        addFooterView(footView);
    }

    public void setPage(WalletDetailListPage page) {
        this.getInnerAdapter().setPage(page);
    }

    /**
     * Each show method makes the footer visible before it changes the footView state.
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
}
