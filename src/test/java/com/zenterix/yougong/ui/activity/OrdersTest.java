/*
 * Runs the order jobs end to end under Robolectric: the orders list and its tabs, cancelling,
 * hurrying and buying again, the order and shipment pages, returns with a photo, refunds and
 * reviews. Each test logs in through YougongApi, opens a screen from an intent and follows the app
 * from screen to screen with next, which builds the activity the app started. Dialogs go through
 * confirm, which also checks their message, and results are read from toasts and from the orders,
 * carts and products in the server's state. page waits for one tab of an orders pager to show its
 * list, since the tabs load their orders after the screen is built.
 */
package com.zenterix.yougong.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.xue.support.view.HeaderFooterAdapter;
import com.zenterix.yougong.R;
import com.zenterix.yougong.SessionManager;
import com.zenterix.yougong.ShopTestCase;
import com.zenterix.yougong.adapter.BasePageAdapter;
import com.zenterix.yougong.api.YougongApi;
import com.zenterix.yougong.ui.widget.ViewPager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import shopserver.State;

/** The order jobs through their screens, against the stand-in shop server. */
public class OrdersTest extends ShopTestCase {

    /** logs in as LoginActivity's task does: the user of the login answer, then the tactic */
    private void logIn() {
        SessionManager.getInstance().setUser(YougongApi.login("13800138000", "yg123456", null).getData());
        YougongApi.getTactic();
    }

    private static <A extends Activity> A open(Class<A> screen, Intent intent) {
        // setup takes the activity through create, start and resume, so its views exist on return.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** the screen the app started next (skipping others), once it has */
    private <A extends Activity> A next(Class<A> screen) throws Exception {
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            // Starts recorded app-wide are taken oldest first and dropped until one names the
            // wanted class; the loop stops at the match, so later starts stay for the next call.
            for (Intent next; found[0] == null && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                found[0] = screen.getName().equals(next.getComponent().getClassName()) ? next : null;
            }
            return found[0] != null;
        });
        return open(screen, found[0]);
    }

    /** the order list of a tab, once it has shown the orders */
    private RecyclerView page(Activity activity, int tab) throws Exception {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        RecyclerView[] list = new RecyclerView[1];
        waitUntil(() -> {
            // The adapter, the fragment and its view can each be missing while the pager sets up,
            // so each is checked before use; the list counts once it has an adapter and a child.
            Fragment page = pager.getAdapter() == null ? null : ((BasePageAdapter<?, ?>) pager.getAdapter()).getFragmentAt(tab);
            list[0] = page == null || page.getView() == null ? null : (RecyclerView) page.getView().findViewById(R.id.recyclerView);
            return list[0] != null && list[0].getAdapter() != null && list[0].getChildCount() > 0;
        });
        return list[0];
    }

    private RecyclerView ordersTab(int tab) throws Exception {
        logIn();
        // curTab picks the tab the screen opens on, and the same index picks the fragment in page.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrdersListActivity.class).putExtra("curTab", tab);
        return page(open(OrdersListActivity.class, intent), tab);
    }

    /** the text of the view of that id in each shown item of a list */
    private static List<String> texts(ViewGroup list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Items without a view of that id, or with it hidden, are skipped, so the result can
            // be shorter than the list.
            View text = list.getChildAt(i).findViewById(id);
            if (text instanceof TextView && text.isShown()) {
                texts.add(((TextView) text).getText().toString());
            }
        }
        return texts;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void confirm(String message) throws Exception {
        // The latest dialog may be some other kind or not yet showing, so both are checked before
        // the cast.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private void toast(String text) throws Exception {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private JSONObject order(String orderId) {
        return State.find(server.getState().orders, "order_id", orderId);
    }

    @Test
    public void ordersByStatusOnTheOrdersTab() throws Exception {
        logIn();
        MainActivity main = open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("tabIndex", 3));
        RecyclerView all = page(main, 0);
        // The all tab shows each order's state text; the to-send tab below shows prices but no
        // state text.
        assertEquals(List.of("待付款", "待发货"), texts(all, R.id.order_item_state_text));
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(2);
        // Page 2 is selected first so the pager brings up that tab before page waits for its list.
        RecyclerView toSend = page(main, 2);
        assertEquals(List.of("￥62.00", "￥180.00"), texts(toSend, R.id.order_item_total_price));
        assertEquals(List.of(), texts(toSend, R.id.order_item_state_text));
    }

    @Test
    public void cancelAnOrderFromTheList() throws Exception {
        RecyclerView toPay = ordersTab(1);
        // Child 1 of the to-pay list is order 50001, as the dialog text confirms.
        toPay.getChildAt(1).findViewById(R.id.order_item_state_cancel).performClick();
        confirm("确认取消订单50001（¥104.00）吗？");
        toast("订单取消成功!");
        // The list empties once the order leaves to-pay; the server marks it cancel, and product
        // 10001's stock then reads 122.
        waitUntil(() -> ((HeaderFooterAdapter<?>) toPay.getAdapter()).getInnerAdapter().getItemCount() == 0);
        assertEquals("cancel", order("50001").getString("status"));
        assertEquals(122, server.getState().product("10001").getInt("stock"));
    }

    @Test
    public void hurryAnOrderFromTheList() throws Exception {
        RecyclerView toSend = ordersTab(2);
        View urge = toSend.getChildAt(1).findViewById(R.id.order_item_state_urge);
        urge.performClick();
        toast("已为您催单，我们会尽快为您发货");
        // A second hurry on the same order gets the already-hurried toast instead.
        urge.performClick();
        toast("您已催过单了，请耐心等待");
    }

    @Test
    public void orderDetailDialsTheShopAndCancels() throws Exception {
        RecyclerView toSend = ordersTab(2);
        toSend.getChildAt(1).findViewById(R.id.order_item_main).performClick();
        OrderDetailActivity detail = next(OrderDetailActivity.class);
        waitUntil(() -> "订单号：50002".equals(text(detail, R.id.header_order_id)));
        assertEquals("待发货", text(detail, R.id.header_status));
        assertEquals("康师傅红烧牛肉面 ￥62.00", text(detail, R.id.body_item_name) + " " + text(detail, R.id.footer_real_price));
        // The call button asks first; the dial intent's number is the one in the message without
        // its dashes.
        detail.findViewById(R.id.order_phone_server).performClick();
        confirm("确认需要拨打客服电话(400-800-8820)");
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(detail).getNextStartedActivity()) != null);
        Intent dial = started[0];
        assertEquals(Intent.ACTION_DIAL + " tel:4008008820", dial.getAction() + " " + dial.getData());
        // Cancelling from the detail page finishes it with RESULT_OK.
        detail.findViewById(R.id.order_cancel_btn).performClick();
        confirm("确认取消订单50002（¥62.00）吗？");
        waitUntil(detail::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertEquals("cancel", order("50002").getString("status"));
    }

    @Test
    public void buyAnOrderAgain() throws Exception {
        RecyclerView done = ordersTab(5);
        // Buying again puts the order's products back in the cart and opens MainActivity; product
        // 10002 ends at quantity 2.
        done.getChildAt(1).findViewById(R.id.order_rebuy_btn).performClick();
        confirm("确认将订单中所有商品再次加入购物车");
        next(MainActivity.class);
        assertEquals(Integer.valueOf(2), server.getState().cart("20001").get("10002"));
    }

    /** the shipment of a delivered order, from its page */
    private ShipDetailActivity shipment(String orderId) throws Exception {
        logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("orderId", orderId).putExtra("type", 1);
        OrderDetailActivity detail = open(OrderDetailActivity.class, intent);
        // The wait is for the expand control to become visible after the order loads; tapping it
        // opens the shipment page.
        waitUntil(() -> detail.findViewById(R.id.order_list_item_more_expand).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.order_list_item_more_expand).performClick();
        ShipDetailActivity ship = next(ShipDetailActivity.class);
        waitUntil(() -> ship.findViewById(R.id.btn_after_sales) != null);
        return ship;
    }

    @Test
    public void shipmentDetails() throws Exception {
        ShipDetailActivity ship = shipment("50005");
        ViewGroup rows = (ViewGroup) ship.findViewById(R.id.recyclerView);
        assertEquals(List.of("清风原木抽纸"), texts(rows, R.id.body_item_name));
        assertEquals(List.of("* 1"), texts(rows, R.id.body_item_num));
        // Each key row is paired with the value row at the same index.
        assertEquals(List.of("配送单号 50005", "商品金额 ￥45.00", "实付金额 ￥45.00"), pairs(rows));
    }

    private static List<String> pairs(ViewGroup rows) {
        List<String> keys = texts(rows, R.id.keyTextView);
        // Keys and values are paired by index, so both need the same shown count; fewer values
        // would throw IndexOutOfBoundsException.
        List<String> values = texts(rows, R.id.valueTextView);
        for (int i = 0; i < keys.size(); i++) {
            keys.set(i, keys.get(i) + " " + values.get(i));
        }
        return keys;
    }

    @Test
    public void askForAReturnWithAPhoto() throws Exception {
        ShipDetailActivity ship = shipment("50005");
        ship.findViewById(R.id.btn_after_sales).performClick();
        AskAfterSalesActivity ask = next(AskAfterSalesActivity.class);
        ask.findViewById(R.id.btn_commit_act_after_sales).performClick();
        // Submitting before any reason is picked fails with a toast.
        assertEquals("退货原因不能为空", ShadowToast.getTextOfLatestToast());
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing()); // the reasons have come
        ask.findViewById(R.id.rl_reason_act_after_sales).performClick();
        // ok takes the reason the picker shows first, 商品破损.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertEquals("商品破损", text(ask, R.id.tv_reason_act_after_sales));
        ((EditText) ask.findViewById(R.id.et_num_act_after_sales)).setText("2");
        ask.findViewById(R.id.btn_commit_act_after_sales).performClick();
        // One item of order 50005 was signed for, so a quantity of 2 is refused.
        assertEquals("退货数量不能超过实际签收数量", ShadowToast.getTextOfLatestToast());

        ((EditText) ask.findViewById(R.id.et_num_act_after_sales)).setText("1");
        ((RecyclerView) ask.findViewById(R.id.recycler_act_after_sales)).getChildAt(0).performClick();
        // The photo cell opens a bottom dialog of two choices; the second starts an image picker,
        // answered below with a Uri to a small file in the cache directory.
        RecyclerView choices = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recycler_dialog_bottom_ios);
        waitUntil(() -> choices.getChildCount() == 2);
        choices.getChildAt(1).performClick();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "broken.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        shadowOf(ask).receiveResult(shadowOf(ask).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ask.findViewById(R.id.btn_commit_act_after_sales).performClick();
        toast("提交成功");
        next(AfterSalesActivity.class);
        // The server keeps the request under the order's afs, keyed by sku 10012, with the
        // quantity, the reason and one image.
        JSONObject asked = order("50005").getJSONObject("afs").getJSONObject("10012");
        assertEquals("1 商品破损 1", asked.getString("qty") + " " + asked.getString("reason") + " " + asked.getJSONArray("img_list").length());
    }

    @Test
    public void viewAndWithdrawAReturn() throws Exception {
        logIn();
        // A return made through the API first puts 50005 under review, so the after-sales button
        // then opens that return's view instead of the request form.
        assertTrue(YougongApi.completeAfterSales("10012", "50005", "清风原木抽纸", "1", "1", "发错货", "3", "", "[\"img/afs-1.png\"]").getData() != null);
        ShipDetailActivity ship = shipment("50005");
        ship.findViewById(R.id.btn_after_sales).performClick();
        AfterSalesActivity view = next(AfterSalesActivity.class);
        waitUntil(() -> "退货审核中".equals(text(view, R.id.tv_status_act_after_sales)));
        assertEquals("申请数量：1 申请原因：发错货", text(view, R.id.tv_num_act_after_sales) + " " + text(view, R.id.tv_reason_act_after_sales));
        view.findViewById(R.id.btn_act_after_sales).performClick();
        waitUntil(() -> "退货申请已撤销".equals(text(view, R.id.tv_status_act_after_sales)));
        assertEquals("撤销成功", ShadowToast.getTextOfLatestToast());
        assertEquals("电话客服", text(view, R.id.btn_act_after_sales));
    }

    @Test
    public void refundLookup() throws Exception {
        logIn();
        RefundListActivity refunds = open(RefundListActivity.class, new Intent(RuntimeEnvironment.getApplication(), RefundListActivity.class));
        RecyclerView list = (RecyclerView) refunds.findViewById(R.id.recyclerView);
        // One shown state text means one refund; its row is child 1, which opens the detail page.
        waitUntil(() -> texts(list, R.id.refund_item_state_text).size() == 1);
        assertEquals(List.of("￥49.00"), texts(list, R.id.refund_item_total_price));
        list.getChildAt(1).findViewById(R.id.refund_item_main).performClick();
        RefundDetailActivity detail = next(RefundDetailActivity.class);
        waitUntil(() -> "退货单号：R70001".equals(text(detail, R.id.refund_detail_orderid)));
        assertEquals("退款完成 原路退回 ￥49.00", text(detail, R.id.refund_detail_state_value) + " "
                + text(detail, R.id.paytype_show_text) + " " + text(detail, R.id.paymoney_show_text));
        // The expand control on the refund detail opens the refund's goods.
        detail.findViewById(R.id.refund_list_item_more_expand).performClick();
        RefundGoodActivity goods = next(RefundGoodActivity.class);
        assertEquals("百事可乐", text(goods, R.id.body_item_name));
    }

    @Test
    public void reviewADeliveredOrder() throws Exception {
        RecyclerView toReview = ordersTab(4);
        toReview.getChildAt(1).findViewById(R.id.order_comment_btn).performClick();
        CommentActivity review = next(CommentActivity.class);
        // The review page is ready once the goods count reads 共1件.
        waitUntil(() -> "共1件".equals(text(review, R.id.tv_count_goods_comment_act)));
        // Submit starts disabled; picking service score 3 enables it, yet submitting still asks
        // for the quality and speed ratings.
        assertFalse(review.findViewById(R.id.comment_submit).isEnabled());
        review.findViewById(R.id.rbtn_3_comment_act).performClick();
        review.findViewById(R.id.comment_submit).performClick();
        toast("请为商品质量、送货速度和服务打分");

        ((ViewGroup) review.findViewById(R.id.tags_driver_comment_act)).getChildAt(0).performClick();
        ((RatingBar) review.findViewById(R.id.ratingbar_quality_comment_act)).setRating(5);
        ((RatingBar) review.findViewById(R.id.ratingbar_speed_comment_act)).setRating(5);
        ((ViewGroup) review.findViewById(R.id.tags_comment_act)).getChildAt(1).performClick();
        ((EditText) review.findViewById(R.id.et_comment_act)).setText("送货很快");
        review.findViewById(R.id.comment_submit).performClick();
        toast("评论成功");
        assertTrue(review.isFinishing());
        assertEquals("complete", order("50005").getString("status"));
        // The saved comment: quality and speed 5 from the rating bars, service 3 from rbtn_3, the
        // ids of the two tapped tags, and the text.
        assertEquals("{\"score_quality\":5,\"score_speed\":5,\"score_service\":3,\"tags\":[33,25],\"content\":\"送货很快\"}",
                order("50005").getJSONObject("comment").toString());
    }
}
