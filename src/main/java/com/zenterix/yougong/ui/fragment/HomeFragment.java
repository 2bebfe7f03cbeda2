/*
 * Shows the home page feed in a two-column staggered grid, filling it first from a cached copy and
 * then from the network, with pull-to-refresh fetching it again. On first resume, loadHomeData
 * uses the page already in memory or starts CachedHomePageLoader; a cached page is bound at once
 * and HomePageLoader is then started, and its successful response is cached and bound in place of
 * the old one. While the list scrolls, the toolbar color changes and a sticky strip under the
 * search bar holds an adapter view whose content description matches the item under the bar. Each
 * resume also reloads user status and the search keyword, and a change in user status fetches the
 * page again; items added to the cart go through the base class addToCart and come back in
 * handleCartResult.
 */
package com.zenterix.yougong.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenterix.tools.ViewUtils;
import com.zenterix.yougong.R;
import com.zenterix.yougong.SessionManager;
import com.zenterix.yougong.adapter.HomeAdapter;
import com.zenterix.yougong.api.YougongApi;
import com.zenterix.yougong.asyn.HttpTask;
import com.zenterix.yougong.asyn.MainThreadTask;
import com.zenterix.yougong.asyn.RemoteTask;
import com.zenterix.yougong.bean.HomePage;
import com.zenterix.yougong.bean.Product;
import com.zenterix.yougong.bean.ShoppingCartPage;
import com.zenterix.yougong.bean.SkuCarBean;
import com.zenterix.yougong.bean.UpdataCarResult;
import com.zenterix.yougong.bean.UserStatus;
import com.zenterix.yougong.bean.listener.AddCartListener;
import com.zenterix.yougong.db.DaoRegistry;
import com.zenterix.yougong.parser.HomePageParser;
import com.zenterix.yougong.statistic.CartStats;
import com.zenterix.yougong.statistic.SkuCarCache;
import com.zenterix.yougong.tool.PromoJsonBuilder;
import com.zenterix.yougong.tool.SessionUtils;
import com.zenterix.yougong.ui.BaseActivity;
import com.zenterix.yougong.ui.BaseFragment;
import com.zenterix.yougong.ui.activity.CaptureActivity;
import com.zenterix.yougong.ui.activity.MainActivity;
import com.zenterix.yougong.ui.activity.ShoppingHistoryActivity;
import com.zenterix.yougong.ui.activity.SpeechActivity;
import com.zenterix.yougong.ui.view.GridEdgeSpacingDecoration;
import com.zenterix.yougong.ui.view.HomeSearchView;
import com.zenterix.yougong.ui.widget.PublicLoadLayout;
import com.xue.http.model.HttpResult;

/**
 * Acts as its own refresh listener, as the adapter's target for scroll and add-to-cart requests,
 * and as the receiver of the search keyword that RemoteTask loads.
 */
public class HomeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, HomeAdapter.OnScrollPositionListener, RemoteTask.KeyWordListener, AddCartListener {

    private Toolbar toolbar;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private HomeSearchView searchView;
    private LinearLayout stickyView;

    private HomeAdapter adapter;
    /**
     * Last parsed page, from the cache or the network; it outlives adapter rebuilds, so
     * loadHomeData can bind it again without reading the cache.
     */
    private HomePage homePage;
    /**
     * Text handed to MainActivity when the search box is clicked; set only by onKeyWord, which
     * falls back to the default hint string.
     */
    private String searchHint;
    /**
     * Stays null until the first UserStatusLoader success, so the first response only records a
     * value and never triggers a refetch.
     */
    private String userStatus = null;

    /**
     * Sum of vertical scroll deltas since the top; reset to 0 at the top and in bindAdapter so
     * each new adapter starts counting fresh.
     */
    private int scrollOffset = 0;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        loadLayout = new PublicLoadLayout(getContext());

        View contentView = inflater.inflate(R.layout.fragment_home, container, false);
        // The child must be removed before it is added to the wrapper, because Android rejects
        // adding a view that already has a parent.
        View contentChild = ((ViewGroup) contentView).getChildAt(0);
        ((ViewGroup) contentView).removeView(contentChild);
        loadLayout.addContentView(contentChild);
        ((ViewGroup) contentView).addView(loadLayout, 0);

        return contentView;
    }

    /**
     * Does nothing once an adapter exists, so later resumes keep the list as it is; otherwise it
     * binds the page in memory or reads the cache.
     */
    private void loadHomeData() {
        if (adapter == null) {
            loadLayout.showLoading(true);
            if (homePage != null) {
                bindAdapter();
            } else {
                new CachedHomePageLoader().schedule();
            }
        }
    }


    /**
     * Only takes effect while there is no adapter, since loadHomeData skips all loading once one
     * exists.
     */
    public void clearHomePage() {
        homePage = null;
    }

    /**
     * The full-screen loading view is shown only when there is no adapter; during a refresh the
     * old list stays visible under the refresh indicator.
     */
    private void fetchHomePage() {
        //网络没有返回的时候 给个loading showLoading
        if (adapter == null) {
            loadLayout.showLoading(true);
        }
        new HomePageLoader(getActivity()).start();
    }

    private void initViews() {
        toolbar = (Toolbar) findView(R.id.toolbar);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.swiperefreshlayout);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        stickyView = (LinearLayout) findView(R.id.sticky_view);

        refreshLayout.setColorSchemeResources(R.color.orange);
        refreshLayout.setOnRefreshListener(this);

        // Pixel sizes of the tab row (40dp) and the search bar (50dp), used below to probe the
        // list just beneath the toolbar.
        final int tabHeight = ViewUtils.dpToPx(getContext(), 40);
        final int searchHeight = ViewUtils.dpToPx(getContext(), 50);
        final int screenWidth = ViewUtils.getScreenWidth(getContext());


        recyclerView.addItemDecoration(new GridEdgeSpacingDecoration(
                ViewUtils.dpToPx(getContext(), 10)));

        recyclerView.setLayoutManager(createLayoutManager());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Scroll distance, in pixels of 118dp, that the toolbar color branch compares
            // scrollOffset against.
            int threshold = ViewUtils.dpToPx(getContext(), 118);

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // The listener can still fire after onDestroy has set the field to null.
                if (HomeFragment.this.recyclerView == null) {
                    return;
                }
                StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) HomeFragment.this.recyclerView.getLayoutManager();
                if (layoutManager != null) {
                    // Makes the staggered layout recompute each item's column while scrolling,
                    // since gap handling is turned off in createLayoutManager.
                    layoutManager.invalidateSpanAssignments();
                }
                scrollOffset = scrollOffset + dy;
                // At the top the offset is set back to 0, so drift in the summed deltas cannot
                // build up, and the toolbar is made fully transparent.
                if (isAtTop()) {
                    scrollOffset = 0;
                    toolbar.setBackgroundColor(Color.argb(0, 0xff, 0x83, 0x47));
                } else if (scrollOffset < threshold) {
                    float percent = (float) scrollOffset / threshold;
                    int argb = (int) (255 * percent);
                    toolbar.setBackgroundColor(Color.argb(0xff, 0xff, 0x83, 0x47));
                } else {
                    toolbar.setBackgroundColor(Color.argb(0xff, 0xff, 0x83, 0x47));
                }

                // 搜索栏下方的条目在适配器视图中有同描述的视图时，将其固定在顶部
                View child = view.findChildViewUnder(screenWidth / 3, searchHeight + 5);
                // The probe point is a third of the way across and 5px below the search bar; for
                // example at 3 px per dp that is y = 150 + 5 = 155. If the item there has a
                // content description, the adapter view with the same description becomes the one
                // to pin.
                View view0 = null;
                if (child != null && child.getContentDescription() != null) {
                    for (View view1 : adapter.getViews()) {
                        if (TextUtils.equals(view1.getContentDescription(), child.getContentDescription())) {
                            view0 = view1;
                            break;
                        }
                    }
                }
                if (view0 != null) {
                    // The strip is rebuilt only when a different view must be pinned, so the same
                    // view is not removed and re-added on every scroll frame.
                    if (stickyView.getChildCount() != 0) {
                        if (stickyView.getChildAt(0) != view0) {
                            stickyView.removeAllViews();
                            stickyView.addView(view0, new LinearLayout.LayoutParams(screenWidth, tabHeight + 5));
                        }
                    } else {
                        stickyView.addView(view0, new LinearLayout.LayoutParams(screenWidth, tabHeight + 5));
                    }
                    // Probes just below the bottom of the pinned strip. With search 150px and tab
                    // 120px, an item whose top is at 200 gives topOffset 200 - 270 = -70, so the
                    // pinned view moves up 70px as the next item comes up; once that top is at or
                    // above 150 the translation goes back to 0.
                    View tabView = view.findChildViewUnder(screenWidth / 3, searchHeight + tabHeight + 1);
                    if (tabView != null) {
                        CharSequence tabViewDescription = tabView.getContentDescription();
                        int topOffset = tabView.getTop() - (searchHeight + tabHeight);
                        if (tabViewDescription != null) {
                            if (tabView.getTop() > searchHeight) {
                                view0.setTranslationY(topOffset);
                            } else {
                                view0.setTranslationY(0);
                            }
                        } else {
                            view0.setTranslationY(0);
                        }
                    }
                } else {
                    // No adapter view matched. If the item under the bar has a description, the
                    // strip is cleared; if it has none, a pinned "HomeTabView" stays, and on a
                    // fast scroll of more than 7dp in one frame the adapter view described as
                    // "HomeTabView" is pinned; otherwise the strip is cleared.
                    boolean isTab = child != null && child.getContentDescription() != null;
                    if (!isTab) {
                        if (stickyView.getChildCount() != 0) {
                            View tab = stickyView.getChildAt(0);
                            if (tab.getContentDescription() != null && TextUtils.equals("HomeTabView", tab.getContentDescription().toString())) {
                                return;
                            }
                        }
                        if (Math.abs(dy) > ViewUtils.dpToPx(getContext(), 7)) {
                            for (View tabView : adapter.getViews()) {
                                if (tabView.getContentDescription() != null && TextUtils.equals(tabView.getContentDescription().toString(), "HomeTabView")) {
                                    stickyView.removeAllViews();
                                    stickyView.addView(tabView, new LinearLayout.LayoutParams(screenWidth, tabHeight + 5));
                                    return;
                                }
                            }
                        }
                    }
                    stickyView.removeAllViews();
                }
            }
        });
    }

    /**
     * True only when the first child sits at y 0 and the first column's first visible position is
     * 0; only the first column's entry is checked.
     */
    private boolean isAtTop() {
        if (recyclerView != null && recyclerView.getLayoutManager() != null) {
            StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
            int[] positions = layoutManager.findFirstVisibleItemPositions((int[]) null);
            if (recyclerView.getChildCount() > 0 && recyclerView.getChildAt(0).getY() == 0) {
                if (positions[0] == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Takes the search menu item's action view as HomeSearchView; every click handler first runs
     * the host BaseActivity's network check, so nothing starts while it fails.
     */
    private void initSearchView() {
        toolbar.inflateMenu(R.menu.menu_fragment_home);
        MenuItem menuItem = toolbar.getMenu().findItem(R.id.home_item_search);
        searchView = (HomeSearchView) menuItem.getActionView();
        searchView.setHomeSearchViewClickListener(new HomeSearchView.SearchClickListener() {
            @Override
            public void onSearchEditClick() {
                if (((BaseActivity) getContext()).checkNetworkState()) {
                    ((MainActivity) getActivity()).selectSearchTab();

                    // The hint is forwarded only when non-empty; the 5 is passed unchanged to
                    // MainActivity.
                    if (!TextUtils.isEmpty(searchHint)) {
                        ((MainActivity) getActivity()).showSearchCode(searchHint, 5);
                    }
                }
            }

            @Override
            public void onScanClick() {
                if (((BaseActivity) getContext()).checkNetworkState()) {
                    CaptureActivity.start((Activity) getContext(), CaptureActivity.MODE_CART);
                }
            }

            @Override
            public void onSpeechClick() {
                if (((BaseActivity) getContext()).checkNetworkState()) {
                    SpeechActivity.start((Activity) getContext());
                }
            }

            @Override
            public void onHistoryClick() {
                if (((BaseActivity) getContext()).checkNetworkState()) {
                    if (getContext() instanceof Activity) {
                        ShoppingHistoryActivity.start((Activity) getContext());
                    }

                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initViews();
        initSearchView();
        if ("3.5.0".equals("3.5.4") && PromoJsonBuilder.getInstance().hasCache()) {
            String json = PromoJsonBuilder.getInstance().buildPromoJson();
            if (!TextUtils.isEmpty(json)) {
                addToCart(json, null, 258, null);
            }
        }
        new ShoppingCartLoader(getContext()).start();
    }

    private RecyclerView.LayoutManager createLayoutManager() {
        // Two vertical columns with gap handling off; bindAdapter calls this again so each new
        // adapter gets a fresh layout manager.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        return layoutManager;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        toolbar = null;
        recyclerView.setAdapter(null);
        recyclerView = null;
        adapter = null;
        refreshLayout = null;
    }

    /**
     * Returns early when detached, when no page exists, or when the views are gone. Otherwise it
     * builds a new layout manager and adapter on each call, so the scroll position starts over and
     * scrollOffset is reset to match.
     */
    private void bindAdapter() {
        if (isDetached() || homePage == null || recyclerView == null) {
            return;
        }
        scrollOffset = 0;
        recyclerView.setLayoutManager(createLayoutManager());
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(null);
        adapter = new HomeAdapter(getContext(), this);
        adapter.setHomePage(homePage);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        // Paired with pauseViews in onPause and resumeViews in onResume.
        adapter.resumeViews();

        hideLoading();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null) {
            adapter.pauseViews();
        }
    }

    @Override
    public void onRefresh() {
        fetchHomePage();
        checkUserStatus();
    }

    @Override
    public void onScrollToPosition(final int position) {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(position);
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (recyclerView == null || recyclerView.getLayoutManager() == null) {
                        return;
                    }
                    StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                    int[] first = layoutManager.findFirstVisibleItemPositions((int[]) null);
                    if (first == null || first.length <= 0) {
                        return;
                    }
                    int firstVisiblePos = first[0];
                    if (position == firstVisiblePos) {
                        recyclerView.scrollBy(0, -ViewUtils.dpToPx(getContext(), 50));
                    }
                }
            });
        }
    }

    @Override
    public void onAddToCart(Product product, int quantity, View target) {
        String data = SkuCarBean.getOneJson(product.getSkuInfo().getSkuId(), quantity);
        addToCart(data, product, 0, target);
    }

    @Override
    protected void handleCartResult(Product product, UpdataCarResult recomCartResult, String scId, int requestCode, View target) {
        super.handleCartResult(product, recomCartResult, scId, requestCode, target);
        CartStats.reportCartAdd(getStatisticName(), "", "0", scId, null);
        if (258 == requestCode) {
            DaoRegistry.configDao.clearAll();
        } else {
            adapter.notifyDataChanged();
        }
    }

    @Override
    public void onKeyWord(String searchHint) {
        if (getActivity() == null || isDetached()) return;
        if (TextUtils.isEmpty(searchHint)) {
            this.searchHint = getString(R.string.search_hint);
        } else {
            this.searchHint = searchHint;
        }
        searchView.setSearchText(this.searchHint);

    }

    @Override
    public String getStatisticName() {
        return "110001";
    }

    @Override
    public void onResume() {
        super.onResume();
        loadHomeData();
        if (adapter != null) {
            adapter.resumeViews();
            adapter.notifyDataChanged();
        }
        new UserStatusLoader(getContext()).start();
        checkUserStatus();
    }

    private void checkUserStatus() {
        // The keyword request runs only when the session holds a token; otherwise the hint stays
        // as it was.
        if (SessionManager.getInstance().hasToken()) {
            RemoteTask remoteTask = new RemoteTask(getActivity());
            remoteTask.start();
            remoteTask.setListener(this);
        }

    }

    /**
     * Clears both the full-screen loading state and the pull-to-refresh spinner; each is checked
     * for null because it may run after onDestroy.
     */
    private void hideLoading() {
        if (loadLayout != null) {
            loadLayout.resetState();
        }
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * compute reads and parses the cached page, and deliver hands that result, possibly null, to
     * onHomePageCached.
     */
    private class CachedHomePageLoader extends MainThreadTask {
        @Override
        public void deliver(Object data) {
            onHomePageCached((HomePage) data);
        }

        @Override
        public Object compute() {
            return loadCachedPage();
        }

        public void onHomePageCached(HomePage cachedPage) {
            // A cached page is shown at once, then the refresh spinner is turned on and a network
            // fetch is started from a post; with no cache the fetch starts directly behind the
            // loading view.
            homePage = cachedPage;
            if (homePage != null) {
                bindAdapter();
                if (refreshLayout != null) {
                    refreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            if (refreshLayout != null) {
                                refreshLayout.setRefreshing(true);
                                fetchHomePage();
                            }
                        }
                    });
                }
            } else {
                fetchHomePage();
            }
        }

        public HomePage loadCachedPage() {
            // The key holds the channel id and matches the one written in
            // HomePageLoader.createRequest, so each channel has its own copy; any parser exception
            // yields null, which leads to a network fetch.
            String data = DaoRegistry.cacheDao.getCacheValue("HomePage_" + SessionUtils.getChannelId(), "data");
            HomePageParser parser = new HomePageParser();
            HomePage page;
            try {
                page = (HomePage) parser.parse(data);
            } catch (Exception e) {
                page = null;
                e.printStackTrace();
            }
            return page;
        }
    }

    /**
     * createRequest fetches and may cache the raw body; onSuccess stores the page, feeds its SKUs
     * into SkuCarCache and rebinds the adapter.
     */
    private class HomePageLoader extends HttpTask<HomePage> {

        public HomePageLoader(Context context) {
            super(context, true);
        }

        @Override
        public void onSuccess(int statusCode, HomePage data) {
            homePage = data;
            SkuCarCache.getInstance().addFromHomePage(homePage);
            bindAdapter();
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            super.onError(errorCode, errorMsg);
            hideLoading();
            if (homePage == null) {
                loadLayout.showNetError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new HomePageLoader(getActivity()).start();
                    }
                });
            }
        }

        @Override
        public void onFailure(int statusCode, String errorMsg) {
            super.onFailure(statusCode, errorMsg);
            loadLayout.resetState();
            if (homePage == null) {
                loadLayout.showEmpty();
            }
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
        }

        @Override
        public HttpResult<HomePage> createRequest() {
            HttpResult<HomePage> response = YougongApi.getHomePage();
            // Only a response with code 260 has its raw body saved, under the same key that
            // loadCachedPage reads.
            if (response.getCode() == 260) {
                DaoRegistry.cacheDao.saveCache("data",
                        response.getRawData(),
                        "HomePage_" + SessionUtils.getChannelId());
            }
            return response;
        }

        @Override
        public void onComplete() {
            super.onComplete();
            hideLoading();
            if (homePage == null) {
                loadLayout.showNetError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new HomePageLoader(getActivity()).start();
                    }
                });
            }
        }
    }

    private class UserStatusLoader extends HttpTask<UserStatus> {

        public UserStatusLoader(Context context) {
            super(context, true, false, false);
        }

        @Override
        public void onSuccess(int statusCode, UserStatus data) {
            // A status that differs from the last recorded one triggers fetchHomePage; an equal
            // status only stores the token and status in SessionManager again.
            if (userStatus != null && !userStatus.equals(data.getUser_status())) {
                fetchHomePage();
            }
            userStatus = data.getUser_status();

            SessionManager.getInstance().setSessionKey(data.getToken());
            SessionManager.getInstance().setClientId(data.getUser_status());
        }

        @Override
        public HttpResult<UserStatus> createRequest() {
            return YougongApi.getAddressStatus();
        }
    }

    private class ShoppingCartLoader extends HttpTask<ShoppingCartPage> {

        public ShoppingCartLoader(Context context) {
            super(context, true);
        }

        @Override
        public void onSuccess(int statusCode, ShoppingCartPage data) {
            SkuCarCache.getInstance().addFromCart(data);
        }

        @Override
        public void onFailure(int statusCode, String errorMsg) {
            super.onFailure(statusCode, errorMsg);
            SkuCarCache.getInstance().clear();
        }

        @Override
        public HttpResult<ShoppingCartPage> createRequest() {
            return YougongApi.calculatePrice("", 1);
        }
    }
}
