/*
 * Builds the pages of a ViewPager banner from an ImageList. setImages creates one view per entry
 * up front, a JzvdStd player for video entries and an image view otherwise. It appends them to
 * views in the same order, so a pager position is also an index into that list. instantiateItem
 * and destroyItem only add and remove these prebuilt views. Tapping an image opens the photo
 * detail screen at that position.
 */
package com.zenterix.yougong.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import cn.jzvd.JzvdStd;

import com.zenterix.yougong.R;
import com.zenterix.yougong.bean.Image;
import com.zenterix.yougong.bean.ImageList;
import com.zenterix.yougong.ui.activity.PhotoDetailActivity;
import com.xue.imagecache.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class ProductBannerAdapter extends PagerAdapter {

    private ViewPager viewPager;
    /**
     * Holds the prebuilt page views; pager position n shows views.get(n).
     */
    private ArrayList<View> views = new ArrayList<>();
    private ImageList images;
    /**
     * The most recently created video player, returned by getVideoView. With several video
     * entries, only the last one is kept.
     */
    private JzvdStd videoView;

    public ProductBannerAdapter(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    /**
     * Sets up one prebuilt page view according to its concrete type. The final position is
     * captured so a click opens the detail screen at this page.
     */
    private void bindItem(View view, Image image, final int position) {
        if (view instanceof AppCompatImageView) {
            final AppCompatImageView imageView = (AppCompatImageView) view;
            ImageLoader.load(imageView.getContext(), image.getDefaultImage(), R.color.white, R.color.white_light, imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (imageView.getContext() instanceof Activity) {
                        // Passes the whole image list plus this page's position, then applies the
                        // custom enter and exit animations.
                        PhotoDetailActivity.start(imageView.getContext(), images, position);
                        ((Activity) imageView.getContext()).overridePendingTransition(R.anim.photo_detail_in, R.anim.photo_detail_out);
                    }
                }
            });
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        } else if (view instanceof VideoView) {
            final VideoView video = (VideoView) view;
            video.setVideoURI(Uri.parse(image.getDefaultImage()));

            Bitmap bitmap = extractVideoFrame(image.getDefaultImage());
            video.setBackground(new BitmapDrawable(bitmap));
            video.setZOrderOnTop(true);

            final MediaController controller = new MediaController(view.getContext());
            video.setMediaController(controller);
            controller.setMediaPlayer(video);


            video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    video.start();
                    video.requestFocus();
                }
            });
        } else if (view instanceof JzvdStd) {
            final JzvdStd videoView = (JzvdStd) view;
            // Uses the entry's default image URL both as the video source and as the poster image.
            videoView.setUp(image.getDefaultImage(), "", 0);
            ImageLoader.load(viewPager.getContext(), image.getDefaultImage(), R.color.white, R.color.white_light, videoView.posterImageView);
        }
    }


    /**
     * Returns a frame from the video, or null when the retriever rejects the source with
     * IllegalArgumentException. The retriever is released in finally whether or not the frame was
     * read.
     */
    public static Bitmap extractVideoFrame(String videoPath) {
        Bitmap bitmap = null;
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(videoPath, new HashMap());
            bitmap = mediaMetadataRetriever.getFrameAtTime();
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } finally {
            try {
                mediaMetadataRetriever.release();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return bitmap;
    }

    public JzvdStd getVideoView() {
        return videoView;
    }

    /**
     * Each entry's view is inflated, bound and appended to views, in entry order.
     */
    public void setImages(ImageList images) {
        this.images = images;
        for (int i = 0; i < images.size(); i++) {
            Image image = images.get(i);
            if (image.isVideo()) {
                // The video layout is inflated against the pager without attaching it. Only the
                // inner player view is kept as the page.
                videoView = (JzvdStd) LayoutInflater.from(viewPager.getContext()).inflate(R.layout.product_detail_banner_video_item, viewPager, false).findViewById(R.id.vv_video);

                bindItem(videoView, image, i);
                views.add(videoView);
            } else {
                // The root of the image layout is itself the image view, hence the cast.
                View view = LayoutInflater.from(viewPager.getContext()).inflate(R.layout.product_detail_banner_item, null);
                AppCompatImageView imageView = (AppCompatImageView) view;
                bindItem(imageView, image, i);
                views.add(imageView);
            }
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    @Override
    public int getCount() {
        return views == null ? 0 : views.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is its own view, so identity comparison is enough.
        return view == object;
    }
}
