/*
 * Builds two TextViews in code with no layout file: a short label on a rounded GradientDrawable,
 * followed by the value text. bindTag switches both to the colour of one TagType, so the label's
 * background and the value's text always share a colour. Each instance owns its own drawable, so
 * recolouring one tag leaves the others alone.
 */
package com.zenterix.yougong.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenterix.tools.ViewUtils;

/**
 * 称重商品的数量标签: 一个带底色的类型字(订/收/补/退/缺)加上对应的数量或金额
 */
public class GoodsTagView extends LinearLayout {

    public enum TagType {
        DING("订", 0xFF5894E6),
        SHOU("收", 0xFF4CAF50),
        BU("补", 0xFFFF8347),
        TUI("退", 0xFFE8561C),
        QUE("缺", 0xFF999999);

        private final String label;
        private final int color;

        TagType(String label, int color) {
            this.label = label;
            this.color = color;
        }
    }

    private TextView typeText;
    private TextView valueText;
    private GradientDrawable typeBackground;

    public GoodsTagView(Context context) {
        this(context, null);
    }

    public GoodsTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 2 dp serves as both the padding and the label's corner radius.
        int padding = ViewUtils.dpToPx(getContext(), 2);

        typeBackground = new GradientDrawable();
        typeBackground.setCornerRadius(padding);
        typeText = new TextView(getContext());
        // The one-argument setTextSize is in sp.
        typeText.setTextSize(11);
        typeText.setTextColor(Color.WHITE);
        typeText.setPadding(padding, 0, padding, 0);
        typeText.setBackground(typeBackground);
        addView(typeText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        valueText = new TextView(getContext());
        valueText.setTextSize(11);
        // The value gets twice the padding on its right, 4 dp against 2 dp, which spaces it from
        // whatever follows in the row.
        valueText.setPadding(padding, 0, padding * 2, 0);
        addView(valueText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void bindTag(TagType type, String text) {
        typeText.setText(type.label);
        // Colours are full-alpha ARGB, and the same value tints the label background here and the
        // value text on the next line.
        typeBackground.setColor(type.color);
        valueText.setTextColor(type.color);
        valueText.setText(text);
    }
}
