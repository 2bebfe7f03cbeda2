/*
 * Builds the license list. total is copied as a string, and each non-null entry of list becomes a
 * LicenseItem with a name and a LicenseImage whose url comes from the nested image object. Null
 * input yields null.
 */
package com.zenterix.yougong.parser;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.bean.LicensesListBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资质证照列表
 */
public class LicensesParser extends BaseJsonParser<LicensesListBean> {

    public LicensesParser() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public LicensesListBean parse(JSONObject jsonObject) throws JSONException {
        LicensesListBean licenses = null;
        if (jsonObject != null) {
            licenses = new LicensesListBean();
            licenses.setTotal(getString(jsonObject, "total"));
            JSONArray array = getJSONArray(jsonObject, "list");
            ArrayList<LicensesListBean.LicenseItem> list = new ArrayList<LicensesListBean.LicenseItem>();
            // Null entries are skipped, so the list size can differ from total, which comes from
            // the server.
            for (int i = 0; i < getLength(array); i++) {
                JSONObject item = getJSONObject(array, i);
                if (item != null) {
                    LicensesListBean.LicenseItem license = new LicensesListBean.LicenseItem();
                    license.setName(getString(item, "name"));
                    // A LicenseImage is created for every parsed item whether or not image is
                    // present, so the image is set on each item and only its url reflects the
                    // response.
                    LicensesListBean.LicenseItem.LicenseImage image = new LicensesListBean.LicenseItem.LicenseImage();
                    image.setUrl(getString(getJSONObject(item, "image"), "url"));
                    license.setImage(image);
                    list.add(license);
                }
            }
            licenses.setList(list);
        }
        return licenses;
    }
}
