/*
 * Turns a page of products into a JSON array with one record per product, holding its sku,
 * position, prices, promotion type and inventory. getInstance lazily creates one shared instance.
 * That instance also stores a time value for callers through setLastTime and getLastTime.
 */
package com.zenterix.yougong.statistic;

import com.zenterix.yougong.bean.Product;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductReporter {
    public static ProductReporter instance;

    public ProductReporter() {
    }

    public static synchronized ProductReporter getInstance() {
        if (instance == null) {
            instance = new ProductReporter();
        }
        return instance;
    }

    /**
     * Returns null for a null product or when building the record throws. The promotion fields
     * stay empty strings unless the product has promotion info with a sale.
     */
    private JSONObject buildProductJson(Product product, int page, int index, int pageSize) {
        JSONObject pj = null;
        if (product != null) {
            try {
                String skuId = product.getSkuInfo().getSkuId();
                // Gives the overall position across pages from a 1-based page and index: page 3,
                // page size 20 and index 5 give 2*20+5 = 45.
                int loadIndex = (page - 1) * pageSize + index;
                String salePrice = product.getSalesInfo().getSalePrice();
                String promoPrice = "";
                String promoType = "";
                if (product.getPromotionInfo() != null && product.getPromotionInfo().getSale() != null) {
                    promoType = String.valueOf(product.getPromotionInfo().getSale().getPromoType());
                    promoPrice = String.valueOf(product.getPromotionPrice());
                }
                long inventoryNum = product.getSalesInfo().getInventoryNum();
                pj = new JSONObject();
                pj.put("skuId", skuId);
                pj.put("page", page);
                pj.put("index", index);
                pj.put("load_index", loadIndex);
                pj.put("sale_price", salePrice);
                pj.put("promo_price", promoPrice);
                pj.put("promo_type", promoType);
                pj.put("inventory_num", inventoryNum);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return pj;
    }

    /**
     * Passes i + 1 as the index, so positions start at 1. Null records are skipped, so the array
     * can be shorter than the list.
     */
    public JSONArray buildProductArray(ArrayList<Product> products, int page, int eachPage) {
        JSONArray ja = new JSONArray();
        for (int i = 0; i < products.size(); i++) {
            JSONObject pjs = buildProductJson(products.get(i), page, i + 1, eachPage);
            if (pjs != null) {
                ja.put(pjs);
            }
        }
        return ja;
    }

    private long lastTime;

    public void setLastTime(long time) {
        this.lastTime = time;
    }

    public long getLastTime() {
        return lastTime;
    }
}
