/*
 * Decides whether the app should prompt for a newer version, and drives the dialog that follows.
 * The check methods read a shared Upgrade singleton. When its URL is empty, they fetch version
 * data through UpgradeTask and handle the fetched result; otherwise they handle the stored one
 * directly. handleUpgrade picks a dialog from the upgrade type: types 4 and 3 lead to the
 * app-market dialog, and other types offer an in-app APK download. Exit paths finish the activity
 * and tell the push library that the process is ending.
 */
package com.zenterix.yougong.tool;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.zenterix.tools.ToastUtils;
import com.zenterix.yougong.R;
import com.zenterix.yougong.api.YougongApi;
import com.zenterix.yougong.asyn.ApkDownloadTask;
import com.zenterix.yougong.asyn.HttpTask;
import com.zenterix.yougong.bean.Upgrade;
import com.xue.http.model.HttpResult;

public class UpgradeHelper {
    /**
     * Silent check: it passes false, so an up-to-date result shows no toast. An empty URL in the
     * singleton is taken to mean the data has not been fetched yet.
     */
    public static void checkUpgrade(final Activity activity) {
        Upgrade upgrade = Upgrade.getInstance();
        if (TextUtils.isEmpty(upgrade.getUrl())) {
            new UpgradeTask(activity, new UpgradeListener() {
                @Override
                public void onUpgradeChecked(Upgrade upgrade) {
                    handleUpgrade(activity, upgrade, false);
                }
            }, false).start();
        } else {
            handleUpgrade(activity, upgrade, false);
        }
    }

    /**
     * User-triggered variant: it passes true, so an up-to-date result shows a toast. After a
     * fetch, the result is forwarded to the caller's listener once the dialog logic has run.
     */
    public static void checkUpgrade(final Activity activity, final UpgradeListener listener) {
        Upgrade upgrade = Upgrade.getInstance();
        if (TextUtils.isEmpty(upgrade.getUrl())) {
            new UpgradeTask(activity, new UpgradeListener() {
                @Override
                public void onUpgradeChecked(Upgrade upgrade) {
                    handleUpgrade(activity, upgrade, true);
                    if (listener != null) {
                        listener.onUpgradeChecked(upgrade);
                    }
                }
            }, true).start();
        } else {
            handleUpgrade(activity, upgrade, true);
        }
    }

    /**
     * When cancelable is true, the negative button exits the app and the flag passed to the helper
     * is false. When it is false, the negative button only dismisses the dialog. In both cases the
     * positive button opens the market.
     */
    private static void showUpgradeDialog(final Activity activity, String message, final boolean cancelable) {
        DialogHelper.showTitledDualButtonDialog(activity, "升级",
                message, cancelable ? activity.getString(R.string.udpate_version_exit) : activity.getString(R.string.cancel),
                "应用市场升级", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (cancelable) {
                            exitApp(activity);
                        }
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openAppMarket(activity, cancelable);
                        dialog.dismiss();
                    }
                }, !cancelable);
    }

    /**
     * Starting the market activity throws when nothing handles the market URI, and the catch turns
     * that into a toast. Because exitApp sits inside the try, the app is not exited in that case.
     */
    public static void openAppMarket(Activity activity, boolean exitApp) {
        try {
            Uri uri = Uri.parse("market://details?id=com.zenterix.yougong");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            if (exitApp) {
                exitApp(activity);
            }
        } catch (Exception e) {
            Toast.makeText(activity, "您没有安装应用市场，请到官网升级", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Both conditions are required: the upgrade flag can be set without a download URL, and
     * handleUpgrade shows nothing in that case.
     */
    public static boolean hasUpgrade() {
        Upgrade upgrade = Upgrade.getInstance();
        return !TextUtils.isEmpty(upgrade.getUrl()) && upgrade.isUpgrade();
    }

    /**
     * The activity is finished first, then the push SDK is told the process is being killed.
     */
    public static void exitApp(Activity activity) {
        activity.finish();
        JPushInterface.onKillProcess(activity);
    }

    /**
     * The version and the force flag are handed to the download task along with the URL.
     */
    private static void downloadUpgrade(final Activity activity, final Upgrade upgrade) {
        new ApkDownloadTask(activity, upgrade.getUrl(), upgrade.getVersion(), upgrade.isForceUpgrade()).finish();
    }

    /**
     * A true upgrade flag with an empty URL shows nothing at all. ignoreTrace only controls the
     * toast shown when there is no upgrade.
     */
    private static void handleUpgrade(final Activity activity, final Upgrade upgrade, boolean ignoreTrace) {
        if (upgrade.isUpgrade()) {
            String message = null;
            if (!TextUtils.isEmpty(upgrade.getUrl())) {
                // The default text is built from the version string and is replaced whenever a
                // non-empty description is present.
                message = activity.getString(R.string.update_version_default_message, upgrade.getVersion());
                if (!TextUtils.isEmpty(upgrade.getDescription())) {
                    message = upgrade.getDescription();
                }

                if (upgrade.getType() == 4) { // 强制升级
                    showUpgradeDialog(activity, message, true);
                } else if (upgrade.getType() == 3) { // 非强制升级，去应用市场更新
                    showUpgradeDialog(activity, message, false);
                } else {
                    // For other types, the force flag drives both the negative label and its
                    // action: forced exits the app, while not forced just closes the dialog.
                    final String yes = activity.getString(R.string.udpate_version_default_btn);
                    final String no = upgrade.isForceUpgrade() ? activity.getString(R.string.udpate_version_exit) : activity.getString(R.string.cancel);
                    DialogHelper.showTitledDualButtonDialog(activity, "升级",
                            message, no, yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog, final int which) {
                                    if ((upgrade.isForceUpgrade())) {
                                        UpgradeHelper.exitApp(activity);
                                    }

                                    dialog.dismiss();
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog, final int which) {
                                    downloadUpgrade(activity, upgrade);
                                    dialog.dismiss();
                                }
                            }, !upgrade.isForceUpgrade());
                }
            }
        } else {
            if (ignoreTrace) {
                ToastUtils.showToast(activity, "当前已是最新版本！");
            }
        }
    }

    /**
     * Its only result handling is to pass the fetched Upgrade to the listener. The cancelable flag
     * is forwarded to both matching HttpTask constructor parameters.
     */
    private static class UpgradeTask extends HttpTask<Upgrade> {
        private UpgradeListener listener;

        public UpgradeTask(Context context, UpgradeListener listener, boolean cancelable) {
            super(context, cancelable, cancelable);
            this.listener = listener;
        }

        @Override
        public void onSuccess(int type, Upgrade result) {
            if (listener != null) {
                listener.onUpgradeChecked(result);
            }
        }

        @Override
        public HttpResult<Upgrade> createRequest() {
            // The API class builds the request, and its response becomes the result delivered to
            // onSuccess.
            return YougongApi.checkVersion();
        }
    }

    /**
     * Callback that receives an Upgrade once a fetch completes.
     */
    public interface UpgradeListener {
        void onUpgradeChecked(Upgrade upgrade);
    }
}
