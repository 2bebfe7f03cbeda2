/*
 * Shows a paged, pull-to-refresh list of products for one category, with an optional brand filter
 * whose choice and results are cached per category. Work flows through a message handler that
 * restores or stores the cached selection and then starts a reload. The reload runs as a
 * ProductLoadTask, which optionally fetches the brand list before fetching a page of products.
 * Each task carries the requestId that was current when it started, and its callbacks act only
 * while that id still matches, so a refresh silently supersedes older requests. Scrolling to the
 * footer requests the next page, using the current list size as the offset.
 */
package com.zenterix.yougong.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenterix.yougong.R;
import com.zenterix.yougong.adapter.CategoryListAdapter;
import com.zenterix.yougong.adapter.ProductListAdapter3;
import com.zenterix.yougong.api.YougongApi;
import com.zenterix.yougong.asyn.HttpTask;
import com.zenterix.yougong.asyn.MessageHandler;
import com.zenterix.yougong.bean.CategoryProductBrand;
import com.zenterix.yougong.bean.CategoryProductBrandList;
import com.zenterix.yougong.bean.Product;
import com.zenterix.yougong.bean.ProductItemList;
import com.zenterix.yougong.bean.SkuCarBean;
import com.zenterix.yougong.bean.UpdataCarResult;
import com.zenterix.yougong.bean.listener.AddCartListener;
import com.zenterix.yougong.statistic.CartStats;
import com.zenterix.yougong.statistic.Ref;
import com.zenterix.yougong.statistic.SkuCarCache;
import com.zenterix.yougong.statistic.StatisticKVPBean;
import com.zenterix.yougong.statistic.StatisticUtil;
import com.zenterix.yougong.tool.SerializeUtils;
import com.zenterix.yougong.ui.BaseFragment;
import com.zenterix.yougong.ui.view.BrandFilterView;
import com.xue.http.model.HttpResult;

import java.util.Iterator;
import java.util.List;

public class CategoryProductFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, AddCartListener, BrandFilterView.OnBrandSelectedListener {
    private SwipeRefreshLayout refreshLayout;
    private ProductItemList products;
    private ProductListAdapter3 productAdapter;
    private RecyclerView recyclerView;
    private BrandFilterView statusOverlay;
    private CategoryProductBrandList brands;
    private LinearLayoutManager layoutManager;
    private TextView emptyView;
    private String categoryId;
    private final int pageSize = 10;
    private String brandName;
    private String brandSort;
    private boolean comprehensive;
    /**
     * Token of the latest refresh; it is set from the clock on each refresh and compared by every
     * task callback, so results from older tasks are dropped.
     */
    private long requestId = 0L;
    /**
     * Set by a page-append task while it runs, so the scroll listener and loadProducts do not
     * start a second append at the same offset; a refresh resets it.
     */
    private boolean loadingMore = false;
    private CategoryProductFragment.RefreshCallback refreshCallback;
    // 1: restore (true) or store (false) the brand selection, then reload; 2: cache products; 3: cache brands
    private MessageHandler handler = new MessageHandler() {
        @Override
        protected void dispatchMessage(Message msg) {
            if(msg.what == 1) {
                // True on first load, where the cached selection and brands are read back; false
                // after a brand pick, where the new selection is written out instead.
                final boolean brandsReloaded = ((Boolean)msg.obj).booleanValue();
                if(brandsReloaded) {
                    // In comprehensive mode the brand filter stays null rather than being restored
                    // from the cache.
                    if(!CategoryProductFragment.this.comprehensive) {
                        CategoryProductFragment.this.brandName = (String)SerializeUtils.get(new String[]{"select_brand", CategoryProductFragment.this.categoryId, null});
                        CategoryProductFragment.this.brandSort = (String)SerializeUtils.get(new String[]{"select_brand_sort", CategoryProductFragment.this.categoryId, null});
                    }

                    CategoryProductFragment.this.brands = (CategoryProductBrandList)SerializeUtils.get(new String[]{"brand", CategoryProductFragment.this.categoryId, null});
                } else {
                    SerializeUtils.put(CategoryProductFragment.this.brandName, new String[]{"select_brand", CategoryProductFragment.this.categoryId, null});
                    SerializeUtils.put(CategoryProductFragment.this.brandSort, new String[]{"select_brand_sort", CategoryProductFragment.this.categoryId, null});
                }

                // The cached product list is keyed by category, brand and sort, so each filter
                // combination has its own entry.
                CategoryProductFragment.this.products = (ProductItemList)SerializeUtils.get(new String[]{"list", CategoryProductFragment.this.categoryId, CategoryProductFragment.this.brandName, CategoryProductFragment.this.brandSort});
                // Skips the reload once the fragment has lost its activity or is detached;
                // runOnUiThread moves the reload onto the UI thread.
                if(CategoryProductFragment.this.getActivity() != null && !CategoryProductFragment.this.isDetached()) {
                    CategoryProductFragment.this.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CategoryProductFragment.this.reloadProducts(brandsReloaded);
                        }
                    });
                }
            } else if(msg.what == 2) {
                if(CategoryProductFragment.this.products != null) {
                    SerializeUtils.put(CategoryProductFragment.this.products, new String[]{"list", CategoryProductFragment.this.categoryId, CategoryProductFragment.this.brandName, CategoryProductFragment.this.brandSort});
                }
            } else if(msg.what == 3 && CategoryProductFragment.this.brands != null) {
                SerializeUtils.put(CategoryProductFragment.this.brands, new String[]{"brand", CategoryProductFragment.this.categoryId, null});
            }

        }
    };
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        // Updated on every scroll event so that onScrollStateChanged can test where the list
        // stopped.
        private int lastVisiblePosition;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if(CategoryProductFragment.this.productAdapter != null && CategoryProductFragment.this.products != null && !CategoryProductFragment.this.loadingMore) {
                // Fires when scrolling goes idle (state 0) with the row just past the last item
                // visible and more items left on the server. For example, with one header and 10
                // items, the last visible position 11 minus 1 equals the count of 10, and if the
                // total is 25 the next page is requested.
                if(newState == 0 && this.lastVisiblePosition - CategoryProductFragment.this.productAdapter.getHeaderCount() == ((CategoryListAdapter)CategoryProductFragment.this.productAdapter.getInnerAdapter()).getItemCount() && CategoryProductFragment.this.products.size() < CategoryProductFragment.this.products.getTotal()) {
                    CategoryProductFragment.this.loadProducts(false, false, false);
                }

            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Any downward scroll collapses the brand filter overlay.
            if(dy > 0 && CategoryProductFragment.this.statusOverlay != null) {
                CategoryProductFragment.this.statusOverlay.close();
            }

            if(CategoryProductFragment.this.layoutManager != null) {
                this.lastVisiblePosition = CategoryProductFragment.this.layoutManager.findLastVisibleItemPosition();
            }

        }
    };

    public CategoryProductFragment() {
    }

    /**
     * Despite its name, the refresh flag is passed to the task as its loadMore argument; a refresh
     * always starts at offset 0, and an append starts at the current list size.
     */
    private void loadProducts(boolean refresh, boolean showLoading, boolean withBrands) {
        int offset;
        if(refresh) {
            // Taking a new timestamp invalidates every task still in flight, because their stored
            // token no longer equals requestId.
            this.requestId = System.currentTimeMillis();
            this.loadingMore = false;
            (new CategoryProductFragment.ProductLoadTask(this.getActivity(), this.requestId, this.categoryId, this.brandName, this.brandSort, 0, 10, refresh, showLoading, withBrands)).start();
        } else if(!this.loadingMore) {
            // With 20 products already loaded, the next page is requested at offset 20 with 10
            // items.
            offset = this.products == null?0:this.products.size();
            (new CategoryProductFragment.ProductLoadTask(this.getActivity(), this.requestId, this.categoryId, this.brandName, this.brandSort, offset, 10, refresh, showLoading, withBrands)).start();
        }

    }

    /**
     * Reloading starts again from offset 0 with the loading layout shown, and only while the
     * fragment is still attached to an activity.
     */
    private void reloadProducts(boolean withBrands) {
        if(this.getActivity() != null && !this.isDetached()) {
            this.loadProducts(true, true, withBrands);
        }
    }

    private void initViews() {
        this.refreshLayout = (SwipeRefreshLayout)this.findView(R.id.swiperefreshlayout);
        this.recyclerView = (RecyclerView)this.findView(R.id.recyclerView);
        this.emptyView = (TextView)this.findView(R.id.tv_empty_data);
        // The brand filter view is built on the root view and reused for the life of the fragment.
        this.statusOverlay = new BrandFilterView(this.findView(R.id.root));
        this.layoutManager = new LinearLayoutManager(this.getActivity());
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.recyclerView.addOnScrollListener(this.scrollListener);
        this.refreshLayout.setColorSchemeResources(R.color.orange);
        this.refreshLayout.setOnRefreshListener(this);
    }

    /**
     * The adapter is created lazily on the first result and is wrapped around the same products
     * object, so later changes to that list show after notifyDataSetChanged.
     */
    private void updateProductList() {
        if(this.recyclerView != null) {
            this.stopLoading();
            if(this.productAdapter == null) {
                this.productAdapter = new ProductListAdapter3(this.getContext(), this.products, this);
                this.recyclerView.setAdapter(this.productAdapter);
            }

            // An empty result shows the empty-data text (0 is View.VISIBLE) and hides the footer;
            // otherwise the text is hidden (8 is View.GONE).
            if(this.products.size() == 0) {
                this.emptyView.setVisibility(0);
                this.productAdapter.setFooterVisible(false);
            } else {
                this.emptyView.setVisibility(8);
                // The footer shows the end marker once every item the server reported is loaded,
                // and a loading row otherwise.
                if(this.products.getTotal() == this.products.size()) {
                    this.productAdapter.showEnd();
                } else {
                    this.productAdapter.showLoading();
                }
            }

            this.productAdapter.notifyDataSetChanged();
        }

    }

    private void showBrandOverlay() {
        this.statusOverlay.setData(this.brands, this.brandName, this.brandSort);
        this.statusOverlay.setListener(this);
        // Passes the overlay the current brands and selection, plus a runnable that closes it
        // through postLayout.
        this.statusOverlay.postLayout(new Runnable() {
            @Override
            public void run() {
                CategoryProductFragment.this.statusOverlay.close();
            }
        });
    }

    /**
     * Clears both the base loading layout and the swipe spinner; either may be null.
     */
    private void stopLoading() {
        if(this.loadLayout != null) {
            this.loadLayout.resetState();
        }

        if(this.refreshLayout != null) {
            this.refreshLayout.setRefreshing(false);
        }

    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_categoryproduct, container, false);
    }

    @Override
    public void onAddToCart(Product product, int ch, View productView) {
        // Builds the cart payload for the product's SKU with the given count and sends it through
        // the base addToCart.
        String skuCars = SkuCarBean.getOneJson(product.getSkuInfo().getSkuId(), ch);
        this.addToCart(skuCars, product, 0, productView);
    }

    @Override
    protected void handleCartResult(Product product, UpdataCarResult result, String skuCars, int cartCount, View productView) {
        super.handleCartResult(product, result, skuCars, cartCount, productView);
        // After the base class handles the result, the add is reported to statistics and the
        // adapter is asked to load more if it needs to.
        CartStats.reportCartAdd(this.getStatisticName(), product.getSkuInfo().getSkuId(), "0", skuCars, null);
        this.productAdapter.loadMoreIfNeeded();
    }

    public void setRefreshCallback(CategoryProductFragment.RefreshCallback refreshCallback) {
        this.refreshCallback = refreshCallback;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    @Override
    public void onBrandSelected(String brand, String id) {
        this.brandName = brand;
        this.brandSort = id;
        StatisticUtil.reportClickNoRef("110016", StatisticUtil.toParamList(new StatisticKVPBean("brand_click", "0"), new StatisticKVPBean("brandName", this.brandName)));
        if("综合".equals(this.brandName)) {
            this.brandName = null;
            this.brandSort = null;
            this.comprehensive = true;
        } else {
            this.comprehensive = false;
        }

        // Emptying the list and dropping the adapter makes the next updateProductList build a
        // fresh adapter for the new filter.
        if(this.products != null) {
            this.products.clear();
        }

        if(this.productAdapter != null) {
            this.productAdapter = null;
            this.recyclerView.setAdapter(null);
        }

        // Posting false stores the new selection, reads any cached list for it, and reloads
        // without fetching brands.
        this.handler.postMessage(1, Boolean.valueOf(false));
    }

    public void setComprehensive(boolean comprehensive) {
        this.comprehensive = comprehensive;
    }

    public boolean getComprehensive() {
        return this.comprehensive;
    }

    @Override
    protected boolean useLoadLayout() {
        return true;
    }

    @Override
    public String getStatisticName() {
        return "110016";
    }

    @Override
    public List<StatisticKVPBean> getStatisticParams() {
        return StatisticUtil.toParamList(new StatisticKVPBean[]{new StatisticKVPBean("category_id", this.categoryId)});
    }

    @Override
    public Ref getRef() {
        return StatisticUtil.createRef("110002");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.initViews();
        // The loading layout is shown before message 1 restores the cache and starts the first
        // load, which also fetches brands.
        this.loadLayout.updateVisibility(true, true);
        this.handler.postMessage(1, Boolean.valueOf(true));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.refreshLayout = null;
        if(this.recyclerView != null) {
            this.recyclerView.setAdapter(null);
            this.recyclerView = null;
        }

        if(this.products != null) {
            this.products.clear();
            this.products = null;
        }

        if(this.brands != null) {
            this.brands.clear();
            this.brands = null;
        }

        this.productAdapter = null;
        this.brandName = null;
        this.brandSort = null;

        // Quitting the handler's looper stops any queued cache messages; failures are only logged.
        try {
            this.handler.getLooper().quit();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A null handler makes onSuccess ignore any task that finishes after destruction.
        this.handler = null;
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh reloads brands as well, without the full loading layout, and then
        // notifies the registered callback.
        this.loadProducts(true, false, true);
        if(this.refreshCallback != null) {
            this.refreshCallback.onRefreshRequested();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if(this.productAdapter != null) {
            // Lets the adapter fetch more items on return if the visible list needs them.
            this.productAdapter.loadMoreIfNeeded();
        }

    }

    /**
     * Notified after each pull-to-refresh starts a reload.
     */
    public interface RefreshCallback {
        void onRefreshRequested();
    }

    /**
     * Carries a snapshot of the filter and paging values taken at creation, so changes to the
     * fragment's fields during the request do not affect it.
     */
    private class ProductLoadTask extends HttpTask<ProductItemList> {
        private int offset;
        private int pageSize;
        /**
         * Set only when the brand call succeeds, and tells onSuccess to refresh the overlay and
         * cache the brands.
         */
        private boolean brandsLoaded;
        private String categoryIdOfLoad;
        private String loadBrandName;
        private String loadBrandSort;
        /**
         * The requestId that was current when the task was built; each callback compares it with
         * the fragment's requestId.
         */
        private long requestToken;
        /**
         * Holds the fragment's refresh flag; when it is true the page replaces the list, and when
         * it is false the page is appended.
         */
        private boolean loadMore;
        private boolean withBrands;

        public ProductLoadTask(Context context, long requestToken, String categoryId, String brandName, String brandSort, int offset, int pageSize, boolean loadMore, boolean show, boolean withBrands) {
            super(context, true);
            this.requestToken = requestToken;
            // Marks an append as running; it is cleared again in onSuccess, onFailure, onError and
            // onComplete.
            if (!loadMore) {
                loadingMore = true;
            }
            this.categoryIdOfLoad = categoryId;
            this.loadBrandName = brandName;
            this.loadBrandSort = brandSort;
            this.offset = offset;
            this.pageSize = pageSize;
            this.loadMore = loadMore;
            this.withBrands = withBrands;
            loadLayout.updateVisibility(true, show);
        }

        // Drops the selected brand if it is no longer in the loaded brand list
        private void syncSelectedBrand() {
            // Matching is on the brand's text; null entries are skipped, and when nothing matches
            // both brandName and brandSort are cleared.
            if(brandName != null) {
                boolean exist = false;
                Iterator iterator = brands.iterator();
                while(true) {
                    CategoryProductBrand brand;
                    do {
                        if(!iterator.hasNext()) {
                            if(!exist) {
                                brandName = null;
                                brandSort = null;
                            }

                            return;
                        }

                        brand = (CategoryProductBrand)iterator.next();
                    } while(brand == null);

                    if(brandName.equals(brand.getText())) {
                        exist = true;
                        break;
                    }
                }
            }

        }

        // True when the list has not changed size since this page was requested
        private boolean isOffsetInSync() {
            // For a refresh the expected offset is 0, which the refresh request always uses. For
            // an append, an offset of 20 is accepted only if the list still holds 20 items.
            int offsetOfDataList = 0;
            if (!this.loadMore) {
                offsetOfDataList = products == null ? 0 : products.size();
            }

            return offsetOfDataList == this.offset;
        }

        @Override
        public void onSuccess(int code, ProductItemList result) {
            if (!this.loadMore) {
                loadingMore = false;
            }

            // The result is used only while the fragment still has its handler and no newer
            // refresh has begun.
            if (handler != null && this.requestToken == requestId) {
                if (products == null) {
                    products = new ProductItemList();
                }

                if (this.isOffsetInSync()) {
                    if (this.loadMore) {
                        // A refresh replaces the list, so old items are cleared just before the
                        // new page is added.
                        products.clear();
                    }

                    // Registers the page's items with the shared SKU cart cache before they are
                    // shown.
                    SkuCarCache.getInstance().addFromProductItems(result);
                    products.addAll(result);
                    // The total and tips come from the latest page, and the total drives the
                    // end-of-list footer and the scroll-triggered paging.
                    products.setTotal(result.getTotal());
                    products.setTipsInfo(result.getTipsInfo());
                    if (this.brandsLoaded) {
                        showBrandOverlay();
                        handler.postEmptyMessage(3);
                    }

                    updateProductList();
                    // Caches the updated product list under the current filter key.
                    handler.postEmptyMessage(2);
                }
            }

        }

        @Override
        public void onFailure(int code, String message) {
            if (!this.loadMore) {
                loadingMore = false;
            }

            // Like onSuccess, this acts only for the latest refresh; a stale failure is ignored
            // apart from clearing loadingMore.
            if (this.requestToken == requestId) {
                super.onFailure(code, message);
                stopLoading();
                if (this.isOffsetInSync()) {
                    if (refreshLayout != null) {
                        refreshLayout.setRefreshing(false);
                    }

                    // With a list already on screen, a failed refresh marks the adapter as failed
                    // and a failed append is left silent. With no adapter, the full-screen network
                    // error offers a retry.
                    if (productAdapter != null) {
                        if (!this.loadMore) {
                            productAdapter.showError();
                        }
                    } else {
                        loadLayout.showNetError(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A retry starts a full refresh with the loading layout and
                                // fetches brands only if this task did.
                                CategoryProductFragment.this.loadProducts(true, true, ProductLoadTask.this.withBrands);
                            }
                        });
                    }
                }
            }

        }

        @Override
        public void onError(int code, String message) {
            if (!this.loadMore) {
                loadingMore = false;
            }

            // Follows the same rules as onFailure, except it does not clear the swipe spinner
            // itself and relies on stopLoading for that.
            if (this.requestToken == requestId) {
                super.onError(code, message);
                stopLoading();
                if (this.isOffsetInSync()) {
                    if (productAdapter != null) {
                        if (!this.loadMore) {
                            productAdapter.showError();
                        }
                    } else {
                        loadLayout.showNetError(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CategoryProductFragment.this.loadProducts(true, true, ProductLoadTask.this.withBrands);
                            }
                        });
                    }
                }
            }

        }

        @Override
        public HttpResult<ProductItemList> createRequest() {
            HttpResult<ProductItemList> response = null;
            // A task whose token is already stale makes no network call and returns null.
            if (this.requestToken == requestId) {
                if (this.withBrands) {
                    HttpResult<CategoryProductBrandList> brandResult = YougongApi.getBrandList(this.categoryIdOfLoad);
                    // Products are fetched only when the brand call returns code 260; otherwise
                    // response stays null.
                    if (brandResult != null && brandResult.getCode() == 260) {
                        if (brands == null) {
                            brands = new CategoryProductBrandList();
                        }

                        // The shared brand list is refilled in place, and the "综合" entry is put
                        // first only when the server returned a list.
                        brands.clear();
                        CategoryProductBrandList brandList = brandResult.getData();
                        if (brandList != null) {
                            brands.add(new CategoryProductBrand("综合"));
                            brands.addAll(brandList);
                        }

                        this.brandsLoaded = true;
                        this.syncSelectedBrand();
                        response = YougongApi.getSkuList(this.categoryIdOfLoad, this.loadBrandName, this.loadBrandSort, this.offset, this.pageSize);
                    }
                } else {
                    // Pages after the first are reported as shown, with page index offset /
                    // pageSize; for example, offset 20 gives page 2.
                    if (this.offset > 0) {
                        StatisticUtil.reportShow("110016", StatisticUtil.toParamList(new StatisticKVPBean[]{new StatisticKVPBean("page", String.valueOf(this.offset / this.pageSize))}), CategoryProductFragment.this.getRef());
                    }

                    response = YougongApi.getSkuList(this.categoryIdOfLoad, this.loadBrandName, this.loadBrandSort, this.offset, this.pageSize);
                }
            }

            return response;
        }

        @Override
        public void onComplete() {
            if (!this.loadMore) {
                loadingMore = false;
            }

            // Runs the same current-token and offset checks as onError before updating the adapter
            // or the loading layout.
            if (this.requestToken == requestId) {
                super.onComplete();
                stopLoading();
                if (this.isOffsetInSync()) {
                    if (productAdapter != null) {
                        if (!this.loadMore) {
                            productAdapter.showError();
                        }
                    } else {
                        loadLayout.showNetError(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CategoryProductFragment.this.loadProducts(true, true, ProductLoadTask.this.withBrands);
                            }
                        });
                    }
                }
            }

        }
    }
}
