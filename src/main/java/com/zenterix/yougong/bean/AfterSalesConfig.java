/*
 * Wraps the configured after-sales reasons as a list of label/value ConfigItem pairs; the list is
 * null until setList is called. The data key is always null and setDataKey does nothing.
 */
package com.zenterix.yougong.bean;

import com.xue.http.hook.BaseBean;

import java.util.ArrayList;

/**
 * 售后原因配置
 */
public class AfterSalesConfig implements BaseBean {

    private ArrayList<ConfigItem> list;

    /**
     * One reason entry pairing a label string with a value string, both unchecked.
     */
    public static class ConfigItem {
        private String label;
        private String value;

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    public ArrayList<ConfigItem> getList() {
        return list;
    }

    public void setList(ArrayList<ConfigItem> list) {
        this.list = list;
    }

    @Override
    public String getDataKey() {
        return null;
    }

    @Override
    public void setDataKey(String dataKey) {

    }
}
