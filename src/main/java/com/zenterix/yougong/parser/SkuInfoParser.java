/*
 * Parses one product JSON object into a SkuInfo. The object is rejected unless its identity and
 * storage fields are present; after that, the descriptive, packaging and category fields are
 * copied. Images are parsed from the same object by ImageListParser, and the optional video_info
 * object is parsed by parseVideoUrl.
 */
package com.zenterix.yougong.parser;

import android.text.TextUtils;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.bean.SkuInfo;
import com.zenterix.yougong.bean.VideoUrl;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuInfoParser extends BaseJsonParser<SkuInfo> {

    public SkuInfoParser() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Returns null when given null, so a SKU without video_info ends up with a null video;
     * otherwise only app_url is kept.
     */
    private VideoUrl parseVideoUrl(JSONObject jsonObject) throws JSONException {
        VideoUrl videoUrl = null;
        if (jsonObject != null) {
            videoUrl = new VideoUrl();
            videoUrl.setApp_url(getString(jsonObject, "app_url"));
        }
        return videoUrl;
    }

    @Override
    public SkuInfo parse(JSONObject jsonObject) throws JSONException {
        SkuInfo skuInfo = null;
        if (jsonObject != null) {
            String sku_id = getString(jsonObject, "sku_id");
            String name = getString(jsonObject, "name");
            int storageType = getInt(jsonObject, "storage_type_id");
            String storeTypeText = getString(jsonObject, "storage_type_name");
            // All four are required: sku_id, name, a positive storage_type_id and
            // storage_type_name. A storage_type_id of 0 or below, or any empty string, returns
            // null and no SkuInfo is built.
            if (TextUtils.isEmpty(sku_id) || TextUtils.isEmpty(name) || storageType <= 0
                || TextUtils.isEmpty(storeTypeText)) {
                return skuInfo;
            } else {
                skuInfo = new SkuInfo();
            }

            skuInfo.setSkuId(sku_id);
            skuInfo.setName(name);
            //商品规格表述
            skuInfo.setSku_name(getString(jsonObject, "sku_name"));
            if (TextUtils.isEmpty(getString(jsonObject, "sku_name"))) skuInfo.setSku_name(name);//为空则,显示商品名称

            skuInfo.setBarCode(getString(jsonObject, "barcode"));
            skuInfo.setBrand(getString(jsonObject, "brand"));
            skuInfo.setCategoryId(getString(jsonObject, "category_id"));
            skuInfo.setGrade(getString(jsonObject, "grade"));
            skuInfo.setPackDesc(getString(jsonObject, "pack_desc"));
            skuInfo.setProductCountry(getString(jsonObject, "product_country"));
            skuInfo.setSalesHeight(getString(jsonObject, "sales_height"));
            skuInfo.setSalesLength(getString(jsonObject, "sales_length"));
            skuInfo.setSalesWidth(getString(jsonObject, "sales_width"));
            skuInfo.setSecondCat(getString(jsonObject, "second_cat"));
            skuInfo.setShelfLife(getString(jsonObject, "shelf_life"));
            skuInfo.setSpecNum(getString(jsonObject, "spec_num"));
            skuInfo.setSpecUnit(getString(jsonObject, "spec_unit"));
            skuInfo.setStoreTemperature(getString(jsonObject, "store_temperature"));
            skuInfo.setTaxType(getString(jsonObject, "tax_type"));
            skuInfo.setThirdCat(getString(jsonObject, "third_cat"));
            skuInfo.setTopCat(getString(jsonObject, "top_cat"));
            skuInfo.setVenderPlace(getString(jsonObject, "vender_place"));
            skuInfo.setSkuSpec(getString(jsonObject, "sku_spec"));//商品规格描述

            // ImageListParser receives the whole SKU object rather than a sub-object, so it reads
            // its image keys at the top level of this JSON.
            skuInfo.setImages(new ImageListParser().parse(jsonObject));

            skuInfo.setSupplyPkgUnit(getString(jsonObject, "supply_pkg_unit"));
            skuInfo.setSupplyPkgCount(getString(jsonObject, "supply_pkg_count"));

            //商品的缺货状态
            skuInfo.setSku_kill_status(getString(jsonObject, "sku_kill_status"));

            // storageType and storeTypeText were checked above, so these values are known to be
            // positive and non-empty.
            skuInfo.setStorageId(storageType);
            skuInfo.setStorageName(storeTypeText);
            skuInfo.setVideo_info(parseVideoUrl(getJSONObject(jsonObject, "video_info")));
        }
        return skuInfo;
    }
}
