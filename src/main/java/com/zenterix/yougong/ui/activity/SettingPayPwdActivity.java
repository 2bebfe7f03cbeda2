/*
 * Walks the user through setting or resetting a payment password inside one activity by swapping
 * fragments into the content container. It opens on a verification-code screen; checkLogin then
 * shows a first password entry, which stores firstPwd and moves to a confirmation entry. A
 * matching confirmation sends payPwd and the second entry to the server through SetPayPwdTask. A
 * mismatch clears firstPwd and restarts at the first entry, while any failed request returns to
 * the verification screen. The mode read from the launching intent picks titles, the verification
 * auto-request, prompts and the statistics value.
 */
package com.zenterix.yougong.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;

import com.zenterix.tools.PermissionHelper;
import com.zenterix.tools.ToastUtils;
import com.zenterix.yougong.R;
import com.zenterix.yougong.SessionManager;
import com.zenterix.yougong.api.YougongApi;
import com.zenterix.yougong.asyn.HttpTask;
import com.zenterix.yougong.bean.ResponseState;
import com.zenterix.yougong.statistic.StatisticKVPBean;
import com.zenterix.yougong.statistic.StatisticUtil;
import com.zenterix.yougong.tool.DialogHelper;
import com.zenterix.yougong.tool.FragmentUtils;
import com.zenterix.yougong.ui.BaseActivity;
import com.zenterix.yougong.ui.BaseFragment;
import com.zenterix.yougong.ui.fragment.PayPwdResetFragment;
import com.zenterix.yougong.ui.fragment.PayPwdVerifyCodeFragment;
import com.zenterix.yougong.ui.view.PwdEditText;
import com.xue.http.model.HttpResult;

import java.util.List;

public class SettingPayPwdActivity extends BaseActivity implements PermissionHelper.PermissionCallback {

    private Toolbar toolbar;
    /**
     * Reassigned on every fragment swap, so it always names the fragment last placed in
     * R.id.content.
     */
    private BaseFragment currentFragment;
    /**
     * Holds Type values: 1 means setting, any other value is treated as reset.
     */
    private int payPwdType;
    /**
     * Private and written only through setPayPwd; this, not firstPwd, is the value passed as
     * newPwd when the confirmation matches.
     */
    private String payPwd;
    /**
     * Holds the first entry until the confirmation screen compares against it; set back to null on
     * a mismatch.
     */
    private String firstPwd;

    /**
     * Started for result with request code 10027, so the caller receives the RESULT_OK set after a
     * successful request, or the default result if the user backs out.
     */
    public static void start(Activity context, Type type) {
        Intent intent = new Intent(context, SettingPayPwdActivity.class);
        intent.putExtra("type", type.value);
        context.startActivityForResult(intent, 10027);
    }


    /**
     * The phone number comes from the session's current user; confirmPwd is passed in the task's
     * pwd position and newPwd in its confirmPwd position.
     */
    private void submitPayPwd(String newPwd, String confirmPwd) {
        String cellphone = SessionManager.getInstance().getUser().getCellphone();
        new SetPayPwdTask(this, cellphone, confirmPwd, newPwd).start();
    }

    /**
     * Success shows a toast, sets RESULT_OK and closes the activity; failure, error and network
     * error each run the base handling first and then return to the verification screen.
     */
    private class SetPayPwdTask extends HttpTask<ResponseState> {

        private String cellphone;
        private String pwd;
        private String confirmPwd;

        public SetPayPwdTask(Context context, String cellphone, String pwd, String confirmPwd) {
            super(context, true, true, false);
            this.cellphone = cellphone;
            this.pwd = pwd;
            this.confirmPwd = confirmPwd;
        }

        @Override
        public void onSuccess(int statusCode, ResponseState responseState) {
            ToastUtils.showToast(SettingPayPwdActivity.this, "支付密码设置成功");
            setResult(RESULT_OK);
            finish();
        }

        @Override
        public void onFailure(int statusCode, String responseStr) {
            super.onFailure(statusCode, responseStr);
            showVerifyCodeFragment();
        }

        @Override
        public void onError(int type, String errorMessage) {
            super.onError(type, errorMessage);
            showVerifyCodeFragment();
        }

        @Override
        public HttpResult<ResponseState> createRequest() {
            return YougongApi.resetWalletPassword(cellphone, pwd, confirmPwd);
        }

        @Override
        public void onNetworkError() {
            super.onNetworkError();
            showVerifyCodeFragment();
        }
    }

    private void readIntentType() {
        // Falls back to 1 (setting mode) when the launching intent carries no type extra.
        payPwdType = getIntent().getIntExtra("type", 1);
    }


    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);

    }

    private void setupToolbar() {
        toolbar.setNavigationIcon(R.drawable.toolbar_back);
        // Type 1 gets the "set payment password" title; every other value gets the "reset" title.
        toolbar.setTitle(payPwdType == 1 ? "设置支付密码" : "重置支付密码");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void showVerifyCodeFragment() {
        PayPwdVerifyCodeFragment verifyCodeFragment = new PayPwdVerifyCodeFragment();
        // Only setting mode asks the verification fragment to request a code automatically.
        verifyCodeFragment.setAutoRequest(payPwdType == 1);
        FragmentUtils.replaceFragment(getSupportFragmentManager(), R.id.content, verifyCodeFragment);
        currentFragment = verifyCodeFragment;
    }

    private void showResetFragment() {
        PayPwdResetFragment fragment = new PayPwdResetFragment();
        fragment.setTitle("请再次输入星河支付密码");
        fragment.setOnInputFinishListener(new PwdEditText.OnInputFinishListener() {
            @Override
            public void onInputFinished(String pwd) {
                // Compares the confirmation with the stored first entry; for example, "123456"
                // then "123465" fails here and sends the user back to the first entry.
                if (!TextUtils.equals(firstPwd, pwd)) {
                    ToastUtils.showToast(SettingPayPwdActivity.this, "密码不一致，请重新输入");
                    firstPwd = null;
                    // Reopens the first-entry screen so both entries are typed again from scratch.
                    checkLogin();
                } else {
                    submitPayPwd(payPwd, pwd);
                }
            }
        });
        FragmentUtils.replaceFragment(getSupportFragmentManager(), R.id.content, fragment);
        currentFragment = fragment;
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        readIntentType();
        initToolbar();
        setupToolbar();
        showVerifyCodeFragment();
        // In setting mode a toast also tells the user to set the password before recharging.
        if (payPwdType == 1)
            ToastUtils.showToast(this, "充值前请先设置支付密码");
    }

    public void setPayPwd(String payPwd) {
        this.payPwd = payPwd;
    }

    /**
     * Required by PermissionHelper.PermissionCallback; both callbacks are left empty here.
     */
    @Override
    public void onPermissionsGranted(List<String> permissionName) {

    }

    @Override
    public void onPermissionsDenied(List<String> permissionName) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_pay_pwd;
    }

    @Override
    public List<StatisticKVPBean> getStatisticParams() {
        // Reports 0 for setting mode and 1 for reset mode, which differs from the 1/2 values
        // stored in payPwdType.
        return StatisticUtil.toParamList(
                new StatisticKVPBean("Type", payPwdType == 1 ? 0 : 1)
        );
    }

    @Override
    public void onBackPressed() {
        // The cancel button passes a null listener, so it only dismisses the dialog; confirm
        // finishes without setting a result.
        DialogHelper.showDualButtonDialog(this, payPwdType == 1 ? "确认放弃设置支付密码？" : "确认放弃重置支付密码", "取消", "确认", null, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                SettingPayPwdActivity.this.finish();
            }
        }, true);
    }

    /**
     * Despite its name, it only shows the first password-entry screen, whose completed input moves
     * on to the confirmation screen.
     */
    public void checkLogin() {
        PayPwdResetFragment fragment = new PayPwdResetFragment();
        fragment.setTitle("请设置星河支付密码，用于支付验证");
        fragment.setOnInputFinishListener(new PwdEditText.OnInputFinishListener() {
            @Override
            public void onInputFinished(String pwd) {
                firstPwd = pwd;
                showResetFragment();
            }
        });
        FragmentUtils.replaceFragment(getSupportFragmentManager(), R.id.content, fragment);
        currentFragment = fragment;
    }

    /**
     * The int values are what start puts in the "type" extra and what payPwdType compares against.
     */
    public enum Type {
        Setting(1), Reset(2);
        int value;

        Type(int value) {
            this.value = value;
        }
    }
}
