/*
 * Wraps a response's "query" string in a SearchBean as its name, returning null only for a null
 * input; an object without "query" still yields a SearchBean.
 */
package com.zenterix.yougong.parser;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.bean.SearchBean;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchBeanParser extends BaseJsonParser<SearchBean> {

    public SearchBeanParser() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public SearchBean parse(JSONObject jsonObject) throws JSONException {
        SearchBean searchBean = null;
        if (jsonObject != null) {
            searchBean = new SearchBean();
            searchBean.setName(getString(jsonObject, "query"));
        }
        return searchBean;
    }
}
