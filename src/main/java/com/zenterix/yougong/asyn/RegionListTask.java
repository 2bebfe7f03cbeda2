/*
 * Fetches the region list over HTTP and, when the response code is 260 and the data is present,
 * inserts a default Region at index 0 and replaces the local region cache with the list. The
 * onSuccess callback does nothing, so the cache update is the whole effect.
 */
package com.zenterix.yougong.asyn;

import android.content.Context;

import com.zenterix.yougong.api.YougongApi;
import com.zenterix.yougong.bean.Region;
import com.zenterix.yougong.bean.RegionList;
import com.zenterix.yougong.db.DaoRegistry;
import com.zenterix.yougong.tool.SessionUtils;
import com.xue.http.model.HttpResult;

public class RegionListTask extends HttpTask<RegionList> {

    public RegionListTask(Context context) {
        super(context);
    }

    @Override
    public void onSuccess(int actionId, RegionList result) {
    }

    @Override
    public HttpResult<RegionList> createRequest() {
        HttpResult<RegionList> result = YougongApi.getRegionList();
        // For any other code or null data, the cache is left untouched and the result is returned
        // as is.
        if (result.getCode() == 260 && result.getData() != null) {
            //添加默认地址
            result.getData().add(0, new Region(0, SessionUtils.getChannelId(), 0, 0, 1));

            //保存到本地
            DaoRegistry.regionDao.clearRegions();
            DaoRegistry.regionDao.saveRegions(result.getData());
        }
        return result;
    }
}
