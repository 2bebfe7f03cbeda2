/*
 * Extends AddressList with one extra AddressConfig field and a BaseBean data key that is always
 * null and never stored.
 */
package com.zenterix.yougong.bean;

import com.xue.http.hook.BaseBean;

public class AddressListBean extends AddressList implements BaseBean {

	/**
	 * Null until setAddressConfig is called.
	 */
	private AddressConfig addressConfig;

	public AddressConfig getAddressConfig() {
		return addressConfig;
	}

	@Override
	public String getDataKey() {
		return null;
	}

	@Override
	public void setDataKey(String dataKey) {

	}

	public void setAddressConfig(AddressConfig addressConfig) {
		this.addressConfig = addressConfig;
	}

}
