/*
 * Holds the after-sales request detail shown to a worker: a cancel flag, two tip strings and a
 * nested WorkerDetail with title, subtitle, content, remark and status text. Every field is a
 * plain getter/setter pair with no validation, so strings and the detail stay null and the flag
 * stays false until set. The data key is not kept: getDataKey returns null and setDataKey discards
 * its argument.
 */
package com.zenterix.yougong.bean;

import com.xue.http.hook.BaseBean;

/**
 * 售后申请详情
 */
public class AfterSWorkerBean implements BaseBean {

    private boolean is_cancel;
    private String tips1;
    private String tips2;
    private WorkerDetail detail;

    /**
     * Static nested block, so it can be built on its own without an enclosing bean; status is kept
     * as a string, not a number.
     */
    public static class WorkerDetail {
        private String title;
        private String subtitle;
        private String content;
        private String remark;
        private String status;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }

    /**
     * Getter name is built from the field name is_cancel, hence the doubled prefix; an unset value
     * reads as false.
     */
    public boolean isIs_cancel() {
        return is_cancel;
    }

    public void setIs_cancel(boolean is_cancel) {
        this.is_cancel = is_cancel;
    }

    public String getTips1() {
        return tips1;
    }

    public void setTips1(String tips1) {
        this.tips1 = tips1;
    }

    public String getTips2() {
        return tips2;
    }

    public void setTips2(String tips2) {
        this.tips2 = tips2;
    }

    public WorkerDetail getDetail() {
        return detail;
    }

    public void setDetail(WorkerDetail detail) {
        this.detail = detail;
    }

    @Override
    public String getDataKey() {
        return null;
    }

    @Override
    public void setDataKey(String dataKey) {

    }
}
