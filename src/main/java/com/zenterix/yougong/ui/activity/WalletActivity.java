/*
 * Shows the user's wallet. It fetches wallet info with an HttpTask, then shows the balance,
 * recharge options and tips, and sends the confirm tap either to recharge or to payment-password
 * setup. The first load, swipe refresh and the return from a successful recharge all go through
 * loadWalletInfo, and differ only in which progress indicator they show. walletInfo stays null
 * until the first success, and the click and tracking paths return early until then. Recharge
 * outcomes are reported by trackRechargeResult, which reads the option or typed amount left behind
 * by the last confirm tap.
 */
package com.zenterix.yougong.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import com.zenterix.tools.MoneyFormatter;
import com.zenterix.tools.ToastUtils;
import com.zenterix.yougong.R;
import com.zenterix.yougong.SessionManager;
import com.zenterix.yougong.api.YougongApi;
import com.zenterix.yougong.asyn.HttpTask;
import com.zenterix.yougong.bean.WalletInfo;
import com.zenterix.yougong.statistic.StatisticKVPBean;
import com.zenterix.yougong.statistic.StatisticUtil;
import com.zenterix.yougong.ui.BaseActivity;
import com.zenterix.yougong.ui.view.WalletRechargeView;
import com.zenterix.yougong.ui.view.WalletTipsView;
import com.xue.http.model.HttpResult;

import java.util.List;

public class WalletActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private Toolbar toolbar;
    private SwipeRefreshLayout refreshLayout;
    private WalletRechargeView rechargeView;
    private AppCompatTextView balanceText;
    private View confirmButton;
    private View detailButton;
    private WalletTipsView tipsView;
    private View agreementView;
    private View helpView;
    private MenuItem resetPwdItem;

    /**
     * Set on each confirm tap. Null means the typed-amount path was used, which
     * trackRechargeResult relies on to pick its figures.
     */
    private WalletInfo.RechargeOption selectedRecharge = null;
    /**
     * Holds the last typed amount that parsed. It is kept even when a later parse fails, and is
     * reported as the deposit when no option was selected.
     */
    private float inputAmount;

    /**
     * Null until the first successful load; onClick and trackRechargeResult return early while it
     * is null.
     */
    private WalletInfo walletInfo;
    /**
     * Held so onDestroy can cancel the pending request.
     */
    private WalletInfoTask loadTask;

    public static void start(Activity context) {
        Intent intent = new Intent(context, WalletActivity.class);
        context.startActivity(intent);
    }

    /**
     * isRefresh shows the page-level loading state and showProgress shows the swipe spinner. The
     * first load passes (true, false), swipe refresh passes (false, false) because the spinner is
     * already showing, and a successful recharge passes (false, true).
     */
    private void loadWalletInfo(boolean isRefresh, boolean showProgress) {
        loadTask = new WalletInfoTask(this, isRefresh, showProgress);
        loadTask.start();
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
        balanceText = (AppCompatTextView) findViewById(R.id.account_balance_textView);
        rechargeView = (WalletRechargeView) findViewById(R.id.wallet_recharge_view);
        confirmButton = findViewById(R.id.recharge_confirm_btn);
        detailButton = findViewById(R.id.recharge_detail_btn);
        agreementView = findViewById(R.id.recharge_agreement);
        tipsView = (WalletTipsView) findViewById(R.id.wallet_tips_container);
        helpView = findViewById(R.id.help);

        refreshLayout.setColorSchemeResources(R.color.orange);
        refreshLayout.setOnRefreshListener(this);
        confirmButton.setOnClickListener(this);
        detailButton.setOnClickListener(this);
        agreementView.setOnClickListener(this);
        helpView.setOnClickListener(this);
    }

    private void initToolbar() {

        toolbar.inflateMenu(R.menu.menu_activity_wallet);
        toolbar.setNavigationIcon(R.drawable.toolbar_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });

        // Kept as a field so bindWalletInfo can show it only when a payment password exists.
        resetPwdItem = toolbar.getMenu()
                .findItem(R.id.reset_pwd);
        resetPwdItem.setOnMenuItemClickListener(
                new MenuItem.OnMenuItemClickListener() {
                    @Override public boolean onMenuItemClick(MenuItem menuItem) {
                        SettingPayPwdActivity.start(WalletActivity.this,
                                SettingPayPwdActivity.Type.Reset);
                        return false;
                    }
                });
    }

    /**
     * Needs walletInfo to be non-null and initToolbar to have run, since resetPwdItem is set
     * there.
     */
    private void bindWalletInfo() {

        // The balance is formatted by MoneyFormatter and prefixed with the yuan sign.
        balanceText.setText("￥" + MoneyFormatter.format(walletInfo.getMoney()));
        rechargeView.setRecharges(walletInfo.getRechargeArrayList());
        tipsView.setTips(walletInfo.getTipsArrayList());
        resetPwdItem.setVisible(walletInfo.isSetPwd());
    }

    /**
     * Clears both indicators, since either one may have been started by WalletInfoTask's flags.
     */
    @Override protected void hideLoading() {
        if (loadLayout != null) {
            loadLayout.resetState();
        }
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override protected void initContent(Bundle savedInstanceState) {
        initViews();
        initToolbar();
        loadWalletInfo(true, false);
    }

    @Override protected int getLayoutId() {
        return R.layout.activity_wallet;
    }

    @Override protected boolean useLoadLayout() {
        return true;
    }

    @Override public String getPageName() {
        return "110028";
    }

    /**
     * Reads the balance from the session user rather than from walletInfo, so it reflects the
     * value last written back after a recharge refresh.
     */
    @Override public List<StatisticKVPBean> getStatisticParams() {

        float balance = SessionManager.getInstance()
                .getUser()
                .getMoney();
        return StatisticUtil.toParamList(new StatisticKVPBean("Amount", balance));
    }

    private class WalletInfoTask extends HttpTask<WalletInfo> {

        private boolean isRefresh;
        private boolean showProgress;

        public WalletInfoTask(Context context, boolean isRefresh, boolean showProgress) {
            super(context, true, false, false);
            this.isRefresh = isRefresh;
            this.showProgress = showProgress;
            if (isRefresh) {
                loadLayout.showLoading(false);
            }
            if (showProgress && refreshLayout != null) {
                refreshLayout.setRefreshing(true);
            }
        }

        @Override public void onSuccess(int statusCode, WalletInfo walletInfo) {
            hideLoading();

            // Replaces the cached info wholesale, so a password flag set in onActivityResult is
            // overwritten by the server value.
            WalletActivity.this.walletInfo = walletInfo;
            bindWalletInfo();

            // 充值回来刷新的情况
            if (showProgress) {
                // 更新余额
                SessionManager.getInstance()
                        .getUser()
                        .setMoney(walletInfo.getMoney());
                // 埋点
                trackRechargeResult(0);
            }
        }

        @Override public void onFailure(int statusCode, String message) {
            hideLoading();
            // The retry reuses this task's flags, so a retried post-recharge load still updates
            // the session balance and reports the result.
            loadLayout.showNetError(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    loadWalletInfo(isRefresh, showProgress);
                }
            });
        }

        @Override public void onError(int statusCode, String message) {
            hideLoading();
            // Unlike the failure and network-error paths, no retry listener is passed here.
            loadLayout.showNetError(null);
        }

        @Override public void onNetworkError() {
            hideLoading();
            loadLayout.showNetError(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    loadWalletInfo(isRefresh, showProgress);
                }
            });
        }

        @Override public HttpResult<WalletInfo> createRequest() {
            return YougongApi.getWalletInfo();
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful recharge reloads with showProgress, so onSuccess reports result 0 with the
        // new balance. Result codes -2 and -3 report 2 and 1 without reloading.
        if (requestCode == 10026) {
            if (resultCode == Activity.RESULT_OK) {
                loadWalletInfo(false, true);
            } else if (resultCode == -2) {
                trackRechargeResult(2);
            } else if (resultCode == -3) {
                trackRechargeResult(1);
            }
        } else if (requestCode == 10027) { // 设置支付密码
            // Only the cached flag changes, so the next confirm tap goes to RechargeActivity
            // instead of password setup.
            if (resultCode == Activity.RESULT_OK && walletInfo != null) {
                walletInfo.setSetPwd(true);
            }
        }
    }

    @Override public void onClick(View v) {
        // A selected option takes precedence over typed text. Either way, a missing payment
        // password sends the user to password setup first.
        if (v == confirmButton) {
            if (walletInfo == null) {
                return;
            }
            selectedRecharge = rechargeView.getSelectRecharge();
            if (selectedRecharge != null) {
                if (walletInfo.isSetPwd()) {
                    RechargeActivity.start(this, selectedRecharge, selectedRecharge.getMoney());
                } else {
                    SettingPayPwdActivity.start(this, SettingPayPwdActivity.Type.Setting);
                }
            } else if (!TextUtils.isEmpty(rechargeView.getInputMoneyText())) {
                float amount = 0;
                try {
                    // Text that cannot be parsed, such as "abc", throws and leaves amount at 0, so
                    // the toast asking for an amount is shown. "0" or a negative value ends there
                    // too.
                    amount = Float.valueOf(rechargeView.getInputMoneyText());
                    inputAmount = amount;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (amount > 0) {
                    if (walletInfo.isSetPwd()) {
                        RechargeActivity.start(this, null, amount);
                    } else {
                        SettingPayPwdActivity.start(this, SettingPayPwdActivity.Type.Setting);
                    }
                } else {
                    ToastUtils.showToast(WalletActivity.this, "请输入充值金额");
                }
            } else {
                ToastUtils.showToast(WalletActivity.this, "请选择或输入充值金额");
            }
        } else if (v == detailButton) {
            WalletDetailActivity.start(this);
        } else if (v == agreementView) {
            if (walletInfo == null) {
                return;
            }
            String url = walletInfo.getProtocolUrl();
            if (!TextUtils.isEmpty(url)) {
                BridgeWebViewActivity.start(this, url);
            }
        } else if (v == helpView) {
            contactCustomerService(helpView);
        }
    }

    /**
     * Reports the current balance plus the deposit details. With an option selected it uses that
     * option's money, promo type and bonus. Otherwise it uses the typed amount with -1 sentinels
     * that become empty strings, so a typed 50 gives Deposit_amt 50 with blank Promo_type and
     * give_money.
     */
    private void trackRechargeResult(int type) {
        if (walletInfo == null) {
            return;
        }
        float balance = walletInfo.getMoney();
        float deposit_amt;
        int promotype;
        float givemoney;
        if (selectedRecharge != null) {
            deposit_amt = selectedRecharge.getMoney();
            promotype = selectedRecharge.getPromoType();
            givemoney = selectedRecharge.getGiveMoney();
        } else {
            deposit_amt = inputAmount;
            promotype = -1;
            givemoney = -1;
        }

        StatisticUtil.reportAuto("110028",
                StatisticUtil.toParamList(new StatisticKVPBean("Sub", "recharge "),
                        new StatisticKVPBean("Pay_result", type),
                        new StatisticKVPBean("Amount", balance),
                        new StatisticKVPBean("Deposit_amt", deposit_amt),
                        new StatisticKVPBean("Promo_type", (promotype > -1) ? promotype : ""),
                        new StatisticKVPBean("give_money", (givemoney > -1) ? givemoney : "")));
    }

    @Override protected void onDestroy() {
        // Cancels the pending load before the activity is torn down.
        if (loadTask != null) {
            loadTask.cancel();
        }
        super.onDestroy();
    }

    @Override public void onRefresh() {
        loadWalletInfo(false, false);
    }
}
