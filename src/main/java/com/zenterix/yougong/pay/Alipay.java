/*
 * Starts an Alipay payment for a signed order string and hands the SDK's result map back to the
 * caller.
 */
package com.zenterix.yougong.pay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

public class Alipay{
	public static Map<String, String> pay(Activity activity, String orderPayParam) {
		PayTask task = new PayTask(activity);
		return task.payV2(orderPayParam, true);
	}
}
