/*
 * Builds statistics Ref objects carrying key-value params, turns refs and param lists into JSON
 * strings, and sends events. The reportX methods pass a fixed event name to report, which
 * serializes the params and ref and submits a ReportTask. Refs come from createRef, or an existing
 * ref is extended with withParams; both drop null params. In the JSON output, empty fields and
 * empty param lists are left out.
 */
package com.zenterix.yougong.statistic;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class StatisticUtil {

    public static String defaultPid;

    /** The page the user is on: the pid of the next page's ref. */
    public static String currentPageName;


    /**
     * Changes the given ref in place and returns it. A non-empty pid replaces the old one, and the
     * new params are appended after any existing ones. When params is null and the ref had no
     * list, the ref's param list stays null.
     */
    public static Ref withParams(Ref ref, String pid, StatisticKVPBean... params) {
        if (ref == null) {
            return null;
        }
        if (!TextUtils.isEmpty(pid)) {
            ref.setPid(pid);
        }

        List<StatisticKVPBean> list = ref.getParam();
        if (list == null) {
            list = new ArrayList<>();
        }
        if (params != null) {
            for (StatisticKVPBean bean : params) {
                if (bean == null) {
                    continue;
                }
                list.add(bean);
            }
            ref.setParam(list);
        }
        return ref;
    }

    /**
     * Empty varargs set an empty list. An explicit null array leaves the ref's param list unset,
     * so refToJson then omits "param".
     */
    public static Ref createRef(String pid, StatisticKVPBean... params) {
        Ref ref = new Ref();
        ref.setPid(pid);
        List<StatisticKVPBean> list = new ArrayList<>();
        if (params != null) {
            for (StatisticKVPBean bean : params) {
                if (bean == null) {
                    continue;
                }
                list.add(bean);
            }
            ref.setParam(list);
        }

        return ref;
    }

    /**
     * Writes only the non-empty fields. Note that q goes under the capitalised key "Q". Params
     * become one nested object, so a repeated key keeps its last value. Any exception while
     * building, such as a key the JSON library rejects, is printed and gives null.
     */
    public static String refToJson(Ref ref) {
        if (ref == null) {
            return null;
        }
        try {
            JSONObject refObj = new JSONObject();
            if (!TextUtils.isEmpty(ref.getPid())) {
                refObj.put("pid", ref.getPid());
            }
            if (!TextUtils.isEmpty(ref.getF())) {
                refObj.put("f", ref.getF());
            }
            if (!TextUtils.isEmpty(ref.getQ())) {
                refObj.put("Q", ref.getQ());
            }
            if (!TextUtils.isEmpty(ref.getqRight())) {
                refObj.put("q_right", ref.getqRight());
            }
            if (!TextUtils.isEmpty(ref.getType())) {
                refObj.put("type", ref.getType());
            }
            if (!TextUtils.isEmpty(ref.getT())) {
                refObj.put("t", ref.getT());
            }

            if (ref.getParam() != null && ref.getParam().size() > 0) {
                JSONObject paramObj = new JSONObject();
                for (StatisticKVPBean bean : ref.getParam()) {
                    paramObj.put(bean.getKey(), bean.getValue());
                }
                refObj.put("param", paramObj);
            }
            return refObj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null for a null or empty list, so report sends no params string in that case.
     * Otherwise the result is one flat JSON object, for example [a=1, b=2] gives {"a":"1","b":"2"}
     * when the values are strings.
     */
    public static String paramsToJson(List<StatisticKVPBean> list) {
        if (list == null || list.size() == 0) {
            return null;
        }

        try {
            JSONObject paramObj = new JSONObject();
            for (StatisticKVPBean bean : list) {
                paramObj.put(bean.getKey(), bean.getValue());
            }

            return paramObj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Never returns null. Null entries are skipped, so toParamList(null, x) gives a list holding
     * only x.
     */
    public static List<StatisticKVPBean> toParamList(StatisticKVPBean... params) {
        List<StatisticKVPBean> list = new ArrayList<>();
        if (params != null) {
            for (StatisticKVPBean bean : params) {
                if (bean == null) {
                    continue;
                }
                list.add(bean);
            }
        }

        return list;
    }


    /**
     * Synchronized on the class, so serialization and task submission from different threads do
     * not interleave. An empty event or page id drops the report silently.
     */
    private synchronized static void report(String event, String pageId, List<StatisticKVPBean>
            params, Ref ref) {
        if (TextUtils.isEmpty(event) || TextUtils.isEmpty(pageId)) {
            return;
        }

        String paramsStr = paramsToJson(params);
        String refStr = refToJson(ref);


        ReportTask task = new ReportTask(event, pageId, paramsStr, refStr);
        task.submit();
    }

    /**
     * Auto and receive events never carry a ref.
     */
    public static void reportAuto(String pageId, List<StatisticKVPBean> params) {
        report("Auto", pageId, params, null);
    }

    public static void reportShow(String pageId, List<StatisticKVPBean> params, Ref ref) {
        report("Show", pageId, params, ref);
    }

    public static void reportReceive(String pageId, List<StatisticKVPBean> params) {
        report("receive", pageId, params, null);
    }

    public static void reportClick(String pageId, List<StatisticKVPBean> params, Ref ref) {
        report("click", pageId, params, ref);
    }

    public static void reportClickNoRef(String pageId, List<StatisticKVPBean> params) {
        report("click", pageId, params, null);
    }

    /**
     * Sends the same click event as reportClick.
     */
    public static void reportClickWithRef(String pageId, List<StatisticKVPBean> params, Ref ref) {
        report("click", pageId, params, ref);
    }
}
