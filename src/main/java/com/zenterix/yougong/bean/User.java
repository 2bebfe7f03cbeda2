/*
 * Holds one signed-in user: ids and contact fields, venderId, zoneId and token, four on/off flags,
 * a status code, the nested MemberInfo and IMExtraInfo records, order status, tags, money, and the
 * raw JSON kept in jsonData. Every field is filled through its setter and read back unchanged
 * through its getter, with no checks and with Java's defaults (null, false, 0) until set. The raw
 * text and the typed fields are independent: no setter but setJsonData touches jsonData, so after
 * a setter runs, toString can differ from the values the getters return.
 */
package com.zenterix.yougong.bean;

import com.xue.http.hook.BaseBean;

import java.util.HashSet;

/**
 * 登录用户. toString() 是服务端返回的原始json, 保存后可由UserParser再读出
 */
public class User implements BaseBean {

    private String uid;
    private String username;
    private String name;
    private String head_url;
    private String venderId;
    private String cellphone;
    /**
     * The four _open flags stay false until their setters run; nothing in this class derives them
     * from status or memberInfo.
     */
    private boolean refund_open;
    private boolean return_open;
    private boolean push_new_open;
    private boolean download_open;
    /**
     * 账号状态, "1" 为审核通过的正常账号
     */
    private String status;
    private String zoneId;
    private String token;
    /**
     * Null until setMemberInfo runs, so read it only after a null check.
     */
    private MemberInfo memberInfo;
    /**
     * Stored apart from memberInfo; no code here sets one from the other, so memberEnable can be
     * false while memberInfo is present, or the reverse.
     */
    private boolean memberEnable;
    /**
     * Null until setImExtraInfo runs, like the other object fields.
     */
    private IMExtraInfo imExtraInfo;
    private String birthdayTips;
    private String imMisUrl;
    private OrderInfo.OrderStatus order_status_info;
    /**
     * Null until setTags runs; getTags returns this same set, so adding to or removing from what
     * it returns changes this user's tags.
     */
    private HashSet<String> tags;
    /**
     * A value never set reads as 0, the same as a wallet holding 0, so the two can't be told apart
     * here.
     */
    private float money;
    /**
     * Null until setJsonData runs, and toString then returns null as well.
     */
    private String jsonData;

    /**
     * Nested member record; memberLevel is an int, so a level never set reads as 0, while the
     * String fields read null.
     */
    public static class MemberInfo {
        private String name;
        private String sex;
        private String birthDay;
        private String weixin;
        private String beginAt;
        private String endAt;
        private int memberLevel;
        private String descUrl;
        private String alias;
        private String desc;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getBirthDay() {
            return birthDay;
        }

        public void setBirthDay(String birthDay) {
            this.birthDay = birthDay;
        }

        public String getWeixin() {
            return weixin;
        }

        public void setWeixin(String weixin) {
            this.weixin = weixin;
        }

        public void setBeginAt(String beginAt) {
            this.beginAt = beginAt;
        }

        public void setEndAt(String endAt) {
            this.endAt = endAt;
        }

        public void setMemberLevel(int memberLevel) {
            this.memberLevel = memberLevel;
        }

        public int getMemberLevel() {
            return memberLevel;
        }

        public void setDescUrl(String descUrl) {
            this.descUrl = descUrl;
        }

        public void setAlias(String alias) {
            this.alias = alias;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }
    }

    /**
     * Nested chat record; orderAt is a long that reads 0 until setOrderAt runs, and the other
     * fields read null until set.
     */
    public static class IMExtraInfo {
        private String userType;
        private long orderAt;
        private String orderStatus;
        private String imForwardIcon;
        private String zone;
        private String memberDesc;

        public void setUserType(String userType) {
            this.userType = userType;
        }

        public long getOrderAt() {
            return orderAt;
        }

        public void setOrderAt(long orderAt) {
            this.orderAt = orderAt;
        }

        public String getOrderStatus() {
            return orderStatus;
        }

        public void setOrderStatus(String orderStatus) {
            this.orderStatus = orderStatus;
        }

        public String getImForwardIcon() {
            return imForwardIcon;
        }

        public void setImForwardIcon(String imForwardIcon) {
            this.imForwardIcon = imForwardIcon;
        }

        public void setZone(String zone) {
            this.zone = zone;
        }

        public String getMemberDesc() {
            return memberDesc;
        }

        public void setMemberDesc(String memberDesc) {
            this.memberDesc = memberDesc;
        }
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHead_url() {
        return head_url;
    }

    public void setHead_url(String head_url) {
        this.head_url = head_url;
    }

    public String getVenderId() {
        return venderId;
    }

    public void setVenderId(String venderId) {
        this.venderId = venderId;
    }

    public String getCellphone() {
        return cellphone;
    }

    public void setCellphone(String cellphone) {
        this.cellphone = cellphone;
    }

    public boolean isRefund_open() {
        return refund_open;
    }

    public void setRefund_open(boolean refund_open) {
        this.refund_open = refund_open;
    }

    public boolean isReturn_open() {
        return return_open;
    }

    public void setReturn_open(boolean return_open) {
        this.return_open = return_open;
    }

    public boolean isPush_new_open() {
        return push_new_open;
    }

    public void setPush_new_open(boolean push_new_open) {
        this.push_new_open = push_new_open;
    }

    public boolean isDownload_open() {
        return download_open;
    }

    public void setDownload_open(boolean download_open) {
        this.download_open = download_open;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Compares from the constant, so a status never set (null) gives false instead of throwing;
     * only the exact text "1" counts, so "01" or " 1" also give false.
     */
    public boolean isNormal() {
        return "1".equals(status);
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public MemberInfo getMemberInfo() {
        return memberInfo;
    }

    public void setMemberInfo(MemberInfo memberInfo) {
        this.memberInfo = memberInfo;
    }

    public boolean isMemberEnable() {
        return memberEnable;
    }

    public void setMemberEnable(boolean memberEnable) {
        this.memberEnable = memberEnable;
    }

    public IMExtraInfo getImExtraInfo() {
        return imExtraInfo;
    }

    public void setImExtraInfo(IMExtraInfo imExtraInfo) {
        this.imExtraInfo = imExtraInfo;
    }

    public String getBirthdayTips() {
        return birthdayTips;
    }

    public void setBirthdayTips(String birthdayTips) {
        this.birthdayTips = birthdayTips;
    }

    public String getImMisUrl() {
        return imMisUrl;
    }

    public void setImMisUrl(String imMisUrl) {
        this.imMisUrl = imMisUrl;
    }

    public OrderInfo.OrderStatus getOrder_status_info() {
        return order_status_info;
    }

    public void setOrder_status_info(OrderInfo.OrderStatus order_status_info) {
        this.order_status_info = order_status_info;
    }

    /**
     * 推送的绑定标签
     */
    public HashSet<String> getTags() {
        return tags;
    }

    public void setTags(HashSet<String> tags) {
        this.tags = tags;
    }

    /**
     * 钱包余额
     */
    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    /**
     * Returns the stored text, not a rendering of the fields, so it shows whatever setJsonData
     * last received.
     */
    @Override
    public String toString() {
        return jsonData;
    }

    /**
     * No data key is kept: getDataKey always gives null, and setDataKey below drops its argument.
     */
    @Override
    public String getDataKey() {
        return null;
    }

    @Override
    public void setDataKey(String dataKey) {

    }
}
