/*
 * Product image banner that may contain a video page: a ViewPager filled by ProductBannerAdapter
 * with a circle indicator, sized from a 320x180 design scaled to the screen. After setImages, if
 * the adapter supplies a video view, selecting any page other than the first pauses playback
 * through Jzvd. getJzvd hands that player to the owner.
 */
package com.zenterix.yougong.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.zenterix.tools.ViewUtils;
import com.zenterix.yougong.R;
import com.zenterix.yougong.adapter.ProductBannerAdapter;
import com.zenterix.yougong.bean.ImageList;

public class ProductDetailBannerVideoView extends FrameLayout{
    private ViewPager viewPager;
    private CircleIndicator indicator;
    private ProductBannerAdapter adapter;
    private JzvdStd videoView;

    public ProductDetailBannerVideoView(Context context) {
        super(context);
        initView();
    }

    public ProductDetailBannerVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ProductDetailBannerVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){
        LayoutInflater.from(getContext()).inflate(R.layout.home_focus_view, this, true);
        // Both sides go through the same scaling, so the 320:180 (16:9) shape is kept on any
        // screen.
        int width = ViewUtils.scaleToScreen(getContext(), 320);
        int height = ViewUtils.scaleToScreen(getContext(), 180);
        LayoutParams lp = new FrameLayout.LayoutParams(width, height);
        setLayoutParams(lp);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        ViewUtils.setScaledSize(320, 180, viewPager);
        indicator = (CircleIndicator) findViewById(R.id.indicator);
    }

    /**
     * The adapter is created once and reused. The indicator is attached to the pager again on each
     * call and hidden unless it has more than one child.
     */
    public void setImages(ImageList imgList) {

        if(adapter == null){
            adapter = new ProductBannerAdapter(viewPager);
            viewPager.setAdapter(adapter);
        }
        adapter.setImages(imgList);
        indicator.setViewPager(viewPager);
        if(indicator.getChildCount() > 1){
            indicator.setVisibility(VISIBLE);
        }else {
            indicator.setVisibility(GONE);
        }
        adapter.notifyDataSetChanged();
        // The video is taken to be on page 0: when any other page is selected, the player is
        // paused.
        videoView = adapter.getVideoView();
        if(videoView != null){
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    if(i != 0){
                        Jzvd.goOnPlayOnPause();
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
        }
    }

    public JzvdStd getJzvd() {
        return videoView;
    }
}
