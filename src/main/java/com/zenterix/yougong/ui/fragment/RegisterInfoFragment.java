/*
 * Collects a shop owner's registration details, checks them, sends them to the server and, on
 * success, passes the same values to RegisterActivity for the verification step. After the views
 * are set up, the fragment asks for location permission and uses the AMap client to get one
 * location fix, which is shown in a status row. The fix is sent with the form and compared with
 * the region picked in the dialog. Location fields are cleared before each new fix and filled only
 * from a successful callback, so submit sends either a complete fix or zeros and nulls. The client
 * is stopped in onPause, restarted in onResume and destroyed in onDestroy.
 */
package com.zenterix.yougong.ui.fragment;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.zenterix.tools.InputValidator;
import com.zenterix.tools.PermissionHelper;
import com.zenterix.tools.TextViewUtil;
import com.zenterix.tools.ToastUtils;
import com.zenterix.yougong.R;
import com.zenterix.yougong.api.YougongApi;
import com.zenterix.yougong.asyn.HttpTask;
import com.zenterix.yougong.bean.Region;
import com.zenterix.yougong.bean.ResponseState;
import com.zenterix.yougong.tool.DialogHelper;
import com.zenterix.yougong.tool.RegionPicker;
import com.zenterix.yougong.ui.BaseFragment;
import com.zenterix.yougong.ui.activity.RegisterActivity;
import com.zenterix.yougong.ui.widget.CityPicker;
import com.xue.http.model.HttpResult;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterInfoFragment  extends BaseFragment implements View.OnClickListener, AMapLocationListener, PermissionHelper.PermissionCallback {
	/** true表示第一次请求权限,false表示第二次请求 */
	private boolean firstPermissionRequest = true;
	private AppCompatEditText phoneEditText, nameEditText, shopEditText, areaEditText, addressEditText,
			alternateContactEditText, inviteEditText;
	private View verifyButton;

	/**
	 * Filled from the inputs by submit() just before validation, and then read by register() and
	 * notifyRegisterActivity().
	 */
	private String phone, userName, shopName, areaName, detailAddress, alternateContact, inviteCode;
	/**
	 * Set only by the region picker callback, as String.valueOf of each Region code; they stay
	 * null until a full province, city and district is picked.
	 */
	private String provinceCode, cityCode, districtCode;

	private View locationLayout, locationProgressBar, locationImageView, locationRefreshView;
	private AppCompatTextView locationTextView;
	private AMapLocationClient locationClient;
	private String locationProvince;
	private String locationCity;
	private String locationDistrict;
	private String locationAddress;
	private String locationAdCode;
	/**
	 * Both stay 0 until a successful fix arrives, and are reset to 0 by startLocating, so a submit
	 * during a pending fix sends zeros.
	 */
	private double latitude, longitude;

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_registerinfo, container, false);
	}

	private void initViews() {
		verifyButton = findView(R.id.verify);
		phoneEditText = (AppCompatEditText)findView(R.id.phone);
		nameEditText = (AppCompatEditText)findView(R.id.name);
		shopEditText = (AppCompatEditText)findView(R.id.shop);
		areaEditText = (AppCompatEditText)findView(R.id.area);
		addressEditText = (AppCompatEditText)findView(R.id.address);
		alternateContactEditText = (AppCompatEditText)findView(R.id.alternateContact);
		inviteEditText = (AppCompatEditText)findView(R.id.invite);

		locationLayout = findView(R.id.locationLayout);
		locationProgressBar = findView(R.id.locationProgressBar);
		locationTextView = (AppCompatTextView)findView(R.id.locationTextView);
		locationImageView = findView(R.id.locationImageView);
		locationRefreshView = findView(R.id.locationRefresh);

		verifyButton.setOnClickListener(this);
		areaEditText.setOnClickListener(this);
		locationRefreshView.setOnClickListener(this);

		// Ties the verify button to the five required inputs; the alternate contact and invite
		// inputs are not in this list.
		TextViewUtil.watchInputs(verifyButton, new EditText[]{phoneEditText, nameEditText, shopEditText, areaEditText, addressEditText}, null);
	}

	/**
	 * 申请定位权限
	 */
	private void requestLocationPermission() {
		// If both location permissions are already held, only the client is built here; it has not
		// been started yet, so the onResume that follows onActivityCreated starts it.
		if (PermissionHelper.hasPermissions(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)){
			initLocationClient();
		}else if (firstPermissionRequest) {
			firstPermissionRequest = false;
			PermissionHelper.requestPermissions(this, "我们会帮您定位位置,需要申请定位的权限", 1, null, true, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		}else {
			// A second request without permission skips the system prompt and only hides the
			// location row.
			onPermissionsDenied(null);
		}
	}

	@Override
	public void onPermissionsGranted(List<String> perms) {
		initLocationClient();
		startLocating();
	}

	@Override
	public void onPermissionsDenied(List<String> perms) {
		// Can be called before initViews has run, so the null check keeps the hide step from
		// failing; once hidden, no fix is taken and the location fields stay null and 0.
		if (locationLayout != null) {
			locationLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化高德定位sdk
	 */
	private void initLocationClient() {
		// The location row is shown even when the client already exists, so a granted permission
		// always makes it visible again.
		locationLayout.setVisibility(View.VISIBLE);
		// The client is built only once per fragment and reused by later refreshes until onDestroy
		// clears it.
		if (locationClient == null) {
			AMapLocationClientOption option = new AMapLocationClientOption();
			option.setGpsFirst(true);// 如果同时有可用的GPS定位结果，返回GPS定位结果
			option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);// 低功耗模式,只以网络定位为主
			option.setWifiActiveScan(true);
			locationClient = new AMapLocationClient(getActivity());
			locationClient.setLocationOption(option);
		}
	}

	/**
	 * 开始定位
	 */
	private void startLocating() {
		// Clearing the previous fix first stops a stale address or adCode from being used by
		// validateInput or sent by register while the new fix is pending.
		latitude = 0;
		longitude = 0;
		locationProvince = null;
		locationCity = null;
		locationDistrict = null;
		locationAddress = null;
		locationAdCode = null;

		// 显示正在定位的界面
		locationImageView.setVisibility(View.GONE);
		locationRefreshView.setVisibility(View.GONE);
		locationProgressBar.setVisibility(View.VISIBLE);

		// The spinner and this text stay on screen until a fix with error code 0 arrives; failed
		// callbacks leave them unchanged.
		locationTextView.setText("定位中...");
		locationClient.startLocation();
		locationClient.setLocationListener(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
		requestLocationPermission();
	}

	@Override
	public void onClick(View v) {
		if (v == verifyButton) {
			submit();
		} else if(v == areaEditText){
			showCityPickerDialog();
		}else if(v == locationRefreshView){
			startLocating();
		}
	}

	/**
	 * 验证用户输入,若验证通过则提交信息到服务器
	 */
	private void submit() {
		// Every field is read fresh on each tap, so edits made after a failed validation are
		// picked up.
		phone = phoneEditText.getText().toString();
		userName = nameEditText.getText().toString();
		shopName = shopEditText.getText().toString();
		areaName = areaEditText.getText().toString();
		detailAddress = addressEditText.getText().toString();
		alternateContact = alternateContactEditText.getText().toString();
		inviteCode = inviteEditText.getText().toString();

		if (validateInput()) {
			register();
		}
	}

	/**
	 * 调用城市选择弹窗
	 */
	private void showCityPickerDialog() {
		DialogHelper.showCityPickerDialog(getActivity(), provinceCode, cityCode, districtCode, new CityPicker.OnRegionSelectedListener() {
			@Override
			public void onSelected(Region province, Region city, Region district) {
				// A partial choice is ignored, which leaves the earlier codes and area text as
				// they were.
				if (province == null || city == null || district == null) {
					return;
				}
				provinceCode = String.valueOf(province.getCode());
				cityCode = String.valueOf(city.getCode());
				districtCode = String.valueOf(district.getCode());
				areaEditText.setText(RegionPicker.formatName(province, city, district));
			}
		});
	}

	/**
	 * 对用户输入的信息进行正确性验证
	 * @return 验证通过返回true
	 */
	private boolean validateInput() {
		if (!InputValidator.isValidPhone(phone)) {
			ToastUtils.showToast(getActivity(), "请输入正确的手机号码");
		} else if (TextUtils.isEmpty(userName)) {
			ToastUtils.showToast(getActivity(), "姓名不能为空");
		} else if (userName.length() > 10) {
			ToastUtils.showToast(getActivity(), "姓名不能超过10个字符");
		} else if (TextUtils.isEmpty(shopName)) {
			ToastUtils.showToast(getActivity(), "商店名称不能为空");
		} else if (shopName.length() > 20) {
			ToastUtils.showToast(getActivity(), "商店名称不能超过20个字符");
		} else if (TextUtils.isEmpty(areaName)) {
			ToastUtils.showToast(getActivity(), "地区不能为空");
		} else if (TextUtils.isEmpty(detailAddress) || detailAddress.trim().length() < 5) {
			ToastUtils.showToast(getActivity(), "详细地址不得少于5个字");
		} else if (!TextUtils.isEmpty(locationAddress) && !TextUtils.equals(districtCode, locationAdCode)){
			DialogHelper.showTitledDualButtonDialog(getActivity(), "警告", "您选择的地址信息与您当前所处的位置有较大的差异,为了确保您的购物体验,请仔细检查核对后再提交,谢谢", "取消", "继续", null, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					register();
				}
			}, false);
		} else {
			return true;
		}
		return false;
	}

	/**
	 * 发起注册请求
	 */
	private void register() {
		// The picked region codes go to the server as the registration address, and the located
		// province, city, district and address go inside the location JSON.
		new SubmitRegisterTask(getActivity(), phone, userName, shopName, provinceCode, cityCode, districtCode, detailAddress, alternateContact, inviteCode, latitude, longitude, locationProvince, locationCity, locationDistrict, locationAddress).start();
	}

	private void notifyRegisterActivity() {
		((RegisterActivity) getActivity()).showVerifyFragment(phone, userName, shopName, provinceCode, cityCode, districtCode, detailAddress, alternateContact, inviteCode, latitude, longitude, locationProvince, locationCity, locationDistrict, locationAddress);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (locationClient != null) {
			locationClient.onDestroy();
			locationClient = null;
		}
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// A failed fix, meaning any non-zero error code, is ignored and the listener stays
		// registered, so the client can deliver another result.
		if (amapLocation.getErrorCode() == 0) {
			latitude = amapLocation.getLatitude();
			longitude = amapLocation.getLongitude();
			locationProvince = amapLocation.getProvince();
			locationCity = amapLocation.getCity();
			locationDistrict = amapLocation.getDistrict();
			locationAddress = amapLocation.getAddress();
			locationAdCode = amapLocation.getAdCode();
			// Stopping after the first good fix keeps the values fixed until the user taps
			// refresh.
			if (locationClient != null) {
				locationClient.unRegisterLocationListener(this);
				locationClient.stopLocation();
			}
			// The view changes are posted through the text view so they run on the main thread.
			locationTextView.post(new Runnable() {
				@Override
				public void run() {
					locationImageView.setVisibility(View.VISIBLE);
					locationRefreshView.setVisibility(View.VISIBLE);
					locationProgressBar.setVisibility(View.GONE);
					locationTextView.setText(locationAddress);
				}
			});
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (locationClient != null) {
			locationClient.stopLocation();
			locationClient.unRegisterLocationListener(this);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// This also restarts a client that was stopped after a good fix. The listener is
		// registered again, but the fields and the status row are not reset.
		if (locationClient != null && !locationClient.isStarted()) {
			locationClient.startLocation();
			locationClient.setLocationListener(this);
		}
	}

	private class SubmitRegisterTask extends HttpTask<ResponseState> {
		private String phone, name, shop, province, city, county, address, alternateContact, invite;
		private String province2, city2, county2, address2;
		private double latitude, longitude;

		public SubmitRegisterTask(Context context, String phone, String name, String shop, String province, String city, String county, String address, String alternateContact, String invite, double latitude, double longitude, String province2, String city2, String county2, String address2) {
			// Each value is copied into the task at construction, so later edits in the form do
			// not change a request that is already running.
			super(context, true, true, false);
			this.phone = phone;
			this.name = name;
			this.shop = shop;
			this.province = province;
			this.city = city;
			this.county = county;
			this.address = address;
			this.alternateContact = alternateContact;
			this.invite = invite;
			this.latitude = latitude;
			this.longitude = longitude;
			this.province2 = province2;
			this.city2 = city2;
			this.county2 = county2;
			this.address2 = address2;
		}

		@Override
		public void onSuccess(int tag, ResponseState obj) {
			notifyRegisterActivity();
		}

		@Override
		public HttpResult<ResponseState> createRequest() {
			JSONObject location = new JSONObject();
			try {
				// Location keys with null values are left out of the JSON, because JSONObject.put
				// with a null value removes the key. With no fix, only latitude and longitude
				// appear, both as 0.
				location.put("latitude", latitude);
				location.put("longitude", longitude);
				location.put("province", province2);
				location.put("city", city2);
				location.put("county", county2);
				location.put("address", address2);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The location object is sent as a single JSON string parameter next to the form
			// fields.
			return YougongApi.checkUserInfo(phone, name, shop, province, city, county, address, alternateContact, invite, location.toString());
		}

	}
}
