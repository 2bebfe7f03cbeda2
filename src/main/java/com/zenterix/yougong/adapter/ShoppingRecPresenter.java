/*
 * Builds the recommendation screen around a ProductListAdapter4: a header view, an optional titled
 * banner block, and a titled product list with a footer. setRecommendation stores the focus
 * banners and products, then rebuildViews discards every header and footer and adds fresh ones in
 * display order. As a result, headerView and footView point at the views from the most recent
 * rebuild.
 */
package com.zenterix.yougong.adapter;

import android.content.Context;
import android.graphics.Color;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.R;
import com.zenterix.yougong.bean.BannerList;
import com.zenterix.yougong.bean.Product;
import com.zenterix.yougong.bean.ShoppingRec;
import com.zenterix.yougong.bean.listener.AddCartListener;
import com.zenterix.yougong.ui.view.DividerDecoration;
import com.zenterix.yougong.ui.view.ShoppingRecFocusView;
import com.zenterix.yougong.ui.view.ShoppingRecFootView;
import com.zenterix.yougong.ui.view.ShoppingRecHeaderView;
import com.zenterix.yougong.ui.view.ShoppingRecTitleView;
import com.xue.support.view.HeaderFooterAdapter;

import java.util.ArrayList;

public class ShoppingRecPresenter extends HeaderFooterAdapter<ProductListAdapter4> {
    private Context context;
    private ShoppingRecHeaderView headerView;
    private ShoppingRecFocusView focusView;
    private ShoppingRecFootView footView;
    private BannerList focusBanners;
    private ArrayList<Product> products;

    public ShoppingRecPresenter(Context context, AddCartListener addCartListener) {
        super(new ProductListAdapter4(false, addCartListener));
        this.context = context;
        this.focusView = null;
        this.focusBanners = null;
        this.products = null;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * The banner block is tagged with DividerDecoration.FooterTag, and a new view is created on
     * every rebuild.
     */
    private void addFocus(BannerList banners) {
        focusView = new ShoppingRecFocusView(context);
        focusView.setBackgroundColor(Color.WHITE);
        focusView.setBanners(banners);
        focusView.setTag(new DividerDecoration.FooterTag());
        addHeaderView(focusView);
    }

    private void addTitle(String text, int textLeft, int textRight) {
        ShoppingRecTitleView titleView = new ShoppingRecTitleView(context);
        titleView.setTitle(text);
        addHeaderView(titleView);
    }

    /**
     * Order matters because headers appear in the order they are added: the header view comes
     * first, then the banner title and banners, then the product title. The banner block is
     * skipped when the list is null or empty. Products only need to be non-null, so an empty
     * product list still gets its title and visible footer text.
     */
    private void rebuildViews() {
        clearHeaderViews();
        clearFooterViews();

        addHeader();

        if (focusBanners != null && focusBanners.size() > 0) {
            addTitle("\u968f\u4fbf\u901b\u901b", R.drawable.tab_title1_left, R.drawable.tab_title1_right);
            addFocus(focusBanners);
        }

        if (products != null) {
            addTitle("\u4e3a\u60a8\u63a8\u8350", R.drawable.tab_title2_left, R.drawable.tab_title2_right);
            addFooter(true);
            getInnerAdapter().setProducts(products);
        } else {
            addFooter(false);
            // Clears the inner adapter's products when none are known.
            getInnerAdapter().setProducts((ArrayList<Product>) null);
        }
    }

    private void addHeader() {
        headerView = new ShoppingRecHeaderView(context);
        addHeaderView(headerView);
    }

    private void addFooter(boolean isHaveProduct) {
        footView = new ShoppingRecFootView(context);
        footView.setFooterTextVisible(isHaveProduct);
        addFooterView(footView);
    }

    public void setRecommendation(ShoppingRec recommendation) {
        // A null recommendation keeps the previous banners and products, but the views are still
        // rebuilt.
        if (recommendation != null) {
            focusBanners = recommendation.getFocus();
            products = recommendation.getProducts();
        }
        rebuildViews();
    }
}
