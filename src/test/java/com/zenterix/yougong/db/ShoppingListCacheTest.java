/*
 * Saves items to ShoppingListCache by sku id and group, then reads them back through a new
 * instance, so the values come from storage. The second save of 1001 replaces qty 2 with 5 but
 * keeps the earlier sku_kill_sign K7. Group 3 keeps 1001 but not the deleted 1002, and group 8
 * holds 2001.
 */
package com.zenterix.yougong.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import java.util.LinkedHashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShoppingListCacheTest {

    @Test
    public void quantitiesOutliveTheCacheAndAnUpdateKeepsTheFlashSaleSign() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ShoppingListCache cart = new ShoppingListCache(app);
        cart.saveItem("1001", "{\"qty\":\"2\",\"sku_kill_sign\":\"K7\"}", 3);
        cart.saveItem("1001", "{\"qty\":\"5\"}", 3);
        cart.saveItem("1002", "{\"qty\":\"1\"}", 3);
        cart.saveItem("2001", "{\"qty\":\"4\"}", 8);
        cart.deleteBySkuId("1002");

        LinkedHashMap<Integer, LinkedHashMap<String, String>> groups = new ShoppingListCache(app).loadAllGrouped();
        JSONObject item = new JSONObject(groups.get(3).get("1001"));
        assertEquals("5", item.getString("qty"));
        assertEquals("K7", item.getString("sku_kill_sign"));
        assertFalse(groups.get(3).containsKey("1002"));
        assertEquals("4", new JSONObject(groups.get(8).get("2001")).getString("qty"));
    }
}
