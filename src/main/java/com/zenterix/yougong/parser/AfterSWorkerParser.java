/*
 * Turns an after-sales worker JSON object into an AfterSWorkerBean. The top-level cancel flag and
 * both tips are copied, then the nested detail object is handed to parseDetail. A null input
 * yields null; any other input always gives a bean.
 */
package com.zenterix.yougong.parser;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.bean.AfterSWorkerBean;

import org.json.JSONException;
import org.json.JSONObject;

public class AfterSWorkerParser extends BaseJsonParser<AfterSWorkerBean> {
    public AfterSWorkerParser() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Maps the detail keys onto the generic WorkerDetail slots: qty to title, weigh_qty to
     * subtitle, reason to content, state to remark and created_at to status.
     */
    private AfterSWorkerBean.WorkerDetail parseDetail(JSONObject detailJson) throws JSONException {
        AfterSWorkerBean.WorkerDetail workerDetail = new AfterSWorkerBean.WorkerDetail();
        workerDetail.setTitle(getString(detailJson, "qty"));
        workerDetail.setSubtitle(getString(detailJson, "weigh_qty"));
        workerDetail.setContent(getString(detailJson, "reason"));
        workerDetail.setRemark(getString(detailJson, "state"));
        workerDetail.setStatus(getString(detailJson, "created_at"));
        return workerDetail;
    }

    @Override
    public AfterSWorkerBean parse(JSONObject jsonObject) throws JSONException {
        AfterSWorkerBean afterSWorkerBean = null;
        if (jsonObject != null) {
            afterSWorkerBean = new AfterSWorkerBean();
            afterSWorkerBean.setIs_cancel(getBoolean(jsonObject, "is_cancel"));
            afterSWorkerBean.setTips1(getString(jsonObject, "tips1"));
            afterSWorkerBean.setTips2(getString(jsonObject, "tips2"));
            JSONObject detailJson = getJSONObject(jsonObject, "detail");

            afterSWorkerBean.setDetail(parseDetail(detailJson));
        }
        return afterSWorkerBean;
    }
}
