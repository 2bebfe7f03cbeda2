/*
 * Shows purchase-history products in a RecyclerView. Each row is built around a ProductViewHolder3
 * that binds the product, a bought-count label and a coupon amount. The list and the
 * AddCartListener are set from outside, and neither setter calls notifyDataSetChanged, so the
 * owner must refresh the view.
 */
package com.zenterix.yougong.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.R;
import com.zenterix.yougong.bean.ShoppingHistoryPageList;
import com.zenterix.yougong.bean.ShoppingHistoryPageProduct;
import com.zenterix.yougong.bean.listener.AddCartListener;

public class ShoppingHistoryAdapter extends RecyclerView.Adapter {
    public ShoppingHistoryAdapter() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    private ShoppingHistoryPageList historyList;
    private AddCartListener couponInfo;

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return ShoppingHistoryAdapter.this.historyList == null ? 0 : ShoppingHistoryAdapter.this.historyList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public HistoryItemHolder createHolder(ViewGroup parent, int viewType) {
        HistoryItemHolder holder = new HistoryItemHolder(parent);
        return holder;
    }

    public class HistoryItemHolder extends RecyclerView.ViewHolder {
        ProductViewHolder3 productView;

        public HistoryItemHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.shoppinghistory_list_item, parent, false));
            // couponInfo is read when the holder is created, so setCouponInfo must come before the
            // first rows are laid out. Holders made earlier keep the old listener.
            initProductView(parent, couponInfo);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        private void initProductView(ViewGroup parent, AddCartListener addCartListener) {
            // Passes the parent's width as it is when the holder is created.
            productView = new ProductViewHolder3(itemView, parent.getWidth(), addCartListener);
        }

        private void bindProduct(ShoppingHistoryPageProduct historyPageProduct, int pos) {
            // pos is the one-based row number from bindHolder.
            productView.bindProduct(historyPageProduct.getProduct(), pos);
            // The buy count is wrapped in fixed text. The coupon money from the same history info
            // is passed to setOriginalPrice.
            productView.setBoughtText("\u4e70\u8fc7" + historyPageProduct.getShoppingHistoryPageHistoryInfo().getBugCount() + "\u6b21");
            productView.setOriginalPrice(historyPageProduct.getShoppingHistoryPageHistoryInfo().getCouponMoney());
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((HistoryItemHolder) holder, position);
    }

    public void bindHolder(HistoryItemHolder holder, int position) {
        // Passes position + 1, so the first row is numbered 1.
        holder.bindProduct(historyList.get(position), position + 1);
    }

    public void setHistoryList(ShoppingHistoryPageList historyList) {
        this.historyList = historyList;
    }

    /**
     * Returns true in every case, so loadMoreIfNeeded in the footer presenter refreshes on every
     * call.
     */
    public boolean canLoadMore() {
        return true;
    }

    public void setCouponInfo(AddCartListener couponInfo) {
        this.couponInfo = couponInfo;
    }
}
