/*
 * Generic key-value pair used as an event parameter. The value can be of any type, such as a
 * string, a number or a JSON object.
 */
package com.zenterix.yougong.statistic;

import com.xue.http.hook.RequestParam;

import java.io.Serializable;

public class StatisticKVPBean<V> implements Serializable {

    private String key;
    private V value;

    public StatisticKVPBean(){

    }

    public StatisticKVPBean(String key,V value){
        this.key=key;
        this.value=value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public V getValue() {
        return value;
    }

    public void setValue(V value) {
        this.value = value;
    }

    /**
     * Orders by key, ignoring case; throws NullPointerException if this key is null.
     */
    public int compareTo(RequestParam o) {
        return key.compareToIgnoreCase(o.getKey());
    }


}
