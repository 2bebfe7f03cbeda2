/*
 * Parses a shop list response into a ShopListResult holding the market-check flag, the total count
 * and one Address per element of the list array, each parsed by a single shared AddressParser. A
 * null input yields null.
 */
package com.zenterix.yougong.parser;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.bean.Address;
import com.zenterix.yougong.bean.ShopListResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>ClassName: ShopListParser</p>
 * <p>Description: 店铺列表json解析</p>
 */
public class ShopListParser extends BaseJsonParser<ShopListResult>{

	public ShopListParser() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public ShopListResult parse(JSONObject jsonObj) throws JSONException {
		ShopListResult scr =null ;
		if(jsonObj!=null){
			scr= new ShopListResult();
			scr.setIsCheckingMarket(getInt(jsonObj, "is_check_market"));
			scr.setTotal(getInt(jsonObj, "total"));
			ArrayList<Address> addList =new ArrayList<Address>();
			JSONArray list = getJSONArray(jsonObj, "list");
			AddressParser ap = new AddressParser();
			for(int i=0;i<list.length();i++){

				// optJSONObject gives null for non-object elements; whatever the parser returns is
				// added unchecked, so positions match the array.
				Address address = ap.parse(list.optJSONObject(i));
				addList.add(address);

			}
			scr.setList(addList);
		}

		return scr;
	}
}
