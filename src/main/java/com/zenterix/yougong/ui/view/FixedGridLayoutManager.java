package com.zenterix.yougong.ui.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/** A grid that shows all its items at full height inside a scrolling page: it never scrolls by itself. */
public class FixedGridLayoutManager extends GridLayoutManager {

    public FixedGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
