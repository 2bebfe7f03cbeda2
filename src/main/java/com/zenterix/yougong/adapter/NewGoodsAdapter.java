/*
 * Lists new-goods entries in a RecyclerView, showing each entry's name and a status description
 * whose text color depends on the status code. The list is typed generically, but onBindViewHolder
 * casts every element to NewGoodsInfo, so the list must hold only that type.
 */
package com.zenterix.yougong.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenterix.yougong.R;
import com.zenterix.yougong.bean.NewGoodsInfo;

import java.util.List;

public class NewGoodsAdapter<T> extends RecyclerView.Adapter {
    private List<T> items;

    class NewGoodsHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private TextView nameText;
        private TextView typeText;

        public NewGoodsHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            this.nameText = (TextView) itemView.findViewById(R.id.tv_name_item_put_new);
            this.typeText = (TextView) itemView.findViewById(R.id.tv_type_item_put_new);
        }

        /**
         * Status 1 and 2 each pick a color resource. Any other value leaves the current color
         * untouched, which on a reused holder is the color set for an earlier item.
         */
        public void setStatus(int status) {
            Context context = this.rootView.getContext();
            switch (status) {
                case 1:
                    this.typeText.setTextColor(ContextCompat.getColor(context, R.color.c_4A90E2));
                    break;
                case 2:
                    this.typeText.setTextColor(ContextCompat.getColor(context, R.color.c_68CA08));
                    break;
                default:
                    break;
            }
        }
    }

    public NewGoodsAdapter(List<T> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        if (this.items == null) {
            return 0;
        }
        return this.items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but without attaching gives the row the parent's layout
        // params; the RecyclerView attaches it later.
        return new NewGoodsHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_put_new, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NewGoodsHolder goodsHolder = (NewGoodsHolder) holder;
        NewGoodsInfo info = (NewGoodsInfo) this.items.get(position);
        goodsHolder.nameText.setText(info.getName());
        goodsHolder.setStatus(Integer.valueOf(info.getStatus()));
        goodsHolder.typeText.setText(info.getStatusDes());
    }
}
