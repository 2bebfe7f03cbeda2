/*
 * Shows the user's orders in a pager of six OrderListFragment pages, one per status, under an
 * indicator strip. initContent reads curTab, finds the views, sets up the toolbar and then the
 * pager; initViewPager needs indicatorView, viewPager and initialTab to be set first. A result
 * with code 1010 and RESULT_OK reloads the page that is currently shown.
 */
package com.zenterix.yougong.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.zenterix.yougong.R;
import com.zenterix.yougong.adapter.BasePageAdapter;
import com.zenterix.yougong.ui.BaseActivity;
import com.zenterix.yougong.ui.fragment.OrderListFragment;
import com.zenterix.yougong.ui.widget.ViewPager;
import com.zenterix.yougong.ui.widget.ViewPagerIndicatorView;

import java.util.Arrays;

public class OrdersListActivity extends BaseActivity {

    private Toolbar toolbar;
    private ViewPager viewPager;
    private ViewPagerIndicatorView indicatorView;
    private BasePageAdapter<String, OrderListFragment> pagerAdapter;

    /**
     * The two arrays are index-aligned: title i labels the page for key i, e.g. index 1 pairs 待付款
     * with waitPay; the empty key belongs to 全部 (all).
     */
    private final String tabTitles[] = {"全部", "待付款", "待发货", "待收货", "待评价", "已完成"};
    private final String tabKeys[] = {"", "waitPay", "send", "receipt", "comment", "complete"};

    /**
     * Page index from the curTab extra, 0 (全部) when absent; it indexes the six pages.
     */
    private int initialTab;//初始tab

    public static void start(Context context, int initialTab) {
        Intent intent = new Intent(context, OrdersListActivity.class);
        intent.putExtra("curTab", initialTab);
        context.startActivity(intent);
    }

    private void readIntent() {
        initialTab = getIntent().getIntExtra("curTab", 0);
    }

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        indicatorView = (ViewPagerIndicatorView) findViewById(R.id.indicator_view);
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initViewPager() {
        indicatorView.setIndicatorTextArr(tabTitles);//设置标题
        indicatorView.setIndicatorBarWidthRatio(0.6f);//设置下划线的宽度为文本的多少%
        indicatorView.setViewPager(viewPager);
        //设置适配器
        pagerAdapter = new BasePageAdapter<String, OrderListFragment>(getSupportFragmentManager(), Arrays.asList(tabKeys)) {
            @Override
            protected OrderListFragment createFragment() {
                return new OrderListFragment();
            }

            @Override
            protected void prepareFragment(OrderListFragment fragment) {
            }
        };
        pagerAdapter.bindPager(viewPager);
        viewPager.setAdapter(pagerAdapter);

        //初始显示的Tab
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                if (viewPager != null) {
                    viewPager.setCurrentItem(initialTab, false);
                }
            }
        });
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        readIntent();
        initViews();
        initToolbar();
        initViewPager();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_orderslist;
    }

    @Override
    public String getPageName() {
        return "110005";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1010 && resultCode == RESULT_OK) {
            refreshCurrentPage();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (viewPager != null) {
            viewPager.clearOnPageChangeListeners();
        }
        // With the adapter cleared, a later refreshCurrentPage does nothing.
        pagerAdapter = null;
    }

    public void refreshCurrentPage() {
        if (pagerAdapter != null) {
            // The adapter looks up the fragment at the pager's current item; if none exists yet,
            // nothing is reloaded.
            OrderListFragment fragment = pagerAdapter.getCurrentFragment(viewPager);
            if (fragment != null) {
                fragment.loadOrders(true, true);
            }
        }
    }
}
