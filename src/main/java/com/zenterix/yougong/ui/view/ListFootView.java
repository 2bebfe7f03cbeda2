/*
 * A list footer that switches between loading, refresh and finished states by showing one of three
 * inflated sub-layouts, or none of them.
 */
package com.zenterix.yougong.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.zenterix.tools.ViewUtils;
import com.zenterix.yougong.R;

public class ListFootView extends LinearLayout {
	private View loadingLayout;
	private View refreshLayout;
	private View finishLayout;

	public ListFootView(Context context) {
		super(context);
		initView(context);
	}

	public ListFootView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * INVISIBLE rather than GONE keeps the space of each hidden part, so the footer's size does
	 * not change between states.
	 */
	public void showLoading() {
		loadingLayout.setVisibility(VISIBLE);
		refreshLayout.setVisibility(INVISIBLE);
		finishLayout.setVisibility(INVISIBLE);
	}

	protected void initView(Context context) {
		// The layout is inflated without a parent and then added as this view's child. The three
		// parts must be found before any show or hide method runs, which the constructors ensure.
		View v = ViewUtils.inflate(context, R.layout.listview_foot, null);
		loadingLayout = v.findViewById(R.id.loading_layout);
		refreshLayout = v.findViewById(R.id.refresh_layout);
		finishLayout = v.findViewById(R.id.finish_layout);
		addView(v);
	}

	public void showRefresh() {
		loadingLayout.setVisibility(INVISIBLE);
		refreshLayout.setVisibility(VISIBLE);
		finishLayout.setVisibility(INVISIBLE);
	}

	public void showFinish() {
		loadingLayout.setVisibility(INVISIBLE);
		refreshLayout.setVisibility(INVISIBLE);
		finishLayout.setVisibility(VISIBLE);
	}

	public void hideAll() {
		loadingLayout.setVisibility(INVISIBLE);
		refreshLayout.setVisibility(INVISIBLE);
		finishLayout.setVisibility(INVISIBLE);
	}
}
