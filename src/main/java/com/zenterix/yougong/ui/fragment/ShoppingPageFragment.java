/*
 * Hosts the shopping cart as pages of a ViewPager, one cart fragment per entry in a key-to-title
 * map, with a tab indicator above it. The pager adapter is built on the first resume and again
 * after each onDestroy. The cart fragment map is kept across onDestroy and rebound to each new
 * adapter. Every bound fragment shares the toolbar's edit button, and a change of edit mode in one
 * fragment is pushed to all fragments in that map.
 */
package com.zenterix.yougong.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.R;
import com.zenterix.yougong.adapter.BasePageAdapter;
import com.zenterix.yougong.ui.BaseFragment;
import com.zenterix.yougong.ui.BasePageFragment;
import com.zenterix.yougong.ui.activity.ShoppingHistoryActivity;
import com.zenterix.yougong.ui.view.CartBarView;
import com.zenterix.yougong.ui.widget.ViewPager;
import com.zenterix.yougong.ui.widget.ViewPagerIndicatorView;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;

public class ShoppingPageFragment extends BaseFragment {

    private ViewPagerIndicatorView                 indicatorView;

    private Toolbar                                toolbar;

    private CartBarView                            cartBar;

    private ViewPager                              viewPager;

    private ShoppingCartPagerAdapter               pagerAdapter;

    private boolean                                visibleHint   = false;

    private boolean                                pageCreated;

    /**
     * Outlives the pager adapter. onDestroy takes the adapter's map and resets its editing flags,
     * and the next adapter gets the same map back through setFragments.
     */
    private HashMap<Integer, ShoppingCartFragment> cartFragments = new HashMap<>();

    /**
     * Ordered by key, so the key array and the title array built from it line up index by index.
     */
    private TreeMap<Integer, String>               titles        = new TreeMap<>();

    public ShoppingPageFragment() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shopping_page, container, false);
    }

    public void setVisibleHint(boolean isVisibleToUser) {
        visibleHint = isVisibleToUser;
    }

    /**
     * Creates and prepares the pages for BasePageAdapter, which produces them through the hooks
     * below.
     */
    private class ShoppingCartPagerAdapter extends BasePageAdapter {

        public ShoppingCartPagerAdapter(FragmentManager fm) {
            super(fm);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        protected BasePageFragment createFragment() {
            return newCartFragment();
        }

        @Override
        protected void prepareFragment(BasePageFragment fragment) {
            bindCartFragment((ShoppingCartFragment) fragment);
        }

        /**
         * A null fragment is skipped. cartBar must already exist, which setupToolbar ensures in
         * onActivityCreated.
         */
        protected void bindCartFragment(ShoppingCartFragment fragment) {
            if (fragment != null) {
                fragment.bindEditButton(cartBar.getEditView());
                fragment.setEditModeListener(new ShoppingCartFragment.EditModeListener() {

                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onEditModeChanged(boolean editing) {
                        // Sets the new mode on every fragment in the shared map, including the one
                        // that raised it, so all pages stay in the same editing state.
                        Iterator<ShoppingCartFragment> itr = cartFragments.values().iterator();
                        while (itr.hasNext()) {
                            ShoppingCartFragment fragment = itr.next();
                            fragment.setEditing(editing);
                        }
                    }
                });
            }
        }

        protected ShoppingCartFragment newCartFragment() {
            return new ShoppingCartFragment();
        }
    }

    private void initViews() {
        toolbar = (Toolbar) findView(R.id.toolbar);
        indicatorView = (ViewPagerIndicatorView) findView(R.id.indicator_view);
        viewPager = (ViewPager) findView(R.id.viewpager);
        // Links the indicator to the pager before any adapter exists; titles are supplied later in
        // refreshPages.
        indicatorView.setViewPager(viewPager);
    }

    private void setupToolbar() {
        toolbar.inflateMenu(R.menu.menu_fragment_cart);
        MenuItem searchItem = toolbar.getMenu().findItem(R.id.cart_item);
        // The cart bar is the menu item's action view, so the menu must be inflated first.
        cartBar = (CartBarView) searchItem.getActionView();
        cartBar.setHomeSearchViewClickListener(new CartBarView.CartBarListener() {

            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onHistoryClick() {
                // Opens the history screen only when the context is an Activity.
                if (getContext() instanceof Activity) {
                    ShoppingHistoryActivity.start((Activity) getContext());
                }

            }

            @Override
            public void onEditClick(String isEdit) {
                // 编辑时的动作，暂不处理
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        setupToolbar();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        pageCreated = false;
        if (viewPager != null) {
            viewPager.clearOnPageChangeListeners();
        }

        // Resets the editing flag on each kept fragment, so the next time the page is built every
        // page starts out of edit mode.
        if (pagerAdapter != null && pagerAdapter.getFragments() != null) {
            cartFragments = pagerAdapter.getFragments();

            Iterator<ShoppingCartFragment> itr = cartFragments.values().iterator();
            while (itr.hasNext()) {
                ShoppingCartFragment fragment = itr.next();
                fragment.setEditing(false);
            }
        }

        toolbar = null;
        pagerAdapter = null;
        viewPager = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (pagerAdapter != null) {
            ShoppingCartFragment fragment = (ShoppingCartFragment) pagerAdapter.getCurrentFragment(viewPager);
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshPages();
    }

    private void refreshPages() {
        // Adds the default entry when no titles exist. The return value tells whether the
        // indicator has to be laid out again.
        boolean titleChanged = ensureDefaultTitle();

        Collection<Integer> keys = titles.keySet();
        Collection<String> values = titles.values();

        final Integer[] keyArr = keys.toArray(new Integer[keys.size()]);
        String[] valuesArr = values.toArray(new String[values.size()]);

        // On a later resume with unchanged titles and a live adapter, this block is skipped and
        // only the first page is selected again.
        if (titleChanged || pagerAdapter == null) {
            indicatorView.setIndicatorTextArr(valuesArr);
            indicatorView.setIndicatorBarWidthRatio(0.5f);

            if (titleChanged) {
                indicatorView.requestLayout();
                indicatorView.invalidate();
            }

            // Tabs are shown only when there is more than one page; the default single title keeps
            // them hidden.
            indicatorView.setVisibility((titles.size() > 1) ? View.VISIBLE : View.GONE);

            // Setup order: data keys, pager binding, keying pages by their data, and the shared
            // fragment map. Then kept fragments are rebound before the adapter is attached.
            if (pagerAdapter == null) {
                pagerAdapter = new ShoppingCartPagerAdapter(getChildFragmentManager());
                pagerAdapter.setDataList(Arrays.asList(keyArr));
                pagerAdapter.bindPager(viewPager);
                pagerAdapter.setKeyByData(true);
                pagerAdapter.setFragments(cartFragments);
                // Fragments kept from an earlier adapter get the current cart bar's edit button
                // and a new edit listener.
                for (ShoppingCartFragment fragment : cartFragments.values()) {
                    pagerAdapter.bindCartFragment(fragment);
                }
                viewPager.setAdapter(pagerAdapter);
            } else {
                // Same adapter, new page keys; notifyDataSetChanged rebuilds the pages.
                pagerAdapter.setDataList(Arrays.asList(keyArr));
                pagerAdapter.notifyDataSetChanged();
            }

        }
        // Selection is posted to run after the pending layout. The null check covers onDestroy
        // clearing viewPager before the task runs.
        viewPager.post(new Runnable() {

            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void run() {
                // canSelectFirst always returns true, so every resume goes back to page 0.
                if (viewPager != null && canSelectFirst()) {
                    viewPager.setCurrentItem(0);
                }
            }
        });
    }

    private boolean canSelectFirst() {
        return true;
    }

    /**
     * Empty map example: key 1 with title "1" is added and true is returned; with entries already
     * present nothing changes and false is returned.
     */
    private boolean ensureDefaultTitle() {
        boolean titleChanged = false;
        if (titles.size() <= 0) {
            titleChanged = true;
            titles.put(1, "1");
        }
        return titleChanged;
    }

}
