/*
 * Draws a filled tag whose right side narrows to a point, with white text centred in the
 * rectangular part and a small white dot where the point begins. onMeasure reserves the text width
 * and padding, plus a third of the height for the point; draw rebuilds the rectangle from the
 * origin and extends the tip by a third of the measured height. After construction only the fill
 * colour and the text can change.
 */
package com.zenterix.yougong.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.zenterix.tools.ViewUtils;

public class TagView extends View {
    private Paint textPaint;
    private Paint bgPaint;
    private Paint circlePaint;
    private String text = "";
    private float textSize;
    private Paint.FontMetrics fontMetrics;
    private float dotRadius;

    public TagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TagView(Context context) {
        super(context);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TagView(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        textSize = ViewUtils.dpToPx(getContext(), 11);
        // The radius of the white dot drawn at the base of the point.
        dotRadius = ViewUtils.dpToPxF(getContext(), 1.5F);

        textPaint = new Paint();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(textSize);
        textPaint.setColor(0xffffffff);

        bgPaint = new Paint();
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setColor(0xffff8347);

        circlePaint = new Paint();
        bgPaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(0xffffffff);

        fontMetrics = textPaint.getFontMetrics();
    }

    /**
     * Starts at the origin, so bottom / 2 in draw is the vertical middle of the tag.
     */
    public RectF measureBounds(String text, Paint paint, float padding_left,
            float padding_top, float padding_right, float padding_bottom) {
        float width = paint.measureText(text);
        float height = fontMetrics.descent - fontMetrics.ascent;
        RectF rect = new RectF();
        rect.set(0, 0, width + padding_left + padding_right,
                height + padding_top + padding_bottom);
        return rect;
    }

    public void drawText(Canvas canvas, String text, Paint paint, RectF bounds) {
        RectF content = new RectF(bounds.left + getPaddingLeft(),
                bounds.top + getPaddingTop(),
                bounds.right - getPaddingRight(),
                bounds.bottom - getPaddingBottom());
        // Centres the font's top-to-bottom extent in the content box, in the same way as
        // StampView.drawText.
        float baseline = (content.bottom + content.top - fontMetrics.bottom
                - fontMetrics.top) / 2;
        canvas.drawText(text, content.centerX(), baseline, paint);
    }

    public void measureContent(String text, Paint paint, float padding_left,
            float padding_top, float padding_right, float padding_bottom) {
        float height = fontMetrics.descent - fontMetrics.ascent;
        float width = paint.measureText(text);
        // The 0.5 rounds the final int cast and is also included in the third taken for the point.
        // For example, a text width of 30, padding of 4 on each side and a font height of 14 give
        // a height of 22.5, so (int) 22, and a width of 0.5 + 30 + 8 + 7.5 = 46.
        height = 0.5F + height + padding_top + padding_bottom;
        setMeasuredDimension((int) (0.5F + width + padding_left + padding_right
                + height / 3), (int) height);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.setDrawFilter(pfd);
        RectF bounds = measureBounds(text, textPaint, getPaddingLeft(),
                getPaddingTop(), getPaddingRight(), getPaddingBottom());
        Path path = new Path();
        path.moveTo(bounds.left, bounds.top);// 起点
        path.lineTo(bounds.right, bounds.top);
        // getMeasuredHeight() / 3 is integer division, so a height of 22 puts the tip 7px to the
        // right of the rectangle, at mid-height.
        path.lineTo(bounds.right + getMeasuredHeight() / 3, bounds.bottom / 2);
        path.lineTo(bounds.right, bounds.bottom);
        path.lineTo(bounds.left, bounds.bottom);
        path.close(); // 使这些点构成封闭的多边形
        canvas.drawPath(path, bgPaint);
        // The dot sits on the rectangle's right edge at mid-height, where the point starts.
        canvas.drawCircle(bounds.right, bounds.bottom / 2, dotRadius,
                circlePaint);
        drawText(canvas, text, textPaint, bounds);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sizes the view to its content whatever the parent's measure specs are.
        measureContent(text, textPaint, getPaddingLeft(), getPaddingTop(),
                getPaddingRight(), getPaddingBottom());
    }

    /**
     * 0 selects the default orange. Only a redraw is needed, because the colour does not affect
     * the size.
     */
    public void setTagColor(int bgColor) {
        if (bgColor == 0) {
            bgColor = 0xffff8347;
        }
        if (bgPaint.getColor() != bgColor) {
            bgPaint.setColor(bgColor);
            invalidate();
        }
    }

    /**
     * 设置文字
     */
    public void setText(String text) {
        // A layout pass is requested only when the text actually changes, since the width depends
        // on it.
        if (!TextUtils.equals(this.text, text)) {
            this.text = text;
            requestLayout();
            invalidate();
        }
    }
}
