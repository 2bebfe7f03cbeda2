package com.zenterix.yougong.ui.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.zenterix.tools.ViewUtils;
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

public class SeckillBannerHolder {
    private final View rootView;
    private final Context context;

    public SeckillBannerHolder(Context context) {
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_seckill, null, false);
        ImageView bannerImageView = (ImageView) rootView.findViewById(R.id.img_banner);
        ViewGroup.LayoutParams layoutParams = bannerImageView.getLayoutParams();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        layoutParams.width = outMetrics.widthPixels - ViewUtils.dpToPx(context, 20);
        layoutParams.height = new Double(layoutParams.width * 0.23).intValue();
        bannerImageView.setLayoutParams(layoutParams);
    }

    public View getRootView() {
        return rootView;
    }

    public void bindBanner(final Banner banner) {
        ImageLoader.load(context, (Object) banner.getOriginImage(), R.color.white_light, R.color.white_light,
                (ImageView) rootView.findViewById(R.id.img_banner));
        rootView.setOnClickListener(new ClickDelegate(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Ref ref = new Ref();
                ref.setF("stat");
                int type = banner.getJumpType();
                if (1 == type) {
                    ProductDetailActivity.startWithRef(v.getContext(), banner.getInfo(), ref);
                } else if (2 == type) {
                    PromotionDetailActivity.startWithRef(v.getContext(), banner.getInfo(), ref);
                } else if (3 == type) {
                    BridgeWebViewActivity.startWithRef(v.getContext(), banner.getInfo(), ref);
                } else if (4 == type) {
                    SeckillActivity.start(v.getContext(), banner.getInfo(), ref);
                } else if (5 == type || 6 == type) {
                    ((MainActivity)v.getContext()).openCategory(banner.getInfo(), ref);
                } else if (7 == type) {
                    ((MainActivity)context).showSearchCode(banner.getInfo(), 0);
                }
                StatisticUtil.report("110001", StatisticUtil.params(new StatisticKVPBean("activity_id", banner.getInfo()),new StatisticKVPBean("ad_position_id",banner.getOther_id()),new StatisticKVPBean("location","4")), null);
            }
        }));
    }
}
