/*
 * Drives the browse-side screens under Robolectric against the server state kept by ShopTestCase.
 * Each activity is built from the Intent its caller would send, and waitUntil polls until
 * background loads reach the views. Tests that change the cart or favourites call logIn first,
 * which fills SessionManager from two YougongApi calls. They then check the result both on screen
 * and in server.getState(). Small helpers find a list row by its name text, read the latest dialog
 * or popup still showing, and read a TextView's text by id.
 */
package com.zenterix.yougong.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenterix.yougong.R;
import com.zenterix.yougong.SessionManager;
import com.zenterix.yougong.ShopTestCase;
import com.zenterix.yougong.api.YougongApi;
import com.zenterix.yougong.bean.PackageItemInfo;
import com.zenterix.yougong.bean.Tactic;
import com.zenterix.yougong.bean.UserStatus;
import com.zenterix.yougong.ui.view.ProductDetailPackageItemView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.jzvd.JzvdStd;

/**
 * Promotion, flash sale, purchase history, the timed popup, the product page, add to cart
 * from it and from a package, the favourite star. On a tall screen, so that lists and pages show all their rows.
 */
@Config(qualifiers = "h2000dp")
public class BrowseJobsTest extends ShopTestCase {

    /** logs in as LoginActivity's task does, then takes the user's status as the home page does */
    private void logIn() {
        SessionManager.getInstance().setUser(YougongApi.login("13800138000", "yg123456", null).getData());
        // The session key is the status's token and the client id is its user_status field, both
        // from one getAddressStatus response.
        UserStatus status = YougongApi.getAddressStatus().getData();
        SessionManager.getInstance().setSessionKey(status.getToken());
        SessionManager.getInstance().setClientId(status.getUser_status());
    }

    /** the list row that shows the product's name */
    private static View row(RecyclerView list, String name) {
        // Only rows attached as children of the RecyclerView are searched, so a row not laid out
        // yet gives null, and callers poll on that inside waitUntil.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView nameView = (TextView) list.getChildAt(i).findViewById(R.id.nameTextView);
            // contentEquals compares the CharSequence without converting it to a String; rows that
            // have no nameTextView are skipped.
            if (nameView != null && name.contentEquals(nameView.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Gives the message only while the latest dialog is still showing, so a dialog dismissed
     * earlier reads as null rather than as stale text.
     */
    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null : text(dialog.getWindow().getDecorView(), android.R.id.message);
    }

    /** the content of the popup window showing last */
    private static View latestPopup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Null when no popup was shown or the last one has been dismissed.
        return popup == null || !popup.isShowing() ? null : popup.getContentView();
    }

    private PromotionDetailActivity openPromotion(String id) {
        // The activityId extra picks the promotion; setup() takes the activity through create,
        // start and resume before it is returned.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PromotionDetailActivity.class).putExtra("activityId", id);
        return Robolectric.buildActivity(PromotionDetailActivity.class, intent).setup().get();
    }

    /** A running promotion lists its products; adding one puts it into the user's cart. */
    @Test
    public void promotionProductGoesIntoTheCart() throws Exception {
        logIn();
        PromotionDetailActivity activity = openPromotion("601");
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        // The rows arrive after a background load, so the test polls for the product before
        // reading the toolbar title.
        waitUntil(() -> row(list, "可口可乐") != null);
        assertEquals("饮料满100减10", String.valueOf(((Toolbar) activity.findViewById(R.id.toolbar)).getTitle()));
        row(list, "可口可乐").findViewById(R.id.addImageView).performClick();
        // The add goes through the server, so the test first waits until the server cart keyed
        // 20001 holds quantity 1 of sku 10001, then until the row's counter shows 1.
        waitUntil(() -> Integer.valueOf(1).equals(server.getState().cart("20001").get("10001")));
        waitUntil(() -> "1".contentEquals(((TextView) row(list, "可口可乐").findViewById(R.id.numTextView)).getText()));
        // No dialog may be showing, which means the add raised no error message.
        assertEquals(null, dialogMessage());
    }

    /** A promotion that has not started, or has ended, says so and closes. */
    @Test
    public void promotionNotStartedOrEndedCloses() throws Exception {
        // Each pair is a promotion id and the message its dialog must show; every pair gets a
        // fresh activity.
        for (String[] promotion : new String[][]{{"602", "活动还没开始"}, {"603", "活动已经结束"}}) {
            PromotionDetailActivity activity = openPromotion(promotion[0]);
            waitUntil(() -> promotion[1].equals(dialogMessage()));
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Idling the main looper runs the work queued by the button click, so the activity's
            // finish takes effect before isFinishing is checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(activity.isFinishing());
        }
    }

    /**
     * Null while the row is not laid out, so it can be used inside waitUntil.
     */
    private static String rushText(RecyclerView list, String name) {
        View row = row(list, name);
        return row == null ? null : ((TextView) row.findViewById(R.id.tv_vie)).getText().toString();
    }

    /** A running slot's product is grabbed into the cart, another is sold out; an upcoming slot's waits. */
    @Test
    public void flashSaleGrab() throws Exception {
        logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SeckillActivity.class).putExtra("activityId", "701");
        SeckillActivity activity = Robolectric.buildActivity(SeckillActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        waitUntil(() -> "马上抢".equals(rushText(list, "怡宝纯净水")));
        // Checked without waiting because this row comes from the same loaded list as the row just
        // waited for.
        assertEquals("已抢完", rushText(list, "统一老坛酸菜牛肉面"));
        row(list, "怡宝纯净水").findViewById(R.id.tv_vie).performClick();
        // The toast marks the end of the grab; only after it are the button text and the cart (sku
        // 10005, quantity 1) checked.
        waitUntil(() -> "已抢到".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已抢到", rushText(list, "怡宝纯净水"));
        assertEquals(Integer.valueOf(1), server.getState().cart("20001").get("10005"));

        // ll_sec2 selects another slot, which reloads the list, so the test waits on a product of
        // the new slot.
        activity.findViewById(R.id.ll_sec2).performClick();
        waitUntil(() -> "即将开始".equals(rushText(list, "伊利安慕希希腊风味酸奶")));
        // The button of an upcoming slot is disabled, so the product cannot be grabbed early.
        assertFalse(row(list, "伊利安慕希希腊风味酸奶").findViewById(R.id.tv_vie).isEnabled());
        // before its slot begins, the product costs its sale price, not the flash price (49.90)
        assertTrue(((TextView) row(list, "伊利安慕希希腊风味酸奶").findViewById(R.id.priceTextView)).getText().toString().contains("66"));
    }

    /** the names the list shows, top to bottom */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView nameView = (TextView) list.getChildAt(i).findViewById(R.id.nameTextView);
            // Rows without a name view are left out, so the count covers products only.
            if (nameView != null) {
                names.add(nameView.getText().toString());
            }
        }
        return names;
    }

    /** The products of the user's orders, filtered by a category, and one added to the cart. */
    @Test
    public void historyByCategory() throws Exception {
        logIn();
        ShoppingHistoryActivity activity = Robolectric.buildActivity(ShoppingHistoryActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        // The sift view's label shows the chosen category followed by its count in brackets.
        TextView sift = (TextView) activity.findViewById(R.id.siftview).findViewById(R.id.text);
        // Six rows are expected before filtering, matching the count in the label.
        waitUntil(() -> names(list).size() == 6);
        assertEquals("全部(6)", sift.getText().toString());

        // The tap opens a popup with its own RecyclerView of categories; idling lets that list lay
        // out its rows before they are scanned.
        activity.findViewById(R.id.siftview).performClick();
        RecyclerView choices = (RecyclerView) latestPopup().findViewById(R.id.recyclerView);
        shadowOf(Looper.getMainLooper()).idle();
        // Clicks the row whose text is the category with 3 items; the list should then reload to
        // exactly those three products in this order.
        for (int i = 0; i < choices.getChildCount(); i++) {
            if ("酒水饮料(3)".contentEquals(((TextView) choices.getChildAt(i)).getText())) {
                choices.getChildAt(i).performClick();
            }
        }
        waitUntil(() -> names(list).equals(List.of("百事可乐", "农夫山泉饮用天然水", "可口可乐")));
        assertEquals("酒水饮料(3)", sift.getText().toString());

        row(list, "百事可乐").findViewById(R.id.addImageView).performClick();
        waitUntil(() -> Integer.valueOf(1).equals(server.getState().cart("20001").get("10002")));
    }

    /** On the home tab the server's timed popup shows; tapping it opens what it points at. */
    @Test
    public void timedPopupOpensItsTarget() throws Exception {
        // Sets the first interval_call's time to 100 in the server's tactic, then getTactic
        // fetches it so MainActivity reads the changed value.
        server.getState().tactic.getJSONArray("interval_call").getJSONObject(0).put("time", 100);
        YougongApi.getTactic();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                MainActivity.createIntent(RuntimeEnvironment.getApplication()));
        // The finally block pauses the activity and clears Tactic's static interval calls, so the
        // timed popup cannot carry over into later tests.
        try {
            main.setup();
            waitUntil(() -> latestPopup() != null && latestPopup().findViewById(R.id.tipsTextView) != null);
            View popup = latestPopup();
            assertEquals("饮料满100减10进行中，点击查看", text(popup, R.id.tipsTextView));
            popup.performClick();
            // Under Robolectric the started activity is not run; the Intent is read instead and
            // checked for its class and for activityId 601, the promotion named in the tip text.
            Intent next = shadowOf(main.get()).getNextStartedActivity();
            assertEquals(PromotionDetailActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("601", next.getStringExtra("activityId"));
        } finally {
            main.pause();
            Tactic.setIntervalCalls(null);
        }
    }

    /** the product page as a product card opens it */
    private ProductDetailActivity open(String skuId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class)
                .putExtra("id", skuId).putExtra("activity_id", "0");
        ProductDetailActivity activity = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
        // Waits until the name view exists and holds text, which marks the product load as done.
        waitUntil(() -> activity.findViewById(R.id.pro_name) != null && !text(activity, R.id.pro_name).isEmpty());
        return activity;
    }

    /**
     * Assumes the id names a TextView under root; a missing or non-text view makes the cast or the
     * call throw.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        // Searches from the window's decor view, so any view in the activity's window can be
        // found.
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The product page shows the product, switches to its other spec, and opens its images. */
    @Test
    public void detailSwitchesSpecAndOpensImages() throws Exception {
        ProductDetailActivity activity = open("10021");
        assertEquals("维达超韧面巾纸", text(activity, R.id.pro_name));
        assertEquals("￥52.00", text(activity, R.id.pro_price));
        ViewGroup specs = (ViewGroup) activity.findViewById(R.id.specify_container);
        // Two spec children are expected, and the second must be the one whose name is checked
        // next.
        assertEquals(2, specs.getChildCount());
        assertEquals("3层150抽*6包", text(specs.getChildAt(1), R.id.item_name));

        ViewPager banner = (ViewPager) activity.findViewById(R.id.viewpager);
        // The banner has 3 pages and the first is a JzvdStd video player; clicking the second page
        // must start PhotoDetailActivity.
        assertEquals(3, banner.getAdapter().getCount());
        assertTrue(banner.getChildAt(0) instanceof JzvdStd);
        banner.getChildAt(1).performClick();
        Intent photos = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoDetailActivity.class.getName(), photos.getComponent().getClassName());
        PhotoDetailActivity photoScreen = Robolectric.buildActivity(PhotoDetailActivity.class, photos).setup().get();
        // The photo screen's indicator has 2 children, one fewer than the banner's 3 pages, whose
        // first is the video.
        assertEquals(2, ((ViewGroup) photoScreen.findViewById(R.id.indicator)).getChildCount());

        // Choosing the second spec reloads the page: the price changes to 14.50 and the banner
        // then has 2 pages.
        specs.getChildAt(1).performClick();
        assertEquals("￥14.50", text(activity, R.id.pro_price));
        assertEquals(1, ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().size()); // one star, not one per load
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.viewpager)).getAdapter().getCount());
    }

    /** Add to cart from the product page, and a combination from a package's page. */
    @Test
    public void addToCartFromDetailAndPackage() throws Exception {
        logIn();
        ProductDetailActivity detail = open("10021");
        detail.findViewById(R.id.addImageView).performClick();
        // Waits for the server cart first, then for the page's counter, since the counter follows
        // the server's reply.
        waitUntil(() -> Integer.valueOf(1).equals(server.getState().cart("20001").get("10021")));
        waitUntil(() -> "1".equals(text(detail, R.id.numTextView)));

        ProductDetailActivity pack = open("10030");
        ViewGroup parts = (ViewGroup) pack.findViewById(R.id.package_container);
        assertEquals(2, parts.getChildCount());
        // After the first part's checkbox is clicked, the combination price must read 87.30.
        parts.getChildAt(0).findViewById(R.id.product_check).performClick();
        assertEquals("组合价:￥87.30", text(pack, R.id.combine_price));
        // The combination is confirmed before the add button in bottom_type2 is tapped; the cart
        // must then hold sku 10031.
        pack.findViewById(R.id.combine_confirm).performClick();
        pack.findViewById(R.id.bottom_type2).findViewById(R.id.addImageView).performClick();
        waitUntil(() -> Integer.valueOf(1).equals(server.getState().cart("20001").get("10031")));
    }

    /** An item of a package shows its price in the package, with its own sale price struck through beside it. */
    @Test
    public void packageItemShowsItsPackagePrice() {
        PackageItemInfo item = new PackageItemInfo();
        item.setPackagePrice(8.5f);
        item.setSalePrice(10f);
        ProductDetailPackageItemView view = new ProductDetailPackageItemView(RuntimeEnvironment.getApplication());
        view.bindData(item);
        // Both prices are shown with two decimals: 8.5 becomes 8.50 and 10 becomes 10.00.
        assertEquals("8.50 10.00", text(view, R.id.priceTextView) + " " + text(view, R.id.originalPriceTextView));
    }

    /** The star makes the product a favourite, and a second tap takes it back. */
    @Test
    public void favouriteOnThenOff() throws Exception {
        logIn();
        ProductDetailActivity activity = open("10022");
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        // performIdentifierAction runs the star's menu action as a tap would, and the resulting
        // toast marks when the server call is done.
        toolbar.getMenu().performIdentifierAction(R.id.action_collect, 0);
        waitUntil(() -> "已收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.getState().favourites("20001").contains("10022"));
        toolbar.getMenu().performIdentifierAction(R.id.action_collect, 0);
        waitUntil(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(server.getState().favourites("20001").contains("10022"));
    }
}
