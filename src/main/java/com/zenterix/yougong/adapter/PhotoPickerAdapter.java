/*
 * Shows a list of photo paths followed by a trailing "add_photo" sentinel string, which stands for
 * the add-photo cell. getItemViewType maps the sentinel to view type 1, and onCreateViewHolder
 * turns that type into the add layout; every other path gets a preview cell whose image is loaded
 * from the path. Taps on either cell go to the OnPhotoActionListener. setPhotos rebuilds the list
 * and re-adds the sentinel only while there is room under maxCount. getPhotos hands back the paths
 * without the sentinel.
 */
package com.zenterix.yougong.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenterix.yougong.R;
import com.xue.imagecache.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PhotoPickerAdapter extends RecyclerView.Adapter {
    /**
     * Holds real paths plus the sentinel; getItemViewType identifies the add cell purely by this
     * string value.
     */
    private List<String> photos = new ArrayList<>();

    public interface OnPhotoActionListener {
        void onAddPhotoClick();

        void onPhotoClick(int position, List<String> photos);
    }

    private OnPhotoActionListener listener;

    public PhotoPickerAdapter(List<String> photos, OnPhotoActionListener listener) {
        this.photos.addAll(photos);
        // The sentinel is appended here regardless of how many photos were passed; only setPhotos
        // applies a maxCount check.
        this.photos.add("add_photo");
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return photos == null ? 0 : photos.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        String photo = photos.get(position);
        if (holder instanceof AddPhotoViewHolder) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAddPhotoClick();
                }
            });
        } else if (holder instanceof PhotoViewHolder) {
            PhotoViewHolder vh = (PhotoViewHolder) holder;
            ImageLoader.load(holder.itemView.getContext(), photo, R.mipmap.default_error, R.mipmap.default_error, vh.imageView);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the tap happens rather than at bind time, so it
                    // matches the current list; the list passed still contains the sentinel if
                    // present.
                    listener.onPhotoClick(holder.getAdapterPosition(), photos);
                }
            });
        }
    }

    public void setPhotos(List<String> photos, int maxCount) {
        this.photos.clear();
        this.photos.addAll(photos);
        // Strips the first sentinel coming in with the caller's list before deciding whether to
        // re-add one. For example, maxCount 9 with 3 paths gives 4 items ending in the add cell,
        // while 9 paths give 9 items and no add cell.
        if (this.photos.contains("add_photo")) {
            this.photos.remove(this.photos.indexOf("add_photo"));
        }
        if (this.photos.size() < maxCount) {
            this.photos.add("add_photo");
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        String path = photos.get(position);
        // The add cell returns 1, and real photos return the superclass default type, so
        // onCreateViewHolder can tell them apart.
        if ("add_photo".equals(path)) {
            return 1;
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_photo, parent, false);
            AddPhotoViewHolder holder = new AddPhotoViewHolder(view);
            return holder;
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_preview_photo, parent, false);
            PhotoViewHolder holder = new PhotoViewHolder(view);
            return holder;
        }
    }

    private class AddPhotoViewHolder extends RecyclerView.ViewHolder {
        public AddPhotoViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class PhotoViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.img_item_preview_photo);
        }
    }

    public List<String> getPhotos() {
        // Works on a copy so the adapter's own list, sentinel included, stays untouched; only one
        // sentinel occurrence is removed.
        List<String> result = new ArrayList<>(photos);
        if (result.contains("add_photo")) {
            result.remove(result.indexOf("add_photo"));
        }
        return result;
    }

}
