/*
 * Checks which package names in a given list have a launcher activity on the device, and reports
 * those. compute runs on the pool thread and builds the result. deliver runs on the main thread
 * and sends the result only when it is not null.
 */
package com.zenterix.yougong.statistic;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

public class InstalledAppsTask extends MainThreadTask<ArrayList<StatisticKVPBean>>
{
    private ArrayList<StatisticKVPBean> params;
    private Context context;

    public InstalledAppsTask(Context context, ArrayList<StatisticKVPBean> params)
    {
        this.context = context;
        this.params = params;
    }

    @Override
    public void deliver(ArrayList<StatisticKVPBean> result)
    {
        if (result != null)
        {
            StatisticUtil.reportAuto("150001", result);
        }
    }

    /**
     * Each input bean holds a package name as its value. A match yields a new bean with the same
     * key and the value "1", and the input beans are left unchanged.
     */
    private ArrayList<StatisticKVPBean> filterInstalled(ArrayList<StatisticKVPBean> apps)
    {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(intent, 0);
        ArrayList<String> allApps = new ArrayList<String>();
        for (ResolveInfo resolveInfo : resolveInfoList)
        {
            allApps.add(resolveInfo.activityInfo.packageName);
        }
        ArrayList<StatisticKVPBean> installedApps = new ArrayList<StatisticKVPBean>();

        for (StatisticKVPBean app : apps)
        {
            if (allApps.contains(app.getValue()))
            {
                StatisticKVPBean installedApp = new StatisticKVPBean();
                installedApp.setKey(app.getKey());
                installedApp.setValue("1");
                installedApps.add(installedApp);
            }
        }
        // Returns null rather than an empty list, so deliver sends no event when nothing matched.
        if (installedApps.size() == 0)
        {
            return null;
        } else
        {
            return installedApps;
        }
    }

    @Override
    public ArrayList<StatisticKVPBean> compute()
    {
        return filterInstalled(params);
    }
}
