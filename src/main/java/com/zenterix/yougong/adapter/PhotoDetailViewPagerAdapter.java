/*
 * Pages through a list of images in a ViewPager as an endless loop, with each page a zoomable
 * view. setImages and setGestureListener configure the adapter, and getCount then caches the real
 * image count in pageCount. instantiateItem, updateHolders and getStartPosition map virtual
 * positions onto images through that cached count. Pages removed in destroyItem are kept in a pool
 * and reused by later instantiateItem calls.
 */
package com.zenterix.yougong.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.R;
import com.zenterix.yougong.bean.Image;
import com.zenterix.yougong.ui.widget.ZoomableImageView;
import com.xue.imagecache.ImageLoader;

import java.util.ArrayList;

public class PhotoDetailViewPagerAdapter extends PagerAdapter {
    /**
     * Real number of images, refreshed only inside getCount; any other method that uses it needs
     * getCount to have run after the last setImages.
     */
    private int pageCount;
    private ArrayList<Image> images;
    private GestureDetector.SimpleOnGestureListener gestureListener;
    /**
     * Pool of page views removed by destroyItem, reused first-in first-out by instantiateItem.
     */
    private ArrayList<ViewHolder> recycledViews = new ArrayList();

    public PhotoDetailViewPagerAdapter() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public class ViewHolder extends FrameLayout {
        private Context context;
        private Image image;
        private ZoomableImageView imageView;

        public ViewHolder(Context context) {
            super(context);
            init(context);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        private void init(Context context) {
            this.context = context;
            LayoutInflater.from(context).inflate(R.layout.photo_detail_item, this);
            this.imageView = (ZoomableImageView) findViewById(R.id.photo_detail_zoomable_view);
            // The listener is read only when a page is created, so setGestureListener must be
            // called before the first instantiateItem; pages that already exist keep the old
            // listener.
            this.imageView.setSimpleOnGestureListener(PhotoDetailViewPagerAdapter.this.gestureListener);
        }

        public void reset() {
            this.imageView.resetZoom();
        }

        public void bind(Image image) {
            this.image = image;
            ImageLoader.load(this.context, getImageUrl(), R.color.black, R.color.black, (ImageView) this.imageView);
        }

        /**
         * Needs bind to have run first; before that image is null.
         */
        public String getImageUrl() {
            return this.image.getDefaultImage();
        }
    }

    public int getPageCount() {
        return this.pageCount;
    }

    /**
     * Resets the zoom of every attached page that shows a different image from the one at
     * position, so only the selected image keeps its zoom.
     */
    public void updateHolders(ViewPager viewPager, int position) {
        int i;
        ViewHolder holder;
        // Maps the virtual position to a real image: with 3 images, position 7 gives 7 % 3 = 1,
        // the second image.
        String imageUrl = ((Image) this.images.get(position % this.pageCount)).getDefaultImage();
        int count = viewPager.getChildCount();
        for (i = 0; i < count; i++) {
            View child = viewPager.getChildAt(i);
            if (child instanceof ViewHolder) {
                holder = (ViewHolder) child;
                // Pages showing the same URL as the current image are not reset, even if they sit
                // at other positions.
                if (!TextUtils.equals(imageUrl, holder.getImageUrl())) {
                    holder.reset();
                }
            }
        }
    }

    public void setGestureListener(GestureDetector.SimpleOnGestureListener gestureListener) {
        this.gestureListener = gestureListener;
    }

    public void setImages(ArrayList<Image> images) {
        this.images = images;
    }

    public void destroyItem(View view, int position, Object object) {
        if (object != null) {
            // The object is the page view itself, as returned by instantiateItem.
            ViewHolder holder = (ViewHolder) object;
            ((ViewPager) view).removeView(holder);
            this.recycledViews.add(holder);
        }
    }

    public int getCount() {
        // Side effect: this is where pageCount is refreshed from the image list.
        if (this.images == null) {
            this.pageCount = 0;
        } else {
            this.pageCount = this.images.size();
        }
        // a single image is not looped; more images get a virtually endless range
        return this.pageCount == 1 ? 1 : this.pageCount == 0 ? 0 : Integer.MAX_VALUE;
    }

    public int getStartPosition() {
        if (this.pageCount == 0) {
            return 0;
        }
        // middle of the virtual range, aligned to the first image
        return 1073741823 - (1073741823 % this.pageCount);
    }

    public Object instantiateItem(View view, int position) {
        ViewHolder holder;
        // Takes the oldest pooled page if any and otherwise builds a new one.
        if (this.recycledViews.size() > 0) {
            holder = (ViewHolder) this.recycledViews.remove(0);
        } else {
            holder = null;
        }
        ViewPager viewPager = (ViewPager) view;
        if (holder == null) {
            holder = new ViewHolder(view.getContext());
        }
        // Added at index 0; the child order has no effect on how pages are matched.
        viewPager.addView(holder, 0);
        // Rebinding also replaces the image a reused page showed before.
        holder.bind((Image) this.images.get(position % this.pageCount));
        return holder;
    }

    public boolean isViewFromObject(View view, Object object) {
        // Each page is both the view and the key object, so identity comparison is enough.
        return view == object;
    }
}
