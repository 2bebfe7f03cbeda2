/*
 * bind builds a fresh pager adapter each time, hooks up the indicator and jumps to the adapter's
 * start position. One Runnable drives the auto-paging. startBanner posts it, it re-posts itself
 * every INTERVAL, and stopBanner, detaching or a finger going down remove it. The autoPlay flag
 * decides whether lifting the finger resumes paging.
 */
package com.zenterix.yougong.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.zenterix.tools.ViewUtils;
import com.zenterix.yougong.R;
import com.zenterix.yougong.adapter.BannerPagerAdapter2;
import com.zenterix.yougong.bean.BannerList;

/**
 * 首页顶部焦点图: 可循环翻页的横幅和圆点指示器, startBanner() 后自动翻页, 手指按下时暂停
 */
public class HomeFocusView extends FrameLayout {

    /**
     * Milliseconds between page turns.
     */
    private static final long INTERVAL = 3000;

    private ViewPager viewPager;
    private CircleIndicator indicator;
    private BannerPagerAdapter2 adapter;
    private boolean autoPlay;

    /**
     * The task keeps re-posting even with one page and only skips the turn, so paging begins once
     * a later bind brings more pages.
     */
    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            if (adapter != null && adapter.getRealCount() > 1) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
            }
            postDelayed(this, INTERVAL);
        }
    };

    public HomeFocusView(Context context) {
        this(context, null);
    }

    public HomeFocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.home_focus_view, this, true);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        ViewUtils.setScaledSize(300, 120, viewPager);
        indicator = (CircleIndicator) findViewById(R.id.indicator);
    }

    public void bind(BannerList banners) {
        adapter = new BannerPagerAdapter2();
        adapter.setBannerList(banners);
        viewPager.setAdapter(adapter);
        indicator.setViewPager(viewPager);
        // The dots are hidden when there are fewer than two real pages.
        indicator.setVisibility(adapter.getRealCount() > 1 ? VISIBLE : GONE);
        viewPager.setCurrentItem(adapter.getStartPosition(), false);
        setContentDescription("HomeFocusView");
    }

    public void startBanner() {
        autoPlay = true;
        schedule();
    }

    public void stopBanner() {
        autoPlay = false;
        removeCallbacks(scrollTask);
    }

    private void schedule() {
        // Removing first keeps at most one pending post, so calling schedule repeatedly does not
        // speed up paging.
        removeCallbacks(scrollTask);
        postDelayed(scrollTask, INTERVAL);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A touch down pauses paging even when auto-play is off. Up or cancel resumes it only
        // after startBanner and with no stopBanner since.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            removeCallbacks(scrollTask);
        } else if (autoPlay && (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)) {
            schedule();
        }
        // The event still reaches the pager, so manual swiping keeps working.
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(scrollTask);
    }
}
