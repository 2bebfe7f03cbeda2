/*
 * Shows a paged, filterable list of collected products fetched with YougongApi.getCollectList and
 * lets the user add items to the cart or delete a selection. loadData starts a CollectLoadTask,
 * which appends or replaces rows in collectPageList and then calls refreshUi to build or update
 * the adapter and its footer. The shared loading flag allows one load at a time, and each result
 * is checked against the list size it was requested for. The edit menu item's text doubles as the
 * edit-mode state: entering edit mode shows the delete button, and confirming a delete runs
 * CollectDeleteTask, which trims the list and the sift counts locally.
 */
package com.zenterix.yougong.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.view.menu.ActionMenuItemView;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;

import com.zenterix.tools.ToastUtils;
import com.zenterix.tools.ViewUtils;
import com.zenterix.yougong.R;
import com.zenterix.yougong.SessionManager;
import com.zenterix.yougong.adapter.CollectPageAdapter;
import com.zenterix.yougong.api.YougongApi;
import com.zenterix.yougong.asyn.HttpTask;
import com.zenterix.yougong.bean.Collect;
import com.zenterix.yougong.bean.CollectPage;
import com.zenterix.yougong.bean.CollectPageList;
import com.zenterix.yougong.bean.CollectPageProduct;
import com.zenterix.yougong.bean.Product;
import com.zenterix.yougong.bean.ShoppingHistoryPageSift;
import com.zenterix.yougong.bean.SiftEntry;
import com.zenterix.yougong.bean.SkuCarBean;
import com.zenterix.yougong.bean.UpdataCarResult;
import com.zenterix.yougong.bean.listener.AddCartListener;
import com.zenterix.yougong.statistic.CartStats;
import com.zenterix.yougong.statistic.SkuCarCache;
import com.zenterix.yougong.tool.DialogHelper;
import com.zenterix.yougong.tool.ServerTime;
import com.zenterix.yougong.ui.BaseActivity;
import com.zenterix.yougong.ui.view.DividerDecoration;
import com.zenterix.yougong.ui.view.ShoppingHistorySiftView;
import com.zenterix.yougong.ui.widget.EmptyRecyclerView;
import com.xue.http.model.HttpResult;

import java.util.Iterator;

import org.json.JSONArray;

/**
 * Acts as its own listener for pull-to-refresh, clicks, add-to-cart requests from the adapter and
 * filter selections from the sift view.
 */
public class CollectActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,View.OnClickListener,AddCartListener,ShoppingHistorySiftView.SiftItemSelectedListener{

    private SwipeRefreshLayout refreshLayout;
    private EmptyRecyclerView recyclerView;
    private CollectPageList collectPageList;
    private CollectPageAdapter collectAdapter;
    private LinearLayoutManager layoutManager;
    private Toolbar toolbar;
    private ActionMenuItemView editMenuItem;
    private AppCompatButton deleteButton;
    private View emptyLayout,emptyHomeButton;
    /**
     * Number of rows asked for per request; the offset is the current list size, so pages follow
     * on without gaps.
     */
    private final int pageSize=10;
    private ShoppingHistorySiftView siftView;
    private ShoppingHistoryPageSift siftList;
    /**
     * Filter key sent with each list request; the empty string is the state the code falls back to
     * when a filtered result is empty.
     */
    private String keyword = "";
    /**
     * Set true in the CollectLoadTask constructor and cleared in its callbacks, so loadData and
     * the scroll listener never start a second load while one is running.
     */
    private boolean loading = false;
    /**
     * Starts at -1 so onResume loads on its first call whenever ServerTime.baseMillis differs from
     * -1.
     */
    private long lastResumeTime = -1;


    public static void start(Context context) {
        context.startActivity(new Intent(context, CollectActivity.class));
    }

    /**
     * With loadCache true, the rows are cleared and the adapter is dropped, so refreshUi later
     * builds a fresh adapter. A refresh asks for offset 0 and a page load asks for offset equal to
     * the current size: with 20 rows loaded, the next request is offset 20, limit 10. Calls made
     * while loading is true are ignored without queuing.
     */
    private void loadData(final boolean isRefresh, final boolean showloading, boolean loadCache){
        if(!loading){
            if (loadCache) {
                if(collectPageList!=null){
                    collectPageList.clear();
                }
                if (collectAdapter != null) {
                    collectAdapter = null;
                    recyclerView.setAdapter(null);
                }
            }
                int l = 0;
                if (!isRefresh) {
                    l = collectPageList != null ? collectPageList.size() : 0;
                }
                new CollectLoadTask(this, keyword, l, pageSize, isRefresh, showloading).start();
            }
    }

    private class CollectLoadTask extends HttpTask<CollectPage> {

        private String keyword;
        private int offset;
        private int limit;
        private boolean refresh;

        /**
         * Marks loading at construction, before start, so a second loadData call in the meantime
         * is refused; showloading decides whether the full-screen loading view appears.
         */
        public CollectLoadTask(Context context, String keyword, int offset, int limit, boolean refresh, boolean showloading) {
            super(context, true);
            loading = true;
            this.keyword = keyword;
            this.offset = offset;
            this.limit = limit;
            this.refresh = refresh;
            loadLayout.updateVisibility(true, showloading);
        }

        @Override
        public HttpResult<CollectPage> createRequest() {
            return YougongApi.getCollectList(keyword, String.valueOf(offset), String.valueOf(limit));
        }

        @Override
        public void onSuccess(int taskId, CollectPage page) {
            // siftList is replaced on every successful response, even if the rows are then
            // discarded as stale.
            CollectPageList collectPageList = page.getCollectPageList();
            siftList = page.getSiftList();
            if (CollectActivity.this.collectPageList == null) CollectActivity.this.collectPageList = new CollectPageList();
            // Ignore results that no longer match the list's current size
            if (isAllLoaded()) {
                    loading = false;
                    // A refresh replaces the whole list, so old rows are removed only once the new
                    // page has arrived.
                    if (refresh){
                        CollectActivity.this.collectPageList.clear();
                    }
                    if (collectPageList != null) {
                        hideLoading();
                        // Collected SKUs are registered with SkuCarCache before the rows are
                        // appended.
                        SkuCarCache.getInstance().addFromCollectPage(collectPageList);
                        CollectActivity.this.collectPageList.addAll(collectPageList);
                        // The server total is taken from each page and drives both the scroll
                        // listener's load-more test and refreshUi's end-of-list footer.
                        CollectActivity.this.collectPageList.setTotal(collectPageList.getTotal());
                    }else {
                        // An empty result under a filter clears the filter and refreshes
                        // unfiltered. loading is already false here, so the refresh is not
                        // blocked, and the early return skips refreshUi for the stale filtered
                        // state.
                        if (!TextUtils.isEmpty(keyword)) {
                            CollectActivity.this.keyword = "";
                            onRefresh();
                            return;
                        }
                    }
                siftView.setSiftList(siftList);
                    refreshUi();
            } else {
                // A stale result is dropped, but loading is still cleared so later loads can run.
                loading = false;
                hideLoading();
            }
        }

        @Override
        public void onFailure(int taskId, String errorMsg) {
            super.onFailure(taskId, errorMsg);
            hideLoading();
            onLoadFinished();
        }

        @Override
        public void onError(int taskId, String exceptionMsg) {
            super.onError(taskId, exceptionMsg);
            hideLoading();

            onLoadFinished();
        }

        @Override
        public void onNetworkError() {
            super.onNetworkError();
            hideLoading();
            onLoadFinished();
        }

        /**
         * For a refresh the expected size is 0, which always equals its offset of 0. For a page
         * load, if rows were deleted while a request for offset 20 was in flight, the size becomes
         * 18, the check fails and the result is not applied.
         */
        private boolean isAllLoaded(){
            int size = 0;
            if(!refresh){
                size = collectPageList != null ? collectPageList.size() : 0;
            }
            return size==offset;
        }

        /**
         * Both indicators are null-checked because a callback can arrive when either view is
         * unavailable.
         */
        private void hideLoading(){
            if(loadLayout!=null){
                loadLayout.resetState();
            }
            if(refreshLayout!=null){
                refreshLayout.setRefreshing(false);
            }
        }

        /**
         * Errors are shown only for a load that still matches the list. A failed page load shows
         * the adapter's footer error. If no adapter exists yet, a full network-error view appears
         * whose retry runs a refresh. A failed refresh with an existing adapter shows nothing
         * beyond hiding the indicators.
         */
        private void onLoadFinished(){
            loading = false;
            if (isAllLoaded()) {
                if (collectAdapter != null) {
                    if (!refresh) {
                        collectAdapter.showError();
                    }
                } else {
                    loadLayout.showNetError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadData(true, true, false);
                        }
                    });
                }
            }
        }
    }

    /**
     * A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity. From an Activity,
     * CLEAR_TOP reuses an existing instance in the task.
     */
    public static void startClearTop(Context context) {
        Intent intent = new Intent(context, CollectActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        context.startActivity(intent);
    }

    @Override
    protected boolean useLoadLayout() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_collect;
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        initViews();
        initToolbar();
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        emptyLayout = findViewById(R.id.empty_layout);
        emptyHomeButton = findViewById(R.id.empty_home_btn);
        deleteButton = (AppCompatButton) findViewById(R.id.collect_delete_btn);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
        recyclerView = (EmptyRecyclerView) findViewById(R.id.recyclerView);
        siftView = (ShoppingHistorySiftView) findViewById(R.id.siftview);
        refreshLayout.setColorSchemeResources(R.color.orange);
        refreshLayout.setOnRefreshListener(this);
        layoutManager = new LinearLayoutManager(this);
        siftView.setOnSiftItemSelectedListener(this);
        recyclerView.setLayoutManager(layoutManager);
        // Adds 7dp of transparent space between rows.
        recyclerView.addItemDecoration(new DividerDecoration(this, 1, ViewUtils.dpToPx(this, 7), R.color.transparent));
        recyclerView.addOnScrollListener(scrollListener);
        deleteButton.setOnClickListener(this);
        emptyHomeButton.setOnClickListener(this);
    }

    private void initToolbar() {
        toolbar.inflateMenu(R.menu.menu_activity_collect);
        toolbar.setNavigationIcon(R.drawable.toolbar_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        editMenuItem = (ActionMenuItemView) toolbar.findViewById(R.id.collect_item_edit);
        // Edit stays disabled until refreshUi sees at least one row.
        editMenuItem.setEnabled(false);
        editMenuItem.setOnClickListener(this);
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        // Updated on every scroll step and read only when scrolling stops.
        private int lastVisibleItem;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (collectAdapter != null && collectPageList != null&&!loading) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Load the next page once the last item is shown and more remain
                    if (lastVisibleItem - collectAdapter.getHeaderCount() - collectAdapter.getFooterCount() == collectPageList.size() - 1 && (collectPageList.size() < collectPageList.getTotal())) {
                        loadData(false, false, false);
                    }
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (layoutManager != null) {
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            }
        }
    };

    @Override
    public void onClick(View v) {
        if (v == editMenuItem) {
            // The menu item's label is the mode flag: "编辑" means normal mode, so this branch
            // enters edit mode.
            if (editMenuItem.getText().toString().equals("编辑")) {
                toolbar.setNavigationIcon(null);
                toolbar.setTitle("编辑收藏");
                editMenuItem.setTitle("完成");
                deleteButton.setVisibility(View.VISIBLE);
                if (collectAdapter != null) {
                    collectAdapter.setSelectMode(true);
                }
                // Pull-to-refresh and the filter bar are turned off while selecting, so the list
                // cannot reload under the selection.
                refreshLayout.setEnabled(false);
                refreshLayout.setRefreshing(false);
                siftView.setVisibility(View.GONE);
            } else {

                toolbar.setNavigationIcon(R.drawable.toolbar_back);
                toolbar.setTitle("我的收藏");
                editMenuItem.setTitle("编辑");
                deleteButton.setVisibility(View.GONE);
                if (collectAdapter != null) {
                    collectAdapter.setSelectMode(false);
                }
                refreshLayout.setEnabled(true);
                // Leaving edit mode restores the filter bar from the last siftList, clears every
                // selection and resets the delete button through checkLogin.
                siftView.setSiftList(siftList);
                collectPageList.clearSelectStates();
                checkLogin();
            }
            if (collectAdapter != null) {
                collectAdapter.notifyDataSetChanged();
            }
        } else if (v == deleteButton) {
            // Deletion starts only after the user confirms in the dialog; the cancel button has no
            // listener.
            DialogHelper.showDualButtonDialog(this, "确认删除？", "取消", "确认", null, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Sends the selected items as a JSON array read at confirmation time, so later
                    // changes to the selection do not affect the request.
                    new CollectDeleteTask(collectPageList.getSelectJsonArray()).start();
                }
            }, false);
        }else  if(v == emptyHomeButton){
            // The empty-list button opens the main screen on tab 0 and closes this screen.
            MainActivity.startWithTab(this,0);
            this.finish();
        }
    }

    @Override
    public void onRefresh() {
        // A swipe refresh reloads from offset 0 while keeping the current rows and adapter until
        // the response arrives.
        loadData(true, false, false);
    }

    private class CollectDeleteTask extends HttpTask<Collect> {

        private String ids;
        private int count;
        /**
         * count is the number of items sent and is later subtracted from the server total and from
         * the first sift entry.
         */
        public CollectDeleteTask(JSONArray collectJA) {
            super(CollectActivity.this, true, true, false);
            this.ids = collectJA.toString();
            count = collectJA.length();
        }

        @Override
        public HttpResult<Collect> createRequest() {
            return YougongApi.removeCollect(ids);
        }

        @Override
        public void onNetworkError() {
            super.onNetworkError();
        }

        @Override
        public void onSuccess(int taskId, Collect collect) {
            // Local state changes only when the server reports that the delete succeeded;
            // otherwise just a failure toast appears.
            if (collect.isDelStatus()) {
                // Drop deleted items locally and decrease the matching sift counts
                Iterator<CollectPageProduct> iterator = collectPageList.iterator();
                while (iterator.hasNext()) {
                    CollectPageProduct product = iterator.next();
                    String id = product.getProduct().getSkuInfo().getSkuId();
                    // An item matches when its SKU id appears anywhere in the JSON text of the
                    // sent ids.
                    if (ids.contains(id)) {
                        final String secondCat = product.getProduct().getSkuInfo().getSecondCat();
                        if (!TextUtils.isEmpty(secondCat)) {
                            if (siftList != null) {
                                Iterator<SiftEntry> siftListIterator = siftList.iterator();
                                while (siftListIterator.hasNext()) {
                                    SiftEntry en = siftListIterator.next();
                                    if (secondCat.equals(en.getKey())) {
                                        // Each deleted item lowers the count of the sift entry
                                        // whose key equals its second category.
                                        en.setCount(en.getCount() - 1);
                                    }
                                    // This check runs for every entry the loop visits, matched or
                                    // not, so any entry at zero or below is removed.
                                    if (en.getCount() <= 0) {
                                        siftListIterator.remove();
                                    }
                                }
                            }
                        }
                        iterator.remove();
                    }
                }
                if (siftList != null && siftList.size() > 0) {
                    // The first sift entry is lowered by the whole deleted count. From 5, deleting
                    // 2 leaves 3; deleting 5 gives 0, and the entire sift list is cleared.
                    int n = siftList.get(0).getCount() - count;
                    if (n > 0) {
                        siftList.get(0).setCount(n);
                    } else {
                        siftList.clear();
                    }
                }
                collectPageList.setTotal(collectPageList.getTotal() - count);
                // If a filter is active and its rows are now all gone but other filters remain,
                // the filter is dropped, the list reloads from scratch, and edit mode is left.
                if (collectPageList.size() == 0 && !TextUtils.isEmpty(keyword) && siftList != null && siftList.size() > 0) {
                    keyword = "";
                    loadData(true, true, true);
                    if ("完成".equals(editMenuItem.getText()))
                        editMenuItem.performClick();
                } else {
                    refreshUi();
                }
                ToastUtils.showToast(SessionManager.getApplication(), "删除成功");
                // After a delete nothing is selected, so the button returns to its disabled,
                // uncounted state.
                deleteButton.setText("删除");
                deleteButton.setEnabled(false);
            } else {
                ToastUtils.showToast(SessionManager.getApplication(), "删除失败");
            }
        }

        @Override
        public void onFailure(int taskId, String errorMsg) {
            super.onFailure(taskId, errorMsg);
        }

        @Override
        public void onError(int taskId, String exceptionMsg) {
            super.onError(taskId, exceptionMsg);
        }
    }

    /**
     * Builds the adapter on first use around the shared collectPageList, so later changes to the
     * list appear after notifyDataSetChanged.
     */
    private void refreshUi() {
        if (recyclerView != null) {
            if (collectAdapter == null) {
                collectAdapter = new CollectPageAdapter(this,collectPageList,this);
                recyclerView.setAdapter(collectAdapter);
                recyclerView.setEmptyView(emptyLayout);
            }
            loadLayout.resetState();
            // An empty list disables edit and leaves edit mode if it is active.
            if(collectPageList.size()==0){
                editMenuItem.setEnabled(false);
                if("完成".equals(editMenuItem.getText())){
                    editMenuItem.performClick();;
                }
            }else{
                // The footer shows the end marker once every row the server reported has been
                // loaded, and a loading indicator otherwise.
                if(collectPageList.getTotal()==collectPageList.size()) {
                    collectAdapter.showEnd();
                }else{
                    collectAdapter.showLoading();
                }
                editMenuItem.setEnabled(true);
            }
            collectAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Updates the delete button from the current selection: with 3 selected it reads "删除(3)" and
     * is enabled; with none it is disabled.
     */
    public void checkLogin() {
        int count = collectPageList.getSelectJsonArray().length();
        if (count > 0) {
            deleteButton.setText("删除(" + count + ")");
            deleteButton.setEnabled(true);
        } else {
            deleteButton.setText("删除");
            deleteButton.setEnabled(false);
        }
    }

    @Override
    public void onAddToCart(Product product, int i, View view) {
        // Builds a one-SKU cart payload with quantity i and passes 0 as the source.
        addToCart(SkuCarBean.getOneJson(product.getSkuInfo().getSkuId(), i), product, 0,view);
    }

    @Override
    protected void onAddCartSuccess(Product product, String result, UpdataCarResult updataCarResult, int from, View view) {
        super.onAddCartSuccess(product, result, updataCarResult, from, view);
        // Reports the add with this screen's page name and SKU id before asking the adapter to
        // load more if needed.
        CartStats.reportCartAdd(getPageName(), product.getSkuInfo().getSkuId(), "0", result, null);
        collectAdapter.loadMoreIfNeeded();
    }

    @Override
    public void onItemSelected(String keyword1) {
        // Selecting the filter already in use does nothing; a different filter reloads from offset
        // 0 and discards the cached rows and adapter.
        if (!TextUtils.equals(this.keyword, keyword1)) {
            this.keyword = keyword1;
            loadData(true, true, true);
        }
    }

    @Override
    public String getPageName() {
        // Page identifier passed to the cart statistics report.
        return "110023";
    }

    @Override
    public void onBackPressed() {
        // In edit mode, Back leaves edit mode and refreshes the delete button instead of closing
        // the screen.
        if (editMenuItem.getText().toString().equals("完成")) {
            editMenuItem.performClick();
            checkLogin();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (collectAdapter != null) {
            collectAdapter.loadMoreIfNeeded();
        }
        // A full reload runs only when ServerTime.baseMillis has changed since the last resume, so
        // returning to the screen without such a change keeps the current rows.
        if (lastResumeTime!=ServerTime.baseMillis){
            lastResumeTime = ServerTime.baseMillis;
            loadData(true,true,true);
        }
    }

}
