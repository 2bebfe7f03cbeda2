/*
 * Drives the store-manager, store-form, map-picker and delivery-address screens under Robolectric
 * against the test `server`, then checks either the screen or the server's recorded state. Before
 * every test, `login` puts a user from a real login call into `SessionManager`, so each screen
 * starts with a session. The helpers chain as a user would: `details` opens the form, `sendCode`
 * fetches the SMS code the server issued, and `submitAndConfirm` submits and follows the dialog to
 * the next screen. `poi` builds one fixed map point, used as a map result in `addStore` and as a
 * search hit in `pickMapPoint`. `ShadowPoiSearch` keeps the search offline by capturing the query
 * and listener so the test can answer the search itself. Background work is awaited with
 * `waitUntil` on a condition, not with fixed delays.
 */
package com.zenterix.yougong.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.zenterix.yougong.R;
import com.zenterix.yougong.SessionManager;
import com.zenterix.yougong.ShopTestCase;
import com.zenterix.yougong.api.YougongApi;
import com.zenterix.yougong.ui.fragment.ShopListFragment;
import com.zenterix.yougong.ui.widget.ViewPager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import shopserver.State;

/** Manage stores, add / view / resubmit a store with the SMS code, pick a point on the map, delivery addresses. */
public class StoresTest extends ShopTestCase {

    /**
     * Context for every intent built here; it is the Robolectric application of the running test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void login() {
        // `getData()` of the login response becomes the session user, so this must run before any
        // screen is built.
        SessionManager.getInstance().setUser(YougongApi.login("13800138000", "yg123456", null).getData());
    }

    /** the market names the store manager's page of a review state shows */
    private static String shops(ShopManagerActivity activity, String menuTag) {
        // Only rows the `RecyclerView` has laid out as children are read, not every adapter item;
        // with no matching page or no rows yet the result is "", which callers treat as "not
        // loaded yet".
        StringBuilder names = new StringBuilder();
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            // Pages are matched by the tag from `getData()`, not by pager position; pages whose
            // view is not created yet are skipped.
            if (page instanceof ShopListFragment && menuTag.equals(((ShopListFragment) page).getData()) && page.getView() != null) {
                RecyclerView list = page.getView().findViewById(R.id.recyclerView);
                for (int i = 0; i < list.getChildCount(); i++) {
                    names.append(((TextView) list.getChildAt(i).findViewById(R.id.tv_name_shop_item)).getText()).append(' ');
                }
            }
        }
        // Each name is followed by a space, so `trim` drops the trailing one; two stores give "A
        // B".
        return names.toString().trim();
    }

    private ShopDetailsActivity details(Intent intent) {
        // `setClass` mutates the caller's intent, so callers pass only extras; `setup()` takes the
        // activity through create, start and resume.
        return Robolectric.buildActivity(ShopDetailsActivity.class, intent.setClass(app, ShopDetailsActivity.class)).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** asks for the SMS code and types the one the phone gets */
    private void sendCode(ShopDetailsActivity activity, String phone) throws Exception {
        // The code is read from the server, so the wait is needed; without it the map lookup could
        // give null and the field would get no code.
        activity.findViewById(R.id.verify).performClick();
        waitUntil(() -> server.getState().smsCodes.containsKey(phone));
        type(activity, R.id.et_verify_shop_details_act, server.getState().smsCodes.get(phone));
    }

    /** submits the store form and answers its dialog; the next screen is the store manager on "under review" */
    private void submitAndConfirm(ShopDetailsActivity activity, String message) throws Exception {
        activity.findViewById(R.id.btn_submit_shop_details_act).performClick();
        // An `AlertDialog` is awaited specifically, so any other dialog shown first does not end
        // the wait.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals(message, ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the button posted, so the next activity has been started before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShopManagerActivity.class.getName(), next.getComponent().getClassName());
        // Tab index 1 is asserted both for a new store and for a resubmitted one.
        assertEquals(1, next.getIntExtra("curTab", -1));
        assertTrue(activity.isFinishing());
    }

    private static PoiItem poi() {
        // `pickMapPoint` expects province, city, `adName` and snippet joined as
        // "北京市北京市朝阳区朝阳门外大街18号"; `addStore` expects `adCode` 110105 as `county` and latitude 39.924
        // in `location`.
        PoiItem poi = new PoiItem("B000A7BD6C", new LatLonPoint(39.924, 116.436), "朝阳门", "朝阳门外大街18号");
        poi.setProvinceName("北京市");
        poi.setProvinceCode("110000");
        poi.setCityName("北京市");
        poi.setCityCode("010");
        poi.setAdName("朝阳区");
        poi.setAdCode("110105");
        return poi;
    }

    @Test
    public void storeListByState() throws Exception {
        // -1 means no tab is requested.
        Intent intent = new Intent(app, ShopManagerActivity.class).putExtra("curTab", -1);
        ShopManagerActivity activity = Robolectric.buildActivity(ShopManagerActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        // it opens on the state of the latest store: the rejected one
        waitUntil(() -> !shops(activity, "3").isEmpty());
        // The rejected page is the third pager item.
        assertEquals(2, pager.getCurrentItem());
        assertEquals("建国二店", shops(activity, "3"));
        // Switching tabs loads another page, so its list is awaited separately.
        activity.findViewById(R.id.rbtn_finished_manager_act).performClick();
        waitUntil(() -> !shops(activity, "1").isEmpty());
        // Names come in row order.
        assertEquals("建国便利店 建国三店", shops(activity, "1"));
    }

    @Test
    public void addStore() throws Exception {
        // `param_from` 2 is also what the address list's add button sends; it opens an empty form.
        ShopDetailsActivity activity = details(new Intent().putExtra("param_from", 2));
        type(activity, R.id.et_name_shop_details_act, "建国四店");
        type(activity, R.id.et_customer_shop_details_act, "赵敏");
        type(activity, R.id.et_phone_shop_details_act, "13700137000");
        sendCode(activity, "13700137000");
        activity.findViewById(R.id.ll_address_shop_details_act).performClick();
        // The map screen is not run; its result is delivered directly with the `PoiItem` under
        // `result_poi_item`.
        Intent map = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(map, Activity.RESULT_OK, new Intent().putExtra("result_poi_item", poi()));
        submitAndConfirm(activity, "提交成功，请等待客户经理上门审核");

        List<JSONObject> stores = server.getState().addressesOf("20001");
        // The new store is taken as the last address of user 20001.
        JSONObject store = stores.get(stores.size() - 1);
        // Checks that the map point filled address, `county` and `county_name`, and that a new
        // submission is stored with `status` "1".
        assertEquals("建国四店 赵敏 13700137000 朝阳门外大街18号 110105 朝阳区 1", String.join(" ", store.optString("market_name"),
                store.optString("contact_name"), store.optString("contact_phone"), store.optString("address"),
                store.optString("county"), store.optString("county_name"), store.optString("status")));
        // `location` is stored as a JSON string, so it is parsed a second time.
        assertEquals(39.924, new JSONObject(store.optString("location")).getDouble("latitude"), 1e-6);
    }

    @Test
    public void resubmitRejectedStore() throws Exception {
        // `param_from` 1 with an `address_id` loads an existing store, so the test waits until the
        // server's name shows in the form.
        ShopDetailsActivity activity = details(new Intent().putExtra("param_from", 1).putExtra("param_address_id", "30002"));
        waitUntil(() -> text(activity, R.id.et_name_shop_details_act).equals("建国二店"));
        assertEquals("驳回原因：门头照片不清晰", text(activity, R.id.tv_reason_shop_details_act));
        assertEquals("重新提交", text(activity, R.id.btn_submit_shop_details_act));
        type(activity, R.id.et_street_shop_details_act, "中山东路16号院");
        // The code is asked for 13800138000, so the loaded form must carry that phone.
        sendCode(activity, "13800138000");
        submitAndConfirm(activity, "重新提交成功，请等待客户经理上门审核");

        JSONObject store = State.find(server.getState().addresses, "address_id", "30002");
        // Resubmitting sets `status` back to "1" and stores the edited street as `address`.
        assertEquals("1 中山东路16号院", store.optString("status") + " " + store.optString("address"));
    }

    @Test
    public void storeFormChecks() {
        // Each submit shows only the first failing check. Here: an empty contact, then a 10-digit
        // phone (1370013700), then no map point, even though a street and a code were typed.
        ShopDetailsActivity activity = details(new Intent().putExtra("param_from", 2));
        activity.findViewById(R.id.btn_submit_shop_details_act).performClick();
        assertEquals("收货人不能为空", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.et_customer_shop_details_act, "赵敏");
        type(activity, R.id.et_phone_shop_details_act, "1370013700");
        activity.findViewById(R.id.btn_submit_shop_details_act).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.et_phone_shop_details_act, "13700137000");
        type(activity, R.id.et_verify_shop_details_act, "246810");
        type(activity, R.id.et_name_shop_details_act, "建国四店");
        type(activity, R.id.et_street_shop_details_act, "朝阳门外大街18号");
        activity.findViewById(R.id.btn_submit_shop_details_act).performClick();
        assertEquals("请先选择地址", ShadowToast.getTextOfLatestToast());
    }

    /** The AMap search SDK calls its own host, which can't be had here: its listener gets the answer from the test. */
    @Implements(PoiSearch.class)
    public static class ShadowPoiSearch {
        /**
         * Static, because the SDK object is created inside the activity where the test cannot
         * reach it; each new search overwrites both fields.
         */
        static PoiSearch.Query query;
        static PoiSearch.OnPoiSearchListener listener;

        @Implementation
        protected void __constructor__(android.content.Context context, PoiSearch.Query query) {
            ShadowPoiSearch.query = query;
        }

        @Implementation
        protected void setOnPoiSearchListener(PoiSearch.OnPoiSearchListener listener) {
            ShadowPoiSearch.listener = listener;
        }

        @Implementation
        protected void searchPOIAsyn() {
        }
    }

    @Test
    @Config(shadows = ShadowPoiSearch.class, instrumentedPackages = "com.amap.api.services.poisearch")
    public void pickMapPoint() {
        ShopDetailsActivity activity = details(new Intent().putExtra("param_from", 2));
        activity.findViewById(R.id.ll_address_shop_details_act).performClick();
        // The request intent is kept so the map's result can be handed back to the form as the
        // reply to that request.
        Intent mapIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        ShopMapActivity map = Robolectric.buildActivity(ShopMapActivity.class, mapIntent).setup().get();
        TextView search = (TextView) map.findViewById(R.id.et_search_shop_map_act);
        // Focus is set as it would be on a device when the user types in the field.
        shadowOf(map).setCurrentFocus(search);
        search.setText("朝阳门");
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("朝阳门", ShadowPoiSearch.query.getQueryString());
        ArrayList<PoiItem> pois = new ArrayList<>(List.of(poi()));
        // 1000 is the AMap SDK's success code; the hand-built one-page result holds the single
        // `poi()`.
        ShadowPoiSearch.listener.onPoiSearched(PoiResult.createPagedResult(ShadowPoiSearch.query, null, null, null, 10, 1, pois), 1000);
        RecyclerView list = (RecyclerView) map.findViewById(R.id.recycler_shop_map_act);
        // Robolectric does not lay views out on its own, so the list has no children until it is
        // measured and laid out at 480×800.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals("北京市北京市朝阳区朝阳门外大街18号", ((TextView) list.getChildAt(0).findViewById(R.id.tv_street_map_item)).getText().toString());
        list.getChildAt(0).performClick();
        assertTrue(map.isFinishing());
        // The map's own result code and intent are passed back unchanged, so this checks what the
        // map really returned.
        shadowOf(activity).receiveResult(mapIntent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        // The pick splits into the area (province, city, district) and the street (the snippet).
        assertEquals("北京市北京市朝阳区", text(activity, R.id.et_address_shop_details_act));
        assertEquals("朝阳门外大街18号", text(activity, R.id.et_street_shop_details_act));
    }

    private static void drag(View wheel, float rows) {
        // One wheel row is taken as 40dp in pixels; at density 1.5 a row is 60px.
        float row = 40 * wheel.getResources().getDisplayMetrics().density;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // The press is at y=500 and the move and release at 500 − rows×row, so positive rows
            // drag up. At density 1, rows 10 ends at y=100 and rows -5 at y=700.
            MotionEvent event = MotionEvent.obtain(0, 0, action, 50, action == MotionEvent.ACTION_DOWN ? 500 : 500 - rows * row, 0);
            wheel.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** opens the address at a position of the list: the edit screen, as the list starts it */
    private EditAddressActivity edit(AddressListActivity list, int position) {
        RecyclerView recycler = (RecyclerView) list.findViewById(R.id.recyclerView);
        recycler.measure(0, 0);
        recycler.layout(0, 0, 480, 800);
        // Positions count the spacer above the list, so position 2 is the second address.
        recycler.getChildAt(position).performClick();
        return Robolectric.buildActivity(EditAddressActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    /** hands the edit screen's result back to the list, which reloads */
    private void back(AddressListActivity list, EditAddressActivity edit) throws Exception {
        assertTrue(edit.isFinishing());
        // A fresh intent for the edit screen stands in as the request intent.
        shadowOf(list).receiveResult(new Intent(app, EditAddressActivity.class), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        // More than two items means at least one address besides the two spacers.
        waitUntil(() -> ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter().getItemCount() > 2);
    }

    @Test
    public void addEditAndDeleteAddress() throws Exception {
        AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class,
                new Intent(app, AddressListActivity.class).putExtra("from", 1)).setup().get();
        RecyclerView recycler = (RecyclerView) list.findViewById(R.id.recyclerView);
        waitUntil(() -> recycler.getAdapter() != null);
        assertEquals(2 + 2, recycler.getAdapter().getItemCount()); // a spacer above and below
        // adding a delivery address is adding a store
        ((ViewGroup) recycler.getParent()).getChildAt(2).performClick();
        // The add button starts the store form, not the address editor.
        Intent add = shadowOf(list).getNextStartedActivity();
        assertEquals(ShopDetailsActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(2, add.getIntExtra("param_from", 0));

        EditAddressActivity edit = edit(list, 2);
        assertEquals("李秀英", text(edit, R.id.add_address_name_value));
        type(edit, R.id.add_address_name_value, "李秀兰");
        edit.findViewById(R.id.add_address_day_value).performClick();
        drag(ShadowDialog.getLatestDialog().findViewById(R.id.type_picker_dialog), 1);
        // One row of the day wheel ends up stored as `delivery_date_type` "2".
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        // the time window: the end wheel offers only hours from two after the start on
        edit.findViewById(R.id.add_address_time_others).performClick();
        // Start ten rows up, end five rows back; the asserted window ends two hours after it
        // starts.
        drag(ShadowDialog.getLatestDialog().findViewById(R.id.time_from_house), 10);
        drag(ShadowDialog.getLatestDialog().findViewById(R.id.time_to_house), -5);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertEquals("10:00 至 12:00", text(edit, R.id.add_address_time_value));
        edit.findViewById(R.id.save).performClick();
        waitUntil(edit::isFinishing);
        assertEquals("修改地址成功", ShadowToast.getTextOfLatestToast());
        JSONObject stored = State.find(server.getState().addresses, "address_id", "30003");
        // `delivery_time_memo` is stored as a JSON object, not as the label text.
        assertEquals("李秀兰 2 {\"start_time\":\"10:00\",\"end_time\":\"12:00\"}", stored.optString("contact_name") + " "
                + stored.optString("delivery_date_type") + " " + stored.optJSONObject("delivery_time_memo"));
        back(list, edit);

        edit = edit(list, 2);
        assertEquals("李秀兰", text(edit, R.id.add_address_name_value));
        edit.findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the deletion the confirm button posted before the wait starts.
        shadowOf(Looper.getMainLooper()).idle();
        waitUntil(edit::isFinishing);
        back(list, edit);
        // One address is left between the two spacers, and 30003 is gone from the server.
        assertEquals(1 + 2, recycler.getAdapter().getItemCount());
        assertEquals(null, State.find(server.getState().addresses, "address_id", "30003"));
    }
}
