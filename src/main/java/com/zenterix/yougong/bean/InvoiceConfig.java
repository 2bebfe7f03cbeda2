/*
 * Value object pairing a tips string with a map from integer content-type codes to labels.
 */
package com.zenterix.yougong.bean;

import com.xue.http.hook.BaseBean;

import java.util.LinkedHashMap;

public class InvoiceConfig implements BaseBean {
    /**
     * A LinkedHashMap keeps insertion order, so iterating it yields entries in the order they were
     * added; the getter returns this same map instance.
     */
    private LinkedHashMap<Integer, String> contentTypes;
    private String tips;

    public LinkedHashMap<Integer, String> getContentTypes() {
        return contentTypes;
    }

    public void setContentTypes(LinkedHashMap<Integer, String> contentTypes) {
        this.contentTypes = contentTypes;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    @Override
    public String getDataKey() {
        return null;
    }

    @Override
    public void setDataKey(String dataKey) {

    }
}
