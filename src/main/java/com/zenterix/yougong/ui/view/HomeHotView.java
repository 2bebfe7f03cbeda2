/*
 * Shows a home-screen hot section: a tag image above a vertically scrolling banner fed by a hot
 * list. The constructors inflate the layout and size the tag. bind fills both parts from a Hot
 * bean, and startBanner and stopBanner then run or halt the banner, but only once bind has
 * installed an adapter.
 */
package com.zenterix.yougong.ui.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.zenterix.tools.ViewUtils;
import com.zenterix.yougong.R;
import com.zenterix.yougong.adapter.HotBannerAdapter;
import com.zenterix.yougong.bean.Hot;
import com.zenterix.yougong.bean.HotList;
import com.xue.imagecache.ImageLoader;

public class HomeHotView extends LinearLayout {

    private AppCompatImageView hotTag;
    private VerticalBannerView banner;
    private HotBannerAdapter adapter;
    private View hotLine;


    public HomeHotView(Context context) {
        this(context, null);
    }

    public HomeHotView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeHotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        ViewUtils.inflate(getContext(), R.layout.home_hot_view, this, true);
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundResource(R.color.white);
        hotLine = findViewById(R.id.hot_line);
        hotTag = (AppCompatImageView) findViewById(R.id.hot_tag);
        banner = (VerticalBannerView) findViewById(R.id.hot_banner);

        // The tag box is forced to 60 by 15 dp, converted to pixels for this screen's density,
        // which overrides the size given in the layout.
        int w = ViewUtils.dpToPx(hotTag.getContext(), 60);
        int h = ViewUtils.dpToPx(hotTag.getContext(), 15);
        hotTag.getLayoutParams().width = w;
        hotTag.getLayoutParams().height = h;
    }

    public void bind(Hot hot) {
        if (hot == null) {
            return;
        }
        //load hot tag
        if(hot.getHotTag().getDefaultImage() == null){
            hotTag.setVisibility(GONE);
            hotLine.setVisibility(GONE);
        } else {
            ImageLoader.load(hotTag.getContext(),hot.getHotTag().getDefaultImage(), R.color.white_light,R.color.white_light,hotTag);
        }

        // hot list
        HotList hotList = hot.getHotList();
        // An empty or missing list leaves any earlier adapter in place, while a non-empty list
        // gets a fresh adapter on each bind.
        if (hotList != null && hotList.size() > 0) {
            adapter = new HotBannerAdapter(hotList);
            banner.setAdapter(adapter);
        }
        setContentDescription("HomeHotView");
    }

    /**
     * Checking the adapter makes calls before a successful bind do nothing, instead of starting an
     * empty banner.
     */
    public void startBanner() {
        if (banner != null && adapter != null) {
            banner.start();
        }
    }

    public void stopBanner() {
        if (banner != null && adapter != null) {
            banner.stop();
        }
    }
}
