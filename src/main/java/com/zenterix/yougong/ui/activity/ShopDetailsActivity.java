/*
 * Drives a form screen for creating, viewing, editing or resubmitting a shop's contact and address
 * record against the Yougong API. The launch extra `from` either becomes the page status directly
 * or, when it is 1, triggers `LoadAddressTask`. That task maps the server status through
 * `applyStatus` and fills the form through `fillForm`. `checkLogin` turns the shared `status`
 * field into the enabled and visible state of every field. The address row opens a map picker
 * whose result is kept in `poiItem`; submit validates the input, then `SubmitAddressTask` adds or
 * updates depending on `status`. The verify button requests an SMS code and, on success, runs a
 * 60-second countdown on `timer`.
 */
package com.zenterix.yougong.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.zenterix.tools.InputValidator;
import com.zenterix.tools.ToastUtils;
import com.zenterix.yougong.R;
import com.zenterix.yougong.api.YougongApi;
import com.zenterix.yougong.asyn.HttpTask;
import com.zenterix.yougong.bean.Address;
import com.zenterix.yougong.bean.ResponseState;
import com.zenterix.yougong.tool.CartMoneyTracker;
import com.zenterix.yougong.tool.DialogHelper;
import com.zenterix.yougong.ui.BaseActivity;
import com.zenterix.yougong.ui.view.OrderStatusHolder;
import com.zenterix.yougong.ui.view.StampView;
import com.xue.http.model.HttpResult;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopDetailsActivity extends BaseActivity implements
		View.OnClickListener {

	private Toolbar toolbar;
	private View statusLayout;
	private OrderStatusHolder statusHelper;
	private TextView reasonText;
	private EditText nameEdit;
	private EditText customerEdit;
	private EditText phoneEdit;
	private View verifyLayout;
	private EditText verifyEdit;
	private StampView verifyButton;
	private View addressLayout;
	private TextView addressText;
	private View addressArrow;
	private EditText streetEdit;
	private View invCodeLayout;
	private EditText invCodeEdit;
	private Button submitButton;
	private View tipsLayout;
	private View defaultLayout;
	private CheckBox defaultCheck;

	/**
	 * Page state read by `checkLogin` and `SubmitAddressTask`: 0 and 2 add a new record, 5
	 * resubmits a rejected one, 4 edits with "保存", and 1 and 3 are read-only; it stays 0 unless
	 * `from` or `applyStatus` sets it.
	 */
	private int status;
	/**
	 * Launch mode: 1 means load the record named by `addressId`, any other value is copied
	 * straight into `status`.
	 */
	private int from;
	private String addressId;
	/**
	 * Record loaded from the server; it stays null unless `from` is 1, and `buildAddress` writes
	 * the form values into it in place.
	 */
	private Address address;
	/**
	 * Countdown timer for the verify button, replaced each time `startCountdown` runs.
	 */
	private Timer timer;

	// 来自地图的poi
	private PoiItem poiItem;

	public static void launch(Context context, int from) {
		Intent intent = new Intent(context, ShopDetailsActivity.class);
		intent.putExtra("param_from", from);
		context.startActivity(intent);
	}

	public static void launchWithAddressId(Context context, int from,
			String addressId) {
		Intent intent = new Intent(context, ShopDetailsActivity.class);
		intent.putExtra("param_from", from);
		intent.putExtra("param_address_id", addressId);
		context.startActivity(intent);
	}

	/**
	 * Clearing sets the text to empty, which also fires the watcher below and hides the button
	 * again; the watcher is only added when the field is visible and enabled at this moment,
	 * otherwise the button is hidden for good.
	 */
	private void bindClearButton(final EditText editText, final View clearButton) {
		clearButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				editText.setText("");
			}
		});

		if (editText.getVisibility() == View.VISIBLE && editText.isEnabled()) {
			editText.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					clearButton.setVisibility(TextUtils.isEmpty(s) ? View.GONE
							: View.VISIBLE);
				}
			});
		} else {
			clearButton.setVisibility(View.GONE);
		}
	}

	// 将服务端的门店状态转换为页面状态
	private void applyStatus(Address address) {
		switch (address.getStatus()) {
		case "1":
			status = 1;
			break;
		case "3":
			status = 4;
			break;
		case "4":
			ToastUtils.showToast(this, "门店已停业");
			finish();
			break;
		case "5":
			status = 5;// 被驳回
			break;
		case "7":
			status = 3;
			break;
		}
	}

	/**
	 * Applies the per-status layout. Statuses 0 and 2 are fully editable with "提交审核", and 2 also
	 * shows the verify row. Statuses 1 and 3 lock every field and hide submit. Status 4 locks
	 * name, region and street but leaves contact, phone and invite code editable, and shows tips
	 * and the default row. Status 5 is like 2 plus the rejection reason and "重新提交". Any other
	 * value leaves the views as the layout defined them.
	 */
	private void checkLogin() {
		statusHelper.setStatus(status);

		switch (status) {
		case 0:
			reasonText.setVisibility(View.GONE);
			verifyLayout.setVisibility(View.GONE);
			addressLayout.setEnabled(true);
			streetEdit.setEnabled(true);
			addressArrow.setVisibility(View.VISIBLE);
			submitButton.setVisibility(View.VISIBLE);
			submitButton.setText("提交审核");
			tipsLayout.setVisibility(View.GONE);
			defaultLayout.setVisibility(View.GONE);
			nameEdit.setEnabled(true);
			customerEdit.setEnabled(true);
			phoneEdit.setEnabled(true);
			invCodeEdit.setEnabled(true);
			break;
		case 1:
			reasonText.setVisibility(View.GONE);
			verifyLayout.setVisibility(View.GONE);
			addressLayout.setEnabled(false);
			streetEdit.setEnabled(false);
			addressArrow.setVisibility(View.GONE);
			submitButton.setVisibility(View.GONE);
			tipsLayout.setVisibility(View.GONE);
			defaultLayout.setVisibility(View.GONE);
			nameEdit.setEnabled(false);
			customerEdit.setEnabled(false);
			phoneEdit.setEnabled(false);
			invCodeEdit.setEnabled(false);
			break;
		case 2:
			reasonText.setVisibility(View.GONE);
			verifyLayout.setVisibility(View.VISIBLE);
			addressLayout.setEnabled(true);
			streetEdit.setEnabled(true);
			addressArrow.setVisibility(View.VISIBLE);
			submitButton.setVisibility(View.VISIBLE);
			submitButton.setText("提交审核");
			tipsLayout.setVisibility(View.GONE);
			defaultLayout.setVisibility(View.GONE);
			nameEdit.setEnabled(true);
			customerEdit.setEnabled(true);
			phoneEdit.setEnabled(true);
			invCodeEdit.setEnabled(true);
			break;
		case 3:
			reasonText.setVisibility(View.GONE);
			verifyLayout.setVisibility(View.GONE);
			addressLayout.setEnabled(false);
			streetEdit.setEnabled(false);
			addressArrow.setVisibility(View.GONE);
			submitButton.setVisibility(View.GONE);
			tipsLayout.setVisibility(View.GONE);
			defaultLayout.setVisibility(View.GONE);
			nameEdit.setEnabled(false);
			customerEdit.setEnabled(false);
			phoneEdit.setEnabled(false);
			invCodeEdit.setEnabled(false);
			break;
		case 4:
			reasonText.setVisibility(View.GONE);
			verifyLayout.setVisibility(View.GONE);
			addressLayout.setEnabled(false);
			streetEdit.setEnabled(false);
			addressArrow.setVisibility(View.GONE);
			submitButton.setVisibility(View.VISIBLE);
			submitButton.setText("保存");
			tipsLayout.setVisibility(View.VISIBLE);
			defaultLayout.setVisibility(View.VISIBLE);
			nameEdit.setEnabled(false);
			customerEdit.setEnabled(true);
			phoneEdit.setEnabled(true);
			invCodeEdit.setEnabled(true);
			break;
		case 5:// 已驳回
			reasonText.setVisibility(View.VISIBLE);
			verifyLayout.setVisibility(View.VISIBLE);
			addressLayout.setEnabled(true);
			streetEdit.setEnabled(true);
			addressArrow.setVisibility(View.VISIBLE);
			submitButton.setVisibility(View.VISIBLE);
			submitButton.setText("重新提交");
			tipsLayout.setVisibility(View.GONE);
			defaultLayout.setVisibility(View.GONE);
			nameEdit.setEnabled(true);
			customerEdit.setEnabled(true);
			phoneEdit.setEnabled(true);
			invCodeEdit.setEnabled(true);
			break;
		}

		// Bound after the enabled states above are set, because `bindClearButton` decides from
		// `isEnabled()` whether the clear button can ever appear.
		bindClearButton(nameEdit,
				findViewById(R.id.img_clear_name_shop_details_act));
		bindClearButton(customerEdit,
				findViewById(R.id.img_clear_customer_shop_details_act));
		bindClearButton(phoneEdit,
				findViewById(R.id.img_clear_phone_shop_details_act));
		bindClearButton(streetEdit,
				findViewById(R.id.img_clear_street_shop_details_act));
		bindClearButton(invCodeEdit,
				findViewById(R.id.img_clear_invcode_shop_details_act));

		addressLayout.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		verifyButton.setOnClickListener(this);

		// Resets the verify button to its idle look, the same look `startCountdown` restores when
		// it reaches zero.
		verifyButton.setText("获取验证码");
		verifyButton.setTextSize(11);
		verifyButton.setStampColor(0xFFFFFFFF);
		verifyButton
				.setBackgroundResource(R.drawable.orange_selector_for_button_login);
	}

	private void loadAddress() {
		new LoadAddressTask(this, addressId).start();
	}

	@Override
	protected void initContent(Bundle savedInstanceState) {
		readIntentExtras();
		bindViews();
		setupToolbar();
		if (from == 1) {
			loadAddress();
		} else {
			// For example, `launch(context, 2)` gives status 2, so the form opens editable with
			// the verify row shown.
			status = from;
			checkLogin();
		}
	}

	private void readIntentExtras() {
		// A missing extra falls back to 2, the editable-with-verification mode.
		from = getIntent().getIntExtra("param_from", 2);
		addressId = getIntent().getStringExtra("param_address_id");
	}

	private void bindViews() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		statusLayout = findViewById(R.id.layout_status_shop_details_act);
		statusHelper = new OrderStatusHolder(statusLayout);
		reasonText = (TextView) findViewById(R.id.tv_reason_shop_details_act);
		nameEdit = (EditText) findViewById(R.id.et_name_shop_details_act);
		customerEdit = (EditText) findViewById(R.id.et_customer_shop_details_act);
		phoneEdit = (EditText) findViewById(R.id.et_phone_shop_details_act);
		verifyLayout = findViewById(R.id.ll_verify_shop_details_act);
		verifyEdit = (EditText) findViewById(R.id.et_verify_shop_details_act);
		verifyButton = (StampView) findViewById(R.id.verify);
		addressLayout = findViewById(R.id.ll_address_shop_details_act);
		addressText = (TextView) findViewById(R.id.et_address_shop_details_act);
		addressArrow = findViewById(R.id.img_address_shop_details_act);
		streetEdit = (EditText) findViewById(R.id.et_street_shop_details_act);
		invCodeEdit = (EditText) findViewById(R.id.et_invcode_shop_details_act);
		invCodeLayout = findViewById(R.id.ll_invcode_shop_details_act);
		submitButton = (Button) findViewById(R.id.btn_submit_shop_details_act);
		tipsLayout = findViewById(R.id.ll_tips_shop_details_act);
		defaultLayout = findViewById(R.id.ll_default_shop_details_act);
		defaultCheck = (CheckBox) findViewById(R.id.cb_default_shop_details_act);
	}

	private void setupToolbar() {
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_shop_details;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 10030 && resultCode == RESULT_OK) {
			poiItem = data.getParcelableExtra("result_poi_item");
			addressText.setText(poiItem.getProvinceName() + poiItem.getCityName() + poiItem.getAdName());
			streetEdit.setText(poiItem.getSnippet());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_address_shop_details_act:
			ShopMapActivity.startForResult(this);
			break;
		case R.id.btn_submit_shop_details_act:// 提交，先校验参数
			if (validateInput()) {
				// The code is read even when the verify row is hidden, so an empty string can be
				// sent in statuses where no code is required.
				String verifyCode = verifyEdit.getText().toString().trim();
				String invCode = invCodeEdit.getText().toString().trim();
				new SubmitAddressTask(this, buildAddress(), invCode, verifyCode)
						.start();
			}
			break;
		case R.id.verify:// 点击发送验证码
			// The phone is checked untrimmed here, while `validateInput` trims it before checking.
			String phone = phoneEdit.getText().toString();
			if (!InputValidator.isValidPhone(phone)) {
				ToastUtils.showToast(this, "请输入正确的手机号码");
			} else {
				new RequestVerifyCodeTask(this, phone).start();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Checks fields in a fixed order and toasts only the first failure; for example, an empty
	 * contact is reported even when the phone is also bad.
	 */
	private boolean validateInput() {
		boolean result = false;

		final String name = nameEdit.getText().toString().trim();
		final String customer = customerEdit.getText().toString().trim();
		final String phone = phoneEdit.getText().toString().trim();
		final String region = addressText.getText().toString().trim();
		final String street = streetEdit.getText().toString().trim();
		final String verifyCode = verifyEdit.getText().toString().trim();
		final String invCode = invCodeEdit.getText().toString().trim();

		if (TextUtils.isEmpty(customer)) {
			ToastUtils.showToast(this, "收货人不能为空");
		} else if (!InputValidator.isValidPhone(phone)) {
			ToastUtils.showToast(this, "请输入正确的手机号码");
		} else if (verifyLayout.getVisibility() == View.VISIBLE
				&& TextUtils.isEmpty(verifyCode)) {
			ToastUtils.showToast(this, "手机验证码不能为空");
		} else if (TextUtils.isEmpty(name)) {
			ToastUtils.showToast(this, "商店名称不能为空");
		} else if (poiItem == null && from != 1) {
			ToastUtils.showToast(this, "请先选择地址");
		} else if (TextUtils.isEmpty(region)) {
			ToastUtils.showToast(this, "地区不能为空");
		} else if (TextUtils.isEmpty(street) || street.trim().length() < 5) {
			ToastUtils.showToast(this, "详细地址不得少于5个字");
		} else {
			result = true;
		}

		return result;
	}

	/**
	 * Reusing the loaded `address` keeps its id and other server fields for the update call.
	 * Region codes and names are overwritten only when a new POI was picked.
	 */
	private Address buildAddress() {
		final String name = nameEdit.getText().toString().trim();
		final String customer = customerEdit.getText().toString().trim();
		final String phone = phoneEdit.getText().toString().trim();
		final String street = streetEdit.getText().toString().trim();

		Address result = address == null ? new Address() : address;

		if (poiItem != null) {
			result.setProvince(poiItem.getProvinceCode());
			result.setProvinceName(poiItem.getProvinceName());
			result.setCity(poiItem.getCityCode());
			result.setCityName(poiItem.getCityName());
			result.setCounty(poiItem.getAdCode());
			result.setCountyName(poiItem.getAdName());
		}

		result.setMarketName(name);
		result.setContactName(customer);
		result.setContactPhone(phone);
		result.setAddress(street);

		return result;
	}

	/**
	 * `checkLogin` runs before the `setText` calls, so the watchers on enabled fields fire and
	 * show their clear buttons for the filled text.
	 */
	private void fillForm() {
		checkLogin();
		nameEdit.setText(address.getMarketName());
		customerEdit.setText(address.getContactName());
		phoneEdit.setText(address.getContactPhone());
		addressText.setText(address.getProvinceName() + address.getCityName()
				+ address.getCountyName());
		streetEdit.setText(address.getAddress());
		defaultCheck.setChecked(address.isDefault());
		// The default row is offered only where status 4 made it visible, and it is hidden again
		// when the record is already the default.
		if (defaultLayout.getVisibility() == View.VISIBLE) {
			defaultLayout
					.setVisibility(address.isDefault() ? View.GONE : View.VISIBLE);
		}
		// The reason is always set but only visible in status 5, where `checkLogin` shows
		// `reasonText`.
		reasonText.setText("驳回原因：" + address.getMemo());
	}

	/**
	 * Cancels any running countdown before starting a new one, so repeated successful requests
	 * never leave two timers updating the button.
	 */
	private void startCountdown() {
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		TimerTask timerTask = new TimerTask() {

			// Ticks run at once and then every 1000 ms. The first tick shows "重新获取60s" and the
			// 60th shows "1s", then the count drops to 0 and the button is restored.
			private int countdown = 60;

			@Override
			public void run() {
				// The timer thread must not touch views, so every update is posted to the UI
				// thread.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (verifyButton != null) {
							verifyButton.setEnabled(false);
							verifyButton.setText("重新获取" + countdown + "s");
							verifyButton.setStampColor(ContextCompat.getColor(
									ShopDetailsActivity.this,
									R.color.black_lighter));
							verifyButton
									.setBackgroundResource(R.drawable.orange_shape_for_button_login_gray);
						}

						countdown--;
						if (countdown == 0) {
							verifyButton.setEnabled(true);
							verifyButton.setText("获取验证码");
							verifyButton.setStampColor(0xFFFFFFFF);
							verifyButton
									.setBackgroundResource(R.drawable.orange_selector_for_button_login);
							if (timer != null) {
								timer.cancel();
							}
						}
					}
				});
			}

		};
		timer.schedule(timerTask, 0, 1000);
	}

	/**
	 * Fetches the record for `addressId`. Its success callback sets `address` first, because
	 * `applyStatus` and `fillForm` both read the record.
	 */
	private class LoadAddressTask extends HttpTask<Address> {

		private String addressId;

		public LoadAddressTask(Context context, String addressId) {
			super(context, true, true, false);
			this.addressId = addressId;
		}

		@Override
		public void onSuccess(int requestId, Address result) {
			address = result;
			applyStatus(result);
			fillForm();
		}

		@Override
		public HttpResult<Address> createRequest() {
			return YougongApi.getAddress(addressId);
		}
	}

	/**
	 * Submits the built address together with the invite and verify codes. It holds its own
	 * reference to the address, which is the same object as the activity's `address` when one was
	 * loaded.
	 */
	private class SubmitAddressTask extends HttpTask<Address> {

		private Address address;
		private String invCode;
		private String verifyCode;

		public SubmitAddressTask(Context context, Address address,
				String invCode, String verifyCode) {
			super(context, true, true, false);
			this.address = address;
			this.invCode = invCode;
			this.verifyCode = verifyCode;
		}

		@Override
		public void onSuccess(int requestId, Address result) {
			// Statuses 0, 2 and 5 show a dialog that opens `ShopManagerActivity` and closes this
			// screen when confirmed. Any other status reloads `CartMoneyTracker`, toasts "修改成功"
			// and finishes.
			switch (status) {
			case 0:
			case 2:// 首次提交
				DialogHelper.showSingleButtonDialog(ShopDetailsActivity.this,
						"提示", "提交成功，请等待客户经理上门审核", "确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								ShopManagerActivity.startShopManagerAt(ShopDetailsActivity.this, 1);
								ShopDetailsActivity.this.finish();
							}
						}, false);
				break;
			case 5:// 已驳回 （驳回修改）
				DialogHelper.showSingleButtonDialog(ShopDetailsActivity.this,
						"提示", "重新提交成功，请等待客户经理上门审核", "确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								ShopManagerActivity.startShopManagerAt(ShopDetailsActivity.this, 1);
								ShopDetailsActivity.this.finish();
							}
						}, false);
				break;
			default:
				CartMoneyTracker.getInstance().reload();
				ToastUtils.showToast(ShopDetailsActivity.this, "修改成功");
				ShopDetailsActivity.this.finish();
				break;
			}
		}

		@Override
		public HttpResult<Address> createRequest() {
			// The location is sent as a latitude/longitude JSON string from a new map pick, or
			// else as the loaded record's stored location string.
			JSONObject location = new JSONObject();
			String locationString = null;
			try {
				if (poiItem != null) {
					location.put("latitude", poiItem.getLatLonPoint().getLatitude());
					location.put("longitude", poiItem.getLatLonPoint().getLongitude());
					locationString = location.toString();
				} else {
					locationString = ShopDetailsActivity.this.address.getLocation();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Statuses 0 and 2 create a record. Every other status updates by `getAddressId()`
			// with the default-checkbox value, and the last argument is false only in status 4.
			if (status == 0 || status == 2) {// 新增
				return YougongApi.addAddress(address.getContactName(),
						address.getMarketName(), address.getAddress(),
						address.getContactPhone(), address.getProvince(),
						address.getProvinceName(), address.getCity(),
						address.getCityName(), address.getCounty(),
						address.getCountyName(), locationString, invCode,
						verifyCode);
			} else {// 修改
				return YougongApi.updateAddressRepeatCheck(address.getAddressId(),
						defaultCheck.isChecked(), address.getContactName(),
						address.getMarketName(), address.getAddress(),
						address.getContactPhone(), address.getProvince(),
						address.getProvinceName(), address.getCity(),
						address.getCityName(), address.getCounty(),
						address.getCountyName(), locationString, invCode,
						verifyCode, (status != 4));
			}
		}
	}

	/**
	 * Requests an SMS code for the given phone; the countdown starts only in `onSuccess`, so a
	 * failed request leaves the button usable.
	 */
	private class RequestVerifyCodeTask extends HttpTask<ResponseState> {

		private String phone;

		public RequestVerifyCodeTask(Context context, String phone) {
			super(context, true, true, false);
			this.phone = phone;
		}

		@Override
		public HttpResult<ResponseState> createRequest() {
			return YougongApi.sendRegisterCode(phone);
		}

		@Override
		public void onSuccess(int requestId, ResponseState result) {
			startCountdown();
		}
	}

}
