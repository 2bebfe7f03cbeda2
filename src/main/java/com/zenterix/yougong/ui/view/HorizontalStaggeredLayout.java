/*
 * Lays out tag chips left to right and wraps to a new row when a chip would pass the right padding
 * edge. It places every chip during measurement, so onLayout has nothing to do. setItems turns
 * each HorizontalTagItem into a styled single-line TextView. The XML mode selects drawn per-item
 * backgrounds (0), single selection (1) or toggled multi-selection (2), and OnItemClickListener
 * reports the tapped index with its new state. Presets from setSelectPosition or setSelectList
 * only take effect if they are set before setItems runs.
 */
package com.zenterix.yougong.ui.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenterix.tools.ViewUtils;
import com.zenterix.yougong.StyleAttrs;
import com.zenterix.yougong.bean.ProductTag;

import java.util.ArrayList;

public class HorizontalStaggeredLayout extends ViewGroup {
    private int paddingHorizontal;
    private int paddingVertical;
    private int horizontalSpacing;
    private int verticalSpacing;
    private float cornerRadius;
    private float textSize;

    private ArrayList<? extends HorizontalTagItem> items;
    private int maxWidth;

    /**
     * Style and selection mode from the XML attribute. 0 builds a drawable per item and any other
     * value uses the resource colour and background. Only 1 and 2 add click handling.
     */
    private int mode;
    private int heightSize;
    /**
     * -1 means no preset selection in mode 1. It is set through setSelectPosition and updated on
     * each single-select tap.
     */
    private int selectedPosition = -1;

    private int textColorRes;
    private int backgroundRes;
    private OnItemClickListener listener;
    private ArrayList<? extends HorizontalTagItem> selectList;
    private int lineCount = 0;

    public HorizontalStaggeredLayout(final Context context) {
        this(context, null);
    }

    public HorizontalStaggeredLayout(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalStaggeredLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    @TargetApi(21)
    public HorizontalStaggeredLayout(final Context context, final AttributeSet attrs, final int defStyleAttr,
                                     final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(attrs);
    }

    /**
     * Walks the children in order, with left as the next x and top as the bottom edge of the
     * current row, and returns the total height including bottom padding. Chips on one row share a
     * bottom edge. Example with zero padding, maxWidth 300, chips 100 wide and 30 high,
     * horizontalSpacing 20 and verticalSpacing 12: chip 0 spans 0..100 with bottom 30, and chip 1
     * spans 120..220. Chip 2 would end at 340, past 300, so lineCount becomes 2 and top becomes
     * 72; it sits at 0..100, from 42 to 72, and 72 is returned.
     */
    private int layoutChildren(final int l, final int t) {
        int left = l;
        int top = t;
        lineCount = 1;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            int right = left + width;
            // Only the first child moves top down by its own height here; later rows add their
            // height when they wrap.
            if (i == 0) {
                top += height;
            }
            // The wrap test compares the chip's right edge plus right padding with the full
            // measured width. A wrapped chip restarts at the left padding, and the next x follows
            // it plus horizontalSpacing.
            if (right + getPaddingRight() > maxWidth) {
                lineCount++;
                top += verticalSpacing + height;
                child.layout(getPaddingLeft(), top - height, width + getPaddingLeft(), top);
                left = getPaddingLeft() + width + horizontalSpacing;
            } else {
                child.layout(right - width, top - height, right, top);
                left += width + horizontalSpacing;
            }
        }
        return top + getPaddingBottom();
    }

    /**
     * Estimates the y offset of a row start from the first child's height: index times height,
     * plus top padding, plus (index - 0.5) times horizontalSpacing, truncated to int. For example,
     * index 2, height 30, padding 0 and spacing 20 give 60 + 30 = 90. Returns 0 when there are no
     * children.
     */
    public int getLineOffset(int beyondLineIndex) {
        return getChildCount() > 0 ? (int) (beyondLineIndex * getChildAt(0).getMeasuredHeight() + getPaddingTop() + (beyondLineIndex - 0.5) * horizontalSpacing) : 0;
    }

    /**
     * Each chip wraps its content and stays on one line. Its text size is set in raw pixels
     * because textSize already holds a pixel dimension from readAttributes.
     */
    private TextView createTextView(HorizontalTagItem item) {
        TextView child = new TextView(getContext());
        applyStyle(child, item);
        child.setLayoutParams(new LayoutParams(-2, -2));
        child.setSingleLine();
        child.setText(item.getText());
        child.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
        child.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
        return child;
    }

    private void readAttributes(final AttributeSet attrs) {
        // Attributes are read by position in the styleable array: 0 mode, 1 text colour, 2
        // background, 3 text size, 4 corner radius, 5 vertical spacing, 6 horizontal spacing, 7
        // vertical padding, 8 horizontal padding. Missing resource ids become -1.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, StyleAttrs.HorizontalStaggeredLayoutStyleable.HorizontalStaggeredLayout);
        textColorRes = ta.getResourceId(1, -1);
        backgroundRes = ta.getResourceId(2, -1);
        mode = ta.getInteger(0, 0);
        textSize = ta.getDimension(3, ViewUtils.sp(getContext(), 11));
        cornerRadius = ta.getDimensionPixelSize(4, ViewUtils.sp(getContext(), 2));
        paddingVertical = ta.getDimensionPixelSize(7,
                ViewUtils.sp(getContext(), 2));
        paddingHorizontal = ta.getDimensionPixelSize(8,
                ViewUtils.sp(getContext(), 8));
        verticalSpacing = ta.getDimensionPixelSize(5, ViewUtils.sp(getContext(), 12));
        horizontalSpacing = ta.getDimensionPixelSize(6,
                ViewUtils.sp(getContext(), 20));
        ta.recycle();
    }

    /**
     * Clears selection on leaf views only, recursing through nested groups, so the group views
     * keep their own selected state.
     */
    private void resetSelected(View child) {
        if (child instanceof ViewGroup) {
            int count = ((ViewGroup) child).getChildCount();
            for (int i = 0; i < count; i++) {
                resetSelected(((ViewGroup) child).getChildAt(i));
            }
        } else {
            child.setSelected(false);
        }
    }

    private void applyStyle(final TextView child, final HorizontalTagItem item) {
        if (mode == 0) {
            // corner background
            GradientDrawable shape = new GradientDrawable();
            shape.setStroke(1, item.getStrokeColor());
            shape.setShape(GradientDrawable.RECTANGLE);
            shape.setCornerRadius(cornerRadius);
            // -100 marks an item with no gradient start colour. Such items, and any item that is
            // not a ProductTag, get a solid fill. Other items get a left-to-right gradient from
            // gccolor to the item's background colour.
            int gccolor = item instanceof ProductTag?((ProductTag)item).getGccolor():-100;
            if (gccolor == -100) {
                shape.setColor(item.getBgColor());
            } else {
                shape.setColors(new int[]{gccolor, item.getBgColor()});
                shape.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
            }
            child.setTextColor(item.getTextColor());
            // setBackground exists from API 16; older versions use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= 16) {
                child.setBackground(shape);
            } else {
                child.setBackgroundDrawable(shape);
            }
        } else {
            // Only positive ids are applied, because readAttributes stores -1 when the attribute
            // is missing.
            if (textColorRes > 0) {
                child.setTextColor(getResources().getColorStateList(textColorRes));
            }
            if (backgroundRes > 0) {
                child.setBackgroundResource(backgroundRes);
            }
        }
    }

    // children are laid out during measuring
    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // This reads the height spec's mode: an EXACTLY height is kept, and otherwise the height
        // from layoutChildren is used. The width is always the spec size. Children are measured
        // first because layoutChildren places them by their measured sizes.
        int wmode = MeasureSpec.getMode(heightMeasureSpec);
        // init bound to be measure
        maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        heightSize = MeasureSpec.getSize(heightMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int height = layoutChildren(getPaddingLeft(), getPaddingTop());
        setMeasuredDimension(maxWidth, wmode == MeasureSpec.EXACTLY ? heightSize : height);
    }

    public void setItems(final ArrayList<? extends HorizontalTagItem> items) {
        // A null or empty list hides the whole view and leaves the existing children as they are.
        // Otherwise all children are rebuilt from the list.
        if (items != null && items.size() != 0) {
            setVisibility(VISIBLE);
            this.items = items;
            removeAllViews();
            for (int i = 0; i < this.items.size(); i++) {
                final HorizontalTagItem item = this.items.get(i);
                final TextView textView = createTextView(item);
                addView(textView);
                if (mode == 1) {
                    // A negative selectedPosition leaves every chip's selected state untouched.
                    if (selectedPosition >= 0) {
                        textView.setSelected(i == selectedPosition);
                    }
                    {
                        final int index = i;
                        textView.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(final View v) {
                                // Single select: clears every leaf in this layout, remembers the
                                // index, marks the tapped chip and reports it as selected.
                                resetSelected(HorizontalStaggeredLayout.this);
                                selectedPosition = index;
                                textView.setSelected(true);
                                if (listener != null) {
                                    listener.onItemClick(index, true);
                                }
                            }
                        });
                    }
                } else if (mode == 2) {
                    // Preselection matches items by equals against selectList, and later toggles
                    // do not update selectList.
                    if (selectList != null && selectList.size() > 0) {
                        textView.setSelected(selectList.contains(item));
                    }
                    {
                        final int index = i;
                        textView.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(final View v) {
                                // Multi-select flips only the tapped chip and reports its new
                                // state.
                                textView.setSelected(!textView.isSelected());
                                if (listener != null) {
                                    listener.onItemClick(index, textView.isSelected());
                                }
                            }
                        });
                    }
                }
            }
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * Valid only after a measure pass, since lineCount is set in layoutChildren, and it is at
     * least 1 even with no children.
     */
    public int getTotalLineNum() {
        return lineCount;
    }

    public void setOnItemClickListener(final OnItemClickListener l) {
        this.listener = l;
    }

    public void setSelectList(final ArrayList<? extends HorizontalTagItem> selectList) {
        this.selectList = selectList;
    }

    public void setSelectPosition(final int selectPosition) {
        this.selectedPosition = selectPosition;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, boolean selected);
    }

    public interface HorizontalTagItem {
        String getText();

        int getBgColor();

        int getStrokeColor();

        int getTextColor();

    }

}
