/*
 * One static entry point maps a numeric jump type to a screen and passes the entry's info string
 * on to it. HomeBannerView, HomeCategoryView and AdGoodsView all route their taps here.
 */
package com.zenterix.yougong.ui.view;

import android.app.Activity;
import android.content.Context;

import com.zenterix.yougong.statistic.Ref;
import com.zenterix.yougong.ui.activity.BridgeWebViewActivity;
import com.zenterix.yougong.ui.activity.MainActivity;
import com.zenterix.yougong.ui.activity.ProductDetailActivity;
import com.zenterix.yougong.ui.activity.PromotionDetailActivity;
import com.zenterix.yougong.ui.activity.SeckillActivity;
import com.zenterix.yougong.ui.activity.ShoppingHistoryActivity;

/**
 * Opens the target of a home page entry by its jump type (as the banner adapters do):
 * 1 product, 2 promotion, 3 web page, 4 flash sale, 5/6 category, 7 search code, 10 purchase history.
 */
final class BannerJump {

    private BannerJump() {
    }

    /**
     * Types 5, 6 and 7 cast the context to MainActivity and type 10 casts it to Activity, so these
     * types need such a context. Type 7 passes no ref, type 10 ignores info, and any type not
     * listed opens nothing.
     */
    static void open(Context context, int jumpType, String info) {
        // Each target that takes a ref gets one that marks "banner" as its source.
        Ref ref = new Ref();
        ref.setF("banner");
        if (1 == jumpType) {
            ProductDetailActivity.startWithRef(context, info, ref);
        } else if (2 == jumpType) {
            PromotionDetailActivity.startWithRef(context, info, ref);
        } else if (3 == jumpType) {
            BridgeWebViewActivity.startWithRef(context, info, ref);
        } else if (4 == jumpType) {
            SeckillActivity.start(context, info, ref);
        } else if (5 == jumpType || 6 == jumpType) {
            ((MainActivity) context).openCategory(info, ref);
        } else if (7 == jumpType) {
            ((MainActivity) context).showSearchCode(info, 0);
        } else if (10 == jumpType) {
            ShoppingHistoryActivity.start((Activity) context);
        }
    }
}
