/*
 * Lists license images in a RecyclerView, each stretched to the full screen width. The license
 * list is set once in the constructor, and a null list shows nothing. For each bound row, Glide
 * decodes the image only to learn its size and resize the ImageView, while ImageLoader separately
 * loads the same URL into that view.
 */
package com.zenterix.yougong.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dodola.rocoo.Hack;
import com.zenterix.tools.ViewUtils;
import com.zenterix.yougong.R;
import com.zenterix.yougong.bean.LicensesListBean;
import com.xue.imagecache.ImageLoader;

import java.util.List;

public class LicensesAdapter extends RecyclerView.Adapter {
    private List<LicensesListBean.LicenseItem> licenses;

    class LicenseViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public LicenseViewHolder(View itemView) {
            super(itemView);
            this.image = (ImageView) itemView.findViewById(R.id.img_license_item);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public LicensesAdapter(List<LicensesListBean.LicenseItem> licenses) {
        this.licenses = licenses;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so no bind ever runs on it.
        return this.licenses == null ? 0 : this.licenses.size();
    }

    public LicenseViewHolder createHolder(ViewGroup parent, int viewType) {
        return new LicenseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_license, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        bindLicense((LicenseViewHolder) holder, position);
    }

    public void bindLicense(final LicenseViewHolder holder, int position) {
        Context context = holder.image.getContext();
        // Reads the nested image URL; the item and its image object must both be non-null.
        String url = ((LicensesListBean.LicenseItem) this.licenses.get(position)).getImage().getUrl();
        // The screen width is computed once per bind and captured by the Glide target below.
        final int screenWidth = ViewUtils.getScreenWidth(context);
        // The SimpleTarget never draws the bitmap; it only uses the decoded dimensions to set the
        // ImageView's layout params when the load finishes.
        Glide.with(context).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            // scale the image to the screen width, keeping its aspect ratio
            public void setImageSize(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                int width = resource.getWidth();
                // Height is scaled in integer arithmetic: a 800x600 bitmap on a 1080-pixel-wide
                // screen gives 600 * 1080 / 800 = 810 pixels.
                holder.image.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, (resource.getHeight() * screenWidth) / width));
            }

            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                setImageSize(resource, transition);
            }
        });
        // Does the actual display of the image and is started right after the Glide request,
        // without waiting for the resize callback.
        ImageLoader.load(context, url, holder.image);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup arg0, int arg1) {
        return createHolder(arg0, arg1);
    }
}
