// Stand-in for com.xue.http (an outside HTTP library no registry serves): one request to the server. The
// headers and params are RequestParam lists; method POST (1) sends the params as a form, or as multipart
// form-data when isMultipart(), GET (2) as the query string. A subclass may sign the request (addSign) and add
// its own multipart parts. The processor turns the answer's body into the result.
package com.xue.http.request;

import com.xue.http.hook.BaseBean;
import com.xue.http.hook.RequestParam;
import com.xue.http.processor.ResponseProcessor;

import java.util.Collections;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MultipartBody;
import okhttp3.Request;

public class BaseRequest<PR extends ResponseProcessor<? extends BaseBean, ?>> {

    private static final int POST = 1;
    private static final int GET = 2;

    private final String url;
    private final List headers;
    protected List params;
    private final int method;
    private final PR processor;
    private final int timeout;
    protected String secretKey;

    public BaseRequest(String url, List headers, List params, int method, PR processor, int timeout, String secretKey) {
        this.url = url;
        this.headers = headers;
        this.params = params;
        this.method = method;
        this.processor = processor;
        this.timeout = timeout;
        this.secretKey = secretKey;
    }

    public List getParams() {
        return params;
    }

    public PR getProcessor() {
        return processor;
    }

    /** the read timeout in ms; 0 keeps the client's */
    public int getTimeout() {
        return timeout;
    }

    /** signs the request on the builder; returns the sign, or null when the request is not signed */
    public String addSign(Request.Builder builder) {
        return null;
    }

    public boolean isMultipart() {
        return false;
    }

    public void addMultipartParts(MultipartBody.Builder builder) {
    }

    /** the okhttp request: the headers, the sign over the params (which sorts them), the params by method */
    public Request build() {
        Request.Builder builder = new Request.Builder();
        for (RequestParam header : list(headers)) {
            if (header.getValue() != null) {
                builder.addHeader(header.getKey(), header.getValue());
            }
        }
        addSign(builder);
        if (method == GET) {
            HttpUrl.Builder query = HttpUrl.get(url).newBuilder();
            for (RequestParam param : list(params)) {
                if (param.getValue() != null) {
                    query.addQueryParameter(param.getKey(), param.getValue());
                }
            }
            builder.url(query.build());
        } else if (isMultipart()) {
            MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (RequestParam param : list(params)) {
                if (param.getValue() != null) {
                    body.addFormDataPart(param.getKey(), param.getValue());
                }
            }
            addMultipartParts(body);
            builder.url(url).post(body.build());
        } else {
            FormBody.Builder body = new FormBody.Builder();
            for (RequestParam param : list(params)) {
                if (param.getValue() != null) {
                    body.add(param.getKey(), param.getValue());
                }
            }
            builder.url(url).post(body.build());
        }
        return builder.build();
    }

    @SuppressWarnings("unchecked")
    private static List<RequestParam> list(List list) {
        return list == null ? Collections.<RequestParam>emptyList() : (List<RequestParam>) list;
    }
}
