/*
 * Handles the SMS code step before a pay password is set, always for the phone number of the
 * session user. Tapping the get-code button sends a code request through SendCodeTask, and only a
 * success starts a countdown that locks the button. If READ_SMS is granted, a content observer
 * types incoming codes into the field. Tapping register sends the typed code through
 * SubmitCodeTask; on success the code goes to the host activity, which the cast requires to be a
 * SettingPayPwdActivity. onDestroy stops the timer and removes the observer.
 */
package com.zenterix.yougong.ui.fragment;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zenterix.tools.PermissionHelper;
import com.zenterix.tools.TextViewUtil;
import com.zenterix.yougong.R;
import com.zenterix.yougong.SessionManager;
import com.zenterix.yougong.api.YougongApi;
import com.zenterix.yougong.asyn.HttpTask;
import com.zenterix.yougong.bean.ResponseState;
import com.zenterix.yougong.statistic.StatisticKVPBean;
import com.zenterix.yougong.statistic.StatisticUtil;
import com.zenterix.yougong.tool.SmsCodeObserver;
import com.zenterix.yougong.ui.BaseFragment;
import com.zenterix.yougong.ui.activity.SettingPayPwdActivity;
import com.xue.http.model.HttpResult;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 验证码输入页面
 */

public class PayPwdVerifyCodeFragment extends BaseFragment implements View.OnClickListener, PermissionHelper.PermissionCallback {

    AppCompatEditText codeEditText;
    View clearButton, registerButton;

    private AppCompatTextView phoneTextView;
    private AppCompatTextView getCodeButton;

    /**
     * Holds the one running countdown; startCountdown cancels any earlier timer so two countdowns
     * never overlap.
     */
    private Timer countDownTimer;
    /**
     * Read once in onActivityCreated, so it must be set before then to send a code without a tap.
     */
    private boolean autoRequest;
    private final int totalSeconds = 60;

    private SmsCodeObserver smsObserver = null;
    /**
     * True until the first code request; onClick reads it to choose the acquisition or
     * reacquisition statistic tag.
     */
    private boolean firstRequest = true;

    public PayPwdVerifyCodeFragment() {
    }

    /**
     * When the permission is missing, the request shows a rationale with request code 1, and the
     * answer arrives in onPermissionsGranted or onPermissionsDenied.
     */
    private void checkSmsPermission() {
        if (PermissionHelper.hasPermissions(getActivity(), Manifest.permission.READ_SMS)) {
            registerSmsObserver();
        } else {
            PermissionHelper.requestPermissions(this, "我们会帮您自动拾取短信验证码,需要申请查看验证码短信息的权限", 1, null, true, Manifest.permission.READ_SMS);
        }
    }

    private void verifyCode(String code) {
        String phone = SessionManager.getInstance().getUser().getCellphone();
        new SubmitCodeTask(getActivity(), phone, code).start();
    }

    private void initViews() {
        phoneTextView = (AppCompatTextView) findView(R.id.verify_cell_phone);
        codeEditText = (AppCompatEditText) findView(R.id.code);
        clearButton = findView(R.id.codeClear);
        registerButton = findView(R.id.register);
        getCodeButton = (AppCompatTextView) findView(R.id.verify);
        getCodeButton.setText("获取验证码");
        getCodeButton.setTextColor(0xFFFF8347);
        String phone = SessionManager.getInstance().getUser().getCellphone();
        // Only an 11-character number is masked, keeping the first 3 and last 4 digits:
        // 12345678901 becomes 123****8901. Any other length leaves the text view as the layout set
        // it.
        if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
            phoneTextView.setText(phone.substring(0, 3) + "****" + phone.substring(7, 11));
        }

        getCodeButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        TextViewUtil.watchInputs(registerButton, new EditText[]{codeEditText}, new View[]{clearButton});
    }

    private void registerSmsObserver() {
        // The Handler binds to the calling thread, the UI thread on both call paths. Each received
        // code fills the field and puts the cursor at its end.
        smsObserver = new SmsCodeObserver(getActivity(), new Handler());
        smsObserver.setListener(new SmsCodeObserver.OnSmsCodeListener() {
            @Override
            public void onCodeReceived(String code) {
                if (codeEditText != null) {
                    codeEditText.setText(code);
                    codeEditText.setSelection(code.length());
                }
            }
        });
        // Passing true for descendants also reports changes below SMS_URI.
        getActivity().getContentResolver().registerContentObserver(SmsCodeObserver.SMS_URI, true, smsObserver);
    }

    /**
     * firstRequest is cleared as soon as the task starts, whatever its result, so the next tap
     * reports reacquisition.
     */
    private void requestVerifyCode() {
        String phone = SessionManager.getInstance().getUser().getCellphone();
        new SendCodeTask(getActivity(), phone).start();
        firstRequest = false;
    }

    /**
     * The Timer ticks on its own thread, and each tick posts its work to the UI thread, so
     * remainingSeconds only changes there. Trace: the tick at 0 s shows 60s and leaves 59; the
     * tick at 59 s shows 1s, reaches 0, re-enables the button and cancels the timer.
     */
    private void startCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            // Each new task starts its own counter from totalSeconds, so a restarted countdown
            // begins again at 60.
            private int remainingSeconds = totalSeconds;

            public void run() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getCodeButton != null) {
                            getCodeButton.setEnabled(false);
                            getCodeButton.setText("重新获取" + remainingSeconds + "s");
                            getCodeButton.setTextColor(0xFF9E9E9E);
                        }
                        remainingSeconds--;
                        if (remainingSeconds == 0) {
                            getCodeButton.setEnabled(true);
                            getCodeButton.setText("获取验证码");
                            getCodeButton.setTextColor(0xFFFF8347);
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                            }
                        }
                    }
                });

            }
        };
        // No first delay, then one tick every 1000 ms.
        countDownTimer.schedule(timerTask, 0, 1000);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_paypwd_verify_code, container, false);
    }

    @Override
    public void onPermissionsGranted(List<String> grantPermissions) {
        // The permission answer can arrive after the host activity is gone, so the observer is
        // registered only while it is alive.
        if (getBaseActivity() != null && !getBaseActivity().isDestroyed()) {
            registerSmsObserver();
        }
    }

    public void setAutoRequest(boolean autoRequest) {
        this.autoRequest = autoRequest;
    }

    @Override
    public void onPermissionsDenied(List<String> deniedPermissions) {
        // 不检测短信了
    }

    @Override
    public String getStatisticName() {
        return "110027";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are bound first, because both the SMS listener and the countdown started by an
        // auto request write to them. An auto request sends no click statistic.
        initViews();
        checkSmsPermission();
        if (autoRequest) {
            requestVerifyCode();
        }
    }

    @Override
    public void onClick(View v) {
        // The statistic tag is chosen before requestVerifyCode flips firstRequest.
        if (getCodeButton == v) {
            //添加统计
            if (firstRequest) {
                StatisticUtil.reportClickNoRef("110027"
                    , StatisticUtil.toParamList(new StatisticKVPBean("Sub", "acquisition")));
            } else {
                StatisticUtil.reportClickNoRef("110027"
                    , StatisticUtil.toParamList(new StatisticKVPBean("Sub", "reacquisition")));
            }
            requestVerifyCode();
        } else if (registerButton == v) {
            verifyCode(codeEditText.getText().toString());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (smsObserver != null) {
            // The observer is unregistered so the content resolver stops reporting to this
            // finished fragment.
            getActivity().getContentResolver().unregisterContentObserver(smsObserver);
        }
    }


    private class SendCodeTask extends HttpTask<ResponseState> {
        private String phone;

        public SendCodeTask(Context context, String phone) {
            super(context, true, true, false);
            this.phone = phone;
        }

        /**
         * The countdown starts only after the server accepts the request, so a failed send leaves
         * the button usable.
         */
        @Override
        public void onSuccess(int resultCode, ResponseState data) {
            startCountdown();
        }

        @Override
        public HttpResult<ResponseState> createRequest() {
            return YougongApi.sendRegisterCode(phone);
        }
    }

    private class SubmitCodeTask extends HttpTask<ResponseState> {
        private String phone;
        private String code;

        public SubmitCodeTask(Context context, String phone, String code) {
            super(context, true, true, false);
            this.phone = phone;
            this.code = code;
        }

        @Override
        public void onSuccess(int resultCode, ResponseState data) {
            SettingPayPwdActivity activity = (SettingPayPwdActivity) PayPwdVerifyCodeFragment.this.getActivity();
            activity.setPayPwd(code);
            activity.checkLogin();
        }

        @Override
        public HttpResult<ResponseState> createRequest() {
            return YougongApi.verifyCaptcha(phone, code);
        }
    }
}
