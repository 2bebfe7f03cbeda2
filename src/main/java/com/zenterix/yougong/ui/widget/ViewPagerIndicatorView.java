/*
 * Draws page titles in equal cells across its width, with an underline bar that tracks a
 * ViewPager. setViewPager registers this view as the pager's page listener. The scroll and select
 * callbacks store the position and fractional offset, which onDraw uses both to pick the
 * highlighted title and to place the bar. A tap picks a page from its x position.
 */
package com.zenterix.yougong.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zenterix.tools.ViewUtils;
import com.zenterix.yougong.R;

/**
 * A row of page titles over a ViewPager: the current page's title is highlighted and underlined by a bar that
 * follows the pager's scrolling; tapping a title turns the pager to that page.
 */
public class ViewPagerIndicatorView extends View implements ViewPager.OnPageChangeListener {

    private String[] titles = new String[0];
    private float barWidthRatio = 1f;
    private ViewPager viewPager;
    private int position;
    private float positionOffset;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint();
    private final int normalColor;
    private final int selectedColor;
    private final int barHeight;

    public ViewPagerIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        normalColor = ContextCompat.getColor(context, R.color.c_333333);
        selectedColor = ContextCompat.getColor(context, R.color.orange);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(ViewUtils.sp(context, 14));
        barPaint.setColor(selectedColor);
        barHeight = ViewUtils.dpToPx(context, 2);
    }

    public void setIndicatorTextArr(String[] titles) {
        this.titles = titles;
        invalidate();
    }

    /** Width of the bar as a part of one title's width. */
    public void setIndicatorBarWidthRatio(float ratio) {
        this.barWidthRatio = ratio;
        invalidate();
    }

    public void setViewPager(ViewPager pager) {
        if (viewPager != null) {
            // Unregisters from a previous pager so only one pager drives the position.
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        pager.addOnPageChangeListener(this);
        position = pager.getCurrentItem();
        positionOffset = 0;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An exact height is taken as given; otherwise the height is 40dp.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : ViewUtils.dpToPx(getContext(), 40);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (titles.length == 0) {
            return;
        }
        float cell = getWidth() / (float) titles.length;
        // The nearest page is highlighted: position 1 with offset 0.6 highlights title 2.
        int current = Math.round(position + positionOffset);
        // This baseline centres the text vertically in the view.
        float baseline = (getHeight() - textPaint.descent() - textPaint.ascent()) / 2;
        for (int i = 0; i < titles.length; i++) {
            textPaint.setColor(i == current ? selectedColor : normalColor);
            canvas.drawText(titles[i], cell * i + cell / 2, baseline, textPaint);
        }
        // The bar is centred in its cell and slides with the offset. For example, width 300, three
        // titles, ratio 0.5, position 0 and offset 0.5 give a cell of 100 and a bar from 75 to
        // 125.
        float barLeft = cell * (position + positionOffset) + cell * (1 - barWidthRatio) / 2;
        canvas.drawRect(barLeft, getHeight() - barHeight, barLeft + cell * barWidthRatio, getHeight(), barPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && viewPager != null && titles.length > 0) {
            // Picks the cell under the finger, clamped to a valid page: x 250 in a 300-wide view
            // with three titles gives index 2.
            int index = (int) (event.getX() * titles.length / getWidth());
            viewPager.setCurrentItem(Math.max(0, Math.min(index, titles.length - 1)));
            performClick();
        }
        // Returns true on every event, including the down event, so the up event reaches this
        // view.
        return true;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        this.position = position;
        // A selected page has no offset, so the bar snaps to its cell.
        this.positionOffset = 0;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
