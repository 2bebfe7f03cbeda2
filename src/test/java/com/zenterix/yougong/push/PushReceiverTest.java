/*
 * Sends the JPush connection broadcast and checks that the receiver binds the logged-in user's
 * alias and tags. Then, for each message type from 1 to 11, it sends a received-message broadcast,
 * taps the notification whose title matches, and checks which activity starts. Every broadcast is
 * followed by idling the main looper, because the receiver's work is queued there and the
 * assertions read what it left behind. The started-activity queue is cleared after each type, so
 * the next check sees only that type's screen.
 */
package com.zenterix.yougong.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.zenterix.yougong.SessionManager;
import com.zenterix.yougong.ShopTestCase;
import com.zenterix.yougong.api.YougongApi;
import com.zenterix.yougong.ui.activity.BridgeWebViewActivity;
import com.zenterix.yougong.ui.activity.CollectActivity;
import com.zenterix.yougong.ui.activity.CommentActivity;
import com.zenterix.yougong.ui.activity.CouponListActivity;
import com.zenterix.yougong.ui.activity.MainActivity;
import com.zenterix.yougong.ui.activity.OrderDetailActivity;
import com.zenterix.yougong.ui.activity.ProductDetailActivity;
import com.zenterix.yougong.ui.activity.PromotionDetailActivity;
import com.zenterix.yougong.ui.activity.SeckillActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;

import cn.jpush.android.api.JPushInterface;

/** The push connection binds the user; each pushed message shows the app's notification, whose tap opens its screen. */
public class PushReceiverTest extends ShopTestCase {

    /**
     * Indexed by type - 1, so type 7 reads SCREENS[6], OrderDetailActivity. Types 1 and 4 both
     * expect MainActivity, and types 6 and 10 both expect CouponListActivity.
     */
    private static final Class<?>[] SCREENS = {MainActivity.class, ProductDetailActivity.class, PromotionDetailActivity.class,
            MainActivity.class, BridgeWebViewActivity.class, CouponListActivity.class, OrderDetailActivity.class,
            SeckillActivity.class, CommentActivity.class, CouponListActivity.class, CollectActivity.class};

    @Test
    public void theUserIsBoundAndEachPushTypeOpensItsScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // The alias expected below, 20001, is the uid this login answer gives the account.
        SessionManager.getInstance().setUser(YougongApi.login("13800138000", "yg123456", null).getData());
        // Cleared first, so the alias assertion can pass only if the connection broadcast set the
        // alias.
        JPushInterface.alias = null;
        app.sendBroadcast(new Intent("cn.jpush.android.intent.CONNECTION").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("20001", JPushInterface.alias);
        assertEquals(Set.of("product"), JPushInterface.tags);

        for (int type = 1; type <= 11; type++) {
            app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(app.getPackageName())
                    .putExtra("cn.jpush.android.TITLE", "推送" + type).putExtra(JPushInterface.EXTRA_MESSAGE, "内容")
                    .putExtra(JPushInterface.EXTRA_MSG_ID, "m" + type).putExtra(JPushInterface.EXTRA_EXTRA, "{\"t\":" + type + ",\"i\":\"50001\"}"));
            shadowOf(Looper.getMainLooper()).idle();
            for (Notification shown : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
                // Matching on the title taps only this type's notification, since notifications
                // posted for earlier types may still be listed.
                if (("推送" + type).equals(shadowOf(shown).getContentTitle().toString())) {
                    shown.contentIntent.send(); // the user taps it
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("type " + type, SCREENS[type - 1].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
            shadowOf(app).clearNextStartedActivities();
        }
    }
}
