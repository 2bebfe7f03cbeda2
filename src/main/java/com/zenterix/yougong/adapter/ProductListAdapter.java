/*
 * Flattens a list of ProductItem entries into RecyclerView rows. An entry of type 2 is a group,
 * and when expanded its products follow it as extra child rows of type 3. getItemCount and
 * findItemAt walk the list the same way, so a position always resolves to the same row. The view
 * type equals the item type: 1 is a product, 2 a group and 3 a child. Listener and ref are read
 * when holders are created; the group listener is applied on every bind.
 */
package com.zenterix.yougong.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenterix.yougong.R;
import com.zenterix.yougong.bean.Product;
import com.zenterix.yougong.bean.ProductGroup;
import com.zenterix.yougong.bean.ProductItem;
import com.zenterix.yougong.bean.ProductItemList;
import com.zenterix.yougong.bean.listener.AddCartListener;
import com.zenterix.yougong.statistic.Ref;

public class ProductListAdapter extends RecyclerView.Adapter {
    private AddCartListener listener;
    private Ref ref;
    private ProductGroupViewHolder.ExpandListener groupListener;
    private ProductItemList items;

    // Maps an adapter position to a top-level item or to a child of an expanded group.
    private ProductItem findItemAt(int position) {
        // count holds the number of rows covered so far. Example: items [A, G(expanded, 3
        // children), B] give rows 0 A, 1 G, 2–4 children, 5 B.
        int count = 0;
        for (int i = 0; i < this.items.size(); i++) {
            count++;
            if (count > position) {
                return this.items.get(i);
            }
            ProductItem item = this.items.get(i);
            if (item.getType() == 2) {
                ProductGroup group = (ProductGroup) item.getData();
                if (group.isExpand()) {
                    count += group.size();
                    if (count > position) {
                        // Converts the flat position into a child index. In the example, position
                        // 3 reaches count 5 at G, so 3 - (5 - 3) = 1 and the result is G's second
                        // child.
                        position -= count - group.size();
                        // Children have no entry of their own in items, so a new type-3 wrapper is
                        // built on each lookup.
                        return new ProductItem(3, group.get(position));
                    }
                }
            }
        }
        // Reached only for positions past the last row; getItemViewType then reports -1.
        return null;
    }

    @Override
    public int getItemCount() {
        // This must walk the list exactly as findItemAt does; the example above gives 1 + 1 + 3 +
        // 1 = 6.
        int count = 0;
        if (this.items != null) {
            for (int i = 0; i < this.items.size(); i++) {
                count++;
                ProductItem item = this.items.get(i);
                if (item.getType() == 2) {
                    ProductGroup group = (ProductGroup) item.getData();
                    if (group.isExpand()) {
                        count += group.size();
                    }
                }
            }
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        ProductItem item = findItemAt(position);
        return item != null ? item.getType() : -1;
    }

    /**
     * Any view type other than 1, 2 or 3 yields null.
     */
    public BaseHolder createHolder(ViewGroup parent, int viewType) {
        BaseHolder holder = null;
        switch (viewType) {
            case 1:
                holder = new ItemHolder(parent);
                break;
            case 2:
                holder = new GroupHolder(parent);
                break;
            case 3:
                holder = new ChildHolder(parent, this.listener);
                break;
        }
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
        bindItem((BaseHolder) holder, position);
    }

    public void bindItem(BaseHolder holder, int position) {
        ProductItem item = findItemAt(position);
        // A missing holder or item leaves the row unbound rather than throwing.
        if (holder != null && item != null) {
            holder.bind(item.getData(), position);
        }
    }

    /**
     * Neither new items nor changed expand states are announced to the RecyclerView; the caller
     * must refresh.
     */
    public void setItems(ProductItemList items) {
        this.items = items;
    }

    public void setListener(AddCartListener listener) {
        this.listener = listener;
    }

    public void setGroupListener(ProductGroupViewHolder.ExpandListener listener) {
        this.groupListener = listener;
    }

    public void setRef(Ref ref) {
        this.ref = ref;
    }

    private class ChildHolder extends BaseHolder {
        private ProductViewHolder productView;

        public ChildHolder(ViewGroup parent, AddCartListener listener) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.product_list_item_child, parent, false));
            this.productView = new ProductViewHolder(this.itemView, listener);
        }

        @Override
        public void bind(Object data, int position) {
            Product product = (Product) data;
            this.productView.bind(product, position);
        }
    }

    private class GroupHolder extends BaseHolder {
        /**
         * The field initializer runs after the super constructor call, so itemView is already the
         * inflated group layout here.
         */
        private ProductGroupViewHolder groupView = new ProductGroupViewHolder(this.itemView);

        public GroupHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.product_list_item_group, parent, false));
        }

        @Override
        public void bind(Object data, int position) {
            ProductGroup group = (ProductGroup) data;
            this.groupView.bind(group, position);
            // The listener is set on each bind, so a holder created before setGroupListener still
            // gets the current listener.
            this.groupView.setExpandListener(ProductListAdapter.this.groupListener);
        }
    }

    private class ItemHolder extends BaseHolder {
        ProductViewHolder3 productView;

        public ItemHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.product_list_item, parent, false));
            // ref is copied at creation, so a later setRef reaches only holders created
            // afterwards.
            this.productView = new ProductViewHolder3(this.itemView, parent.getWidth(), ProductListAdapter.this.listener);
            this.productView.setRef(ProductListAdapter.this.ref);
        }

        @Override
        public void bind(Object data, int position) {
            Product product = (Product) data;
            // position is the flat adapter position, counting group and child rows above this one,
            // so the number can skip values.
            this.productView.bindProduct(product, position + 1);
        }
    }

    public abstract class BaseHolder extends RecyclerView.ViewHolder {
        public abstract void bind(Object obj, int i);

        public BaseHolder(View itemView) {
            super(itemView);
        }
    }
}
