/*
 * Shows a list of CollectPageProduct entries in a RecyclerView, where each row wraps a
 * ProductViewHolder3-based holder that adds a check mark for selecting items. setData supplies the
 * list and the AddCartListener, and each row holder captures that listener when it is created.
 * Binding passes each product and a 1-based row number down to CheckItemHolder. A select-mode
 * flag, read at bind time, shows the check marks and hides the quantity and sold-out views.
 * Tapping a check toggles the product's select flag and calls checkLogin on the hosting
 * CollectActivity.
 */
package com.zenterix.yougong.adapter;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenterix.yougong.R;
import com.zenterix.yougong.bean.CollectPageList;
import com.zenterix.yougong.bean.CollectPageProduct;
import com.zenterix.yougong.bean.listener.AddCartListener;
import com.zenterix.yougong.ui.activity.CollectActivity;

public class CollectProductAdapter extends RecyclerView.Adapter {

    private CollectPageList collectPages;

    private AddCartListener listener;
    private boolean selectMode;


    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before setData is called.
        return collectPages == null ? 0 : collectPages.size();
    }

    public CollectItemHolder createHolder(ViewGroup parent, int viewType) {
        // The listener is read from the field when the holder is created, so holders made before
        // setData keep a null listener.
        return new CollectItemHolder(parent, listener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void bindItem(CollectItemHolder holder, int position) {
        // Row numbers passed down are 1-based, so position 0 is shown as 1.
        holder.bindProduct(collectPages.get(position), position + 1);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((CollectItemHolder) holder, position);
    }


    /**
     * This does not refresh the view, so the caller must notify the adapter after replacing the
     * list.
     */
    public void setData(CollectPageList collectPages, AddCartListener listener) {
        this.collectPages = collectPages;
        this.listener = listener;
    }

    /**
     * Only rows bound after the change see the new value, because bindProduct reads the flag, so
     * visible rows need a rebind.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    public boolean isSelectable() {
        return true;
    }


    public class CollectItemHolder extends RecyclerView.ViewHolder {

        CheckItemHolder itemHolder;

        public CollectItemHolder(ViewGroup parent, AddCartListener listener) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.collect_list_item, parent, false));
            setupHolder(parent);
        }

        private void setupHolder(ViewGroup parent) {
            itemHolder = new CheckItemHolder(itemView, parent.getWidth(), listener);
        }

        private void bindProduct(CollectPageProduct collectPageProduct, int position) {
            itemHolder.bindProduct(collectPageProduct, position);
        }
    }

    private class CheckItemHolder extends ProductViewHolder3 {
        private AppCompatImageView checkView;
        private CollectPageProduct product2;

        public CheckItemHolder(View v, int width, AddCartListener listener) {
            super(v, width, listener);
            initViews();
        }

        private void initViews() {
            checkView = (AppCompatImageView) itemView.findViewById(R.id.collect_item_check);
            // Check clicks go to this holder's onClick, which tells the views apart by identity.
            checkView.setOnClickListener(this);
        }

        public void bindProduct(CollectPageProduct product, int position) {
            // The product is kept so onClick can write the toggled state back to the same product
            // this row shows.
            product2 = product;
            super.bindProduct(product.getProduct(), position);
            // The check mirrors the stored select flag, so a recycled row does not carry over
            // another product's state.
            checkView.setSelected(product.isSelect());
            // This runs after super.bindProduct, so hiding these views overrides whatever the base
            // bind set.
            if (selectMode) {
                checkView.setVisibility(View.VISIBLE);
                numLayout.setVisibility(View.GONE);
                sellOutTextView.setVisibility(View.GONE);
            } else {
                checkView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            if (v == checkView) {
                // The view is toggled first and the new state is then copied into the product, so
                // the model and the view agree.
                checkView.setSelected(!checkView.isSelected());
                product2.setSelect(checkView.isSelected());
                ((CollectActivity) itemView.getContext()).checkLogin();
            } else if (v == itemView && selectMode) {
                // In select mode a tap on the row acts as a tap on the check and reaches the
                // branch above through performClick.
                checkView.performClick();
            } else {
                super.onClick(v);
            }
        }
    }
}
