/*
 * Holds one page of balance flow records plus a total count. total is a separate int, not computed
 * from flow_list, so it need not match the list size, and flow_list stays null until set. The data
 * key is not kept.
 */
package com.zenterix.yougong.bean;

import com.xue.http.hook.BaseBean;

import java.util.List;

/**
 * 余额流水
 */
public class BalanceRecordBean implements BaseBean {

    private int total;
    private List<FlowRecord> flow_list;

    /**
     * One flow entry: remark, desc and time are strings while amount is a whole-number int
     * defaulting to 0.
     */
    public static class FlowRecord {
        private String remark;
        private String desc;
        private String time;
        private int amount;

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<FlowRecord> getFlow_list() {
        return flow_list;
    }

    public void setFlow_list(List<FlowRecord> flow_list) {
        this.flow_list = flow_list;
    }

    @Override
    public String getDataKey() {
        return null;
    }

    @Override
    public void setDataKey(String dataKey) {

    }
}
