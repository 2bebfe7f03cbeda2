/*
 * Lets the web page read and change the shopping cart through four JS bridge handlers. The two
 * getters read SkuCarCache, either the lines of one sku_id or every line of every SKU, and reply
 * with them as a JSON array. The two setters turn the request into a cart SKU list and pass it to
 * updateCart, which stores the server's answer in SkuCarCache, reloads CartMoneyTracker and then
 * replies. Replies are built with buildSuccessResponse or buildErrorResponse and are sent only
 * when the page passed a callback.
 */
package com.zenterix.yougong.bridge;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.xue.http.model.HttpResult;
import com.zenterix.yougong.api.YougongApi;
import com.zenterix.yougong.asyn.HttpTask;
import com.zenterix.yougong.bean.SkuCarBean;
import com.zenterix.yougong.bean.UpdataCarResult;
import com.zenterix.yougong.statistic.SkuCarCache;
import com.zenterix.yougong.tool.CartMoneyTracker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SkuBridge extends BaseJsHandler {

    public SkuBridge(BridgeWebView webView, JsBridgeRegistry bridgeRegistry) {
        super(webView, bridgeRegistry);
    }

    @Override
    public void handle() {
        bridgeRegistry.register("getSkuInfo_bridge", new BridgeHandler() {
            @Override
            public void handler(String arg, CallBackFunction callBackFunction) {
                try {
                    // getString throws when sku_id is missing, and so does an argument that isn't
                    // JSON; both land in the catch and get the -1 error.
                    String skuId = new JSONObject(arg).getString("sku_id");
                    HashMap<String, SkuCarBean> lines = SkuCarCache.getInstance().getSkuCars(skuId);
                    JSONObject responseObject = buildSuccessResponse();
                    // A SKU with no cached lines gives null, which is answered as an empty array
                    // rather than an error.
                    responseObject.put("sku_info", toJson(lines == null ? new ArrayList<SkuCarBean>() : lines.values()));
                    answer(callBackFunction, responseObject);
                } catch (Exception e) {
                    answer(callBackFunction, buildErrorResponse(-1, "sku_id为空"));
                }
            }
        });

        bridgeRegistry.register("setSkuInfo_bridge", new BridgeHandler() {
            @Override
            public void handler(String arg, CallBackFunction callBackFunction) {
                try {
                    JSONObject sku = new JSONObject(arg);
                    // A missing sku_id, or a qty that can't be read as a number, throws before any
                    // request is made, so the page gets the -1 error and the cart is unchanged.
                    updateCart(SkuCarBean.getOneJson(sku.getString("sku_id"), sku.getInt("qty")), callBackFunction);
                } catch (Exception e) {
                    answer(callBackFunction, buildErrorResponse(-1, "sku_id或qty为空"));
                }
            }
        });

        bridgeRegistry.register("getAllBuyItemList_bridge", new BridgeHandler() {
            @Override
            public void handler(String arg, CallBackFunction callBackFunction) {
                List<SkuCarBean> lines = new ArrayList<>();
                // The per-SKU maps are flattened into one list, so the reply holds every cached
                // line of every SKU.
                for (HashMap<String, SkuCarBean> skuLines : SkuCarCache.getInstance().getAllSkuCars().values()) {
                    lines.addAll(skuLines.values());
                }
                try {
                    JSONObject responseObject = buildSuccessResponse();
                    responseObject.put("buy_item_list", toJson(lines));
                    answer(callBackFunction, responseObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        bridgeRegistry.register("setAllBuyItemList_bridge", new BridgeHandler() {
            @Override
            public void handler(String arg, CallBackFunction callBackFunction) {
                try {
                    JSONArray items = new JSONObject(arg).getJSONArray("buy_item_list");
                    JSONArray cartSkuList = new JSONArray();
                    // Each item needs a sku_id and a numeric qty, while activity_key, promo_type
                    // and is_target default to "0". For example, {"sku_id":"A1","qty":2} becomes
                    // getValue("0","0","0","0","A1",2). One bad item fails the whole list, so no
                    // request is sent.
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject item = items.getJSONObject(i);
                        cartSkuList.put(SkuCarBean.getValue(item.optString("activity_key", "0"), item.optString("promo_type", "0"),
                                "0", item.optString("is_target", "0"), item.getString("sku_id"), item.getInt("qty")));
                    }
                    updateCart(cartSkuList.toString(), callBackFunction);
                } catch (Exception e) {
                    answer(callBackFunction, buildErrorResponse(-1, "buy_item_list中必要字段为空"));
                }
            }
        });
    }

    /** the lines in the shape updateCart takes them (SkuCarBean.getValue: activity_key, promo_type, is_force, is_target) */
    private static JSONArray toJson(Collection<SkuCarBean> lines) throws JSONException {
        JSONArray array = new JSONArray();
        for (SkuCarBean line : lines) {
            // As in the setAllBuyItemList_bridge handler, the third getValue argument is a fixed
            // "0" rather than a stored value.
            array.put(SkuCarBean.getValue(line.getActivity_key(), line.getPromo_type(), "0", line.getIs_target(), line.getSku_id(),
                    Integer.valueOf(line.getQty())));
        }
        return array;
    }

    private static void answer(CallBackFunction callBackFunction, JSONObject response) {
        // A request sent without a callback still runs; it just gets no reply.
        if (callBackFunction != null) {
            callBackFunction.onCallBack(response.toString());
        }
    }

    /** sets the quantities as the product cards do; the cart's answer becomes the app's record of it */
    private void updateCart(final String cartSkuList, final CallBackFunction callBackFunction) {
        // The reply is built in onComplete from getCode(): HttpResult.SUCCESS gives the success
        // response, and any other code gives an error that carries that code.
        new HttpTask<UpdataCarResult>(context) {
            @Override
            public HttpResult<UpdataCarResult> createRequest() {
                return YougongApi.updateCart(cartSkuList);
            }

            @Override
            public void onSuccess(int statusCode, UpdataCarResult data) {
                SkuCarCache.getInstance().addFromCarResult(data);
                CartMoneyTracker.getInstance().reload();
            }

            @Override
            public void onComplete() {
                answer(callBackFunction, getCode() == HttpResult.SUCCESS ? buildSuccessResponse() : buildErrorResponse(getCode(), "更新购物车失败"));
            }
        }.start();
    }
}
