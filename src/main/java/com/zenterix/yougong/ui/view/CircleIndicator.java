/*
 * Draws a row of page dots for a ViewPager, one small view per page, and animates the dot for the
 * current page. Construction reads the layout attributes and then fills in defaults and loads the
 * animators. setViewPager builds the dots from the adapter's page count and registers this view as
 * the pager's page listener. Each later page change swaps the background drawables of the old and
 * new dots and retargets the two shared animators at them. lastPosition carries the selected dot's
 * index from one page change to the next.
 */
package com.zenterix.yougong.ui.view;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import com.zenterix.yougong.R;
import com.zenterix.yougong.StyleAttrs;
import com.zenterix.yougong.adapter.BannerAdapter;
import com.zenterix.yougong.adapter.BannerPagerAdapter;
import com.zenterix.yougong.adapter.BannerPagerAdapter2;
import com.zenterix.yougong.adapter.PhotoDetailViewPagerAdapter;

public class CircleIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    /**
     * -1 means unset; initAnimators replaces any negative value with 5dp.
     */
    private int margin = -1;
    private int width = -1;
    private int height = -1;

    private int selectedDrawable;
    private int unselectedDrawable;

    private Animator selectedAnimator;
    private Animator unselectedAnimator;

    /**
     * Both animators below are reused for every dot, so starting one on a new target moves it away
     * from the old one.
     */
    private int selectedAnimatorResId = R.animator.scale_with_alpha;
    private int unselectedAnimatorResId = 0;

    private int lastPosition = 0;

    public CircleIndicator(Context context) {
        super(context);
        init(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Attributes must be read first, because initAnimators only fills in values still left at
        // -1 or 0.
        readAttributes(context, attrs);
        initAnimators(context);
    }

    private void initAnimators(Context context) {
        width = width < 0 ? dp2px(5) : width;
        height = height < 0 ? dp2px(5) : height;
        margin = margin < 0 ? dp2px(5) : margin;

        selectedAnimatorResId = selectedAnimatorResId == 0 ? R.animator.scale_with_alpha : selectedAnimatorResId;
        selectedAnimator = AnimatorInflater.loadAnimator(context, selectedAnimatorResId);
        // With no separate animator given, the selected animation is loaded again and played
        // backwards through ReverseInterpolator.
        if (unselectedAnimatorResId == 0) {
            unselectedAnimator = AnimatorInflater.loadAnimator(context, selectedAnimatorResId);
            unselectedAnimator.setInterpolator(new ReverseInterpolator());
        } else {
            unselectedAnimator = AnimatorInflater.loadAnimator(context, unselectedAnimatorResId);
        }

        selectedDrawable = selectedDrawable == 0 ? R.drawable.white_radius : selectedDrawable;
        // An unset unselected drawable falls back to the selected one, so all dots then look the
        // same and only the animation tells them apart.
        unselectedDrawable = unselectedDrawable == 0 ? selectedDrawable : unselectedDrawable;
    }

    private void createIndicators(ViewPager pager) {
        removeAllViews();
        if (pager.getAdapter() != null) {
            int count = pager.getAdapter().getCount();
            PagerAdapter adapter = pager.getAdapter();
            // Looping banner adapters may report an inflated getCount, so their own real or page
            // count is used to get one dot per distinct page.
            if (adapter instanceof BannerPagerAdapter2) {
                count = ((BannerPagerAdapter2) adapter).getRealCount();
            } else if (adapter instanceof BannerAdapter) {
                count = ((BannerAdapter) adapter).getRealCount();
            } else if (adapter instanceof BannerPagerAdapter) {
                count = ((BannerPagerAdapter) adapter).getPageCount();
            } else if (adapter instanceof PhotoDetailViewPagerAdapter) {
                count = ((PhotoDetailViewPagerAdapter) adapter).getPageCount();
            }
            if (count <= 0) {
                return;
            }
            // The first dot starts selected, which matches the lastPosition of 0 that setViewPager
            // sets.
            addIndicator(selectedDrawable, selectedAnimator);
            for (int i = 1; i < count; i++) {
                addIndicator(unselectedDrawable, unselectedAnimator);
            }
        }
    }

    private void addIndicator(int drawableRes, Animator animator) {
        // Ends any run still going on an earlier dot before the animator is retargeted to the new
        // view.
        if (animator.isRunning()) {
            animator.end();
        }
        View indicator = new View(getContext());
        indicator.setBackgroundResource(drawableRes);
        addView(indicator, width, height);
        LayoutParams lp = (LayoutParams) indicator.getLayoutParams();
        lp.leftMargin = margin;
        lp.rightMargin = margin;
        indicator.setLayoutParams(lp);
        animator.setTarget(indicator);
        animator.start();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleAttrs.HorizontalStaggeredLayoutStyleable.CircleIndicator);
            // Indices 0 to 6 follow the order of the entries in the styleable array; the -1
            // defaults are later turned into 5dp.
            width = typedArray.getDimensionPixelSize(0, -1);
            height = typedArray.getDimensionPixelSize(1, -1);
            margin = typedArray.getDimensionPixelSize(2, -1);
            selectedAnimatorResId = typedArray.getResourceId(3, R.animator.scale_with_alpha);
            unselectedAnimatorResId = typedArray.getResourceId(4, 0);
            selectedDrawable = typedArray.getResourceId(5, R.drawable.white_radius);
            unselectedDrawable = typedArray.getResourceId(6, selectedDrawable);
            typedArray.recycle();
        }
    }

    public int dp2px(float dp) {
        final float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 5dp at density 1.5
        // gives 7.5 + 0.5 = 8.
        return (int) (dp * scale + 0.5f);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (viewPager.getAdapter() == null || viewPager.getAdapter().getCount() <= 0) {
            return;
        }
        // Maps a pager position onto a dot index, e.g. position 7 with 3 dots selects dot 1.
        position %= getChildCount();
        // Running animations are ended first so that retargeting starts both animations from the
        // beginning.
        if (unselectedAnimator.isRunning()) {
            unselectedAnimator.end();
        }

        if (selectedAnimator.isRunning()) {
            selectedAnimator.end();
        }

        // The previous dot gets the reversed or unselected animation and the new dot gets the
        // selected one, so a dot shrinks back when it loses focus.
        View currentIndicator = getChildAt(lastPosition);
        currentIndicator.setBackgroundResource(unselectedDrawable);
        unselectedAnimator.setTarget(currentIndicator);
        unselectedAnimator.start();

        View selectedIndicator = getChildAt(position);
        selectedIndicator.setBackgroundResource(selectedDrawable);
        selectedAnimator.setTarget(selectedIndicator);
        selectedAnimator.start();

        lastPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Deprecated
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        if (viewPager == null) {
            throw new NullPointerException("can not find Viewpager , setViewPager first");
        }
        // Removing before adding keeps a listener from being registered twice when this is called
        // again.
        viewPager.removeOnPageChangeListener(onPageChangeListener);
        viewPager.addOnPageChangeListener(onPageChangeListener);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        createIndicators(this.viewPager);
        // The current item is reduced modulo the dot count so looping adapters land on a valid
        // dot; no dots gives 0.
        int currentPosition = getChildCount() == 0 ? 0 : this.viewPager.getCurrentItem() % getChildCount();
        // createIndicators made dot 0 the selected one, so lastPosition is reset to match before
        // onPageSelected moves the selection.
        lastPosition = 0;
        // Removing first means calling setViewPager again does not leave this view registered
        // twice.
        this.viewPager.removeOnPageChangeListener(this);
        this.viewPager.addOnPageChangeListener(this);
        onPageSelected(currentPosition);
    }

    private class ReverseInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float value) {
            // Flips animation progress so the animator runs backwards, e.g. 0.25 becomes 0.75 and
            // 1 becomes 0.
            return Math.abs(1.0f - value);
        }
    }
}
