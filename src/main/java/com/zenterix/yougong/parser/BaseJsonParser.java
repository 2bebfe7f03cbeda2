package com.zenterix.yougong.parser;

import com.xue.http.exception.DataIsErrException;
import com.xue.http.exception.DataIsNullException;
import com.xue.http.exception.DataNoUpdateException;
import com.xue.http.exception.JsonCanNotParseException;
import com.xue.http.exception.ParseException;
import com.xue.http.hook.BaseBean;
import com.xue.http.parser.BaseParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser of one JSON content object into a bean. The helpers read a key of an object (or an item of an
 * array) that may be missing, null or of another type, and then give ""/0/false/null instead of failing.
 * They declare JSONException because the subclasses call them inside try/catch(JSONException); they don't throw it.
 */
public abstract class BaseJsonParser<T extends BaseBean> extends BaseParser<T, JSONObject> {

    public abstract T parse(JSONObject jsonObject) throws JSONException;

    @Override
    public BaseBean parseObject(Object data) throws JSONException {
        return parse((JSONObject) data);
    }

    /** the bean of a content kept as text */
    @SuppressWarnings("unchecked")
    public T parse(String content) throws DataIsErrException, DataIsNullException, DataNoUpdateException,
            JsonCanNotParseException, ParseException {
        return (T) parseString(content);
    }

    private static Object value(JSONObject o, String key) {
        Object v = o == null || key == null ? null : o.opt(key);
        return v == JSONObject.NULL ? null : v;
    }

    protected boolean hasKey(JSONObject o, String key) throws JSONException {
        return value(o, key) != null;
    }

    protected String getString(JSONObject o, String key) throws JSONException {
        Object v = value(o, key);
        return v == null ? "" : v.toString();
    }

    protected int getInt(JSONObject o, String key) throws JSONException {
        return value(o, key) == null ? 0 : o.optInt(key);
    }

    protected long getLong(JSONObject o, String key) throws JSONException {
        return value(o, key) == null ? 0 : o.optLong(key);
    }

    protected float getFloat(JSONObject o, String key) throws JSONException {
        return value(o, key) == null ? 0 : (float) o.optDouble(key, 0);
    }

    /** true for true, "true" and a number other than 0 (the server writes flags both ways) */
    protected boolean getBoolean(JSONObject o, String key) throws JSONException {
        Object v = value(o, key);
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        if (v instanceof Number) {
            return ((Number) v).doubleValue() != 0;
        }
        return v != null && ("true".equalsIgnoreCase(v.toString()) || "1".equals(v.toString()));
    }

    protected JSONObject getJSONObject(JSONObject o, String key) throws JSONException {
        return o == null ? null : o.optJSONObject(key);
    }

    protected JSONArray getJSONArray(JSONObject o, String key) throws JSONException {
        return o == null ? null : o.optJSONArray(key);
    }

    protected JSONObject getJSONObject(JSONArray array, int index) throws JSONException {
        return array == null ? null : array.optJSONObject(index);
    }

    protected String getStringAt(JSONArray array, int index) throws JSONException {
        Object v = array == null ? null : array.opt(index);
        return v == null || v == JSONObject.NULL ? "" : v.toString();
    }

    protected int getLength(JSONArray array) {
        return array == null ? 0 : array.length();
    }
}
