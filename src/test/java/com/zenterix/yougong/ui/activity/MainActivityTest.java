/*
 * Checks the app's start path and MainActivity's tabs and pop-ups against the shop server's seed
 * data. start follows the launcher's intent through the permission request and launch delay to the
 * main screen and prints what it shows; the other tests build MainActivity on the home tab through
 * mainActivity, which waits until the home page lists its products. texts and collect gather every
 * shown text on a screen, and tap selects a tab by index. Tests that need a user log in through
 * YougongApi first and change the server's state before building the screen that reads it.
 */
package com.zenterix.yougong.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenterix.yougong.R;
import com.zenterix.yougong.SessionManager;
import com.zenterix.yougong.ShopTestCase;
import com.zenterix.yougong.adapter.BannerPagerAdapter2;
import com.zenterix.yougong.api.YougongApi;
import com.zenterix.yougong.bean.Banner;
import com.zenterix.yougong.ui.view.MainTabLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import shopserver.State;

/** The start (README's start command runs start()) and MainActivity's tabs on the stand-in shop server's seed. */
public class MainActivityTest extends ShopTestCase {

    /**
     * The start: the launcher's activity as the phone's launcher starts it, the permissions it asks for granted, the
     * launch delay passed, then the activity it starts; prints the screen that shows (the activity and its texts).
     */
    @Test
    public void start() throws Exception {
        // The launcher activity is found the way the phone's launcher finds it, so the test names
        // no class.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.zenterix.yougong");
        Activity welcome = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(welcome).getLastRequestedPermission();
        shadowOf(welcome.getApplication()).grantPermissions(asked.requestedPermissions);
        // Granting alone doesn't tell the activity; onRequestPermissionsResult gets one result per
        // permission, all zeros, and zero is PackageManager.PERMISSION_GRANTED.
        welcome.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        // Moves the main looper's clock three seconds ahead so the delayed start of the next
        // activity runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitUntil(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        try {
            waitUntil(() -> texts(main).containsAll(List.of("农夫山泉饮用天然水", "可口可乐")));
        } finally {
            // The finally prints the screen's texts even when the wait fails, showing what
            // appeared instead.
            System.out.println(main.getClass().getName() + "\n  " + String.join("\n  ", texts(main)));
        }
        assertEquals(MainActivity.class, main.getClass());
        List<String> banners = new ArrayList<>();
        // The banner names come from the home pager's adapter, in its order.
        for (Banner banner : ((BannerPagerAdapter2) ((ViewPager) main.findViewById(R.id.viewpager)).getAdapter()).getBannerList()) {
            banners.add(banner.getName());
        }
        assertEquals(List.of("夏日饮品节", "可口可乐整箱特惠", "乳品专场"), banners);
    }

    @Test
    public void categoryTabShowsCategoriesAndFirstCategoryProducts() throws Exception {
        MainActivity main = mainActivity();
        // Tab 1 is the categories tab; the first category's products show along with the
        // categories.
        tap(main, 1);
        waitUntil(() -> texts(main).containsAll(List.of("酒水饮料", "休闲食品", "乳品", "日用百货", "可口可乐", "百事可乐", "雪碧")));
    }

    @Test
    public void meTabShowsUserAndOrderCounts() throws Exception {
        // A logged-in user is needed for the me tab to show a name and order counts.
        SessionManager.getInstance().setUser(YougongApi.login("13800138000", "yg123456", null).getData());
        MainActivity main = mainActivity();
        tap(main, 4);
        waitUntil(() -> texts(main).contains("王建国"));
        int[] badges = {R.id.tv_num_pay_order_user_frg, R.id.tv_num_deliver_order_user_frg, R.id.tv_num_receive_order_user_frg,
                R.id.tv_num_estimate_order_user_frg};
        String counts = "";
        // The badges are joined in order (to pay, to deliver, to receive, to review), so 1211
        // means one, two, one and one.
        for (int badge : badges) {
            counts += ((TextView) main.findViewById(badge)).getText();
        }
        assertEquals("1211", counts);
        // the latest order's status: 50001, to pay
        assertEquals("待付款", ((TextView) main.findViewById(R.id.tv_status_order_item)).getText().toString());
    }

    /** new coupons (a seed one marked new, a redeemed code) pop up at the next start, once; 去查看 opens the coupon list */
    @Test
    public void newCouponsPopUpOnce() throws Exception {
        SessionManager.getInstance().setUser(YougongApi.login("13800138000", "yg123456", null).getData());
        // Marking the seed coupon new and redeeming YG2024 before the start gives the two new
        // coupons of the pop-up.
        State.find(server.getState().coupons, "coupon_id", "c102").put("is_new", true); // a seed coupon marked new
        YougongApi.validateCoupon(null, "YG2024", 0, "1");
        MainActivity main = mainActivity();
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.coupon_dialog_view) != null);
        Dialog popup = ShadowDialog.getLatestDialog();
        String texts = WalletJobsTest.texts(popup.getWindow().getDecorView());
        assertTrue(texts, texts.startsWith("[您有2张新的优惠券, 50.00, 满500元可用") && texts.contains("20.00, 满200元可用"));
        popup.findViewById(R.id.coupon_dialog_view).performClick();
        assertEquals(CouponListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // A second start shows no new pop-up: the latest dialog is still the first one.
        mainActivity();
        assertSame(popup, ShadowDialog.getLatestDialog());
    }

    /** the birthday greeting on the member's birthday; on another day, nothing */
    @Test
    public void birthdayPageOnTheBirthday() throws Exception {
        SessionManager.getInstance().setUser(YougongApi.login("13800138000", "yg123456", null).getData());
        // The birthday is first tomorrow's date in 1988, so the first start shows no greeting;
        // then it is set to today. withYear keeps 29 February, as 1988 is a leap year.
        JSONObject member = new JSONObject().put("birthday", LocalDate.now().withYear(1988).plusDays(1).toString());
        // JSONObject.put stores the object itself, so changing member below changes what the
        // server holds.
        server.getState().user("20001").put("member_info", member);
        mainActivity();
        member.put("birthday", LocalDate.now().withYear(1988).toString());
        mainActivity();
        List<String> pages = new ArrayList<>();
        waitUntil(() -> {
            // Drains every start recorded so far and keeps the web pages' urls; exactly one url
            // means the first start opened none.
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (next.getComponent().getClassName().equals(BridgeWebViewActivity.class.getName())) {
                    pages.add(next.getStringExtra("url"));
                }
            }
            return !pages.isEmpty();
        });
        assertEquals(List.of("https://h5.shop.example/member/birthday"), pages);
    }

    /** MainActivity on the home tab, as WelcomeActivity and the login start it, with its home page shown */
    private MainActivity mainActivity() throws Exception {
        // tabIndex 0 is the home tab; the screen counts as ready once 可口可乐 is among its texts.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("tabIndex", 0)).setup().get();
        waitUntil(() -> texts(main).contains("可口可乐"));
        return main;
    }

    private static void tap(MainActivity main, int tab) {
        // The tab views are the children of the tab layout's first child, in tab order, and
        // clicking one selects that tab.
        ViewGroup tabs = (ViewGroup) ((MainTabLayout) main.findViewById(R.id.main_tab_layout)).getTabLayout().getChildAt(0);
        tabs.getChildAt(tab).performClick();
    }

    /** the texts the activity shows, in view order */
    private static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Only shown, non-empty texts count; isShown checks every ancestor, so a hidden parent
        // hides its children's texts.
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        // The loop runs only for a ViewGroup, so leaves end the recursion, and children are
        // visited in order after their parent.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
