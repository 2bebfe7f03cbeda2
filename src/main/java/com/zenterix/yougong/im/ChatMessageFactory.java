package com.zenterix.yougong.im;

import com.zenterix.yougong.SessionManager;
import com.zenterix.yougong.bean.User;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The cards added to the first chat message: the order (or user) the chat is about, and who the visitor is.
 */
public class ChatMessageFactory {

    public static JSONObject createProductMessage(String title, String orderTitle, String price, String desc,
                                                  String imgUrl, String itemUrl) {
        JSONObject order = new JSONObject();
        try {
            order.put("title", title);
            order.put("order_title", orderTitle);
            order.put("price", price);
            order.put("desc", desc);
            order.put("img_url", imgUrl);
            order.put("item_url", itemUrl);
            return new JSONObject().put("msgtype", new JSONObject().put("order", order));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static JSONObject createExtraMessage() {
        User user = SessionManager.getInstance().getUser();
        JSONObject visitor = new JSONObject();
        try {
            if (user != null) {
                visitor.put("userNickname", user.getUsername());
                visitor.put("trueName", user.getName());
                visitor.put("phone", user.getCellphone());
            }
            return new JSONObject().put("visitor", visitor);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
