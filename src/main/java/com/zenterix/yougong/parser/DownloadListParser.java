/*
 * Turns a two-level JSON download list into header beans, each with a title and a list of child
 * beans holding name, url and tag. parse walks the top-level "list", parseHeader walks each
 * group's own "list", and parseChild fills the leaf fields. Errors below the top level are printed
 * and swallowed, so a partly read group or child is still added. The result is never null; it may
 * just have no list set.
 */
package com.zenterix.yougong.parser;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.bean.DownloadChildBean;
import com.zenterix.yougong.bean.DownloadHeaderBean;
import com.zenterix.yougong.bean.DownloadListBean;
import com.zenterix.yougong.bean.ThreeBaseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载列表解析器
 */
public class DownloadListParser extends BaseJsonParser<DownloadListBean> {
    public DownloadListParser() {
        if (Boolean.FALSE) System.out.println(Hack.class);
    }

    /**
     * If reading "list" fails, the header keeps its title and has no beans.
     */
    private DownloadHeaderBean parseHeader(JSONObject object) {
        DownloadHeaderBean headerBean = new DownloadHeaderBean();
        try {
            headerBean.setTitle(getString(object, "name"));
            JSONArray array = getJSONArray(object, "list");
            if (getLength(array) > 0) {
                ArrayList<ThreeBaseBean> childBeans = new ArrayList<>();
                // Every child is added even when reading its fields failed, so the child count
                // equals the array length.
                for (int j = 0; j < getLength(array); j++) {
                    childBeans.add(parseChild(getJSONObject(array, j)));
                }
                headerBean.setBeans(childBeans);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return headerBean;
    }

    private DownloadChildBean parseChild(JSONObject object) {
        DownloadChildBean childBean = new DownloadChildBean();
        try {
            childBean.setTitle(getString(object, "name"));
            childBean.setUrl(getString(object, "url"));
            childBean.setTag(getInt(object, "tag"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return childBean;
    }

    @Override
    public DownloadListBean parse(JSONObject src) throws JSONException {
        DownloadListBean downloadListBean = new DownloadListBean();
        if (src != null) {
            JSONArray array = getJSONArray(src, "list");
            int length = getLength(array);
            if (length > 0) {
                List<DownloadHeaderBean> list = new ArrayList<>();
                for (int i = 0; i < length; i++) {
                    // optJSONObject returns null for an element that is not an object, and that
                    // null is passed on to parseHeader.
                    list.add(parseHeader(array.optJSONObject(i)));
                }
                downloadListBean.setmList(list);
            }
        }

        // Returned even for a null source, as an empty bean.
        return downloadListBean;
    }
}
