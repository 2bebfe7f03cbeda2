/*
 * Shows a swipeable pager of images that arrive as JSON text in the launching intent. It opens at
 * a chosen position and closes on a single tap. start() puts the list and the index into extras.
 * initContent parses them back and binds the views, then checkLogin sets up the adapter, shows the
 * dot indicator only when there are several pages, and jumps to the chosen page. Later page
 * selections go to the adapter so it can refresh its holders.
 */
package com.zenterix.yougong.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.zenterix.yougong.R;
import com.zenterix.yougong.adapter.PhotoDetailViewPagerAdapter;
import com.zenterix.yougong.bean.ImageList;
import com.zenterix.yougong.parser.ImageListParser;
import com.zenterix.yougong.ui.BaseActivity;
import com.zenterix.yougong.ui.view.CircleIndicator;

import org.json.JSONObject;

public class PhotoDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private CircleIndicator indicator;
    private PhotoDetailViewPagerAdapter adapter;
    private ImageList imageList;
    private int selectPos;


    /**
     * The list travels as its toString() text, which loadImageList parses with a JSONObject; a
     * null list leaves that extra out.
     */
    public static void start(Context ctx, ImageList imageList, int position) {
        Intent it = new Intent(ctx, PhotoDetailActivity.class);
        if (imageList != null) {
            it.putExtra("imageList", imageList.toString());
        }

        it.putExtra("selectPos", position);
        ctx.startActivity(it);
    }

    private void loadImageList() {
        try {
            ImageListParser parser = new ImageListParser();
            imageList = parser.parse(new JSONObject(getIntent().getStringExtra("imageList")));
            selectPos = getIntent().getIntExtra("selectPos", 0);
            // When the first item's default image path contains ".mp4", it is dropped so only
            // pictures are paged. Any exception here, an empty list included, is caught and
            // printed.
            if (imageList.get(0).getDefaultImage().contains(".mp4")) {
                imageList.remove(imageList.get(0));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void bindViews() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        indicator = (CircleIndicator) findViewById(R.id.indicator);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        // The list must be parsed and the views bound before checkLogin uses both.
        loadImageList();
        bindViews();
        checkLogin();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_detail;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (adapter != null) {
            adapter.updateHolders(viewPager, position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void checkLogin() {
        // The adapter is created only once, so later calls just reload the images and reposition
        // the pager.
        if (adapter == null) {
            adapter = new PhotoDetailViewPagerAdapter();
            adapter.setGestureListener(new TapListener());
            viewPager.setAdapter(adapter);
        }
        adapter.setImages(imageList);
        indicator.setViewPager(viewPager);
        if (indicator.getChildCount() > 1) {
            indicator.setVisibility(View.VISIBLE);
        } else {
            indicator.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
        // The target page is the adapter's start offset plus selectPos, so an offset of 0 with
        // selectPos 2 opens the third page; false skips the scroll animation.
        viewPager.setCurrentItem(adapter.getStartPosition() + selectPos, false);
        viewPager.addOnPageChangeListener(this);
    }

    private class TapListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Only a confirmed single tap closes the screen, so a double tap does not.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            finish();
            return true;
        }

    }
}
