/*
 * Two HomeTabView instances are created together, and each gets a SyncListener pointing at the
 * other. A tap on either copy checks the same index on the other copy and then passes the tap to
 * the single outside listener, if one is set. setTabs gives both copies the same list, and destroy
 * drops the outside listener and both internal ones.
 */
package com.zenterix.yougong.ui.view;

import android.content.Context;
import android.view.View;

import com.zenterix.yougong.bean.HomeItemTab;

import java.util.ArrayList;

/**
 * 首页商品分组的标签栏: 一份在列表里(getView), 一份在首页滚动时固定在顶部(getTabView);
 * 两份的选中项保持一致, 点击任一份都通知同一个监听者.
 */
public class HomeItemView {

    private final HomeTabView view;
    private final HomeTabView tabView;
    private HomeTabView.TabClickListener listener;

    public HomeItemView(Context context) {
        view = new HomeTabView(context);
        tabView = new HomeTabView(context);
        view.setHomeTabClickListener(new SyncListener(tabView));
        tabView.setHomeTabClickListener(new SyncListener(view));
    }

    public void setTabClickListener(HomeTabView.TabClickListener listener) {
        this.listener = listener;
    }

    public void setTabs(ArrayList<HomeItemTab> tabs, int checkIndex) {
        view.setTabs(tabs);
        tabView.setTabs(tabs);
        // Only the in-list copy is checked here.
        view.setCheck(checkIndex);
    }

    public View getView() {
        return view;
    }

    public View getTabView() {
        return tabView;
    }

    public void destroy() {
        listener = null;
        view.setHomeTabClickListener(null);
        tabView.setHomeTabClickListener(null);
    }

    private class SyncListener implements HomeTabView.TabClickListener {
        private final HomeTabView other;

        SyncListener(HomeTabView other) {
            this.other = other;
        }

        @Override
        public void onTabClick(HomeItemTab tab, int index, boolean touchCheck) {
            // The other copy is synced before the outside listener runs, so the listener sees both
            // copies on the same index.
            other.setCheck(index);
            if (listener != null) {
                listener.onTabClick(tab, index, touchCheck);
            }
        }
    }
}
