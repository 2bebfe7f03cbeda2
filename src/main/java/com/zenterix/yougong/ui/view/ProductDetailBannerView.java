/*
 * Auto-scrolling product image banner using the same 320x180 pager and indicator layout. A task
 * advances the pager one page every 3 seconds while the view is attached and autoPlay is set. The
 * scheduled flag keeps at most one advance pending. A touch cancels it on down and, with autoPlay
 * on, sets it again on up or cancel. The task exists only between attach and detach, so nothing is
 * scheduled outside a window.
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
import com.zenterix.yougong.adapter.BannerAdapter;

public class ProductDetailBannerView extends FrameLayout {
    private ViewPager viewPager;
    private CircleIndicator indicator;
    private BannerAdapter adapter;
    private boolean autoPlay = false;
    /**
     * True while an advance is posted; scheduleNext does nothing while this is set.
     */
    private boolean scheduled = false;
    private Runnable autoScrollTask = null;

    public ProductDetailBannerView(Context context) {
        super(context);
        initView();
    }

    public ProductDetailBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ProductDetailBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){
        LayoutInflater.from(getContext()).inflate(R.layout.home_focus_view, this, true);

        int width = ViewUtils.scaleToScreen(getContext(), 320);
        int height = ViewUtils.scaleToScreen(getContext(), 180);
        LayoutParams lp = new FrameLayout.LayoutParams(width, height);
        setLayoutParams(lp);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        ViewUtils.setScaledSize(320, 180, viewPager);

        indicator = (CircleIndicator) findViewById(R.id.indicator);
    }

    /**
     * Removing first clears any post still queued. With no task (before attach or after detach)
     * nothing is scheduled and the flag stays false.
     */
    private void scheduleNext(){
        if(!scheduled && autoScrollTask != null){
            removeCallbacks(autoScrollTask);
            postDelayed(autoScrollTask, 3000);
            scheduled = true;
        }
    }

    /**
     * Clearing the flag lets the next scheduleNext post again.
     */
    private void cancelScheduled() {
        removeCallbacks(autoScrollTask);
        scheduled = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            cancelScheduled();
        } else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if(autoPlay) {
                scheduleNext();
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        autoScrollTask = new Runnable() {
            @Override
            public void run() {

                try {
                    // scheduled and autoPlay are checked again at run time, since either can
                    // change after the post.
                    if (viewPager != null && adapter != null && scheduled && autoPlay) {
                        if (adapter.getRealCount() > 1) {
                            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                            // The flag is cleared so scheduleNext will post the next step. With
                            // one real item or fewer the chain stops here and scheduled stays true
                            // until cancelScheduled runs.
                            scheduled = false;
                            scheduleNext();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };

        if (this.autoPlay) {
            scheduleNext();
        }
    }



    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelScheduled();
        // With the task gone, scheduleNext posts nothing until the next attach creates a new one.
        autoScrollTask = null;
    }
}
