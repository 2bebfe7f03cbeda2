/*
 * Assembles a PromotionDetailPage from one JSON object: scalar fields, the image under "img_info",
 * and a product list. All reads happen before the page object is created. A non-null input always
 * yields a page, while a null input yields null.
 */
package com.zenterix.yougong.parser;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.bean.Image;
import com.zenterix.yougong.bean.ProductList;
import com.zenterix.yougong.bean.PromotionDetailPage;

import org.json.JSONException;
import org.json.JSONObject;

public class PromotionDetailPageParser extends BaseJsonParser<PromotionDetailPage>{

    public PromotionDetailPageParser() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public PromotionDetailPage parse(JSONObject jsonObject) throws JSONException {
        PromotionDetailPage promotionDetailPage = null;
        if (jsonObject != null) {
            String id = getString(jsonObject, "id");
            String is_target = getString(jsonObject, "is_target");
            String name = getString(jsonObject, "name");
            String description = getString(jsonObject, "description");
            long begin_at = getLong(jsonObject, "begin_at");
            long end_at = getLong(jsonObject, "end_at");
            Image image = new ImageParser().parse(getJSONObject(jsonObject, "img_info"));
            // The whole page object is passed rather than a sub-object, so the products, total,
            // tips and correction come from the page's own top-level "item_list", "total", "tips"
            // and "correction" keys. Since the input is non-null here, the page always gets a
            // list, possibly empty.
            ProductList productList = new ProductListParser().parse(jsonObject);
            promotionDetailPage = new PromotionDetailPage();
            promotionDetailPage.setId(id);
            promotionDetailPage.setName(name);
            promotionDetailPage.setIs_target(is_target);
            promotionDetailPage.setDescription(description);
            promotionDetailPage.setBeginAt(begin_at);
            promotionDetailPage.setEndAt(end_at);
            promotionDetailPage.setImage(image);
            promotionDetailPage.setProductList(productList);
        }
        return promotionDetailPage;
    }
}
