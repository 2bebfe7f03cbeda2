// Stand-in for com.xue.http (an outside HTTP library no registry serves): a plain key/value request parameter.
package com.xue.http.model;

import com.xue.http.hook.RequestParam;

import java.io.Serializable;

public class KvpBean implements RequestParam, Serializable {

    private String key;
    private String value;

    public KvpBean() {
    }

    public KvpBean(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public int compareTo(RequestParam o) {
        return key.compareToIgnoreCase(o.getKey());
    }
}
