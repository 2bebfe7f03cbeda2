/*
 * Starts every activity declared in the manifest through a list of Caller lambdas, lets each
 * settle, and checks what it shows. For each caller, queued intents are cleared, the lambda runs
 * against one plain host activity, show() builds the intent it queued, and a chain of screens that
 * finish after starting another is followed to its end. Each final screen is laid out at 1080×1920
 * and walked twice: once by unusable() for clickable views with no size or content, and once by
 * shown() to pair art images with texts that overlap them. Findings collect in one StringBuilder,
 * so a failing run reports them all together. Last, the set of class names reached must equal the
 * set the manifest declares.
 */
package com.zenterix.yougong.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenterix.yougong.ShopTestCase;
import com.zenterix.yougong.api.YougongApi;
import com.zenterix.yougong.bean.AddressConfig;
import com.zenterix.yougong.bean.AddressListBean;
import com.zenterix.yougong.bean.DepositWelcome;
import com.zenterix.yougong.bean.Invoice;
import com.zenterix.yougong.bean.OrderInit;
import com.zenterix.yougong.bean.OrderProduct;
import com.zenterix.yougong.bean.ShipPageItem;
import com.zenterix.yougong.bean.WalletInfo;
import com.zenterix.yougong.im.EasyLoginActivity;
import com.zenterix.yougong.im.NewLeaveMessageActivity;
import com.zenterix.yougong.ui.view.StampView;
import com.zenterix.yougong.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Issue 8: every activity of the manifest starts from the intent its caller builds (its own start helper, extras
 * from the seed; a plain intent for the few nothing in the app starts) and, its requests answered, shows its content.
 * Issue 23: on a 1080×1920 phone, each tappable view of it can be seen and hit.
 * Issue 26: no image of the app's own art lies over a text.
 */
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE) // texts measured as drawn
public class ScreensTest extends ShopTestCase {

    /**
     * One way a screen is started from a host activity. The throws clause lets the lambdas call
     * code that throws checked exceptions.
     */
    interface Caller {
        void start(Activity caller) throws Exception;
    }

    @Test
    public void everyScreenStarts() throws Exception {
        WalletJobsTest.login();
        // Files an after-sales request on order 50005 first, so the shipment fetched for 50005
        // goes to AfterSalesActivity and the one for 50004 goes to AskAfterSalesActivity.
        YougongApi.completeAfterSales("10012", "50005", "清风原木抽纸", "1", "1", "发错货", "3", "", "[\"img/afs-1.png\"]");
        OrderProduct asked = shipped("50005"), signed = shipped("50004");
        // The deposit data fed to the deposit detail and list screens and to RecycleActivity is
        // fetched once, before any screen starts.
        DepositWelcome deposits = YougongApi.getDepositWelcome("0", "10").getData();
        AddressListBean stores = YougongApi.getAddressList().getData();
        AddressConfig storeConfig = stores.getAddressConfig();
        // The first recharge option, whose money is passed again as the amount.
        WalletInfo.RechargeOption recharge = YougongApi.getWalletInfo().getData().getRechargeArrayList().get(0);
        Invoice invoice = YougongApi.getInvoiceByAddressId("30001").getData();
        OrderInit paid = YougongApi.getPayPage("50001").getData();
        // One entry per start path; MainActivity has four entries, tabs 3, 0, 1 and 4. Because
        // shown is a set, repeated classes count once.
        List<Caller> callers = Arrays.asList(
                c -> c.startActivity(c.getPackageManager().getLaunchIntentForPackage(c.getPackageName())),
                c -> EasyLoginActivity.start(c), // signs in, then the chat
                c -> c.startActivity(new Intent(c, NewLeaveMessageActivity.class)),
                c -> AddressListActivity.start(c, 1, null),
                c -> AfterSalesActivity.start(c, asked),
                c -> AskAfterSalesActivity.start(c, signed),
                c -> BalanceActivity.start(c),
                c -> BalanceRecordActivity.start(c, YougongApi.getBalanceInfo().getData().getAccount_id()),
                c -> BridgeWebViewActivity.startSinglePage(c, "https://h5.shop.example/#account/regist/agree", "用户服务协议"),
                c -> CaptureActivity.start(c, CaptureActivity.MODE_CART),
                c -> CollectActivity.start(c),
                c -> CommentActivity.startForResult(c, "50005"),
                c -> CouponListActivity.startForType(c, "1"),
                c -> DepositDetailActivity.startDetail(c, "60001", deposits.getAddress()),
                c -> DepositEmptyActivity.startEmpty(c),
                c -> DepositListActivity.startWithList(c, true, deposits.getDepositInfos(), deposits.getAddress()),
                c -> DownloadListActivity.start(c),
                c -> EditAddressActivity.start(c, stores.get(0), new ArrayList<>(storeConfig.getDateType()),
                        new ArrayList<>(storeConfig.getTimeTypes()), storeConfig.getActionType()),
                c -> EditUserInfoActivity.launch(c),
                c -> FeedbackActivity.start(c), // nothing in the app starts it
                c -> FindPasswordActivity.launch(c),
                c -> GetInvoiceActivity.launch(c, invoice), // nothing in the app starts it
                c -> InvoiceActivity.start(c, invoice, 104f, "104.00", "建国便利店", null, "30001"),
                c -> LicenseActivity.start(c),
                c -> LoginActivity.start(c),
                c -> MainActivity.startWithTab(c, 3),
                c -> MainActivity.startWithTab(c, 0), c -> MainActivity.startWithTab(c, 1), c -> MainActivity.startWithTab(c, 4),
                c -> OrderDetailActivity.startForResult(c, "50001"),
                c -> OrderSucceedActivity.start(c, paid.getOrderId(), paid.getMoney(), paid.getPayType(), paid.getPayMethod().getName(),
                        paid.getPayMethod().getTips(), paid.getDiscountedMoney(), 0f, paid.getTicketCouponMoney(), paid.getCashMoney(),
                        paid.getDiscountCouponMoney(), paid.getDiscountRatio(), paid.getReturnCashMoney(), paid.getReturnCashTips(), 0f,
                        paid.getShipMoney()),
                c -> OrdersListActivity.start(c, 0),
                c -> PhotoDetailActivity.start(c, signed.getImageList(), 0),
                c -> ProductDetailActivity.start(c, "10001"),
                c -> PromotionDetailActivity.start(c, "601"),
                c -> c.startActivity(new Intent(c, PublishCommentActivity.class).putExtra("orderId", "50005")), // nothing starts it
                c -> PutNewListActivity.start(c),
                c -> RechargeActivity.start(c, recharge, recharge.getMoney()),
                c -> RecycleActivity.startWithList(c, true, deposits.getRecycleInfos(), deposits.getAddress()),
                c -> RefundDetailActivity.start(c, "50006", "R70001"),
                c -> RefundGoodActivity.start(c, YougongApi.getRefundOrder("R70001").getData().getOrderPageItems().get(0).getOrderProductList()),
                c -> RefundListActivity.start(c),
                c -> RegisterActivity.start(c),
                c -> RegisterNewActivity.start(c),
                c -> RemarkOrderActivity.start(c, "", new ArrayList<>(Arrays.asList(signed)), "[{\"sku_id\":\"10004\",\"qty\":5}]"),
                c -> SearchActivity.start(c), // nothing in the app starts it
                c -> SeckillActivity.start(c, "701"),
                c -> SelectPayTypeActivity.start(c, "50001", 1),
                c -> SettingActivity.start(c),
                c -> SettingPayPwdActivity.start(c, SettingPayPwdActivity.Type.Setting),
                c -> ShipDetailActivity.start(c, "50002"),
                c -> ShopDetailsActivity.launchWithAddressId(c, 1, "30002"),
                c -> ShopManagerActivity.startShopManager(c),
                c -> ShopMapActivity.startForResult(c),
                c -> ShoppingCartActivity.startShoppingCart(c),
                c -> ShoppingHistoryActivity.start(c),
                c -> SpeechActivity.start(c),
                c -> WalletActivity.start(c), // nothing in the app starts it
                c -> WalletDetailActivity.start(c),
                c -> WebViewActivity.start(c, "https://h5.shop.example/#help"), // nothing in the app starts it
                c -> c.startActivity(new Intent(c, WXPayEntryActivity.class))); // as WeChat does, here without an answer
        // A TreeSet on both sides keeps the names sorted, so a failing assertEquals lists the two
        // sets in the same order.
        Set<String> declared = new TreeSet<>();
        for (ActivityInfo activity : RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            declared.add(activity.name);
        }
        // A bare Activity, set up once, whose shadow records each intent a caller starts; none of
        // the callers' screens runs inside it.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Set<String> shown = new TreeSet<>();
        StringBuilder unusable = new StringBuilder();
        for (Caller c : callers) {
            // Without clearing, an intent left queued by the previous caller would be read as this
            // caller's screen.
            shadowOf(caller).clearNextStartedActivities(); // e.g. the permission requests of the screen before
            c.start(caller);
            // Only the first intent the caller queued is built.
            Activity screen = show(shadowOf(caller).getNextStartedActivity());
            // Follows screens that finish after starting another, recording each one on the way.
            // For example, EasyLoginActivity finishes and starts the chat, so both class names are
            // added and the chat screen is the one checked.
            for (Intent next; screen.isFinishing() && (next = shadowOf(screen).getNextStartedActivity()) != null; ) {
                shown.add(screen.getClass().getName());
                screen = show(next);
            }
            shown.add(screen.getClass().getName());
            // only WeChat's pay-answer relay, which has no view, closes at once
            assertEquals(screen.getClass().getName(), screen instanceof WXPayEntryActivity, screen.isFinishing());
            // A screen passes only if the content frame holds at least one child view.
            assertTrue(screen.getClass().getName(), screen instanceof WXPayEntryActivity
                    || ((ViewGroup) screen.findViewById(android.R.id.content)).getChildCount() > 0);
            View decor = screen.getWindow().getDecorView();
            // The config is 360×640 dp at xxhdpi (3×), so 360·3 = 1080 and 640·3 = 1920 pixels.
            // The decor is measured and laid out at exactly that size, so the widths and heights
            // checked next are real phone pixels.
            decor.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1920, MeasureSpec.EXACTLY));
            decor.layout(0, 0, 1080, 1920);
            unusable(screen.getClass().getSimpleName(), decor, unusable);
            List<View> images = new ArrayList<>(), texts = new ArrayList<>();
            shown(decor, images, texts);
            Rect image = new Rect(), text = new Rect();
            // Compares every art image with every text. getGlobalVisibleRect returns false for a
            // view clipped out of sight, so such pairs are skipped. Rect.intersects needs a
            // positive-area overlap, so an image spanning x 0–100 and a text starting at x 100
            // only touch and are not reported.
            for (View i : images) {
                for (View t : texts) {
                    if (i.getGlobalVisibleRect(image) && t.getGlobalVisibleRect(text) && Rect.intersects(image, text)) {
                        // Each entry names the image by its id entry if it has one, or else by its
                        // class. The cast is safe because shown() only adds TextViews to texts.
                        unusable.append(screen.getClass().getSimpleName()).append(' ')
                                .append(i.getId() > 0 ? i.getResources().getResourceEntryName(i.getId()) : i.getClass().getSimpleName())
                                .append(" covers ").append(((TextView) t).getText()).append('\n');
                    }
                }
            }
        }
        // The two sets are equal only if every declared activity was reached and no undeclared one
        // was.
        assertEquals(declared, shown);
        // Compared with the empty string, so the failure message prints every finding at once.
        assertEquals("", unusable.toString());
    }

    /** issue 23: each shown view with a click listener has a size and shows a text or an image (its own or a child's) */
    private static void unusable(String screen, View view, StringBuilder found) throws ReflectiveOperationException {
        // isShown is false when the view or any ancestor is not visible, so a hidden subtree is
        // skipped as a whole.
        if (!view.isShown()) {
            return;
        }
        // Reported if the view has a click listener and has zero width, zero height, or nothing to
        // show.
        if (view.hasOnClickListeners() && (view.getWidth() == 0 || view.getHeight() == 0 || !showsSomething(view))) {
            // Each entry reads as screen, id entry or empty, class, then width x height, with "
            // blank" appended when nothing is shown.
            found.append(screen).append(' ').append(view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "")
                    .append(' ').append(view.getClass().getSimpleName()).append(' ').append(view.getWidth()).append('x')
                    .append(view.getHeight()).append(showsSomething(view) ? "" : " blank").append('\n');
        }
        // Children are walked even after a parent is reported, so nested clickable views are each
        // listed.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            unusable(screen, ((ViewGroup) view).getChildAt(i), found);
        }
    }

    /** the shown images of the app's own art (not pictures loaded from the server), and the shown texts */
    private static void shown(View view, List<View> images, List<View> texts) {
        if (!view.isShown()) {
            return;
        }
        // Only non-null drawables that are not BitmapDrawable are collected as images.
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null && !(((ImageView) view).getDrawable() instanceof BitmapDrawable)) {
            images.add(view);
        }
        // Empty TextViews are left out, so an image may lie over a text view that has no text.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            shown(((ViewGroup) view).getChildAt(i), images, texts);
        }
    }

    /**
     * True if the view or any shown descendant has text, a hint, a button drawable, a compound
     * drawable, an image drawable, or a StampView text.
     */
    private static boolean showsSomething(View view) throws ReflectiveOperationException {
        if (!view.isShown()) {
            return false;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // && binds tighter than ||, so this holds three alternatives: text, a non-empty hint,
            // or a CompoundButton with a button drawable.
            if (text.getText().length() > 0 || text.getHint() != null && text.getHint().length() > 0
                    || text instanceof CompoundButton && ((CompoundButton) text).getButtonDrawable() != null) {
                return true;
            }
            // getCompoundDrawables returns four slots (left, top, right, bottom); any one non-null
            // is enough.
            for (Drawable d : text.getCompoundDrawables()) {
                if (d != null) {
                    return true;
                }
            }
        }
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            return true;
        }
        if (view instanceof StampView) { // draws the text it is given (this host measures a text's width by its length)
            // The private field is read by reflection. A missing or renamed field throws
            // NoSuchFieldException, which is why these walkers declare
            // ReflectiveOperationException.
            Field text = StampView.class.getDeclaredField("text");
            text.setAccessible(true);
            return text.get(view) != null;
        }
        // A group counts as showing something if any child does, however deep.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (showsSomething(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    /** the first product of an order's shipment, as its after-sales button hands it on */
    private static OrderProduct shipped(String orderId) {
        // Shipment pages mix item kinds; the first one whose data is an OrderProduct is returned.
        for (ShipPageItem item : YougongApi.getShipDetail(orderId).getData()) {
            if (item.getData() instanceof OrderProduct) {
                return (OrderProduct) item.getData();
            }
        }
        // Returns null when the shipment holds no product.
        return null;
    }

    /** starts the screen, then runs the main looper until its requests have answered (nothing new for 300 ms) */
    private static Activity show(Intent intent) throws Exception {
        // The intent must name its component explicitly, because the class is loaded from that
        // name. setup() runs the activity through create, start and resume.
        Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
                intent).setup().get();
        // Each time the main looper has work, it is run and the 300 ms deadline is pushed back;
        // the loop ends after 300 ms of real time with nothing new, checking every 10 ms. Tasks
        // arriving at 0 ms and 250 ms end the wait at about 550 ms. Real time is used so answers
        // posted from other threads have a chance to arrive.
        for (long quiet = System.currentTimeMillis() + 300; System.currentTimeMillis() < quiet; Thread.sleep(10)) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).idle();
                quiet = System.currentTimeMillis() + 300;
            }
        }
        return screen;
    }
}
