/*
 * Gives each staggered-grid cell half the spacing on every side, so two adjoining cells add up to
 * one full gap while outer edges get only half. Exempted and full-span views are skipped, and
 * header rows from a HeaderFooterAdapter are subtracted from the adapter position. outRect is
 * filled only under a StaggeredGridLayoutManager.
 */
package com.zenterix.yougong.ui.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.xue.support.view.HeaderFooterAdapter;

public class GridHalfSpacingDecoration extends RecyclerView.ItemDecoration {

	private int spacing;

	public GridHalfSpacingDecoration(int spacing) {
		this.spacing = spacing;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
			RecyclerView.State state) {
		Object tagObj = view.getTag();
		// A SpacingExempt tag returning false means this view gets no offsets from this
		// decoration.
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
			int bottom = spacing / 2;

			// the first two items get no top offset
			if (pos == 0 || pos == 1) {
				top = 0;
			}

			// Example with spacing 10: every cell gets (5, 5, 5, 5), except content positions 0
			// and 1, which get (5, 0, 5, 5).
			outRect.set(left, top, spacing / 2, bottom);
		}
	}

	public interface SpacingExempt {
		/**
		 * if return false, skip the view. See
		 * {@link GridHalfSpacingDecoration#getItemOffsets(Rect, View, RecyclerView, RecyclerView.State)}
		 * 
		 * @return return false if want to skip.
		 * */
		boolean isSpacingExempt();
	}

}
