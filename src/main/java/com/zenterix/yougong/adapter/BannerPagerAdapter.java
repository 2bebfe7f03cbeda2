/*
 * Feeds a ViewPager with pages that each show two banners side by side, and loops endlessly when
 * there are at least two pages. getCount works out pageCount from the banner list, and
 * instantiateItem and getStartPosition read that cached value, so getCount must run after
 * setBanners before pages are built. Page views removed by destroyItem go into a pool that
 * instantiateItem reuses before it inflates a new layout. Tapping a banner opens a screen chosen
 * by the banner's jump type.
 */
package com.zenterix.yougong.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.R;
import com.zenterix.yougong.bean.Banner;
import com.zenterix.yougong.bean.BannerList;
import com.zenterix.yougong.statistic.Ref;
import com.zenterix.yougong.ui.activity.BridgeWebViewActivity;
import com.zenterix.yougong.ui.activity.MainActivity;
import com.zenterix.yougong.ui.activity.ProductDetailActivity;
import com.zenterix.yougong.ui.activity.PromotionDetailActivity;
import com.zenterix.yougong.ui.activity.SeckillActivity;
import com.zenterix.yougong.ui.activity.ShoppingHistoryActivity;
import com.xue.imagecache.ImageLoader;

import java.util.ArrayList;

public class BannerPagerAdapter extends PagerAdapter {
    /**
     * Pool of page layouts detached by destroyItem. instantiateItem takes from the front, so a new
     * layout is inflated only when the pool is empty.
     */
    private ArrayList<LinearLayout> recycledViews = new ArrayList<>();
    private int pageCount;//一页两个banner，所以bannerCount除2向上取整
    private BannerList banners;

    public BannerPagerAdapter() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        if (object != null) {
            ((ViewPager) container).removeView((View) object);
            LinearLayout view = (LinearLayout) object;
            recycledViews.add(view);
        }
    }

    @Override
    public int getCount() {
        if (banners == null) {
            pageCount = 0;
        } else {
            // Worked example: 5 banners give (5 + 1) / 2 = 3 pages and 4 banners give 2. getCount
            // is the only place pageCount is assigned.
            pageCount = (banners.size() + 1) / 2;
        }

        // A single page is reported as 1 so it cannot scroll. Two or more pages report
        // Integer.MAX_VALUE so positions can keep running, and position % pageCount picks the
        // page.
        if (pageCount == 1) {
            return 1;
        } else if (pageCount == 0) {
            return 0;
        } else {
            return Integer.MAX_VALUE;
        }

    }

    @Override
    public Object instantiateItem(View container, int position) {
        LinearLayout view = null;
        if (recycledViews.size() > 0) {
            view = recycledViews.remove(0);
        }
        ViewPager viewPager = (ViewPager) container;
        if (view == null) {
            view = (LinearLayout) LayoutInflater.from(container.getContext()).inflate(R.layout.shopping_rec_banner_item, null);
        }
        AppCompatImageView imageView1 = (AppCompatImageView) view.findViewById(R.id.img_1);
        AppCompatImageView imageView2 = (AppCompatImageView) view.findViewById(R.id.img_2);
        // The page is added at child index 0 of the pager.
        viewPager.addView(view, 0);
        // Position is folded into a page index, then doubled to get the left banner. With 5
        // banners (3 pages), position 1073741825 gives 1073741825 % 3 = 2, which is banner 4. Its
        // right neighbour would be index 5, past the end, so the right slot gets null.
        Banner banner1 = banners.get(position % pageCount * 2);
        Banner banner2 = position % pageCount * 2 + 1 <= banners.size() - 1 ? banners.get(position % pageCount * 2 + 1) : null;
        bindBannerView(imageView1, banner1);
        bindBannerView(imageView2, banner2);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setBanners(BannerList banners) {
        this.banners = banners;
    }

    /**
     * A null banner leaves its slot INVISIBLE rather than GONE, so a lone left banner on an odd
     * last page keeps its width. Each visible image gets a new click listener on every bind, which
     * replaces the one left on a recycled view.
     */
    private void bindBannerView(final AppCompatImageView imageView, final Banner banner) {
        if (banner == null) {
            imageView.setVisibility(View.INVISIBLE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            ImageLoader.load(imageView.getContext(), banner.getDefaultImage(), 4,
                    R.color.white, R.color.white, imageView);
            imageView.setBackgroundColor(Color.BLACK);
            imageView.setOnClickListener(new View.OnClickListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onClick(View v) {
                    Ref ref = new Ref();
                    ref.setF("banner");
                    // Jump types 1 to 6 pass banner.getInfo() and the ref to the target screen,
                    // type 10 opens the history screen with neither, and any other value does
                    // nothing on tap. The context is cast, so types 5 and 6 need it to be a
                    // MainActivity and type 10 needs an Activity.
                    int jumpType = banner.getJumpType();
                    if (1 == jumpType) {
                        ProductDetailActivity.startWithRef(v.getContext(), banner.getInfo(), ref);
                    } else if (2 == jumpType) {
                        PromotionDetailActivity.startWithRef(v.getContext(), banner.getInfo(), ref);
                    } else if (3 == jumpType) {
                        BridgeWebViewActivity.startWithRef(v.getContext(), banner.getInfo(), ref);
                    } else if (4 == jumpType) {
                        SeckillActivity.start(v.getContext(), banner.getInfo(), ref);
                    } else if (5 == jumpType ||
                            6 == jumpType) {
                        ((MainActivity) v.getContext()).openCategory(banner.getInfo(), ref);
                    } else if (10 == jumpType) {
                        ShoppingHistoryActivity.start((Activity) v.getContext());
                    }
                }
            });
        }
    }

    /**
     * Returns the largest multiple of pageCount not above Integer.MAX_VALUE / 2. This starts the
     * pager mid-range on the first page, with room to swipe both ways. For 2 pages, 1073741823 % 2
     * = 1, so the result is 1073741822. The value depends on pageCount from the last getCount
     * call.
     */
    public int getStartPosition() {
        return pageCount == 0 ? 0 : Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2 % pageCount;
    }

}
