// Stand-in for com.xue.imagecache (an outside image-cache library no registry serves): static calls that load
// an image (a URL, file, Uri or resource) into an ImageView or a target, handing the work on to Glide.
package com.xue.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;

public class ImageLoader {

    public static void load(Context context, Object source, ImageView view) {
        Glide.with(context).load(source).into(view);
    }

    public static void load(Context context, Object source, int placeholder, int error, ImageView view) {
        Glide.with(context).load(source).apply(new RequestOptions().placeholder(placeholder).error(error)).into(view);
    }

    /** Rounds the corners by cornerDp (dp). */
    public static void load(Context context, Object source, int cornerDp, ImageView view) {
        Glide.with(context).load(source).apply(rounded(context, cornerDp)).into(view);
    }

    public static void load(Context context, Object source, int cornerDp, int placeholder, int error, ImageView view) {
        Glide.with(context).load(source).apply(rounded(context, cornerDp).placeholder(placeholder).error(error)).into(view);
    }

    public static void load(RequestManager glide, String url, SimpleTarget<Bitmap> target) {
        glide.asBitmap().load(url).into(target);
    }

    private static RequestOptions rounded(Context context, int cornerDp) {
        float density = context.getResources().getDisplayMetrics().density;
        return RequestOptions.bitmapTransform(new RoundedCorners(Math.max(1, (int) (cornerDp * density))));
    }
}
