/*
 * Shows the user's balance: on creation it requests the balance info and writes the wallet amount
 * and the signed money value into two text views. BalanceInfoTask fills the shared balanceInfo
 * field on success, and the balance row reads the account id from it to open
 * BalanceRecordActivity. On a failure or network error, the load layout shows a retry that sends
 * the same request again.
 */
package com.zenterix.yougong.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenterix.yougong.R;
import com.zenterix.yougong.asyn.HttpTask;
import com.zenterix.yougong.bean.BalanceInfoBean;
import com.zenterix.yougong.api.YougongApi;
import com.zenterix.yougong.ui.BaseActivity;
import com.xue.http.model.HttpResult;

public class BalanceActivity extends BaseActivity {

    private Toolbar toolbar;
    private TextView walletBalanceText;
    private TextView balanceText;

    private BalanceInfoBean balanceInfo;

    /**
     * Starts the balance request; it also serves as the retry action from the error view.
     */
    private void checkLogin() {
        BalanceInfoTask task = new BalanceInfoTask(this);
        task.start();
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        walletBalanceText = (TextView) findViewById(R.id.tv_wallet_balance_act);
        balanceText = (TextView) findViewById(R.id.tv_balance_act);

        findViewById(R.id.ll_balance_act).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The account id comes from balanceInfo, which only a successful BalanceInfoTask
                // assigns.
                BalanceRecordActivity.start(BalanceActivity.this,balanceInfo.getAccount_id());
            }
        });
    }


    /**
     * Fetches the balance info; failures and network errors both end in the retry view.
     */
    private class BalanceInfoTask extends HttpTask<BalanceInfoBean> {
        public BalanceInfoTask(Context context) {
            super(context, true, true, false);
        }

        private void bindRetry() {
            loadLayout.showNetError(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkLogin();
                }
            });
        }

        @Override
        public void onSuccess(int code, BalanceInfoBean obj) {
            balanceInfo=obj;
            // The wallet line appears only when set_money is present, written as balance over set
            // amount, for example "80/100"; otherwise the view keeps its layout text.
            if (!TextUtils.isEmpty(obj.getSet_money())) {
                walletBalanceText.setText(obj.getBalance_money() + "/" + obj.getSet_money());
            }
            String money = obj.getMoney();
            if (!TextUtils.isEmpty(money)) {
                // A leading minus marks a negative amount, which is shown in black_light; any
                // other value, such as "12.50", is shown in orange.
                if (money.startsWith("-")) {
                    balanceText.setTextColor(ContextCompat.getColor(BalanceActivity.this, R.color.black_light));
                } else {
                    balanceText.setTextColor(ContextCompat.getColor(BalanceActivity.this, R.color.orange));
                }
                balanceText.setText(money);
            }
        }

        @Override
        public void onFailure(int code, String msg) {
            super.onFailure(code, msg);
            bindRetry();
        }

        @Override
        public HttpResult<BalanceInfoBean> createRequest() {
            return YougongApi.getBalanceInfo();
        }

        @Override
        public void onNetworkError() {
            super.onNetworkError();
            bindRetry();
        }
    }

    /**
     * The views must be bound before the request starts, because onSuccess writes into them.
     */
    @Override
    protected void initContent(Bundle savedInstanceState) {
        initViews();
        initToolbar();
        checkLogin();
    }

    private void initToolbar() {
        toolbar.setNavigationIcon(R.drawable.toolbar_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_balance;
    }

    @Override
    protected boolean useLoadLayout() {
        return true;
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, BalanceActivity.class);
        context.startActivity(intent);
    }
}
