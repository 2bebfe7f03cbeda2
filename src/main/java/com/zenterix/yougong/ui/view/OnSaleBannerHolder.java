package com.zenterix.yougong.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.zenterix.yougong.R;
import com.zenterix.yougong.bean.Banner;
import com.zenterix.yougong.statistic.Ref;
import com.zenterix.yougong.statistic.StatisticKVPBean;
import com.zenterix.yougong.statistic.StatisticUtil;
import com.zenterix.yougong.ui.activity.BridgeWebViewActivity;
import com.zenterix.yougong.ui.activity.MainActivity;
import com.zenterix.yougong.ui.activity.ProductDetailActivity;
import com.zenterix.yougong.ui.activity.PromotionDetailActivity;
import com.zenterix.yougong.ui.activity.SeckillActivity;
import com.zenterix.yougong.ui.widget.ClickDelegate;
import com.xue.imagecache.ImageLoader;

import java.util.List;

public class OnSaleBannerHolder implements View.OnClickListener{
    private final ImageView firstBannerView;
    private final ImageView secondBannerView;
    private final ImageView thirdBannerView;
    private final View rootView;

    private int bannerCount = 0;
    private List<Banner> banners;
    private Context context;

    public OnSaleBannerHolder(Context context) {
        this.context=context;
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_on_sale, null, false);
        firstBannerView = (ImageView) rootView.findViewById(R.id.img_banner_1);
        secondBannerView = (ImageView) rootView.findViewById(R.id.img_banner_2);
        thirdBannerView = (ImageView) rootView.findViewById(R.id.img_banner_3);
    }

    public View getRootView() {
        return rootView;
    }

    public void bindBanners(List<Banner> banners) {
        this.banners = banners;
        bannerCount = banners.size();
        if (bannerCount >= 3) {
            if (bannerCount > 0) {
                firstBannerView.setOnClickListener(new ClickDelegate(this));
                ImageLoader.load(firstBannerView.getContext(), this.banners.get(0).getDefaultImage(),
                        6, firstBannerView);
            }
            if (bannerCount > 1) {
                secondBannerView.setOnClickListener(new ClickDelegate(this));
                ImageLoader.load(secondBannerView.getContext(),this.banners.get(1).getDefaultImage(), 6,
                        secondBannerView);
            }
            if (bannerCount >= 3) {
                thirdBannerView.setOnClickListener(new ClickDelegate(this));
                ImageLoader.load(thirdBannerView.getContext(), this.banners.get(2).getDefaultImage(),
                        6, thirdBannerView);
            }
        }
    }

    private void handleBannerClick(View view, int position) {
        Ref ref = new Ref();
        ref.setF("stat");
        final Banner banner = banners.get(position);
        int type = banner.getJumpType();
        if(position==0){
            StatisticUtil.report("110001", StatisticUtil.params(new StatisticKVPBean("activity_id", banner.getInfo()),new StatisticKVPBean("ad_position_id",banner.getOther_id()),new StatisticKVPBean("location","5")), null);
        }else if (position==1){
            StatisticUtil.report("110001", StatisticUtil.params(new StatisticKVPBean("activity_id", banner.getInfo()),new StatisticKVPBean("ad_position_id",banner.getOther_id()),new StatisticKVPBean("location","5")), null);
        }else if (position==2){
            StatisticUtil.report("110001", StatisticUtil.params(new StatisticKVPBean("activity_id", banner.getInfo()),new StatisticKVPBean("ad_position_id",banner.getOther_id()),new StatisticKVPBean("location","5")), null);
        }else {
            StatisticUtil.reportSingle("110001", StatisticUtil.params(new StatisticKVPBean("activity_id", banner.getInfo())), null);
        }
        if (1 == type) {
            ProductDetailActivity.startWithRef(view.getContext(), banner.getInfo(), ref);
        } else if (2 == type) {
            PromotionDetailActivity.startWithRef(view.getContext(), banner.getInfo(), ref);
        } else if (3 == type) {
            BridgeWebViewActivity.startWithRef(view.getContext(), banner.getInfo(), ref);
        } else if (4 == type) {
            SeckillActivity.start(view.getContext(), banner.getInfo(), ref);
        } else if (5 == type || 6 == type) {
            ((MainActivity)view.getContext()).openCategory(banner.getInfo(), ref);
        } else if (7 == type) {
            ((MainActivity)context).showSearchCode(banner.getInfo(), 0);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == firstBannerView) {
            handleBannerClick(v, 0);
        } else if (v == secondBannerView) {
            handleBannerClick(v, 1);
        } else if (v == thirdBannerView) {
            handleBannerClick(v, 2);
        }
    }
}
