/*
 * Builds a User from the account JSON. Flat fields are copied directly, and the nested
 * member_info, im_extra_info, wallet_info, order_status_info and jpush_bind_tags values are each
 * parsed by a helper or an inline block. The three private helpers catch JSONException themselves,
 * so a bad nested field stops only the rest of that helper. An exception from a top-level getter
 * still escapes parse. The whole input text is also stored on the User.
 */
package com.zenterix.yougong.parser;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.bean.OrderInfo;
import com.zenterix.yougong.bean.User;

import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserParser extends BaseJsonParser<User> {

    public UserParser() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Returns null for a null input. Otherwise the MemberInfo is returned even if a getter throws
     * midway, holding only the fields set before the failure. alias and desc come from the nested
     * level_info object and stay unset when it is absent.
     */
    private User.MemberInfo parseMemberInfo(JSONObject jsonObject) {
        User.MemberInfo memberInfo = null;
        if (jsonObject != null) {
            memberInfo = new User.MemberInfo();
            try {
                memberInfo.setName(getString(jsonObject, "name"));
                memberInfo.setSex(getString(jsonObject, "sex"));
                memberInfo.setBirthDay(getString(jsonObject, "birthday"));
                memberInfo.setWeixin(getString(jsonObject, "weixin"));
                memberInfo.setBeginAt(getString(jsonObject, "begin_at"));
                memberInfo.setEndAt(getString(jsonObject, "end_at"));
                memberInfo.setMemberLevel(getInt(jsonObject, "member_level"));
                memberInfo.setDescUrl(getString(jsonObject, "desc_url"));
                JSONObject jsonObject1 = getJSONObject(jsonObject, "level_info");
                if (jsonObject1 != null) {
                    memberInfo.setAlias(getString(jsonObject1, "alias"));
                    memberInfo.setDesc(getString(jsonObject1, "desc"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return memberInfo;
    }

    /**
     * Follows the same pattern as parseMemberInfo: null in gives null out, and a JSONException
     * leaves the later fields unset but still returns the object. order_at is read as a long.
     */
    private User.IMExtraInfo parseImExtraInfo(JSONObject jsonObject) {
        User.IMExtraInfo imExtraInfo = null;
        if (jsonObject != null) {
            imExtraInfo = new User.IMExtraInfo();
            try {
                imExtraInfo.setUserType(getString(jsonObject, "user_type"));
                imExtraInfo.setOrderAt(getLong(jsonObject, "order_at"));
                imExtraInfo.setOrderStatus(getString(jsonObject, "order_status"));
                imExtraInfo.setImForwardIcon(getString(jsonObject, "im_forward_icon"));
                imExtraInfo.setZone(getString(jsonObject, "zone"));
                imExtraInfo.setMemberDesc(getString(jsonObject, "member_desc"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return imExtraInfo;
    }

    /**
     * Yields 0 when wallet_info is absent or money cannot be read, so a missing wallet and a zero
     * balance look the same to the User.
     */
    private float parseWalletMoney(JSONObject walletInfoJson) {
        float money = 0;
        if (walletInfoJson != null) {
            try {
                money = getFloat(walletInfoJson, "money");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return money;
    }

    @Override
    public User parse(JSONObject jsonObject) throws JSONException {
        User user = null;
        if (jsonObject != null) {
            user = new User();
            user.setUid(getString(jsonObject, "uid"));
            user.setUsername(getString(jsonObject, "username"));
            user.setName(getString(jsonObject, "name"));
            user.setHead_url(getString(jsonObject, "head_url"));
            user.setVenderId(getString(jsonObject, "venderId"));
            user.setCellphone(getString(jsonObject, "cellphone"));
            user.setRefund_open(getBoolean(jsonObject, "refund_open"));
            user.setReturn_open(getBoolean(jsonObject, "return_open"));
            user.setPush_new_open(getBoolean(jsonObject, "onnew_open"));
            user.setDownload_open(getBoolean(jsonObject, "download_open"));
            user.setStatus(getString(jsonObject, "status"));
            user.setZoneId(getString(jsonObject, "zone_id"));
            user.setToken(getString(jsonObject, "token"));
            user.setMemberInfo(parseMemberInfo(getJSONObject(jsonObject, "member_info")));
            user.setMemberEnable(getBoolean(jsonObject, "member_enable"));
            user.setImExtraInfo(parseImExtraInfo(getJSONObject(jsonObject, "im_extra_info")));
            user.setBirthdayTips(getString(jsonObject, "birthday_tips"));
            user.setImMisUrl(getString(jsonObject, "im_mis_url"));
            user.setMoney(parseWalletMoney(getJSONObject(jsonObject, "wallet_info")));

            // An OrderStatus is attached only when order_status_info is present. Its images come
            // from ImageListParser applied to that same object.
            JSONObject orderStatusJson = getJSONObject(jsonObject, "order_status_info");
            if (orderStatusJson != null) {
                OrderInfo.OrderStatus status = new OrderInfo.OrderStatus();
                status.setName(getString(orderStatusJson, "name"));
                status.setTitie(getString(orderStatusJson, "titie"));
                status.setStatus_time(getString(orderStatusJson, "status_time"));
                status.setStatus_tag(getInt(orderStatusJson, "status_tag"));
                status.setOrder_id(getString(orderStatusJson, "order_id"));
                status.setImages(new ImageListParser().parse(orderStatusJson));
                user.setOrder_status_info(status);
            }
            // The tags go into a HashSet, so repeats collapse: ["a","b","a"] gives a set of 2. No
            // set is assigned when the array is empty or absent.
            JSONArray jpushBindTags = getJSONArray(jsonObject, "jpush_bind_tags");
            int tagCount = getLength(jpushBindTags);
            if (tagCount > 0) {
                String tag = null;
                HashSet<String> tags = new HashSet<String>();
                for (int i = 0; i < tagCount; i++) {
                    tag = getStringAt(jpushBindTags, i);
                    tags.add(tag);
                }
                user.setTags(tags);
            }
            // Keeps the full input as text via toString, after all the fields above have been read
            // from it.
            user.setJsonData(jsonObject.toString());
        }
        return user;
    }
}
