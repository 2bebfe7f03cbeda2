// Stand-in for com.xue.http (an outside HTTP library no registry serves): reads the server's envelope
// {"ret": n, "msg": "...", "content": {...}} and hands the content to the subclass's parseObject.
package com.xue.http.parser;

import com.xue.http.exception.DataIsErrException;
import com.xue.http.exception.DataIsNullException;
import com.xue.http.exception.DataNoUpdateException;
import com.xue.http.exception.JsonCanNotParseException;
import com.xue.http.exception.ParseException;
import com.xue.http.hook.BaseBean;
import com.xue.http.model.HttpResult;
import com.xue.http.processor.ResponseProcessor;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseParser<B extends BaseBean, D> implements ResponseProcessor<B, D> {

    /** the bean of one content object */
    public abstract BaseBean parseObject(Object data) throws JSONException;

    /** the bean of a content as text, as a cache keeps it */
    public BaseBean parseString(String content) throws DataIsErrException, DataIsNullException,
            DataNoUpdateException, JsonCanNotParseException, ParseException {
        if (content == null || content.length() == 0) {
            throw new DataIsNullException("no content");
        }
        JSONObject object;
        try {
            object = new JSONObject(content);
        } catch (JSONException e) {
            throw new JsonCanNotParseException(e.getMessage());
        }
        try {
            return parseObject(object);
        } catch (JSONException | RuntimeException e) {
            throw new ParseException(e.toString());
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public HttpResult<B> process(String body) {
        HttpResult<B> result = new HttpResult<B>();
        try {
            JSONObject envelope = new JSONObject(body);
            int ret = envelope.getInt("ret");
            result.setAnswered(true);
            result.setMsg(envelope.optString("msg"));
            if (ret != 0) {
                result.setCode(ret);
                return result;
            }
            Object content = envelope.opt("content");
            String raw = content == null || content == JSONObject.NULL ? null : content.toString();
            result.setRawData(raw);
            result.setData((B) parseString(raw));
            result.setCode(HttpResult.SUCCESS);
        } catch (Exception e) {
            result.setAnswered(false);
            result.setCode(HttpResult.PARSE_ERROR);
            result.setMsg(e.getMessage());
        }
        return result;
    }
}
