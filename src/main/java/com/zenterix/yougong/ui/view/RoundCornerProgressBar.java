/*
 * Draws a progress bar on top of a TextView's normal content: a filled rounded rectangle whose
 * width follows the progress, plus a rounded 1-pixel outline around the whole view. The two
 * GradientDrawables are built in buildDrawables when layout reports a size change, and draw then
 * reuses them. Progress is kept as a 0–1 fraction, and the fill width is derived from it and the
 * current view width.
 */
package com.zenterix.yougong.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dodola.rocoo.Hack;
import com.zenterix.tools.ViewUtils;
import com.zenterix.yougong.R;

public class RoundCornerProgressBar extends TextView {

    private int trackColor;
    private int progressColor;
    private GradientDrawable progressDrawable;
    private int progress = 0;
    private int progressWidth = 0;
    /**
     * Progress as a fraction from 0 to 1. getProgress reports it, and buildDrawables rescales the
     * fill width from it after a resize.
     */
    private float progressFraction = 0;

    /**
     * Starts as a value in dp. initColors converts it to pixels, so after construction it holds
     * pixels.
     */
    private int cornerRadius = 6;

    private GradientDrawable borderDrawable;

    public RoundCornerProgressBar(Context context) {
        super(context);
        initColors();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public RoundCornerProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initColors();
    }

    public RoundCornerProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initColors();
    }

    private void initColors() {
        progressColor = getResources().getColor(R.color.pink_deep);
        trackColor = getResources().getColor(R.color.red_deep);
        cornerRadius = ViewUtils.dpToPx(getContext(), cornerRadius);
    }

    /**
     * Reads the current colours, radius and size. Colour setters and setCornerRadius reach the
     * drawn shapes only when this runs again. The outline gets the full view bounds here, while
     * the fill's bounds are set on each draw.
     */
    private void buildDrawables() {
        progressDrawable = new GradientDrawable();
        progressDrawable.setShape(GradientDrawable.RECTANGLE);
        progressDrawable.setColor(progressColor);
        progressDrawable.setCornerRadius(cornerRadius);

        borderDrawable = new GradientDrawable();
        borderDrawable.setShape(GradientDrawable.RECTANGLE);
        borderDrawable.setColor(Color.TRANSPARENT);
        borderDrawable.setCornerRadius(cornerRadius);
        borderDrawable.setStroke(1, trackColor);
        borderDrawable.setBounds(0, 0, getWidth(), getHeight());

        progressWidth = (int) (getWidth() * progressFraction);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Widens a very thin but non-zero fill so both rounded ends fit. With a 12 px radius, a 10
        // px fill is drawn 24 px wide. A zero width stays zero.
        if (progressWidth > 0 && progressWidth < cornerRadius * 2) {
            progressWidth = cornerRadius * 2;
        }
        progressDrawable.setBounds(0, 0, progressWidth, getHeight());
        progressDrawable.draw(canvas);
        borderDrawable.draw(canvas);
    }

    public int getProgress() {
        // Converts the fraction back to a percentage. For example, 0.375 rounds to 38.
        return Math.round(progressFraction * 100f);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Drawables are rebuilt only when the bounds change. draw uses them, so a layout pass with
        // changed set to true must come before the first draw.
        if (changed) {
            buildDrawables();
        }
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = ViewUtils.dpToPx(getContext(), cornerRadius);
        invalidate();
    }

    public void setLingBgColor(int lingBgColor) {
        trackColor = lingBgColor;
    }

    public void setProgress(float progress) {
        // Clamps the input to 0–100. For example, 150 becomes 100, which gives a fraction of 1.0
        // and a fill as wide as the view.
        if (progress < 0) {
            progress = 0;
        } else if (progress > 100) {
            progress = 100;
        }
        progressFraction = progress / 100f;
        // Before the first layout getWidth() is 0, so the width stays 0 until buildDrawables
        // rescales it from the stored fraction.
        progressWidth = (int) (getWidth() * progressFraction);
        requestLayout();
        invalidate();
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
    }

}
