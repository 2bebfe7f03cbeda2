/*
 * Gives each cell of a staggered grid a full gap on its outer side and a half gap toward its
 * neighbour, so the two halves between columns add up to one full gap. For each child,
 * getItemOffsets skips exempted and full-span views and subtracts any HeaderFooterAdapter header
 * count to get a content position. It fills outRect only when the layout manager is a
 * StaggeredGridLayoutManager.
 */
package com.zenterix.yougong.ui.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.xue.support.view.HeaderFooterAdapter;

public class GridEdgeSpacingDecoration extends RecyclerView.ItemDecoration {

	/**
	 * Full gap size; inner sides and most edges use spacing / 2, so an odd value such as 7 gives 3
	 * per half.
	 */
	private int spacing;

	public GridEdgeSpacingDecoration(int spacing) {
		this.spacing = spacing;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
			RecyclerView.State state) {
		Object tagObj = view.getTag();
		// A tag implementing SpacingExempt that returns false leaves outRect unchanged for this
		// view.
		if (tagObj != null && tagObj instanceof SpacingExempt
				&& !((SpacingExempt) tagObj).isSpacingExempt()) {
			return;
		}

		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams
				&& ((StaggeredGridLayoutManager.LayoutParams) lp).isFullSpan()) {
			return;
		}

		RecyclerView.Adapter adapter = parent.getAdapter();
		int headerCount = 0;
		if (adapter != null && adapter instanceof HeaderFooterAdapter) {
			HeaderFooterAdapter adapter_ = ((HeaderFooterAdapter) adapter);
			headerCount = adapter_.getHeaderCount();
			adapter_.onPrepareLayout();
		}
		int pos = parent.getChildAdapterPosition(view) - headerCount;
		RecyclerView.LayoutManager lm = parent.getLayoutManager();
		if (lm != null && lm instanceof StaggeredGridLayoutManager) {
			StaggeredGridLayoutManager slm = ((StaggeredGridLayoutManager) lm);
			slm.getSpanCount();

			int left = spacing / 2;
			int top = spacing / 2;
			int right = spacing / 2;
			int bottom = spacing / 2;

			if (pos == 0) {
				top = spacing;
			} else if (pos == 1) {
				top = spacing;
			}

			// full spacing on the outer edge of each column
			if (((StaggeredGridLayoutManager.LayoutParams) lp).getSpanIndex() % 2 == 0) {
				left = spacing;
				right = spacing / 2;
			} else {
				left = spacing / 2;
				right = spacing;
			}

			// Example with spacing 10: span index 0 gives (10, 5, 5, 5), span index 1 gives (5, 5,
			// 10, 5), and content positions 0 and 1 get a top of 10.
			outRect.set(left, top, right, bottom);
		}
	}

	public interface SpacingExempt {
		/**
		 * if return false, skip the view. See
		 * {@link GridEdgeSpacingDecoration#getItemOffsets(Rect, View, RecyclerView, RecyclerView.State)}
		 * 
		 * @return return false if want to skip.
		 * */
		boolean isSpacingExempt();
	}

}
