/*
 * Turns a search response into a SearchListBean holding one entry per element of its hot query
 * array, each built by SearchBeanParser in array order; a null input yields null.
 */
package com.zenterix.yougong.parser;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.bean.SearchListBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchListParser extends BaseJsonParser<SearchListBean> {

	public SearchListParser() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public SearchListBean parse(JSONObject jsonObj) throws JSONException {
		SearchListBean bean = null;

		if (jsonObj != null) {
			bean = new SearchListBean();

			// 热门搜索词
			JSONArray jsonArr = getJSONArray(jsonObj, "hot_query_list");
			if (jsonArr != null) {
				for (int i = 0; i < jsonArr.length(); i++) {
					// Each element's parsed result is added without a null check.
					bean.add(new SearchBeanParser().parse(jsonArr.getJSONObject(i)));
				}
			}

		}
		return bean;
	}

}
