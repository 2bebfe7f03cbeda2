/*
 * The constructor adds one title bar as the first child, then an empty vertical container for the
 * image rows. It also inflates a second title bar that is not added here. bind fills both title
 * bars from the same list, then rebuilds every row from scratch, sizing the images from the screen
 * width and the column count. Image taps and, when there is a url, title taps are closures over
 * the bound data, so a later bind replaces them all.
 */
package com.zenterix.yougong.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xue.imagecache.ImageLoader;
import com.zenterix.tools.ViewUtils;
import com.zenterix.yougong.R;
import com.zenterix.yougong.bean.Banner;
import com.zenterix.yougong.bean.HomeBannerList;
import com.zenterix.yougong.ui.activity.BridgeWebViewActivity;

/**
 * 首页的一组横幅: 标题栏(组名, 有链接时"更多")和横幅图, type 1 每行三张, type 2 每行两张.
 * getBannerGroup() 给出同一标题栏的另一份, 首页滚动时把它固定在顶部.
 */
public class HomeBannerView extends LinearLayout {

    private LinearLayout bannersLayout;
    /**
     * The second copy of the title bar; it becomes part of whatever container the caller adds it
     * to.
     */
    private ViewGroup bannerGroup;

    public HomeBannerView(Context context) {
        this(context, null);
    }

    public HomeBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundResource(R.color.white);
        addView(LayoutInflater.from(context).inflate(R.layout.home_banner_title, this, false));
        bannersLayout = new LinearLayout(context);
        bannersLayout.setOrientation(VERTICAL);
        addView(bannersLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Inflated without a parent, so it can be attached to another container.
        bannerGroup = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.home_banner_title, null, false);
    }

    public void bind(HomeBannerList banners) {
        // Child 0 is the title bar added in the constructor.
        bindTitle(getChildAt(0), banners);
        bindTitle(bannerGroup, banners);
        setContentDescription(banners.getName());
        bannerGroup.setContentDescription(banners.getName());

        bannersLayout.removeAllViews();
        // Any type other than 2 gives three columns.
        int columns = banners.getType() == 2 ? 2 : 3;
        int spacing = ViewUtils.dpToPx(getContext(), 4);
        // Each row has `spacing` as left padding and each image has it as right margin, which
        // gives columns + 1 gaps. Example with a 1080 px screen and 12 px spacing: three columns
        // give (1080 − 48) / 3 = 344 px square images, and two columns give (1080 − 36) / 2 = 522
        // px wide by 261 px tall.
        int itemWidth = (ViewUtils.getScreenWidth(getContext()) - spacing * (columns + 1)) / columns;
        int itemHeight = columns == 3 ? itemWidth : itemWidth / 2;
        LinearLayout row = null;
        for (int i = 0; i < banners.size(); i++) {
            // Index 0 always starts a row, so row is set before first use. Every columns-th image
            // starts a new one, so 5 banners in 3 columns give rows of 3 and 2, with the short row
            // left-aligned.
            if (i % columns == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                // Bottom padding spaces the rows apart.
                row.setPadding(spacing, 0, 0, spacing);
                bannersLayout.addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            final Banner banner = banners.get(i);
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LayoutParams lp = new LayoutParams(itemWidth, itemHeight);
            lp.rightMargin = spacing;
            row.addView(image, lp);
            ImageLoader.load(getContext(), banner.getDefaultImage(), R.color.white_light, R.color.white_light, image);
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    BannerJump.open(v.getContext(), banner.getJumpType(), banner.getInfo());
                }
            });
        }
    }

    private void bindTitle(View title, final HomeBannerList banners) {
        ((TextView) title.findViewById(R.id.home_banner_name)).setText(banners.getName());
        TextView more = (TextView) title.findViewById(R.id.home_banner_more);
        if (TextUtils.isEmpty(banners.getUrl())) {
            more.setVisibility(GONE);
            // Clears the listener left by an earlier bind, so a title without a url is not
            // clickable.
            title.setOnClickListener(null);
        } else {
            more.setVisibility(VISIBLE);
            more.setText("更多");
            title.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    BridgeWebViewActivity.start(v.getContext(), banners.getUrl());
                }
            });
        }
    }

    /** The group's title bar as a view of its own (not inside this one), to be pinned while scrolling. */
    public ViewGroup getBannerGroup() {
        return bannerGroup;
    }
}
