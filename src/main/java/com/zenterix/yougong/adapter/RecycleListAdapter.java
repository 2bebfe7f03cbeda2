/*
 * Shows recyclable items below an address header. Row 0 is always the address selector (type 2).
 * It is followed by one Recycle row (type 1) per entry, or, when the list is null or empty, by a
 * single placeholder row (type 3). bindItem recomputes the type from the position and maps row n
 * to entry n - 1. setData replaces both the address and the list without notifying the
 * RecyclerView.
 */
package com.zenterix.yougong.adapter;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenterix.yougong.R;
import com.zenterix.yougong.bean.Address;
import com.zenterix.yougong.bean.Recycle;
import com.zenterix.yougong.bean.RecycleList;
import com.zenterix.yougong.ui.view.AddressSelector;
import com.zenterix.yougong.ui.view.DividerDecoration;
import com.xue.imagecache.ImageLoader;

public class RecycleListAdapter extends RecyclerView.Adapter {

    public abstract class BaseHolder extends RecyclerView.ViewHolder {
        public BaseHolder(View itemView) {
            super(itemView);
        }

        public abstract void bindData(Object obj);
    }

    public class AddressHolder extends BaseHolder {
        private AddressSelector.AddressHolder selector = null;

        public AddressHolder(View view) {
            super(view);
            // The address row and the empty row carry this tag; Recycle rows do not.
            view.setTag(new DividerDecoration.FooterTag());
            this.selector = new AddressSelector.AddressHolder(view);
            // Setup runs once per holder, while bind runs for every address shown.
            this.selector.init();
        }

        @Override
        public void bindData(Object data) {
            this.selector.bind((Address) data, true);
        }
    }

    public class EmptyHolder extends BaseHolder {
        public EmptyHolder(View view) {
            super(view);
            view.setTag(new DividerDecoration.FooterTag());
        }

        @Override
        public void bindData(Object data) {
        }
    }

    public class RecycleHolder extends BaseHolder {
        private AppCompatImageView iconView;
        private AppCompatTextView nameText;
        private AppCompatTextView numText;
        private AppCompatTextView priceText;

        public RecycleHolder(View view) {
            super(view);
            bindViews();
        }

        private void bindViews() {
            this.iconView = (AppCompatImageView) this.itemView.findViewById(R.id.body_item_icon);
            this.nameText = (AppCompatTextView) this.itemView.findViewById(R.id.body_item_name);
            this.priceText = (AppCompatTextView) this.itemView.findViewById(R.id.body_item_price);
            this.numText = (AppCompatTextView) this.itemView.findViewById(R.id.body_item_num);
        }

        @Override
        public void bindData(Object data) {
            Recycle recycle = (Recycle) data;
            if (recycle != null) {
                // Resets the icon first so a reused row never keeps the previous item's picture
                // when the new item has no image or its image is still loading.
                this.iconView.setImageResource(R.color.white_light);
                if (recycle.getDefaultImage() != null) {
                    ImageLoader.load(this.itemView.getContext(), (Object) recycle.getDefaultImage(), R.color.white_light, R.color.white_light, this.iconView);
                }
                this.nameText.setText(recycle.getSkuName());
                this.priceText.setText("￥" + recycle.getPrice());
                this.numText.setText("* " + recycle.getRecyclableNum());
            }
        }
    }

    private Address address;
    private RecycleList recycles;

    /**
     * A null list and an empty list are treated the same way.
     */
    private boolean isEmpty() {
        return this.recycles == null || this.recycles.size() == 0;
    }

    // Position 0 is the address selector; an empty list still shows one placeholder row.
    @Override
    public int getItemCount() {
        // Example: 3 items give 4 rows (address plus 3); no items give 2 rows (address plus
        // placeholder).
        return isEmpty() ? 2 : this.recycles.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 2;
        }
        // Every row after 0 is the placeholder type when the list is empty, but getItemCount
        // allows only one such row.
        return isEmpty() ? 3 : 1;
    }

    public BaseHolder createHolder(ViewGroup parent, int viewType) {
        BaseHolder holder;
        // Any type other than 1 or 2 gets the empty placeholder layout.
        if (viewType == 1) {
            holder = new RecycleHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.shippageitem_type2, parent, false));
        } else if (viewType == 2) {
            holder = new AddressHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.address_selector, parent, false));
        } else {
            holder = new EmptyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_recyclelist, parent, false));
        }
        return holder;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseHolder) holder, position);
    }

    public void bindItem(BaseHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == 1) {
            // The header takes position 0, so position 1 binds recycles.get(0).
            holder.bindData(this.recycles.get(position - 1));
        } else if (type == 2) {
            holder.bindData(this.address);
        } else if (type == 3) {
            // The placeholder ignores its data, so null is passed.
            holder.bindData(null);
        }
    }

    public void setData(RecycleList recycles, Address address) {
        this.recycles = recycles;
        this.address = address;
    }
}
