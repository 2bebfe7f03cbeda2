/*
 * Registers an account from a phone number, password and SMS code on one screen, then signs the
 * new user in. initContent binds and configures the views first, then tries to register an SMS
 * observer that fills the code field automatically, asking for the read-SMS permission if needed.
 * Button clicks go through onClick: "get code" runs VerifyCodeTask, whose success starts a
 * countdown timer that disables the button, and "finish" validates input and runs RegisterTask.
 * The timer and the SMS observer are fields shared across these steps and are released in
 * onDestroy.
 */
package com.zenterix.yougong.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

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
import com.zenterix.yougong.statistic.LocationReporter;
import com.zenterix.yougong.tool.AesCipher;
import com.zenterix.yougong.tool.AnalyticsEvents;
import com.zenterix.yougong.tool.SecretTool;
import com.zenterix.yougong.tool.SmsCodeObserver;
import com.zenterix.yougong.ui.BaseActivity;
import com.zenterix.yougong.ui.view.StampView;
import com.xue.http.model.HttpResult;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RegisterNewActivity extends BaseActivity implements View.OnClickListener, PermissionHelper.PermissionCallback {

    private AppCompatEditText phoneEdit;
    private AppCompatEditText codeEdit;
    private AppCompatEditText passwordEdit;
    private CheckBox showPwdCheck;
    private View phoneClearView;
    private AppCompatButton loginButton;
    private StampView verifyButton;
    private CheckBox protocolCheck;

    /**
     * Holds the current countdown; startCountdown replaces it, and the countdown itself and
     * onDestroy cancel it.
     */
    private Timer timer;
    /**
     * Length of the resend countdown in one-second ticks.
     */
    private final int countdownSeconds = 60;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, RegisterNewActivity.class));
    }

    /**
     * Checks run in a fixed order (phone, password, code, agreement checkbox), and only the first
     * failure is shown as a toast.
     */
    private boolean validateInput(String phone, String password, String code) {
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
        if (!protocolCheck.isChecked()) {
            ToastUtils.showToast(this, "请先阅读《用户服务协议》");
            return false;
        }

        return true;
    }

    /**
     * Binds every view field and sets their initial state and listeners; every other method that
     * touches these fields depends on it having run first.
     */
    private void checkLogin() {
        phoneEdit = (AppCompatEditText) findViewById(R.id.phone);
        passwordEdit = (AppCompatEditText) findViewById(R.id.password);
        codeEdit = (AppCompatEditText) findViewById(R.id.code);
        phoneClearView = (AppCompatImageView) findViewById(R.id.phoneClear);
        loginButton = (AppCompatButton) findViewById(R.id.login);
        verifyButton = (StampView) findViewById(R.id.verify);
        protocolCheck = (CheckBox) findViewById(R.id.cb_protocol);
        showPwdCheck = (CheckBox) findViewById(R.id.cb_show_pwd_login_act);

        //验证码
        verifyButton.setText("获取验证码");
        verifyButton.setTextSize(11);
        verifyButton.setEnabled(true);
        verifyButton.setStampColor(Color.WHITE);
        verifyButton.setBackgroundResource(R.drawable.orange_selector_for_button_login);

        findViewById(R.id.ll_protocol).setVisibility(View.VISIBLE);
        loginButton.setText("完成");

        verifyButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        phoneClearView.setOnClickListener(this);

        findViewById(R.id.verify_line).setVisibility(View.VISIBLE);
        findViewById(R.id.verify_container).setVisibility(View.VISIBLE);

        showPwdCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the password as plain text; unchecked masks it again.
                if (isChecked) {
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Moves the caret back to the end of the password after the display mode switches.
                String pwd = passwordEdit.getText().toString();
                passwordEdit.setSelection(pwd.length());
            }
        });

        findViewById(R.id.tv_protocol).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BridgeWebViewActivity.startSinglePage(RegisterNewActivity.this,
                        "https://h5.shop.example/#account/regist/agree", "用户服务协议");
            }
        });
        findViewById(R.id.tv_personal_protocol).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BridgeWebViewActivity.startSinglePage(RegisterNewActivity.this,
                        "https://h5.shop.example/#account/agreement/privacy", "隐私协议");
            }
        });

        findViewById(R.id.img_finish_register_act).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                RegisterNewActivity.this.finish();
            }
        });

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is shown only while the phone field has text, so clearing the
                // field also hides it.
                phoneClearView.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
            }
        });
    }

    private void requestSmsPermission() {
        // If read-SMS is already granted, the observer is registered at once; otherwise the user
        // sees a rationale and request code 1 is used, and registration waits for
        // onPermissionsGranted.
        if (PermissionHelper.hasPermissions(this, "android.permission.READ_SMS")) {
            registerSmsObserver();
        } else {
            PermissionHelper.requestPermissions(this, "我们会帮您自动拾取短信验证码,需要申请查看验证码短信息的权限",
                    1, null, true, new String[]{"android.permission.READ_SMS"});
        }
    }

    /**
     * Non-null only after registerSmsObserver has run; onDestroy uses that to decide whether to
     * unregister.
     */
    private SmsCodeObserver smsObserver = null;

    private void registerSmsObserver() {
        // The Handler is created on the thread running this method, so observer callbacks are
        // delivered on that thread's looper.
        smsObserver = new SmsCodeObserver(this, new Handler());
        smsObserver.setListener(new SmsCodeObserver.OnSmsCodeListener() {
            @Override
            public void onCodeReceived(String smsCode) {
                // Puts the extracted code into the field and moves the caret to its end.
                codeEdit.setText(smsCode);
                codeEdit.setSelection(smsCode.length());
            }
        });
        // The true flag also reports changes under descendant URIs of SMS_URI.
        getContentResolver().registerContentObserver(SmsCodeObserver.SMS_URI, true, smsObserver);
    }

    private void startCountdown() {
        // Cancels a countdown already running, so a second successful code request restarts the
        // count instead of running two timers.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        TimerTask task = new TimerTask() {
            // Read and changed only inside the UI-thread runnable, so the timer thread never
            // touches it directly.
            private int remaining = countdownSeconds;

            @Override
            public void run() {
                // The timer fires on its own background thread; the view updates are posted to the
                // UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (verifyButton != null) {
                            verifyButton.setEnabled(false);
                            verifyButton.setText("重新获取" + remaining + "s");
                            verifyButton.setStampColor(ContextCompat.getColor(RegisterNewActivity.this, R.color.black_lighter));
                            verifyButton.setBackgroundResource(R.drawable.orange_shape_for_button_login_gray);
                        }

                        // With 60 seconds the label counts from 60s downward. On the tick where
                        // remaining is 1, the label "1s" is set and then at once replaced in the
                        // same runnable, because remaining becomes 0, the button is restored and
                        // the timer is cancelled.
                        remaining -= 1;
                        if (remaining == 0) {
                            verifyButton.setEnabled(true);
                            verifyButton.setText("获取验证码");
                            verifyButton.setStampColor(Color.WHITE);
                            verifyButton.setBackgroundResource(R.drawable.orange_selector_for_button_login);
                            if (timer != null) {
                                timer.cancel();
                            }
                        }
                    }
                });
            }
        };
        // The first tick runs with no delay and later ticks run every 1000 ms.
        timer.schedule(task, 0, 1000);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        // Views are bound before any SMS observer exists, so a received code always has codeEdit
        // to write into.
        checkLogin();
        requestSmsPermission();
    }

    @Override
    public void onPermissionsGranted(List<String> permissions) {
        if (this != null && !this.isDestroyed()) {
            registerSmsObserver();
        }
    }

    @Override
    public void onPermissionsDenied(List<String> permissions) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_revision;
    }

    @Override
    public void onClick(View v) {
        // Clicks are told apart by comparing the view's identity with the bound fields.
        if (verifyButton == v) {
            String phone = phoneEdit.getText().toString();
            if (!InputValidator.isValidPhone(phone)) {
                ToastUtils.showToast(this, "请输入正确的手机号码");
            } else {
                // The code is requested only for a phone number that passes validation; the
                // countdown starts only if the request succeeds.
                new VerifyCodeTask(this, phone).start();
            }
        } else if (loginButton == v) {

            String phone = phoneEdit.getText().toString();
            String password = passwordEdit.getText().toString();
            String smsCode = codeEdit.getText().toString();
            if (validateInput(phone, password, smsCode)) {
                new RegisterTask(this, phone, password, smsCode).start();
            }
        } else if (phoneClearView == v) {
            phoneEdit.setText("");
        }
    }

    /**
     * Sends the registration request and, on success, stores the returned user in the session and
     * opens the shop details screen.
     */
    private class RegisterTask extends HttpTask<User> {
        private String phone;
        private String password;
        private String code;

        /**
         * Creates a new asynchronous task with the specified parameters.
         *
         * @param context the activity context
         */
        public RegisterTask(Context context, String phone, String password, String code) {
            super(context, true, true, false);
            this.phone = phone;
            this.password = password;
            this.code = code;
        }

        @Override
        public HttpResult<User> createRequest() {
            // The vendor argument is passed as null here.
            HttpResult<User> ansynResult = YougongApi.addUserWithVender(phone, password, code, null);
            // Only a response code of 260 saves the credentials. Phone and password are each
            // AES-encrypted with the local secret key before being saved; if encryption throws,
            // that value stays null and null is what gets saved.
            if (ansynResult.getCode() == 260) {
                String localSecretKey = SecretTool.getLocalSecretKey(SessionManager.getApplication());
                String encryPhone = null, encryPassword = null;
                try {
                    encryPhone = AesCipher.encrypt(localSecretKey, phone);
                    encryPassword = AesCipher.encrypt(localSecretKey, password);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                PrefsStore.getInstance().saveCellphoneAndPassword(encryPhone, encryPassword);
            }
            return ansynResult;
        }

        @Override
        public void onSuccess(int resultCode, User result) {
            // The session user is set before ShopDetailsActivity is launched.
            SessionManager.getInstance().setUser(result);
            ShopDetailsActivity.launch(RegisterNewActivity.this, 0);
            // 登录结束后统计
            LocationReporter.reportLogin(true);
            // The login report and the registration event are both recorded after the screen
            // change is requested.
            AnalyticsEvents.trackRegister();
        }
    }

    /**
     * Asks the server to send a registration SMS code to the given phone.
     */
    private class VerifyCodeTask extends HttpTask<ResponseState> {
        private String phone;

        /**
         * Creates a new asynchronous task with the specified parameters.
         *
         * @param context the activity context
         */
        public VerifyCodeTask(Context context, String phone) {
            super(context, true, true, false);
            this.phone = phone;
        }

        @Override
        public HttpResult<ResponseState> createRequest() {
            return YougongApi.sendRegisterCode(phone);
        }

        @Override
        public void onSuccess(int resultCode, ResponseState result) {
            // The countdown starts only after the server accepts the request, so a failed send
            // leaves the button enabled.
            startCountdown();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops future ticks; setting the field to null makes a tick already posted
        // skip its cancel call.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        // Unregisters the observer that registerSmsObserver added to the content resolver.
        if (smsObserver != null) {
            getContentResolver().unregisterContentObserver(smsObserver);
        }
    }
}
