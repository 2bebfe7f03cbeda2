/*
 * Reads a cart item's purchase quantity, summary text, real give quantity and selected flag into a
 * ShoppingCartProductBuy, but only when the quantity is not negative.
 */
package com.zenterix.yougong.parser;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.bean.ShoppingCartProductBuy;

import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingCartProductBuyParser extends BaseJsonParser<ShoppingCartProductBuy> {

	public ShoppingCartProductBuyParser() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public ShoppingCartProductBuy parse(JSONObject jsonObj) throws JSONException {
		ShoppingCartProductBuy shoppingCartProductBuy = null;
		if(jsonObj != null){
			int qty = getInt(jsonObj, "qty");
			
			// A negative qty returns null, while zero still builds a result; a null input also
			// gives null.
			if(qty>=0){
				shoppingCartProductBuy = new ShoppingCartProductBuy();
				shoppingCartProductBuy.setQty(qty);
				shoppingCartProductBuy.setSummary(getString(jsonObj, "summary_text"));
				shoppingCartProductBuy.setRealGiveQty(getInt(jsonObj, "real_give_qty"));
				shoppingCartProductBuy.setSelected(getInt(jsonObj, "selected"));
			}
			
		}
		return shoppingCartProductBuy;
	}

}
