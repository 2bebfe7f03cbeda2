/*
 * Signs requests built on BaseRequest. When a secret key and a parameter list both exist, the
 * parameters are sorted, joined as key=value pairs, and followed by the key, and the MD5 of that
 * string is sent as the sign header. addParam adds parameters before this happens.
 */
package com.zenterix.yougong.api;

import android.text.TextUtils;

import com.dodola.rocoo.Hack;
import com.zenterix.tools.Md5Utils;
import com.xue.http.hook.BaseBean;
import com.xue.http.hook.RequestParam;
import com.xue.http.processor.ResponseProcessor;
import com.xue.http.request.BaseRequest;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Request;

public class SignedRequest<PR extends ResponseProcessor<? extends BaseBean, ?>> extends BaseRequest<PR>{

    public SignedRequest(String baseUrl, List headers, List params, int defaultMethod, PR postprocessor, int timeOut, String secretKey) {
        super(baseUrl,  headers, params, defaultMethod, postprocessor, timeOut, secretKey);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public String addSign(Request.Builder builder) {
        String sign = null;
        // With an empty key or a null parameter list, no header is added and null is returned.
        if(! TextUtils.isEmpty(secretKey)&&(getParams()!=null)){
            StringBuilder builder1 = new StringBuilder();
            // Sorts the request's own list in place by the elements' natural order, so the
            // signature is the same whatever order the params were added in.
            Collections.sort((List) getParams());
            int i = 0;
            for (RequestParam param : (List<RequestParam>) (List) getParams()){
                // Pairs with an empty key or value are skipped, and i counts only appended pairs,
                // so '&' never comes first. For example, b=2 and a=1 with key K give "a=1&b=2K".
                if(!TextUtils.isEmpty(param.getKey()) && !TextUtils.isEmpty(param.getValue())){
                    if(i != 0) builder1.append("&");
                    // Only values are URL-encoded; keys go in as they are.
                    builder1.append(param.getKey()).append("=").append(URLEncoder.encode(param.getValue()));
                    i ++;
                }
            }
            builder1.append(secretKey);
            sign = Md5Utils.md5(builder1.toString());
            builder.addHeader("sign", sign);
        }

        return sign;
    }

    public void addParam(RequestParam param) {
        // Creates the list on first use, so a request built with null params can still take
        // params.
        if (params == null) {
            params = new ArrayList<>();
        }
        ((List) getParams()).add(param);
    }
}
