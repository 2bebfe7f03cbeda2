/*
 * Turns a list of menu items into one inflated row each, showing the title and the description,
 * and opens a single web page for an item when its row is tapped.
 */
package com.zenterix.yougong.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenterix.yougong.R;
import com.zenterix.yougong.bean.Tactic;
import com.zenterix.yougong.ui.activity.BridgeWebViewActivity;

import java.util.ArrayList;

/**
 * 设置页中由服务端下发的附加菜单: 每项一行(标题、说明), 点击打开对应的 H5 页
 */
public class MyExtraMenusNewView extends LinearLayout {

    public MyExtraMenusNewView(Context context) {
        this(context, null);
    }

    public MyExtraMenusNewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Rebuilds from scratch on every call: the old rows are removed first, so repeated calls don't
     * stack rows.
     */
    public void setMenuItems(ArrayList<Tactic.MenuItem2> items) {
        removeAllViews();
        // A null or empty list hides the whole view, and a later non-empty list makes it visible
        // again.
        if (items == null || items.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (final Tactic.MenuItem2 item : items) {
            // Inflated against this view so it gets the parent's layout params, but not attached;
            // addView below attaches it.
            View row = inflater.inflate(R.layout.my_extra_menu_item, this, false);
            ((TextView) row.findViewById(R.id.extra_menu_title)).setText(item.getTitle());
            ((TextView) row.findViewById(R.id.extra_menu_desc)).setText(item.getDesc());
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Items with a null or empty url do nothing when tapped.
                    if (!TextUtils.isEmpty(item.getUrl())) {
                        BridgeWebViewActivity.startSinglePage(v.getContext(), item.getUrl(), item.getTitle());
                    }
                }
            });
            addView(row);
        }
    }
}
