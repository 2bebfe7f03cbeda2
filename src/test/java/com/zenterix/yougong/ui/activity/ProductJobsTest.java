package com.zenterix.yougong.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenterix.yougong.R;
import com.zenterix.yougong.SessionManager;
import com.zenterix.yougong.ShopTestCase;
import com.zenterix.yougong.api.YougongApi;
import com.zenterix.yougong.bean.UserStatus;

import org.junit.Test;

import cn.jzvd.JzvdStd;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** On a tall screen, so that the product page shows all its parts. */
@Config(qualifiers = "h2000dp")
public class ProductJobsTest extends ShopTestCase {

    /** logs in as LoginActivity's task does, then takes the user's status as the home page does */
    private void logIn() {
        SessionManager.getInstance().setUser(YougongApi.login("13800138000", "yg123456", null).getData());
        UserStatus status = YougongApi.getAddressStatus().getData();
        SessionManager.getInstance().setSessionKey(status.getToken());
        SessionManager.getInstance().setClientId(status.getUser_status());
    }

    /** the product page as a product card opens it */
    private ProductDetailActivity open(String skuId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class)
                .putExtra("id", skuId).putExtra("activity_id", "0");
        ProductDetailActivity activity = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
        waitUntil(() -> activity.findViewById(R.id.pro_name) != null && ((TextView) activity.findViewById(R.id.pro_name)).length() > 0);
        return activity;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Job 18: the product page shows the product, switches to its other spec, and opens its images. */
    @Test
    public void detailSwitchesSpecAndOpensImages() throws Exception {
        ProductDetailActivity activity = open("10021");
        assertEquals("维达超韧面巾纸", text(activity, R.id.pro_name));
        assertEquals("￥52.00", text(activity, R.id.pro_price));
        ViewGroup specs = (ViewGroup) activity.findViewById(R.id.specify_container);
        assertEquals(2, specs.getChildCount());
        assertEquals("3层150抽*6包", text(specs.getChildAt(1), R.id.item_name));

        ViewPager banner = (ViewPager) activity.findViewById(R.id.viewpager);
        assertEquals(3, banner.getAdapter().getCount());
        assertTrue(banner.getChildAt(0) instanceof JzvdStd);
        banner.getChildAt(1).performClick();
        Intent photos = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoDetailActivity.class.getName(), photos.getComponent().getClassName());
        PhotoDetailActivity photoScreen = Robolectric.buildActivity(PhotoDetailActivity.class, photos).setup().get();
        assertEquals(2, ((ViewGroup) photoScreen.findViewById(R.id.indicator)).getChildCount());

        specs.getChildAt(1).performClick();
        assertEquals("￥14.50", text(activity, R.id.pro_price));
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.viewpager)).getAdapter().getCount());
    }

    /** Job 19: add to cart from the product page, and a combination from a package's page. */
    @Test
    public void addToCartFromDetailAndPackage() throws Exception {
        logIn();
        ProductDetailActivity detail = open("10021");
        detail.findViewById(R.id.addImageView).performClick();
        waitUntil(() -> Integer.valueOf(1).equals(server.getState().cart("20001").get("10021")));
        waitUntil(() -> "1".equals(text(detail, R.id.numTextView)));

        ProductDetailActivity pack = open("10030");
        ViewGroup parts = (ViewGroup) pack.findViewById(R.id.package_container);
        assertEquals(2, parts.getChildCount());
        parts.getChildAt(0).findViewById(R.id.product_check).performClick();
        assertEquals("组合价:￥87.30", text(pack, R.id.combine_price));
        pack.findViewById(R.id.combine_confirm).performClick();
        pack.findViewById(R.id.bottom_type2).findViewById(R.id.addImageView).performClick();
        waitUntil(() -> Integer.valueOf(1).equals(server.getState().cart("20001").get("10031")));
    }

    /** Job 20: the star makes the product a favourite, and a second tap takes it back. */
    @Test
    public void favouriteOnThenOff() throws Exception {
        logIn();
        ProductDetailActivity activity = open("10022");
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.action_collect, 0);
        waitUntil(() -> "已收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.getState().favourites("20001").contains("10022"));
        toolbar.getMenu().performIdentifierAction(R.id.action_collect, 0);
        waitUntil(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(server.getState().favourites("20001").contains("10022"));
    }
}
