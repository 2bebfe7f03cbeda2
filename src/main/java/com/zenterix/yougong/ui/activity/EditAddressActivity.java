/*
 * Android form screen for adding or editing a delivery address, with an optional current-location
 * check. On setup it reads the launch intent, binds and labels the views, requests location
 * permission and, when editing, pre-fills the fields. An AMap location client records one position
 * fix. At save time, the area code of that fix is compared with the chosen county code, and a
 * warning is shown if they differ. Saving builds a fresh Address from the fields, using the
 * original address for any region the user did not pick, and sends it through SaveAddressTask. The
 * server's reply, or a delete confirmation, goes back to the caller as a result intent.
 */
package com.zenterix.yougong.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.zenterix.tools.InputValidator;
import com.zenterix.tools.PermissionHelper;
import com.zenterix.tools.ToastUtils;
import com.zenterix.yougong.R;
import com.zenterix.yougong.api.YougongApi;
import com.zenterix.yougong.asyn.HttpTask;
import com.zenterix.yougong.bean.Address;
import com.zenterix.yougong.bean.AddressConfig;
import com.zenterix.yougong.bean.DayTime;
import com.zenterix.yougong.bean.Region;
import com.zenterix.yougong.bean.ResponseState;
import com.zenterix.yougong.tool.DialogHelper;
import com.zenterix.yougong.tool.RegionPicker;
import com.zenterix.yougong.ui.BaseActivity;
import com.zenterix.yougong.ui.widget.CityPicker;
import com.zenterix.yougong.ui.widget.DayTimePicker;
import com.zenterix.yougong.ui.widget.GoodsTypePicker;
import com.xue.http.model.HttpResult;
import com.xue.support.model.WheelItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EditAddressActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener,
        PermissionHelper.PermissionCallback {
    /**
     * Original address parsed from the launch intent. In modify mode it supplies the pre-filled
     * values, the id, the wheelbarrow value and the fallback region codes and names used by
     * submitAddress and validateInput.
     */
    private Address address;
    /**
     * Defaults to ADD but is replaced in checkLogin before any view logic reads it. Its code (1 or
     * 2) is echoed back in the result intent.
     */
    private TYPE type = TYPE.ADD;
    private Toolbar toolbar;
    private AppCompatEditText nameInput;
    private AppCompatEditText phoneInput;
    private AppCompatEditText marketInput;
    /**
     * Day and time option lists passed in by the caller. Their names fill the picker wheels, and
     * each chosen name is mapped back to an id when submitting.
     */
    private ArrayList<AddressConfig.DayType> dayTypes;
    private ArrayList<AddressConfig.TimeType> timeTypes;
    private AppCompatTextView dayTimeValue;
    private RelativeLayout othersTimeLayout;
    private AppCompatTextView restaurantTimeValue;
    private RelativeLayout restaurantTimeLayout;
    private AppCompatTextView dayValue;
    private AppCompatEditText telInput;
    private AppCompatTextView regionValue;
    private AppCompatEditText detailInput;
    private SwitchCompat defaultSwitch;
    private View defaultContainer;
    private View saveButton;
    private View deleteButton;
    private View locationLayout;
    private AppCompatTextView locationTextView;
    private View locationImageView;
    private View locationRefreshView;
    private View locationProgressBar;
    /**
     * Stay null until the city picker reports a full selection. While null, submit, validation and
     * the dirty check fall back to the original address.
     */
    private Region provinceRegion;
    private Region cityRegion;
    private Region countyRegion;
    /**
     * Coordinates of the last successful fix. startLocating resets them to 0, and SaveAddressTask
     * sends whatever they hold, which is 0/0 if no fix has arrived.
     */
    private double latitude;
    private double longitude;
    private String locationProvince;
    private String locationCity;
    private String locationDistrict;
    private String locationAddress;
    /**
     * Area code from the last fix. validateInput compares it with the selected county code, but
     * only when locationAddress is non-empty.
     */
    private String locationAdCode;
    private AMapLocationClient locationClient;
    private int actionType;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        // checkLogin must come first because bindViews and fillForm branch on type and read
        // address. bindViews must precede everything else that touches the view fields.
        checkLogin();
        bindViews();
        setupToolbar();
        checkLocationPermission();
        fillForm();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the AMap client. Nulling it makes later onPause/onResume checks skip it.
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    /**
     * Gives one chance to ask for permission. After the first request, any further call that still
     * lacks permission goes straight to the denied path, which hides the location row.
     */
    private boolean rationaleShown = true;

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes locating only when a client has been created (permission held) and is not
        // already running. The listener is attached again because onPause removed it.
        if (locationClient != null && !locationClient.isStarted()) {
            locationClient.startLocation();
            locationClient.setLocationListener(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (locationClient != null) {
            // Stopping and unregistering here means no fixes are delivered while the screen is in
            // the background.
            locationClient.stopLocation();
            locationClient.unRegisterLocationListener(this);
        }
    }

    private void checkLocationPermission() {
        // Both fine and coarse location must be held. If either is missing, the code takes the
        // request or denied path.
        boolean hasPermission = PermissionHelper.hasPermissions(this,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        if (hasPermission) {
            initLocationClient();
        } else {
            if (rationaleShown) {
                rationaleShown = false;
                // Request code 1 with the shown rationale text. The result comes back through
                // onPermissionsGranted or onPermissionsDenied.
                PermissionHelper.requestPermissions(this,
                        "我们会帮您定位位置,需要申请定位的权限",
                        1,
                        null,
                        true,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION}
                );
            } else {
                // The null list is cast so the call resolves to this class's List<String>
                // overload. The handler ignores the argument and only hides the location row.
                onPermissionsDenied((List<String>) null);
            }
        }
    }

    private void initLocationClient() {
        // The location row is shown on every call. The client itself is built only once, so
        // repeated permission checks reuse it.
        locationLayout.setVisibility(View.VISIBLE);
        if (locationClient == null) {
            AMapLocationClientOption locationClientOption = new AMapLocationClientOption();
            // GPS-first, battery-saving mode with active Wi-Fi scanning. The client is configured
            // but not started here; startLocating or onResume starts it.
            locationClientOption.setGpsFirst(true);
            locationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
            locationClientOption.setWifiActiveScan(true);
            locationClient = new AMapLocationClient(this);
            locationClient.setLocationOption(locationClientOption);
        }
    }

    private void fillForm() {
        // Only modify mode pre-fills. In add mode the form starts empty with the default title.
        if (type == TYPE.MODIFY) {
            toolbar.setTitle("修改地址");
            nameInput.setText(address.getContactName());
            phoneInput.setText(address.getContactPhone());
            marketInput.setText(address.getMarketName());
            telInput.setText(address.getContactTel());
            regionValue.setText(RegionPicker.formatName(address.getProvinceName(), address
                    .getCityName(), address.getCountyName()));
            detailInput.setText(address.getAddress());
            defaultSwitch.setChecked(address.isDefault());
            // Sets the landline a second time, but only when the original value is non-empty.
            if (!TextUtils.isEmpty(address.getContactTel())) {
                telInput.setText(address.getContactTel());
            }
            // A default address cannot be deleted or un-defaulted here, so both the switch row and
            // the delete button are hidden. The delete click listener is registered only for
            // non-default addresses.
            if (address.isDefault()) {
                defaultContainer.setVisibility(View.GONE);
                deleteButton.setVisibility(View.GONE);
            } else {
                deleteButton.setVisibility(View.VISIBLE);
                deleteButton.setOnClickListener(this);
            }
        }
    }

    private void startLocating() {
        // Clears the previous fix so a failed or pending new attempt does not leave stale
        // coordinates or an old area code for validation and saving.
        latitude = 0;
        longitude = 0;
        locationProvince = null;
        locationCity = null;
        locationDistrict = null;
        locationAddress = null;
        locationAdCode = null;
        locationImageView.setVisibility(View.GONE);
        locationRefreshView.setVisibility(View.GONE);
        locationProgressBar.setVisibility(View.VISIBLE);
        locationTextView.setText("定位中...");
        // Requires locationClient to be non-null, which means initLocationClient must have run.
        // The result arrives in onLocationChanged.
        locationClient.startLocation();
        locationClient.setLocationListener(this);
    }

    private void checkLogin() {
        // Missing extra defaults to 1 (ADD). Any other value, including the 2 written by start(),
        // selects MODIFY.
        type = getIntent().getIntExtra("type", 1) == 1 ? TYPE.ADD : TYPE.MODIFY;
        // Parsed from the JSON string written by start(). Add mode relies on whatever this yields
        // when the extra is absent.
        address = Address.fromJsonString(getIntent().getStringExtra("address"));
        dayTypes = (ArrayList<AddressConfig.DayType>) getIntent().getSerializableExtra("day_types");
        timeTypes = (ArrayList<AddressConfig.TimeType>) getIntent().getSerializableExtra("time_types");
        // Defaults to -1 when the caller supplies none.
        actionType = getIntent().getIntExtra("action_type", -1);
    }

    private void bindViews() {
        nameInput = (AppCompatEditText) findViewById(R.id.add_address_name_value);
        phoneInput = (AppCompatEditText) findViewById(R.id.add_address_phone_value);
        marketInput = (AppCompatEditText) findViewById(R.id.add_address_market_value);
        dayTimeValue = (AppCompatTextView) findViewById(R.id.add_address_time_value);
        restaurantTimeValue = (AppCompatTextView) findViewById(R.id.add_address_time_value_restaurant);
        restaurantTimeLayout = (RelativeLayout) findViewById(R.id.add_address_time_restaurant);
        othersTimeLayout = (RelativeLayout) findViewById(R.id.add_address_time_others);
        dayValue = (AppCompatTextView) findViewById(R.id.add_address_day_value);
        telInput = (AppCompatEditText) findViewById(R.id.add_address_tel_value);
        regionValue = (AppCompatTextView) findViewById(R.id.add_address_region_value);
        detailInput = (AppCompatEditText) findViewById(R.id.add_address_detail_value);
        defaultContainer = findViewById(R.id.add_address_default_container);
        defaultSwitch = (SwitchCompat) findViewById(R.id.add_address_default_value);
        saveButton = findViewById(R.id.save);
        deleteButton = findViewById(R.id.delete);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        locationLayout = findViewById(R.id.locationLayout);
        locationProgressBar = findViewById(R.id.locationProgressBar);
        locationTextView = (AppCompatTextView) findViewById(R.id.locationTextView);
        locationImageView = findViewById(R.id.locationImageView);
        locationRefreshView = findViewById(R.id.locationRefresh);

        // These five labels get a red first character to mark the fields that validateInput
        // requires.
        markRequired((TextView) findViewById(R.id.add_address_name));
        markRequired((TextView) findViewById(R.id.add_address_phone));
        markRequired((TextView) findViewById(R.id.add_address_market));
        markRequired((TextView) findViewById(R.id.add_address_region));
        markRequired((TextView) findViewById(R.id.add_address_detail));
        regionValue.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        locationRefreshView.setOnClickListener(this);
        othersTimeLayout.setOnClickListener(this);
        restaurantTimeLayout.setOnClickListener(this);
        dayValue.setOnClickListener(this);
        // In modify mode the region and detail fields are disabled, so the picker never fires. The
        // region fields then stay null, and submit reuses the original region codes.
        if (type == TYPE.MODIFY) {
            regionValue.setEnabled(false);
            detailInput.setEnabled(false);
        } else {
            regionValue.setEnabled(true);
            detailInput.setEnabled(true);
        }
    }

    /**
     * Colors only the first character red. The label text must be at least one character long, or
     * setSpan's range of 0 to 1 would be out of bounds.
     */
    private void markRequired(TextView textView) {
        SpannableString spannableString = new SpannableString(textView.getText());
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
        spannableString.setSpan(colorSpan, 0, 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
    }

    private void setupToolbar() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Called with the Address returned by the server. The message depends on whether the form was
     * adding or modifying.
     */
    private void finishWithResult(Address address) {
        String msgtip = "";
        if (type == TYPE.ADD) {
            msgtip = "新增地址成功";
        } else if (type == TYPE.MODIFY) {
            msgtip = "修改地址成功";
        }

        Intent data = new Intent();
        // The caller receives the server's address as JSON plus type 1 (added) or 2 (modified),
        // taken from the enum.
        data.putExtra("address", address.toJsonString());
        data.putExtra("type", type.getType());
        setResult(RESULT_OK, data);
        ToastUtils.showToast(this, msgtip);

        finish();
    }

    private void finishDeleted() {
        Intent data = new Intent();
        // Type 3 marks deletion. It is sent with the original address so the caller can identify
        // which entry was removed.
        data.putExtra("type", 3);
        data.putExtra("address", address.toJsonString());
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * 验证输入
     */
    private boolean validateInput(String phone, String name, String marketName, String region,
                                  String detail) {
        // Checks run in order and stop at the first failure, each showing its own toast: name,
        // phone format, shop name, region text, detail length, then location consistency.
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showToast(EditAddressActivity.this, "收货人不能为空");
            return false;
        } else if (!InputValidator.isValidPhone(phone)) {
            ToastUtils.showToast(EditAddressActivity.this, "请输入正确的手机号码");
            return false;
        } else if (TextUtils.isEmpty(marketName)) {
            ToastUtils.showToast(EditAddressActivity.this, "商店名称不能为空");
            return false;
        } else if (TextUtils.isEmpty(region)) {
            ToastUtils.showToast(EditAddressActivity.this, "地区不能为空");
            return false;
        } else if (TextUtils.isEmpty(detail) || detail.trim().length() < 5) {
            ToastUtils.showToast(EditAddressActivity.this, "详细地址不得少于5个字");
            return false;
        } else if (!TextUtils.isEmpty(locationAddress)) {
            // Uses the picked county code if one exists, otherwise the original address's county
            // code. Both are compared as strings with the located area code.
            String adCode = countyRegion != null ? String.valueOf(countyRegion.getCode()) :
                    address.getCounty();
            if (!TextUtils.equals(adCode, locationAdCode)) {
                // A mismatch only warns. Choosing "继续" calls submitAddress directly, and false is
                // returned so onClick does not submit a second time.
                DialogHelper.showTitledDualButtonDialog(this, "警告",
                        "您选择的地址信息与您当前所处的位置有较大的差异," +
                                "为了确保您的购物体验,请仔细检查核对后再提交,谢谢",
                        "取消", "继续", null,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                submitAddress();
                            }
                        }, false);
                return false;
            }
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // needCheck decides whether leaving needs confirmation, so typed changes are not lost
        // silently.
        boolean needCheck = false;
        if (type == TYPE.ADD) {
            // Add mode counts any non-empty field or a switched-on default as unsaved input.
            needCheck = !TextUtils.isEmpty(phoneInput.getText()) || !TextUtils.isEmpty
                    (nameInput.getText()) || !TextUtils.isEmpty(marketInput.getText())
                    || !TextUtils.isEmpty(telInput.getText()) || !TextUtils.isEmpty(regionValue
                    .getText()) || !TextUtils.isEmpty(detailInput.getText())
                    || defaultSwitch.isChecked();
        } else if (type == TYPE.MODIFY) {
            // Because && binds tighter than ||, the landline counts only when non-empty and
            // different. The last term, (!checked) == isDefault, is true exactly when the switch
            // differs from the original. Region terms count only after a picker selection.
            needCheck = !phoneInput.getText().toString().equals(address.getContactPhone())
                    || !nameInput.getText().toString().equals(address.getContactName())
                    || !marketInput.getText().toString().equals(address.getMarketName())
                    || !TextUtils.isEmpty(telInput.getText()) && !telInput.getText().toString()
                    .equals(address.getContactTel())
                    || provinceRegion != null && !provinceRegion.getName().equals(address
                    .getProvinceName())
                    || cityRegion != null && !cityRegion.getName().equals(address.getCityName())
                    || countyRegion != null && !countyRegion.getName().equals(address
                    .getCountyName())
                    || !detailInput.getText().toString().equals(address.getAddress())
                    || !defaultSwitch.isChecked() == address.isDefault();
        }
        if (needCheck) {
            // Confirming finishes without a result, so the caller receives no changes.
            DialogHelper.showDualButtonDialog(this, "确认退出编辑", "取消", "确认",
                    null, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }, true);
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // For the initial picker selection, each level prefers the newly picked region's code and
        // otherwise uses the original address's code.
        if (v == regionValue) {
            String province = null;
            String city = null;
            String county = null;
            if (provinceRegion != null) {
                province = String.valueOf(provinceRegion.getCode());
            } else if (address != null) {
                province = address.getProvince();
            }
            if (cityRegion != null) {
                city = String.valueOf(cityRegion.getCode());
            } else if (address != null) {
                // If the original has no city code, one is made by appending "01" to the province
                // code string; for example "12" becomes "1201".
                city = address.getCity() != null ? address.getCity() : province + "01";
            }
            if (countyRegion != null) {
                county = String.valueOf(countyRegion.getCode());
            } else if (address != null) {
                county = address.getCounty();
            }
            DialogHelper.showCityPickerDialog(EditAddressActivity.this, province, city, county,
                    new CityPicker.OnRegionSelectedListener() {
                        @Override
                        public void onSelected(Region province, Region city, Region county) {
                            // The region text and all three fields update together and only for a
                            // complete selection. A partial result leaves the previous choice in
                            // place.
                            if (province != null && city != null && county != null) {
                                regionValue.setText(RegionPicker.formatName(province, city,
                                        county));
                                provinceRegion = province;
                                cityRegion = city;
                                countyRegion = county;
                            }
                        }
                    });
        } else if (v == saveButton) {
            // Values are read fresh from the views. validateInput may submit on its own through
            // the warning dialog.
            String phone = phoneInput.getText().toString();
            String name = nameInput.getText().toString();
            String marketName = marketInput.getText().toString();
            String region = regionValue.getText().toString();
            String detail = detailInput.getText().toString();
            if (!validateInput(phone, name, marketName, region, detail)) {
                return;
            }
            submitAddress();
        } else if (v == deleteButton) {
            DialogHelper.showDualButtonDialog(this, "确认删除", "取消", "确认", null,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Deletes by the original address id. The task finishes the screen
                            // only when the server returns a non-null state.
                            new DeleteAddressTask(EditAddressActivity.this, address.getAddressId()).start();
                        }
                    }, true);
        } else if (v == locationRefreshView) {
            startLocating();
        } else if (v == restaurantTimeLayout) {
            showRestaurantTimePicker();
        } else if (v == othersTimeLayout) {
            showTimePicker();
        } else if (v == dayValue) {
            showDayPicker();
        }
    }

    private void showDayPicker() {
        // The current text is passed so the picker can start on the existing choice. A null
        // selection leaves the text unchanged.
        DialogHelper.showPresetGoodsTypePickerDialog(this, "请选择", new GoodsTypePicker.GoodsTypeSelectListener() {

            @Override
            public void onGoodsTypeSelected(WheelItem data) {
                if (data != null) {
                    dayValue.setText(data.getName());
                }
            }
        }, buildDayTypeItems(), dayValue.getText().toString());
    }

    /**
     * Builds wheel items from names only. Returns an empty list when no day types were passed in.
     */
    private ArrayList<WheelItem> buildDayTypeItems() {
        ArrayList<WheelItem> daytime = new ArrayList<WheelItem>();
        if (dayTypes != null) {
            for (AddressConfig.DayType type : dayTypes) {
                WheelItem item = new WheelItem();
                item.setName(type.getName());
                daytime.add(item);
            }
        }
        return daytime;
    }

    /**
     * Same as buildDayTypeItems but for time types. Returns an empty list when none were passed
     * in.
     */
    private ArrayList<WheelItem> buildTimeTypeItems() {
        ArrayList<WheelItem> daytime = new ArrayList<WheelItem>();
        if (timeTypes != null) {
            for (AddressConfig.TimeType type : timeTypes) {
                WheelItem item = new WheelItem();
                item.setName(type.getName());
                daytime.add(item);
            }
        }
        return daytime;
    }

    private void showTimePicker() {
        DialogHelper.showDayTimePickerDialog(this, new DayTimePicker.OnHouseTimeSelectListener() {

            @Override
            public void onHouseTimeSelected(DayTime start, DayTime end) {
                // Writes "start 至 end". submitAddress splits on this exact separator, so the two
                // must match.
                dayTimeValue.setText(new StringBuffer(start.getName()).append(" 至 ").append(end.getName()));
            }
        }, dayTimeValue.getText().toString());
    }

    private void showRestaurantTimePicker() {
        DialogHelper.showPresetGoodsTypePickerDialog(this, "请选择", new GoodsTypePicker.GoodsTypeSelectListener() {

            @Override
            public void onGoodsTypeSelected(WheelItem data) {
                if (data != null) {
                    restaurantTimeValue.setText(data.getName());
                }
            }
        }, buildTimeTypeItems(), restaurantTimeValue.getText().toString());
    }

    /**
     * Builds a new Address rather than editing the field copy. The local variable shadows the
     * field, so this.address is the original.
     */
    private void submitAddress() {
        String phone = phoneInput.getText().toString();
        String name = nameInput.getText().toString();
        String marketName = marketInput.getText().toString();
        String detail = detailInput.getText().toString();
        String tel = telInput.getText().toString();
        String dayTime = dayTimeValue.getText().toString();
        String restaurantTime = restaurantTimeValue.getText().toString();
        String day = dayValue.getText().toString();
        Address address = new Address();
        if (!TextUtils.isEmpty(dayTime)) {
            // Expects the "start 至 end" text from showTimePicker. For "08:00 至 10:00", times[0] is
            // "08:00" and times[1] is "10:00".
            String[] times = dayTime.split(" 至 ");
            // The wheelbarrow value is not editable here, so it is copied from the original
            // address's time data when present.
            if (this.address != null && this.address.getTime() != null) {
                address.setWheelBarrow(this.address.getTime().getWheelbarrow());
            }
            address.setStartTime(times[0]);
            address.setEndTime(times[1]);
        }
        if (!TextUtils.isEmpty(restaurantTime)) {
            // Maps the shown name back to an id. If names repeat, the last matching entry wins. If
            // none match, the delivery time type is left unset.
            for (AddressConfig.TimeType type : timeTypes) {
                if (restaurantTime.equals(type.getName())) {
                    address.setDeliveryTimeType(type.getId());
                }
            }
        }
        address.setAddress(detail);
        address.setContactPhone(phone);
        address.setContactName(name);
        address.setMarketName(marketName);
        address.setContactTel(tel);
        // For each level, the picked region's code and name override the original address's
        // values.
        address.setProvince(provinceRegion != null ? String.valueOf(provinceRegion.getCode()) :
                this.address.getProvince());
        address.setProvinceName(provinceRegion != null ? String.valueOf(provinceRegion.getName()) :
                this.address.getProvinceName());
        address.setCity(cityRegion != null ? String.valueOf(cityRegion.getCode()) : this.address
                .getCity());
        address.setCityName(cityRegion != null ? String.valueOf(cityRegion.getName()) : this
                .address.getCityName());
        address.setCounty(countyRegion != null ? String.valueOf(countyRegion.getCode()) : this
                .address.getCounty());
        address.setCountyName(countyRegion != null ? String.valueOf(countyRegion.getName()) :
                this.address.getCountyName());
        address.setIsDefault(defaultSwitch.isChecked());
        // Same name-to-id mapping for the delivery day. An empty selection or missing list leaves
        // it unset.
        if (!TextUtils.isEmpty(day)) {
            if (dayTypes != null) {
                int size = dayTypes.size();
                for (int i = 0; i < size; i++) {
                    AddressConfig.DayType type = dayTypes.get(i);
                    if (day.equals(type.getName())) {
                        address.setDeliveryDateType(type.getId());
                    }
                }
            }
        }
        // Only modify mode carries the id. SaveAddressTask uses it for the update call.
        if (type == TYPE.MODIFY) {
            address.setAddressId(this.address.getAddressId());
        }
        // The task's success callback calls finishWithResult with the server's Address.
        new SaveAddressTask(EditAddressActivity.this, address).start();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        //定位完成的回调
        if (aMapLocation.getErrorCode() == 0) {
            // Only error code 0 is handled. On any other code the row keeps showing its progress
            // state until the user retries.
            latitude = aMapLocation.getLatitude();
            longitude = aMapLocation.getLongitude();
            locationProvince = aMapLocation.getProvince();
            locationCity = aMapLocation.getCity();
            locationDistrict = aMapLocation.getDistrict();
            locationAddress = aMapLocation.getAddress();
            locationAdCode = aMapLocation.getAdCode();
            // Locating stops after the first good fix, so each startLocating call produces one
            // update.
            if (locationClient != null) {
                locationClient.unRegisterLocationListener(EditAddressActivity.this);
                locationClient.stopLocation();
            }
            // View changes are posted to the view's message queue so they run on the UI thread,
            // whichever thread delivered the fix.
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

    /**
     * Codes 1 and 2 match the "type" extra in the launch intent and the type returned in the
     * result. Deletion uses 3 outside the enum.
     */
    private static enum TYPE {
        ADD(1), MODIFY(2);

        private int type;

        private TYPE(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * Network task for deletion. The outer activity handles the result.
     */
    private class DeleteAddressTask extends HttpTask<ResponseState> {

        private String addressId;

        public DeleteAddressTask(Context context, String addressId) {
            super(context, true, true, false);
            this.addressId = addressId;
        }

        @Override
        public HttpResult<ResponseState> createRequest() {
            return YougongApi.deleteAddress(addressId);
        }

        @Override
        public void onSuccess(int code, ResponseState data) {
            // Finishes only when the server returned a non-null state. Otherwise the screen stays
            // open.
            if (data != null) {
                finishDeleted();
            }
        }

    }

    /**
     * Sends either an add or an update, depending on the outer type.
     */
    private class SaveAddressTask extends HttpTask<Address> {

        /**
         * The Address built by submitAddress. It shadows the activity's original address inside
         * this class.
         */
        private Address address;

        public SaveAddressTask(Context context, Address address) {
            super(context, true, true, false);
            this.address = address;
        }

        @Override
        public HttpResult<Address> createRequest() {
            // 追加经纬度
            JSONObject jo = new JSONObject();
            try {

                // Coordinates are sent as a JSON string. They are 0/0 when no fix has been
                // recorded.
                jo.put("longitude", longitude);
                jo.put("latitude", latitude);
            } catch (JSONException e) {
                // A failed put is printed, and the request still goes out with whatever the object
                // holds.
                e.printStackTrace();
            }


            // Add sends no id or wheelbarrow value. The update call also passes the address id and
            // the wheelbarrow value copied from the original.
            if (type == TYPE.ADD) {
                return YougongApi.addAddressSimple(address.getContactPhone(), address
                                .getContactName(), address.getMarketName(),
                        address.getProvince(), address.getCity(), address.getCounty(), address
                                .getAddress(), address.isDefault(), address.getContactTel(),
                        jo.toString(), address.getStartTime(), address.getEndTime(), address.getDeliveryDateType(), address.getDeliveryTimeType());
            } else {
                return YougongApi.updateAddress(address.getAddressId(), address
                                .getContactPhone(), address.getContactName(), address.getMarketName(),

                        address.getProvince(), address.getCity(), address.getCounty(), address
                                .getAddress(), address.isDefault(), address.getContactTel(),
                        jo.toString(), address.getStartTime(), address.getEndTime(), address.getWheelBarrow(), address.getDeliveryDateType(), address.getDeliveryTimeType());
            }
        }

        @Override
        public void onSuccess(int code, Address data) {
            // Passes the server's Address straight to finishWithResult, which serializes it into
            // the result.
            finishWithResult(data);
        }

    }

    @Override
    public void onPermissionsGranted(List<String> perms) {
        // The permission check runs first so initLocationClient creates the client and shows the
        // row before startLocating uses it.
        checkLocationPermission();
        startLocating();
    }

    @Override
    public void onPermissionsDenied(List<String> perms) {
        // The null check allows this callback to run before the views are bound.
        if (locationLayout != null) {
            locationLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_address;
    }

    /**
     * Launches only when an address is given. The screen is then always opened in modify mode
     * (type 2), with a result expected under request code 1004.
     */
    public static void start(Activity activity, Address address, ArrayList<AddressConfig.DayType> dayTypes,
                             ArrayList<AddressConfig.TimeType> timeTypes, int actionType) {
        Intent intent = new Intent(activity, EditAddressActivity.class);
        if (address != null) {
            intent.putExtra("address", address.toJsonString());
            intent.putExtra("type", 2);
            // The option lists are attached only when non-null. The helper methods that read them
            // handle a missing list.
            if (dayTypes != null) {
                intent.putExtra("day_types", dayTypes);
            }
            if (timeTypes != null) {
                intent.putExtra("time_types", timeTypes);
            }
            intent.putExtra("action_type", actionType);
            activity.startActivityForResult(intent, 1004);
        }
    }
}
