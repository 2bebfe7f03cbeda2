/*
 * bind clears the layout and rebuilds it: one inflated icon item per entry, grouped into
 * horizontal rows of COLUMNS, with spacer views filling out the last row. Each item's tap goes
 * through BannerJump with that entry's jump type and info. Null input leaves the view empty.
 */
package com.zenterix.yougong.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xue.imagecache.ImageLoader;
import com.zenterix.yougong.R;
import com.zenterix.yougong.bean.Banner;
import com.zenterix.yougong.bean.BannerList;

/**
 * 首页分类入口: 每行五个图标加名称, 点击按入口的跳转类型打开
 */
public class HomeCategoryView extends LinearLayout {

    private static final int COLUMNS = 5;

    public HomeCategoryView(Context context) {
        this(context, null);
    }

    public HomeCategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundResource(R.color.white);
    }

    public void bind(BannerList banners) {
        removeAllViews();
        // This comes after removeAllViews, so null input also clears the entries of an earlier
        // bind.
        if (banners == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        LinearLayout row = null;
        for (int i = 0; i < banners.size(); i++) {
            if (i % COLUMNS == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            final Banner banner = banners.get(i);
            // Inflated against the row to get its layout params, but not attached; it is added at
            // the end of the loop body.
            View item = inflater.inflate(R.layout.home_category_item, row, false);
            ImageView icon = (ImageView) item.findViewById(R.id.home_category_icon);
            ImageLoader.load(getContext(), banner.getDefaultImage(), R.color.white_light, R.color.white_light, icon);
            ((TextView) item.findViewById(R.id.home_category_name)).setText(banner.getName());
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    BannerJump.open(v.getContext(), banner.getJumpType(), banner.getInfo());
                }
            });
            row.addView(item);
        }
        // Pads the last row to five slots with weight-1 spacers. Seven entries leave a remainder
        // of 2, so i runs 2, 3, 4 and three spacers are added. A full last row or an empty list
        // adds none, and the loop runs only when row is already set.
        for (int i = banners.size() % COLUMNS; i > 0 && i < COLUMNS; i++) {
            row.addView(new View(getContext()), new LayoutParams(0, 1, 1));
        }
        setContentDescription("HomeCategoryView");
    }
}
