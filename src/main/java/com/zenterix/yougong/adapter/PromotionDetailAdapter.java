/*
 * Wraps a product list adapter for a promotion page, with a header showing the page's details
 * above the products and a status footer below them. The constructor gives the page's product list
 * to the inner adapter, then builds the header and footer. Callers switch the footer between its
 * loading, finished and error states, and each switch also makes the footer visible.
 */
package com.zenterix.yougong.adapter;

import android.content.Context;

import com.zenterix.yougong.bean.PromotionDetailPage;
import com.zenterix.yougong.bean.listener.AddCartListener;
import com.zenterix.yougong.ui.view.ListFootView;
import com.zenterix.yougong.ui.view.PromotionDetailHeaderView;
import com.xue.support.view.HeaderFooterAdapter;

public class PromotionDetailAdapter extends HeaderFooterAdapter<ProductAdapter> {
    private PromotionDetailPage page;
    private Context context;
    private ListFootView footView;
    private PromotionDetailHeaderView headerView;

    public PromotionDetailAdapter(Context context, PromotionDetailPage page, String ref, AddCartListener listener) {
        super(new ProductAdapter(listener));
        this.context = context;
        this.page = page;
        getInnerAdapter().setProducts(this.page.getProductList());
        initViews();
    }

    private void initViews() {
        // The header is added only when a page is given; the footer is added in every case.
        if (this.page != null) {
            this.headerView = new PromotionDetailHeaderView(this.context);
            addHeaderView(this.headerView);
            this.headerView.bind(this.page);
        }
        this.footView = new ListFootView(this.context);
        addFooterView(this.footView);
    }

    public void updateFooter(boolean visible, String text) {
        // Goes to the inner adapter's setFooter, not to the ListFootView added in initViews.
        getInnerAdapter().setFooter(visible, text);
    }

    public void showNoMoreFoot() {
        setFooterVisible(true);
        this.footView.showFinish();
    }

    public void showLoadingFoot() {
        setFooterVisible(true);
        this.footView.showLoading();
    }

    public void showErrorFoot() {
        setFooterVisible(true);
        this.footView.showRefresh();
    }

    public void loadMoreIfNeeded() {
        // Redraws all rows, but only when the inner adapter reports itself enabled.
        if (getInnerAdapter().isEnabled()) {
            notifyDataSetChanged();
        }
    }
}
