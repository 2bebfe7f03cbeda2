/*
 * Renders one row per OrderProduct, showing its SKU name, its first image and an editable remark
 * with a "length/10" counter. Typing writes the remark straight back into the bound OrderProduct
 * through setRemark. The product list is shared with the caller, so those edits are visible there
 * too. Each row uses a single RemarkViewHolder type, and bind swaps the text watcher on every
 * rebind.
 */
package com.zenterix.yougong.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenterix.yougong.R;
import com.zenterix.yougong.bean.OrderProduct;
import com.xue.imagecache.ImageLoader;

import java.util.List;

public class ProductRemarkAdapter extends RecyclerView.Adapter {
    /**
     * Kept by reference, not copied, so remark edits through setRemark change the caller's
     * objects.
     */
    List<OrderProduct> products;

    public ProductRemarkAdapter(List<OrderProduct> products) {
        this.products = products;
    }

    @Override
    public int getItemCount() {
        return products == null ? 0 : products.size();
    }

    public RemarkViewHolder createRemarkHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_remark, parent, false);
        RemarkViewHolder holder = new RemarkViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder always builds a RemarkViewHolder, whatever the
        // view type.
        bindRemarkHolder((RemarkViewHolder) holder, position);
    }

    public void bindRemarkHolder(RemarkViewHolder holder, int position) {
        holder.bind(products.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRemarkHolder(parent, viewType);
    }

    class RemarkViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private ImageView imageView;
        private EditText remarkEdit;
        private TextView countText;
        private TextWatcher remarkWatcher;

        public RemarkViewHolder(View view) {
            super(view);
            bindViews(view);
        }

        private void bindViews(View view) {
            nameText = (TextView) view.findViewById(R.id.tv_name_remark_item);
            imageView = (ImageView) view.findViewById(R.id.img_remark_item);
            remarkEdit = (EditText) view.findViewById(R.id.et_remark_item);
            countText = (TextView) view.findViewById(R.id.tv_count_remark_item);
        }

        public void bind(final OrderProduct product) {
            // A recycled holder must not keep writing into the previously bound product
            if (remarkWatcher != null) {
                remarkEdit.removeTextChangedListener(remarkWatcher);
            }
            nameText.setText(product.getSkuName());
            // Assumes every product has at least one image; an empty image list makes get(0) throw
            // here.
            ImageLoader.load(imageView.getContext(), product.getImageList().get(0).getDefaultImage(), R.color.white_light, R.color.white_light, imageView);

            String remark = product.getRemark();
            // Null and empty remarks both show a blank field and "0/10".
            if (!TextUtils.isEmpty(remark)) {
                remarkEdit.setText(remark);
                // The counter counts characters, so "abc" shows "3/10"; nothing in this method
                // stops text from passing 10.
                countText.setText(remark.length() + "/10");
            } else {
                remarkEdit.setText("");
                countText.setText("0/10");
            }
            // The watcher captures this product and is attached only after setText, so filling the
            // field while binding does not call setRemark.
            remarkWatcher = new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // On every edit, the counter is refreshed and the whole current text replaces
                    // the product's remark.
                    countText.setText(editable.toString().length() + "/10");
                    product.setRemark(editable.toString());
                }
            };
            remarkEdit.addTextChangedListener(remarkWatcher);
        }
    }


}
