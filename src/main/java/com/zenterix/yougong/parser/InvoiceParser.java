/*
 * Copies invoice fields from one JSON object into an Invoice, and gathers the "down_url" and
 * "red_down_url" arrays as string lists. A null input returns null; otherwise an Invoice is always
 * returned, even with missing fields.
 */
package com.zenterix.yougong.parser;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.bean.Invoice;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvoiceParser extends BaseJsonParser<Invoice> {

	public InvoiceParser() {
		// Never runs; only keeps a reference to the Hack class.
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public Invoice parse(JSONObject jb) throws JSONException {
		Invoice invoice = null;
		if (jb != null) {
			invoice = new Invoice();

			invoice.setInvoiceType(getInt(jb, "invoice_type"));
			invoice.setShowType(getInt(jb, "show_type"));
			invoice.setTitleType(getInt(jb, "title_type"));
			invoice.setInvoiceTypeName(getString(jb, "invoice_type_name"));
			invoice.setShowTypeName(getString(jb, "show_type_name"));
			invoice.setTitleTypeName(getString(jb, "title_type_name"));
			invoice.setMoney(getString(jb, "money"));
			invoice.setName(getString(jb, "name"));
			invoice.setEmail(getString(jb, "email"));
			invoice.setAddress(getString(jb, "address"));
			invoice.setPhone(getString(jb, "phone"));
			invoice.setBank(getString(jb, "bank"));
			invoice.setBank_account(getString(jb, "bank_account"));
			invoice.setTaxpayer_sign(getString(jb, "taxpayer_sign"));

			JSONArray down_url = getJSONArray(jb, "down_url");
			int len = getLength(down_url);
			// Each list is set only when its array is non-empty, so an absent or empty array
			// leaves the field unset.
			if (len > 0) {
				ArrayList<String> downUrl = new ArrayList<String>();
				for (int i = 0; i < len; i++) {
					// Each element is cast to String, so a number or object in the array throws
					// ClassCastException, which is not a JSONException.
					downUrl.add((String) down_url.get(i));
				}
				invoice.setDown_url(downUrl);
			}

			JSONArray red_down_url = getJSONArray(jb, "red_down_url");
			len = getLength(red_down_url);
			if (len > 0) {
				ArrayList<String> downUrl = new ArrayList<String>();
				for (int i = 0; i < len; i++) {
					downUrl.add((String) red_down_url.get(i));
				}
				invoice.setRed_down_url(downUrl);
			}
		}
		return invoice;
	}

}
