/*
 * Cycles through a BannerAdapter2's items one at a time using just two child views: the shown one,
 * and a hidden one that is bound to the next item and slid up over it. setAdapter builds both
 * views and shows item 0. start posts a self-repeating task every three seconds, and stop or
 * detaching from the window removes that task.
 */
package com.zenterix.yougong.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.zenterix.yougong.adapter.BannerAdapter2;

/**
 * 竖直滚动的单行轮播(头条): 一次显示一项, start() 后每隔几秒向上翻到下一项, stop() 停止
 */
public class VerticalBannerView extends FrameLayout {

    private static final long INTERVAL = 3000;
    private static final long DURATION = 500;

    private BannerAdapter2<?> adapter;
    private View currentView;
    private View nextView;
    private int position;
    private boolean running;

    private final Runnable flipTask = new Runnable() {
        @Override
        public void run() {
            flip();
            postDelayed(this, INTERVAL);
        }
    };

    public VerticalBannerView(Context context) {
        this(context, null);
    }

    public VerticalBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(BannerAdapter2<?> adapter) {
        stop();
        removeAllViews();
        this.adapter = adapter;
        position = 0;
        currentView = adapter.createView(this);
        nextView = adapter.createView(this);
        // The next view is added first so the current one is drawn above it.
        addView(nextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(currentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        nextView.setVisibility(INVISIBLE);
        bind(adapter, currentView, position);
    }

    public void start() {
        // At least two items are needed, and the running flag keeps a second start from posting a
        // second timer.
        if (adapter == null || adapter.getCount() < 2 || running) {
            return;
        }
        running = true;
        postDelayed(flipTask, INTERVAL);
    }

    public void stop() {
        running = false;
        removeCallbacks(flipTask);
    }

    private void flip() {
        // Positions wrap around: with three items they go 0, 1, 2, 0.
        position = (position + 1) % adapter.getCount();
        bind(adapter, nextView, position);
        int height = getHeight();
        nextView.setTranslationY(height);
        nextView.setVisibility(VISIBLE);
        nextView.animate().translationY(0).setDuration(DURATION).start();
        final View leaving = currentView;
        leaving.animate().translationY(-height).setDuration(DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                leaving.setVisibility(INVISIBLE);
                // Once off screen, the old view is hidden and moved back, ready to be bound as the
                // next view. The references are swapped right away so the next flip uses it.
                leaving.setTranslationY(0);
            }
        }).start();
        currentView = nextView;
        nextView = leaving;
    }

    private static <T> void bind(BannerAdapter2<T> adapter, View view, int position) {
        adapter.bindView(view, adapter.getItem(position));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }
}
