/*
 * Serializable holder of string fields plus a list of extra key-value parameters, passed along
 * with click reports such as reportCartAdd. Each accessor only reads or writes its own field, and
 * every field is null until its setter is called.
 */
package com.zenterix.yougong.statistic;

import java.io.Serializable;
import java.util.List;

public class Ref implements Serializable {

    private String pid;
    private String f;
    private String t;
    private String type;
    private String q;
    private String qRight;
    /**
     * Extra parameters; the list is stored as given, not copied.
     */
    private List<StatisticKVPBean> param;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getF() {
        return f;
    }

    public void setF(String f) {
        this.f = f;
    }

    public String getT() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getQ() {
        return q;
    }

    public void setQ(String q) {
        this.q = q;
    }

    public String getqRight() {
        return qRight;
    }

    public void setqRight(String qRight) {
        this.qRight = qRight;
    }

    public List<StatisticKVPBean> getParam() {
        return param;
    }

    public void setParam(List<StatisticKVPBean> param) {
        this.param = param;
    }

}
