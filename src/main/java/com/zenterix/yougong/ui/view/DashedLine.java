/*
 * Custom view that draws a horizontal dashed line along its top edge, across its measured width.
 * The constructor builds the paint and dash effect once, and onDraw reuses them to stroke the
 * stored path. There is no inflation; the size comes from the parent's layout params.
 */
package com.zenterix.yougong.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import com.dodola.rocoo.Hack;
import com.zenterix.tools.ViewUtils;

public class DashedLine extends View {
    private Paint paint = null;
	private Path path = null;
	private PathEffect pathEffect = null;

	public DashedLine(Context context) {
        this(context, null);
        // never runs; only references the Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
	}
	
	public DashedLine(Context context, AttributeSet attrs) {
		super(context,attrs);
		paint = new Paint();
		path = new Path();
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(0xFFFF8347);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(ViewUtils.dpToPx(getContext(), 2));
		// The dash pattern alternates 4dp drawn and 4dp skipped. DashPathEffect needs an even
		// count of at least two entries, so the four values repeat one on/off pair.
		float[] values = new float[4];
        values[0] = ViewUtils.dpToPx(getContext(), 4);
		values[1] = ViewUtils.dpToPx(getContext(), 4);
		values[2] = ViewUtils.dpToPx(getContext(), 4);
		values[3] = ViewUtils.dpToPx(getContext(), 4);
		// A 2dp phase starts the pattern 2dp into the first dash, so the line opens with a 2dp
		// stub, then a 4dp gap.
		pathEffect = new DashPathEffect(values, ViewUtils.dpToPx(getContext(), 2));
	}

	@Override
	protected void onDraw(Canvas canvas) {
	    super.onDraw(canvas);
		path.moveTo(0, 0);
		// getMeasuredWidth comes from the last measure pass; before any measuring it is 0, and the
		// segment has no length.
		path.lineTo(getMeasuredWidth(), 0);
		paint.setPathEffect(pathEffect);
		canvas.drawPath(path, paint);
	}
	
}
