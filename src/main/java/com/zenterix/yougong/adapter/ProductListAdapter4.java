/*
 * Lists products in a RecyclerView where each row shows the product, an optional recommended
 * product and an optional free-gift line. setProducts supplies the list, and onCreateViewHolder
 * and onBindViewHolder go through createProductHolder and bindHolder. The holder they build hands
 * the main product display to ProductViewHolder3 and then fills the recommend and gift parts
 * itself. The withRecommend flag passed to the constructor only sets whether the product quantity
 * can be edited.
 */
package com.zenterix.yougong.adapter;

import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenterix.yougong.R;
import com.zenterix.yougong.bean.Product;
import com.zenterix.yougong.bean.ProductRecInfo;
import com.zenterix.yougong.bean.listener.AddCartListener;
import com.zenterix.yougong.statistic.Ref;
import com.zenterix.yougong.ui.activity.ProductDetailActivity;
import com.zenterix.yougong.ui.view.GiveTextView;
import com.zenterix.yougong.ui.widget.ClickDelegate;

import java.util.ArrayList;

/**
 * Product list adapter
 */
public class ProductListAdapter4 extends RecyclerView.Adapter {

    /**
     * Null until setProducts is called; getItemCount then reports zero.
     */
    private ArrayList<Product> products;
    /**
     * Add-to-cart listener passed on to every row presenter.
     */
    private AddCartListener config;
    private boolean withRecommend;

    public ProductListAdapter4(boolean withRecommend, AddCartListener config) {
        this.withRecommend = withRecommend;
        this.config = config;
    }

    @Override
    public int getItemCount() {
        return products == null ? 0 : products.size();
    }

    /**
     * Every view type gets the same row holder, so the viewType argument is not used here.
     */
    public BaseProductHolder createProductHolder(ViewGroup parent, int viewType) {
        return new ProductItemHolder(parent, config);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseProductHolder) holder, position);
    }

    public void bindHolder(BaseProductHolder holder, int position) {
        holder.bind(products.get(position), position);
    }

    public void setProducts(ArrayList<Product> products) {
        this.products = products;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createProductHolder(parent, viewType);
    }

    /**
     * Common holder type that bindHolder casts to, letting any holder built by createProductHolder
     * be bound with a product and its position.
     */
    public abstract class BaseProductHolder extends RecyclerView.ViewHolder {

        public BaseProductHolder(View view) {
            super(view);
        }

        public abstract void bind(Product product, int position);
    }

    private class ProductItemHolder extends BaseProductHolder {
        private ProductViewHolder3 itemPresenter;
        private View recommendView;
        private AppCompatTextView recommendTip;
        private AppCompatTextView recommendName;
        private GiveTextView giveText;
        private View giveLayout;

        public ProductItemHolder(ViewGroup parent, AddCartListener config) {
            super(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.product_list_item_home, parent, false));
            // Passes the parent's current width to the presenter, which uses it along with the
            // cart listener.
            itemPresenter = new ProductViewHolder3(itemView, parent.getWidth(), config);
            recommendView = itemView.findViewById(R.id.home_recommend);
            recommendTip = (AppCompatTextView) itemView.findViewById(R.id.home_recommend_tip);
            recommendName = (AppCompatTextView) itemView.findViewById(R.id.home_recommend_name);
            giveText = (GiveTextView) itemView.findViewById(R.id.home_give_text);
            giveLayout = itemView.findViewById(R.id.give);
            // The ref tags screens opened from the presenter with the "skulist" source.
            Ref ref = new Ref();
            ref.setF("skulist");
            itemPresenter.setRef(ref);
            itemPresenter.setNumEditable(withRecommend);
        }

        private void bindRecommend(final Product product) {
            final ProductRecInfo productRecInfo = product.getProductRecInfo();
            if (productRecInfo != null) {
                ProductRecInfo.Tips tips = productRecInfo.getTips();
                // Only the first recommended product is shown, so the list must not be empty
                // whenever rec info exists.
                final Product recommend = productRecInfo.getRecList().get(0);

                recommendName.setText(recommend.getSkuInfo().getName());

                // A value of -1 means unset, so the color falls back from text color to background
                // color to the black_light resource. For example, if ftcolor is -1 and bgcolor is
                // 0xFFFF0000, the tip is red.
                int color = tips.getFtcolor();
                if (color == -1) {
                    color = tips.getBgcolor();
                }
                if (color == -1) {
                    color = itemView.getContext().getResources().getColor(R.color.black_light);
                }
                recommendTip.setTextColor(color);
                recommendTip.setText(tips.getName());
                recommendView.setVisibility(View.VISIBLE);

                recommendView.setOnClickListener(new ClickDelegate(new View
                        .OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the recommended product, not the product this row shows.
                        ProductDetailActivity.start(ProductItemHolder.this.itemView.getContext(),
                                recommend
                                        .getSkuInfo().getSkuId());
                    }
                }));
            } else {
                // Hiding the view here matters because holders are reused, and a row without a
                // recommendation would otherwise keep the previous product's one.
                recommendView.setVisibility(View.GONE);
            }
        }

        private void bindGive(Product product) {
            // The gift line shows only when both the promotion info and its give list are
            // non-null; otherwise it is hidden so a reused row does not keep old content.
            if (product.getPromotionInfo() != null && product.getPromotionInfo()
                    .getGiveList() != null) {
                giveLayout.setVisibility(View.VISIBLE);
                giveText.setList(product.getPromotionInfo().getGiveList());
            } else {
                giveLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void bind(Product product, int position) {
            // The presenter binds first, then the recommend and gift sections update their own
            // views.
            itemPresenter.bindProduct(product, position);
            bindRecommend(product);
            bindGive(product);
        }
    }
}
