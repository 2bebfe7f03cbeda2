/*
 * Sends one statistics event through YougongApi.reportAppStatistics on the pool thread. compute
 * returns null and deliver does nothing, so no main-thread work follows.
 */
package com.zenterix.yougong.statistic;

import com.zenterix.yougong.api.YougongApi;

public class ReportTask extends MainThreadTask<Void>{

    private String eventId;
    private String pageId;
    private String skuId;
    private String extra;

    public ReportTask(String eventId, String pageId, String skuId, String extra) {
        this.eventId = eventId;
        this.pageId = pageId;
        this.skuId = skuId;
        this.extra = extra;
    }

    @Override
    public void deliver(Void aVoid) {

    }

    @Override
    public Void compute() {
        YougongApi.reportAppStatistics(eventId, pageId, skuId, extra);
        return null;
    }
}
