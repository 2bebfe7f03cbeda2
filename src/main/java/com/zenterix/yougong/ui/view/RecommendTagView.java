/*
 * Draws a one-line text tag with a small triangle at its right edge that points down when
 * collapsed and up when expanded. Measuring, drawing and the two setters share the text, textColor
 * and expanded fields. setTextAndColor and setExpand change those fields and ask for layout and
 * redraw only on a real change. onMeasure sizes the view from the text width plus room for the
 * arrow, and draw paints text and arrow both in textColor. textColor starts transparent, so
 * nothing shows until a colour is set.
 */
package com.zenterix.yougong.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.zenterix.tools.ViewUtils;
import com.zenterix.yougong.R;
import com.zenterix.yougong.StyleAttrs;

public class RecommendTagView extends View {

    private Paint textPaint;
    private Paint bgPaint;
    private String text;
    private int textColor = Color.TRANSPARENT;
    private boolean expanded = false;
    private Paint.FontMetrics fontMetrics;
    private float textSize;
    private int arrowSize;


    public RecommendTagView(Context context) {
        super(context);
        init(context,null);
    }

    public RecommendTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public RecommendTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RecommendTagView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context,attrs);
    }


    private void init(Context context, AttributeSet attrs){

        if(attrs != null){
            TypedArray a = context.obtainStyledAttributes(attrs, StyleAttrs.HorizontalStaggeredLayoutStyleable.RecommendTagView);
            // Reads index 0 of the RecommendTagView styleable as the text size in whole pixels,
            // defaulting to 11dp; without attributes the same 11dp is used without that integer
            // rounding.
            textSize = a.getDimensionPixelOffset( 0, (int)ViewUtils.dpToPx(getContext(),11) );
            a.recycle();
        }else{
            textSize = ViewUtils.dpToPx(getContext(),11);
        }

        arrowSize = ViewUtils.dpToPx(getContext(), 7);

        textPaint = new Paint();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.WHITE);

        bgPaint = new Paint();
        bgPaint.setStyle(Paint.Style.FILL);
        // This colour is replaced by textColor on every draw, so it holds only until the first
        // draw.
        bgPaint.setColor(getContext().getResources().getColor(R.color.blue_light));
        bgPaint.setAntiAlias(true);

        // Metrics are taken once, after the text size is set; the size never changes afterwards,
        // so measuring and drawing reuse them.
        fontMetrics = textPaint.getFontMetrics();
    }


    /**
     * Returns a rectangle anchored at (0,0) whose width is the text plus horizontal padding and
     * whose height is the font height plus vertical padding; draw passes it to drawText, which
     * reads only its bottom.
     */
    public RectF measureBounds(String text, Paint paint, float paddingLeft,float paddingTop, float paddingRight, float paddingBottom){
        float textWidth = paint.measureText(text);
        float textHeight = fontMetrics.bottom - fontMetrics.top;

        float viewWidth = getWidth();

        float measuredWidth = textWidth + arrowSize*2;

        float left = 0;
        float right = paddingLeft + textWidth + paddingRight;
        float top = 0;
        float bottom = textHeight + paddingTop + paddingBottom;

        RectF rectF = new RectF();
        rectF.set(left,top,right,bottom);
        return rectF;
    }

    /**
     * Builds a triangle arrowSize wide and 0.85·arrowSize tall, centred vertically and flush with
     * the right edge; bounds is not consulted. Example with width 70 and arrowSize 14 (height
     * 11.9): collapsed uses (56,top), (70,top), (63,bottom), pointing down, while expanded uses
     * (63,top), (70,bottom), (56,bottom), pointing up.
     */
    public void drawArrow(Canvas canvas, Paint paint, RectF bounds){
        Path path = new Path();

        if(expanded){

            float left = getWidth() - arrowSize/2;
            float right = left + arrowSize/2;
            float top = (getHeight() - arrowSize*0.85f)/2f;
            float bottom = top + arrowSize*0.85f;

            float x1 = left;
            float y1 = top;

            float x2 = right;
            float y2 = bottom;

            float x3 = left - arrowSize/2;
            float y3 = bottom;

            path.moveTo(x1,y1);
            path.lineTo(x2,y2);
            path.lineTo(x3,y3);
            path.lineTo(x1,y1);

        }else{
            float left = getWidth() - arrowSize;
            float right = left + arrowSize;
            float top = (getHeight() - arrowSize*0.85f)/2f;
            float bottom = top + arrowSize*0.85f;

            float x1 = left;
            float y1 = top;

            float x2 = right;
            float y2 = top;

            float x3 = left + arrowSize/2;
            float y3 = bottom;

            path.moveTo(x1,y1);
            path.lineTo(x2,y2);
            path.lineTo(x3,y3);
            path.lineTo(x1,y1);
        }
        canvas.drawPath(path,paint);

    }


    /**
     * With Align.CENTER, the x at textWidth/2 makes the text start at 0. The baseline (bottom −
     * fm.bottom − fm.top)/2 centres the font box between 0 and bounds.bottom; for example, bottom
     * 30, fm.top −11 and fm.bottom 3 give 19.
     */
    public void drawText(Canvas canvas, String text, Paint paint, RectF bounds){
        float textWidth = paint.measureText(text);
        RectF textBounds = new RectF(0,0,textWidth,bounds.bottom);
        float startY = (textBounds.bottom + textBounds.top - fontMetrics.bottom - fontMetrics.top)/2;
        canvas.drawText(text,textBounds.centerX(),startY,paint);
    }


    /**
     * Width adds 1.5·arrowSize to the text and horizontal padding, then rounds by adding 0.5
     * before truncating: text 40, padding 4+4 and arrowSize 14 give 40+8+21+0.5 = 69.5, so 69.
     * Height is the font height plus vertical padding, rounded the same way.
     */
    public void computeSize(String text, Paint paint, float paddingLeft,float paddingTop, float paddingRight, float paddingBottom){
        float textWidth = paint.measureText(text);
        int width = (int)(textWidth + paddingLeft + paddingRight + arrowSize*1.5f + 0.5f);

        float textHeight = fontMetrics.bottom - fontMetrics.top;
        int height = (int)(textHeight + paddingTop + paddingBottom + 0.5f);

        setMeasuredDimension(width, height);
    }


    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Turns on anti-aliasing and bitmap filtering for everything drawn on this canvas
        // afterwards.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        RectF textBounds = measureBounds(text,textPaint, getPaddingLeft(),getPaddingTop(),getPaddingRight(),getPaddingBottom());
        // Both paints take textColor, so the text and the arrow always share one colour.
        textPaint.setColor(textColor);
        bgPaint.setColor(textColor);
        drawText(canvas,text,textPaint,textBounds);
        drawArrow(canvas,bgPaint,textBounds);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure specs are not read; the size comes only from the text, the padding
        // and arrowSize.
        computeSize(text,textPaint, getPaddingLeft(),getPaddingTop(),getPaddingRight(),getPaddingBottom());
    }

    public void setExpand(boolean expand){
        // Equal values return early, so repeated calls cost no layout pass or redraw.
        if(expanded != expand){
            expanded = expand;
            requestLayout();
            invalidate();
        }
    }

    public void setTextAndColor(String text, int textColor){
        if(!TextUtils.equals(this.text,text) || this.textColor != textColor){
            this.text = text;
            this.textColor = textColor;
            // The text sets the measured width, so a layout pass is requested along with the
            // redraw.
            requestLayout();
            invalidate();
        }
    }



}
