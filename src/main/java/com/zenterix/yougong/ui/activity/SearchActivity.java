package com.zenterix.yougong.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.zenterix.yougong.R;
import com.zenterix.yougong.bean.ProductList;
import com.zenterix.yougong.bean.SearchBean;
import com.zenterix.yougong.ui.BaseActivity;
import com.zenterix.yougong.ui.fragment.SearchRequestFragment;
import com.zenterix.yougong.ui.fragment.SearchResultFragment;

import java.util.HashMap;

public class SearchActivity extends BaseActivity {
    private Toolbar toolbar;
    private HashMap fragments = new HashMap();
    SearchView searchView;
    String query;


    public boolean searching;
    int pageSize = 10;
    int searchSource = 0;

    public static void start(Context context) {
        Intent i = new Intent(context, SearchActivity.class);
        context.startActivity(i);
    }

    private void showResults(ProductList keywords, boolean rewrite) {
        Fragment fragment;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        fragment = fm.findFragmentByTag(SearchResultFragment.class.getSimpleName());
        if (fragment == null) {
            fragment = new SearchResultFragment();
            ft.b(R.id.main_content, fragment, SearchResultFragment.class.getSimpleName());
            ft.a();
        }

        ((SearchResultFragment) fragment).showProducts(keywords, rewrite);

    }

    private void showRequest(SearchBean searchBean) {

        Fragment fragment;
        fragment = (Fragment) fragments.get(SearchRequestFragment.class.getSimpleName());
        if (fragment instanceof SearchRequestFragment) {
            ((SearchRequestFragment) fragment).showSearchBean(searchBean);
        }
    }

    private void showRequestFragment(boolean visibility) {
        Fragment fragment;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        fragment = fm.findFragmentByTag(SearchRequestFragment.class.getSimpleName());
        if (fragment == null) {
            fragment = (Fragment) fragments.get(SearchRequestFragment.class.getSimpleName());
            if (fragment == null) {
                fragment = new SearchRequestFragment();
                fragments.put(SearchRequestFragment.class.getSimpleName(), fragment);
            }
            ft.b(R.id.main_content, fragment, SearchRequestFragment.class
                    .getSimpleName());
            ft.a();
        }

        ((SearchRequestFragment) fragment).refreshState(visibility);
    }

    private void bindToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
    }

    private void setupSearchView() {

        toolbar.a(R.menu.menu_activity_search);
        MenuItem searchItem = toolbar.getMenu().findItem(R.id.action_search);

        // Expand the search menu item
        searchItem.expandActionView();
        MenuItemCompat.a(searchItem, new SearchExpandListener(this));

        // Set listener to SearchView
        searchView = (SearchView) searchItem.getActionView();
        searchView.setIconifiedByDefault(true);
        searchView.setOnQueryTextListener(new SearchQueryListener(this));
    }

    final void refreshResults() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(SearchResultFragment.class.getSimpleName());
        if (fragment instanceof SearchResultFragment) {
            ((SearchResultFragment) fragment).refresh();
        }

    }

    public void requestSearch(int page, int pageSize) {
        if (!searching)
            new SearchProductsTask(this, this, page, pageSize).start();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        bindToolbar();
        setupSearchView();
        showRequestFragment(false);
    }

    public void applyQuery(String keyword, int source) {
        this.searchSource = source;
        searchView.setQuery(keyword, true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == 1) {
            applyQuery(data.getStringExtra("code"), 3);
        }
    }

}
