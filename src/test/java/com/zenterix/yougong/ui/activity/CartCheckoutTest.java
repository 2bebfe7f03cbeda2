/*
 * Drives the cart, checkout and payment screens under Robolectric and checks both what the screens
 * show and what the shop server records in server.getState(). Tests that need other data change
 * the server state first, then log in through YougongApi and build the screen, because the screens
 * read the user, the flags and the cart when they load. Helpers find cart rows, the latest dialog
 * and the next started activity, and each waitUntil holds the test until the app's answer has
 * arrived. PayTask's paid flag is static and one test turns it on, so unpaid() turns it off after
 * each test.
 */
package com.zenterix.yougong.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.xue.support.view.HeaderFooterAdapter;
import com.zenterix.yougong.R;
import com.zenterix.yougong.SessionManager;
import com.zenterix.yougong.ShopTestCase;
import com.zenterix.yougong.api.YougongApi;
import com.zenterix.yougong.bean.Address;
import com.zenterix.yougong.ui.view.PwdEditText;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.State;

/** The cart, checkout and payment, against the stand-in shop server. */
public class CartCheckoutTest extends ShopTestCase {

    /**
     * Runs after each test: payOnlineUnpaidThenPaid turns PayTask's paid flag on, and without this
     * the following tests would see their online payments succeed.
     */
    @After
    public void unpaid() {
        com.alipay.sdk.app.PayTask.setPaid(false);
    }

    /** logs in as LoginActivity's task does (the user, then the server's feature flags), and takes the store status as the home page does */
    private void logIn() {
        // The user from the login answer goes into the session first; the tactic and the store
        // status are fetched after it, so any server state a test changed beforehand is what they
        // return.
        SessionManager.getInstance().setUser(YougongApi.login("13800138000", "yg123456", null).getData());
        YougongApi.getTactic();
        SessionManager.getInstance().setClientId(YougongApi.getAddressStatus().getData().getUser_status());
    }

    /** the cart: ShoppingCartActivity, or MainActivity's cart tab */
    private Activity openCart(Class<? extends Activity> screen) throws Exception {
        logIn();
        // tabIndex 2 selects the cart tab when the screen is MainActivity; ShoppingCartActivity
        // gets the same intent.
        final Activity cart = Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("tabIndex", 2)).setup().get();
        // The cart counts as loaded once its total reads 总计, so callers can read totals and rows
        // right away.
        waitUntil(() -> text(cart, R.id.totalTextView).startsWith("总计"));
        return cart;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** the cart's row at this position */
    private static View row(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // RecyclerView makes no row views until it is measured and laid out; the 4000-pixel height
        // gives views to the rows the tests use, and findViewByPosition returns null for a
        // position that was not laid out.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** the next activity this one starts, once it has */
    private Intent started(Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        // A lambda can't assign a local, so the one-slot array carries the intent out;
        // getNextStartedActivity removes the intent it returns, so each call yields a later start.
        waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    private static AlertDialog dialog() {
        // The newest dialog of any kind; callers cast it to AlertDialog and rely on the last one
        // shown being the one they mean.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String dialogMessage() {
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static void confirm() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** types a quantity into the number popup of the cart's first row */
    private void typeQuantity(Activity cart, String qty) {
        // Tapping the row's quantity opens a dialog with an edit text, and the typed value takes
        // effect only when its positive button is pressed.
        row(cart, 0).findViewById(R.id.numTextView).performClick();
        ((EditText) dialog().findViewById(R.id.edittext)).setText(qty);
        confirm();
    }

    @Test
    public void quantitiesChangeAndTheTotalsFollow() throws Exception {
        final Activity cart = openCart(ShoppingCartActivity.class);
        // Row 0 is product 10004 at 28.80: 2 × 28.80 = 57.60 plus 58.00 for one 10009 gives
        // 115.60; one more makes 86.40 + 58.00 = 144.40, and five make 144.00 + 58.00 = 202.00.
        assertEquals("总计:￥115.60", text(cart, R.id.totalTextView));
        assertEquals("不含运费", text(cart, R.id.tv_freight_shopcart_frg));
        row(cart, 0).findViewById(R.id.addImageView).performClick();
        waitUntil(() -> text(cart, R.id.totalTextView).contains("144.40"));
        typeQuantity(cart, "5");
        waitUntil(() -> text(cart, R.id.totalTextView).contains("202.00"));
        // The typed quantity also reaches the server's cart for user 20001.
        assertEquals(5, (int) server.getState().cart("20001").get("10004"));

        // a quantity past the stock: the stock went down meanwhile, and the cart checks it at checkout
        server.getState().product("10004").put("stock", 2).put("order_limit", 10);
        typeQuantity(cart, "4");
        waitUntil(() -> text(cart, R.id.totalTextView).contains("173.20"));
        cart.findViewById(R.id.placingView).performClick();
        // The dialog text doubles as the assertion's message, so a failure shows what was actually
        // said.
        assertTrue(dialogMessage(), dialogMessage().startsWith("【库存不足】农夫山泉饮用天然水库存不足，仅可购买2箱"));
    }

    @Test
    public void deleteAnItemAndClearTheInvalidOnes() throws Exception {
        // Product 10003 is added before the cart loads; its row, at position 3, carries the clear
        // button that deletes it once confirmed.
        server.getState().cart("20001").put("10003", 1);
        final Activity cart = openCart(ShoppingCartActivity.class);
        row(cart, 3).findViewById(R.id.clearButton).performClick();
        confirm();
        waitUntil(() -> !server.getState().cart("20001").containsKey("10003"));

        // Edit mode lets a row's checkbox mark it for select_delete; deleting row 1 leaves only
        // 10004, and the wait covers both the server's cart and the list's item count.
        cart.findViewById(R.id.tv_edit_cart_layout).performClick();
        row(cart, 1).findViewById(R.id.product_check).performClick();
        cart.findViewById(R.id.select_delete).performClick();
        confirm();
        waitUntil(() -> server.getState().cart("20001").keySet().toString().equals("[10004]")
                && ((RecyclerView) cart.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 2);
        row(cart, 0).findViewById(R.id.product_check).performClick();
        cart.findViewById(R.id.select_delete).performClick();
        confirm();
        waitUntil(() -> server.getState().cart("20001").isEmpty());
        // the cart is empty: the recommendations show instead
        waitUntil(() -> {
            // With the cart empty, the empty layout shows its own list of recommendations, and the
            // check is on the inner adapter's count of them.
            RecyclerView recommended = cart.findViewById(R.id.empty_layout).findViewById(R.id.recyclerView);
            return recommended.isShown() && recommended.getAdapter() instanceof HeaderFooterAdapter
                    && ((HeaderFooterAdapter<?>) recommended.getAdapter()).getInnerAdapter().getItemCount() > 0;
        });
    }

    @Test
    public void checkoutNeedsASelectionAndAnAccountNotUnderReview() throws Exception {
        // Status 2 on user 20001 makes the app refuse the order with the under-review toast, but
        // only after the selection checks pass.
        server.getState().user("20001").put("status", "2");
        final Activity cart = openCart(ShoppingCartActivity.class);
        // select_all toggles: the first tap clears every selection, so the total is 0.00 and
        // checkout stops at the minimum; the second tap selects everything again.
        cart.findViewById(R.id.select_all).performClick();
        waitUntil(() -> text(cart, R.id.totalTextView).contains("0.00"));
        cart.findViewById(R.id.placingView).performClick();
        assertEquals("结算商品不满起送", dialogMessage());

        cart.findViewById(R.id.select_all).performClick();
        waitUntil(() -> text(cart, R.id.totalTextView).contains("115.60"));
        cart.findViewById(R.id.placingView).performClick();
        waitUntil(() -> "账号正在审核中,暂时不能下单".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void checkOutToAnOrderPaidOnDelivery() throws Exception {
        // The cart here is MainActivity's cart tab, so checkout from the main screen is covered
        // too.
        final Activity cart = openCart(MainActivity.class);
        cart.findViewById(R.id.placingView).performClick();
        // Robolectric doesn't launch the next activity itself, so the order page is built from the
        // intent the cart started.
        final Activity order = Robolectric.buildActivity(OrderDetailActivity.class, started(cart)).setup().get();
        // 108.60 is after the order page's deductions; dropping the coupon below brings it to
        // 118.60, so the coupon was worth 10.00.
        waitUntil(() -> text(order, R.id.order_total_price).equals("￥108.60"));
        assertEquals("王建国  13800138000", text(order, R.id.header_address_contact));

        // the pickers: another store, no coupon (the total loses the coupon, keeps the cash coupon), a remark
        order.findViewById(R.id.header_address_layout).performClick();
        // Only the id is set; the order page fills in the store's contact itself, as the wait
        // after the result shows.
        Address store = new Address();
        store.setAddressId("30003");
        shadowOf(order).receiveResult(started(order), Activity.RESULT_OK, new Intent().putExtra("address", store.toJsonString()));
        waitUntil(() -> text(order, R.id.header_address_contact).equals("李秀英  13600136000"));
        order.findViewById(R.id.header_coupon_layout).performClick();
        shadowOf(order).receiveResult(shadowOf(order).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("type", "1"));
        waitUntil(() -> text(order, R.id.order_total_price).equals("￥118.60"));
        order.findViewById(R.id.header_remark_layout).performClick();
        Intent remark = shadowOf(order).getNextStartedActivity();
        // The remark result carries back, as args_remark_skulist, the same list the order page
        // sent in param_older_info.
        shadowOf(order).receiveResult(remark, Activity.RESULT_OK, new Intent().putExtra("args_remark", "下午送货")
                .putExtra("args_remark_skulist", remark.getStringExtra("param_older_info")));

        ((ViewGroup) order.findViewById(R.id.header_pay_group)).getChildAt(0).performClick();
        // The first child of the pay group was chosen just above; the protocol box is ticked
        // before order_confirm places the order.
        order.findViewById(R.id.footer_cb_protocol).performClick();
        order.findViewById(R.id.order_confirm).performClick();
        // The order page finishes once the order is placed and starts the success page.
        waitUntil(order::isFinishing);
        Activity succeed = Robolectric.buildActivity(OrderSucceedActivity.class, shadowOf(order).getNextStartedActivity()).setup().get();
        assertEquals("应付金额：¥118.60", text(succeed, R.id.money_textview));
        // The newest order is the last in the server's list; joining its fields lets one
        // comparison check store, status, pay type, remark and lines, the lines matching the
        // cart's 2 × 28.8 and 1 × 58.
        JSONObject made = server.getState().orders.get(server.getState().orders.size() - 1);
        assertEquals("30003 send 1 下午送货 [{\"sku_id\":\"10004\",\"qty\":2,\"price\":28.8},{\"sku_id\":\"10009\",\"qty\":1,\"price\":58}]",
                made.get("address_id") + " " + made.get("status") + " " + made.get("pay_type") + " " + made.get("remark") + " " + made.get("lines"));
        // Placing the order also empties the server's cart.
        assertTrue(server.getState().cart("20001").isEmpty());
    }

    /** pays order 50001 (waiting for payment online) with Alipay on the pay page; the next screen */
    private Intent payOnline() throws Exception {
        // The started screen tells the outcome: OrderDetailActivity when the payment did not
        // complete, OrderSucceedActivity when it did.
        return started(payOnline(R.id.alipay_layout));
    }

    /** pays order 50001 on the pay page the way of that layout; the pay page */
    private Activity payOnline(int way) throws Exception {
        // Started intents are cleared first, so one left from an earlier visit to the pay page
        // isn't taken for this visit's.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        final Activity pay = Robolectric.buildActivity(SelectPayTypeActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                SelectPayTypeActivity.class).putExtra("orderId", "50001").putExtra("type", 2)).setup().get();
        // 104.00 is order 50001's amount; the page has loaded the order once it shows it.
        waitUntil(() -> text(pay, R.id.pay_money).equals("104.00"));
        // way is the layout of a payment method; tapping it selects the method, and pay_btn then
        // pays with it.
        pay.findViewById(way).performClick();
        pay.findViewById(R.id.pay_btn).performClick();
        return pay;
    }

    @Test
    public void payOnlineUnpaidThenPaid() throws Exception {
        logIn();
        assertEquals(OrderDetailActivity.class.getName(), payOnline().getComponent().getClassName());
        JSONObject order = State.find(server.getState().orders, "order_id", "50001");
        // The first attempt, with the paid flag off, leaves order 50001 at waitPay.
        assertEquals("waitPay", order.get("status"));

        // With the flag on, the second attempt succeeds and the order moves to send, paid by
        // alipay.
        com.alipay.sdk.app.PayTask.setPaid(true);
        assertEquals(OrderSucceedActivity.class.getName(), payOnline().getComponent().getClassName());
        assertEquals("send alipay", order.get("status") + " " + order.get("paid_by"));
    }

    /** WeChat's pay answer reaches its SDK, which finds no WeChat app here */
    @Test
    public void payWithWeChatReachesItsSdk() throws Exception {
        logIn();
        payOnline(R.id.weixin_layout);
        waitUntil(() -> "用户未安装微信!".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** the detail page of an order, once loaded; its footer's pay button pressed */
    private Activity pressPay(String orderId) throws Exception {
        // type 1 with the order id opens the order's detail page; the footer pay button shows only
        // after the order has loaded, hence the wait.
        final Activity order = Robolectric.buildActivity(OrderDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                OrderDetailActivity.class).putExtra("orderId", orderId).putExtra("type", 1)).setup().get();
        waitUntil(() -> order.findViewById(R.id.footer_pay_btn) != null && order.findViewById(R.id.footer_pay_btn).isShown());
        order.findViewById(R.id.footer_pay_btn).performClick();
        return order;
    }

    private void typePassword(String password) {
        ((PwdEditText) dialog().findViewById(R.id.pwd_edit_text)).setText(password);
    }

    @Test
    public void payFromTheWalletWithThePassword() throws Exception {
        // User 20001 gets a pay password before logging in, so the wallet asks for it.
        server.getState().user("20001").put("pay_password", "135790");
        logIn();
        Activity order = pressPay("50004");
        // The negative button of the first dialog leads on to a second dialog holding the wallet
        // item, which the wait lets appear.
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil(() -> dialog().findViewById(R.id.item_wallet) != null);
        dialog().findViewById(R.id.item_wallet).performClick();
        // A wrong password gets 支付密码错误 and the right one is then typed into the latest dialog's
        // field.
        typePassword("111111");
        waitUntil(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        typePassword("135790");
        waitUntil(() -> "确认收货并支付成功".equals(ShadowToast.getTextOfLatestToast()));
        // Paying from the wallet also confirms receipt: the comment screen opens, the order moves
        // to comment and the wallet holds 56.0 afterwards.
        assertEquals(CommentActivity.class.getName(), started(order).getComponent().getClassName());
        assertEquals(56.0, server.getState().user("20001").getDouble("wallet"), 0.001);
        assertEquals("comment", State.find(server.getState().orders, "order_id", "50004").get("status"));
    }

    @Test
    public void confirmReceiptWithTheWalletOpen() throws Exception {
        // Order 50003 is set to receipt with pay_status 2 before login, so pressing pay on it only
        // confirms receipt.
        State.find(server.getState().orders, "order_id", "50003").put("status", "receipt").put("pay_status", 2);
        logIn();
        pressPay("50003");
        waitUntil(() -> "确认收货成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void confirmReceiptOrPayLater() throws Exception {
        // wallet_open 0 is set before logIn fetches the tactic, so the app sees the wallet closed.
        server.getState().tactic.put("wallet_open", 0);
        State.find(server.getState().orders, "order_id", "50003").put("status", "receipt").put("pay_status", 2);
        logIn();
        pressPay("50003");
        waitUntil(() -> "确认收货成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("comment", State.find(server.getState().orders, "order_id", "50003").get("status"));

        pressPay("50004");
        // With the wallet closed, the dialog for 50004 confirms receipt without paying: the order
        // moves to comment and gets no pay_status.
        confirm();
        waitUntil(() -> "comment".equals(State.find(server.getState().orders, "order_id", "50004").get("status")));
        assertFalse(State.find(server.getState().orders, "order_id", "50004").has("pay_status"));
    }
}
