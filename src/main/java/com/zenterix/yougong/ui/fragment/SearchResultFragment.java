/*
 * Shows a paged list of search results and reports each page shown. A caller pushes pages in
 * through loadProducts: on a refresh it drops the adapter and clears the shared productList;
 * otherwise it appends. It then rebuilds the footer state and sends a show report. When the user
 * stops scrolling with the footer in view and fewer items are loaded than the total, the scroll
 * listener asks MainActivity for the next batch, starting at the loaded count. Search type 6 first
 * uploads an image through ImageSearchHelper and reports from the upload callback. Views are
 * looked up in onActivityCreated and released in onDestroy.
 */
package com.zenterix.yougong.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dodola.rocoo.Hack;
import com.zenterix.tools.ViewUtils;
import com.zenterix.yougong.R;
import com.zenterix.yougong.adapter.ProductListAdapter2;
import com.zenterix.yougong.bean.Product;
import com.zenterix.yougong.bean.ProductGroup;
import com.zenterix.yougong.bean.ProductItem;
import com.zenterix.yougong.bean.ProductItemList;
import com.zenterix.yougong.bean.ProductList;
import com.zenterix.yougong.bean.SkuCarBean;
import com.zenterix.yougong.bean.UpdataCarResult;
import com.zenterix.yougong.bean.listener.AddCartListener;
import com.zenterix.yougong.helper.ImageSearchHelper;
import com.zenterix.yougong.statistic.ProductReporter;
import com.zenterix.yougong.statistic.Ref;
import com.zenterix.yougong.statistic.StatisticKVPBean;
import com.zenterix.yougong.statistic.StatisticUtil;
import com.zenterix.yougong.tool.ServerTime;
import com.zenterix.yougong.ui.BaseFragment;
import com.zenterix.yougong.ui.activity.MainActivity;
import com.zenterix.yougong.ui.view.DividerDecoration;
import com.zenterix.yougong.ui.view.ProductListTipsView;

import java.util.ArrayList;

import org.json.JSONArray;

public class SearchResultFragment extends BaseFragment implements AddCartListener {
    /**
     * Single list that accumulates every loaded page; the adapter is given this same instance, so
     * appending here changes what the adapter shows once it is notified.
     */
    private ProductItemList               productList = new ProductItemList();
    private String                        query;
    private String                        queryRight;
    private RecyclerView                  recyclerView;
    private LinearLayoutManager           layoutManager;
    private ProductListAdapter2           adapter;
    private ProductListTipsView           tipsView;
    private int                           searchType;
    private String                        uploadUrl;
    private String                        uploadKey;

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

                                              // Holds the last visible adapter position, as set in
                                              // onScrolled, despite its name.
                                              private int firstVisible;

                                              {
                                                  if (Boolean.FALSE) {
                                                      System.out.println(Hack.class);
                                                  }
                                              }

                                              // Runs only when scrolling settles, so at most one
                                              // more-results request goes out per stop.
                                              @Override
                                              public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                                  super.onScrollStateChanged(recyclerView, newState);
                                                  if (adapter == null || productList == null) {
                                                      return;
                                                  }
                                                  // True when the adapter position right after the
                                                  // last product (the footer) is visible. Example:
                                                  // with 1 header and 20 products, last visible 21
                                                  // gives 21 - 1 = 20, equal to the size; if the total
                                                  // is 45, more are requested.
                                                  if (newState == RecyclerView.SCROLL_STATE_IDLE
                                                      && (firstVisible - adapter.getHeaderCount()) == productList
                                                          .size() && productList.size() < productList.getTotal()) {
                                                      if (getActivity() instanceof MainActivity) {
                                                          // The loaded count serves as the offset of the next
                                                          // batch; the second argument is always 0 here.
                                                          int searchSq = productList == null ? 0 : productList
                                                              .size();
                                                          ((MainActivity) getActivity()).showSearchResult(
                                                              searchSq, 0);
                                                      }
                                                  }
                                              }

                                              @Override
                                              public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                                  super.onScrolled(recyclerView, dx, dy);
                                                  firstVisible = layoutManager.findLastVisibleItemPosition();
                                              }

                                          };

    public SearchResultFragment() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Flattens the loaded items into plain products for the report: type 1 adds a single Product,
     * type 2 adds every product of a ProductGroup, and any other type is left out.
     */
    private JSONArray buildSkuJson(ProductItemList productList, int searchSq, int limit) {
        ArrayList<Product> data = new ProductList();
        for (ProductItem productItem : productList) {
            if (productItem.getType() == 1) {
                data.add((Product) productItem.getData());
            } else if (productItem.getType() == 2) {
                data.addAll((ProductGroup) productItem.getData());
            }
        }
        return ProductReporter.getInstance().buildProductArray(data, searchSq, limit);
    }

    /**
     * Sends one show event for the result page. Only a refresh with search type 4 or 6 gets extra
     * fields. Every other case, including any append, falls through to the generic report at the
     * end.
     */
    private void reportStatistic(final ProductItemList productList, boolean isRefresh, final int searchSq,
                                 final int limit, int offset, String oriQuery, int length) {
        // The referrer keeps the page that was current before this one, so it must be read before
        // currentPageName is overwritten.
        final Ref ref = new Ref();
        ref.setPid(StatisticUtil.currentPageName);
        StatisticUtil.currentPageName = "110011";
        if (isRefresh) {
            // Type 4 also sends the offset, the original query and the length given by the caller.
            if (searchType == 4) {
                StatisticUtil.reportShow("110011", StatisticUtil.toParamList(new StatisticKVPBean("q",
                    getQuery()), new StatisticKVPBean("type", String.valueOf(searchType)),
                    new StatisticKVPBean("is_result", "0"), new StatisticKVPBean("index", String
                        .valueOf(offset)), new StatisticKVPBean("sq", String.valueOf(oriQuery)),
                    new StatisticKVPBean("length", String.valueOf(length)), new StatisticKVPBean("t",
                        ProductReporter.getInstance().getLastTime()), new StatisticKVPBean("q_sku_list",
                        buildSkuJson(productList, searchSq, limit))), ref);
                return;
            } else if (searchType == 6) {
                // Type 6 reports only after the upload finishes: with the returned file name on
                // success, or an empty file name on failure. No report is sent before the
                // callback.
                ImageSearchHelper.upload(uploadUrl, uploadKey, new ImageSearchHelper.ImageSearchListener() {

                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onUploadFailed() {
                        StatisticUtil.reportShow("110011", StatisticUtil.toParamList(new StatisticKVPBean("q",
                            getQuery()), new StatisticKVPBean("q_right", getQueryRight()),
                            new StatisticKVPBean("file_name", ""), new StatisticKVPBean("type", String
                                .valueOf(searchType)), new StatisticKVPBean("is_result", "0"),
                            new StatisticKVPBean("t", ProductReporter.getInstance().getLastTime()),
                            new StatisticKVPBean("q_sku_list", buildSkuJson(productList, searchSq, limit))), ref);
                    }

                    @Override
                    public void onUploaded(String fileName) {
                        StatisticUtil.reportShow("110011",
                            StatisticUtil
                                .toParamList(new StatisticKVPBean("q", getQuery()), new StatisticKVPBean(
                                    "q_right", getQueryRight()), new StatisticKVPBean("file_name", fileName),
                                    new StatisticKVPBean("type", String.valueOf(searchType)),
                                    new StatisticKVPBean("is_result", "0"), new StatisticKVPBean("t",
                                        ProductReporter.getInstance().getLastTime()),
                                    new StatisticKVPBean("q_sku_list", buildSkuJson(productList, searchSq,
                                        limit))), ref);
                    }
                });
                return;
            }
        }
        StatisticUtil.reportShow("110011", StatisticUtil.toParamList(new StatisticKVPBean("q", getQuery()),
            new StatisticKVPBean("type", String.valueOf(searchType)), new StatisticKVPBean("is_result", "0"),
            new StatisticKVPBean("t", ProductReporter.getInstance().getLastTime()), new StatisticKVPBean(
                "q_sku_list", buildSkuJson(productList, searchSq, limit))), ref);
    }

    private void initViews() {
        tipsView = (ProductListTipsView) findView(R.id.tips_view);
        recyclerView = (RecyclerView) findView(R.id.search_result_recycleview);
        recyclerView.addItemDecoration(new DividerDecoration(getActivity(),
            1, ViewUtils.dpToPx(getActivity(), 7), R.color.transparent));
    }

    private void initRecycler() {
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(scrollListener);
        updateAdapter();
    }

    /**
     * The adapter is built once and then reused. It captures the query, type and last report time
     * in its Ref, so loadProducts nulls it on a refresh to have these values taken again.
     */
    private void updateAdapter() {
        if (adapter == null) {
            Ref ref = new Ref();
            ref.setQ(query);
            if (searchType == 6) {
                ref.setqRight(getQueryRight());
            }
            ref.setType(String.valueOf(searchType));
            ref.setT(String.valueOf(ProductReporter.getInstance().getLastTime()));
            adapter = new ProductListAdapter2(getActivity(), productList, ref, this);
            recyclerView.setAdapter(adapter);
        }
        // Footer rules: hidden for an empty list, an end marker once everything up to the total is
        // loaded, and a loading marker otherwise.
        if (productList.size() == 0) {
            adapter.setFooterVisible(false);
        } else if (productList.getTotal() == productList.size()) {
            adapter.showEndFoot();
        } else {
            adapter.showLoadingFoot();
        }
        adapter.notifyDataSetChanged();
        tipsView.setTipsInfo(productList.getTipsInfo());
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_searchresult, container, false);
    }

    /**
     * Swaps the footer to its error state; does nothing if no adapter exists yet.
     */
    public void refreshAdapter() {
        if (adapter != null) {
            adapter.showErrorFoot();
        }
    }

    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    @Override
    public void onAddToCart(Product product, int pendingCount, View cartIcon) {
        // The second-to-last argument is fixed at 0 in this call.
        addToCart(SkuCarBean.getOneJson(product.getSkuInfo().getSkuId(), pendingCount), product, 0, cartIcon);
    }

    @Override
    protected void handleCartResult(Product product, UpdataCarResult obj, String action, int pendingCount,
                                    View cartIcon) {
        super.handleCartResult(product, obj, action, pendingCount, cartIcon);
        if (adapter != null) { // gone when the answer comes after the results have been left
            adapter.refreshIfNeeded();
        }
    }

    /**
     * The caller must pass a positive searchSq, because it is used both as the page size and as a
     * divisor. A null list is ignored entirely, with no state change and no report.
     */
    public void loadProducts(ProductItemList productList, boolean isRefresh, int searchSq, int offset,
                             String oriQuery, int len) {
        if (productList != null) {
            if (isRefresh) {
                // Forces updateAdapter to create a fresh adapter and Ref for the new query.
                adapter = null;
                this.productList.clear();
            }
            this.productList.addAll(productList);
            this.productList.setTotal(productList.getTotal());
            this.productList.setTipsInfo(productList.getTipsInfo());
            if (isRefresh) {
                // Runs before updateAdapter, so the new adapter's Ref carries this refresh's time.
                ProductReporter.getInstance().setLastTime(ServerTime.getServerTime());
            }
            // If the fragment is not attached yet, the data just waits in productList, and
            // initRecycler renders it once the activity is created.
            if (isAdded()) {
                updateAdapter();
            }
            // Page number of the loaded data: with 25 items and searchSq 20, (25 - 1) / 20 + 1 =
            // 2. With 0 items, Java integer division gives -1 / 20 = 0, so the page is 1. The
            // incoming batch is reported, not the whole list.
            reportStatistic(productList, isRefresh, (this.productList.size() - 1) / searchSq + 1, searchSq,
                offset, oriQuery, len);
        }
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setUploadInfo(String uploadUrl, String uploadKey) {
        this.uploadUrl = uploadUrl;
        this.uploadKey = uploadKey;
    }

    // 以图搜图的其他建议搜索词
    public void setQueryRight(String queryRigth) {
        this.queryRight = queryRigth;
    }

    @Override
    public String getStatisticName() {
        return "skip";
    }

    public String getQuery() {return query;}

    public String getQueryRight() {return queryRight;}

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        initRecycler();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the adapter and listeners and drops the view references. productList is
        // cleared, so a later loadProducts starts from empty even without a refresh.
        recyclerView.setAdapter(null);
        recyclerView.removeAllViews();
        recyclerView.clearOnScrollListeners();
        recyclerView = null;
        adapter = null;
        productList.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.refreshIfNeeded();
        }
    }
}
