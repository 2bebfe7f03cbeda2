/*
 * Maps each item of a data list to one fragment, cached in a map keyed by that item, and hands the
 * item to the fragment through setData before prepareFragment lets subclasses finish it. getItem
 * and instantiateItem both go through the cache, so fragments the FragmentManager already holds
 * are also given data and registered. With keyByData on, page ids come from the item's hashCode
 * and every position reports POSITION_NONE, so a data change rebuilds pages by item rather than by
 * index. bindPager adds a listener that forwards page selections and flags the selected item's
 * fragment as loaded.
 */
package com.zenterix.yougong.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.zenterix.yougong.ui.BasePageFragment;

import java.util.HashMap;
import java.util.List;

/**
 * 按数据切换 fragment 的适配器基类
 */
public abstract class BasePageAdapter<D, F extends BasePageFragment<D>> extends FragmentPagerAdapter {

    /**
     * Cache of fragments keyed by data item, so equal items share one fragment; setFragments
     * replaces the whole map.
     */
    private   HashMap<D, F> fragments = new HashMap<>();
    private   List<D>       dataList;
    private   boolean       keyByData;

    public BasePageAdapter(FragmentManager fm) {
        super(fm);
    }

    public BasePageAdapter(FragmentManager fm,List<D> dataList) {
        super(fm);
        this.dataList = dataList;
    }

    @Override
    public Fragment getItem(int position) {
        F fragment = getOrCreateFragment(position);
        return fragment;
    }

    protected abstract F createFragment();

    /**
     * 获得当前页的 fragment
     */
    public F getCurrentFragment(ViewPager pager) {
        return pager == null ? null : getFragmentAt(pager.getCurrentItem());
    }
    private OnPageSelectedListener listener;
    public interface OnPageSelectedListener{
         void onPageSelected(int position);
    }
    public void  setOnPageSelectedListener(OnPageSelectedListener onPageSelectedListener){
        listener = onPageSelectedListener;
    }
    protected abstract void prepareFragment(F fragment);

    public void setFragments(HashMap<D,F> fragments) {
        this.fragments = fragments;
    }

    public void setDataList(List<D> dataList) {
        this.dataList = dataList;
    }

    public void setKeyByData(boolean keyByData) {
        this.keyByData = keyByData;
    }

    @Override
    public long getItemId(int position) {
        // With keyByData the id is the item's hashCode, so FragmentPagerAdapter tags and finds
        // fragments by data; a missing list or out-of-range position falls back to the index-based
        // id.
        return keyByData && dataList!= null && dataList.size() >position? dataList.get(position).hashCode(): super.getItemId(position);
    }

    public HashMap<D, F> getFragments() {
        return fragments;
    }

    public void bindPager(ViewPager viewPager) {
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(new PageChangeListener());
        }
    }

    public F getFragmentAt(int position) {
        return (dataList != null && dataList.size() > position) ? fragments.get(dataList.get(position)) : null;
    }

    /**
     * Returns null when the list is missing or position is past its end; otherwise it reuses the
     * cached fragment or creates one, and in both cases sets the item and calls prepareFragment.
     */
    public F getOrCreateFragment(int position) {
        F fragment = null;
        if (dataList != null && dataList.size() > position) {
            fragment = (F) fragments.get(dataList.get(position));
            if (fragment == null) {
                synchronized (this) {
                    fragment = createFragment();
                    fragment.setData(dataList.get(position));
                }
                fragments.put(dataList.get(position), fragment);
            } else {
                fragment.setData(dataList.get(position));
            }
            prepareFragment(fragment);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and re-instantiate every page on
        // notifyDataSetChanged.
        return keyByData ? POSITION_NONE : super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // super may return a fragment the FragmentManager already holds, without going through
        // getItem, so it is given its item, prepared and cached here; a failed cast or lookup is
        // only logged.
        Object obj = super.instantiateItem(container, position);
        if (obj != null) {
            try {
                F f = (F) obj;
                f.setData(dataList.get(position));
                prepareFragment(f);
                if (!fragments.containsKey(dataList.get(position))) {
                    fragments.put(dataList.get(position), f);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return obj;
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            if (listener != null){
                listener.onPageSelected(position);
            }
            if (dataList != null && (dataList.size() >= position)) {
                D d = dataList.get(position);
                for (Object key : fragments.keySet()) {
                    F f = fragments.get(key);
                    if (f != null) {
                        // Keys are compared by reference, so only the fragment stored under the
                        // selected list object itself is marked loaded.
                        f.setLoaded(key == d);
                    }
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
