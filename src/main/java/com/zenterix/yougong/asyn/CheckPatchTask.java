/*
 * Asks the server for a hotfix patch matching the running app's version code on an AsyncTask
 * background thread, then hands the outcome to a callback once execution finishes. A missing
 * response and missing patch data both become null, which the callback receives as onNoPatch. Any
 * non-null patch goes to onPatchFound.
 */
package com.zenterix.yougong.asyn;

import android.os.AsyncTask;

import com.zenterix.yougong.SessionManager;
import com.zenterix.yougong.api.YougongApi;
import com.zenterix.yougong.bean.PatchInfo;
import com.zenterix.yougong.tool.ColorUtils;
import com.xue.http.model.HttpResult;

public class CheckPatchTask extends AsyncTask {

    private CheckPatchCallback listener;

    public  interface CheckPatchCallback{
        void onNoPatch();
        void onPatchFound(PatchInfo info);
    }

    public CheckPatchTask(CheckPatchCallback callback){
        this.listener=callback;
    }

    /**
     * The params are ignored; the version code is sent as its decimal string.
     */
    protected PatchInfo fetchPatch(Object...params) {
        HttpResult<PatchInfo> ret= YougongApi
                .getHotfixPatch(String.valueOf(ColorUtils.getVersionCode(SessionManager.getApplication())));
        if(ret !=null ){
            PatchInfo info= ret.getData();
            if(info !=null)
            return info;
        }
        return null;
    }

    protected void  deliverResult(PatchInfo info){
        if(info!=null){
            if(listener !=null){
                listener.onPatchFound(info);
            }
        }else {
            if(listener !=null){
                listener.onNoPatch();
            }
        }
    }

    @Override
    protected Object doInBackground(Object[] objects) {
       return fetchPatch(objects);
    }

    @Override
    protected void onPostExecute(Object o) {
       deliverResult((PatchInfo)o);
    }
}
