// Stand-in for com.xue.http (an outside HTTP library no registry serves): the outcome of one request.
// The server answers {"ret": n, "msg": "...", "content": {...}}. ret 0 gives code SUCCESS and the parsed
// content as data; another ret is kept as the code, with the server's msg. When no usable answer came, the
// code is NO_NETWORK (the connection failed), the HTTP status (an answer other than 2xx) or PARSE_ERROR.
package com.xue.http.model;

public class HttpResult<T> {

    public static final int SUCCESS = 260;
    public static final int NO_NETWORK = -1;
    public static final int PARSE_ERROR = -2;

    private int code;
    private String msg;
    private T data;
    private String rawData;
    private boolean answered;

    public HttpResult() {
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    /** the content of the answer as the server sent it, for a cache to parse again later */
    public String getRawData() {
        return rawData;
    }

    public void setRawData(String rawData) {
        this.rawData = rawData;
    }

    /** true when the server answered with its envelope, so that the code is SUCCESS or the server's ret */
    public boolean isAnswered() {
        return answered;
    }

    public void setAnswered(boolean answered) {
        this.answered = answered;
    }
}
