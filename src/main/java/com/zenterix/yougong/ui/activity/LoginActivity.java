/*
 * Drives a phone-and-password sign-in screen that can escalate to an SMS verification step. On
 * start it reads a launch flag, wires the views, decides whether the upgrade check runs now or is
 * handed on, and fills the phone field from encrypted preferences. Pressing login validates the
 * fields and starts a network login. Success stores the user, then a follow-up request always ends
 * by opening the main screen and finishing this one. Certain error codes reveal the code field,
 * which triggers an SMS send and a 60-second button countdown, and, once READ_SMS is granted, the
 * received code is filled in automatically.
 */
package com.zenterix.yougong.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.zenterix.tools.AlertUtils;
import com.zenterix.tools.InputValidator;
import com.zenterix.tools.PermissionHelper;
import com.zenterix.tools.ToastUtils;
import com.zenterix.yougong.R;
import com.zenterix.yougong.SessionManager;
import com.zenterix.yougong.api.YougongApi;
import com.zenterix.yougong.asyn.HttpTask;
import com.zenterix.yougong.asyn.MainThreadTask;
import com.zenterix.yougong.bean.ResponseState;
import com.zenterix.yougong.bean.Tactic;
import com.zenterix.yougong.bean.Upgrade;
import com.zenterix.yougong.bean.User;
import com.zenterix.yougong.db.PrefsStore;
import com.zenterix.yougong.statistic.LocationReporter;
import com.zenterix.yougong.tool.AesCipher;
import com.zenterix.yougong.tool.AnalyticsEvents;
import com.zenterix.yougong.tool.DialogHelper;
import com.zenterix.yougong.tool.SecretTool;
import com.zenterix.yougong.tool.SmsCodeObserver;
import com.zenterix.yougong.tool.UpgradeHelper;
import com.zenterix.yougong.ui.BaseActivity;
import com.zenterix.yougong.ui.view.StampView;
import com.xue.http.model.HttpResult;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as the click listener for the verify, login and clear-phone views, and as the permission
 * callback for the READ_SMS request made before code entry.
 */
public class LoginActivity extends BaseActivity implements OnClickListener, PermissionHelper.PermissionCallback {

    /** 倒计时时间 **/
    private final int countdownSeconds = 60;
    private AppCompatEditText phoneInput;
    private AppCompatEditText passwordInput;
    private AppCompatEditText codeInput;
    /**
     * A StampView whose text, colors, background and enabled state the countdown rewrites on each
     * tick.
     */
    private StampView verifyButton;
    private View phoneClearButton;
    private AppCompatButton loginButton;
    /**
     * Its visibility is the single switch for the SMS step: validation, the login request's code
     * argument and the phone watcher all read it.
     */
    private View verifyContainer;
    private CheckBox showPasswordCheck;
    private View verifyLine;
    /**
     * Set by checkLogin from the launching intent's "isFromWelcome" extra.
     */
    private boolean fromWelcome;
    /**
     * False only when launched from the welcome screen on a first run, where the upgrade check
     * already ran here; otherwise it is passed to MainActivity so the check happens there.
     */
    private boolean needsUpgradeCheck;
    /**
     * Holds the current countdown timer so that a new countdown, the final tick and onDestroy can
     * cancel it.
     */
    private Timer countdownTimer;
    /**
     * Stays null until READ_SMS is available; onDestroy unregisters it only if it was set.
     */
    private SmsCodeObserver smsObserver = null;

    public LoginActivity() {
    }

    public static void start(Activity context) {
        startWithWelcomeFlag(context, false);
    }

    /**
     * Puts the flag under the "isFromWelcome" extra, which checkLogin reads back; start passes
     * false.
     */
    public static void startWithWelcomeFlag(
            Activity context,
            boolean fromWelcome) {
        Intent localIntent = new Intent(context, LoginActivity.class);
        localIntent.putExtra("isFromWelcome", fromWelcome);
        context.startActivity(localIntent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_revision;
    }

    @Override
    protected void initContent(Bundle arg0) {
        // Must run before the branch below, since it sets fromWelcome from the launching intent.
        checkLogin();
        initViews();
        // Example: from welcome on a first run gives false and an immediate upgrade check; any
        // other launch gives true and defers the check.
        if (fromWelcome) {
            if (AlertUtils.isFirstRun(this)) {
                needsUpgradeCheck = false;
                UpgradeHelper.checkUpgrade(this);
            } else {
                needsUpgradeCheck = true;
            }
        } else {
            needsUpgradeCheck = true;
        }
        // Runs after initViews because deliver writes into phoneInput.
        new SavedCredentialsLoader().schedule();
    }

    /**
     * Decrypts the stored phone and password with the device-local key in compute, then puts only
     * the phone into the field in deliver.
     */
    private class SavedCredentialsLoader extends MainThreadTask {

        private String phone = null;

        private String password = null;

        @Override
        public Object compute() {
            return loadSavedCredentials();
        }

        public Void loadSavedCredentials() {
            String KEY = SecretTool.getLocalSecretKey(LoginActivity.this);
            String encryptPhone = PrefsStore.getInstance().getCellphone();
            String encryptPassword = PrefsStore.getInstance().getPassword();
            // If the phone decrypts but the password throws, phone keeps its value and is still
            // shown; if the phone throws, it stays null and the field is left untouched.
            try {
                // 解密
                phone = AesCipher.decrypt(KEY, encryptPhone);
                password = AesCipher.decrypt(KEY, encryptPassword);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void deliver(Object result) {
            fillSavedPhone((Void) result);
        }

        public void fillSavedPhone(Void unused) {
            // An empty or null phone leaves the field as it is; otherwise the cursor is placed
            // after the last digit.
            if (!TextUtils.isEmpty(phone)) {
                phoneInput.setText(phone);
                phoneInput.setSelection(phone.length());
            }
        }
    }

    /**
     * Sends phone, password and the SMS code, which is an empty string while the code row is
     * hidden.
     */
    private class LoginTask extends HttpTask<User> {
        private String code;
        private String phone;
        private String password;

        public LoginTask(Context context, String phone, String password,
                String code) {
            super(context, true, true);
            this.phone = phone;
            this.password = password;
            this.code = code;
        }

        @Override
        public HttpResult<User> createRequest() {
            HttpResult<User> login = YougongApi.login(phone, password,
                    code);
            // Only a response code of 260 stores the credentials, each AES-encrypted with the
            // local key so SavedCredentialsLoader can restore them on the next launch.
            if (login.getCode() == 260) {
                String KEY = SecretTool.getLocalSecretKey(SessionManager.getApplication());
                String encryptPhone = null;
                String encryptPassword = null;
                try {
                    // 加密
                    encryptPhone = AesCipher.encrypt(KEY, phone);
                    encryptPassword = AesCipher.encrypt(KEY, password);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                PrefsStore.getInstance().saveCellphoneAndPassword(encryptPhone,
                        encryptPassword);// 保存加密过的登录的用户名密码
            }
            return login;
        }

        @Override
        public void onSuccess(int code, User result) {
            SessionManager.getInstance().setUser(result);
            // Navigation is left to TacticFetchTask, so the screen closes only after that request
            // settles.
            new TacticFetchTask(LoginActivity.this).start();
            LocationReporter.reportLogin(true);
            AnalyticsEvents.trackLogin();
        }

        @Override
        public void onError(final int errorState, String error) {
            super.onError(errorState, error);
            // Checks the task's own code rather than errorState: 1004 offers a dialog whose
            // confirm button opens the SMS step, 1007 shows a one-button notice, and any other
            // code gets only the base handling.
            if (getCode() == 1004) {
                DialogHelper.showDualButtonDialog(LoginActivity.this, error,
                        "取消", "确定", null, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 输入短信验证码
                        enableVerifyStep();
                    }
                }, true);
            } else if (getCode() == 1007) {
                DialogHelper.showSingleButtonDialog(LoginActivity.this, error,
                        "知道了", null, true);
            }
        }

        /**
         * Shows the code row and sends a code at once by clicking the verify button, which runs
         * the phone check and SendCodeTask through onClick.
         */
        private void enableVerifyStep() {
            requestSmsPermission();
            // Remembers the phone the code was requested for, so the watcher below can tell when
            // it changes.
            final String currentPhone = phoneInput.getText().toString();
            verifyContainer.setVisibility(View.VISIBLE);
            verifyLine.setVisibility(View.VISIBLE);
            verifyButton.performClick();
            // Each call adds another watcher; none is removed.
            phoneInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                        int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                        int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String phone = phoneInput.getText().toString();
                    // Hides the code row once the field holds a different valid number, for
                    // example after switching from one valid number to another; a partly typed
                    // number keeps the row visible. Once hidden, login sends an empty code again.
                    if (InputValidator.isValidPhone(phone)
                            && !currentPhone.equals(phone)
                            && verifyContainer.getVisibility() == View.VISIBLE) {
                        verifyContainer.setVisibility(View.GONE);
                        verifyLine.setVisibility(View.GONE);
                    }
                };
            });
        }
    }

    @Override
    protected void onAccountChanged(String account) {
    }

    @Override
    public void onPermissionsDenied(List<String> can) {

    }

    @Override
    public void onPermissionsGranted(List<String> can) {
        // Registers the observer only if the activity has not been destroyed by the time the grant
        // arrives.
        if (this != null && !isDestroyed()) {
            registerSmsObserver();
        }
    }

    /**
     * Requests the tactic and goes to the main screen on every outcome (success, failure, error or
     * cancellation), so login never stalls here; the result itself is not read.
     */
    private class TacticFetchTask extends HttpTask<Tactic> {

        private TacticFetchTask(Context context) {
            super(context, false, true);
        }

        /**
         * Opens tab 0, passes needsUpgradeCheck on, then finishes this activity.
         */
        private void goToMain() {
            MainActivity.startWithTabAndUpdate(LoginActivity.this,
                    0, needsUpgradeCheck);
            finish();
        }

        @Override
        public HttpResult<Tactic> createRequest() {
            return YougongApi.getTactic();
        }

        @Override
        public void onSuccess(int code, Tactic result) {
            goToMain();
        }

        @Override
        public void onFailure(int errorCode, String error) {
            goToMain();
        }

        @Override
        public void onError(int errorCode, String error) {
            goToMain();
        }

        @Override
        public void onCancelled() {
            goToMain();
        }
    }


    /**
     * Requests an SMS code for the given phone and starts the button countdown only on success, so
     * a failed send leaves the button clickable.
     */
    private class SendCodeTask extends HttpTask<ResponseState> {
        private String phone;

        public SendCodeTask(Context context, String phone) {
            super(context, true, true,false);
            this.phone = phone;
        }

        @Override
        public HttpResult<ResponseState> createRequest() {
            return YougongApi.sendUnusualVerifyCode(phone);
        }

        @Override
        public void onSuccess(int code, ResponseState result) {
            startCountdown();
        }
    };


    /**
     * Checks phone, then password, then code, showing a toast for the first failure and returning
     * false; the code is checked only while the code row is visible.
     */
    private boolean validateInputs(String phone, String password, String code) {
        boolean valid = false;
        if (!InputValidator.isValidPhone(phone)) {
            ToastUtils.showToast(this, "请输入正确的手机号码");
        } else if (!InputValidator.isValidPassword(password)) {
            ToastUtils.showToast(this, "密码必须是6-16位的字母或数字");
        } else if (verifyContainer.getVisibility() == View.VISIBLE
                && !InputValidator.isValidCode(code)) {
            ToastUtils.showToast(this, "验证码是6位数字");
        } else {
            valid = true;
        }
        return valid;
    }

    private void initViews() {
        phoneInput = (AppCompatEditText)findViewById(R.id.phone);
        passwordInput = (AppCompatEditText)findViewById(R.id.password);
        codeInput = (AppCompatEditText)findViewById(R.id.code);
        verifyButton = (StampView)findViewById(R.id.verify);
        phoneClearButton = findViewById(R.id.phoneClear);
        loginButton = (AppCompatButton)findViewById(R.id.login);
        verifyContainer = findViewById(R.id.verify_container);
        showPasswordCheck = (CheckBox)findViewById(R.id.cb_show_pwd_login_act);
        verifyLine = findViewById(R.id.verify_line);
        findViewById(R.id.tv_forgot_pwd).setVisibility(View.VISIBLE);
        verifyButton.setText("获取验证码");
        verifyButton.setTextSize(11f);
        // One listener handles verify, login and clear; onClick tells them apart by identity.
        verifyButton.setOnClickListener(this);
        verifyButton.setStampColor(Color.WHITE);
        verifyButton.setBackgroundResource(R.drawable.orange_selector_for_button_login);
        loginButton.setOnClickListener(this);
        phoneClearButton.setOnClickListener(this);
        findViewById(R.id.register).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisterNewActivity.start(LoginActivity.this);
                finish();
            }
        });

        findViewById(R.id.img_finish_login_act).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });

        showPasswordCheck
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                            boolean isChecked) {
                        // Checked shows the password as plain text and unchecked masks it; the
                        // cursor is then moved back to the end of the text.
                        if (isChecked) {
                            passwordInput.setTransformationMethod(HideReturnsTransformationMethod
                                    .getInstance());
                        } else {
                            passwordInput.setTransformationMethod(PasswordTransformationMethod
                                    .getInstance());
                        }
                        String pwd = passwordInput.getText().toString();
                        passwordInput.setSelection(pwd.length());// 设置光标位置
                    }
                });

        phoneInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the clear button only while the field has text.
                phoneClearButton.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE
                        : View.VISIBLE);
            }
        });
    }

    private void checkLogin() {
        fromWelcome = getIntent().getBooleanExtra("isFromWelcome", false);
    }

    private void requestSmsPermission() {
        // With permission already granted the observer is registered at once; otherwise a request
        // is made with code 1 and a rationale, and onPermissionsGranted completes the
        // registration.
        if (PermissionHelper.hasPermissions(this, Manifest.permission.READ_SMS)) {
            registerSmsObserver();
        } else {
            PermissionHelper.requestPermissions(this,
                    "我们会帮您自动拾取短信验证码,需要申请查看验证码短信息的权限", 1, null, true,
                    new String[]{Manifest.permission.READ_SMS});
        }
    }

    private void registerSmsObserver() {
        // Each call replaces smsObserver with a new observer on the SMS content URI and its
        // descendants; a received code is written into the code field with the cursor at the end.
        smsObserver = new SmsCodeObserver(this, new Handler());
        smsObserver.setListener(new SmsCodeObserver.OnSmsCodeListener() {
            @Override
            public void onCodeReceived(String code) {
                codeInput.setText(code);
                codeInput.setSelection(code.length());
            }
        });
        getContentResolver().registerContentObserver(SmsCodeObserver.SMS_URI,
                true, smsObserver);
    }

    /**
     * 启动倒计时
     */
    private void startCountdown() {
        // Cancels any running countdown first, so repeated sends never leave two timers ticking on
        // the button.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        countdownTimer = new Timer();
        TimerTask task = new TimerTask() {
            // The counter lives in the task and is changed only inside the runnable posted to the
            // UI thread.
            private int remainingSeconds = countdownSeconds;

            @Override
            public void run() {
                //必须用runOnUiThread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (verifyButton != null) {
                            verifyButton.setEnabled(false);
                            verifyButton.setText("重新获取" + remainingSeconds + "s");
                            verifyButton.setBackgroundResource(R.drawable.orange_shape_for_button_login_gray);
                            verifyButton.setStampColor(ContextCompat.getColor(LoginActivity.this, R.color.black_lighter));
                        }

                        // Trace: the ticks show 60, 59 and so on down to 1. On the sixtieth tick,
                        // about 59 seconds in, the count reaches 0 and the button is restored in
                        // the same pass, which overwrites the 1s label.
                        remainingSeconds--;
                        if (remainingSeconds == 0) {
                            verifyButton.setEnabled(true);
                            verifyButton.setText("获取验证码");
                            verifyButton.setBackgroundResource(R.drawable.orange_selector_for_button_login);
                            verifyButton.setStampColor(Color.WHITE);
                            if (countdownTimer != null) {
                                countdownTimer.cancel();
                            }
                        }
                    }
                });
            }
        };
        // Fires immediately and then every 1000 ms.
        countdownTimer.schedule(task, 0, 1000);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1023 with RESULT_OK goes to the main screen just as a successful login does. 12 exits
        // the app whenever the pending upgrade is mandatory, whatever the result code.
        if (requestCode == 1023) {
            if (resultCode == Activity.RESULT_OK) {
                MainActivity
                        .startWithTabAndUpdate(this, 0, needsUpgradeCheck);
                finish();
            }
        } else if (requestCode == 1006) {
            if (resultCode == RESULT_OK) {
            }
        } else if (requestCode == 12) {
            if (Upgrade.getInstance().isForceUpgrade()) {
                UpgradeHelper.exitApp(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (verifyButton == v) {
            // Validates the phone before sending, so an invalid number shows a toast instead of
            // making a request.
            String phone = phoneInput.getText().toString();
            if (!InputValidator.isValidPhone(phone)) {
                ToastUtils.showToast(this, "请输入正确的手机号码");
            } else {
                new SendCodeTask(this, phone).start();
            }
        } else if (loginButton == v) {
            String phone = phoneInput.getText().toString();
            String password = passwordInput.getText().toString();
            // An empty code means the SMS step is not active, because the code row is hidden.
            String code = "";
            if (verifyContainer.getVisibility() == View.VISIBLE) {
                code = codeInput.getText().toString();
            }
            if (validateInputs(phone, password, code)) {
                new LoginTask(this, phone, password, code).start();
            }
        } else if (phoneClearButton == v) {
            phoneInput.setText("");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks from posting to the views of a destroyed activity, and
        // unregistering stops the observer from receiving SMS changes.
        if (countdownTimer != null) {
            countdownTimer.cancel();;
            countdownTimer = null;
        }
        if(smsObserver != null) {
            getContentResolver().unregisterContentObserver(smsObserver);
        }
    }
}
