/*
 * End-to-end tests for the coupon list, redeeming a code, picking a coupon at checkout, the
 * invoice form, favourites and new-product requests, each run as a logged-in user against the test
 * server. Each test logs in, starts a screen with the shared start helper and waits for its async
 * load with waitUntil. It then drives the screen's views and checks texts, toasts, the activity's
 * result and the server's state. The local find and click helpers locate a view by its exact text
 * and press the nearest listening ancestor, so a row can be tapped by what it shows.
 */
package com.zenterix.yougong.ui.activity;

import static com.zenterix.yougong.ui.activity.WalletJobsTest.login;
import static com.zenterix.yougong.ui.activity.WalletJobsTest.start;
import static com.zenterix.yougong.ui.activity.WalletJobsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zenterix.yougong.R;
import com.zenterix.yougong.ShopTestCase;
import com.zenterix.yougong.bean.Coupon;
import com.zenterix.yougong.bean.Invoice;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Coupons and redeeming a code, a coupon at checkout, new-product requests, the invoice, favourites. */
public class UserToolsJobsTest extends ShopTestCase {

    /** clicks the view showing the text, or the nearest of its parents that listens to clicks */
    private static void click(View root, String text) {
        // find must return a view, and some view on the way up must listen to clicks; rows often
        // put the listener on a container rather than on the text, so the loop climbs parents
        // until one does.
        View view = find(root, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /**
     * Depth-first, parent before children, returning the first view whose whole text equals the
     * argument, or null; unlike texts, it also looks into views that aren't visible.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private CouponListActivity coupons(Intent intent) throws Exception {
        final CouponListActivity activity = start(CouponListActivity.class, intent);
        // The list loads asynchronously, and the text 全场通用 appearing marks it as arrived, so the
        // assertions read the loaded list.
        waitUntil(() -> texts(activity).contains("全场通用"));
        return activity;
    }

    @Test
    public void couponsByType() throws Exception {
        login();
        String coupons = texts(coupons(new Intent().putExtra("type", "1")));
        assertTrue(coupons.contains("满100减10") && coupons.contains("满500减50"));
        // The trailing comma in each pattern needs the text to end an element followed by another,
        // since texts joins elements with ', '; so neither may appear as a whole entry.
        assertFalse(coupons.contains("满50减5,") || coupons.contains("现金券,"));
        assertTrue(texts(coupons(new Intent().putExtra("type", "2"))).contains("5.00, 现金券"));
    }

    private void redeem(CouponListActivity coupons, String code, final String toast) throws Exception {
        // getLatestDialog returns the dialog this click opened, so the code is typed into its
        // field and confirmed there.
        coupons.findViewById(R.id.coupon_item_add).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edittext)).setText(code);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The answer comes asynchronously as a toast; waiting for the exact expected text both
        // syncs with the request and checks its outcome.
        waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void redeemACode() throws Exception {
        login();
        CouponListActivity coupons = coupons(new Intent().putExtra("type", "1"));
        redeem(coupons, "YG2024", "优惠券添加成功！");
        assertTrue(texts(coupons).contains("兑换券满200减20"));
        // Exactly one coupon with id cYG2024 is held by the server after the first redeem.
        assertEquals(1, server.getState().coupons.stream().filter(c -> c.optString("coupon_id").equals("cYG2024")).count());
        // A used code is refused, and a single space counts as empty; both toasts are waited for
        // the same way.
        redeem(coupons, "YG2024", "兑换码已被使用");
        redeem(coupons, " ", "兑换码为空，不能兑换");
    }

    @Test
    public void pickACouponAtCheckout() throws Exception {
        login();
        // an order of 104.00: the coupon from 100 fits, the one from 500 doesn't
        CouponListActivity coupons = coupons(new Intent().putExtra("select_couponId", "-1").putExtra("type", "1")
                .putExtra("storage_id", 1).putExtra("sku_list", "[{\"sku_id\":\"10001\",\"qty\":\"2\"}]"));
        // The list opens with its title, the add button and the 不使用优惠券 row, and the first coupon
        // shown is the 10.00 one.
        assertTrue(texts(coupons).startsWith("[优惠券, 添加, 不使用优惠券, 10.00"));
        assertFalse(texts(coupons).contains("满500减50"));
        click(coupons.findViewById(R.id.recyclerView), "满100减10");
        // Tapping a coupon in select mode ends the screen with RESULT_OK and the chosen coupon as
        // JSON in the coupon extra.
        assertEquals(Activity.RESULT_OK, shadowOf(coupons).getResultCode());
        assertEquals("满100减10", Coupon.fromJsonString(shadowOf(coupons).getResultIntent().getStringExtra("coupon")).getName());
    }

    private InvoiceActivity invoice() throws Exception {
        // as the checkout's invoice row starts it
        final InvoiceActivity invoice = start(InvoiceActivity.class, new Intent().putExtra("orderPrice", 104f)
                .putExtra("invoicePrice", "104.00").putExtra("addressId", "30001"));
        // The form fills itself from the server; the company name field turning non-empty marks
        // that load as done.
        waitUntil(() -> ((TextView) invoice.findViewById(R.id.et_company_name_normal)).length() > 0);
        return invoice;
    }

    @Test
    public void saveAnInvoiceThenReadItBack() throws Exception {
        login();
        InvoiceActivity invoice = invoice();
        assertEquals("建国便利店", ((TextView) invoice.findViewById(R.id.et_company_name_normal)).getText().toString());
        ((EditText) invoice.findViewById(R.id.et_company_email_normal)).setText("jg@shop.cn");
        invoice.findViewById(R.id.confirm).performClick();
        // Confirming without a taxpayer number is refused at once with this toast, with no wait,
        // and the screen stays open.
        assertEquals("请输入纳税人识别号", ShadowToast.getTextOfLatestToast());
        ((EditText) invoice.findViewById(R.id.et_company_num_normal)).setText("91110105MA01ABCD2X");
        invoice.findViewById(R.id.confirm).performClick();
        // Saving goes through the server, so the test waits for the screen to finish before
        // reading its result.
        waitUntil(invoice::isFinishing);
        Invoice saved = (Invoice) shadowOf(invoice).getResultIntent().getSerializableExtra("invoice");
        assertEquals("91110105MA01ABCD2X", saved.getTaxpayer_sign());
        // A fresh invoice screen shows the saved email, so the save reached the server and is read
        // back from it.
        assertEquals("jg@shop.cn", ((TextView) invoice().findViewById(R.id.et_company_email_normal)).getText().toString());
    }

    @Test
    public void favouritesFilteredThenDeleteOne() throws Exception {
        login();
        final CollectActivity collect = start(CollectActivity.class, new Intent());
        // Seeing 全部(4) marks the favourites list as loaded.
        waitUntil(() -> texts(collect).contains("全部(4)"));
        assertTrue(texts(collect).contains("可口可乐"));
        collect.findViewById(R.id.siftview).performClick();
        // The filter opens a popup window, whose content view is taken from Robolectric's record
        // of the latest popup.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup's content gets no layout pass here, so it is measured and laid out by hand at
        // 480 by 800 pixels; views that add their rows only during layout then have rows for click
        // to find.
        popup.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        popup.layout(0, 0, 480, 800);
        click(popup, "纯牛奶(2)");
        waitUntil(() -> texts(collect).contains("蒙牛纯牛奶, ￥58.00, 伊利纯牛奶")); // the list is emptied at the click
        assertFalse(texts(collect).contains("可口可乐"));
        // In edit mode a row tap selects it; delete then asks in an AlertDialog, confirmed with
        // its positive button.
        collect.findViewById(R.id.collect_item_edit).performClick();
        click(collect.findViewById(R.id.recyclerView), "蒙牛纯牛奶");
        collect.findViewById(R.id.collect_delete_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(texts(collect).contains("蒙牛纯牛奶"));
        // The server no longer holds 10009 among user 20001's favourites, so the delete reached
        // the server, not only the list.
        assertFalse(server.getState().favourites("20001").contains("10009"));
    }

    @Test
    public void postANewProductRequest() throws Exception {
        login();
        final PutNewListActivity putNew = start(PutNewListActivity.class, new Intent());
        ((EditText) putNew.findViewById(R.id.et_name_put_new)).setText("元气森林气泡水");
        putNew.findViewById(R.id.tv_category_put_new).performClick();
        // The category dialog comes after its data; both checks are needed because until then the
        // latest dialog may be null or have no ok button.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ok) != null);
        // Ok is pressed twice with no wheel turned, each press on whichever dialog is latest at
        // that moment; the field then shows 碳酸饮料.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertEquals("碳酸饮料", ((TextView) putNew.findViewById(R.id.tv_category_put_new)).getText().toString());
        putNew.findViewById(R.id.btn_submit_put_new).performClick();
        waitUntil(() -> texts(putNew).contains("元气森林气泡水, 待处理"));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }
}
