/*
 * Builds either an order-payment request or a wallet-deposit request. When the server answers with
 * code 260 and payment data, that data becomes a client-side payment: an Alipay call, a WeChat Pay
 * call, or an immediate success when the wallet already paid the order. Alipay, wallet and
 * unhandled-data outcomes reach the PayStateListener through callbacks given to whenReady. The
 * WeChat path passes the listener to WXPayTool instead. After an Alipay result the listener is
 * cleared, so later callbacks on this task report nothing.
 */
package com.zenterix.yougong.asyn;

import android.app.Activity;
import android.text.TextUtils;

import com.zenterix.tools.Callback;
import com.zenterix.yougong.api.YougongApi;
import com.zenterix.yougong.bean.PayInfo;
import com.zenterix.yougong.pay.Alipay;
import com.zenterix.yougong.pay.PayResult;
import com.zenterix.yougong.pay.WXPayTool;
import com.xue.http.model.HttpResult;

import java.util.Iterator;
import java.util.Map;

public class PayTask extends HttpTask<PayInfo> {

    private float money;
    private int type;
    private String orderId;
    private String token;
    private Activity activity;
    /**
     * Together with orderId, a non-empty value selects order payment in createRequest.
     */
    private String tradeNo;
    private int page;

    private PayStateListener listener;


    public enum PayWay {
        AliPay("alipay"),
        WxPay("wxpay");

        public String code;

        PayWay(String code) {
            this.code = code;
        }
    }

    public interface PayStateListener{
        void onSuccess(String msg, String orderId);
        void onFailure(String msg, String orderId);
    }

    public PayTask(Activity activity, String orderId, String token, String tradeNo) {
        super(activity, true, true, false);
        this.activity = activity;
        this.orderId = orderId;
        this.token = token;
        this.tradeNo = tradeNo;
    }

    /**
     * Deposit mode: orderId and tradeNo stay null, so createRequest takes the depositWallet branch
     * when money or type is positive.
     */
    public PayTask(Activity activity, float money, int type, int pageNo) {
        super(activity, false, true, false);
        this.activity = activity;
        this.money = money;
        this.type = type;
        this.page = pageNo;

    }

    /**
     * Same as the token constructor, but token stays null when payOrder is called.
     */
    public PayTask(Activity activity, String orderId, String tradeNo) {
        super(activity, true, true, false);
        this.activity = activity;
        this.orderId = orderId;
        this.tradeNo = tradeNo;
    }


    @Override
    public HttpResult<PayInfo> createRequest() {
        //没有订单号就是充值
        HttpResult<PayInfo> result = null;
        // Example: new PayTask(activity, 50f, 1, 2) has no tradeNo, so it calls depositWallet("1",
        // "50.0", "2"). With neither ids nor a positive money or type, result stays null and
        // nothing is dispatched.
        if(!TextUtils.isEmpty(tradeNo) && !TextUtils.isEmpty(orderId)) {
            result = YougongApi.payOrder(this.orderId, this.token, tradeNo);
        } else if(this.money > 0f || this.type > 0){
            result = YougongApi.depositWallet(String.valueOf(this.type),
                    String.valueOf(this.money), String.valueOf(this.page));
        }

        // Only a 260 code with non-null data is acted on here; any other result is returned
        // unchanged.
        if(result != null && result.getCode() == 260) {
            PayInfo info = result.getData();
            if(info != null) {
                boolean dispatched = this.dispatchPayInfo(info);
                // Data that could not be handled is reported to the listener as a payment error.
                if(!dispatched) {
                    whenReady(new Callback<HttpTask>() {
                        @Override
                        public void onReady(HttpTask data) {
                            if(listener != null) {
                                listener.onFailure("支付异常", orderId);
                            }
                        }
                    });
                }
            }
        }

        return result;
    }

    /**
     *  处理服务端返回来的需要客户端处理的支付信息
     * @return true:说明给客户处理过了，false：没有处理成功不需要客户端进行处理
     */
    private boolean dispatchPayInfo(PayInfo info) {
        //包含两个以上的充值细节，或者两种支付方式的参数都存在则格式有误，不作处理
        if(info == null || info.isEmpty()) return false;

        PayInfo.WXPayDetail wxPayDetail = null;
        PayInfo.AliPayDetail aliPayDetail = null;
        boolean withErr = false;

        // Each module may appear once, and a repeat stops the scan as an error. A negative amount
        // marks an error, but the scan goes on.
        Iterator<PayInfo.PayDetail> iterator = info.iterator();
        while(iterator.hasNext()) {
            PayInfo.PayDetail detail = iterator.next();
            if(detail == null) continue;

            // Module names compare case-insensitively, so "AliPay" matches, and the detail is then
            // cast to the matching subtype.
            if(PayWay.AliPay.code.equalsIgnoreCase(detail.getModule())) {
                //当前模块已经有数据了
                if(aliPayDetail != null){
                    withErr = true;
                    break;
                }
                aliPayDetail = (PayInfo.AliPayDetail)detail;
                if(aliPayDetail.getMoney() < 0f) {
                    withErr = true;
                }
            } else if(PayWay.WxPay.code.equalsIgnoreCase(detail.getModule())) {
                //当前模块已经有数据了
                if(wxPayDetail  != null){
                    withErr = true;
                    break;
                }
                wxPayDetail = (PayInfo.WXPayDetail)detail;
                if(wxPayDetail.getMoney() < 0f) {
                    withErr = true;
                }
            } else if("wallet".equalsIgnoreCase(detail.getModule())) {
                //把对应的状态反馈给客户端，说明直接使用余额成功支付了订单
                whenReady(new Callback<HttpTask>() {
                    @Override
                    public void onReady(HttpTask data) {
                        if(listener != null) {
                            listener.onSuccess("支付成功", orderId);
                        }
                    }
                });
                // Returns at once, so details after a wallet entry are never checked, and earlier
                // Alipay or WeChat entries are ignored even if flagged as errors.
                return true;
            }
        }

        boolean dispatched = false;
        // Example: details [alipay, wxpay] set both fields and return false, as does a single
        // alipay detail with money -1. One clean alipay detail goes to Alipay.
        if(withErr || (wxPayDetail != null && aliPayDetail != null)) {
            //数据有误或两种支付方式同时存在，不作处理
            dispatched = false;
        } else if(aliPayDetail != null){
            //支付宝交给客户端处理
            dispatched = true;
            // Alipay.pay returns its result map here, and handleAliPayResult reads it at once.
            handleAliPayResult(Alipay.pay(this.activity, aliPayDetail.getOrderString()));
        } else if(wxPayDetail != null) {
            //微信支付交给客户端处理
            dispatched = true;
            // The listener is handed to WXPayTool, so this class reports no WeChat outcome itself.
            WXPayTool.pay(this.activity, wxPayDetail.getPrepayId(), wxPayDetail.getNonceStr(), wxPayDetail.getTimestamp(),
                            wxPayDetail.getPackageValue(), wxPayDetail.getSign(), this.orderId, this.listener);
        }  else {
            dispatched = false;
        }
        return dispatched;
    }

    //9000 支付成功，8000 结果确认中，其余为支付失败
    private void handleAliPayResult(Map<String, String> result) {
        final String status = new PayResult(result).getResultStatus();
        whenReady(new Callback<HttpTask>() {
            @Override
            public void onReady(HttpTask data) {
                // A null or unknown status falls through to the generic failure message.
                if(TextUtils.equals(status, "9000")) {
                    if(listener != null) {
                        listener.onSuccess("支付成功", orderId);
                    }
                } else if(TextUtils.equals(status, "8000")) {
                    if(listener != null) {
                        listener.onFailure("支付结果确认中", orderId);
                    }
                } else if(listener != null) {
                    listener.onFailure("支付失败", orderId);
                }
                // Cleared after one report, so later callbacks on this task find no listener
                // unless setPayStateListener is called again.
                listener = null;
            }
        });
    }


    /**
     * Left empty because payment outcomes are reported from the dispatch inside createRequest.
     */
    @Override
    public void onSuccess(int what, PayInfo info) {
    }


    @Override
    public void onNetworkError() {
        // In deposit mode orderId is null, so listeners receive null as the order id here and in
        // the other error callbacks.
        if(listener != null) {
            listener.onFailure("请检查网络", this.orderId);
        }
    }

    @Override
    public void onError(int code, String msg) {
        if(listener != null) {
            listener.onFailure(msg, this.orderId);
        }
    }

    public void setPayStateListener(PayStateListener l) {
        this.listener = l;
    }

    @Override
    public void onFailure(int code, String msg) {
        if(listener != null) {
            listener.onFailure(msg, this.orderId);
        }
    }
}
