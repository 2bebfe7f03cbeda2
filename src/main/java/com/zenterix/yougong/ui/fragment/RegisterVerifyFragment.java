/*
 * Completes registration on the second screen. The fragment reads the first screen's details from
 * its arguments, requests an SMS code for that phone number, and sends the details again with a
 * password and the code. Setup runs in a fixed order: views, then arguments, then the SMS
 * permission check. When READ_SMS is granted, a content observer copies incoming codes into the
 * code field. A successful send starts a 60-second countdown on the code button. Depending on
 * Tactic.isOpen() and the returned user, the host activity is finished with RESULT_OK or switched
 * to the success screen.
 */
package com.zenterix.yougong.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zenterix.tools.InputValidator;
import com.zenterix.tools.PermissionHelper;
import com.zenterix.tools.TextViewUtil;
import com.zenterix.tools.ToastUtils;
import com.zenterix.yougong.R;
import com.zenterix.yougong.SessionManager;
import com.zenterix.yougong.api.YougongApi;
import com.zenterix.yougong.asyn.HttpTask;
import com.zenterix.yougong.bean.ResponseState;
import com.zenterix.yougong.bean.Tactic;
import com.zenterix.yougong.bean.User;
import com.zenterix.yougong.db.PrefsStore;
import com.zenterix.yougong.tool.AesCipher;
import com.zenterix.yougong.tool.AnalyticsEvents;
import com.zenterix.yougong.tool.SecretTool;
import com.zenterix.yougong.tool.SmsCodeObserver;
import com.zenterix.yougong.ui.BaseFragment;
import com.zenterix.yougong.ui.activity.RegisterActivity;
import com.zenterix.yougong.ui.view.StampView;
import com.xue.http.model.HttpResult;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterVerifyFragment  extends BaseFragment implements View.OnClickListener, PermissionHelper.PermissionCallback {

	AppCompatTextView phoneTextView;
	AppCompatEditText passwordEditText, codeEditText;
	View passwordClearView;
	View registerButton;
	private String phone, name, shop, province, city, county, address;
	private String alternateContact, invite;
	private double latitude, longitude;
	private String locationProvince, locationCity, locationDistrict, locationAddress;
	private StampView verifyStampView;
	private Timer countdownTimer;
	/**
	 * Number of timer ticks the code button stays disabled after a successful code request.
	 */
	private final int countdownSeconds = 60;
	/**
	 * Stays null unless READ_SMS is granted, so onDestroy unregisters it only when it was
	 * registered.
	 */
	private SmsCodeObserver smsObserver = null;

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_registerverify, container, false);
	}

	private void checkSmsPermission() {
		if (PermissionHelper.hasPermissions(getActivity(), Manifest.permission.READ_SMS)){
			registerSmsObserver();
		}else {
			// A refusal goes to the empty onPermissionsDenied, and the user must type the code by
			// hand.
			PermissionHelper.requestPermissions(this, "我们会帮您自动拾取短信验证码,需要申请查看验证码短信息的权限", 1, null, true, Manifest.permission.READ_SMS);
		}
	}

	@Override
	public void onPermissionsGranted(List<String> perms) {
		//需要判断activity是否存在
		if (getBaseActivity() == null || getBaseActivity().isDestroyed()) {
			return;
		}
		registerSmsObserver();
	}

	@Override
	public void onPermissionsDenied(List<String> perms) {

	}

	/**
	 * 对用户输入格式进行正确性验证,验证通过则返回true
	 */
	private boolean validateInput(String password, String code) {
		if (!InputValidator.isValidPassword(password)) {
			ToastUtils.showToast(getActivity(), "密码必须是6-16位的字母或数字");
		}else if(!InputValidator.isValidCode(code)){
			ToastUtils.showToast(getActivity(), "验证码是6位数字");
		}else {
			return true;
		}
		return false;
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		phoneTextView = (AppCompatTextView)findView(R.id.phone);
		passwordEditText = (AppCompatEditText)findView(R.id.password);
		codeEditText = (AppCompatEditText)findView(R.id.code);
		passwordClearView = findView(R.id.passwordClear);
		registerButton = findView(R.id.register);
		verifyStampView = (StampView)findView(R.id.verify);
		verifyStampView.setText("获取验证码");
		verifyStampView.setTextSize(13f);
		verifyStampView.setStampColor(0xffff8347);

		verifyStampView.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		TextViewUtil.watchInputs(registerButton, new EditText[]{passwordEditText, codeEditText}, new View[]{passwordClearView, null});
	}

	/**
	 * 从Arguments中读取上个页面传过来的参数信息
	 */
	private void readArguments() {
		// getArguments() must be non-null here. A missing key gives null for strings and 0.0 for
		// latitude and longitude.
		Bundle bundle = getArguments();
		phone = bundle.getString("phone");
		name = bundle.getString("name");
		shop = bundle.getString("shop");
		province = bundle.getString("province");
		city = bundle.getString("city");
		county = bundle.getString("county");
		address = bundle.getString("address");
		alternateContact = bundle.getString("alternateContact");
		invite = bundle.getString("invite");
		latitude = bundle.getDouble("latitude");
		longitude = bundle.getDouble("longitude");
		locationProvince = bundle.getString("locationProvince");
		locationCity = bundle.getString("locationCity");
		locationDistrict = bundle.getString("locationDistrict");
		locationAddress = bundle.getString("locationAddress");

		// This needs phoneTextView, so initViews must run before readArguments.
		phoneTextView.setText(phone);
	}

	/**
	 * 注册短信监听器,读取短信中的验证码
	 */
	private void registerSmsObserver() {
		// The Handler is created on the calling thread, here the main thread, so observer
		// callbacks and the setText below run there.
		smsObserver = new SmsCodeObserver(getActivity(), new Handler());
		smsObserver.setListener(new SmsCodeObserver.OnSmsCodeListener() {
			@Override
			public void onCodeReceived(String code) {
				if (codeEditText != null) {
					codeEditText.setText(code);
					// Puts the cursor after the filled code so further typing continues at the
					// end.
					codeEditText.setSelection(code.length());
				}
			}
		});
		// The second argument, true, also reports changes to URIs below SMS_URI.
		getActivity().getContentResolver().registerContentObserver(SmsCodeObserver.SMS_URI, true, smsObserver);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
		readArguments();
		checkSmsPermission();
	}

	@Override
	public void onClick(View v) {
		if (verifyStampView == v) {
			// A new request is sent on each tap, but the button is disabled only after a
			// successful response starts the countdown.
			new SendCodeTask(getActivity(), phone).start();
		}else if(registerButton == v){
			String password = passwordEditText.getText().toString();
			String code = codeEditText.getText().toString();
			if (validateInput(password, code)) {
				// The phone number sent is the one passed from the first screen and shown
				// read-only, not something typed on this screen.
				new RegisterTask(getActivity(), phone, name, shop, province, city, county, address, alternateContact, invite, latitude, longitude, locationProvince, locationCity, locationDistrict, locationAddress, password, code).start();
			}
		}
	}

	private class SendCodeTask extends HttpTask<ResponseState> {
		private String phone;

		public SendCodeTask(Context context, String phone) {
			super(context, true, true, false);
			this.phone = phone;
		}

		@Override
		public void onSuccess(int tag, ResponseState obj) {
			startCountdown();
		}

		@Override
		public HttpResult<ResponseState> createRequest() {
			return YougongApi.sendRegisterCode(phone);
		}
	}

	private class RegisterTask extends HttpTask<User> {
		private String phone, name, shop, province, city, county, address, alternateContact, invite, password, code;
		private double latitude, longitude;
		private String locationProvince, locationCity, locationDistrict, locationAddress;

		public RegisterTask(Context context, String phone, String name, String shop, String province, String city, String county, String address, String alternateContact, String invite, double latitude, double longitude, String locationProvince, String locationCity, String locationDistrict, String locationAddress, String password, String code) {
			super(context, true, true, false);
			this.phone = phone;
			this.name = name;
			this.shop = shop;
			this.province = province;
			this.city = city;
			this.county = county;
			this.address = address;
			this.password = password;
			this.code = code;
			this.alternateContact = alternateContact;
			this.invite = invite;
			this.latitude = latitude;
			this.longitude = longitude;
			this.locationProvince = locationProvince;
			this.locationCity = locationCity;
			this.locationDistrict = locationDistrict;
			this.locationAddress = locationAddress;
		}

		@Override
		public void onSuccess(int tag, User user) {
			// When Tactic.isOpen() is true, every returned user is stored in the session and the
			// activity finishes. Otherwise only a user whose isNormal() is true does. Any other
			// user sees the success fragment instead and is not stored in the session.
			if (Tactic.isOpen()) {
				SessionManager.getInstance().setUser(user);
				getActivity().setResult(Activity.RESULT_OK);
				getActivity().finish();
			} else {
				if (user.isNormal()) {
					SessionManager.getInstance().setUser(user);
					getActivity().setResult(Activity.RESULT_OK);
					getActivity().finish();
				} else {
					((RegisterActivity) getActivity()).showSucceedFragment();
				}
			}
			// The register event is tracked on every successful response, whichever branch ran.
			AnalyticsEvents.trackRegister();
		}

		@Override
		public HttpResult<User> createRequest() {
			JSONObject location = new JSONObject();
			try {
				location.put("latitude", latitude);
				location.put("longitude", longitude);
				location.put("province", locationProvince);
				location.put("city", locationCity);
				location.put("county", locationDistrict);
				location.put("address", locationAddress);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The request runs synchronously inside createRequest, so the code check below sees
			// the server's reply before the result is returned.
			HttpResult<User> result = YougongApi.addUser(phone, name, shop, province, city, county, address, password, code, alternateContact, invite, location.toString());
			// 返回码为260时保存加密后的手机号和密码
			if (result.getCode() == 260) {
				// If encrypt throws, the stack trace is printed and the null value for that field
				// is still passed to saveCellphoneAndPassword.
				String secret_key = SecretTool.getLocalSecretKey(SessionManager.getApplication());
				String finalPhone = null;
				String finalPsw = null;
				try {
					finalPhone = AesCipher.encrypt(secret_key, phone);
					finalPsw = AesCipher.encrypt(secret_key, password);
				} catch (Exception e) {
					e.printStackTrace();
				}
				PrefsStore.getInstance().saveCellphoneAndPassword(finalPhone, finalPsw);
			}
			return result;
		}
	}

	/**
	 * 开启获取验证码的倒数计时
	 */
	private void startCountdown() {
		// Cancelling the previous timer stops two countdowns from updating the button when codes
		// are requested again.
		if (countdownTimer != null) {
			countdownTimer.cancel();
		}
		countdownTimer = new Timer();
		TimerTask task = new TimerTask() {
			// The count lives in the task and changes only on the UI thread. The first tick runs
			// at once and shows 60s. The count then falls by 1 each second, and after the tick
			// that shows 1s it reaches 0, when the button is restored and the timer cancelled.
			private int remainingSeconds = countdownSeconds;

			@Override
			public void run() {
				// TimerTask runs on the Timer's own thread, so the view changes are posted to the
				// UI thread.
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (verifyStampView != null) {
							verifyStampView.setEnabled(false);
							verifyStampView.setText("重新获取" + remainingSeconds + "s");
							verifyStampView.setStampColor(0xff9e9e9e);
						}
						remainingSeconds--;
						if (remainingSeconds == 0) {//倒数时间为0时停止倒数
							verifyStampView.setEnabled(true);
							verifyStampView.setText("获取验证码");
							verifyStampView.setStampColor(0xffff8347);
							if (countdownTimer != null) {
								countdownTimer.cancel();
							}
						}
					}
				});
			}
		};
		countdownTimer.schedule(task, 0, 1000);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
		// Only an observer that was registered is unregistered; without this the content resolver
		// would keep it after the fragment is gone.
		if (smsObserver != null){
			getActivity().getContentResolver().unregisterContentObserver(smsObserver);
		}
	}
}
