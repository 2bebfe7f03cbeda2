/*
 * Registers two JS bridge handlers that let the web page leave the WebView. callPhone_bridge reads
 * a "tel" field, asks the user to confirm in a two-button dialog and then opens the dialer with
 * that number. webviewJumpToNative_bridge builds an Intent for the activity named by its "cls"
 * field and copies its "extras" object into the Intent. Neither handler calls the page's callback:
 * parse errors are only printed, and a dialer failure shows a toast.
 */
package com.zenterix.yougong.bridge;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.zenterix.tools.ToastUtils;
import com.zenterix.yougong.SessionManager;
import com.zenterix.yougong.tool.DialogHelper;
import com.zenterix.yougong.ui.activity.BridgeWebViewActivity;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class NavigationBridge extends BaseJsHandler {

    public NavigationBridge(BridgeWebView webView, JsBridgeRegistry bridgeRegistry) {
        super(webView, bridgeRegistry);
    }

    // Numeric extras are passed as int, everything else as a string.
    private void launchActivity(Context context, String className, JSONObject extras){
        // Class.forName throws for an unknown or empty name, for example "" when "cls" is missing.
        // That error, like a failed startActivity, ends in the catch below, so nothing is launched
        // and the page is not told.
        try {
            Class cls = Class.forName(className);
            Intent intent = new Intent(context, cls);
            if(extras != null) {
                Iterator<String> iterator = extras.keys();
                while (iterator.hasNext()){
                    String key = iterator.next();
                    // opt returns the raw JSON value, so 5 or 5.0 count as numbers and go in
                    // through optInt, while the string "5" stays a string extra.
                    Object obj = extras.opt(key);
                    if (obj instanceof Number){
                       intent.putExtra(key, extras.optInt(key));
                    }else{
                       intent.putExtra(key, extras.optString(key));
                    }
                }
            }
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handle() {

        bridgeRegistry.register("callPhone_bridge", new BridgeHandler() {
            @Override
            public void handler(String arg, final CallBackFunction callBackFunction) {
                // An empty or null argument ends the handler silently. Invalid JSON leaves
                // phoneNumber null, and a missing "tel" gives "", and the check below rejects
                // both.
                if (!TextUtils.isEmpty(arg)) {
                    String phoneNumber = null;
                    try {
                        JSONObject jsonObject = new JSONObject(arg);
                        phoneNumber = jsonObject.optString("tel");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (!TextUtils.isEmpty(phoneNumber)) {
                        // The number is copied into a final local because the anonymous click
                        // listener can only capture effectively final variables, and phoneNumber
                        // is assigned twice.
                        final String dialNumber = phoneNumber;
                        // The cast requires the bridge's context to be a BridgeWebViewActivity at
                        // run time, or a ClassCastException ends the handler.
                        DialogHelper.showDualButtonDialog(
                                (BridgeWebViewActivity)context,
                                "确认需要拨打客服电话(" + phoneNumber + ")",
                                "取消", "确认", null,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        try {
                                            Uri uri = Uri.parse("tel:" + dialNumber);
                                            // ACTION_DIAL only opens the dialer with the number
                                            // filled in, and the user still places the call; if
                                            // the dialer can't be started, a toast repeats the
                                            // number so it can be dialled by hand.
                                            Intent it = new Intent(Intent.ACTION_DIAL, uri);
                                            context.startActivity(it);
                                        } catch (Exception e) {
                                            ToastUtils.showToast(SessionManager.getApplication(),
                                                    "调起电话功能失败,请您进入拨号界面拨打("+dialNumber+")");
                                        }
                                    }
                                }, true);
                    }
                }
            }
        });

        bridgeRegistry.register("webviewJumpToNative_bridge", new BridgeHandler() {
            @Override
            public void handler(String arg, CallBackFunction callBackFunction) {
                try {
                    // A non-JSON argument throws JSONException, which is only logged. A missing
                    // "extras" object gives null, and launchActivity treats that as no extras.
                    JSONObject jsonObject = new JSONObject(arg);
                    String className = jsonObject.optString("cls");
                    JSONObject extra = jsonObject.optJSONObject("extras");
                    launchActivity(context, className, extra);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
