/*
 * Sends a WeChat Pay request built from server-supplied order fields plus the static app and
 * partner ids, then listens for the result broadcast. When WeChat is installed, the request is
 * sent and a receiver is registered on the caller's context for action_wx_pay_result. Its
 * onReceive reports success for errCode 0 and failure otherwise to the listener, tagged with the
 * order id, and then unregisters itself. WXPayConfig.appId and partnerId must be set before pay is
 * called.
 */
package com.zenterix.yougong.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dodola.rocoo.Hack;
import com.zenterix.tools.ToastUtils;
import com.zenterix.yougong.asyn.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayTool{
	public static class WXPayConfig{
		/**
		 * Must be assigned before pay runs; it is copied into every PayReq and passed to
		 * registerApp.
		 */
		public static String appId = null;
		public static String partnerId = null;  //商家向财付通申请的商家id

		static {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
	}
	
	
	
	/**
	 * 在支付
	 */
	public static void pay(Context context, String prepayId, String nonceStr, String timeStamp, String packageValue, String sign, String orderId,  PayTask.PayStateListener payStateListener) {
		try{
		    PayReq req = new PayReq();
			req.appId = WXPayConfig.appId;
			req.partnerId = WXPayConfig.partnerId;
			req.prepayId = prepayId;
			req.nonceStr = nonceStr;
			req.timeStamp = timeStamp;
			req.packageValue = packageValue;
			req.sign = sign;
			// The API object is created without an app id; registerApp in the installed branch
			// binds it to WXPayConfig.appId before sendReq.
			IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);
			if(msgApi.isWXAppInstalled()){
				msgApi.registerApp(WXPayConfig.appId);
				msgApi.sendReq(req);
				
				// Registered only after sendReq succeeds, on the same context passed in, which the
				// receiver keeps so it can unregister itself later.
				new WXPayResultReceiver(context, orderId, payStateListener).register();
			} else {
				ToastUtils.showToast(context, "用户未安装微信!");
			}
		} catch(Exception e){
			ToastUtils.showToast(context, "支付异常");
		}
	}
	

	/**
	 * 微信支付结果接收器
	 */
	public static class WXPayResultReceiver extends BroadcastReceiver{
		private String orderId;
		private PayTask.PayStateListener callback;
		private Context context;
		
		public WXPayResultReceiver(Context context, String orderId, PayTask.PayStateListener callback){
			this.context = context;
			this.orderId = orderId;
			this.callback = callback;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
		
		private void unregister(){
			if(context != null){
				try{
					context.unregisterReceiver(this);
				}catch (Exception e) {
				}
			}
		}
		
		public void register(){
			if(context != null){
				IntentFilter filter = new IntentFilter("action_wx_pay_result");
				context.registerReceiver(this, filter);
			}
		}
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if("action_wx_pay_result".equals(intent.getAction())){
				// A missing errCode defaults to -2, which, like every nonzero code, is reported as
				// failure.
				int code = intent.getIntExtra("errCode", -2);
				intent.getStringExtra("errStr");
				if(code == 0){
					if(callback != null){
						callback.onSuccess("支付成功", orderId);
					}
				} else {
					if(callback != null){
						callback.onFailure("支付失败", orderId);
					}
				}
			}
			// Runs after every delivered broadcast, whatever its code, so each receiver reports
			// one result; exceptions from unregistering are swallowed in unregister.
			unregister();
		}
	}
}
