// Stand-in for com.xue.http (an outside HTTP library no registry serves): sends a request synchronously
// through okhttp and gives the answer's body to the request's processor. A failed connection gives the code
// NO_NETWORK, an answer other than 2xx its HTTP status.
package com.xue.http.client;

import com.xue.http.hook.BaseBean;
import com.xue.http.model.HttpResult;
import com.xue.http.processor.ResponseProcessor;
import com.xue.http.request.BaseRequest;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Response;

public class HttpExecutor<PR extends ResponseProcessor<? extends BaseBean, ?>> {

    private static String opensslKey;
    private static OkHttpClient client;

    public static synchronized void setOpensslKey(String key) {
        opensslKey = key;
        client = null;
    }

    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = ClientFactory.createBuilder(opensslKey).build();
        }
        return client;
    }

    @SuppressWarnings("unchecked")
    public <B extends BaseBean> HttpResult<B> execute(BaseRequest<PR> request) {
        OkHttpClient okHttpClient = client();
        if (request.getTimeout() > 0) {
            okHttpClient = okHttpClient.newBuilder().readTimeout(request.getTimeout(), TimeUnit.MILLISECONDS).build();
        }
        HttpResult<B> result = new HttpResult<B>();
        try (Response response = okHttpClient.newCall(request.build()).execute()) {
            if (!response.isSuccessful()) {
                result.setCode(response.code());
                result.setMsg(response.message());
                return result;
            }
            String body = response.body().string();
            return (HttpResult<B>) request.getProcessor().process(body);
        } catch (IOException e) {
            result.setCode(HttpResult.NO_NETWORK);
            result.setMsg(e.getMessage());
            return result;
        }
    }
}
