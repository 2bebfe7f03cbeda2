package com.zenterix.yougong.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;

import com.zenterix.threadpool.ThreadPool;
import com.zenterix.threadpool.ThreadPoolFactory;
import com.zenterix.tools.DeviceUtils;
import com.zenterix.tools.PermissionHelper;
import com.zenterix.tools.WeakHandler;
import com.zenterix.yougong.R;
import com.zenterix.yougong.SessionManager;
import com.zenterix.yougong.api.YougongApi;
import com.zenterix.yougong.asyn.HttpTask;
import com.zenterix.yougong.asyn.MainThreadTask;
import com.zenterix.yougong.asyn.RegionListTask;
import com.zenterix.yougong.bean.Tactic;
import com.zenterix.yougong.patch.PatchManager;
import com.zenterix.yougong.statistic.InstalledAppsTask;
import com.zenterix.yougong.statistic.LocationReporter;
import com.zenterix.yougong.db.PrefsStore;
import com.zenterix.yougong.tool.DialogHelper;
import com.zenterix.yougong.tool.PushManager;
import com.zenterix.yougong.ui.BaseActivity;
import com.zenterix.yougong.ui.view.AdView;

import java.util.List;

public class WelcomeActivity extends BaseActivity implements PermissionHelper.PermissionCallback {
    private ThreadPool threadPool;
    private TacticPreloadTask preloadTask;
    private TacticFetchCallback fetchTask;
    private RegionListTask regionTask;
    private WeakHandler<WelcomeActivity> handler = null;
    private boolean delayDone = false;
    private boolean backPressed = false;
    private boolean initDone = false;
    private boolean tacticLoaded = false;
    private boolean launched = false;
    private boolean adShowing = false;

    private AdView adView;

    private void initAdView() {
        adView = (AdView) findViewById(R.id.ad_view);
    }

    private void initHandler() {
        handler = new WeakHandler<WelcomeActivity>(this) {
            @Override
            public void onHandle(WelcomeActivity weakReference, Message msg) {
                if (msg.what == 1) {
                    delayDone = true;
                    sendEmptyMessage(2);
                } else if (msg.what == 2) {
                    if (!launched && !backPressed && initDone && delayDone && tacticLoaded && !adShowing) {
                        launched = true;
                        if (Tactic.isOpen()) {
                            MainActivity.startWithTab(weakReference, 0);
                            finish();
                        } else {
                            MainActivity.startWithTab(weakReference, 0);
                            LocationReporter.reportLogin(false);
                            finish();
                        }
                    }
                } else if (msg.what == 3) {
                    delayDone = true;
                    adShowing = false;
                    sendEmptyMessage(2);
                }
            }
        };
    }

    private void initApp() {
        if (PermissionHelper.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE)) {
            threadPool = ThreadPoolFactory.newPool(1, 0);

            preloadTask = new TacticPreloadTask(threadPool);
            fetchTask = new TacticFetchCallback(this);
            regionTask = new RegionListTask(this);

            preloadTask.schedule();
            if (SessionManager.getInstance().hasToken()) {
                fetchTask.start();
            }
            regionTask.start();
            if (SessionManager.getInstance().hasToken()) {
                PatchManager.getInstance().checkUpdate(null);
            }

            startAd();
            initDone = true;
            if (handler != null) {
                handler.sendEmptyMessage(2);
            }
            if (TextUtils.isEmpty(SessionManager.getInstance().getImei())) {
                String imei = DeviceUtils.getImei(this);
                String channel = DeviceUtils.getChannel(this, imei);
                SessionManager.getInstance().setChannel(channel);
                SessionManager.getInstance().setImei(imei);
            }
            PushManager.init(SessionManager.getApplication());
            PushManager.setTagAndAlias(SessionManager.getInstance().getUser());
        } else {
            PermissionHelper.requestPermissions(this, "为了更好的服务您,需要申请读取手机设备信息和访问存储的权限", R.string.confirm, R.string.exit, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }, 1, false, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE});
        }
    }

    private void showSettingsDialog() {
        DialogHelper.showDualButtonDialog(this, "去设置-应用-示例商城-权限中开启读取设备信息和访问存储的权限,以正常使用应用", "去设置", "退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_SETTINGS);
                startActivityForResult(intent, 11);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }, false);
    }

    private class TacticPreloadTask extends MainThreadTask<Tactic> {
        public TacticPreloadTask(ThreadPool threadPool) {
            super(threadPool);
        }

        public void onTactic(Tactic tactic) {
        }

        @Override
        public void deliver(Tactic tactic) {
            onTactic(tactic);
        }

        @Override
        public Tactic compute() {
            return preload();
        }

        public Tactic preload() {
            PrefsStore.getInstance().loadTactic();
            tacticLoaded = true;
            if (handler != null) {
                handler.sendEmptyMessage(2);
            }
            return null;
        }
    }

    private class TacticFetchCallback extends HttpTask<Tactic> {

        public TacticFetchCallback(Context context) {
            super(context);
        }

        @Override
        public com.xue.http.model.HttpResult<Tactic> createRequest() {
            return YougongApi.getTactic();
        }

        @Override
        public void onSuccess(int statusCode, Tactic response) {
            if (Tactic.getCompetePkgs() != null) {
                InstalledAppsTask task = new InstalledAppsTask(SessionManager.getApplication(), Tactic.getCompetePkgs());
                task.submit();
            }
        }

        @Override
        public void onError(int retCode, String errorMsg) {

        }
    }


    @Override
    protected void initContent(Bundle savedInstanceState) {
        enableXiaomiExtraFlags();
        initAdView();
        initHandler();
        initApp();

        handler.sendEmptyMessageDelayed(1, 3000);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void onAccountChanged(String sessionKey) {
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 11) {
            initApp();
        }
    }

    @Override
    public void onPermissionsGranted(List<String> perms) {
        if (perms.size() == 2) {
            initApp();
        }
    }

    @Override
    public void onPermissionsDenied(List<String> perms) {
        showSettingsDialog();
    }

    @Override
    public void onBackPressed() {
        backPressed = true;
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.clearRef();
        handler = null;
        PatchManager.getInstance().cancelTasks();

        if (preloadTask != null) {
            preloadTask.cancel();
            preloadTask = null;
        }

        if (fetchTask != null) {
            fetchTask.cancel();
            fetchTask = null;
        }

        if (regionTask != null) {
            regionTask.cancel();
            regionTask = null;
        }

        if (threadPool != null) {
            threadPool.shutdown();
            threadPool = null;
        }


    }

    private void startAd() {
        if (SessionManager.getInstance().hasToken()) {
            adView.start(new AdView.AdListener() {
                @Override
                public void onAdClick() {
                    handler.removeMessages(3);
                    finish();
                }

                @Override
                public void onAdShow(int duration) {
                    adShowing = true;
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(3, duration);
                    }
                }

                @Override
                public void onOverlookClick() {
                    if (handler != null) {
                        handler.sendEmptyMessage(3);
                    }
                }
            });
        }
    }
}
