/*
 * Draws an orange 270-degree arc whose start angle is taken from the clock on every frame, so it
 * spins once a second while the view is shown.
 */
package com.zenterix.yougong.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;

import com.zenterix.yougong.R;

/** The round "loading" spinner: an arc turning once a second while the view is shown. */
public class CircleProgressBar extends android.view.View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public CircleProgressBar(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(ContextCompat.getColor(context, R.color.orange));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a tenth of the smaller side: a 100 by 100 view gets a stroke of 10 and an
        // arc inset by 10.
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        paint.setStrokeWidth(stroke);
        bounds.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        // At 250 ms into a second, the start angle is 90 degrees.
        float start = (SystemClock.uptimeMillis() % 1000) * 360f / 1000f;
        canvas.drawArc(bounds, start, 270f, false, paint);
        if (isShown()) {
            // Another frame is requested only while the view is shown; once it is hidden, drawing
            // stops.
            postInvalidateOnAnimation();
        }
    }
}
