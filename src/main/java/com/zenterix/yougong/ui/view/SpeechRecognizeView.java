/*
 * Draws a circular indicator that animates while visible: a plain full ring, a gradient arc
 * growing clockwise from the top, and a small dot at the top center. The arc angle is shared
 * state, advanced by a runnable posted every 100 ms and read by onDraw after invalidate.
 * Visibility changes and detachment start and stop the loop, and the running flag together with
 * the task reference decides whether each tick reposts itself.
 */
package com.zenterix.yougong.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.zenterix.tools.ViewUtils;
import com.zenterix.yougong.R;

public class SpeechRecognizeView extends View {
    private Paint paint = new Paint();
    private int viewWidth;
    private int viewHeight;
    private int sweepAngle = 0;
    int[] gradientColors = new int[2];
    int padding;
    int strokeWidth;

    public SpeechRecognizeView(Context context) {
        super(context);
        init();
    }

    public SpeechRecognizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SpeechRecognizeView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private int measureDimension(int measureSpec) {
        int result = 0;

        // Decode the measurement specifications.
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        // Default and upper bound of 122 dp, used whenever the parent does not fix the size
        // exactly.
        int max = ViewUtils.dpToPx(getContext(), 122);
        if (specMode == MeasureSpec.EXACTLY) {
            // We were told how big to be
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            // The child can be as large as it wants up to the specified size.
            result = Math.min(max, specSize);
        } else {
            result = max;
        }
        return result;
    }

    private void init() {
        padding = ViewUtils.dpToPx(getContext(), 2);
        strokeWidth = ViewUtils.dpToPx(getContext(), 1);
        gradientColors[0] = getResources().getColor(
                R.color.speech_recognize_fill_start);
        gradientColors[1] = getResources().getColor(
                R.color.speech_recognize_fill_end);
    }

    private void resetPaint() {
        paint.reset();
        paint.setAntiAlias(true);
    }

    private void updateSize() {
        viewWidth = getWidth();
        viewHeight = getHeight();
    }

    private boolean running = false;

    /**
     * Restarts the arc from zero and posts the first tick after 100 ms; the runnable is created
     * once and reused.
     */
    public synchronized void start() {
        running = true;
        sweepAngle = 0;
        if (sweepTask == null) {
            sweepTask = new SweepRunnable();
        }
        postDelayed(sweepTask, 100);
    }

    /**
     * Clearing sweepTask as well as running means a tick already queued neither advances the arc
     * nor reposts, so the loop ends.
     */
    public synchronized void stop() {
        running = false;
        sweepTask = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }

    private SweepRunnable sweepTask = null;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        updateSize();
        resetPaint();

        // Insets the ring by padding minus half the stroke so the stroke's inner edge lies on the
        // padding line; padding 4 px and stroke 2 px give (8 - 2) / 2 = 3, a stroke spanning 2 to
        // 4 px.
        RectF rect = new RectF((padding * 2 - strokeWidth) / 2,
                (padding * 2 - strokeWidth) / 2,
                viewWidth - (padding * 2 - strokeWidth) / 2, viewHeight
                        - (padding * 2 - strokeWidth) / 2);

        resetPaint();
        paint.setColor(
                getResources().getColor(R.color.speech_recognize_bg));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        canvas.drawArc(rect, 0, 360, false, paint);

        // Turns the canvas so angle 0 points up, making the arc start at the top and grow
        // clockwise.
        canvas.rotate(-90, viewWidth / 2, viewHeight / 2);
        resetPaint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setShader(new SweepGradient(viewWidth / 2, viewHeight / 2,
                gradientColors, null));
        canvas.drawArc(rect, 0, sweepAngle, false, paint);
        canvas.rotate(90, viewWidth / 2, viewHeight / 2);

        resetPaint();
        paint.setColor(
                getResources().getColor(R.color.speech_recognize_fill_start));
        paint.setStyle(Paint.Style.FILL);
        // Centered padding pixels below the top with radius padding, the dot touches the top edge
        // and marks where the arc begins.
        canvas.drawCircle(viewWidth / 2, padding, padding, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 测量View大小
        int width = measureDimension(widthMeasureSpec);
        int height = measureDimension(heightMeasureSpec);

        // MUST CALL THIS
        setMeasuredDimension(width, height);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Only VISIBLE runs the animation; INVISIBLE and GONE both stop it.
        if (visibility == View.VISIBLE) {
            start();
        } else {
            stop();
        }
    }

    private class SweepRunnable implements Runnable {

        @Override
        public void run() {
            if (running) {
                sweepAngle += 10;
                // Allowing 360 before resetting shows one full ring; the next tick gives 370 and
                // wraps to 0, so a cycle is 37 ticks, about 3.7 s.
                if (sweepAngle > 360) {
                    sweepAngle = 0;
                }
                invalidate();
                if (sweepTask != null) {
                    SpeechRecognizeView.this.postDelayed(sweepTask, 100);
                }
            }
        }

    }
}
