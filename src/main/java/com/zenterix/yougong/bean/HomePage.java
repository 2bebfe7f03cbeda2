/*
 * Gathers page content into one BaseBean: two BannerList values, a single Banner, a list of
 * HomeBannerList, a HomeItemList, a Hot block, a Banner list and an AdGoodsBean list. Every part
 * is a plain property with a getter and setter, and nothing here links them. Several accessor
 * names differ from their fields, which matters when searching for where a value is set.
 */
package com.zenterix.yougong.bean;

import com.xue.http.hook.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class HomePage implements BaseBean {
    /**
     * Read and written through getFocusList and setFocusList rather than a name matching the
     * field.
     */
    private BannerList mFocus;
    private Banner mBanner;
    private BannerList mCategoryList;
    /**
     * Accessed through getBannerList and setBannerList; each element is a HomeBannerList, not a
     * BannerList.
     */
    private ArrayList<HomeBannerList> mBannerList;
    private HomeItemList homeItemList;
    private Hot hot;

    private List<Banner> shop_window_list;

    private List<AdGoodsBean> activity_advertising_list;

    public List<AdGoodsBean> getActivity_advertising_list() {
        return activity_advertising_list;
    }

    public void setActivity_advertising_list(List<AdGoodsBean> activity_advertising_list) {
        this.activity_advertising_list = activity_advertising_list;
    }

    public ArrayList<HomeBannerList> getBannerList() {
        return mBannerList;
    }

    public BannerList getCategoryList() {
        return mCategoryList;
    }

    public BannerList getFocusList() {
        return mFocus;
    }

    public HomeItemList getHomeItemList() {
        return homeItemList;
    }

    public Hot getHot() {
        return hot;
    }

    public List<Banner> getShop_window_list() {
        return shop_window_list;
    }

    public Banner getmBanner() {
        return mBanner;
    }

    public void setBannerList(ArrayList<HomeBannerList> bannerList) {
        this.mBannerList = bannerList;
    }

    public void setCategoryList(BannerList categoryList) {
        this.mCategoryList = categoryList;
    }

    public void setFocusList(BannerList focus) {
        this.mFocus = focus;
    }

    public void setHomeItemList(HomeItemList homeItemList) {
        this.homeItemList = homeItemList;
    }

    public void setHot(Hot hot) {
        this.hot = hot;
    }

    public void setShop_window_list(List<Banner> shop_window_list) {
        this.shop_window_list = shop_window_list;
    }

    public void setmBanner(Banner mBanner) {
        this.mBanner = mBanner;
    }

    @Override
    public void setDataKey(String s) {

    }

    @Override
    public String getDataKey() {
        return null;
    }

}
