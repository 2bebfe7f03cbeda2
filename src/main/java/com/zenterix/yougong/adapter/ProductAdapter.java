/*
 * Binds a ProductList to ProductViewHolder3 rows in a RecyclerView. The listener, ref and footer
 * settings are handed to each holder when it is created, not when it is bound, so a later
 * setFooter only affects holders created after it. setProducts swaps the data without notifying
 * the RecyclerView.
 */
package com.zenterix.yougong.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zenterix.yougong.R;
import com.zenterix.yougong.bean.ProductList;
import com.zenterix.yougong.bean.listener.AddCartListener;
import com.zenterix.yougong.statistic.Ref;

public class ProductAdapter extends RecyclerView.Adapter {
    private AddCartListener listener;
    private ProductList products;
    private Ref ref;
    private boolean footVisible;
    private String footText;

    public ProductAdapter(AddCartListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return this.products == null ? 0 : this.products.size();
    }

    public ProductViewHolder3 createHolder(ViewGroup parent, int viewType) {
        // parent.getWidth() is the RecyclerView's width at the moment the holder is created, and
        // it is 0 if the list has not been laid out yet.
        ProductViewHolder3 holder = new ProductViewHolder3(LayoutInflater.from(parent.getContext()).inflate(R.layout.product_list_item, parent, false), parent.getWidth(), false, this.listener, this.footVisible, this.footText);
        holder.setRef(this.ref);
        return holder;
    }

    public boolean isEnabled() {
        return true;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ProductViewHolder3) holder, position);
    }

    public void bindItem(ProductViewHolder3 holder, int position) {
        // Products are numbered from one, e.g. the first row is bound with 1.
        holder.bindProduct(this.products.get(position), position + 1);
    }

    /**
     * This does not notify the RecyclerView; new data shows only after the caller triggers a
     * refresh.
     */
    public void setProducts(ProductList products) {
        this.products = products;
    }

    public void setFooter(boolean footVisible, String footText) {
        this.footVisible = footVisible;
        this.footText = footText;
    }
}
