/*
 * Lists a deposit's line items in a RecyclerView, one row per DepositDetail.Detail, each showing
 * an image, name, price and quantity. There is a single view type with no header. setDetails only
 * stores the list, so the caller refreshes the adapter afterwards.
 */
package com.zenterix.yougong.adapter;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.R;
import com.zenterix.yougong.bean.DepositDetail;
import com.xue.imagecache.ImageLoader;

import java.util.ArrayList;

public class DepositDetailItemAdapter extends RecyclerView.Adapter {
    private ArrayList<DepositDetail.Detail> details;

    public DepositDetailItemAdapter() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((DetailHolder) holder, position);
    }

    public DetailHolder buildViewHolder(ViewGroup parent, int viewType) {
        return new DetailHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.shippageitem_type2,
                parent, false));
    }

    public void bindHolder(DetailHolder holder, int position) {
        // Positions index the detail list directly.
        holder.bindDetail(this.details.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty adapter.
        return this.details == null ? 0 : this.details.size();
    }

    public void setDetails(ArrayList<DepositDetail.Detail> details) {
        this.details = details;
    }

    public class DetailHolder extends RecyclerView.ViewHolder {
        private AppCompatImageView iconImage;
        private AppCompatTextView nameText;
        private AppCompatTextView numText;
        private AppCompatTextView priceText;

        public DetailHolder(View itemView) {
            super(itemView);
            findViews();
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        private void findViews() {
            this.iconImage = (AppCompatImageView) this.itemView.findViewById(R.id.body_item_icon);
            this.nameText = (AppCompatTextView) this.itemView.findViewById(R.id.body_item_name);
            this.priceText = (AppCompatTextView) this.itemView.findViewById(R.id.body_item_price);
            this.numText = (AppCompatTextView) this.itemView.findViewById(R.id.body_item_num);
        }

        void bindDetail(DepositDetail.Detail detail) {
            // A null detail is skipped, so a recycled row keeps its previous contents.
            if (detail != null) {
                // Resets to the placeholder color first, so a row whose detail has no image does
                // not keep the image from its previous binding.
                this.iconImage.setImageResource(R.color.white_light);
                if (detail.getDefaultImage() != null) {
                    ImageLoader.load(this.itemView.getContext(), (Object) detail.getDefaultImage(), R.color.white_light, R.color.white_light, (ImageView) this.iconImage);
                }
                this.nameText.setText(detail.getSkuName());
                // The price is prefixed with the ￥ sign and the quantity with "* ".
                this.priceText.setText("￥" + detail.getPrice());
                this.numText.setText("* " + detail.getQty());
            }
        }
    }
}
