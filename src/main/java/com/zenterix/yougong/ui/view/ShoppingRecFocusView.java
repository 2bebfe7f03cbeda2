/*
 * Banner carousel that inflates shopping_rec_focus and sizes itself and its ViewPager to a 320 by
 * 70 box scaled to the screen. Banner lists are bound through one BannerPagerAdapter, created on
 * the first call. Each setBanners call refreshes the adapter and reattaches the circle indicator.
 * It shows the indicator only when it has more than one child, then jumps without animation to the
 * adapter's start position.
 */
package com.zenterix.yougong.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.dodola.rocoo.Hack;
import com.zenterix.tools.ViewUtils;
import com.zenterix.yougong.R;
import com.zenterix.yougong.adapter.BannerPagerAdapter;
import com.zenterix.yougong.bean.BannerList;

public class ShoppingRecFocusView extends FrameLayout {
	private ViewPager viewPager;
	private CircleIndicator indicator;
	private BannerPagerAdapter adapter;

	public ShoppingRecFocusView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ShoppingRecFocusView(Context context) {
		super(context);
		init();
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public ShoppingRecFocusView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.shopping_rec_focus, this, true);
		int w = ViewUtils.scaleToScreen(getContext(), 320);
		int h = ViewUtils.scaleToScreen(getContext(), 70);
		// This replaces any layout params from XML with the scaled size.
		setLayoutParams(new FrameLayout.LayoutParams(w, h));
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		ViewUtils.setScaledSize(320, 70, viewPager);
		indicator = (CircleIndicator) findViewById(R.id.indicator);
	}

	public void setBanners(BannerList banners) {
		// The adapter is made once, and later calls reuse it and only swap its banners.
		if (adapter == null) {
			adapter = new BannerPagerAdapter();
			viewPager.setAdapter(adapter);
		}
		adapter.setBanners(banners);
		indicator.setViewPager(viewPager);
		// The indicator is hidden at one child or fewer, so a single banner shows no dots.
		if (indicator.getChildCount() > 1) {
			indicator.setVisibility(View.VISIBLE);

		} else {
			indicator.setVisibility(View.GONE);
		}
		adapter.notifyDataSetChanged();
		// This runs after notifyDataSetChanged, so the pager has the new item count before it
		// moves.
		viewPager.setCurrentItem(adapter.getStartPosition(), false);
	}
}
