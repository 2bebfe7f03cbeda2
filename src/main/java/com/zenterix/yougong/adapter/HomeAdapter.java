/*
 * Builds a scrolling home screen by wrapping a product-list adapter with header and footer views.
 * setHomePage stores every section of a HomePage, and rebuild then clears and re-adds the headers
 * in a fixed order: focus, hot, category, top banner, shop windows, ad goods, banner lists and
 * item tabs, with a footer added only when item tabs exist. The selected tab index decides which
 * product list the inner adapter shows, and onTabClick switches it. The views list gathers the
 * banner groups and the tab view for callers. pauseViews and resumeViews stop and start the
 * banners of the focus and hot views.
 */
package com.zenterix.yougong.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;

import com.zenterix.tools.ViewUtils;
import com.zenterix.yougong.R;
import com.zenterix.yougong.bean.AdGoodsBean;
import com.zenterix.yougong.bean.Banner;
import com.zenterix.yougong.bean.BannerList;
import com.zenterix.yougong.bean.HomeBannerList;
import com.zenterix.yougong.bean.HomeItemList;
import com.zenterix.yougong.bean.HomeItemTab;
import com.zenterix.yougong.bean.HomePage;
import com.zenterix.yougong.bean.Hot;
import com.zenterix.yougong.bean.Product;
import com.zenterix.yougong.bean.listener.AddCartListener;
import com.zenterix.yougong.ui.activity.MainActivity;
import com.zenterix.yougong.ui.view.AdGoodsView;
import com.zenterix.yougong.ui.view.DividerDecoration;
import com.zenterix.yougong.ui.view.HomeBannerView;
import com.zenterix.yougong.ui.view.HomeCategoryView;
import com.zenterix.yougong.ui.view.HomeFocusView;
import com.zenterix.yougong.ui.view.HomeFootView;
import com.zenterix.yougong.ui.view.HomeHotView;
import com.zenterix.yougong.ui.view.HomeItemView;
import com.zenterix.yougong.ui.view.HomeTabView;
import com.zenterix.yougong.ui.view.OnSaleBannerHolder;
import com.zenterix.yougong.ui.view.SeckillBannerHolder;
import com.xue.support.view.HeaderFooterAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 由不同的  Item类型构成的复合型适配器
 */
public class HomeAdapter extends HeaderFooterAdapter<ProductListAdapter4> implements HomeFootView.HomeFootListener, HomeTabView.TabClickListener {


    private Context context = null;

    private HomeFocusView focusView = null;
    private HomeCategoryView categoryView = null;
    private HomeHotView hotView = null;
    private ArrayList<HomeBannerView> bannerViews = null;
    private HomeItemView itemView = null;
    private HomeFootView footView;

    private BannerList focusList = null;
    private BannerList categoryList = null;
    private Hot hot = null;
    /**
     * Each entry becomes one HomeBannerView header, preceded by its own divider.
     */
    private ArrayList<HomeBannerList> bannerLists = null;
    private HomeItemList homeItemList = null;
    private Banner topBanner = null;
    private List<Banner> shopWindowList = null;//橱窗店铺
    private List<AdGoodsBean> adGoodsList;//广告商品

    /**
     * Stays null until an item-tab section has been built, so a footer click before that does
     * nothing.
     */
    private HomeItemTab currentTab = null;

    /**
     * Holds the banner groups and the tab view of the current build; rebuild clears it first, so
     * callers should fetch it again after each setHomePage.
     */
    private ArrayList<View> views = new ArrayList<>();

    /**
     * Starts at -1 so the first tab click never matches it; after that it mirrors the selection
     * written back into homeItemList.
     */
    private int checkIndex = -1;

    public interface OnScrollPositionListener {
        void onScrollToPosition(int position);
    }

    private OnScrollPositionListener listener;

    public HomeAdapter(Context context, AddCartListener config) {
        // The inner adapter owns the product rows below all header views; its first argument is
        // passed as true without further use here.
        super(new ProductListAdapter4(true, config));

        this.context = context;
    }

    private void addFocus(BannerList bannerList) {
        focusView = new HomeFocusView(context);
        focusView.setBackground(ContextCompat.getDrawable(context, R.drawable.img_bg_header));
        // Leaves 50dp of top padding against 10dp on the other sides, all converted from dp to
        // pixels.
        focusView.setPadding(ViewUtils.dpToPx(context, 10),
                ViewUtils.dpToPx(context, 50),
                ViewUtils.dpToPx(context, 10),
                ViewUtils.dpToPx(context, 10));
        focusView.bind(bannerList);
        focusView.setTag(new DividerDecoration.FooterTag());
        addHeaderView(focusView);
    }

    private void addHot(Hot hotItem) {
        hotView = new HomeHotView(context);
        hotView.setPadding(ViewUtils.dpToPx(context, 13),
                ViewUtils.dpToPx(context, 1),
                ViewUtils.dpToPx(context, 13),
                0);
        hotView.bind(hotItem);
        addHeaderView(hotView);
    }

    private void addBanners(ArrayList<HomeBannerList> bannerList) {
        bannerViews = new ArrayList<HomeBannerView>();

        // For n banner lists this adds 2n headers, alternating divider and banner, but only n
        // entries to views.
        for (int i = 0; i < bannerList.size(); i++) {
            HomeBannerView bannerView = new HomeBannerView(context);
            bannerView.bind(bannerList.get(i));

            addHeaderView(createDivider());
            addHeaderView(bannerView);

            bannerViews.add(bannerView);

            ViewGroup viewGroup = bannerView.getBannerGroup();
            views.add(viewGroup);
        }
    }

    private void addHomeItems(ArrayList<HomeItemTab> tabs, int checkIndex) {
        // Any earlier item view is destroyed before a new one takes its place.
        if (itemView != null) {
            itemView.destroy();
            itemView = null;
        }

        itemView = new HomeItemView(context);
        itemView.setTabClickListener(this);
        itemView.setTabs(tabs, checkIndex);
        this.checkIndex = checkIndex;
        // checkIndex must be a valid index into both tabs and homeItemList; -1 or a value past the
        // end throws here.
        this.currentTab = tabs.get(checkIndex);

        ((ProductListAdapter4) getInnerAdapter()).setProducts(homeItemList.get(checkIndex).getProducts());
        notifyDataSetChanged();

        // The tab view is recorded before its headers are added, so it follows any banner groups
        // in views.
        views.add(itemView.getTabView());

        addHeaderView(createDivider());
        addHeaderView(itemView.getView());
    }

    private void addCategory(BannerList bannerList) {
        categoryView = new HomeCategoryView(context);
        categoryView.bind(bannerList);
        categoryView.setTag(new DividerDecoration.DividerCondition() {
            @Override
            public boolean shouldDraw() {
                // The condition reads the field when it is evaluated, not when the category view
                // is created, so it follows later changes to hot.
                return HomeAdapter.this.hot == null;
            }
        });
        addHeaderView(categoryView);
    }

    private void addShopWindows(List<Banner> bannerList) {
        OnSaleBannerHolder holder = new OnSaleBannerHolder(context);
        holder.bindBanners(bannerList);
        holder.getRootView().setContentDescription("莫名的逻辑");
        addHeaderView(holder.getRootView());
    }

    /**
     * Adds a 50dp orange strip only when asked and always returns false, so each rebuild adds at
     * most one strip.
     */
    private boolean addDividerIfNeeded(boolean needAdd) {
        if (needAdd) {
            View view = new View(context);
            view.setLayoutParams(new ViewGroup.LayoutParams(-1, ViewUtils.dpToPx(context, 50)));
            view.setBackgroundColor(Color.argb(255, 255, 131, 71));

            addHeaderView(view);
        }
        // Callers store this result back into addDivider, which turns the strip off for every
        // later section.
        return false;
    }

    private void addAdGoods(List<AdGoodsBean> list) {
        for (int i = 0; i < list.size(); i++) {
            AdGoodsBean bean = list.get(i);
            AdGoodsView adGoodsView = new AdGoodsView(context);
            adGoodsView.bind(bean);
            adGoodsView.getView().setContentDescription("莫名的逻辑");
            addHeaderView(adGoodsView.getView());
        }
    }

    private void rebuild() {
        clearHeaderViews();
        clearFooterViews();
        views.clear();
        boolean addDivider = true;
        // Only a non-empty focus list suppresses the strip. If focus is empty and hot is present,
        // the strip goes above hot and no later section gets one.
        if (focusList != null && focusList.size() > 0) {
            addFocus(focusList);
            addDivider = false;
        }

        if (hot != null) {
            addDivider = addDividerIfNeeded(addDivider);
            addHot(hot);
        }

        if (categoryList != null && categoryList.size() > 0) {
            addDivider = addDividerIfNeeded(addDivider);
            addCategory(categoryList);
        }

        if (topBanner != null) {
            addDivider = addDividerIfNeeded(addDivider);
            addMBanner();
        }

        // Shop windows, ad goods and banner lists are checked only for null, so an empty list
        // still takes the single strip.
        if (shopWindowList != null) {
            addDivider = addDividerIfNeeded(addDivider);
            addShopWindows(shopWindowList);
        }

        if (adGoodsList != null) {
            addDivider = addDividerIfNeeded(addDivider);
            addAdGoods(adGoodsList);
        }

        if (bannerLists != null) {
            addDivider = addDividerIfNeeded(addDivider);
            addBanners(bannerLists);
        }

        // Without item lists there are no tabs and no footer, and the inner adapter's products are
        // set to null.
        if (homeItemList != null) {
            addDivider = addDividerIfNeeded(addDivider);
            ArrayList<HomeItemTab> tabs = new ArrayList<HomeItemTab>();
            for (int i = 0; i < homeItemList.size(); i++) {
                tabs.add(homeItemList.get(i).getHomeItemTab());
            }
            // The selection comes from homeItemList, which onTabClick updates, so a rebuild keeps
            // the last clicked tab.
            addHomeItems(tabs, homeItemList.getCheckIndex());
            addFootView();
        } else {
            ((ProductListAdapter4) getInnerAdapter()).setProducts((ArrayList<Product>) null);
        }
    }

    private void addMBanner() {
        SeckillBannerHolder holder = new SeckillBannerHolder(context);
        holder.bindBanner(topBanner);
        holder.getRootView().setContentDescription("写的啥");
        addHeaderView(holder.getRootView());
    }


    private View createDivider() {
        View view = new View(context);

        // -1 is the match-parent width; the height is 7dp in pixels.
        view.setLayoutParams(new ViewGroup.LayoutParams(-1, ViewUtils.dpToPx(context, 7)));
        view.setContentDescription("Line");
        view.setBackgroundColor(Color.WHITE);
        return view;
    }

    private void addFootView() {
        footView = new HomeFootView(context);
        footView.setHomeFooterListener(this);
        addFooterView(footView);
    }

    public void setListener(OnScrollPositionListener listener) {
        this.listener = listener;
    }

    /**
     * Every field is overwritten, nulls included, so a section missing from the new page
     * disappears on rebuild.
     */
    public void setHomePage(HomePage homePage) {
        focusList = homePage.getFocusList();
        categoryList = homePage.getCategoryList();
        hot = homePage.getHot();
        bannerLists = homePage.getBannerList();
        homeItemList = homePage.getHomeItemList();
        topBanner = homePage.getmBanner();
        shopWindowList = homePage.getShop_window_list();
        adGoodsList = homePage.getActivity_advertising_list();
        rebuild();
    }

    @Override
    public void onTabClick(HomeItemTab tab, int index, boolean canShowBottom) {
        // A click on the already selected tab is ignored.
        if (this.checkIndex == index) {
            return;
        }

        // An index at or past the number of item lists is ignored. For 3 lists, indexes 3 and
        // above return here.
        if (homeItemList.size() <= index) {
            return;
        }

        this.checkIndex = index;
        this.currentTab = tab;
        // Writing the index back lets a later rebuild select the same tab.
        homeItemList.setCheckIndex(this.checkIndex);
        ((ProductListAdapter4) getInnerAdapter()).setProducts(homeItemList.get(this.checkIndex).getProducts());
        notifyDataSetChanged();

        if (listener != null && canShowBottom) {
            // Asks the listener to scroll to the last adapter position. If getItemCount returns
            // 26, it passes 25.
            listener.onScrollToPosition(getItemCount() - 1);
        }
    }

    public ArrayList<View> getViews() {
        return views;
    }

    /**
     * Only the focus and hot views have banners to stop; other headers are left alone.
     */
    public void pauseViews() {
        if (focusView != null) {
            focusView.stopBanner();
        }

        if (hotView != null) {
            hotView.stopBanner();
        }
    }

    public void resumeViews() {
        if (focusView != null) {
            focusView.startBanner();
        }

        if (hotView != null) {
            hotView.startBanner();
        }
    }

    /**
     * Public entry point that triggers a full refresh through notifyDataSetChanged.
     */
    public void notifyDataChanged() {
        notifyDataSetChanged();
    }


    @Override
    public void onFooterClick() {
        if (currentTab != null) {
            // Opens MainActivity with the value of the tab selected most recently.
            MainActivity.startWithCategory(context, currentTab.getValue());
        }

    }
}
