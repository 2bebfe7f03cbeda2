/*
 * Wraps a CollectProductAdapter in a header/footer adapter, adding a one-pixel header and a paging
 * footer to a list of collected products. The constructor hands the data and cart listener to the
 * inner adapter. The show methods then switch the footer between its loading, finished and retry
 * states.
 */
package com.zenterix.yougong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zenterix.yougong.bean.CollectPageList;
import com.zenterix.yougong.bean.listener.AddCartListener;
import com.zenterix.yougong.ui.view.DividerDecoration;
import com.zenterix.yougong.ui.view.ListFootView;
import com.xue.support.view.HeaderFooterAdapter;

public class CollectPageAdapter extends HeaderFooterAdapter<CollectProductAdapter> {


    private ListFootView footView;
    private Context context;


    public CollectPageAdapter(Context context, CollectPageList collectPages, AddCartListener listener) {
        super(new CollectProductAdapter());
        getInnerAdapter().setData(collectPages, listener);
        // Must be assigned before setupFooter runs, because both views built there are created
        // with this context.
        this.context = context;
        setupFooter();
    }


    private void setupFooter() {
        View headView = new View(context);
        // Zero width and one pixel high, so the header takes almost no space in the list.
        headView.setLayoutParams(new ViewGroup.LayoutParams(0, 1));
        addHeaderView(headView);

        footView = new ListFootView(context);
        // The footer carries a DividerDecoration.FooterTag marker in its tag.
        footView.setTag(new DividerDecoration.FooterTag());
        addFooterView(footView);
    }

    public void setSelectMode(boolean selectMode) {
        getInnerAdapter().setSelectMode(selectMode);
    }

    public void showEnd() {
        setFooterVisible(true);
        footView.showFinish();
    }

    public void showLoading() {
        setFooterVisible(true);
        footView.showLoading();

    }

    public void showError() {
        setFooterVisible(true);
        footView.showRefresh();
    }

    public void loadMoreIfNeeded() {
        // Refreshes only while the inner adapter reports itself selectable; otherwise the call
        // does nothing.
        if (getInnerAdapter().isSelectable()) {
            notifyDataSetChanged();
        }
    }


}
