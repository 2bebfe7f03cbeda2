/*
 * Holds one ordered product line: its identity, quantities, money amounts, tags, gift and package
 * flags, weigh info and images. Besides plain accessors, it offers lookups over the tags list,
 * which has only a setter and is read through those lookups. getItemTags hides the type 10 tags
 * that getDefaultBombTag returns. The other lookups pick the first type 9 tag, the first type 8
 * tag, or simply the first tag. Products built from package items carry packageFlag, and the first
 * of them also carries firstPackageFlag.
 */
package com.zenterix.yougong.bean;

import com.xue.http.hook.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderProduct implements BaseBean, Serializable {
    String activityKey;
    float couponMoney;
    /**
     * Tag list behind the tag lookups below; the class has no getter for it, so readers see it
     * only through those lookups.
     */
    ArrayList<ProductTag> tags;
    String orderId;
    String skuId;
    String skuName;
    /**
     * Quantity as text. PackageItemInfo.toOrderProduct fills it with String.valueOf(qty), and
     * OrderProductList.toGiveListString sends it as the qty value.
     */
    String detailQty;
    String barCode;
    int type;
    int status;
    /**
     * Gift marker, false by default; PackageItemInfo.toOrderProduct also clears it explicitly for
     * package members.
     */
    boolean giveFlag=false;
    /**
     * Both package flags start false. packageFlag is set on products built from package items, and
     * firstPackageFlag only on the first of those in PackageItemList.toOrderProductList.
     */
    boolean packageFlag = false;
    boolean firstPackageFlag = false;
    /**
     * Integer count, kept beside the text detailQty and the float weighQty; package conversion
     * writes the same number into qty and detailQty.
     */
    int qty;
    String originQty;
    String promoQty;
    /**
     * Separate tag list, returned as stored, with none of the type filtering that applies to tags.
     */
    private ArrayList<ProductTag> promote_tags;

    public ArrayList<ProductTag> getPromote_tags() {
        return promote_tags;
    }

    public void setPromote_tags(ArrayList<ProductTag> promote_tags) {
        this.promote_tags = promote_tags;
    }

    /**
     * 售后申请（售后审核时显示）
     */
    boolean isAfsApply = false;
    /**
     * 不用操作，仅在订单详情中显示售后信息
     */
    boolean isViewAfsApply = false;
    /**
     * 是否是请客点餐
     */
    private boolean isPackage = false;

    /**
     * Reads isPackage, which is independent of packageFlag. Package conversion sets only
     * packageFlag, so this stays false for those products unless it is set directly.
     */
    public boolean isPackage() {
        return isPackage;
    }

    public void setPackage(boolean aPackage) {
        isPackage = aPackage;
    }

    public boolean isAfsApply() {
        return isAfsApply;
    }

    public void setAfsApply(boolean afsApply) {
        isAfsApply = afsApply;
    }

    public boolean isViewAfsApply() {
        return isViewAfsApply;
    }

    public void setViewAfsApply(boolean viewAfsApply) {
        isViewAfsApply = viewAfsApply;
    }


    /**
     * 已配送金额
     */
    float placedMoney;
    /**
     * 实付金额，这里的金额包括优惠券优惠的金额
     */
    float money;
    /**
     * 支付方式
     */
    String saleType;
    /**
     * 商品参与优惠券活动获得的优惠金额
     */
    float discountPrice;
    /**
     * 商品销价
     */
    float price;
    /**
     * 已配送单件商品金额
     */
    float placedPrice;
    /**
     * 已配送单件商品的实价
     */
    float saledPrice;
    /**
     * 原价总金额
     */
    private String total_origin_price;

    private String remark;

    public String getTotal_origin_price() {
        return total_origin_price;
    }

    public void setTotal_origin_price(String total_origin_price) {
        this.total_origin_price = total_origin_price;
    }

    /**
     * 标品非标品标识
     */
    private int isWeightGoods;

    /**
     * Weigh info copied from the package item; PackageItemInfo.toShipPageItem checks its weigh
     * zone flag to choose the ship item type.
     */
    private WeighInfoBean weighInfo;

    public WeighInfoBean getWeighInfo() {
        return weighInfo;
    }

    public void setWeighInfo(WeighInfoBean weighInfo) {
        this.weighInfo = weighInfo;
    }

    public int getIsWeightGoods() {
        return isWeightGoods;
    }

    public void setIsWeightGoods(int isWeightGoods) {
        this.isWeightGoods = isWeightGoods;
    }


    public boolean isPackageFlag() {
        return packageFlag;
    }

    public void setPackageFlag(boolean packageFlag) {
        this.packageFlag = packageFlag;
    }

    public boolean isFirstPackageFlag() {
        return firstPackageFlag;

    }

    public void setFirstPackageFlag(boolean firstPackageFlag) {
        this.firstPackageFlag = firstPackageFlag;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isGiveFlag() {
        return giveFlag;
    }

    public void setGiveFlag(boolean giveFlag) {
        this.giveFlag = giveFlag;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getDetailQty() {
        return detailQty;
    }

    public void setDetailQty(String detailQty) {
        this.detailQty = detailQty;
    }

    public float getCouponMoney() {
        return couponMoney;
    }

    public void setCouponMoney(float couponMoney) {
        this.couponMoney = couponMoney;
    }

    /**
     * Copies tags into a new list without type 10 entries. Returns null rather than an empty list
     * when tags is null, empty, or holds only type 10 tags. Example: types [8, 10] give [8], while
     * [10] gives null.
     */
    public ArrayList<ProductTag> getItemTags() {
        ArrayList<ProductTag> itemTags = null;
        if(tags!=null&&tags.size()>0){
            itemTags = new ArrayList<>();
            for (ProductTag tag:tags) {
                if(tag.getType()!=10){//过滤掉爆款标签
                    itemTags.add(tag);
                }
            }
            return itemTags.size()==0?null:itemTags;
        }
        return itemTags;
    }

    /**
     * Scans in list order and returns the first type 9 tag. It returns null both when no tag
     * matches and when tags is null or empty, so callers cannot tell those cases apart.
     */
    public ProductTag getDefaultNoInvoiceTag(){
        if(tags!=null&&tags.size()>0){
            for (ProductTag tag:tags) {
                if(tag.getType()==9){//不开发票标签
                    return tag;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Same scan as the no-invoice lookup, but for type 8; if several match, only the first is
     * returned.
     */
    public ProductTag getDefaultBlackTag(){
        if(tags!=null&&tags.size()>0){
            for (ProductTag tag:tags) {
                if(tag.getType()==8){//黑标签
                    return tag;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Returns the first type 10 tag, the same type that getItemTags leaves out, or null if there
     * is none.
     */
    public ProductTag getDefaultBombTag(){
        if(tags!=null&&tags.size()>0){
            for (ProductTag tag:tags) {
                if(tag.getType()==10){//爆款标签
                    return tag;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Returns the first tag whatever its type, including a type 10 tag that getItemTags would
     * drop.
     */
    public ProductTag getDefaultItemTag(){
        if(tags!=null&&tags.size()>0){
            return tags.get(0);
        }
        return null;
    }

    public void setTags(ArrayList<ProductTag> tags) {
        this.tags = tags;
    }

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public String getSkuName() {
        return skuName;
    }

    public void setSkuName(String skuName) {
        this.skuName = skuName;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    float originPrice;

    public float getOriginPrice() {
        return originPrice;
    }

    public void setOriginPrice(float originPrice) {
        this.originPrice = originPrice;
    }

    public String getOriginQty() {
        return originQty;
    }

    public void setOriginQty(String originQty) {
        this.originQty = originQty;
    }

    public String getPromoQty() {
        return promoQty;
    }

    public void setPromoQty(String promoQty) {
        this.promoQty = promoQty;
    }

    public String getActivityKey() {
        return activityKey;
    }

    public void setActivityKey(String activityKey) {
        this.activityKey = activityKey;
    }

    public String getBarCode() {
        return barCode;
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }

    public float getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(float discountPrice) {
        this.discountPrice = discountPrice;
    }

    public float getPlacedMoney() {
        return placedMoney;
    }

    public void setPlacedMoney(float placedMoney) {
        this.placedMoney = placedMoney;
    }

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    public String getSaleType() {
        return saleType;
    }

    public void setSaleType(String saleType) {
        this.saleType = saleType;
    }


    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public float getPlacedPrice() {
        return placedPrice;
    }

    public void setPlacedPrice(float placedPrice) {
        this.placedPrice = placedPrice;
    }

    public float getSaledPrice() {
        return saledPrice;
    }

    public void setSaledPrice(float saledPrice) {
        this.saledPrice = saledPrice;
    }




    /**
     * There is no data key: the getter returns null and the setter drops its argument.
     */
    @Override
    public String getDataKey() {
        return null;
    }

    @Override
    public void setDataKey(String dataKey) {

    }

    /**
     * Sent as f_sku_id next to sku_id and qty in OrderProductList.toGiveListString.
     */
    public String getGiveFSkuId() {
        return giveFSkuId;
    }

    public void setGiveFSkuId(String giveFSkuId) {
        this.giveFSkuId = giveFSkuId;
    }

    String giveFSkuId;

    public ImageList getImageList() {
        return imageList;
    }

    public void setImageList(ImageList imageList) {
        this.imageList = imageList;
    }

    ImageList imageList;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Float weighed amount, separate from the integer qty; filled from the package item's weighQty
     * during conversion.
     */
    private float weighQty;

    public float getWeighQty() {
        return weighQty;
    }

    public void setWeighQty(float weighQty) {
        this.weighQty = weighQty;
    }
}
