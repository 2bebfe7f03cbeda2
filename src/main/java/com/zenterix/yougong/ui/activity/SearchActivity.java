/*
 * Product search screen: a toolbar SearchView, expanded on open, switches a request fragment and a
 * result fragment in one container. Submitting text stores it in query and runs SearchProductsTask
 * through requestSearch, guarded by the searching flag. On success a non-empty query is trimmed,
 * saved with "search_history" and added to the request fragment, and products go to the result
 * fragment with rewrite true for page 0. An empty first page brings back the request fragment in
 * result mode, clearing the text shows it in normal mode, and collapsing the search item closes
 * the activity.
 */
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
import android.text.TextUtils;
import android.view.MenuItem;

import com.xue.http.model.HttpResult;
import com.zenterix.yougong.R;
import com.zenterix.yougong.api.YougongApi;
import com.zenterix.yougong.asyn.HttpTask;
import com.zenterix.yougong.bean.ProductItemList;
import com.zenterix.yougong.bean.SearchBean;
import com.zenterix.yougong.db.DaoRegistry;
import com.zenterix.yougong.ui.BaseActivity;
import com.zenterix.yougong.ui.fragment.SearchRequestFragment;
import com.zenterix.yougong.ui.fragment.SearchResultFragment;

import java.util.HashMap;

public class SearchActivity extends BaseActivity {
    private Toolbar toolbar;
    /**
     * Keeps the single SearchRequestFragment instance by its simple class name, so showRequest can
     * reach it even while the result fragment fills the container.
     */
    private HashMap fragments = new HashMap();
    SearchView searchView;
    String query;


    /**
     * Set in the task's constructor and cleared in onComplete; requestSearch drops any call made
     * while it is set.
     */
    public boolean searching;
    int pageSize = 10;
    /**
     * Sent to searchSkus with the keyword; applyQuery sets it, for example 3 for a code returned
     * to onActivityResult, and it keeps that value until the next applyQuery.
     */
    int searchSource = 0;

    public static void start(Context context) {
        Intent i = new Intent(context, SearchActivity.class);
        context.startActivity(i);
    }

    /**
     * Reuses the result fragment found by tag, or puts a new one in place of the container's
     * content, then hands it the products; rewrite is true only for page 0.
     */
    private void showResults(ProductItemList keywords, boolean rewrite) {
        Fragment fragment;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        fragment = fm.findFragmentByTag(SearchResultFragment.class.getSimpleName());
        if (fragment == null) {
            fragment = new SearchResultFragment();
            ft.replace(R.id.main_content, fragment, SearchResultFragment.class.getSimpleName());
            ft.commit();
        }

        ((SearchResultFragment) fragment).loadProducts(keywords, rewrite, pageSize, 0, query, 0);

    }

    private void showRequest(SearchBean searchBean) {

        Fragment fragment;
        // Looks only in the map, not the fragment manager, so history is added only to the
        // instance showRequestFragment stored there.
        fragment = (Fragment) fragments.get(SearchRequestFragment.class.getSimpleName());
        if (fragment instanceof SearchRequestFragment) {
            ((SearchRequestFragment) fragment).addHistory(searchBean);
        }
    }

    private void showRequestFragment(boolean visibility) {
        Fragment fragment;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Tag lookup first: if the request fragment is already attached no transaction is made;
        // otherwise the stored instance, or a new one that is then stored, replaces the
        // container's content.
        fragment = fm.findFragmentByTag(SearchRequestFragment.class.getSimpleName());
        if (fragment == null) {
            fragment = (Fragment) fragments.get(SearchRequestFragment.class.getSimpleName());
            if (fragment == null) {
                fragment = new SearchRequestFragment();
                fragments.put(SearchRequestFragment.class.getSimpleName(), fragment);
            }
            ft.replace(R.id.main_content, fragment, SearchRequestFragment.class
                    .getSimpleName());
            ft.commit();
        }

        ((SearchRequestFragment) fragment).setResultMode(visibility);
    }

    private void bindToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
    }

    private void setupSearchView() {

        toolbar.inflateMenu(R.menu.menu_activity_search);
        MenuItem searchItem = toolbar.getMenu().findItem(R.id.action_search);

        // Expand the search menu item
        searchItem.expandActionView();
        // Collapsing the action view finishes the activity, so the search box stays open for the
        // whole life of the screen.
        MenuItemCompat.setOnActionExpandListener(searchItem, new SearchExpandListener(this));

        // Set listener to SearchView
        searchView = (SearchView) searchItem.getActionView();
        searchView.setIconifiedByDefault(true);
        searchView.setOnQueryTextListener(new SearchQueryListener(this));
    }

    final void refreshResults() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(SearchResultFragment.class.getSimpleName());
        if (fragment instanceof SearchResultFragment) {
            ((SearchResultFragment) fragment).refreshAdapter();
        }

    }

    /**
     * Calls made during a running search are dropped, not queued.
     */
    public void requestSearch(int page, int pageSize) {
        if (!searching)
            new SearchProductsTask(this, this, page, pageSize).start();
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        bindToolbar();
        setupSearchView();
        showRequestFragment(false);
    }

    /**
     * The source is set before setQuery because submit = true fires onQueryTextSubmit at once,
     * which copies the keyword into query and starts a page-0 search that reads searchSource.
     */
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
        // Request code 1 with result code 1 brings a keyword in the "code" extra, which is
        // searched with source 3.
        if (requestCode == 1 && resultCode == 1) {
            applyQuery(data.getStringExtra("code"), 3);
        }
    }

    static class SearchExpandListener implements MenuItemCompat.OnActionExpandListener {
        private final SearchActivity activity;

        SearchExpandListener(SearchActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onMenuItemActionExpand(MenuItem item) {
            return true;
        }

        @Override
        public boolean onMenuItemActionCollapse(MenuItem item) {
            activity.finish();
            // Returning false keeps the item from collapsing; the activity is already finishing.
            return false;
        }
    }

    static class SearchQueryListener implements SearchView.OnQueryTextListener {
        private final SearchActivity activity;

        SearchQueryListener(SearchActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            activity.query = query;
            activity.requestSearch(0, activity.pageSize);
            // Returning false leaves the SearchView's default submit handling in place.
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Every edit updates query, so a later page request searches the current text even if
            // it was never submitted.
            activity.query = newText;
            if (TextUtils.isEmpty(newText)) {
                activity.showRequestFragment(false);
            }
            return false;
        }
    }

    static class SearchProductsTask extends HttpTask<ProductItemList> {
        private final SearchActivity activity;
        private final String query;
        private final int page, pageSize;

        SearchProductsTask(Context context, SearchActivity activity, int page, int pageSize) {
            super(context, true, page == 0);
            this.activity = activity;
            // The query is copied now, so typing after the request starts changes neither what is
            // searched nor what is saved to history.
            this.query = activity.query;
            this.page = page;
            this.pageSize = pageSize;
            // Set here rather than in requestSearch, so any creation of the task marks a search as
            // running.
            activity.searching = true;
        }

        @Override
        public HttpResult<ProductItemList> createRequest() {
            return YougongApi.searchSkus(query, activity.searchSource, page, pageSize);
        }

        @Override
        public void onSuccess(int code, ProductItemList data) {
            // Only a non-empty query is recorded; it is trimmed first and passed as both of the
            // first two saveCache arguments with "search_history".
            if (!TextUtils.isEmpty(query)) {
                SearchBean searchBean = new SearchBean();
                searchBean.setName(query.trim());
                DaoRegistry.cacheDao.saveCache(searchBean.getName(), searchBean.getName(), "search_history");
                activity.showRequest(searchBean);
            }
            // An empty page 0 means no hits and shows the request fragment in result mode; an
            // empty later page still goes to showResults with rewrite false.
            if (data.size() == 0 && page == 0) {
                activity.showRequestFragment(true);
            } else {
                activity.showResults(data, page == 0);
            }
        }

        @Override
        public void onComplete() {
            // Clears the guard so requestSearch accepts the next page, then refreshes the result
            // list if that fragment is attached.
            activity.searching = false;
            activity.refreshResults();
        }
    }
}
