/*
 * Builds a row of specification choices for the product detail page. setItems rebuilds the
 * container from a list, creating one SpecifyItemView for each entry that has a name, and hides
 * the whole view when the list is null or empty. Taps are reported through ItemSelectListener
 * using the entry's index in the original list.
 */
package com.zenterix.yougong.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenterix.tools.ViewUtils;
import com.zenterix.yougong.R;
import com.zenterix.yougong.bean.ProductDetailList;

import java.util.ArrayList;

public class ProductDetailSpecifyView extends LinearLayout {
    private LinearLayout specifyContainer;

    public ProductDetailSpecifyView(Context context) {
        super(context);
        initView();
    }

    public ProductDetailSpecifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        ViewUtils.inflate(getContext(), R.layout.product_detail_specify, this, true);
        setBackgroundColor(Color.WHITE);
        setOrientation(VERTICAL);
        // Every item view is added to this container, which setItems clears first.
        specifyContainer = (LinearLayout) findViewById(R.id.specify_container);
    }

    public void setItems(ArrayList<ProductDetailList.SpecifyItem> items, int selectedIndex, final ItemSelectListener listener) {
        if (items != null && items.size() > 0) {
            // The container is cleared only when there are items, so a null or empty list leaves
            // the old children in place and only hides the view.
            specifyContainer.removeAllViews();
            for (int i = 0; i < items.size(); i++) {
                // Entries without a name are skipped, but i still counts them. For items [a, "",
                // c] two views are built, and they report positions 0 and 2.
                if (!TextUtils.isEmpty(items.get(i).getName())) {
                    final SpecifyItemView itemView = new SpecifyItemView(getContext());
                    itemView.bind(items.get(i));
                    // selectedIndex is compared against the list index, not the count of views
                    // built.
                    itemView.setSelected(selectedIndex == i);
                    specifyContainer.addView(itemView);
                    final int position = i;
                    itemView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The tapped view marks itself selected before the listener, which may
                            // be null, is told the position.
                            itemView.setSelected(true);
                            if (listener != null) {
                                listener.onItemClick(position);
                            }
                        }
                    });
                }
            }
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    public interface ItemSelectListener {
        void onItemClick(int selectedIndex);
    }

    /**
     * A single choice: name text plus a promotion marker whose visibility follows the item's
     * isSelected flag in bind.
     */
    private class SpecifyItemView extends RelativeLayout {
        private AppCompatTextView nameText;
        private View promotionView;

        public SpecifyItemView(Context context) {
            super(context);
            initView();
        }

        private void initView() {
            ViewUtils.inflate(getContext(), R.layout.product_detail_specify_item, this, true);
            nameText = (AppCompatTextView) findViewById(R.id.item_name);
            promotionView = findViewById(R.id.item_has_promotion);
        }

        public void bind(ProductDetailList.SpecifyItem item) {
            nameText.setText(item.getName());
            promotionView.setVisibility(item.isSelected() ? VISIBLE : GONE);
        }
    }
}
