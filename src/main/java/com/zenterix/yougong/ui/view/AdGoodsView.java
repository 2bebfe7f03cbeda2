/*
 * A holder, not a view subclass, that inflates one layout and keeps its title, image and goods
 * grid. bind fills them from a bean and stores that bean. The whole root view is its own click
 * target, and each tap reads the bean from the latest bind and passes its jump type and activity
 * id to BannerJump.
 */
package com.zenterix.yougong.ui.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xue.imagecache.ImageLoader;
import com.zenterix.yougong.R;
import com.zenterix.yougong.adapter.AdGoodsAdapter;
import com.zenterix.yougong.bean.AdGoodsBean;

/**
 * 首页的广告商品位: 标题、广告图和最多四个商品, 点击整块按广告的跳转类型打开活动
 */
public class AdGoodsView implements View.OnClickListener {

    private final View view;
    private final TextView titleText;
    private final ImageView image;
    private final RecyclerView goodsList;
    private AdGoodsBean bean;

    public AdGoodsView(Context context) {
        // Inflated with no parent, so the layout root's layout_ attributes count only through the
        // params of whoever adds getView() to a container.
        view = LayoutInflater.from(context).inflate(R.layout.home_ad_goods_view, null, false);
        titleText = (TextView) view.findViewById(R.id.ad_goods_title);
        image = (ImageView) view.findViewById(R.id.ad_goods_image);
        goodsList = (RecyclerView) view.findViewById(R.id.ad_goods_list);
        // the goods only show; a tap anywhere on the block opens the activity
        goodsList.setLayoutManager(new GridLayoutManager(context, 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        view.setOnClickListener(this);
    }

    public View getView() {
        return view;
    }

    public void bind(AdGoodsBean bean) {
        this.bean = bean;
        titleText.setText(bean.getTitle());
        // An empty or null title hides the bar instead of leaving a blank line.
        titleText.setVisibility(TextUtils.isEmpty(bean.getTitle()) ? View.GONE : View.VISIBLE);
        if (TextUtils.isEmpty(bean.getImg_info())) {
            image.setVisibility(View.GONE);
        } else {
            image.setVisibility(View.VISIBLE);
            // white_light serves as both placeholder and error image, so a slow or failed load
            // shows a plain block.
            ImageLoader.load(view.getContext(), bean.getImg_info(), R.color.white_light, R.color.white_light, image);
        }
        // A new adapter is made on each bind, so rebinding replaces the goods instead of adding to
        // them.
        goodsList.setAdapter(new AdGoodsAdapter(bean.getSku_list(), bean.getActivity_type()));
    }

    @Override
    public void onClick(View v) {
        // Taps before the first bind do nothing.
        if (bean != null) {
            BannerJump.open(v.getContext(), bean.getJump_type(), bean.getActivity_id());
        }
    }
}
