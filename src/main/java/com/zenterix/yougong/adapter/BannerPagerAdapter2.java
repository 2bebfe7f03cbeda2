/*
 * Shows a looping, swipeable strip of banner images in a ViewPager, where each image opens a
 * screen chosen by the banner's jump type and reports a click statistic. getCount derives the real
 * banner count and stores it in count, which instantiateItem and getRealCount then read. When
 * there are two or more banners, the adapter reports a huge page count and maps each page to
 * position % count. Pages removed in destroyItem are cleared and pooled, and instantiateItem
 * reuses them before inflating new ones.
 */
package com.zenterix.yougong.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;

import com.zenterix.yougong.R;
import com.zenterix.yougong.bean.Banner;
import com.zenterix.yougong.bean.BannerList;
import com.zenterix.yougong.statistic.Ref;
import com.zenterix.yougong.statistic.StatisticKVPBean;
import com.zenterix.yougong.statistic.StatisticUtil;
import com.zenterix.yougong.ui.activity.BridgeWebViewActivity;
import com.zenterix.yougong.ui.activity.MainActivity;
import com.zenterix.yougong.ui.activity.ProductDetailActivity;
import com.zenterix.yougong.ui.activity.PromotionDetailActivity;
import com.zenterix.yougong.ui.activity.SeckillActivity;
import com.zenterix.yougong.ui.activity.ShoppingHistoryActivity;
import com.zenterix.yougong.ui.widget.ClickDelegate;
import com.xue.imagecache.ImageLoader;

import java.util.ArrayList;

public class BannerPagerAdapter2 extends PagerAdapter {

    /**
     * Real number of banners, refreshed only when getCount runs, so it can be stale just after
     * setBannerList until the pager queries the count again.
     */
    private int count;

    /**
     * Pool of page views handed back by destroyItem; instantiateItem takes from the front before
     * inflating a new view.
     */
    private ArrayList<AppCompatImageView> recycledViews = new ArrayList<>();

    private BannerList bannerList;

    public int getRealCount() {
        return count;
    }

    public void setBannerList(BannerList bannerList) {
        this.bannerList = bannerList;
    }

    public BannerList getBannerList() {
        return bannerList;
    }

    /**
     * Picks a start page near the middle of the virtual range that maps to banner 0, so the user
     * can swipe either way. For count 4: 1073741823 % 4 = 3, giving 1073741820, and 1073741820 % 4
     * = 0.
     */
    public int getStartPosition() {
        if (count == 0) {
            return 0;
        } else {
            return (1073741823) - 1073741823 % count;
        }
    }

    @Override
    public void destroyItem(View view, int position, Object object) {
        if (object != null) {
            ViewPager viewPager = (ViewPager) view;
            viewPager.removeView((View) object);

            // The clear below happens before the view goes into the pool, so a reused page does
            // not show the old bitmap while its new image loads.
            AppCompatImageView cover = (AppCompatImageView) object;
            cover.setImageBitmap(null);

            recycledViews.add(cover);
        }
    }

    public BannerPagerAdapter2() {
    }

    @Override
    public int getCount() {
        if (bannerList == null) {
            count = 0;
        } else {
            count = bannerList.size();
        }
        // With one banner the pager shows a single page and does not loop. With more than one,
        // Integer.MAX_VALUE pages make scrolling look endless.
        return count == 1 ? count : (count == 0 ? 0 : Integer.MAX_VALUE);
    }

    @Override
    public Object instantiateItem(View view, int position) {
        AppCompatImageView cover = null;

        if (recycledViews.size() > 0) {
            cover = recycledViews.remove(0);
        }

        ViewPager viewPager = (ViewPager) view;
        if (cover == null) {
            cover = (AppCompatImageView) LayoutInflater.from(view.getContext()).inflate(R.layout
                    .banner_item, null);
        }
        // The page object returned is the view itself, which is why isViewFromObject compares the
        // two by identity.
        viewPager.addView(cover, 0);

        // Maps the virtual page onto a real banner. With 3 banners, page 1073741825 becomes index
        // 2.
        bindBanner(cover, bannerList.get(position % count));

        return cover;
    }

    private void bindBanner(AppCompatImageView imageView, final Banner banner) {
        ImageLoader.load(imageView.getContext(), banner.getDefaultImage(),
                8, R.color.transparent, R.color.transparent,
                imageView);

        imageView.setOnClickListener(new ClickDelegate(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The ref marks the banner as the source for the opened screens; types 5 and 6
                // expect the context to be MainActivity.
                Ref ref = new Ref();
                ref.setF("banner");
                int mType = banner.getJumpType();
                // 跳转类型：1商品详情/2优惠活动/3url地址/4秒杀商品列表/5、6主页分类/10购物历史
                if (1 == mType) {
                    ProductDetailActivity.startWithRef(view.getContext(), banner.getInfo(),ref);
                } else if (2 == mType) {
                    PromotionDetailActivity.startWithRef(view.getContext(), banner.getInfo(),ref);
                } else if (3 == mType) {
                    BridgeWebViewActivity.startWithRef(view.getContext(), banner.getInfo(),ref);
                } else if (4 == mType) {
                    SeckillActivity.start(view.getContext(), banner.getInfo(),ref);
                } else if (5 == mType || 6 == mType) {
                    ((MainActivity) view.getContext()).openCategory(banner.getInfo(),ref);
                } else if (10 == mType) {
                    ShoppingHistoryActivity.start((Activity) view.getContext());
                }

                // The statistic is reported for every jump type, including those that open
                // nothing; location "1" sets these clicks apart from the hot banner's "2".
                StatisticUtil.reportClick("110001", StatisticUtil.toParamList(new StatisticKVPBean("activity_id", banner.getInfo()), new StatisticKVPBean("ad_position_id", banner.getOther_id()), new StatisticKVPBean("location", "1")), null);
            }
        }));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
