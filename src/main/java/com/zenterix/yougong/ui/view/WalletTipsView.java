/*
 * Lists wallet notes as views added straight to this vertical layout: for each tips item, a dark
 * title followed by one lighter text line per entry. setTips removes all earlier views first, so
 * calling it again replaces the list, and a null list leaves it empty.
 */
package com.zenterix.yougong.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenterix.tools.ViewUtils;
import com.zenterix.yougong.R;
import com.zenterix.yougong.bean.WalletInfo;

import java.util.ArrayList;

/**
 * 钱包页底部的说明: 每组一个标题和若干条说明文字
 */
public class WalletTipsView extends LinearLayout {

    public WalletTipsView(Context context) {
        this(context, null);
    }

    public WalletTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setTips(ArrayList<WalletInfo.TipsItem> tips) {
        removeAllViews();
        if (tips == null) {
            return;
        }
        int padding = ViewUtils.dpToPx(getContext(), 4);
        for (WalletInfo.TipsItem item : tips) {
            TextView title = new TextView(getContext());
            title.setTextColor(getResources().getColor(R.color.c_333333));
            // Titles get 8dp above and 4dp below, which separates groups more than lines.
            title.setPadding(0, padding * 2, 0, padding);
            title.setText(item.getTitle());
            addView(title);
            // An item without texts still shows its title.
            if (item.getTexts() == null) {
                continue;
            }
            for (String text : item.getTexts()) {
                TextView line = new TextView(getContext());
                line.setTextColor(getResources().getColor(R.color.black_lighter));
                line.setPadding(0, 0, 0, padding);
                line.setText(text);
                addView(line);
            }
        }
    }
}
