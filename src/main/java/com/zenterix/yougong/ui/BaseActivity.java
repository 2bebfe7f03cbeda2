/*
 * Supplies the shared base for the app's screens: a final onCreate that picks a layout, optionally
 * wraps it in a PublicLoadLayout and reports a page view, plus lifecycle hooks for analytics, push
 * and account-change checks. Subclasses supply the layout and content through getLayoutId and
 * initContent, and may override onPrepare, useLoadLayout, the statistic getters and
 * onAccountChanged. Add-to-cart requests run through the inner CartTask, whose result goes to
 * onAddCartSuccess to refresh cart caches and play an animation. The remaining public methods are
 * click handlers that open other screens, most of them only after a login check.
 */
package com.zenterix.yougong.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import cn.jpush.android.api.JPushInterface;

import com.zenterix.tools.DateFormatter;
import com.zenterix.tools.LogUtils;
import com.zenterix.tools.PermissionHelper;
import com.zenterix.tools.ToastUtils;
import com.zenterix.yougong.api.YougongApi;
import com.zenterix.yougong.asyn.HttpTask;
import com.zenterix.yougong.SessionManager;
import com.zenterix.yougong.bean.Product;
import com.zenterix.yougong.bean.Tactic;
import com.zenterix.yougong.bean.UpdataCarResult;
import com.zenterix.yougong.bean.User;
import com.zenterix.yougong.im.EasyLoginActivity;
import com.zenterix.yougong.statistic.Ref;
import com.zenterix.yougong.statistic.SkuCarCache;
import com.zenterix.yougong.statistic.StatisticKVPBean;
import com.zenterix.yougong.statistic.StatisticUtil;
import com.zenterix.yougong.tool.CartMoneyTracker;
import com.zenterix.yougong.tool.DialogHelper;
import com.zenterix.yougong.tool.SessionUtils;
import com.zenterix.yougong.ui.activity.AddressListActivity;
import com.zenterix.yougong.ui.activity.BridgeWebViewActivity;
import com.zenterix.yougong.ui.activity.CollectActivity;
import com.zenterix.yougong.ui.activity.FindPasswordActivity;
import com.zenterix.yougong.ui.activity.LoginActivity;
import com.zenterix.yougong.ui.activity.MainActivity;
import com.zenterix.yougong.ui.activity.OrdersListActivity;
import com.zenterix.yougong.ui.activity.ProductDetailActivity;
import com.zenterix.yougong.ui.activity.PromotionDetailActivity;
import com.zenterix.yougong.ui.activity.RegisterActivity;
import com.zenterix.yougong.ui.activity.SeckillActivity;
import com.zenterix.yougong.ui.activity.ShopManagerActivity;
import com.zenterix.yougong.ui.activity.ShoppingHistoryActivity;
import com.zenterix.yougong.ui.widget.PublicLoadLayout;
import com.umeng.analytics.MobclickAgent;
import com.xue.http.model.HttpResult;

import java.lang.reflect.Method;
import java.text.ParseException;
import java.util.Calendar;
import java.util.List;

/**
 * Subclasses cannot override onCreate, so their setup must go in onPrepare (before the layout is
 * set) and initContent (after it).
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Starts true so isDestroyed reports true before onCreate has run; onCreate clears it and
     * onDestroy sets it again.
     */
    private boolean destroyed = true;

    /**
     * Despite its name, this holds the channel id read in onCreate, which onResume compares
     * against to detect an account change.
     */
    protected String pageName;

    /**
     * Only created when useLoadLayout returns true; it stays null otherwise.
     */
    protected PublicLoadLayout loadLayout;

    /**
     * A value of zero or less, with useLoadLayout false, makes onCreate set no content view at
     * all.
     */
    protected abstract int getLayoutId();

    protected abstract void initContent(Bundle savedInstanceState);

    protected boolean useLoadLayout() {
        return false;
    }

    /**
     * Default handling after a cart update: refresh the SKU cache and cart total, then animate if
     * a view was given.
     */
    protected void onAddCartSuccess(Product product, String code, UpdataCarResult result, int count, View view) {
        SkuCarCache.getInstance().addFromCarResult(result);
        CartMoneyTracker.getInstance().reload();
        // The animation is chosen by the concrete type of the view's context; views hosted in any
        // other activity get no animation.
        if (view != null) {
            if (view.getContext() instanceof MainActivity) {
                ((MainActivity) view.getContext()).addCartAnimation(view);
            } else if (view.getContext() instanceof SeckillActivity) {
                ((SeckillActivity) view.getContext()).addCartAnimation(view);
            } else if (view.getContext() instanceof PromotionDetailActivity) {
                ((PromotionDetailActivity) view.getContext()).addCartAnimation(view);
            } else if (view.getContext() instanceof ProductDetailActivity) {
                ((ProductDetailActivity) view.getContext()).addCartAnimation(view);
            }
        }
    }

    /**
     * Scans children from index onward and returns the ViewGroup only when exactly one is found,
     * stopping early at the second. Example: children [Toolbar, FrameLayout, TextView] with index
     * 1 returns the FrameLayout; [Toolbar, LinearLayout, FrameLayout] returns null.
     */
    private ViewGroup findSingleViewGroup(ViewGroup viewGroup, int index) {
        int lastIndex = 0;
        int count = 0;
        for (int i = index; i < viewGroup.getChildCount(); i++) {
            if (viewGroup.getChildAt(i) instanceof ViewGroup) {
                count++;
                lastIndex = i;
                if (count > 1) {
                    break;
                }
            }
        }
        if (count == 1) {
            return (ViewGroup) viewGroup.getChildAt(lastIndex);
        } else {
            return null;
        }
    }

    /**
     * Looks for the first Toolbar child; the single ViewGroup after it is moved into loadLayout,
     * and loadLayout is appended at the end of rootView. Returns false when rootView is not a
     * ViewGroup or has no Toolbar child.
     */
    private boolean wrapWithLoadLayout(View rootView) {
        boolean result = false;
        if (rootView instanceof ViewGroup) {
            for (int i = 0, count = ((ViewGroup) rootView).getChildCount(); i < count; ++i) {
                if (((ViewGroup) rootView).getChildAt(i) instanceof Toolbar) {
                    // Only siblings after the Toolbar are searched, so a ViewGroup placed before
                    // it is ignored.
                    ViewGroup actualView = findSingleViewGroup((ViewGroup) rootView, i + 1);
                    if (actualView != null) {
                        ((ViewGroup) rootView).removeView(actualView);
                        loadLayout.addContentView(actualView);
                        ((ViewGroup) rootView).addView(loadLayout);
                        result = true;
                    } else {
                        // Reaching a Toolbar without exactly one following ViewGroup sibling stops
                        // the app with an Error rather than returning false.
                        throw new Error("与Toobar同级的ViewGroup，有且仅有一个!");
                    }
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Keeps at most one running cart request per activity: an unfinished earlier task is cancelled
     * before the new one starts.
     */
    protected void addToCart(String code, Product product, int count, View view) {
        if (cartTask != null && !cartTask.isFinished()) {
            cartTask.cancel();
            cartTask = null;
        }

        cartTask = new CartTask(this, code, product, count, view);
        cartTask.start();
    }

    /**
     * Stores each view's last click time in its tag, keyed by its id. The first click reads no
     * tag, so before is 0 and the click is not fast; a second click 300 ms later gives 300 < 500
     * and counts as fast.
     */
    protected boolean isFastClick(View v) {
        long before = 0;
        Object data = v.getTag(v.getId());
        if(data != null) {
            before = (long) data;
        }
        long now = Calendar.getInstance().getTimeInMillis();
        // The tag is updated even on a fast click, so taps kept under 500 ms apart keep being
        // reported as fast.
        v.setTag(v.getId(), now);
        boolean fast = now - before < 500;
        return fast;
    }

    private CartTask cartTask = null;

    protected void onPrepare(Bundle savedInstanceState) {

    }

    /**
     * Called from onResume with the new channel id; overrides that keep the screen open should
     * refresh their content here.
     */
    protected void onAccountChanged(String newAccount) {
        // 帐户变化后默认关闭当前界面，需要刷新内容的话，Override方法
        finish();
    }

    @Override
    public boolean isDestroyed() {
        return destroyed;
    }

    /**
     * Each call creates a new dialog and overwrites loadingDialog, so hideLoading can only dismiss
     * the latest one.
     */
    protected void showLoading() {
        loadingDialog = DialogHelper.showLoadingDialog(this);
        loadingDialog.setCancelable(true);
        // Cancelable is on, so the back key can dismiss the dialog; hideLoading's isShowing check
        // makes this callback a no-op after a dismiss.
        loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                hideLoading();
            }
        });
    }

    protected void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private AppCompatDialog loadingDialog;

    /**
     * The channel id is read before super.onCreate, and onPrepare runs before any content view is
     * set.
     */
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        pageName = SessionUtils.getChannelId();
        super.onCreate(savedInstanceState);
        destroyed = false;
        onPrepare(savedInstanceState);
        if (useLoadLayout()) {
            // Inflated with no parent so the tree can be rearranged before it is attached.
            View rootView = LayoutInflater.from(this).inflate(getLayoutId(), null);
            loadLayout = new PublicLoadLayout(this);
            // First tries the root itself, then its first child (for layouts with the Toolbar one
            // level down); if neither holds a Toolbar, the whole root goes inside loadLayout,
            // which then becomes the content view.
            if(!wrapWithLoadLayout(rootView)){
                if(!wrapWithLoadLayout(((ViewGroup)rootView).getChildAt(0))){
                    loadLayout.addContentView(rootView);
                    setContentView(loadLayout);
                } else {
                    setContentView(rootView);
                }
            } else {
                setContentView(rootView);
            }
        } else if (getLayoutId() > 0) {
            setContentView(getLayoutId());
        }

        // initContent runs after setContentView, so subclasses can look up their views here.
        initContent(savedInstanceState);
        // A page name of "skip" suppresses the report; the default getPageName returns null, which
        // is reported.
        if(!TextUtils.equals(getPageName(), "skip")) {
            Ref ref = getStatisticRef();
            if(ref == null){
                ref = new Ref();
            }
            // StatisticUtil.currentPageName is set in onResume, which for this screen has not yet
            // run, so a missing pid is filled with the page name from the last resumed screen that
            // set it.
            if(TextUtils.isEmpty(ref.getPid())){
                ref.setPid(StatisticUtil.currentPageName);
            }
            StatisticUtil.reportShow(getPageName(), this.getStatisticParams(), ref);
        }
    }

    @Override
    protected void onDestroy() {
        // Set before super.onDestroy so any code during teardown already sees the activity as
        // destroyed.
        destroyed = true;
        super.onDestroy();
    }

    public String getPageName(){
        return null;
    }

    public Ref getStatisticRef(){
        return null;
    }
    /**
     * The default null parameter list is passed unchanged to reportShow.
     */
    public List<StatisticKVPBean> getStatisticParams(){return null;};


    @Override
    protected void onPause() {
        super.onPause();
        // Any exception from the analytics or push calls is swallowed so it never interrupts the
        // pause.
        try {
            MobclickAgent.onPageEnd(this.getClass().getSimpleName());
            MobclickAgent.onPause(this);
            JPushInterface.onPause(this);
        } catch (Exception e) {
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 权限
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A non-null return means the channel id differs from the stored one; the default
        // onAccountChanged finishes the screen, and the new id is then stored.
        String newAccount = SessionUtils.channelIdIfChanged(pageName);
        if(newAccount != null) {
            onAccountChanged(newAccount);
            pageName = newAccount;
        }

        try {
            MobclickAgent.onPageStart(this.getClass().getSimpleName());
            MobclickAgent.onResume(this);
            JPushInterface.onResume(this);
        } catch (Exception e) {
        }

        // This local hides the field of the same name; it holds the statistic page name, not the
        // channel id.
        String pageName = this.getPageName();
        if(!TextUtils.equals(pageName, "skip")) {
            StatisticUtil.currentPageName = pageName;
        }
    }

    public void launchRegister(View view) {
        RegisterActivity.start(this);
    }

    /**
     * 打开注册协议的H5页
     */
    public void launchRegisterNegotiate(View view) {
        BridgeWebViewActivity.startSinglePage(this, "http://m.shop.example/account/user/register#agreement", "注册协议");
    }

    /**
     * 忘记密码
     */
    public void launchFindPassword(View view) {
        FindPasswordActivity.launch(this);
    }

    /**
     * 关于
     */
    public void launchAbout(View view) {
        BridgeWebViewActivity.startSinglePage(this, "https://h5.shop.example/my/company/about", "关于");
    }

    /**
     * 意见反馈
     */
    public void launchFeedback(View view) {
        BridgeWebViewActivity.startSinglePage(this, "https://h5.shop.example/feedback/feedback/index", "意见反馈");
    }

    /**
     * 购物历史
     */
    public void launchShoppingHistory(MenuItem item) {
        if (checkLogin()) {
            ShoppingHistoryActivity.start(this);
        }
    }

    /**
     * 联系客服
     */
    public void contactCustomerService(View view) {
        // Falls back to a built-in number when the configured contact is empty.
        String contact = Tactic.getKfContact();
        if(TextUtils.isEmpty(contact)){
            contact = "400-000-0000";
        }
        final String contactNumber = contact;

        DialogHelper.showDualButtonDialog(this, "确认需要拨打客服电话(" + contact + ")", "取消",
                "确认", null, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        try {
                            // Dashes are removed for the tel: URI, while the dialog and the
                            // failure toast show the number with dashes.
                            String tel = contactNumber.replaceAll("-", "");
                            // ACTION_DIAL only opens the dialer with the number filled in; the
                            // user still places the call.
                            Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
                            startActivity(i);
                        } catch (Exception ex) {
                            ToastUtils.showToast(BaseActivity.this, "调起电话功能失败,请您进入拨号界面拨打(" + contactNumber + ")");
                        }
                    }
                }, true);
    }

    /**
     * 调用在线客服
     */
    public void chatCustomerService(View view) {
        User user = SessionManager.getInstance().getUser();
        User.IMExtraInfo info = user.getImExtraInfo();
        // Detailed chat info is sent only with both a token and IM extra info; otherwise the plain
        // start is used.
        if (SessionManager.getInstance().hasToken() && info != null) {
            // 已登录用户添加

            String username = "账号：" + user.getUsername();

            String memberLevel = "会员等级：" + info.getMemberDesc();

            String lastPlaceTime = "";
            String lastPlaceStatus = "";

            if (info.getOrderAt() > 0) {
                try {
                    // The order time is multiplied by 1000, converting seconds to the milliseconds
                    // DateFormatter is given.
                    long date = info.getOrderAt() * 1000;
                    lastPlaceTime = "最近下订单时间：" + DateFormatter.format(date, "yyyy-MM-dd HH:mm");
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            // Stays empty when the server gave no status, so no label is shown.
            lastPlaceStatus = TextUtils.isEmpty(info.getOrderStatus()) ? "" : "状态：" + info.getOrderStatus();


            EasyLoginActivity.start(this, username, memberLevel, lastPlaceStatus, lastPlaceTime,
                    info.getImForwardIcon(), user.getImMisUrl(), false);
        } else {
            // 未登录用户添加
            EasyLoginActivity.start(this);
        }
    }

    /**
     * 店铺管理
     */
    public void launchShopManager() {
        if (checkLogin()) {
            ShopManagerActivity.startShopManager(this);
        }
    }

    /**
     * 检测未登录
     */
    private boolean checkLogin() {
        // Returns false and opens the login screen when there is no token, so callers only need to
        // skip their own action.
        boolean isLogined = true;
        if (!SessionManager.getInstance().hasToken()) {
            LoginActivity.start(this);
            isLogined = false;
        }
        return isLogined;
    }

    /**
     * 检测网络状态
     */
    public boolean checkNetworkState() {
        // The outcome depends only on the client id: "1" passes, "2" and "4" open the shop manager
        // at positions 1 and 0, "3" opens login, and any other value shows a toast. Every case
        // except "1" returns false.
        boolean result = true;
        String mClientId = SessionManager.getInstance().getClientId();
        if ("1".equals(mClientId)) {
            result = true;
        } else if ("2".equals(mClientId)) {
            ShopManagerActivity.startShopManagerAt(this, 1);
            result = false;
        } else if ("3".equals(mClientId)) {// 配置账号
            LoginActivity.start(this);
            result = false;
        } else if ("4".equals(mClientId)) {
            ShopManagerActivity.startShopManagerAt(this, 0);
            result = false;
        } else {
            ToastUtils.showToast(this, "网络开小差啦，请您重新操作~");
            result = false;
        }
        return result;
    }

    /**
     * 账户地址
     */
    public void launchAddress(View view) {
        if (checkLogin()) {
            AddressListActivity.start(this, 1, null);
        }
    }

    /**
     * 账户收藏
     */
    public void launchCollect(View view) {
        if (checkLogin()) {
            CollectActivity.start(this);
        }
    }

    /**
     * 订单列表
     */
    public void launchOrdersList(View view) {
        if (checkLogin()) {
            // The clicked view's tag must be a String holding an integer; it is passed as the list
            // argument to OrdersListActivity.
            OrdersListActivity.start(this, Integer.parseInt((String) view.getTag()));
        }
    }

    public void close(View view) {
        finish();
    }

    public void enableXiaomiExtraFlags() {
        // The reflective call is tried only when the manufacturer string is exactly "Xiaomi"; a
        // missing method or failed call is logged and ignored.
        if ("Xiaomi".equals(Build.MANUFACTURER)) {
            try {
                // 小米设备通过反射设置额外的窗口标志
                Window window = getWindow();
                Method extraFlagField = Window.class.getMethod("addExtraFlags", int.class);
                extraFlagField.invoke(window, 1792);
            } catch (Exception e) {
                LogUtils.log("addExtraFlags not found.");
            }
        }
    }

    /**
     * Sends an updateCart request for one code and passes the reply, with the stored product,
     * count and view, to onAddCartSuccess.
     */
    protected class CartTask extends HttpTask<UpdataCarResult> {
        private String code;
        private int count;
        private Product product;
        private View view;

        public CartTask(Context ctx, String code, Product product, int count, View view) {
            super(ctx, true, true, false);
            this.code = code;
            this.count = count;
            this.product = product;
            this.view = view;
        }

        @Override
        public void onSuccess(int type, UpdataCarResult result) {
            onAddCartSuccess(product, code, result, count, view);
        }

        @Override
        public HttpResult<UpdataCarResult> createRequest() {
            return YougongApi.updateCart(code);
        }

        /**
         * A cancelled task still runs onAddCartSuccess, with a null result, so the cache refresh
         * and animation also happen on cancellation.
         */
        @Override
        public void onCancelled() {
            super.onCancelled();
            onAddCartSuccess(product, code, null, count, view);
        }
    }

}
