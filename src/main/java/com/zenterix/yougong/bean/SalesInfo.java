/*
 * Holds the sales data of one product: its price, unit, tags, tips, quantity limits, stock, member
 * pricing and a time window. Most members are plain getters and setters, but moq, orderLimit and
 * inventoryNum turn negative input into 0, getSaleUnitName falls back to a fixed unit name, and
 * several helpers filter the tags list by numeric type code. Those tag helpers read tags as it was
 * last set and never change it; each returns a new list, one element of tags, or null.
 */
package com.zenterix.yougong.bean;

import android.text.TextUtils;

import com.xue.http.hook.BaseBean;

import java.util.ArrayList;

/** 获取商品销售信息 */
public class SalesInfo implements BaseBean {
	/**
	 * skuID
	 */
	String skuId;
	/**
	 * 供应商
	 */
	String providerName;
	/**
	 * 状态 2可购买
	 */
	int status;
	/**
	 * 销售价
	 */
	String salePrice;
	/**
	 * 销售单位
	 */
	String saleUnit;
	/**
	 * Read through getSaleUnitName, which puts a default in its place when this is null or empty.
	 */
	String saleUnitName;
	/**
	 * 商品标签
	 */
	ArrayList<ProductTag> tags;
	/**
	 * 阶梯提示信息
	 */
	String stepTips;
	/**
	 * 提示信息
	 */
	String eaTips;
	/**
	 * 销售tip
	 */
	String tips;
	/**
	 * 最小购买数量
	 */
	int skuMinNum;
	/**
	 * 组包价格
	 */
	float packagePrice;
	/**
	 * 金额提示
	 */
	String moneyTips;
	/**
	 * 是否是大包装
	 */
	boolean isMajor;
	/**
	 * 大包装数量
	 */
	int majorNum;

	/**
	 * <pre>
	 * 销售类型
	 * 5:组包
	 * </pre>
	 */
	int saleType;
	String saleTypeName;
	/**
	 * 阶梯数量
	 */
	int stepNum;
	/**
	 * 起订量
	 */
	int moq;
	/**
	 * 商品限购数量
	 */
	int orderLimit;

	/**
	 * 商品库存
	 */
	long inventoryNum;

	/**
	 * 描述
	 */
	String describe;
	/**
	 * 优购价描述, 专享价展示优购价的说明
	 */
	String memberBuyText;
	/**
	 * 优购原价(专享价展示原始优购价使用)
	 */
	float memberOriginPrice;
	/**
	 * 是否使用优购价
	 */
	boolean memberBuy;
	
	/**
	 * Both time bounds are kept as raw Strings, with no parsing and no check of their order.
	 */
	String timeLimitBegin;
	String timeLimitEnd;

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	@Override
	public String getDataKey() {
		return null;
	}

	@Override
	public void setDataKey(String key) {

	}

	/**
	 * 获取除炸弹标签外的标签集合
	 */
	public ArrayList<ProductTag> getItemTags() {
		// Returns a new list of every tag whose type is not 10. The result is null when tags is
		// null or empty, and also when every tag is type 10. For types [10, 3, 10] the result
		// holds the single type-3 tag; for [10] it is null.
		ArrayList<ProductTag> tagList = null;
		if (tags != null && tags.size() > 0) {
			tagList = new ArrayList<ProductTag>();
			for (int i = 0; i < tags.size(); i++) {
				if (10 != tags.get(i).getType()) {
					tagList.add(tags.get(i));
				}
			}
			if (tagList.size() == 0) {
				tagList = null;
			}
		}
		return tagList;
	}

	/**
	 * 获取默认的1个任何一个标签
	 */
	public ProductTag getDefaultItemTag() {
		// Returns the first tag whatever its type, or null when there are no tags.
		if (tags != null && tags.size() > 0) {
			return tags.get(0);
		}
		return null;
	}

	/**
	 * 获取默认的1个黑名单标签
	 */
	public ProductTag getDefaultBlackTag() {
		// Scans the list in order and returns the first tag of type 8, or null when none matches
		// or tags is null or empty.
		if (tags != null && tags.size() > 0) {
			for (int i = 0; i < tags.size(); i++) {
				if (8 == tags.get(i).getType()) {
					return tags.get(i);
				}
			}
		}
		return null;
	}

	/**
	 * 获取默认的1个是否开票的标签
	 */
	public ProductTag getDefaultNoInvoiceTag() {
		// Same scan as the type-8 lookup, but for the first tag of type 9.
		if (tags != null && tags.size() > 0) {
			for (int i = 0; i < tags.size(); i++) {
				if (9 == tags.get(i).getType()) {
					return tags.get(i);
				}
			}
		}
		return null;
	}

	/**
	 * 获取默认的炸弹标签
	 */
	public ProductTag getDefaultBombTag() {
		// Returns the first tag of type 10 in list order, the one type that getItemTags leaves
		// out; null when there is none.
		if (tags != null && tags.size() > 0) {
			for (int i = 0; i < tags.size(); i++) {
				if (10 == tags.get(i).getType()) {
					return tags.get(i);
				}
			}
		}
		return null;
	}

	/**
	 * 获取商品详情页需要的东西
	 */
	public ArrayList<ProductTag> getProductDetailHeaderTags() {
		// Collects tags of types 8, 9, 11 and 13 in list order. When tags is null or empty, the
		// new empty list comes back as it is. When tags has entries but none match, the result is
		// null. So types [3, 9, 13] give two tags, [] gives an empty list and [3] gives null.
		ArrayList<ProductTag> tagList = new ArrayList<ProductTag>();
		if (tags != null && tags.size() > 0) {
			for (int i = 0; i < tags.size(); i++) {
				switch (tags.get(i).getType()) {
				case 8:
				case 9:
				case 11:
				case 13:
					tagList.add(tags.get(i));
					break;
				}
			}
			if (tagList.size() == 0) {
				tagList = null;
			}
		}
		return tagList;
	}

	
	public String getSaleTypeName() {
		return saleTypeName;
	}

	
	public void setSaleTypeName(String saleTypeName) {
		this.saleTypeName = saleTypeName;
	}

	public String getProviderName() {
		return providerName;
	}

	
	public void setProviderName(String providerName) {
		this.providerName = providerName;
	}

	
	public int getStatus() {
		return status;
	}

	
	public void setStatus(int status) {
		this.status = status;
	}

	
	public String getSalePrice() {
		return salePrice;
	}

	
	public void setSalePrice(String salePrice) {
		this.salePrice = salePrice;
	}

	
	public String getSaleUnit() {
		return saleUnit;
	}

	
	public void setSaleUnit(String saleUnit) {
		this.saleUnit = saleUnit;
	}

	
	public String getSaleUnitName() {
		if (TextUtils.isEmpty(saleUnitName)) {
			return "件";
		}
		return saleUnitName;
	}

	
	public void setSaleUnitName(String saleUnitName) {
		this.saleUnitName = saleUnitName;
	}

	
	public void setTags(ArrayList<ProductTag> tags) {
		this.tags = tags;
	}

	
	public String getStepTips() {
		return stepTips;
	}

	
	public void setStepTips(String stepTips) {
		this.stepTips = stepTips;
	}

	
	public String getEaTips() {
		return eaTips;
	}

	
	public void setEaTips(String eaTips) {
		this.eaTips = eaTips;
	}

	
	public String getTips() {
		return tips;
	}

	
	public void setTips(String tips) {
		this.tips = tips;
	}

	
	public int getSkuMinNum() {
		return skuMinNum;
	}

	
	public void setSkuMinNum(int skuMinNum) {
		this.skuMinNum = skuMinNum;
	}

	
	public float getPackagePrice() {
		return packagePrice;
	}

	
	public void setPackagePrice(float packagePrice) {
		this.packagePrice = packagePrice;
	}

	
	public String getMoneyTips() {
		return moneyTips;
	}

	
	public void setMoneyTips(String moneyTips) {
		this.moneyTips = moneyTips;
	}

	
	public boolean isMajor() {
		return isMajor;
	}

	
	public void setMajor(boolean isMajor) {
		this.isMajor = isMajor;
	}

	
	public String getSkuId() {
		return skuId;
	}

	
	public void setSkuId(String skuId) {
		this.skuId = skuId;
	}

	/**
	 * 展示用的销售价
	 */
	public String getSalePriceShow() {
		// Returns salePrice unchanged, null included; no formatting is applied.
		String priceShow = salePrice;
		return priceShow;
	}

	
	public int getSaleType() {
		return saleType;
	}

	
	public void setSaleType(int saleType) {
		this.saleType = saleType;
	}

	
	public int getMajorNum() {
		return majorNum;
	}

	
	public void setMajorNum(int majorNum) {
		this.majorNum = majorNum;
	}

	public int getMoq() {
		return moq;
	}

	public void setMoq(int moq) {
		// Negative values are turned into 0, so setMoq(-3) stores 0; positive values pass through.
		if (moq < 0)
			moq = 0;
		this.moq = moq;
	}

	public int getStepNum() {
		return stepNum;
	}

	public void setStepNum(int stepNum) {
		this.stepNum = stepNum;
	}

	public boolean isPackageCombine() {
		// True only when saleType is exactly 5.
		return saleType == 5;
	}

	public int getOrderLimit() {
		return orderLimit;
	}

	public void setOrderLimit(int orderLimit) {
		// Turns negatives into 0, the same way setMoq does.
		if (orderLimit < 0)
			orderLimit = 0;
		this.orderLimit = orderLimit;
	}

	
	public long getInventoryNum() {
		return inventoryNum;
	}

	
	public void setInventoryNum(long inventoryNum) {
		// Stores 0 for any negative input.
		if (inventoryNum < 0)
			inventoryNum = 0;
		this.inventoryNum = inventoryNum;
	}
	
	public boolean isSelling() {
		// True only when status is exactly 2; any other status counts as not selling.
		return (2 == status);//2:在售
	}

	public String getMemberBuyText() {
		return memberBuyText;
	}

	public void setMemberBuyText(String memberBuyText) {
		this.memberBuyText = memberBuyText;
	}

	public float getMemberOriginPrice() {
		return memberOriginPrice;
	}

	public void setMemberOriginPrice(float memberOriginPrice) {
		this.memberOriginPrice = memberOriginPrice;
	}

	public boolean isMemberBuy() {
		return memberBuy;
	}

	public void setMemberBuy(boolean memberBuy) {
		this.memberBuy = memberBuy;
	}

	public String getTimeLimitBegin() {
		return timeLimitBegin;
	}

	public void setTimeLimitBegin(String timeLimitBegin) {
		this.timeLimitBegin = timeLimitBegin;
	}

	public String getTimeLimitEnd() {
		return timeLimitEnd;
	}

	public void setTimeLimitEnd(String timeLimitEnd) {
		this.timeLimitEnd = timeLimitEnd;
	}
}
