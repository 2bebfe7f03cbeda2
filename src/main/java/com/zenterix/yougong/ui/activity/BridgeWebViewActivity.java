/*
 * Hosts a JavaScript-bridge WebView that loads a URL taken from the launch extras or, for a VIEW
 * intent, from the data URI's url query parameter. initContent reads the intent and wires the
 * views, toolbar, WebView settings and bridge handlers, and only then loads the page. Bridge
 * callbacks for capture, file chooser and location set permissionType and run requestPermissions.
 * That method either starts the pending action when its permissions are held or asks for them. A
 * grant, a denial and a return from the settings screen each lead back into requestPermissions.
 * Activity results are routed to the camera handler or the chrome client, and onDestroy tears the
 * WebView down.
 */
package com.zenterix.yougong.ui.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.zenterix.tools.PermissionHelper;
import com.zenterix.yougong.R;
import com.zenterix.yougong.bridge.CameraJsHandler;
import com.zenterix.yougong.bridge.GeoLocationBridge;
import com.zenterix.yougong.bridge.JsBridgeRegistry;
import com.zenterix.yougong.bridge.NavigationBridge;
import com.zenterix.yougong.bridge.SkuBridge;
import com.zenterix.yougong.bridge.UserBridge;
import com.zenterix.yougong.bridge.WebViewBridge;
import com.zenterix.yougong.statistic.Ref;
import com.zenterix.yougong.statistic.StatisticKVPBean;
import com.zenterix.yougong.statistic.StatisticUtil;
import com.zenterix.yougong.tool.AppDataManager;
import com.zenterix.yougong.tool.DialogHelper;
import com.zenterix.yougong.tool.WebProgressChromeClient;
import com.zenterix.yougong.ui.BaseActivity;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;

import java.util.List;

public class BridgeWebViewActivity extends BaseActivity implements PermissionHelper.PermissionCallback,
        CameraJsHandler.CameraCallback, GeoLocationBridge.LocationReadyListener, WebViewBridge.WebViewCallback,
        WebProgressChromeClient.WebChromeCallback {

    private BridgeWebView webView;
    private ProgressBar progressBar;
    private Toolbar toolbar;
    private String title;
    private String url;
    private Ref ref;
    /**
     * Kept because the permission and activity-result paths look up the camera and location
     * handlers through it; it is null-checked there since it exists only after initJsBridge.
     */
    private JsBridgeRegistry bridgeHandler;
    /**
     * Held so openCamera and handleActivityResult reach the same client that was set on the
     * WebView.
     */
    private WebProgressChromeClient webChromeClient;
    /**
     * When true, the toolbar arrow closes the page at once instead of walking back through WebView
     * history.
     */
    private boolean singlePage;

    /**
     * -1 means nothing requested yet; requestPermissions and showPermissionSettings then do
     * nothing.
     */
    private int permissionType = -1;// 1、2 需要相机权限，3 需要位置权限

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, BridgeWebViewActivity.class);
        // Starting an activity from a non-Activity context needs a new task, so the flag is added
        // only in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("url", url);

        context.startActivity(intent);
    }

    /**
     * Same as start plus a Ref that getStatisticRef reports; the other starters leave ref null.
     */
    public static void startWithRef(Context context, String url, Ref ref) {
        Intent intent = new Intent(context, BridgeWebViewActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("url", url);
        intent.putExtra("ref", ref);

        context.startActivity(intent);
    }

    //单页面模式：返回时直接关闭
    public static void startSinglePage(Context context, String url, String title) {
        Intent intent = new Intent(context, BridgeWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("singlePage", true);

        context.startActivity(intent);
    }

    //启动时候加上主页,退出时候返回主页
    public static void startWithHome(Context context, String url) {
        Intent intent = new Intent(context, BridgeWebViewActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("url", url);

        // The main-screen intent comes first in the array, so it sits below this page in the back
        // stack.
        context.startActivities(new Intent[]{MainActivity.createIntent(context), intent});
    }

    private void initViews() {
        progressBar = (ProgressBar) findViewById(R.id.progress);
        webView = (BridgeWebView) findViewById(R.id.webview);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
    }

    private void initToolbar() {
        if (!TextUtils.isEmpty(title)) {
            toolbar.setTitle(title);
        }
        toolbar.setNavigationIcon(R.drawable.toolbar_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (singlePage) {
                    finish();
                } else if (webView != null) {
                    try {
                        if (webView.canGoBack()) {
                            webView.goBack();
                        } else {
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void readIntent() {
        // For a VIEW intent only the url query parameter is read, so title and ref stay null and
        // initToolbar keeps the default title. singlePage is read in both cases and defaults to
        // false.
        if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            Uri uri = getIntent().getData();
            url = uri.getQueryParameter("url");
        } else {
            url = getIntent().getStringExtra("url");
            title = getIntent().getStringExtra("title");
            ref = (Ref) getIntent().getSerializableExtra("ref");
        }
        singlePage = getIntent().getBooleanExtra("singlePage", false);
    }

    private void initWebView() {
        // The custom client shows and hides the progress bar around page loads and turns load
        // errors into a retry dialog. It passes page start and finish on to BridgeWebViewClient.
        webView.setWebViewClient(new ErrorAwareWebViewClient());
        webChromeClient = new WebProgressChromeClient(progressBar, this);
        webView.setWebChromeClient(webChromeClient);
        webView.getSettings().setJavaScriptEnabled(true);// 设置支持javascript脚本
        webView.getSettings().setSupportMultipleWindows(false);
        webView.getSettings().setSupportZoom(true);// 是否可以缩放
        webView.getSettings().setUseWideViewPort(true);// 大视图模式
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setAllowFileAccess(true);// 允许访问本地文件
        webView.getSettings().setAllowContentAccess(true);
    }

    private void initJsBridge() {
        // Every bridge is built with the same registry. notifyHandlers runs once after all six
        // exist, and initContent loads the page only after this method returns.
        bridgeHandler = new JsBridgeRegistry(webView);
        new NavigationBridge(webView, bridgeHandler);
        new SkuBridge(webView, bridgeHandler);
        new UserBridge(webView, bridgeHandler);
        new CameraJsHandler(webView, bridgeHandler, this);
        new GeoLocationBridge(webView, bridgeHandler, this);
        new WebViewBridge(webView, bridgeHandler).setCallback(this);
        bridgeHandler.notifyHandlers();
    }

    /**
     * Bound to the thread that constructs the activity, so setTitle calls from any thread change
     * the toolbar on that thread.
     */
    private Handler titleHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 1 is the only message code setTitle sends; toolbar is null until initViews runs.
            if (msg.what == 1 && toolbar != null) {
                String title = (String) msg.obj;
                toolbar.setTitle(title);
            }
        }
    };

    private class ErrorAwareWebViewClient extends BridgeWebViewClient {

        ErrorAwareWebViewClient() {
            super(webView);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);
            super.onPageStarted(view, url, favicon);
        }

        /**
         * This older callback still calls super before showing the retry dialog.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            showLoadError();
        }

        /**
         * Failures of sub-resources such as an image are ignored; only a failure of the main
         * document prompts.
         */
        @TargetApi(23)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            if (request.isForMainFrame()) {
                showLoadError();
            }
        }

        private void showLoadError() {
            // Cancel closes the page and Retry reloads the current page in place.
            DialogHelper.showDualButtonDialog(BridgeWebViewActivity.this, "网页加载失败！", "取消", "重试", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            webView.reload();
                        }
                    }, false);
        }
    }

    @Override
    protected void initContent(Bundle bundle) {
        // readIntent must come first: initToolbar needs title and singlePage, and loadUrl needs
        // url.
        readIntent();
        initViews();
        initToolbar();
        initWebView();
        initJsBridge();
        webView.loadUrl(url);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bridge_webview;
    }

    @Override
    public void setTitle(String title) {
        // Posted through titleHandler rather than set directly, so the toolbar is touched only on
        // the handler's thread.
        Message message = new Message();
        message.what = 1;
        message.obj = title;
        titleHandler.sendMessage(message);
    }

    @Override
    public void onPermissionsGranted(List<String> grantedPermissions) {
        // The camera types ask for one permission and location asks for two, so requestPermissions
        // re-runs only when the full set was granted; it then finds them held and starts the
        // action. Example: for location with only the coarse permission granted, the list has size
        // 1 and nothing happens.
        if (permissionType == 1 || permissionType == 2) {
            if (grantedPermissions.size() == 1) {
                requestPermissions();
            }
        } else if (grantedPermissions.size() == 2) {
            requestPermissions();
        }
    }

    @Override
    public void onPermissionsDenied(List<String> deniedPermissions) {
        // Any denial leads to the settings prompt instead of asking again directly.
        showPermissionSettings();
    }

    @Override
    public void close() {
        finish();
    }

    /**
     * Each entry point records which action is pending before the shared check; the type decides
     * both the permissions asked for and what runs once they are held.
     */
    @Override
    public void requestCapture() {
        permissionType = 1;
        requestPermissions();
    }

    @Override
    public void onChooserRequested() {
        permissionType = 2;
        requestPermissions();
    }

    @Override
    public void onLocationRequested() {
        permissionType = 3;
        requestPermissions();
    }

    private void requestPermissions() {
        String tip = null;
        String[] permissions = null;
        if (permissionType == 1 || permissionType == 2) {
            permissions = new String[]{Manifest.permission.CAMERA};
        } else if (permissionType == 3) {
            permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        }
        // When the permissions are already held, the pending action runs at once through the
        // chrome client, the camera handler or the location bridge.
        if (permissions != null) {
            if (PermissionHelper.hasPermissions(this, permissions)) {
                if (permissionType == 1) {
                    if (webChromeClient != null) {
                        webChromeClient.openCamera(BridgeWebViewActivity.this);
                    }
                } else if (permissionType == 2) {
                    if (bridgeHandler != null) {
                        CameraJsHandler cameraHandler = bridgeHandler.findBridgeHandler();
                        if (cameraHandler != null) {
                            cameraHandler.openChooser(BridgeWebViewActivity.this);
                        }
                    }
                } else if (permissionType == 3) {
                    if (bridgeHandler != null) {
                        GeoLocationBridge geoLocationBridge = bridgeHandler.findSecondaryHandler();
                        if (geoLocationBridge != null) {
                            geoLocationBridge.startLocating();
                        }
                    }
                }
            } else {
                // When they are not held, they are requested with an explanatory tip under request
                // code 1; the listener passed here finishes the activity.
                if (permissionType == 1 || permissionType == 2) {
                    tip = "拍照功能需要申请相机权限";
                } else if (permissionType == 3) {
                    tip = "获取位置功能需要申请位置权限";
                }
                if (!TextUtils.isEmpty(tip)) {
                    PermissionHelper.requestPermissions(this, tip, R.string.confirm, R.string.exit, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }, 1, false, permissions);
                }
            }
        }
    }

    /**
     * Shown after a denial. The settings button opens the app settings screen with request code
     * 11, whose result re-runs the permission check in onActivityResult; the exit button closes
     * the page.
     */
    private void showPermissionSettings() {
        String tip = null;
        if (permissionType == 1 || permissionType == 2) {
            tip = "去设置-应用-示例应用-权限中开启相机的权限,以正常使用应用";
        } else if (permissionType == 3) {
            tip = "去设置-应用-示例应用-权限中开启位置的权限,以正常使用应用";
        }
        if (!TextUtils.isEmpty(tip)) {
            DialogHelper.showDualButtonDialog(this, tip,
                    "去设置", "退出",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_SETTINGS);
                            startActivityForResult(intent, 11);
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }, false);
        }
    }

    @Override
    public String getPageName() {
        return "130001";
    }

    @Override
    public List<StatisticKVPBean> getStatisticParams() {
        // Attaches the loaded url as the only statistic parameter.
        return StatisticUtil.toParamList(new StatisticKVPBean("url", this.url));
    }

    @Override
    public Ref getStatisticRef() {
        // Null unless the page was opened through startWithRef with a ref, because only that
        // starter puts one, and a VIEW intent never reads it.
        return ref;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 从应用设置页返回
        if (requestCode == 11) {
            // Permissions may have changed in settings, so the pending action's check runs again.
            requestPermissions();
        } else if (requestCode == 1 || requestCode == 2) {
            // Results 1 and 2 go to the camera handler when the registry and handler exist, and
            // still reach super afterwards.
            if (bridgeHandler == null) {
                return;
            }
            CameraJsHandler cameraHandler = bridgeHandler.findBridgeHandler();
            if (cameraHandler != null) {
                cameraHandler.handleActivityResult(requestCode, resultCode, data);
            }
        } else {
            // Any other code is offered to the chrome client; if the client consumes the result,
            // super is skipped.
            if (webChromeClient != null) {
                if (webChromeClient.handleActivityResult(requestCode, resultCode, data)) {
                    return;
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is detached from its parent before destroy, and cleanup errors are caught so
        // onDestroy does not crash. AppDataManager is told only after destroy returns.
        if (webView != null) {
            try {
                ViewGroup group = (ViewGroup) webView.getParent();
                if (group != null) {
                    group.removeView(webView);
                }
                webView.clearCache(true);
                webView.clearHistory();
                webView.removeAllViews();
                webView.destroy();
                AppDataManager.onWebViewDestroyed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks WebView history first and consumes the key; with no history the activity
        // finishes and the key still reaches super.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null) {
            try {
                if (webView.canGoBack()) {
                    webView.goBack();
                    return true;
                } else {
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        return super.onKeyDown(keyCode, event);
    }
}
