/*
 * Builds two JSONObjects for a chat: a card from the six values passed in, and a visitor record
 * from the signed-in user's uid, name and cellphone. A JSONException is printed and the object
 * built so far is returned.
 */
package com.zenterix.yougong.im;

import com.zenterix.yougong.SessionManager;
import com.zenterix.yougong.bean.User;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The contents the first chat message carries to the service: the product or order card, and who the shop
 * user is.
 */
public class ChatMessageFactory {

    public static JSONObject createProductMessage(String title, String orderTitle, String price, String desc, String imgUrl, String itemUrl) {
        JSONObject card = new JSONObject();
        try {
            // A null argument leaves its key out, since JSONObject.put with a null value removes
            // the key.
            card.put("title", title);
            card.put("order_title", orderTitle);
            card.put("price", price);
            card.put("desc", desc);
            card.put("img_url", imgUrl);
            card.put("item_url", itemUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return card;
    }

    public static JSONObject createExtraMessage() {
        // If getUser returns null, the first put throws a NullPointerException.
        User user = SessionManager.getInstance().getUser();
        JSONObject visitor = new JSONObject();
        try {
            visitor.put("uid", user.getUid());
            visitor.put("name", user.getName());
            visitor.put("phone", user.getCellphone());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return visitor;
    }
}
