/*
 * Turns a WeChat pay prepay response into a PayInfo.WXPayDetail holding the values needed to start
 * the payment. The app id and partner id are not put on the detail. They are written into static
 * fields of WXPayTool.WXPayConfig, so a successful parse changes shared state that later pay
 * requests read.
 */
package com.zenterix.yougong.parser;

import android.text.TextUtils;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.bean.PayInfo;
import com.zenterix.yougong.pay.WXPayTool;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPayDetailParser extends BaseJsonParser<PayInfo.WXPayDetail>{
    public WXPayDetailParser() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public PayInfo.WXPayDetail parse(JSONObject jsonObject) throws JSONException {
        PayInfo.WXPayDetail payDetail = null;
        if(jsonObject != null){
            String prepayId = getString(jsonObject,"prepayid");
            String nonceStr = getString(jsonObject,"noncestr");
            String sign = getString(jsonObject,"sign");
            String timeStamp = getString(jsonObject,"timestamp");
            String packageValue = getString(jsonObject,"package");
            String app_id = getString(jsonObject,"appid");
            String partnerId = getString(jsonObject,"partnerid");
            // All seven fields must be non-empty. If any is missing, null is returned and the
            // static WXPayConfig values from an earlier parse are left unchanged.
            if(TextUtils.isEmpty(prepayId)
                    || TextUtils.isEmpty(nonceStr)
                    || TextUtils.isEmpty(sign)
                    || TextUtils.isEmpty(timeStamp)
                    || TextUtils.isEmpty(packageValue)
                    || TextUtils.isEmpty(app_id)
                    || TextUtils.isEmpty(partnerId)){
                return payDetail;
            }else {
                payDetail = new PayInfo.WXPayDetail();
            }

            payDetail.setNonceStr(nonceStr);
            payDetail.setPrepayId(prepayId);
            payDetail.setSign(sign);
            payDetail.setTimestamp(timeStamp);
            payDetail.setPackageValue(packageValue);
            // app id and partner id are kept globally for the WeChat pay request
            WXPayTool.WXPayConfig.appId = app_id;
            WXPayTool.WXPayConfig.partnerId = partnerId;

        }
        return payDetail;
    }
}
