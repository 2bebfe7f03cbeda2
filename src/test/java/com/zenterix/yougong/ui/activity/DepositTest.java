/*
 * Drives the deposit-refund screens under Robolectric: asking for a refund from the me tab's tools
 * list, switching to another store, then the refund history and a refund's detail, all checked
 * against the shop server's data. login runs before each test with the same calls as the app's
 * start, so every screen finds a session user. Screens that another screen starts are built by
 * hand from the intent it started, and a picker's result is handed back with receiveResult. The
 * row helper lays a list out before reading its children.
 */
package com.zenterix.yougong.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenterix.yougong.R;
import com.zenterix.yougong.SessionManager;
import com.zenterix.yougong.ShopTestCase;
import com.zenterix.yougong.api.YougongApi;
import com.zenterix.yougong.bean.Address;
import com.zenterix.yougong.bean.Deposit;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Ask for a deposit refund from the "me" tab, and the refund history with a refund's detail. */
public class DepositTest extends ShopTestCase {

    @Before
    public void login() {
        SessionManager.getInstance().setUser(YougongApi.login("13800138000", "yg123456", null).getData());
        // what the start and the home tab fetch: the feature flags and the user's store status
        YougongApi.getTactic();
        SessionManager.getInstance().setClientId(YougongApi.getAddressStatus().getData().getUser_status());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** the row at a position of a list, laid out */
    private static View row(Activity activity, int position) {
        // getChildAt counts laid-out children, not adapter positions, so a position past the rows
        // that fit in 1600 pixels gives null.
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        return list.getChildAt(position);
    }

    @Test
    public void askForDepositRefund() throws Exception {
        // tabIndex 4 opens MainActivity on the me tab, whose tools list has 退押金 first.
        Intent tab = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("tabIndex", 4);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tab).setup().get();
        RecyclerView tools = (RecyclerView) main.findViewById(R.id.recycler_tools_user_frg);
        // The tools list has no children until it is measured and laid out.
        tools.measure(0, 0);
        tools.layout(0, 0, 480, 400);
        assertEquals("退押金", text(tools.getChildAt(0), R.id.tv_setting_item));
        tools.getChildAt(0).performClick();
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        // The refund screen is built from the intent the tap started, since Robolectric doesn't
        // launch it.
        RecycleActivity recycle = Robolectric.buildActivity(RecycleActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // the default store, then what it can return
        assertEquals("王建国", text(row(recycle, 0), R.id.header_address_name));
        // Row 0 is the store header and row 1 the first returnable item: 24 bottles at 0.50 make
        // 12.00 of the 32.00 total.
        assertEquals("啤酒玻璃瓶 ￥0.50 * 24", text(row(recycle, 1), R.id.body_item_name) + " "
                + text(row(recycle, 1), R.id.body_item_price) + " " + text(row(recycle, 1), R.id.body_item_num));
        assertEquals("总计：￥32.00", text(recycle.getWindow().getDecorView(), R.id.recycle_edit_money));
        // another store, through the store picker
        row(recycle, 0).findViewById(R.id.header_address).performClick();
        Intent pick = shadowOf(recycle).getNextStartedActivity();
        AddressListActivity picker = Robolectric.buildActivity(AddressListActivity.class, pick).setup().get();
        waitUntil(() -> ((RecyclerView) picker.findViewById(R.id.recyclerView)).getChildCount() > 0);
        row(picker, 2).performClick();
        // The picker's result code and intent are passed to the refund screen by hand, as Android
        // would deliver them to the caller.
        shadowOf(recycle).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        waitUntil(() -> text(row(recycle, 0), R.id.header_address_name).equals("李秀英"));
        // 李秀英's store has less to return: 16.00.
        assertEquals("总计：￥16.00", text(recycle.getWindow().getDecorView(), R.id.recycle_edit_money));

        recycle.findViewById(R.id.recycle_edit_confirm).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper's queued work after the confirm tap, so the success view gets set
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        waitUntil(() -> recycle.findViewById(R.id.recycle_success_recycle_id) != null);
        assertEquals("退单号：60002", text(recycle.getWindow().getDecorView(), R.id.recycle_success_recycle_id));
        assertEquals("总计：16.00", text(recycle.getWindow().getDecorView(), R.id.recycle_success_price));
        // The new refund 60002 is the first entry of store 30003's list, with 16.00 and 13 items;
        // afterwards the store has nothing left to return, so its recycle info is null.
        Deposit refund = YougongApi.getDepositList("30003", "0", "10").getData().get(0);
        assertEquals("60002 16.00 13", refund.getDepositId() + " " + refund.getMoney() + " " + refund.getTotalQty());
        assertEquals(null, YougongApi.getRecycleInfo("30003").getData());
    }

    @Test
    public void depositHistory() throws Exception {
        // The history screen takes the store as JSON in its address extra.
        Address store = YougongApi.getAddress("30001").getData();
        DepositListActivity history = Robolectric.buildActivity(DepositListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                DepositListActivity.class).putExtra("address", store.toJsonString())).setup().get();
        waitUntil(() -> row(history, 1).findViewById(R.id.recycle_item_price) != null);
        // Row 1 holds refund 60001: 3 crates at 10.00 make the 30.00, as its detail page confirms
        // below.
        assertEquals("￥30.00 2024-03-01 10:20:00 共3件，已退款", text(row(history, 1), R.id.recycle_item_price) + " "
                + text(row(history, 1), R.id.recycle_item_time) + " " + text(row(history, 1), R.id.recycle_item_desc));
        row(history, 1).findViewById(R.id.recycle_item_main).performClick();
        DepositDetailActivity detail = Robolectric.buildActivity(DepositDetailActivity.class,
                shadowOf(history).getNextStartedActivity()).setup().get();
        waitUntil(() -> ((RecyclerView) detail.findViewById(R.id.recyclerView)).getAdapter() != null);
        View page = detail.getWindow().getDecorView();
        // Called only to lay the detail list out, so its item views exist when read through the
        // page.
        row(detail, 0);
        assertEquals("退单号：60001 周转箱 ￥10.00 * 3 总计：￥30.00", text(page, R.id.deposit_detail_head_depositId) + " "
                + text(page, R.id.body_item_name) + " " + text(page, R.id.body_item_price) + " " + text(page, R.id.body_item_num)
                + " " + text(page, R.id.deposit_detail_footer_money));
    }
}
