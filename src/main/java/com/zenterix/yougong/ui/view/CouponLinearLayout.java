/*
 * Draws its own background path in onDraw, filled with the colour last given to setColor, then
 * lets LinearLayout draw as usual. Children are drawn over it. The path is rebuilt from the
 * current size on every draw, reusing one Path and one RectF.
 */
package com.zenterix.yougong.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.zenterix.tools.ViewUtils;

/**
 * 优惠券上半部分: 以券的颜色(可用/已用/过期)画出底边带锯齿缺口的券面
 */
public class CouponLinearLayout extends LinearLayout {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF arc = new RectF();
    private final float radius;

    public CouponLinearLayout(Context context) {
        this(context, null);
    }

    public CouponLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = ViewUtils.dpToPxF(context, 3);
        paint.setStyle(Paint.Style.FILL);
        // ViewGroups skip onDraw by default, and this turns it back on.
        setWillNotDraw(false);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        path.reset();
        path.moveTo(0, 0);
        path.lineTo(width, 0);
        path.lineTo(width, height);
        // bottom edge from right to left, a notch every 4 radii
        float x = width;
        // Worked example with a 6 px radius and a 100 px width: the notches are centred at 88, 64,
        // 40 and 16. The loop stops at x = 4, which leaves a 4 px straight edge on the left.
        while (x - 4 * radius >= 0) {
            path.lineTo(x - radius, height);
            arc.set(x - 3 * radius, height - radius, x - radius, height + radius);
            // A -180 sweep from angle 0 runs counter-clockwise on screen over the top of the
            // circle, which cuts a half-round notch upward into the bottom edge.
            path.arcTo(arc, 0, -180);
            x -= 4 * radius;
        }
        path.lineTo(0, height);
        path.close();
        canvas.drawPath(path, paint);
        super.onDraw(canvas);
    }
}
