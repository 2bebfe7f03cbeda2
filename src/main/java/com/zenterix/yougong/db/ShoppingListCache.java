/*
 * Keeps shopping-list rows in t_shoppingList2, keyed by skuId and grouped by storage_id, where
 * data holds either JSON object text or a marker string such as "-1" or "-3". The public save and
 * mark methods first check whether a row exists and then route to a private insert or update.
 * loadAllGrouped reads everything back in storage order, and the delete methods clear all rows,
 * one storage or one sku. Every database step locks on helper, reopens the shared database field
 * if it was closed, and runs in its own transaction, so the existence check and the following
 * write are two separate locked steps.
 */
package com.zenterix.yougong.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dodola.rocoo.Hack;
import com.zenterix.tools.IoUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingListCache {

    /**
     * Serves as the single lock for every method; the database field below is reassigned under
     * this lock whenever it is found closed.
     */
    private DatabaseHelper helper;
    private SQLiteDatabase database;

    ShoppingListCache(Context context) {
        helper = new DatabaseHelper(context);
        database = helper.getWritableDatabase();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Returns empty text for a null map, which happens when jsonToMapWithSign could not parse the
     * data; that empty text is then stored as the row's data.
     */
    private String toJson(Map<String, String> data) {
        if (data == null) {
            return "";
        }
        JSONObject json = new JSONObject();
        Set<String> keys = data.keySet();
        for (String key : keys) {
            String value = data.get(key);
            try {
                json.put(key, value);
            } catch (JSONException ignore) {
                ignore.printStackTrace();
            }
        }
        return json.toString();
    }

    /**
     * Copies each top-level key as a string via optString, so a nested object becomes its JSON
     * text. It then sets sku_kill_sign to the given sign, overwriting any such key in data, and
     * returns null when data is not a JSON object.
     */
    private Map<String, String> jsonToMapWithSign(String data, String sign) {
        try {
            JSONObject json = new JSONObject(data);
            Iterator it = json.keys();
            Map<String, String> items = new HashMap<String, String>();
            while (it.hasNext()) {
                String key = (String) it.next();
                items.put(key, json.optString(key));
            }
            items.put("sku_kill_sign", sign);

            return items;
        } catch (JSONException ignore) {
            ignore.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null when the table has no rows; otherwise it returns storage_id mapped to that
     * storage's skuId-to-data entries, both in query order. Rows with storage_id of 0 or less are
     * skipped, so a table holding only such rows yields an empty map.
     */
    public LinkedHashMap<Integer, LinkedHashMap<String, String>> loadAllGrouped() {
        Cursor cursor = null;
        synchronized (helper) {
            if (database == null || !database.isOpen()) {
                database = helper.getWritableDatabase();
            }
            database.beginTransaction();
            try {
                cursor = database.rawQuery("select * from t_shoppingList2 order by storage_id, timestamp", null);
                if (cursor != null && cursor.getCount() > 0) {
                    LinkedHashMap<Integer, LinkedHashMap<String, String>> groups = new LinkedHashMap<>();
                    // The query sorts by storage_id, so each storage's rows are contiguous and one
                    // pass can cut a group where the id changes; for example, rows
                    // (2,a),(2,b),(5,c) give {2:{a,b}, 5:{c}}.
                    int storageId = -1;
                    LinkedHashMap<String, String> list = new LinkedHashMap<>();
                    while (cursor.moveToNext()) {
                        String skuId = cursor.getString(cursor.getColumnIndex("skuId"));
                        String data = cursor.getString(cursor.getColumnIndex("data"));
                        Integer sid = cursor.getInt(cursor.getColumnIndex("storage_id"));
                        if (sid > 0) {
                            if (sid != storageId) {
                                if (list.size() > 0) {
                                    // The finished group is copied because list is cleared and
                                    // reused for the next storage.
                                    LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
                                    linkedHashMap.putAll(list);
                                    groups.put(storageId, linkedHashMap);
                                    list.clear();
                                }
                                storageId = sid;
                            }
                            list.put(skuId, data);
                        }
                    }
                    // The loop never sees an id change after the last group, so that group is
                    // added here; list itself is stored because nothing reuses it afterwards.
                    if (list.size() > 0) {
                        groups.put(storageId, list);
                    }
                    database.setTransactionSuccessful();
                    return groups;
                }
                database.setTransactionSuccessful();
            } finally {
                IoUtils.closeQuietly(cursor);
                database.endTransaction();
            }
            return null;
        }
    }

    private boolean existsByStorageAndData(int storId, String data) {
        Cursor cursor = null;
        synchronized (helper) {
            if (database == null || !database.isOpen()) {
                database = helper.getWritableDatabase();
            }
            database.beginTransaction();
            try {
                // Matches data exactly, so it finds marker rows such as "-1". The storage id is
                // compared as quoted text, which SQLite converts to a number for the INTEGER
                // column.
                cursor = database.rawQuery("select * from t_shoppingList2 where storage_id = '" + storId + "' and data = '" + data + "'", null);
                if (cursor != null && cursor.getCount() > 0) {
                    return true;
                }
                database.setTransactionSuccessful();
            } finally {
                IoUtils.closeQuietly(cursor);
                database.endTransaction();
            }
            return false;
        }
    }

    private boolean existsBySkuId(String skuId) {
        Cursor cursor = null;
        synchronized (helper) {
            if (database == null || !database.isOpen()) {
                database = helper.getWritableDatabase();
            }
            database.beginTransaction();
            try {
                cursor = database.rawQuery("select * from t_shoppingList2 where skuId = ?", new String[]{skuId});
                if (cursor != null && cursor.getCount() > 0) {
                    return true;
                }
                database.setTransactionSuccessful();
            } finally {
                IoUtils.closeQuietly(cursor);
                database.endTransaction();
            }
            return false;
        }
    }

    public void clearAll() {
        synchronized (helper) {
            if (database == null || !database.isOpen()) {
                database = helper.getWritableDatabase();
            }
            database.beginTransaction();
            try {
                database.delete("t_shoppingList2", null, null);
                database.setTransactionSuccessful();
            } finally {
                IoUtils.closeQuietly(null);
                database.endTransaction();
            }
        }
    }

    public void deleteByStorage(int storageId) {
        synchronized (helper) {
            if (database == null || !database.isOpen()) {
                database = helper.getWritableDatabase();
            }
            database.beginTransaction();
            try {
                // LIKE '{%' restricts the delete to rows whose data begins with a brace, i.e. the
                // JSON entries.
                database.delete("t_shoppingList2", "storage_id = '" + storageId + "' and data LIKE '{%'", null); // 不删除 data = -1/-3
                database.setTransactionSuccessful();
            } finally {
                IoUtils.closeQuietly(null);
                database.endTransaction();
            }
        }
    }

    public void deleteBySkuId(String skuId) {
        synchronized (helper) {
            if (database == null || !database.isOpen()) {
                database = helper.getWritableDatabase();
            }
            database.beginTransaction();
            try {
                database.delete("t_shoppingList2", "skuId = ?", new String[]{skuId});
                database.setTransactionSuccessful();
            } finally {
                IoUtils.closeQuietly(null);
                database.endTransaction();
            }
        }
    }

    /**
     * Returns the sku_kill_sign value from the JSON data of this skuId's row in the given storage.
     * The result is null when no such row exists or the key is absent, and JSONException is thrown
     * when the stored data is a marker such as "-1".
     */
    private String getKillSign(String skuId, int storageId) throws JSONException {
        Cursor c = null;
        synchronized (helper) {
            if (database == null || !database.isOpen()) {
                database = helper.getWritableDatabase();
            }
            database.beginTransaction();
            try {
                c = database.rawQuery("select * from t_shoppingList2 where storage_id = '" + storageId + "' and skuId = ?", new String[]{skuId});
                if (c != null && c.getCount() > 0) {
                    if (c.moveToNext()) {
                        String data = c.getString(c.getColumnIndex("data"));
                        JSONObject json = new JSONObject(data);
                        Iterator keys = json.keys();
                        Map<String, String> items = new HashMap<String, String>();
                        while (keys.hasNext()) {
                            String key = (String) keys.next();
                            items.put(key, json.optString(key));
                        }
                        return items.get("sku_kill_sign");
                    }
                }
            } finally {
                // The success mark sits in finally, so this nested transaction never forces the
                // caller's outer transaction to roll back, even when parsing throws.
                database.setTransactionSuccessful();
                IoUtils.closeQuietly(c);
                database.endTransaction();
            }
            return null;
        }
    }

    /**
     * Replaces the row's data with the new data plus the sign read from the stored row, so any
     * sign inside the incoming data is replaced by the stored one. The timestamp stays unchanged,
     * which keeps the row's place in loadAllGrouped.
     */
    private void updateWithKillSign(String skuId, String data, int storageId) {
        synchronized (helper) {
            if (database == null || !database.isOpen()) {
                database = helper.getWritableDatabase();
            }
            database.beginTransaction();
            try {
                // getKillSign re-enters the helper lock and opens a nested transaction. If the
                // stored data is not JSON, it throws, the catch skips the update, and the outer
                // transaction ends without the success mark.
                String killSign = getKillSign(skuId, storageId);
                // When the incoming data is not a JSON object, items is null and the row's data
                // becomes the empty string.
                Map<String, String> items = jsonToMapWithSign(data, killSign);
                data = toJson(items);
                ContentValues cv = new ContentValues();
                cv.put("skuId", skuId);
                cv.put("data", data);
                cv.put("storage_id", storageId);
                // The where clause uses only skuId, so a row stored under another storage is moved
                // to storageId; in that case getKillSign found no row and the sign is null.
                database.update("t_shoppingList2", cv, "skuId = ?", new String[]{skuId});
                database.setTransactionSuccessful();
            } catch (JSONException ignore) {
                ignore.printStackTrace();
            } finally {
                IoUtils.closeQuietly(null);
                database.endTransaction();
            }
        }
    }

    /**
     * Keeps an existing row's stored kill sign when updating; a new skuId is inserted as given,
     * stamped with the current time.
     */
    public void saveItem(String skuId, String data, int storageId) {
        if (existsBySkuId(skuId)) {
            updateWithKillSign(skuId, data, storageId);
        } else {
            insertItem(skuId, data, storageId);
        }
    }

    /**
     * Works like saveItem but writes data exactly as given, so any stored sign is dropped.
     */
    public void saveOrUpdateItem(String skuId, String data, int storageId) {
        if (existsBySkuId(skuId)) {
            updateItemData(skuId, data, storageId);
        } else {
            insertItem(skuId, data, storageId);
        }
    }

    /**
     * Keeps one "-1" row per storage. If that row exists, it is rewritten to carry this skuId and
     * a fresh timestamp; otherwise a new row is added. Because skuId is the primary key, a skuId
     * already used by another row cannot get a second row.
     */
    public void markMinusOne(String skuId, int storageId) {
        if (existsByStorageAndData(storageId, "-1")) {
            updateByStorageAndData(skuId, "-1", storageId);
        } else {
            insertItem(skuId, "-1", storageId);
        }
    }

    /**
     * Follows the same flow as markMinusOne, using the "-3" marker.
     */
    public void markMinusThree(String skuId, int storageId) {
        if (existsByStorageAndData(storageId, "-3")) {
            updateByStorageAndData(skuId, "-3", storageId);
        } else {
            insertItem(skuId, "-3", storageId);
        }
    }

    private void updateItemData(String skuId, String data, int storageId) {
        synchronized (helper) {
            if (database == null || !database.isOpen()) {
                database = helper.getWritableDatabase();
            }
            database.beginTransaction();
            try {
                ContentValues cv = new ContentValues();
                cv.put("skuId", skuId);
                cv.put("data", data);
                cv.put("storage_id", storageId);
                database.update("t_shoppingList2", cv, "skuId = ?", new String[]{skuId});
                database.setTransactionSuccessful();
            } finally {
                IoUtils.closeQuietly(null);
                database.endTransaction();
            }
        }
    }

    /**
     * timestamp is written only here and in updateByStorageAndData, and it is the second sort key
     * in loadAllGrouped.
     */
    private void insertItem(String skuId, String data, int storageId) {
        synchronized (helper) {
            if (database == null || !database.isOpen()) {
                database = helper.getWritableDatabase();
            }
            database.beginTransaction();
            try {
                ContentValues cv = new ContentValues();
                cv.put("skuId", skuId);
                cv.put("data", data);
                cv.put("storage_id", storageId);
                cv.put("timestamp", System.currentTimeMillis());
                database.insert("t_shoppingList2", null, cv);
                database.setTransactionSuccessful();
            } finally {
                IoUtils.closeQuietly(null);
                database.endTransaction();
            }
        }
    }

    private void updateByStorageAndData(String skuId, String data, int storageId) {
        synchronized (helper) {
            if (database == null || !database.isOpen()) {
                database = helper.getWritableDatabase();
            }
            database.beginTransaction();
            try {
                ContentValues cv = new ContentValues();
                cv.put("skuId", skuId);
                cv.put("data", data);
                cv.put("storage_id", storageId);
                cv.put("timestamp", System.currentTimeMillis());
                // Matches on storage and marker value rather than skuId, so the marker row takes
                // the new skuId as its primary key.
                database.update("t_shoppingList2", cv, "storage_id = '" + storageId + "' and data = '" + data + "'", null);
                database.setTransactionSuccessful();
            } finally {
                IoUtils.closeQuietly(null);
                database.endTransaction();
            }
        }
    }

}
