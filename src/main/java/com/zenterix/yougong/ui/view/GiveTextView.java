/*
 * Draws a vertical list of items, each made of four strings, inside one custom view. The first,
 * second and fourth strings flow left to right with per-character wrapping, and the third is drawn
 * right-aligned in the band of the item's first line. readAttributes builds four Paints at
 * construction and caches their font metrics, which both measureHeight and drawItems read. setList
 * swaps the list and requests layout, onMeasure sizes the height by walking every item's
 * characters against the usable width, and draw walks them again to place the text. A line is
 * painted only when it closes, so pieces of earlier strings that share a line wait until the
 * line's tallest font is known.
 */
package com.zenterix.yougong.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.dodola.rocoo.Hack;
import com.zenterix.tools.ViewUtils;
import com.zenterix.yougong.StyleAttrs;

import java.util.ArrayList;

public class GiveTextView extends View {

    /**
     * Supplies the strings for one item; a null or empty return skips that part, since every use
     * goes through TextUtils.isEmpty. getText3 is read only when drawing, never when measuring, so
     * it has no effect on height.
     */
    public interface TextItem {
        String getText1();
        String getText2();
        String getText3();
        String getText4();
    }

    /**
     * Held by reference, not copied, so measure and draw see whatever the caller's list holds at
     * that moment; null or empty gives zero content height and nothing drawn.
     */
    private ArrayList<? extends TextItem> items;
    private Paint firstPaint;
    private Paint secondPaint;
    private Paint thirdPaint;
    private Paint fourthPaint;
    /**
     * Captured right after each paint's text size is set; bottom minus top gives each part's line
     * height. If a paint's size changed later, these values would no longer match it.
     */
    private Paint.FontMetrics firstMetrics;
    private Paint.FontMetrics secondMetrics;
    private Paint.FontMetrics thirdMetrics;
    private Paint.FontMetrics fourthMetrics;

    /**
     * All four are pixel values from getDimension. lineSpacing is added after each closed line;
     * firstGap separates text1 from text2 and secondGap separates text2 from text4 on a shared
     * line.
     */
    private float lineSpacing;
    private float firstGap;
    private float secondGap;
    /**
     * Subtracted from the wrap width in both onMeasure and draw; text3 is drawn flush against the
     * right padding, past that wrap limit.
     */
    private float rightMargin;

    public GiveTextView(Context context) {
        super(context);
        // With no AttributeSet the styled lookups return their defaults, so every size, color and
        // gap falls back to the values coded in readAttributes.
        readAttributes(null);
        // never runs; only references the Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public GiveTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public GiveTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
    }

    /**
     * The four-argument View constructor exists only from Lollipop on, hence the annotation; the
     * other constructors work on every API level.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GiveTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(attrs);
    }

    @Override
    public void draw (Canvas canvas) {
        // Standard drawing such as the background runs first, so the item text lands on top of it.
        super.draw(canvas);

        // The filter clears no flags and sets anti-aliasing and bitmap filtering on each paint
        // used afterwards on this canvas, so the strike-through flag of the third paint is kept.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG));

        // Uses the measured width, so the wrap width here equals the one onMeasure passed to
        // measureHeight.
        drawItems(canvas, getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - rightMargin);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width follows the parent's spec as usual, but heightMeasureSpec is never consulted: the
        // height is whatever the wrapped content needs, even under an exact or at-most constraint.
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = measureHeight(width - getPaddingLeft() - getPaddingRight() - rightMargin);
        setMeasuredDimension(width, height);
    }

    /**
     * Compares by reference only: passing the same list again after changing its contents requests
     * no new layout.
     */
    public void setList(ArrayList<? extends TextItem> items){
        if(items != this.items) {
            this.items = items;
            requestLayout();
        }
    }

    /**
     * Sums each item's line heights for the given wrap width. Each closed line adds lineSpacing
     * plus its height, and the still-open last line adds only its height; vertical padding is
     * added at the end.
     */
    private int measureHeight(float maxWidth){
        if(items == null || items.size() == 0){
            return 0;
        }

        float height = 0;

        for(TextItem item: items){
            String text1 = item.getText1();
            String text2 = item.getText2();
            String text4 = item.getText4();

            float firstLineHeight = firstMetrics.bottom - firstMetrics.top;
            float secondLineHeight = secondMetrics.bottom - secondMetrics.top;
            float fourthLineHeight = fourthMetrics.bottom - fourthMetrics.top;

            float currentLineHeight = 0;
            float currentWidth = 0;
            // A line closes when the next glyph pushes the total past maxWidth, unless that glyph
            // is alone on the line. With maxWidth 100 and glyph widths 40, 40, 40, the third glyph
            // makes 120, so height grows by lineSpacing plus the line height and that glyph is
            // counted again from zero.
            if(!TextUtils.isEmpty(text1)){
                float[] widths = new float[text1.length()];
                firstPaint.getTextWidths(text1, widths);
                currentWidth = 0;
                currentLineHeight = 0;
                int i = 0;
                while (i < widths.length) {
                    currentWidth += widths[i];
                    // The second test keeps a single glyph wider than maxWidth on its own line;
                    // without it the step back would retry the same glyph forever.
                    if (currentWidth > maxWidth && currentWidth > widths[i]) {
                        height += lineSpacing + currentLineHeight;
                        currentWidth = 0;
                        currentLineHeight = 0;
                        // Steps back so the loop's increment revisits the same glyph on the fresh
                        // line.
                        --i;
                    } else {
                        currentLineHeight = Math.max(currentLineHeight, firstLineHeight);
                    }
                    ++i;
                }
                // Reserves the gap before text2 on the current line; it is taken back below when
                // text2 is empty.
                currentWidth += firstGap;
            }

            if(!TextUtils.isEmpty(text2)){

                // If text1's last line plus the gap already exceeds the width, text2 starts on a
                // new line.
                if(currentWidth > maxWidth){
                    height += lineSpacing + currentLineHeight;
                    currentWidth = 0;
                    currentLineHeight = 0;
                }

                float[] widths = new float[text2.length()];
                secondPaint.getTextWidths(text2, widths);
                int i = 0;
                while (i < widths.length) {
                    currentWidth += widths[i];
                    // Uses >= where text1 uses >, so here a glyph that exactly fills the width
                    // also closes the line.
                    if (currentWidth >= maxWidth && currentWidth > widths[i]) {
                        height += lineSpacing + currentLineHeight;
                        currentWidth = 0;
                        currentLineHeight = 0;
                        --i;
                    } else {
                        currentLineHeight = Math.max(currentLineHeight, secondLineHeight);
                    }
                    ++i;
                }
                currentWidth += secondGap;
            } else {
                // Undoes the firstGap added after text1, since there is no text2 to separate.
                currentWidth -= firstGap;
            }

            if(!TextUtils.isEmpty(text4)){
                // Same check as before text2, using the width left by the earlier parts and their
                // gaps.
                if(currentWidth > maxWidth){
                    height += lineSpacing + currentLineHeight;
                    currentWidth = 0;
                    currentLineHeight = 0;
                }

                float[] widths = new float[text4.length()];
                fourthPaint.getTextWidths(text4, widths);
                int i = 0;
                while (i < widths.length) {
                    currentWidth += widths[i];
                    if (currentWidth >= maxWidth && currentWidth > widths[i]) {
                        height += lineSpacing + currentLineHeight;
                        currentWidth = 0;
                        currentLineHeight = 0;
                        --i;
                    } else {
                        currentLineHeight = Math.max(currentLineHeight, fourthLineHeight);
                    }
                    ++i;
                }
            }

            // A zero height means no glyph was placed for this item, for example when text1, text2
            // and text4 are all empty, so one lineSpacing is taken away.
            if(currentLineHeight == 0){
                height -= lineSpacing;
            } else {
                height += currentLineHeight;
            }
        }

        // Adding 0.5 before the int cast rounds to the nearest pixel: 47.6 becomes 48 and 47.4
        // becomes 47.
        return (int)(getPaddingTop() + getPaddingBottom() + height + 0.5f);
    }

    /**
     * Advances top line by line through all items. A line is painted only when it closes, because
     * each piece is centred using currentLineHeight, the tallest font height seen so far. Tails of
     * text1 and text2 that share a line with later parts wait behind flag1 and flag3 until that
     * line closes.
     */
    private void drawItems(Canvas canvas, float maxWidth){
        if(items == null || items.size() == 0){
            return;
        }

        // left never changes; offsets within a line come from tempWidth and nextLeft, while top
        // carries on from one item to the next.
        float left = getPaddingLeft();
        float top = getPaddingTop();

        float firstLineHeight = firstMetrics.bottom - firstMetrics.top;
        float secondLineHeight = secondMetrics.bottom - secondMetrics.top;
        float thirdLineHeight = thirdMetrics.bottom - thirdMetrics.top;
        float fourthLineHeight = fourthMetrics.bottom - fourthMetrics.top;

        for(TextItem item: items){
            String text1 = item.getText1();
            String text2 = item.getText2();
            String text3 = item.getText3();
            String text4 = item.getText4();
            float currentWidth = 0;
            float currentLineHeight = 0;
            int startIndex = 0;
            int secondStartIndex = 0;
            // flag1 / flag3: the tail of text1 / text2 still waits on the current line
            boolean flag1 = false;
            boolean flag3 = false;
            // x offset of text2 and of the following part on the current line
            float tempWidth = 0;
            float nextLeft = 0;

            // Placed once per item before top moves, so it sits in the first line's band, centring
            // the third font within the tallest of the four line heights. With every height 20,
            // descent 4 and top 10, the baseline is (20 + 20) / 2 + 10 - 4 = 26.
            if(!TextUtils.isEmpty(text3)) {
                float textCenterPoint = (Math.max(Math.max(firstLineHeight, secondLineHeight),
                        Math.max(thirdLineHeight, fourthLineHeight)) + thirdMetrics.bottom - thirdMetrics.top) / 2
                        + top - thirdMetrics.descent;

                float textWidth = thirdPaint.measureText(text3);
                canvas.drawText(text3, getMeasuredWidth() - getPaddingRight() - textWidth,
                        textCenterPoint, thirdPaint);
            }

            if(!TextUtils.isEmpty(text1)){
                float[] widths = new float[text1.length()];
                firstPaint.getTextWidths(text1, widths);
                int i = 0;
                while (i < widths.length) {
                    currentWidth += widths[i];
                    // When a line closes, top first moves past the line and its spacing, and the
                    // baseline is worked back from there: the line's top plus half of
                    // currentLineHeight plus half this font's height, minus its descent, centres
                    // the font in the line.
                    if (currentWidth > maxWidth && currentWidth > widths[i]) {
                        currentWidth = 0;
                        top += lineSpacing +currentLineHeight;
                        float lineCenterPoint = top - lineSpacing + (-currentLineHeight + firstMetrics.bottom - firstMetrics.top) / 2 - firstMetrics.descent;
                        // Draws from startIndex up to, but not including, the overflowing glyph,
                        // which starts the next line.
                        canvas.drawText(text1.substring(startIndex, i), left,
                                lineCenterPoint, firstPaint);
                        startIndex = i;
                        --i;
                    } else {
                        currentLineHeight = Math.max(currentLineHeight, firstLineHeight);
                    }
                    ++i;
                }

                // Leftover glyphs stay on an open line. nextLeft is where text2 would begin; if
                // that reaches the width the tail is drawn now, otherwise it waits with flag1 set.
                if(currentWidth > 0){
                    nextLeft = firstGap + currentWidth;

                    if(nextLeft >= maxWidth){
                        top += lineSpacing +currentLineHeight;
                        float lineCenterPoint = top - lineSpacing + (-currentLineHeight + firstMetrics.bottom - firstMetrics.top) / 2 - firstMetrics.descent;
                        canvas.drawText(text1.substring(startIndex, text1.length()), left,
                                lineCenterPoint, firstPaint);
                        startIndex = 0;
                        currentWidth = 0;
                        nextLeft = 0;
                    } else {
                        currentWidth = nextLeft;
                        flag1 = true;
                    }
                } else {
                    startIndex = 0;
                }
            }

            if(!TextUtils.isEmpty(text2)){
                float[] widths = new float[text2.length()];
                secondPaint.getTextWidths(text2, widths);
                int i = 0;
                // text2's first piece starts after text1's tail and gap; once a text2 line closes,
                // tempWidth drops to 0 so later pieces start at left.
                tempWidth = nextLeft;
                while (i < widths.length) {
                    currentWidth += widths[i];
                    if (currentWidth > maxWidth && currentWidth > widths[i]) {
                        top += lineSpacing +currentLineHeight;
                        // The waiting text1 tail shares the closing line, so it is painted first
                        // with the same top.
                        if(flag1){
                            float lineCenterPoint = top - lineSpacing + (-currentLineHeight + firstMetrics.bottom - firstMetrics.top) / 2 - firstMetrics.descent;
                            canvas.drawText(text1.substring(startIndex, text1.length()), left,
                                    lineCenterPoint, firstPaint);
                            flag1 = false;
                        }
                        float lineCenterPoint = top - lineSpacing + (-currentLineHeight + secondMetrics.bottom - secondMetrics.top) / 2 - secondMetrics.descent;
                        canvas.drawText(text2.substring(secondStartIndex, i), tempWidth + left,
                                lineCenterPoint, secondPaint);
                        currentWidth = 0;
                        tempWidth = 0;
                        secondStartIndex = i;
                        --i;
                    } else {
                        currentLineHeight = Math.max(currentLineHeight, secondLineHeight);
                    }
                    ++i;
                }

                // currentWidth already includes text1's tail and firstGap, so nextLeft becomes
                // text4's x offset on this line.
                if(currentWidth > 0){
                    nextLeft = secondGap + currentWidth;
                    if(nextLeft >= maxWidth){
                        top += lineSpacing +currentLineHeight;
                        if(flag1){
                            float lineCenterPoint = top - lineSpacing + (-currentLineHeight + firstMetrics.bottom - firstMetrics.top) / 2 - firstMetrics.descent;
                            canvas.drawText(text1.substring(startIndex, text1.length()), left,
                                    lineCenterPoint, firstPaint);
                            flag1 = false;
                        }
                        float lineCenterPoint = top - lineSpacing + (-currentLineHeight + secondMetrics.bottom - secondMetrics.top) / 2 - secondMetrics.descent;
                        canvas.drawText(text2.substring(secondStartIndex, text2.length()), left + tempWidth,
                                lineCenterPoint, secondPaint);
                        secondStartIndex = 0;
                        flag3 = false;
                        currentWidth = 0;
                        nextLeft = 0;
                    } else {
                        currentWidth = nextLeft;
                        flag3 = true;
                    }
                } else {
                    nextLeft = 0;
                    secondStartIndex = 0;
                    flag3 = false;
                }
            } else if(flag1){
                // With no text2, nextLeft keeps text1's width plus firstGap and serves as text4's
                // start.
                tempWidth = nextLeft;
            } else {
                tempWidth = nextLeft;
                // Nothing waits on a line here, so text4 starts at left.
                nextLeft = 0;
            }

            // Same walk for text4, starting at nextLeft. A closing line paints any waiting text1
            // tail, then any waiting text2 tail at tempWidth, then the text4 piece, after which
            // every offset returns to 0.
            if(!TextUtils.isEmpty(text4)){
                float[] widths = new float[text4.length()];
                fourthPaint.getTextWidths(text4, widths);
                int fourthStartIndex = 0;
                int i = 0;
                while (i < widths.length) {
                    currentWidth += widths[i];
                    if (currentWidth > maxWidth && currentWidth > widths[i]) {
                        top += lineSpacing +currentLineHeight;
                        if(flag1){
                            float lineCenterPoint = top - lineSpacing + (-currentLineHeight + firstMetrics.bottom - firstMetrics.top) / 2 - firstMetrics.descent;
                            canvas.drawText(text1.substring(startIndex, text1.length()), left,
                                    lineCenterPoint, firstPaint);
                            flag1 = false;
                        }
                        if(flag3){
                            float lineCenterPoint = top - lineSpacing + (-currentLineHeight + secondMetrics.bottom - secondMetrics.top) / 2 - secondMetrics.descent;
                            canvas.drawText(text2.substring(secondStartIndex, text2.length()), tempWidth + left,
                                    lineCenterPoint, secondPaint);
                            flag3 = false;
                        }
                        float lineCenterPoint = top - lineSpacing + (-currentLineHeight + fourthMetrics.bottom - fourthMetrics.top) / 2 - fourthMetrics.descent;
                        canvas.drawText(text4.substring(fourthStartIndex, i), nextLeft + left,
                                lineCenterPoint, fourthPaint);
                        currentWidth = 0;
                        tempWidth = 0;
                        nextLeft = 0;
                        fourthStartIndex = i;
                        --i;
                    } else {
                        currentLineHeight = Math.max(currentLineHeight, secondLineHeight);
                    }
                    ++i;
                }

                // Whatever is still open is the item's last line; closing it also moves top past
                // it and its spacing, where the next item begins.
                if(currentWidth > 0){
                    top += lineSpacing +currentLineHeight;
                    if(flag1){
                        float lineCenterPoint = top - lineSpacing + (-currentLineHeight + firstMetrics.bottom - firstMetrics.top) / 2 - firstMetrics.descent;
                        canvas.drawText(text1.substring(startIndex, text1.length()), left,
                                lineCenterPoint, firstPaint);
                    }
                    if(flag3){
                        float lineCenterPoint = top - lineSpacing + (-currentLineHeight + secondMetrics.bottom - secondMetrics.top) / 2 - secondMetrics.descent;
                        canvas.drawText(text2.substring(secondStartIndex, text2.length()), tempWidth + left,
                                lineCenterPoint, secondPaint);
                    }
                    float lineCenterPoint = top - lineSpacing + (-currentLineHeight + fourthMetrics.bottom - fourthMetrics.top) / 2 - fourthMetrics.descent;
                    canvas.drawText(text4.substring(fourthStartIndex, text4.length()), left + nextLeft,
                            lineCenterPoint, fourthPaint);
                }
            } else {
                // With no text4, the open line holding text1 or text2 tails is closed the same
                // way.
                if(currentWidth > 0){
                    top += lineSpacing +currentLineHeight;
                    if(flag1){
                        float lineCenterPoint = top - lineSpacing + (-currentLineHeight + firstMetrics.bottom - firstMetrics.top) / 2 - firstMetrics.descent;
                        canvas.drawText(text1.substring(startIndex, text1.length()), left,
                                lineCenterPoint, firstPaint);
                    }
                    if(flag3){
                        float lineCenterPoint = top - lineSpacing + (-currentLineHeight + secondMetrics.bottom - secondMetrics.top) / 2 - secondMetrics.descent;
                        canvas.drawText(text2.substring(secondStartIndex, text2.length()), left + tempWidth,
                                lineCenterPoint, secondPaint);
                    }
                }
            }
        }
    }

    /**
     * Reads the styleable by index. getDimension yields pixels, so the 11 and 5 defaults are raw
     * pixels, while the gap and margin defaults come from ViewUtils.dpToPx. Colors default to
     * opaque black and the strike flag defaults to true.
     */
    private void readAttributes(AttributeSet attrs){
        TypedArray ta = getContext().obtainStyledAttributes(attrs, StyleAttrs.HorizontalStaggeredLayoutStyleable.GiveTextView);
        float textSize1 = ta.getDimension(0, 11.0F);
        float textSize2 = ta.getDimension(1, 11.0F);
        float textSize3 = ta.getDimension(2, 11.0F);
        float textSize4 = ta.getDimension(3, 11.0F);
        int textColor1 = ta.getColor(8, 0xFF000000);
        int textColor2 = ta.getColor(9, 0xFF000000);
        int textColor3 = ta.getColor(10, 0xFF000000);
        int textColor4 = ta.getColor(11, 0xFF000000);
        boolean strike = ta.getBoolean(12, true);
        lineSpacing = ta.getDimension(4, 5.0F);
        firstGap = ta.getDimension(5, ViewUtils.dpToPx(getContext(), 10));
        secondGap = ta.getDimension(6, ViewUtils.dpToPx(getContext(), 10));
        rightMargin = ta.getDimension(7, ViewUtils.dpToPx(getContext(), 50));
        // The TypedArray must be recycled once every value is read; ta must not be used after
        // this.
        ta.recycle();

        firstPaint = new Paint();//实例化画笔
        firstPaint.setTextSize(textSize1);
        firstPaint.setColor(textColor1);

        secondPaint = new Paint();//实例化画笔
        secondPaint.setTextSize(textSize2);
        secondPaint.setColor(textColor2);

        thirdPaint = new Paint();
        // setFlags replaces the new paint's whole flag set rather than adding to it.
        if(strike){
            thirdPaint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }
        thirdPaint.setTextSize(textSize3);
        thirdPaint.setColor(textColor3);

        fourthPaint = new Paint();
        fourthPaint.setTextSize(textSize4);
        fourthPaint.setColor(textColor4);

        // Read only after every size is set, since metrics depend on text size.
        firstMetrics = firstPaint.getFontMetrics();
        secondMetrics = secondPaint.getFontMetrics();
        thirdMetrics = thirdPaint.getFontMetrics();
        fourthMetrics = fourthPaint.getFontMetrics();
    }
}
