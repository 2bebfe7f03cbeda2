/*
 * Drives the wallet screens under Robolectric. Each screen is started from an Intent, the screen
 * the app opens next is followed with next(), and the assertions read the visible texts that
 * texts() gathers from the view tree. Tests log in first, then set or read fields of the user
 * record in server.getState(), such as the payment password and the wallet amount. PayTask keeps a
 * static paid flag that a test sets to choose the payment result, and unpaid() clears it after
 * each test.
 */
package com.zenterix.yougong.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zenterix.yougong.R;
import com.zenterix.yougong.SessionManager;
import com.zenterix.yougong.ShopTestCase;
import com.zenterix.yougong.api.YougongApi;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Balance and statement, the wallet with its detail and top-up, the wallet payment password. */
public class WalletJobsTest extends ShopTestCase {

    /** logs in against the stand-in as LoginActivity's task does, then takes the user's state as the home tab does */
    static void login() {
        SessionManager.getInstance().setUser(YougongApi.login("13800138000", "yg123456", null).getData());
        // Unlike logIn in BrowseJobsTest, no session key is set here, only the user and the client
        // id.
        SessionManager.getInstance().setClientId(YougongApi.getAddressStatus().getData().getUser_status());
    }

    /** the texts of the views the activity shows */
    static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    static String texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        // The result is List.toString, for example [a, b, c], so contains can match adjacent texts
        // such as "微信充值, +300.00".
        return texts.toString();
    }

    private static void collect(View view, List<String> texts) {
        // Only visible TextViews with non-empty text are added, in depth-first order; EditText and
        // Button count too, being TextView subclasses.
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView && ((TextView) view).length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        // The loop stops at any view that is not VISIBLE, so children of a hidden or gone group
        // are skipped even if they are visible themselves.
        for (int i = 0; view.getVisibility() == View.VISIBLE && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /** the activity the app started last, created and shown */
    static <T extends Activity> T next(Class<T> type) {
        // Fails if the next started Intent names another class; otherwise it builds that activity
        // from the same Intent, extras included.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setClass points the given Intent at type, so callers can pass a bare Intent or one
        // carrying extras.
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    @After
    public void unpaid() {
        // Resets the static flag so a test that sets paid cannot leak into later tests.
        com.alipay.sdk.app.PayTask.setPaid(false);
    }

    private JSONObject user() {
        return server.getState().user("20001");
    }

    private WalletActivity wallet() throws Exception {
        final WalletActivity wallet = start(WalletActivity.class, new Intent());
        // The 200.00 balance marks the wallet as loaded before a test taps anything.
        waitUntil(() -> texts(wallet).contains("￥200.00"));
        return wallet;
    }

    @Test
    public void balanceThenStatement() throws Exception {
        login();
        final BalanceActivity balance = start(BalanceActivity.class, new Intent());
        waitUntil(() -> texts(balance).contains("200.00"));
        balance.findViewById(R.id.ll_balance_act).performClick();
        final BalanceRecordActivity records = next(BalanceRecordActivity.class);
        // A record's type and signed amount appear as adjacent entries in the text list.
        waitUntil(() -> texts(records).contains("订单退款 50005, +43.00"));
        assertTrue(texts(records).contains("微信充值, +300.00"));
        // The first amount must be a sign followed by digits and dots.
        assertTrue(((TextView) records.findViewById(R.id.tv_money_item_banlance)).getText().toString().matches("[+-][0-9.]+"));
    }

    @Test
    public void walletDetail() throws Exception {
        login();
        wallet().findViewById(R.id.recharge_detail_btn).performClick();
        final WalletDetailActivity detail = next(WalletDetailActivity.class);
        waitUntil(() -> texts(detail).contains("订单退款"));
        // Three adjacent texts from one record are matched together, so their order on screen
        // matters.
        assertTrue(texts(detail).contains("-98.00, 202.00, 50006"));
    }

    /** unpaid, then paid: the amount of the option (500) and its gift (20) come in */
    @Test
    public void topUpUnpaidThenPaid() throws Exception {
        login();
        // With a payment password set, confirming a top-up opens RechargeActivity; without one it
        // opens SettingPayPwdActivity.
        user().put("pay_password", "135790");
        WalletActivity wallet = wallet();
        ((EditText) wallet.findViewById(R.id.recharge_input)).setText("50");
        wallet.findViewById(R.id.recharge_confirm_btn).performClick();
        final RechargeActivity recharge = next(RechargeActivity.class);
        assertTrue(texts(recharge).contains("￥50.00"));
        recharge.findViewById(R.id.alipay_layout).performClick();
        recharge.findViewById(R.id.pay_btn).performClick();
        waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // A failed payment gives result code -2, and the wallet amount stays at 200.
        assertEquals(-2, shadowOf(recharge).getResultCode());
        assertEquals(200.0, user().getDouble("wallet"), 0.001);

        com.alipay.sdk.app.PayTask.setPaid(true);
        // The option with tag 0 is chosen; after a successful payment the wallet reads 200 + 500 +
        // 20 = 720.
        wallet.findViewById(R.id.wallet_recharge_view).findViewWithTag(0).performClick();
        wallet.findViewById(R.id.recharge_confirm_btn).performClick();
        final RechargeActivity paid = next(RechargeActivity.class);
        paid.findViewById(R.id.alipay_layout).performClick();
        paid.findViewById(R.id.pay_btn).performClick();
        waitUntil(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(720.0, user().getDouble("wallet"), 0.001);
    }

    @Test
    public void setThePaymentPassword() throws Exception {
        login();
        // With no payment password, confirming the top-up leads to the password screen.
        user().remove("pay_password");
        WalletActivity wallet = wallet();
        wallet.findViewById(R.id.wallet_recharge_view).findViewWithTag(0).performClick();
        wallet.findViewById(R.id.recharge_confirm_btn).performClick();
        final SettingPayPwdActivity settings = next(SettingPayPwdActivity.class);
        // the screen asks for the SMS code at its start
        waitUntil(() -> server.getState().smsCodes.containsKey("13800138000"));
        ((EditText) settings.findViewById(R.id.code)).setText(server.getState().smsCodes.get("13800138000"));
        // Submitting the code moves the screen on to the first password prompt.
        settings.findViewById(R.id.register).performClick();
        String first = "请设置星河支付密码，用于支付验证", again = "请再次输入星河支付密码";
        waitUntil(() -> texts(settings).contains(first));
        // Five digits leave the first prompt in place, six move to the confirm prompt, a different
        // confirm returns to the first prompt with a toast, and a matching one finishes.
        typePassword(settings, "12345", first);
        assertFalse(texts(settings).contains(again));
        typePassword(settings, "123456", again);
        typePassword(settings, "654321", first);
        assertEquals("密码不一致，请重新输入", ShadowToast.getTextOfLatestToast());
        typePassword(settings, "123456", again);
        typePassword(settings, "123456", null);
        assertEquals("支付密码设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        assertEquals("123456", user().getString("pay_password"));
    }

    private void typePassword(final SettingPayPwdActivity settings, String password, final String nextTitle) throws Exception {
        ((EditText) settings.findViewById(R.id.pwd_edit_text)).setText(password);
        // A null nextTitle means the step must end the screen, so the test waits for finishing
        // instead of a prompt.
        waitUntil(() -> nextTitle == null ? settings.isFinishing() : texts(settings).contains(nextTitle));
    }
}
