/*
 * Wraps one media URL and decides how to present it: a URL containing the video marker comes back
 * with the marker stripped, and any other non-empty URL gets a screen-width suffix appended.
 * toString serialises only the origin field into JSON, and ImageList builds its list output from
 * that.
 */
package com.zenterix.yougong.bean;

import android.text.TextUtils;

import com.zenterix.tools.ViewUtils;
import com.zenterix.yougong.SessionManager;
import com.xue.http.hook.BaseBean;

import org.json.JSONException;
import org.json.JSONObject;

public class Image implements BaseBean {
    public static final String LSH_VIDEO_TAG = "lsh_video:";
    /**
     * 推荐图片 后缀
     */
    private static final String imageSuffix = "@" + ViewUtils.getScreenWidth(SessionManager.getApplication()) + "w_80Q_1l.src";

    String origin;

    String id;

    public String getDefaultImage() {
        if (TextUtils.isEmpty(origin)) {
            return null;
        }
        if (isVideo()) {
            // String.replace removes every occurrence of the marker, not just a leading one, so
            // "lsh_video:abc" becomes "abc" and no suffix is added.
            return origin.replace(LSH_VIDEO_TAG, "");
        }
        // The suffix is fixed once, when the class initialises, from the screen width, so the
        // application must already be reachable through SessionManager by then; a width of 1080
        // gives origin + "@1080w_80Q_1l.src".
        return origin + imageSuffix;
    }



    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getDataKey() {
        return null;
    }

    @Override
    public void setDataKey(String dataKey) {

    }

    /**
     * True only for a non-empty origin that contains the marker anywhere in the string, not only
     * at the start.
     */
    public boolean isVideo() {
        if (TextUtils.isEmpty(origin))
            return false;
        return origin.contains(LSH_VIDEO_TAG);
    }

    /**
     * Only origin is written, so id is left out of the JSON.
     */
    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("origin", origin);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
