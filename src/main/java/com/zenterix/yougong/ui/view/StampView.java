/*
 * Draws one line of text centred inside a rounded-rectangle outline. The outline is a
 * GradientDrawable installed as the view background, so stroke, fill and corner radius reach the
 * screen through the background, while the text is painted in draw. onMeasure sizes the view from
 * the text width, the font height, the padding and two extra pixels; draw rebuilds the same box
 * and centres the text inside it. Both passes read the cached fontMetrics, so any change to the
 * text size must refresh it, as setTextSize does.
 */
package com.zenterix.yougong.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.zenterix.tools.ViewUtils;

public class StampView extends View {
    private Paint textPaint;
    private String text = "";
    private GradientDrawable background;
    private float textSize;
    private float cornerRadius;
    private int strokeColor;
    private Paint.FontMetrics fontMetrics;

    public StampView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public StampView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StampView(Context context) {
        super(context);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public StampView(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Sets the defaults: 11dp text, a 3dp corner radius, a 1px stroke and text in the same red
     * shade, and a transparent fill.
     */
    private void init() {
        textSize = ViewUtils.dpToPx(getContext(), 11);
        cornerRadius = ViewUtils.dpToPx(getContext(), 3);
        textPaint = new Paint();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(textSize);
        textPaint.setColor(0xfff45341);

        strokeColor = 0xfff45341;
        // Read only after setTextSize, because the metrics depend on the current text size.
        fontMetrics = textPaint.getFontMetrics();
        background = new GradientDrawable();
        background.setStroke(1, strokeColor);
        background.setShape(GradientDrawable.RECTANGLE);
        background.setColor(0x00000000);
        background.setCornerRadius(cornerRadius);
        // setBackground exists only from API 16; older releases need the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(background);
        } else {
            setBackgroundDrawable(background);
        }
    }

    /**
     * Returns a box the size of the text plus padding, shifted one pixel from the origin. This
     * leaves one pixel on each side, which matches the 2.0F added in measureContent.
     */
    public RectF measureBounds(String text, Paint paint, float padding_left,
            float padding_top, float padding_right, float padding_bottom) {
        float width = paint.measureText(text);
        float height = fontMetrics.descent - fontMetrics.ascent;
        RectF rect = new RectF();
        rect.set(1, 1, 1 + width + padding_left + padding_right,
                1 + height + padding_top + padding_bottom);
        return rect;
    }

    public void drawText(Canvas canvas, String text, Paint paint, RectF bounds) {
        RectF content = new RectF(bounds.left + getPaddingLeft(),
                bounds.top + getPaddingTop(),
                bounds.right - getPaddingRight(),
                bounds.bottom - getPaddingBottom());
        // Centres the font's full top-to-bottom extent in the content box. For example, with
        // content top 5, bottom 19, fm.top -12 and fm.bottom 3, the baseline is (24 - 3 + 12) / 2
        // = 16.5, so the glyph extent is 4.5..19.5, centred on 12.
        float baseline = (content.bottom + content.top - fontMetrics.bottom
                - fontMetrics.top) / 2;
        canvas.drawText(text, content.centerX(), baseline, paint);
    }

    public void measureContent(String text, Paint paint, float padding_left,
            float padding_top, float padding_right, float padding_bottom) {
        float height = fontMetrics.descent - fontMetrics.ascent;
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, a text width of
        // 30, padding of 4 on each side and a font height of 14 give (int) 40.5 = 40 wide and
        // (int) 24.5 = 24 tall.
        setMeasuredDimension(
                (int) (paint.measureText(text) + padding_left
                        + padding_right + 2.0F + 0.5F),
                (int) (height + padding_top + padding_bottom + 2.0F + 0.5F));
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Forces anti-aliasing and bitmap filtering on every paint drawn on this canvas, since
        // textPaint is built without those flags.
        PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        canvas.setDrawFilter(pfd);
        RectF bounds = measureBounds(text, textPaint, getPaddingLeft(),
                getPaddingTop(), getPaddingRight(), getPaddingBottom());

        drawText(canvas, text, textPaint, bounds);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sizes the view to its content whatever the parent's measure specs are.
        measureContent(text, textPaint, getPaddingLeft(), getPaddingTop(),
                getPaddingRight(), getPaddingBottom());
    }

    /**
     * A stroke colour of 0 falls back to the default orange. Colours are applied and redrawn on
     * every call, while a layout pass is requested only when the text changes, because only the
     * text affects the measured size.
     */
    public void setFillStamp(String text, int textColor, int strokeColor,
            int fillColor) {
        if (strokeColor == 0) {
            strokeColor = 0xffff8347;
        }

        if (fillColor == 0) {
            fillColor = 0x00000000;
        }
        textPaint.setColor(textColor);
        background.setColor(fillColor);
        background.setStroke(1, strokeColor);
        invalidate();
        if (!TextUtils.equals(this.text, text)) {
            this.text = text;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                setBackground(background);
            } else {
                setBackgroundDrawable(background);
            }
            requestLayout();
            invalidate();
        }
    }

    /**
     * Same as the four-argument form, but it can also change the background's corner radius.
     */
    public void setFillStamp(String text, int textColor, int strokeColor,
            int fillColor, float cornerRadius) {
        if (strokeColor == 0) {
            strokeColor = 0xffff8347;
        }

        if (fillColor == 0) {
            fillColor = 0x00000000;
        }
        // Compared with the cornerRadius field, which holds the value set in init.
        if (cornerRadius != this.cornerRadius) {
            background.setCornerRadius(cornerRadius);
        }
        textPaint.setColor(textColor);
        background.setColor(fillColor);
        background.setStroke(1, strokeColor);
        invalidate();
        if (!TextUtils.equals(this.text, text)) {
            this.text = text;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                setBackground(background);
            } else {
                setBackgroundDrawable(background);
            }
            requestLayout();
            invalidate();
        }
    }

    /**
     * A value of 0 selects the default orange. The stroke and the text colour are both set to the
     * chosen colour, so the outline and the text match.
     */
    public void setStampColor(int strokeColor) {
        if (strokeColor == 0) {
            strokeColor = 0xffff8347;
        }
        // The strokeColor field remembers the last value applied, so repeated calls with the same
        // colour do nothing.
        if (this.strokeColor != strokeColor) {
            background.setStroke(1, strokeColor);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                setBackground(background);
            } else {
                setBackgroundDrawable(background);
            }
            this.strokeColor = strokeColor;
            textPaint.setColor(strokeColor);
        }
    }

    /**
     * 设置文字
     */
    public void setText(String text) {
        // TextUtils.equals treats two nulls as equal, so re-measuring happens only on a real
        // change.
        if (!TextUtils.equals(this.text, text)) {
            this.text = text;
            requestLayout();
            invalidate();
        }
    }

    /**
     * 设置字体大小
     */
    public void setTextSize(float textSize) {
        // The argument is in dp and is converted to pixels. The font metrics are refreshed and a
        // layout pass is requested because both the measured height and the baseline depend on
        // them.
        this.textSize = ViewUtils.dpToPxF(getContext(), textSize);
        textPaint.setTextSize(this.textSize);
        fontMetrics = textPaint.getFontMetrics();
        requestLayout();
        invalidate();

    }

    /**
     * 设置字体类型
     */
    public void setTextTypeface(int style) {
        // style is a Typeface style constant such as Typeface.BOLD, applied to the sans-serif
        // family.
        Typeface font = Typeface.create(Typeface.SANS_SERIF, style);
        textPaint.setTypeface(font);
    }
}
