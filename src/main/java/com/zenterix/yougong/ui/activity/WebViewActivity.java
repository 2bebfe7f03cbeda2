/*
 * Shows the URL from the "url" extra in a WebView with JavaScript on, a toolbar title from the
 * "title" extra, and a progress bar that appears when a page starts, follows load progress and
 * hides when the page finishes. Pages can replace the toolbar title by calling setTitle on the
 * "lshshop" JavaScript object, which forwards it through WebViewHandler. The back key and the
 * toolbar arrow step back through page history before leaving the screen, and onDestroy destroys
 * the WebView.
 */
package com.zenterix.yougong.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.zenterix.yougong.R;
import com.zenterix.yougong.tool.ColorUtils;
import com.zenterix.yougong.ui.BaseActivity;

public class WebViewActivity extends BaseActivity {
    WebView webView;
    ProgressBar progressBar;
    String title;
    Toolbar toolbar;
    private String url;

    /**
     * Built without a looper argument while the activity is created, so it binds to that thread's
     * looper and handleMessage runs there, where toolbar changes are allowed.
     */
    private Handler handler = new WebViewHandler(this);

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        // A non-Activity context has no task to join, so NEW_TASK is needed to start an activity
        // from it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    public static void startWithTitle(Context context, String url, String title) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    public static void startWithHome(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("url", url);
        // Starts MainActivity and this page as one back stack, so leaving the page returns to the
        // main screen rather than to the caller.
        context.startActivities(new Intent[]{MainActivity.createIntent(context), intent});
    }

    private void bindViews() {
        progressBar = (ProgressBar) findViewById(R.id.progress);
        webView = (WebView) findViewById(R.id.webview);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
    }

    private void setupToolbar() {
        // A missing or empty title leaves the toolbar's default title until a page sets one
        // through setTitle.
        if (!TextUtils.isEmpty(title)) {
            toolbar.setTitle(title);
        }
        toolbar.setNavigationIcon(R.drawable.toolbar_back);
        toolbar.setNavigationOnClickListener(new WebViewNavigationListener(this));
    }

    private void readIntentExtras() {
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
    }

    private void setupWebView() {
        webView.setWebViewClient(new WebPageClient(this));
        webView.setWebChromeClient(new WebPageChromeClient(this));
        String userAgent = webView.getSettings().getUserAgentString();
        // Appends "/lianshang_android/" and the app version name to the stock user agent, so
        // served pages can read the app version from the User-Agent header.
        userAgent += "/lianshang_android/" + ColorUtils.getVersionName(this);
        webView.getSettings().setUserAgentString(userAgent);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportMultipleWindows(false);
        webView.getSettings().setSupportZoom(true);

        // A wide viewport with overview mode loads pages zoomed out to fit the screen width.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);

        // Methods marked @JavascriptInterface on WebJsInterface become callable from page scripts
        // on the lshshop object; setTitle is the only one.
        webView.addJavascriptInterface(new WebJsInterface(this), "lshshop");
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        // Order matters: extras are read before setupToolbar uses title and before loadUrl uses
        // url, and views are bound before they are set up.
        readIntentExtras();
        bindViews();
        setupToolbar();
        setupWebView();
        webView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back moves one page back in WebView history when there is one and is consumed;
        // otherwise, or if the WebView throws, the key falls through to the activity's default
        // handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null) {
            try {
                if (webView.canGoBack()) {
                    webView.goBack();
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            try {
                // An error from destroy is logged and swallowed so the rest of teardown is not
                // interrupted.
                webView.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // shows the title a page sets through WebJsInterface (JavaScript calls come on another thread)
    private static class WebViewHandler extends Handler {
        private final WebViewActivity activity;

        WebViewHandler(WebViewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            // what 1 is the only message, sent by WebJsInterface.setTitle; with no toolbar bound
            // yet the title is dropped.
            if (msg.what == 1 && activity.toolbar != null) {
                activity.toolbar.setTitle((String) msg.obj);
            }
        }
    }

    private static class WebJsInterface {
        private final WebViewActivity activity;

        WebJsInterface(WebViewActivity activity) {
            this.activity = activity;
        }

        @JavascriptInterface
        public void setTitle(String title) {
            // Posts the title instead of setting it here, so the toolbar is changed only on the
            // handler's thread.
            activity.handler.obtainMessage(1, title).sendToTarget();
        }
    }

    private static class WebViewNavigationListener implements View.OnClickListener {
        private final WebViewActivity activity;

        WebViewNavigationListener(WebViewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Same rule as the back key: page history first, then close the screen.
            if (activity.webView.canGoBack()) {
                activity.webView.goBack();
            } else {
                activity.finish();
            }
        }
    }

    private static class WebPageClient extends WebViewClient {
        private final WebViewActivity activity;

        WebPageClient(WebViewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            activity.progressBar.setVisibility(View.VISIBLE);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            activity.progressBar.setVisibility(View.GONE);
            super.onPageFinished(view, url);
        }
    }

    private static class WebPageChromeClient extends WebChromeClient {
        private final WebViewActivity activity;

        WebPageChromeClient(WebViewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            activity.progressBar.setProgress(newProgress);
            super.onProgressChanged(view, newProgress);
        }
    }
}
