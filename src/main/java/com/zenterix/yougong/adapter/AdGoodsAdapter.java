/*
 * Shows up to four promotional goods in a RecyclerView, each with a cover image and one or two
 * text fields. The list and a type string are fixed in the constructor. onCreateViewHolder
 * delegates to createHolder, which inflates the item layout, and onBindViewHolder delegates to
 * bindGoods, which chooses the text layout from the type.
 */
package com.zenterix.yougong.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.R;
import com.zenterix.yougong.bean.AdGoodsBean;
import com.xue.imagecache.ImageLoader;

import java.util.List;

public class AdGoodsAdapter extends RecyclerView.Adapter {
    private List<AdGoodsBean.SkuInfo2> goods;
    private String type;

    protected static class AdGoodsViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private TextView moneyView;
        private TextView priceView;

        public AdGoodsViewHolder(View itemView) {
            super(itemView);
            initViews();
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        private void initViews() {
            this.image = (ImageView) this.itemView.findViewById(R.id.img_ad_goods);
            this.priceView = (TextView) this.itemView.findViewById(R.id.tv_price_ad_goods);
            this.moneyView = (TextView) this.itemView.findViewById(R.id.tv_money_ad_goods);
        }
    }

    public AdGoodsAdapter(List<AdGoodsBean.SkuInfo2> goods, String type) {
        this.goods = goods;
        this.type = type;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero items, and a longer list is cut off, so a list of 6 goods shows
        // 4.
        return this.goods == null ? 0 : Math.min(4, this.goods.size());
    }

    public AdGoodsViewHolder createHolder(ViewGroup parent, int viewType) {
        return new AdGoodsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ad_goods, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindGoods((AdGoodsViewHolder) holder, position);
    }

    public void bindGoods(AdGoodsViewHolder holder, int position) {
        // Positions come from getItemCount, so only the first four entries of the list are ever
        // read here.
        AdGoodsBean.SkuInfo2 skuInfo2 = (AdGoodsBean.SkuInfo2) this.goods.get(position);
        ImageLoader.load(holder.itemView.getContext(), skuInfo2.getCoverImage(), holder.image);
        // For type "1" or "5", priceView shows "￥" plus the SKU name struck through, and moneyView
        // shows the SKU code.
        if ("1".equals(this.type) || "5".equals(this.type)) {
            holder.priceView.setVisibility(0);
            holder.priceView.setText("￥" + skuInfo2.getSkuName());
            // 16 is Paint.STRIKE_THRU_TEXT_FLAG, and setFlags replaces the paint's whole flag set
            // with that single flag.
            holder.priceView.getPaint().setFlags(16);
            holder.moneyView.setText(skuInfo2.getSkuCode());
            return;
        }
        // For any other type, including null, priceView is GONE and moneyView shows the SKU name
        // instead of the code.
        holder.priceView.setVisibility(8);
        holder.moneyView.setText(skuInfo2.getSkuName());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup arg0, int arg1) {
        return createHolder(arg0, arg1);
    }
}
