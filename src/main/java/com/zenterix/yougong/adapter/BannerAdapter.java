/*
 * Shows the images of an ImageList as a looping banner in a ViewPager and opens a photo detail
 * screen when an image is tapped. getCount stores the real image count in count and reports
 * Integer.MAX_VALUE when there are two or more images. instantiateItem folds the pager position
 * back with position % count, so it depends on getCount having run first. Views detached in
 * destroyItem go into recycledViews, and instantiateItem takes from that list before inflating a
 * new view.
 */
package com.zenterix.yougong.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.zenterix.yougong.R;
import com.zenterix.yougong.bean.Image;
import com.zenterix.yougong.bean.ImageList;
import com.zenterix.yougong.ui.activity.PhotoDetailActivity;
import com.xue.imagecache.ImageLoader;

import java.util.ArrayList;

public class BannerAdapter extends PagerAdapter {

    /**
     * Views detached by destroyItem; instantiateItem reuses them oldest first, by removing index
     * 0.
     */
    private ArrayList<AppCompatImageView> recycledViews = new ArrayList<AppCompatImageView>();

    /**
     * The click handler captures the folded position, so the detail screen opens on the same image
     * in the full list, whatever raw pager position the view came from.
     */
    private void bindImage(final AppCompatImageView imageView, Image picture, final int position) {
        ImageLoader.load(imageView.getContext(), (Object) picture.getDefaultImage(), R.color.white, R.color.white_light, imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // overridePendingTransition exists only on Activity, so a tap from a non-Activity
                // context does nothing.
                if (imageView.getContext() instanceof Activity) {
                    PhotoDetailActivity.start(imageView.getContext(), images, position);
                    ((Activity) imageView.getContext()).overridePendingTransition(R.anim.photo_detail_in, R.anim.photo_detail_out);
                }
            }
        });
    }

    private ImageList images;
    /**
     * The real number of images, refreshed on every getCount call and read by instantiateItem for
     * the modulo.
     */
    private int count;

    public int getRealCount() {
        return count;
    }

    @Override
    public void destroyItem(View container, int position, Object view) {
        if (view != null) {
            ((ViewPager) container).removeView((View) view);
            recycledViews.add((AppCompatImageView) view);
        }
    }

    @Override
    public int getCount() {
        // Example: 3 images give count 3 and a reported size of Integer.MAX_VALUE; a single image
        // gives exactly 1 page, so it does not loop.
        count = images == null ? 0 : images.size();
        if (count == 1) return 1;
        // several images: report an endless count so the pager can loop
        return count == 0 ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public Object instantiateItem(View container, int position) {

        AppCompatImageView imageView = null;
        if (recycledViews.size() > 0) {
            imageView = recycledViews.remove(0);
        }

        final ViewPager vp = (ViewPager) container;

        if (imageView == null) {
            imageView = (AppCompatImageView) LayoutInflater.from(container.getContext()).inflate(R.layout.product_detail_banner_item, null);
        }
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        vp.addView(imageView, 0);
        // Maps the endless pager index onto the list, e.g. with 3 images page 7 becomes 7 % 3 = 1.
        position = position % count;
        bindImage(imageView, images.get(position), position);
        return imageView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so identity comparison is
        // enough.
        return view == object;
    }
}
