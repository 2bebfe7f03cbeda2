/*
 * Shows the order list as six swipeable tabs, each page an OrderListFragment supplied by a
 * BasePageAdapter and labelled by a ViewPagerIndicatorView. onActivityCreated runs bindViews,
 * initToolbar and initViewPager in that order, because the pager setup reads the view fields that
 * bindViews fills. refreshCurrentPage reloads only the page now on screen. onDestroy clears the
 * pager listeners and drops the adapter, so later refresh calls do nothing.
 */
package com.zenterix.yougong.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenterix.yougong.R;
import com.zenterix.yougong.adapter.BasePageAdapter;
import com.zenterix.yougong.ui.BaseFragment;
import com.zenterix.yougong.ui.BasePageFragment;
import com.zenterix.yougong.ui.widget.ViewPager;
import com.zenterix.yougong.ui.widget.ViewPagerIndicatorView;

import java.util.Arrays;

/**
 * 我的订单
 */
public class OrdersListFragment extends BaseFragment {

    /**
     * Parallel to tabStatuses: the title at index i labels the page whose status key is at index
     * i, so both arrays must keep the same length and order.
     */
    private final String[] tabTitles = new String[]{"全部", "待付款", "待发货", "待收货", "待评价", "已完成"};
    /**
     * Handed to the adapter as its data list, one page per entry; the first tab pairs with an
     * empty status string.
     */
    private final String[] tabStatuses = new String[]{"", "waitPay", "send", "receipt", "comment", "complete"};

    private BasePageAdapter<String, OrderListFragment> pageAdapter;

    private ViewPager viewPager;
    private ViewPagerIndicatorView indicatorView;

    private Toolbar toolbar;

    public OrdersListFragment() {
    }

    @Override
    public View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return layoutInflater.inflate(R.layout.activity_orderslist, viewGroup, false);
    }

    private void bindViews() {
        viewPager = (ViewPager) findView(R.id.viewpager);
        indicatorView = (ViewPagerIndicatorView) findView(R.id.indicator_view);
    }

    private void initToolbar() {
        toolbar = (Toolbar) findView(R.id.toolbar);
        toolbar.setNavigationIcon(null);
    }

    private void initViewPager() {
        indicatorView.setIndicatorTextArr(tabTitles);
        indicatorView.setIndicatorBarWidthRatio(0.6f);
        indicatorView.setViewPager(viewPager);

        // Child fragments come from getChildFragmentManager, so the pages belong to this fragment,
        // not to the activity; createFragment builds a fresh OrderListFragment for each page.
        pageAdapter = new BasePageAdapter<String, OrderListFragment>(getChildFragmentManager(), Arrays.asList(tabStatuses)) {

            @Override
            protected OrderListFragment createFragment() {
                return newOrderListFragment();
            }

            @Override
            protected void prepareFragment(OrderListFragment fragment) {
                prepareOrderFragment((OrderListFragment) fragment);
            }

            protected void prepareOrderFragment(OrderListFragment fragment) {
            }

            protected OrderListFragment newOrderListFragment() {
                return new OrderListFragment();
            }
        };
        pageAdapter.bindPager(viewPager);

        viewPager.setAdapter(pageAdapter);
        // Selecting page 0 is posted to the pager's queue, so it runs after the current setup
        // pass; false jumps there with no scroll animation.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                if (viewPager != null) {
                    viewPager.setCurrentItem(0, false);
                }
            }
        });
    }

    /**
     * pageAdapter is null before initViewPager and after onDestroy, and then this call does
     * nothing; otherwise only the visible page reloads.
     */
    public void refreshCurrentPage() {
        if (pageAdapter != null) {
            OrderListFragment fragment = pageAdapter.getCurrentFragment(viewPager);
            if (fragment != null) {
                fragment.loadOrders(true, true);
            }
        }
    }

    @Override
    public String getStatisticName() {
        return "110030";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindViews();
        initToolbar();
        initViewPager();
    }

    @Override
    public void onDestroy() {
        // Dropping the adapter turns later refreshCurrentPage calls into no-ops.
        super.onDestroy();
        if (viewPager != null) {
            viewPager.clearOnPageChangeListeners();
        }
        pageAdapter = null;
    }
}
