/*
 * Holds wallet state: whether a payment password is set, the balance, the recharge options, tips
 * grouped under titles, and a protocol URL. RechargeOption holds the only logic. Its fromJson
 * reads an option from a JSON string, and its toString writes one back under the same six keys, so
 * an option can be kept as text and rebuilt. TipsItem and the outer accessors only hold what is
 * set. The data-key methods store nothing.
 */
package com.zenterix.yougong.bean;

import android.text.TextUtils;

import com.xue.http.hook.BaseBean;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletInfo implements BaseBean{
    private boolean isSetPwd;//是否设置支付密码
    private float money;//余额
    private ArrayList<RechargeOption> rechargeArrayList;//充值选项列表
    private ArrayList<TipsItem> tipsArrayList;
    private String protocolUrl;


    /**
     * A title with its lines of text; setTexts keeps the caller's list itself, so later changes
     * the caller makes to that list show here.
     */
    public static class TipsItem{
        private String title;
        private ArrayList<String> texts;

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public void setTexts(ArrayList<String> texts) {
            this.texts = texts;
        }

        public ArrayList<String> getTexts() {
            return texts;
        }
    }

    /**
     * One recharge choice: amount, key, name, bonus amount, promotion type and tip. The
     * no-argument constructor leaves the numbers at 0 and the strings null.
     */
    public static class RechargeOption{
        float money;
        int key;//充值选项
        String name;
        float giveMoney;
        int promoType;
        String tips;//提示

        public RechargeOption(){

        }



        public int getKey() {
            return key;
        }


        /**
         * Returns null for a null or empty string. Otherwise the option is created before parsing
         * starts, so malformed JSON prints a stack trace and returns an option with all default
         * fields rather than null. Missing keys take the opt defaults: NaN for money and
         * giveMoney, 0 for promoType and key, and an empty string for name and tips. For example,
         * {"key":3} yields key 3, money NaN and name "".
         */
        public static RechargeOption fromJson(String json) {
            if (!TextUtils.isEmpty(json)) {
                RechargeOption rechargeInfo = null;
                try {
                    rechargeInfo = new RechargeOption();
                    JSONObject jsonObject = new JSONObject(json);
                    // optDouble returns a double, which is narrowed to float here.
                    rechargeInfo.setMoney(((float)jsonObject.optDouble("money")));
                    rechargeInfo.setGiveMoney((float)jsonObject.optDouble("giveMoney"));
                    rechargeInfo.setPromoType(jsonObject.optInt("promoType"));
                    rechargeInfo.setKey(jsonObject.optInt("key"));
                    rechargeInfo.setName(jsonObject.optString("name"));
                    rechargeInfo.setTips(jsonObject.optString("tips"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return rechargeInfo;
            }
            return null;
        }

        public void setKey(int key) {
            this.key = key;
        }

        public void setMoney(float money) {
            this.money = money;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setGiveMoney(float giveMoney) {
            this.giveMoney = giveMoney;
        }

        public void setPromoType(int promoType) {
            this.promoType = promoType;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }

        public String getTips() {
            return tips;
        }

        public float getMoney() {
            return money;
        }

        public float getGiveMoney() {
            return giveMoney;
        }

        public int getPromoType() {
            return promoType;
        }

        @Override
        public String toString() {
            // Writes the fields under the same keys that fromJson reads. put rejects NaN with a
            // JSONException, which is caught, so an option whose money is NaN produces JSON
            // without that key or any key written after it. A null name or tips is left out of the
            // output.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("money",money);
                jsonObject.put("giveMoney",giveMoney);
                jsonObject.put("promoType",promoType);
                jsonObject.put("key",key);
                jsonObject.put("name",name);
                jsonObject.put("tips",tips);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return jsonObject.toString();
        }
    }



    public void setSetPwd(boolean setPwd) {
        isSetPwd = setPwd;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    public void setRechargeArrayList(ArrayList<RechargeOption> rechargeArrayList) {
        this.rechargeArrayList = rechargeArrayList;
    }

    public boolean isSetPwd() {
        return isSetPwd;
    }

    public float getMoney() {
        return money;
    }

    /**
     * Returns the stored list itself, or null if it was never set, so adding to the result changes
     * this object.
     */
    public ArrayList<RechargeOption> getRechargeArrayList() {
        return rechargeArrayList;
    }

    public String getProtocolUrl() {
        return protocolUrl;
    }

    public void setProtocolUrl(String protocolUrl) {
        this.protocolUrl = protocolUrl;
    }

    public void setTipsArrayList(ArrayList<TipsItem> tipsArrayList) {
        this.tipsArrayList = tipsArrayList;
    }

    public ArrayList<TipsItem> getTipsArrayList() {
        return tipsArrayList;
    }

    @Override
    public void setDataKey(String dataKey) {

    }

    @Override
    public String getDataKey() {
        return null;
    }
}
