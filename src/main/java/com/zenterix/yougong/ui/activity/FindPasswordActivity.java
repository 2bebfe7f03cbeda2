/*
 * Resets a forgotten password from a phone number, an SMS code and a new password. initContent
 * binds and configures the views (in checkLogin), wires the toolbar back arrow and asks for
 * READ_SMS; once granted, an SmsCodeObserver watches the SMS provider and fills codeInput when a
 * code arrives. Tapping the verify button requests a code, and only a successful request starts a
 * 60-second countdown that disables the button through a Timer posting to the UI thread. Tapping
 * submit validates all three inputs and sends the reset; a 260 response code also stores the phone
 * and password encrypted in PrefsStore. onDestroy cancels the timer and unregisters the observer.
 */
package com.zenterix.yougong.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.dodola.rocoo.Hack;
import com.zenterix.tools.InputValidator;
import com.zenterix.tools.PermissionHelper;
import com.zenterix.tools.ToastUtils;
import com.zenterix.yougong.R;
import com.zenterix.yougong.SessionManager;
import com.zenterix.yougong.api.YougongApi;
import com.zenterix.yougong.asyn.HttpTask;
import com.zenterix.yougong.bean.ResponseState;
import com.zenterix.yougong.bean.User;
import com.zenterix.yougong.db.PrefsStore;
import com.zenterix.yougong.tool.AesCipher;
import com.zenterix.yougong.tool.SecretTool;
import com.zenterix.yougong.tool.SmsCodeObserver;
import com.zenterix.yougong.ui.BaseActivity;
import com.zenterix.yougong.ui.view.StampView;
import com.xue.http.model.HttpResult;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 找回密码
 */
public class FindPasswordActivity extends BaseActivity implements View.OnClickListener, PermissionHelper.PermissionCallback {

    private Toolbar toolbar;
    private AppCompatEditText phoneInput;
    private AppCompatEditText codeInput;
    private AppCompatEditText passwordInput;
    private View phoneClearView;
    private CheckBox showPasswordCheckBox;
    private StampView verifyButton;
    private AppCompatButton submitButton;

    // 验证码倒计时相关
    private Timer countdownTimer;
    /**
     * Length of the resend countdown in seconds, and the first number shown on the button.
     */
    private final int COUNTDOWN_SECONDS = 60;

    // 短信监听相关
    private SmsCodeObserver smsObserver;

    public FindPasswordActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Request code 1006; RESULT_OK is set only after a successful reset.
     */
    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, FindPasswordActivity.class);
        activity.startActivityForResult(intent, 1006);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        // checkLogin binds and configures the views here, so it must run before initToolbar, which
        // uses toolbar.
        checkLogin();
        initToolbar();
        requestSmsPermission();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_findpassword_revision;
    }

    /**
     * Checks run in the order phone, password, code; the first failure shows its toast and returns
     * false, so one tap shows at most one message.
     */
    private boolean validateInputs(String phone, String password, String code) {
        if (!InputValidator.isValidPhone(phone)) {
            ToastUtils.showToast(this, "请输入正确的手机号码");
            return false;
        }

        if (!InputValidator.isValidPassword(password)) {
            ToastUtils.showToast(this, "密码必须是6-16位的字母或数字");
            return false;
        }

        if (!InputValidator.isValidCode(code)) {
            ToastUtils.showToast(this, "验证码是6位数字");
            return false;
        }

        return true;
    }


    private void checkLogin() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        phoneInput = (AppCompatEditText) findViewById(R.id.phone);
        passwordInput = (AppCompatEditText) findViewById(R.id.password);
        codeInput = (AppCompatEditText) findViewById(R.id.code);
        phoneClearView = (AppCompatImageView) findViewById(R.id.phoneClear);
        submitButton = (AppCompatButton) findViewById(R.id.login);
        verifyButton = (StampView) findViewById(R.id.verify);
        showPasswordCheckBox = (CheckBox) findViewById(R.id.cb_show_pwd_login_act);

        // The verify button starts enabled with white text and the orange background;
        // startCountdown swaps these and restores the same values when it ends.
        verifyButton.setText("获取验证码");
        verifyButton.setTextSize(11);
        verifyButton.setEnabled(true);
        verifyButton.setStampColor(0xFFFFFFFF);
        verifyButton.setBackgroundResource(R.drawable.orange_selector_for_button_login);
        // The verify row and its divider are made visible, and the submit button is relabelled for
        // this screen.
        findViewById(R.id.verify_line).setVisibility(View.VISIBLE);
        findViewById(R.id.verify_container).setVisibility(View.VISIBLE);
        submitButton.setText("修改密码");


        verifyButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        phoneClearView.setOnClickListener(this);

        phoneInput.addTextChangedListener(new TextWatcher() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows only while the phone field has text; tapping it empties the
                // field, which runs this again and hides the icon.
                phoneClearView.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
            }
        });

        showPasswordCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Checked shows the password as plain text; unchecked masks it.
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                String password = passwordInput.getText().toString();
                // Puts the cursor back at the end of the text after the transformation switch.
                passwordInput.setSelection(password.length());
            }
        });

    }

    private void initToolbar() {
        toolbar.setNavigationIcon(R.drawable.toolbar_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                FindPasswordActivity.this.finish();
            }
        });
    }

    /**
     * 请求短信读取权限
     */
    private void requestSmsPermission() {
        // With READ_SMS already granted the observer is registered at once; otherwise
        // PermissionHelper asks with request code 1 and onPermissionsGranted registers it later.
        if (PermissionHelper.hasPermissions(this, Manifest.permission.READ_SMS)) {
            // 已有权限，注册监听
            registerSmsObserver();
        } else {
            // 请求权限
            PermissionHelper.requestPermissions(
                    this,
                    "我们会帮您自动拾取短信验证码,需要申请查看验证码短信息的权限",
                    1,
                    null,
                    true,
                    new String[]{Manifest.permission.READ_SMS}
            );
        }
    }

    /**
     * 注册短信监听
     */
    private void registerSmsObserver() {
        // new Handler() binds to the looper of the calling UI thread, so the ContentObserver's
        // change callbacks are delivered there.
        smsObserver = new SmsCodeObserver(this, new Handler());
        smsObserver.setListener(new SmsCodeObserver.OnSmsCodeListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onCodeReceived(String code) {
                // 自动填入验证码
                codeInput.setText(code);
                codeInput.setSelection(code.length());
            }
        });
        // Passing true also notifies the observer for changes to URIs below SMS_URI.
        getContentResolver().registerContentObserver(
                SmsCodeObserver.SMS_URI,
                true,
                smsObserver
        );
    }

    /**
     * 开始倒计时
     */
    private void startCountdown() {
        // Cancels any running countdown first, so repeated successful sends never run two timers
        // against the button.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }

        countdownTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            // Per-task counter, so each new countdown starts again from COUNTDOWN_SECONDS.
            private int remainingSeconds = COUNTDOWN_SECONDS;

            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread, so every view change is posted to the
                // UI thread.
                runOnUiThread(new Runnable() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void run() {
                        if (verifyButton != null) {
                            verifyButton.setEnabled(false);
                            // The label shows the count before it is decremented: tick one shows
                            // 60s, tick sixty (about 59 seconds in) shows 1s, drops the counter to
                            // 0 and at once restores the button.
                            verifyButton.setText("重新获取" + remainingSeconds + "s");
                            verifyButton.setStampColor(ContextCompat.getColor(FindPasswordActivity.this, R.color.black_lighter));
                            verifyButton.setBackgroundResource(R.drawable.orange_shape_for_button_login_gray);
                        }

                        remainingSeconds--;
                        if (remainingSeconds == 0) {
                            // 倒计时结束
                            verifyButton.setEnabled(true);
                            verifyButton.setText("获取验证码");
                            verifyButton.setStampColor(0xFFFFFFFF);
                            verifyButton.setBackgroundResource(R.drawable.orange_selector_for_button_login);
                            if (countdownTimer != null) {
                                countdownTimer.cancel();
                            }
                        }
                    }
                });
            }
        };

        // The first tick runs immediately, then one every 1000 ms.
        countdownTimer.schedule(timerTask, 0, 1000);
    }

    @Override
    public void onPermissionsGranted(List<String> perms) {
        // Registration is skipped once the activity is destroyed, because onDestroy has already
        // run and would never unregister an observer added afterwards.
        if (this != null && !isDestroyed()) {
            // 权限已授予，注册监听
            registerSmsObserver();
        }
    }

    @Override
    public void onPermissionsDenied(List<String> perms) {
        // 权限被拒绝，不影响其他功能
    }

    @Override
    public void onClick(View v) {
        if (verifyButton == v) {
            // 获取验证码
            String phone = phoneInput.getText().toString();

            // Only the phone is checked before sending a code; the button stays enabled until
            // SendCodeTask succeeds and starts the countdown.
            if (!InputValidator.isValidPhone(phone)) {
                ToastUtils.showToast(this, "请输入正确的手机号码");
                return;
            }

            SendCodeTask task = new SendCodeTask(this, phone);
            task.start();

        } else if (submitButton == v) {
            // 修改密码
            String phone = phoneInput.getText().toString();
            String password = passwordInput.getText().toString();
            String yzm = codeInput.getText().toString();

            if (validateInputs(phone, password, yzm)) {
                // Values are captured at tap time, so later edits to the fields do not change the
                // running request.
                ResetPasswordTask task = new ResetPasswordTask(this, phone, password, yzm);
                task.start();
            }
        } else if (phoneClearView == v) {
            phoneInput.setText("");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 清理倒计时
        if (countdownTimer != null) {
            // Cancelling stops any further scheduled ticks of the countdown.
            countdownTimer.cancel();
            countdownTimer = null;
        }
        // 反注册短信监听
        if (smsObserver != null) {
            getContentResolver().unregisterContentObserver(smsObserver);
        }
    }

    /**
     * Sends the reset; its createRequest also stores credentials when the server answers with code
     * 260.
     */
    private class ResetPasswordTask extends HttpTask<User> {

        private String phone;
        private String password;
        private String code;

        public ResetPasswordTask(Context context, String phone, String password, String code) {
            super(context, true, true, false);
            this.phone = phone;
            this.password = password;
            this.code = code;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onSuccess(int responseCode, User data) {
            // The toast uses the application context because the activity finishes right after.
            ToastUtils.showToast(SessionManager.getApplication(), "密码修改成功");
            FindPasswordActivity.this.setResult(RESULT_OK);
            FindPasswordActivity.this.finish();
        }

        @Override
        public HttpResult<User> createRequest() {
            HttpResult<User> response = YougongApi.resetPassword(phone, password, code);
            // 状态码为260时，本地保存加密后的手机号和密码
            if (response.getCode() == 260) {
                String phoneAesKey = null;
                String passwordAesKey = null;
                // One local key encrypts both values; if encrypt throws, the stack trace is
                // printed and any value not yet encrypted is still null when passed to
                // saveCellphoneAndPassword.
                String key = SecretTool.getLocalSecretKey(SessionManager.getApplication());
                try {
                    phoneAesKey = AesCipher.encrypt(key, phone);
                    passwordAesKey = AesCipher.encrypt(key, password);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                PrefsStore.getInstance().saveCellphoneAndPassword(phoneAesKey, passwordAesKey);
            }
            return response;
        }
    }

    /**
     * Requests a reset code for one phone number; its success is the only path that starts the
     * countdown.
     */
    private class SendCodeTask extends HttpTask<ResponseState> {

        private String phone;

        public SendCodeTask(Context context, String phone) {
            super(context, true, true, false);
            this.phone = phone;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onSuccess(int responseCode, ResponseState data) {
            startCountdown();
        }

        @Override
        public HttpResult<ResponseState> createRequest() {
            return YougongApi.sendPasswordBackCode(phone);
        }
    }
}
