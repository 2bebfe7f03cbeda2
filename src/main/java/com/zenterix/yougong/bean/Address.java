/*
 * Holds one delivery address record with contact, region, delivery time and status fields, and
 * converts it to and from JSON text. fromJsonString fills a new instance through its setters.
 * Along the way, setTimeJsonString parses the nested delivery memo into a DeliveryTimeMemo that is
 * kept alongside the raw text. toJsonString writes most fields back under the same keys, plus
 * bracketed memo keys taken from the separate start, end and wheelbarrow fields. getAddressDetail
 * builds a one-line display address from the region names and the street text.
 */
package com.zenterix.yougong.bean;

import android.text.TextUtils;

import com.xue.http.hook.BaseBean;

import org.json.JSONException;
import org.json.JSONObject;

public class Address implements BaseBean {

	/**
	 * Delivery time window read from a JSON object with start_time, end_time and wheelbarrow keys;
	 * all three stay as text.
	 */
	public static class DeliveryTimeMemo {
		private String startTime;

		private String endTime;

		private String wheelbarrow;

		/**
		 * Returns null for null or empty input. The instance is created before parsing, so
		 * malformed JSON yields a memo whose fields are all null rather than null itself. Keys
		 * missing from valid JSON become empty strings through optString.
		 */
		public static DeliveryTimeMemo fromJsonString2(String jsonString) {
			DeliveryTimeMemo time = null;
			if (!TextUtils.isEmpty(jsonString)) {
				try {
					time = new DeliveryTimeMemo();
					JSONObject jsonObject = new JSONObject(jsonString);
					time.setStartTime(jsonObject.optString("start_time"));
					time.setEndTime(jsonObject.optString("end_time"));
					time.setWheelbarrow(jsonObject.optString("wheelbarrow"));
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
			return time;
		}

		public String getStartTime() {
			return startTime;
		}

		public String getEndTime() {
			return endTime;
		}

		public void setStartTime(String startTime) {
			this.startTime = startTime;
		}

		public String getWheelbarrow() {
			return wheelbarrow;
		}

		public void setEndTime(String endTime) {
			this.endTime = endTime;
		}

		public void setWheelbarrow(String wheelbarrow) {
			this.wheelbarrow = wheelbarrow;
		}

	}

	private String addressId;

	private String contactName;

	private String contactPhone;

	private String contactTel;

	private String marketName;

	/**
	 * Region codes sit beside their display names; only the names feed getAddressDetail.
	 */
	private String province;

	private String provinceName;

	private String city;

	private String cityName;

	private String countyName;

	private String county;

	/**
	 * Flat memo parts that toJsonString writes under the bracketed delivery_time_memo keys;
	 * fromJsonString never sets them, so they stay null unless set directly.
	 */
	private String startTime;

	private String endTime;

	private String wheelBarrow;

	/**
	 * Raw memo JSON; setTimeJsonString keeps time in step with it.
	 */
	private String timeJsonString;

	private boolean isDefault;

	private String address;

	private String companyName;

	/**
	 * Numeric codes read from delivery_date_type and delivery_send_type; 0 when the key is
	 * missing.
	 */
	private int deliveryDateType;

	private int deliveryTimeType;

	private String deliveryDate;

	private String deliveryTime;
	
	private boolean isOpen;
	/**
	 * True only when the source is_send_protocol value was 1.
	 */
	private boolean isSendProtocol;
	private String status;
	private String statusName;
	
	private String defaultDeliverytime;
	/**
	 * Integer flag from is_prewarehouse, 0 when missing.
	 */
	private int isPrewarehouse;
	private String location;
	private String memo;

	public String getAddress() {
		return address;
	}

	public String getAddressDetail() {
		// Joins province, city, county and street with no separators. A city or county name equal
		// to either fixed string 市辖区 or 县 is dropped. For example, provinceName A, cityName 市辖区,
		// countyName B and address C give ABC. A null field is appended by StringBuilder as the
		// text null.
		StringBuilder builder = new StringBuilder();
		builder.append(provinceName);
		if (!"市辖区".equals(cityName) && !"县".equals(cityName)) {
			builder.append(cityName);
		}
		if (!"市辖区".equals(countyName) && !"县".equals(countyName)) {
			builder.append(countyName);
		}
		builder.append(address);
		return builder.toString();
	}

	public String getAddressId() {
		return addressId;
	}

	public String getCity() {
		return city;
	}

	public String getCityName() {
		return cityName;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getContactName() {
		return contactName;
	}

	public String getContactPhone() {
		return contactPhone;
	}

	public String getContactTel() {
		return contactTel;
	}

	public String getCounty() {
		return county;
	}

	public String getCountyName() {
		return countyName;
	}

	/**
	 * No data key is kept: this always returns null, and setDataKey ignores its argument.
	 */
	@Override
	public String getDataKey() {
		return null;
	}
	
	
	public String getDefaultDeliverytime() {
		return defaultDeliverytime;
	}

	public String getDeliveryDate() {
		return deliveryDate;
	}

	public int getDeliveryDateType() {
		return deliveryDateType;
	}

	public String getDeliveryTime() {
		return deliveryTime;
	}

	public int getDeliveryTimeType() {
		return deliveryTimeType;
	}

	public String getEndTime() {
		return endTime;
	}

	public int getIsPrewarehouse() {
		return isPrewarehouse;
	}
	
	public String getLocation() {
		return location;
	}
	
	public String getMarketName() {
		return marketName;
	}

	public String getMemo() {
		return memo;
	}
	
	public String getProvince() {
		return province;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getStatus() {
		return status;
	}

	public String getStatusName() {
		return statusName;
	}

	public DeliveryTimeMemo getTime() {
		// Null when timeJsonString was empty; after malformed memo JSON it holds a memo with null
		// fields.
		return time;
	}

	public String getTimeJsonString() {
		return timeJsonString;
	}

	public String getWheelBarrow() {
		return wheelBarrow;
	}

	public boolean isDefault() {
		return isDefault;
	}

	public boolean isOpen() {
		return isOpen;
	}

	public boolean isSendProtocol() {
		return isSendProtocol;
	}
	
	public void setAddress(String address) {
		this.address = address;
	}

	public void setAddressId(String addressId) {
		this.addressId = addressId;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public void setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
	}

	public void setContactTel(String contactTel) {
		this.contactTel = contactTel;
	}

	public void setCounty(String county) {
		this.county = county;
	}

	public void setCountyName(String countyName) {
		this.countyName = countyName;
	}

	@Override
	public void setDataKey(String dataKey) {

	}

	public void setDefaultDeliverytime(String defaultDeliverytime) {
		this.defaultDeliverytime = defaultDeliverytime;
	}

	public void setDeliveryDate(String deliveryDate) {
		this.deliveryDate = deliveryDate;
	}

	public void setDeliveryDateType(int deliveryDateType) {
		this.deliveryDateType = deliveryDateType;
	}

	public void setDeliveryTime(String deliveryTime) {
		this.deliveryTime = deliveryTime;
	}

	public void setDeliveryTimeType(int deliveryTimeType) {
		this.deliveryTimeType = deliveryTimeType;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setIsDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	public void setIsOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}

	public void setIsPrewarehouse(int isPrewarehouse) {
		this.isPrewarehouse = isPrewarehouse;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setMarketName(String marketName) {
		this.marketName = marketName;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public void setSendProtocol(int is_send_protocol) {
		// Only 1 gives true; any other value, including the 0 that optInt returns for a missing
		// key, gives false.
		this.isSendProtocol = is_send_protocol==1;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}

	/**
	 * Replaces only the parsed memo; timeJsonString keeps its old text, so the two can differ
	 * afterwards.
	 */
	public void setTime(DeliveryTimeMemo time) {
		this.time = time;
	}

	public void setTimeJsonString(String timeJsonString) {
		this.timeJsonString = timeJsonString;
		// Reparsing here keeps time matched to the text; an empty string sets time to null.
		this.time = DeliveryTimeMemo.fromJsonString2(this.timeJsonString);
	}

	public void setWheelBarrow(String wheelBarrow) {
		this.wheelBarrow = wheelBarrow;
	}

	/**
	 * Parsed form of timeJsonString; toJsonString does not write it.
	 */
	private DeliveryTimeMemo time;

	public String toJsonString() {
		// org.json removes a key whose value passed to put is null, so unset string fields are
		// left out of the output instead of written as JSON null.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("addressId", addressId);
			jsonObject.put("contactName", contactName);
			jsonObject.put("contactPhone", contactPhone);
			jsonObject.put("contactTel", contactTel);
			jsonObject.put("marketName", marketName);
			jsonObject.put("province", province);
			jsonObject.put("provinceName", provinceName);
			jsonObject.put("city", city);
			jsonObject.put("cityName", cityName);
			jsonObject.put("countyName", countyName);
			jsonObject.put("county", county);
			jsonObject.put("delivery_time_memo[start_time]", startTime);
			jsonObject.put("delivery_time_memo[end_time]", endTime);
			jsonObject.put("delivery_time_memo[wheelbarrow]", wheelBarrow);
			// The whole memo goes in as a JSON string value, not a nested object, and
			// fromJsonString reads it back the same way through optString.
			jsonObject.put("delivery_time_memo", timeJsonString);
			jsonObject.put("delivery_date_type", deliveryDateType);
			jsonObject.put("delivery_send_type", deliveryTimeType);
			jsonObject.put("isDefault", isDefault);
			jsonObject.put("address", address);
			jsonObject.put("isOpen", isOpen);
			jsonObject.put("status", status);
			jsonObject.put("status_name", statusName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	/**
	 * Returns null for null or empty input. A JSONException from malformed text is caught after
	 * the instance exists, so the result is then a blank Address with default fields rather than
	 * null. Missing keys give empty strings, 0 or false.
	 */
	public static Address fromJsonString(String jsonString){
		Address address = null;
		if(!TextUtils.isEmpty(jsonString)){
			try{
				address = new Address();
				JSONObject jsonObject = new JSONObject(jsonString);
				address.setAddressId(jsonObject.optString("addressId"));
				address.setContactName(jsonObject.optString("contactName"));
				address.setContactPhone(jsonObject.optString("contactPhone"));
				address.setContactTel(jsonObject.optString("contactTel"));
				address.setMarketName(jsonObject.optString("marketName"));
				address.setProvince(jsonObject.optString("province"));
				address.setProvinceName(jsonObject.optString("provinceName"));
				address.setCity(jsonObject.optString("city"));
				address.setCityName(jsonObject.optString("cityName"));
				address.setCountyName(jsonObject.optString("countyName"));
				address.setCounty(jsonObject.optString("county"));
				address.setIsDefault(jsonObject.optBoolean("isDefault"));
				// Also parses the memo text into time through setTimeJsonString.
				address.setTimeJsonString(jsonObject.optString("delivery_time_memo"));
				address.setDeliveryDateType(jsonObject.optInt("delivery_date_type"));
				address.setDeliveryTimeType(jsonObject.optInt("delivery_send_type"));
				address.setDeliveryDate(jsonObject.optString("delivery_date_type"));
				address.setDeliveryTime(jsonObject.optString("delivery_send_type"));
				address.setAddress(jsonObject.optString("address"));
				address.setIsOpen(jsonObject.optBoolean("isOpen"));
				// setSendProtocol turns this into a boolean; only 1 counts as true.
				address.setSendProtocol(jsonObject.optInt("is_send_protocol"));
				address.setIsPrewarehouse(jsonObject.optInt("is_prewarehouse"));
				address.setDefaultDeliverytime(jsonObject.optString("defaut_deliverytime"));
				address.setStatus(jsonObject.optString("status"));
				address.setStatusName(jsonObject.optString("status_name"));
				address.setLocation(jsonObject.optString("location"));
				address.setMemo(jsonObject.optString("memo"));
			}catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return address;
	}
}
