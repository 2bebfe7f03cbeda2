/*
 * Extends RecyclerView so that a separate empty view shows while the adapter has no items and the
 * list shows otherwise. A private observer is moved from the old adapter to the new one on each
 * setAdapter call and recomputes visibility on change, insert and remove events; setAdapter and
 * setEmptyView recompute too, so either may be called first.
 */
package com.zenterix.yougong.ui.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.xue.support.view.HeaderFooterAdapter;

public class EmptyRecyclerView extends RecyclerView {

  private View emptyView;
  private boolean hideParentOnEmpty;

  public EmptyRecyclerView(Context context) {
    super(context);
  }

  public EmptyRecyclerView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public EmptyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  /**
   * Item-changed and item-moved events are not overridden, so they do not trigger a recompute.
   */
  final private AdapterDataObserver adapterDataObserver = new AdapterDataObserver() {
    @Override public void onChanged() {
      updateEmptyView();
    }

    @Override public void onItemRangeInserted(int positionStart, int itemCount) {
      updateEmptyView();
    }

    @Override public void onItemRangeRemoved(int positionStart, int itemCount) {
      updateEmptyView();
    }
  };

  private void updateEmptyView() {
    if (emptyView != null && getAdapter() != null) {
      boolean showEmptyView;
      if (getAdapter() instanceof HeaderFooterAdapter) {
        // Header and footer rows are not counted, so a list holding only a header still shows the
        // empty view.
        showEmptyView = ((HeaderFooterAdapter) getAdapter()).getInnerAdapter().getItemCount() == 0;
      } else {
        showEmptyView = getAdapter().getItemCount() == 0;
      }
      emptyView.setVisibility(showEmptyView ? VISIBLE : GONE);
      if (getParent() instanceof SwipeRefreshLayout && !hideParentOnEmpty) {
        ((View) getParent()).setVisibility(showEmptyView ? GONE : VISIBLE);
      } else {
        setVisibility(showEmptyView ? GONE : VISIBLE);
      }
    }
  }

  @Override public void setAdapter(Adapter adapter) {
    final Adapter oldAdapter = getAdapter();
    if (oldAdapter != null) {
      // Unregistering first stops a replaced adapter from still driving this view's visibility.
      oldAdapter.unregisterAdapterDataObserver(adapterDataObserver);
    }
    super.setAdapter(adapter);
    if (adapter != null) {
      adapter.registerAdapterDataObserver(adapterDataObserver);
    }
    updateEmptyView();
  }

  public void setEmptyView(View emptyView) {
    this.emptyView = emptyView;
    updateEmptyView();
  }

  public void setEmptyView(View emptyView, boolean hideParent) {
    // Set before delegating so the recompute in setEmptyView sees the new flag.
    hideParentOnEmpty = hideParent;
    setEmptyView(emptyView);
  }
}
