/*
 * Runs the search screen: a toolbar with history, scan and voice entry points, a suggestion list
 * shown while typing, and paged product searches whose outcome swaps a child fragment in
 * main_content1 between the request view and the result view. Typing starts SuggestSearchTask,
 * which fills the recycler list. Submitting, tapping a suggestion or calling setQueryAndMode goes
 * through applyQuery or startProductSearch to ProductSearchTask, which ends in showResult or
 * displayRequest. The fields query, searchMode and searching are shared by the toolbar callbacks
 * and both tasks. onActivityCreated must call initViews before initMenu, because the menu
 * callbacks and applyQuery use the recycler view and the request fragment.
 */
package com.zenterix.yougong.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenterix.tools.ViewUtils;
import com.zenterix.yougong.R;
import com.zenterix.yougong.adapter.SuggestAdapter;
import com.zenterix.yougong.api.YougongApi;
import com.zenterix.yougong.asyn.HttpTask;
import com.zenterix.yougong.bean.ProductItemList;
import com.zenterix.yougong.bean.SearchBean;
import com.zenterix.yougong.bean.SuggestList;
import com.zenterix.yougong.bean.Tactic;
import com.zenterix.yougong.db.DaoRegistry;
import com.zenterix.yougong.statistic.SkuCarCache;
import com.zenterix.yougong.statistic.StatisticKVPBean;
import com.zenterix.yougong.statistic.StatisticUtil;
import com.zenterix.yougong.tool.AnalyticsEvents;
import com.zenterix.yougong.tool.FragmentUtils;
import com.zenterix.yougong.ui.BaseFragment;
import com.zenterix.yougong.ui.activity.CaptureActivity;
import com.zenterix.yougong.ui.activity.MainActivity;
import com.zenterix.yougong.ui.activity.ShoppingHistoryActivity;
import com.zenterix.yougong.ui.activity.SpeechActivity;
import com.zenterix.yougong.ui.view.DividerDecoration;
import com.zenterix.yougong.ui.view.SearchView;
import com.xue.http.model.HttpResult;

public class SearchFragment extends BaseFragment implements SuggestAdapter.OnSuggestClickListener {
    /**
     * Set to true when a ProductSearchTask is constructed and cleared on success, failure, error
     * and completion, so startProductSearch drops any call made while a product request is in
     * flight.
     */
    public boolean searching;

    private SearchView searchView;
    private SearchRequestFragment requestFragment;
    private Toolbar toolbar;

    /**
     * Search type used for the next product search: 0 is typed input, 4 a suggestion tap, 5 a
     * submitted hint and 6 voice. Each path that uses a non-zero mode sets it back to 0
     * afterwards.
     */
    private int searchMode = 0;
    private String query;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * Page length sent to searchSkus; it also turns a page offset into a page number for
     * statistics, so offset 20 gives page 2.
     */
    private int pageSize = 10;
    private SuggestAdapter suggestAdapter;
    /**
     * Shop id and commission id from setFilter, forwarded to both the request fragment and the
     * result fragment.
     */
    private String filterKey, filterValue;
    private String lastQuery;
    /**
     * Recorded by onSuggestClick and passed to the result fragment's loadProducts together with
     * lastQuery, the text typed before the suggestion replaced it.
     */
    private int selectedIndex, selectedPosition;


    private void initViews() {
        // toolbar
        toolbar = (Toolbar) findView(R.id.toolbar);

        // searchRequest
        requestFragment = new SearchRequestFragment();

        // suggest
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerDecoration(getContext(),
                1, 1, R.color.grey_darker));
        suggestAdapter = new SuggestAdapter();
        suggestAdapter.setOnSuggestClickListener(this);
        recyclerView.setAdapter(suggestAdapter);
    }

    /**
     * Hides the suggestion list and reuses the result fragment found by its tag, creating and
     * inserting it only when absent. It pushes query, correction, type and filter into the
     * fragment before loadProducts, and firstload is true only for page offset 0. The tab bar is
     * shown here and hidden in displayRequest.
     */
    private void showResult(ProductItemList result, int searchType, boolean firstload, int limit,
                            String query, String queryRight) {
        recyclerView.setVisibility(View.GONE);

        Fragment fragment = getChildFragmentManager().findFragmentByTag(SearchResultFragment.class.getSimpleName());
        if (fragment == null) {
            fragment = new SearchResultFragment();
            FragmentUtils.replaceFragmentWithTag(getChildFragmentManager(), R.id.main_content1, fragment, SearchResultFragment.class.getSimpleName());
        }
        ((SearchResultFragment) fragment).setQuery(query);
        ((SearchResultFragment) fragment).setQueryRight(queryRight);
        ((SearchResultFragment) fragment).setSearchType(searchType);
        ((SearchResultFragment) fragment).setUploadInfo(filterKey, filterValue);
        ((SearchResultFragment) fragment).loadProducts(result, firstload, limit, selectedIndex, lastQuery, selectedPosition);

        ((MainActivity) getActivity()).setTabBarVisibility(View.VISIBLE);

    }

    private void addHistory(SearchBean hotword) {
        if (null != requestFragment) {
            requestFragment.addHistory(hotword);
        }
    }

    /**
     * Shows the request view for the current query with no correction.
     */
    private void showRequestFragment(boolean result, int searchType) {
        displayRequest(result, searchType, query, null);
    }

    /**
     * Replaces the container with the shared request fragment on every call. A result value of
     * true marks the view as following a search with no hits, and querycorrect carries the
     * server's correction for that case. The tab bar is hidden while this view is up.
     */
    private void displayRequest(boolean result, int searchType, String query, String querycorrect) {
        recyclerView.setVisibility(View.GONE);

        FragmentUtils.replaceFragmentWithTag(getChildFragmentManager(), R.id.main_content1, requestFragment, SearchRequestFragment.class.getSimpleName());

        requestFragment.setQuery(query);
        requestFragment.setRightQuery(querycorrect);
        requestFragment.setType(searchType);
        requestFragment.setFileInfo(this.filterKey, this.filterValue);

        requestFragment.setResultMode(result);
        ((MainActivity) getActivity()).setTabBarVisibility(View.GONE);
    }

    /**
     * Builds the toolbar menu. The item with id action_speech is restyled as a history button and
     * shown only when Tactic.isVsOpen() allows it. The scan item opens the capture screen in cart
     * mode. The search item starts expanded, and its listeners drive both suggestions and product
     * searches.
     */
    private void initMenu() {
        toolbar.inflateMenu(R.menu.menu_activity_search);
        MenuItem speechItem = toolbar.getMenu().findItem(R.id.action_speech);
        TextView tvSpeech = (TextView) speechItem.getActionView();
        Drawable drawable = getResources().getDrawable(R.drawable.ic_history_black);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvSpeech.setCompoundDrawables(null, drawable, null, null);
        tvSpeech.setText(R.string.history_find);
        tvSpeech.setTextColor(getResources().getColor(R.color.black_lighter));
        tvSpeech.setPadding(ViewUtils.dpToPx(getContext(), 8), 0,
                ViewUtils.dpToPx(getContext(), 8), 0);
        tvSpeech.setCompoundDrawablePadding(ViewUtils.dpToPx(getContext(), 2));
        tvSpeech.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        tvSpeech.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                if (getContext() instanceof Activity) {
                    ShoppingHistoryActivity.start(((Activity) getContext()));
                }
            }
        });
        speechItem.setVisible(Tactic.isVsOpen());

        MenuItem scanItem = toolbar.getMenu().findItem(R.id.action_scan);
        TextView tvScan = (TextView) scanItem.getActionView();
        Drawable scan = getResources().getDrawable(R.drawable.ic_scan_black);
        scan.setBounds(0, 0, scan.getMinimumWidth(), scan.getMinimumHeight());
        tvScan.setCompoundDrawables(null, scan, null, null);
        tvScan.setText(R.string.scan_find);
        tvScan.setTextColor(getResources().getColor(R.color.black_lighter));
        tvScan.setPadding(ViewUtils.dpToPx(getContext(), 8), 0,
                ViewUtils.dpToPx(getContext(), 8), 0);
        tvScan.setCompoundDrawablePadding(ViewUtils.dpToPx(getContext(), 2));
        tvScan.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        tvScan.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                CaptureActivity.start((Activity) getContext(), CaptureActivity.MODE_CART);
            }
        });
        MenuItem searchItem = toolbar.getMenu().findItem(R.id.action_search);
        // Expanded at once so the search field is open as soon as the screen appears.
        searchItem.expandActionView();

        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                //search expand
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                //search collapse
                getActivity().onBackPressed();
                // Returning false suppresses the collapse, so the field stays expanded and leaving
                // the screen is handled by the back press.
                return false;
            }
        });

        searchView = (SearchView) searchItem.getActionView();
        searchView.setSpeechClick(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                SpeechActivity.start(((Activity) getContext()));
            }
        });
        searchView.setIconifiedByDefault(true);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextChange(String newText) {
                query = newText;
                // Empty text brings back the request view. Non-empty text fetches the first 10
                // suggestions, but only in mode 0, so text filled in under another mode does not
                // reopen the list.
                if (TextUtils.isEmpty(newText)) {
                    showRequestFragment(false, 0);
                } else if (searchMode == 0) {
                    new SuggestSearchTask(query, 0, 10).start();
                }
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query, boolean isHint) {
                // A submission flagged as the hint is searched as type 5 instead of as typed
                // input.
                if (isHint) {
                    searchMode = 5;
                }
                SearchFragment.this.query = query;
                startProductSearch(0, searchMode);
                // 查询结束后重置搜索模式为默认值
                searchMode = 0;
                return false;
            }
        });

        // 监听搜索框聚焦状态
        searchView.setOnQueryTextFocusChangeListener(new android.view.View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(android.view.View focus, boolean isFocus) {
                if (isFocus) {
                    // Regaining focus reloads suggestions for the current query even when the text
                    // has not changed.
                    new SuggestSearchTask(query, 0, 10).start();
                }
            }
        });

        // Applies a query set through setQueryAndMode before the search view existed.
        applyQuery();
    }

    /**
     * Does nothing until the search view exists and a query is set. Mode 5 only shows the query as
     * a hint. Mode 6 searches at once and empties the box, and the task writes the text back
     * later. Any other mode puts the text in the box with submit requested.
     */
    private void applyQuery() {
        if (searchView != null && !TextUtils.isEmpty(query)) {

            if (searchMode == 5) {
                // 作为hint显示
                searchView.setQueryHint(query);
                // 使用过就重置
                searchMode = 0;
            } else if (searchMode == 6) {
                // 直接搜索
                startProductSearch(0, searchMode);
                // 语音搜索后清空搜索框
                searchView.setQuery("", false);
            } else {
                // 其他状态先显示然后根据内容搜索
                searchView.setQuery(query, true);
            }
        }
    }

    /**
     * Acts only when a result fragment is attached.
     */
    private void refreshResults() {
        Fragment fragment = getChildFragmentManager().findFragmentByTag(SearchResultFragment.class.getSimpleName());
        if (fragment instanceof SearchResultFragment) {
            ((SearchResultFragment) fragment).refreshAdapter();
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container,
                                  Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search, container, false);
    }

    /**
     * Offset 0 starts a new search, while larger offsets fetch later pages. The query is read from
     * the field at call time.
     */
    public void startProductSearch(int pageOffset, int searchType) {
        if (!searching) {
            new ProductSearchTask(getActivity(), pageOffset, query, searchType).start();
        }
    }

    @Override
    public void onSuggestClick(int itemIndex, int layerIndex, String name) {
        // Keeps the text and indices from before the suggestion replaced the query, then searches
        // the suggestion's name as type 4.
        lastQuery = query;
        selectedIndex = itemIndex;
        selectedPosition = layerIndex;
        setQueryAndMode(name, 4);
    }

    /**
     * If called before initMenu, the search view is still null and applyQuery skips; initMenu
     * applies the query once the view exists.
     */
    public void setQueryAndMode(String query, int searchMode) {
        this.searchMode = searchMode;
        this.query = query;
        applyQuery();
    }

    public void setFilter(String shopid, String commissionid) {
        this.filterKey = shopid;
        this.filterValue = commissionid;
    }

    @Override
    public String getStatisticName() {
        return "skip";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views first, then the menu, then the initial empty request view.
        initViews();
        initMenu();

        showRequestFragment(false, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the adapter and listeners and nulls the fields. The task callbacks check these
        // for null, so responses that arrive after destruction return early.
        if (recyclerView != null) {
            recyclerView.removeAllViewsInLayout();
            recyclerView.removeAllViews();
            recyclerView.setAdapter(null);
            recyclerView.clearOnScrollListeners();
            recyclerView = null;
        }
        suggestAdapter = null;
    }

    @Override
    public void onDetach() {
        // Drops focus from the search field before the fragment leaves its activity.
        searchView.clearFocus();
        super.onDetach();
    }

    /**
     * Requests suggestions, with offset and limit sent as strings. The list is shown only for a
     * non-empty result; cancellation, failure, error and an empty result all hide it.
     */
    private class SuggestSearchTask extends HttpTask<SuggestList> {

        private String query;
        private int offset, limit;

        public SuggestSearchTask(String query, int offset, int limit) {
            super(SearchFragment.this.getActivity());

            this.query = query;
            this.offset = offset;
            this.limit = limit;
        }

        @Override
        public HttpResult<SuggestList> createRequest() {
            return YougongApi.getSearchSuggestions(query, String.valueOf(offset), String.valueOf(limit));
        }

        @Override
        public void onCancelled() {

            hideSuggestions();
        }

        @Override
        public void onSuccess(int code, SuggestList data) {
            // Guards against responses that arrive after onDestroy.
            if (recyclerView == null || suggestAdapter == null) {
                return;
            }

            if (data != null && data.size() > 0) {
                suggestAdapter.setSuggests(data);
                suggestAdapter.notifyDataSetChanged();
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                hideSuggestions();
            }
        }

        private void hideSuggestions() {
            if (recyclerView == null || suggestAdapter == null || recyclerView == null) {
                return;
            }
            if (recyclerView.getVisibility() == android.view.View.VISIBLE) {
                recyclerView.setVisibility(android.view.View.GONE);
            }
        }

        @Override
        public void onFailure(int code, String response) {
            hideSuggestions();
        }

        @Override
        public void onError(int errno, String errmsg) {
            hideSuggestions();
        }
    }

    /**
     * Fetches one page of products for a query and type. The searching flag is raised in the
     * constructor, so it is already set before start. searchLabel maps types 0 to 6 to analytics
     * labels and stays null for any other type.
     */
    private class ProductSearchTask extends HttpTask<ProductItemList> {

        private int pageOffset;
        private String query;
        private int searchType;
        private String searchLabel;

        public ProductSearchTask(Context context, int pageOffset, String query, int searchType) {
            super(context, true, pageOffset == 0);
            searching = true;

            this.pageOffset = pageOffset;
            this.query = query;
            this.searchType = searchType;

            if (searchType == 0) {
                searchLabel = "输入搜索";
            } else if (searchType == 1) {
                searchLabel = "热词搜索";
            } else if (searchType == 2) {
                searchLabel = "历史搜索";
            } else if (searchType == 3) {
                searchLabel = "扫描搜索";
            } else if (searchType == 4) {
                searchLabel = "sug搜索";
            } else if (searchType == 5) {
                searchLabel = "默认搜索";
            } else if (searchType == 6) {
                searchLabel = "语音搜索";
            }
        }

        @Override
        public HttpResult<ProductItemList> createRequest() {
            if (pageOffset > 0) {
                // Reports page views only for later pages; for example, offset 30 is reported as
                // page "3".
                StatisticUtil.reportShow("110011",
                        StatisticUtil.toParamList(
                                new StatisticKVPBean("page",
                                        String.valueOf(pageOffset / pageSize))),
                        getRef());
            }
            return YougongApi.searchSkus(query, searchType, pageOffset, pageSize);
        }

        @Override
        public void onComplete() {
            super.onComplete();
            // Clears the flag and refreshes the result list on every completion.
            searching = false;
            refreshResults();
        }

        @Override
        public void onSuccess(int code, ProductItemList data) {
            searching = false;
            // The trimmed query is saved to the history cache and the request fragment before the
            // view check, so history is kept even when the view is already gone.
            if (!TextUtils.isEmpty(query)) {
                SearchBean hotword = new SearchBean();
                hotword.setName(query.trim());

                DaoRegistry.cacheDao.saveCache(hotword.getName(), hotword.getName(), "search_history");
                addHistory(hotword);
            }

            if (recyclerView == null) {
                return;
            }

            // An empty first page switches to the request view in result mode with the server's
            // correction. An empty later page falls through to showResult with firstload false.
            if (data.size() == 0 && pageOffset == 0) {
                AnalyticsEvents.trackSearch(searchLabel, query, "无结果");
                displayRequest(true, searchType, query, data.getCorrection());
            } else {
                if (pageOffset == 0) {
                    AnalyticsEvents.trackSearch(searchLabel, query, "有结果");
                }
                if (!TextUtils.isEmpty(query)) {
                    // Closes the field focus and caches the page's items in SkuCarCache before the
                    // results are shown.
                    searchView.clearFocus();
                    SkuCarCache.getInstance().addFromProductItems(data);
                    showResult(data, searchType, pageOffset == 0, pageSize, query,
                            data.getCorrection());
                }
            }

            // 语音搜索后更新到搜索框
            if (pageOffset == 0 && searchType == 6) {
                // After a voice search, the box shows the server's correction when there is one
                // and the spoken query otherwise; then the mode goes back to 0.
                String text = !TextUtils.isEmpty(data.getCorrection()) ? data.getCorrection() : query;
                searchView.setQuery(text, false);
                // 语音搜索后重置搜索状态
                searchMode = 0;
            }
        }

        @Override
        public void onFailure(int code, String response) {
            super.onFailure(code, response);
            // Clears the flag so a later search can start, and refreshes the result list.
            searching = false;
            refreshResults();
        }

        @Override
        public void onError(int errno, String errmsg) {
            super.onError(errno, errmsg);
            searching = false;
            refreshResults();

            // 语音搜索更新搜索框
            if (pageOffset == 0 && searchType == 6) {
                // On error, a voice search still writes the spoken query back into the box.
                searchView.setQuery(query, false);
                // 语音搜索后重置搜索状态
                searchMode = 0;
            }
        }
    }
}
