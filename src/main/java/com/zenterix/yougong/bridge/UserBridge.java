/*
 * Exposes the logged-in user's session data to web page JavaScript by registering four named
 * handlers on the shared bridge registry when handle() runs. Three handlers read from the
 * SessionManager singleton (token, user, zone id) and reply with the base success object plus one
 * field. setUserInfo_bridge goes the other way: it parses a user from the page, stores it in the
 * session and saves its encrypted cellphone through PrefsStore. Every handler does nothing when
 * the page supplies no callback.
 */
package com.zenterix.yougong.bridge;

import android.text.TextUtils;

import com.zenterix.yougong.SessionManager;
import com.zenterix.yougong.bean.User;
import com.zenterix.yougong.db.PrefsStore;
import com.zenterix.yougong.parser.UserParser;
import com.zenterix.yougong.tool.AesCipher;
import com.zenterix.yougong.tool.SecretTool;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;

import org.json.JSONException;
import org.json.JSONObject;

public class UserBridge extends BaseJsHandler {

    /**
     * Only hands the view and registry to the base class; no handler exists until handle() is
     * called.
     */
    public UserBridge(BridgeWebView webView, JsBridgeRegistry bridgeRegistry) {
        super(webView, bridgeRegistry);
    }

    /**
     * Must run once before the page calls any of these names.
     */
    @Override
    public void handle() {

        bridgeRegistry.register("getUserToken", new BridgeHandler() {
            @Override
            public void handler(String arg, CallBackFunction callBackFunction) {
                if (callBackFunction != null){
                    try {
                        JSONObject responseObject = buildSuccessResponse();
                        responseObject.put("token", SessionManager.getInstance().getToken());
                        // If building the reply throws JSONException, the page gets no callback at
                        // all.
                        callBackFunction.onCallBack(responseObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        bridgeRegistry.register("getUserInfo_bridge", new BridgeHandler() {
            @Override
            public void handler(String arg, CallBackFunction callBackFunction) {
                if (callBackFunction != null){
                    try {
                        JSONObject responseObjec = buildSuccessResponse();
                        // The user goes out as its toString() text, so the page receives a string
                        // rather than a nested JSON object.
                        responseObjec.put("userInfo", SessionManager.getInstance().getUser().toString());
                        callBackFunction.onCallBack(responseObjec.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        bridgeRegistry.register("setUserInfo_bridge", new BridgeHandler() {
            @Override
            public void handler(String arg, CallBackFunction callBackFunction) {
                if (callBackFunction != null){
                    try {
                        // Expects an argument shaped like {"userInfo": {...}}; a missing key or
                        // malformed JSON throws, is caught below, and sends no reply.
                        JSONObject userObj = new JSONObject(arg);
                        JSONObject userInfoObj = userObj.getJSONObject("userInfo");
                        UserParser parser = new UserParser();
                        User user = parser.parse(userInfoObj);
                        // A non-empty zone id is the one field checked; without it the page gets
                        // error code -1.
                        if (user != null && !TextUtils.isEmpty(user.getZoneId())){
                            // The session is updated before encryption, so a failure in the next
                            // lines leaves the new user in the session with no reply sent.
                            SessionManager.getInstance().setUser(user);
                            String cipered = AesCipher.encrypt(SecretTool.getLocalSecretKey(SessionManager.getApplication()), user.getCellphone());
                            // Only the encrypted cellphone is kept; the password slot is passed
                            // null.
                            PrefsStore.getInstance().saveCellphoneAndPassword(cipered, null);
                            callBackFunction.onCallBack(buildSuccessResponse().toString());
                        }else{
                            callBackFunction.onCallBack(buildErrorResponse(-1, "user中必要字段为空").toString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        bridgeRegistry.register("getZoneId", new BridgeHandler() {
            @Override
            public void handler(String arg, CallBackFunction callBackFunction) {
                if (callBackFunction != null){
                    try {
                        JSONObject responseObj = buildSuccessResponse();
                        // This key is snake_case, unlike the camelCase keys of the other replies.
                        responseObj.put("zone_id", SessionManager.getInstance().getUser().getZoneId());
                        callBackFunction.onCallBack(responseObj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

}
