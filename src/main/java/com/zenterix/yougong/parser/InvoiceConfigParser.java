/*
 * Builds an InvoiceConfig from "content_types", whose keys are integer codes mapped to label
 * strings, plus the top-level "tips". The LinkedHashMap keeps keys in the order the JSON object
 * iterates them.
 */
package com.zenterix.yougong.parser;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.bean.InvoiceConfig;

import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class InvoiceConfigParser extends BaseJsonParser<InvoiceConfig> {

	public InvoiceConfigParser() {
		// Never runs; only keeps a reference to the Hack class.
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public InvoiceConfig parse(JSONObject jb) throws JSONException {
		JSONObject jbContentType = getJSONObject(jb, "content_types");
		if (jbContentType == null) {
			return null;
		}
		LinkedHashMap<Integer, String> map = new LinkedHashMap<>();
		Iterator<String> iterator = jbContentType.keys();
		while (iterator.hasNext()) {
			String key = iterator.next();
			String value = jbContentType.optString(key);
			// A non-numeric key makes Integer.parseInt throw NumberFormatException, which is not
			// caught here.
			map.put(Integer.parseInt(key), value);
		}
		// An empty "content_types" object gives null, just like an absent one.
		if (map.size() > 0) {
			InvoiceConfig invoiceConfig = new InvoiceConfig();
			invoiceConfig.setContentTypes(map);
			invoiceConfig.setTips(getString(jb, "tips"));
			return invoiceConfig;
		}
		return null;
	}

}
