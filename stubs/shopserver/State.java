// Part of the stand-in for the Yougong backend (see ShopServer): the shop's data, read from the seed, and what
// the calls leave: tokens after login, guests' session keys, carts, stores/addresses, orders, coupons,
// favourites, wallet movements and SMS codes. Records are org.json objects with the seed's keys, so an area
// can keep more fields in them. The server calls one handler at a time, holding this object's lock.
package shopserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class State {

    /** the server's feature flags, as TacticParser reads them */
    public final JSONObject tactic;
    /** the whole seed (seed.json with the areas' seed-NAME.json), for an area to read its own keys from */
    public final JSONObject seed;
    /** top categories (cat_id, cat_name, image), each with its sub-categories in "list" */
    public final List<JSONObject> categories;
    /** sku_id, name, spec, brand, category_id (a sub-category), price, unit, moq, stock, storage, sales, image */
    public final List<JSONObject> products;
    public final List<JSONObject> banners;
    public final List<JSONObject> ads;
    /** rid, fid (the upper region, 0 for a province), level (1 province, 2 city, 3 county), name, is_open */
    public final List<JSONObject> regions;
    public final List<String> hotWords = new ArrayList<>();
    /** uid, cellphone, password, name, vender_id, zone_id, status, wallet */
    public final List<JSONObject> users;
    /** every user's stores (delivery addresses), each with its uid; status "3" approved, "1"/"7" under review */
    public final List<JSONObject> addresses;
    /** every user's orders, each with its uid and status (waitPay, send, receipt, comment, complete) */
    public final List<JSONObject> orders;
    /** every user's coupons (type "1") and cash coupons (type "2"): coupon_id, uid, name, value, condition (the least order money), desc, begin_at, end_at, is_used, is_mutex, is_new (not yet shown by the new-coupon popup) */
    public final List<JSONObject> coupons;
    /** every user's wallet movements, newest last: uid, type (1 top-up, 2 payment, 3 refund), channel_name, change_money (unsigned), money (the balance after), trade_at, order_id */
    public final List<JSONObject> walletTrades;

    /** token -> uid of the logged-in user */
    public final Map<String, String> tokens = new HashMap<>();
    /** cellphone -> the last SMS code sent to it, which a call bringing a verify_code checks (AccountApi.checkCode) */
    public final Map<String, String> smsCodes = new HashMap<>();
    /** session keys given to guests */
    public final Set<String> guestTokens = new HashSet<>();
    /** owner (Request.owner()) -> sku_id -> quantity, in the order added */
    public final Map<String, Map<String, Integer>> carts = new HashMap<>();
    /** uid -> the sku_ids of the user's favourites, in the order added */
    public final Map<String, Set<String>> favourites = new HashMap<>();
    /** the app's statistics reports (home/statistics/appreport) in the order received: uid, action, pid, detail, ref */
    public final List<JSONObject> reports = new ArrayList<>();

    State(JSONObject seed) throws JSONException {
        this.seed = seed;
        tactic = seed.getJSONObject("tactic");
        categories = list(seed.getJSONArray("categories"));
        products = list(seed.getJSONArray("products"));
        banners = list(seed.getJSONArray("banners"));
        ads = list(seed.getJSONArray("ads"));
        regions = list(seed.getJSONArray("regions"));
        users = list(seed.getJSONArray("users"));
        addresses = list(seed.getJSONArray("addresses"));
        orders = list(seed.getJSONArray("orders"));
        coupons = list(seed.optJSONArray("coupons"));
        walletTrades = list(seed.optJSONArray("wallet_trades"));
        JSONArray words = seed.getJSONArray("hot_words");
        for (int i = 0; i < words.length(); i++) {
            hotWords.add(words.getString(i));
        }
        JSONObject seedCarts = seed.getJSONObject("carts");
        for (String owner : iterable(seedCarts.keys())) {
            for (JSONObject line : list(seedCarts.getJSONArray(owner))) {
                cart(owner).put(line.getString("sku_id"), line.getInt("qty"));
            }
        }
        JSONObject seedFavourites = seed.optJSONObject("favourites");
        for (String uid : iterable(seedFavourites == null ? List.<String>of().iterator() : seedFavourites.keys())) {
            JSONArray skuIds = seedFavourites.getJSONArray(uid);
            for (int i = 0; i < skuIds.length(); i++) {
                favourites(uid).add(skuIds.getString(i));
            }
        }
    }

    /** the objects of an array (none for null) */
    public static List<JSONObject> list(JSONArray array) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optJSONObject(i));
        }
        return list;
    }

    private static <T> Iterable<T> iterable(java.util.Iterator<T> iterator) {
        return () -> iterator;
    }

    public JSONObject product(String skuId) {
        return find(products, "sku_id", skuId);
    }

    /** a top category or a sub-category */
    public JSONObject category(String catId) {
        for (JSONObject top : categories) {
            if (top.optString("cat_id").equals(catId)) {
                return top;
            }
            JSONObject sub = find(subCategories(top), "cat_id", catId);
            if (sub != null) {
                return sub;
            }
        }
        return null;
    }

    public List<JSONObject> subCategories(JSONObject top) {
        return list(top.optJSONArray("list"));
    }

    /** the top category of a product's sub-category */
    public JSONObject topCategory(JSONObject product) {
        String catId = product.optString("category_id");
        for (JSONObject top : categories) {
            if (top.optString("cat_id").equals(catId) || find(subCategories(top), "cat_id", catId) != null) {
                return top;
            }
        }
        return null;
    }

    /** whether the product is in the category, or in a sub-category of it */
    public boolean inCategory(JSONObject product, String catId) {
        JSONObject top = topCategory(product);
        return product.optString("category_id").equals(catId) || top != null && top.optString("cat_id").equals(catId);
    }

    public JSONObject user(String uid) {
        return find(users, "uid", uid);
    }

    public JSONObject userByPhone(String cellphone) {
        return find(users, "cellphone", cellphone);
    }

    /** a new token for the user */
    public String login(String uid) {
        String token = "t" + UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, uid);
        return token;
    }

    /** a new session key for a guest */
    public String guestToken() {
        String token = "g" + UUID.randomUUID().toString().replace("-", "");
        guestTokens.add(token);
        return token;
    }

    public Map<String, Integer> cart(String owner) {
        return carts.computeIfAbsent(owner, o -> new LinkedHashMap<>());
    }

    public Set<String> favourites(String uid) {
        return favourites.computeIfAbsent(uid, u -> new LinkedHashSet<>());
    }

    public List<JSONObject> addressesOf(String uid) {
        return filter(addresses, "uid", uid);
    }

    public List<JSONObject> ordersOf(String uid) {
        return filter(orders, "uid", uid);
    }

    public static JSONObject find(List<JSONObject> records, String key, String value) {
        for (JSONObject record : records) {
            if (record.optString(key).equals(value)) {
                return record;
            }
        }
        return null;
    }

    public static List<JSONObject> filter(List<JSONObject> records, String key, String value) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject record : records) {
            if (record.optString(key).equals(value)) {
                found.add(record);
            }
        }
        return found;
    }
}
