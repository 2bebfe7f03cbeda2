/*
 * Holds one scan result: a product id, a quantity and a storage type id. Each is stored as set
 * with no range check, so qty may be zero or negative. The data key is never stored and reads back
 * as null.
 */
package com.zenterix.yougong.bean;

import com.xue.http.hook.BaseBean;

/** 扫描结果（商品Id，数量，存储类型） */
public class ScanGoodsBean implements BaseBean {
	/** 商品id */
    private String skuId;
    /** 商品数量 */
    private int qty;
    /** 存储类型 */
    private int storageTypeId;
    
    public String getSkuId() {
        return skuId;
    }

    
    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    
    public int getQty() {
        return qty;
    }

    
    public void setQty(int qty) {
        this.qty = qty;
    }

    
    public int getStorageTypeId() {
        return storageTypeId;
    }

    
    public void setStorageTypeId(int storageTypeId) {
        this.storageTypeId = storageTypeId;
    }


	@Override
	public String getDataKey() {
		return null;
	}


	@Override
	public void setDataKey(String key) {
		
	}

}
