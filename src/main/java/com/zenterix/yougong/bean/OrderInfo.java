/*
 * Holds one order's data as a mutable bean: private or package-private fields behind get/set
 * pairs, plus nested holder types for driver, freight text, invoice prompt, order status, action
 * flags and payment methods. No method computes or checks anything. Each getter returns what its
 * setter last stored, or the Java default (0, 0.0f, false, null) if it was never set. OrderInfo
 * links to the nested types only through its own fields (driverInfo, freightTips, invoiceConfig,
 * orderStatus, extendStatus, payMethod), and none of them holds a reference back to the order.
 */
package com.zenterix.yougong.bean;

import com.dodola.rocoo.Hack;
import com.xue.http.hook.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Money arrives in two forms: float fields such as money, cashMoney and deliveryMoney, and String
 * fields such as realPay, balance, total_money, shipMoney and invoiceMoney. A caller that compares
 * or sums amounts must parse the String ones itself; nothing here converts between the two.
 */
public class OrderInfo implements BaseBean {
    public OrderInfo() {
        // Never runs; only keeps a reference to Hack.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public float getDiscountCouponMoney() {
        return discountCouponMoney;
    }

    public void setDiscountCouponMoney(float discountCouponMoney) {
        this.discountCouponMoney = discountCouponMoney;
    }

    public float getTicketCouponMoney() {
        return ticketCouponMoney;
    }

    public void setTicketCouponMoney(float ticketCouponMoney) {
        this.ticketCouponMoney = ticketCouponMoney;
    }

    /**
     * Both coupon amounts default to 0.0f, so an amount that was never set reads the same as a
     * real zero.
     */
    float discountCouponMoney;
    float ticketCouponMoney;

    public FreightInfo getFreightTips() {
        return freightTips;
    }

    public void setFreightTips(FreightInfo freightTips) {
        this.freightTips = freightTips;
    }

    public String getRecycleTips() {
        return recycleTips;
    }

    public void setRecycleTips(String recycleTips) {
        this.recycleTips = recycleTips;
    }

    String recycleTips;

    public float getReceiptMoney() {
        return receiptMoney;
    }

    public void setReceiptMoney(float receiptMoney) {
        this.receiptMoney = receiptMoney;
    }

    float receiptMoney;

    public int getSkuCount() {
        return skuCount;
    }

    public void setSkuCount(int skuCount) {
        this.skuCount = skuCount;
    }

    int skuCount;

    public String getFreightSendTips() {
        return freightSendTips;
    }

    public void setFreightSendTips(String freightSendTips) {
        this.freightSendTips = freightSendTips;
    }

    /**
     * This text is kept apart from the sendTips string inside FreightInfo, and no code here keeps
     * the two in step.
     */
    private String freightSendTips;
    DriverInfo driverInfo;

    public String getImMisUrl() {
        return imMisUrl;
    }

    public void setImMisUrl(String imMisUrl) {
        this.imMisUrl = imMisUrl;
    }

    String imMisUrl;

    public float getAfsMoney() {
        return afsMoney;
    }

    public void setAfsMoney(float afsMoney) {
        this.afsMoney = afsMoney;
    }

    public String getAfsTips() {
        return afsTips;
    }

    public void setAfsTips(String afsTips) {
        this.afsTips = afsTips;
    }

    float afsMoney;
    String afsTips;

    public DriverInfo getDriverInfo() {
        return driverInfo;
    }

    public void setDriverInfo(DriverInfo driverInfo) {
        this.driverInfo = driverInfo;
    }

    /**
     * Driver details are held as three plain strings. The phone number is a String, so its
     * characters are returned exactly as they were stored.
     */
    public static class DriverInfo implements BaseBean {
        private String driverName;
        private String driverPhone;
        private String from;

        public DriverInfo() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public String getDriverName() {
            return driverName;
        }

        public void setDriverName(String driverName) {
            this.driverName = driverName;
        }

        public String getDriverPhone() {
            return driverPhone;
        }

        public void setDriverPhone(String driverPhone) {
            this.driverPhone = driverPhone;
        }

        public String getFrom() {
            return from;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        /**
         * The BaseBean data-key contract is stubbed here. The argument is dropped, and getDataKey
         * below returns null, so setDataKey("a") followed by getDataKey() still gives null.
         */
        @Override
        public void setDataKey(String dataKey) {

        }

        @Override
        public String getDataKey() {
            return null;
        }
    }

    /**
     * The field name carries the is prefix, but the accessors are isViewFreightProtocol and
     * setViewFreightProtocol. A mapper that reads fields sees the key isViewFreightProtocol, while
     * one that reads accessors sees viewFreightProtocol.
     */
    private boolean isViewFreightProtocol;

    public boolean isViewFreightProtocol() {
        return isViewFreightProtocol;
    }

    public void setViewFreightProtocol(boolean viewFreightProtocol) {
        isViewFreightProtocol = viewFreightProtocol;
    }

    /**
     * This freightTips holds a whole FreightInfo object, while FreightInfo has its own String
     * field also named freightTips. getFreightTips().getFreightTips() therefore reads the inner
     * text.
     */
    FreightInfo freightTips;

    public String getDifference() {
        return difference;
    }

    public void setDifference(String difference) {
        this.difference = difference;
    }

    private String difference;

    public int getSubOrderCount() {
        return subOrderCount;
    }

    public void setSubOrderCount(int subOrderCount) {
        this.subOrderCount = subOrderCount;
    }

    int subOrderCount;

    /**
     * The snake_case accessor names match their field names exactly, so the field and its
     * accessors must be renamed together.
     */
    public String getPay_type_name() {
        return pay_type_name;
    }

    public void setPay_type_name(String pay_type_name) {
        this.pay_type_name = pay_type_name;
    }

    private String pay_type_name;

    /**
     * Holds four independent freight text strings with no formatting or logic. Its data-key
     * methods are stubbed in the same way as in DriverInfo.
     */
    public static class FreightInfo implements BaseBean {
        private String freightTips;
        private String moneyTips;
        private String sendTips;
        private String freeTips;

        public FreightInfo() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public String getFreightTips() {
            return freightTips;
        }

        public void setFreightTips(String freightTips) {
            this.freightTips = freightTips;
        }

        public String getMoneyTips() {
            return moneyTips;
        }

        public void setMoneyTips(String moneyTips) {
            this.moneyTips = moneyTips;
        }

        public String getSendTips() {
            return sendTips;
        }

        public void setSendTips(String sendTips) {
            this.sendTips = sendTips;
        }

        public String getFreeTips() {
            return freeTips;
        }

        public void setFreeTips(String freeTips) {
            this.freeTips = freeTips;
        }

        /**
         * The key is discarded, and getDataKey returns null for every FreightInfo.
         */
        @Override
        public void setDataKey(String dataKey) {

        }

        @Override
        public String getDataKey() {
            return null;
        }
    }

    /**
     * Holds a prompt text and a confirm text. The fields are package-private, so code in this
     * package can read them directly without going through the accessors.
     */
    public static class InvoiceConfig implements BaseBean {
        String prompt;
        String confirm;

        public InvoiceConfig() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public String getPrompt() {
            return prompt;
        }

        public void setPrompt(String prompt) {
            this.prompt = prompt;
        }

        public String getConfirm() {
            return confirm;
        }

        public void setConfirm(String confirm) {
            this.confirm = confirm;
        }

        /**
         * The key is discarded, and getDataKey returns null for every InvoiceConfig.
         */
        @Override
        public void setDataKey(String dataKey) {

        }

        @Override
        public String getDataKey() {
            return null;
        }
    }

    InvoiceConfig invoiceConfig;

    public InvoiceConfig getInvoiceConfig() {
        return invoiceConfig;
    }

    public void setInvoiceConfig(InvoiceConfig invoiceConfig) {
        this.invoiceConfig = invoiceConfig;
    }

    /**
     * realPay and balance are Strings, unlike the float money fields, so their stored text is
     * returned unchanged.
     */
    private String realPay;

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    private String balance;

    public String getRealPay() {
        return realPay;
    }

    public void setRealPay(String realPay) {
        this.realPay = realPay;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    String remark;
    /**
     * orderStatus is private, while extendStatus is package-private. Both stay null until they are
     * set, so check for null before dereferencing either.
     */
    private OrderStatus orderStatus;
    ExtendStatus extendStatus;

    public OrderStatus getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(OrderStatus orderStatus) {
        this.orderStatus = orderStatus;
    }

    public ExtendStatus getExtendStatus() {
        return extendStatus;
    }

    public void setExtendStatus(ExtendStatus extendStatus) {
        this.extendStatus = extendStatus;
    }

    public Invoice getInvoice() {
        return invoice;
    }

    public void setInvoice(Invoice invoice) {
        this.invoice = invoice;
    }

    Invoice invoice;

    /**
     * The field is declared as ArrayList rather than List, so setPayMethod accepts only ArrayList
     * instances. It stays null until set, so check for null before iterating.
     */
    ArrayList<PayMethod> payMethod;

    /**
     * Unlike the other nested types, PayMethod does not implement BaseBean, so it cannot be passed
     * where a BaseBean is required. Its name, code, icon, tips and type are five unrelated values.
     */
    public static class PayMethod {
        public PayMethod() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public String getName() {
            return name;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setName(String name) {
            this.name = name;
        }

        String name;
        String code;

        String icon;
        String tips;

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getTips() {
            return tips;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }

        public int getType() {
            return type;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        /**
         * This type belongs to the payment method and is independent of OrderInfo.type and
         * OrderInfo.payType.
         */
        int type;
    }

    public ArrayList<PayMethod> getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(ArrayList<PayMethod> payMethod) {
        this.payMethod = payMethod;
    }

    public String getRefund_platform_name() {
        return refund_platform_name;
    }

    public void setRefund_platform_name(String refund_platform_name) {
        this.refund_platform_name = refund_platform_name;
    }

    String refund_platform_name;

    public String getRefund_no() {
        return refund_no;
    }

    public void setRefund_no(String refund_no) {
        this.refund_no = refund_no;
    }

    String refund_no;

    public String getShippingStatusName() {
        return shippingStatusName;
    }

    public void setShippingStatusName(String shippingStatusName) {
        this.shippingStatusName = shippingStatusName;
    }

    String shippingStatusName;

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    String statusName;

    public String getDiscountRatio() {
        return discountRatio;
    }

    public void setDiscountRatio(String discountRatio) {
        this.discountRatio = discountRatio;
    }

    String discountRatio;

    /**
     * orderedAt and created_at are separate long fields, and nothing here keeps them equal or
     * checks their order.
     */
    public long getOrderedAt() {
        return orderedAt;
    }

    public void setOrderedAt(long orderedAt) {
        this.orderedAt = orderedAt;
    }

    long orderedAt;

    /**
     * The float amounts below have no enforced relation between them. For example, changing money
     * or discountMoney does not change placedMoney or originMoney.
     */
    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    public float getDiscountedMoney() {
        return discountedMoney;
    }

    public void setDiscountedMoney(float discountedMoney) {
        this.discountedMoney = discountedMoney;
    }

    public float getCashMoney() {
        return cashMoney;
    }

    public void setCashMoney(float cashMoney) {
        this.cashMoney = cashMoney;
    }

    public float getCouponMoney() {
        return couponMoney;
    }

    public void setCouponMoney(float couponMoney) {
        this.couponMoney = couponMoney;
    }

    public float getPayOffMoney() {
        return payOffMoney;
    }

    public void setPayOffMoney(float payOffMoney) {
        this.payOffMoney = payOffMoney;
    }

    float money;//实付
    float discountedMoney;//优惠
    float cashMoney;//钱包
    float couponMoney;//优惠券
    float payOffMoney;//凑单减

    public float getDeliveryMoney() {
        return deliveryMoney;
    }

    public void setDeliveryMoney(float deliveryMoney) {
        this.deliveryMoney = deliveryMoney;
    }

    public String getInvoiceMoney() {
        return invoiceMoney;
    }

    public void setInvoiceMoney(String invoiceMoney) {
        this.invoiceMoney = invoiceMoney;
    }

    float deliveryMoney;

    String invoiceMoney;

    public float getFloorMoney() {
        return floorMoney;
    }

    public void setFloorMoney(float floorMoney) {
        this.floorMoney = floorMoney;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    /**
     * floorMoney is independent of the other discount fields.
     */
    float floorMoney;//楼层立减
    /**
     * payType (an int) and pay_type_name (a String) are stored separately, and setting one does
     * not update the other.
     */
    int payType;//支付方式

    public String getTotal_money() {
        return total_money;
    }

    public void setTotal_money(String total_money) {
        this.total_money = total_money;
    }

    String total_money;

    public String getShipMoney() {
        return shipMoney;
    }

    public void setShipMoney(String shipMoney) {
        this.shipMoney = shipMoney;
    }

    /**
     * shipMoney is a String, while deliveryMoney is a float; the two are set independently.
     */
    String shipMoney;

    public float getSaledMoney() {
        return saledMoney;
    }

    public void setSaledMoney(float saledMoney) {
        this.saledMoney = saledMoney;
    }

    public float getOriginMoney() {
        return originMoney;
    }

    public void setOriginMoney(float originMoney) {
        this.originMoney = originMoney;
    }

    float saledMoney;
    float originMoney;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    String orderId;

    /**
     * The int status, the String statusName and the OrderStatus object are three independent
     * values, so changing one leaves the others as they were.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    /**
     * The snake_case created_at lives beside camelCase fields. Its accessors are getCreated_at and
     * setCreated_at, and they must keep that spelling.
     */
    int status;
    int payStatus;
    long created_at;
    /**
     * This type is the order's own int and is separate from PayMethod.type and payType.
     */
    int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public float getDiscountMoney() {
        return discountMoney;
    }

    public void setDiscountMoney(float discountMoney) {
        this.discountMoney = discountMoney;
    }

    public String getRemainTime() {
        return remainTime;
    }

    public void setRemainTime(String remainTime) {
        this.remainTime = remainTime;
    }

    /**
     * remainTime is stored as text, so no countdown or arithmetic happens here.
     */
    String remainTime;
    public int getStorageId() {
        return storageId;
    }

    public void setStorageId(int storageId) {
        this.storageId = storageId;
    }

    public String getStorageName() {
        return storageName;
    }

    public void setStorageName(String storageName) {
        this.storageName = storageName;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * storageId is an int, while storageName and uid are Strings, and they are set independently.
     */
    int storageId;
    String storageName;
    String uid;

    /**
     * discountMoney, discountedMoney, discountCouponMoney and discountRatio are four separate
     * fields with similar names. Reading one never reflects a change to another.
     */
    float discountMoney;//满减优惠
    public float getPlacedMoney() {
        return placedMoney;
    }

    public void setPlacedMoney(float placedMoney) {
        this.placedMoney = placedMoney;
    }

    float placedMoney;//下单金额
    public ImageList getImageList() {
        return imageList;
    }

    public void setImageList(ImageList imageList) {
        this.imageList = imageList;
    }

    ImageList imageList;//订单列表中的商品图

    /**
     * address stays null until setAddress is called.
     */
    Address address;

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    /**
     * Implements BaseBean with the same stubbed data key. Its order_id is separate from
     * OrderInfo.orderId, and nothing keeps the two equal.
     */
    public static class OrderStatus implements BaseBean {
        private String order_id;

        /**
         * setImages stores the caller's list reference itself. Later changes made through that
         * reference therefore show up in getImages.
         */
        private List<Image> images;

        public OrderStatus() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public int getStatus_tag() {
            return status_tag;
        }

        public void setStatus_tag(int status_tag) {
            this.status_tag = status_tag;
        }

        private int status_tag;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        private String name;

        @Override
        public void setDataKey(String dataKey) {

        }

        /**
         * getTitie and setTitie match the field titie letter for letter, so keep all three spelled
         * the same.
         */
        public String getTitie() {
            return titie;
        }

        public void setTitie(String titie) {
            this.titie = titie;
        }

        private String titie;

        public String getStatus_time() {
            return status_time;
        }

        public void setStatus_time(String status_time) {
            this.status_time = status_time;
        }

        private String status_time;

        /**
         * getDataKey returns null whatever setDataKey received.
         */
        @Override
        public String getDataKey() {
            return null;
        }

        public String getOrder_id() {
            return order_id;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public List<Image> getImages() {
            return images;
        }

        public void setImages(List<Image> images) {
            this.images = images;
        }

    }

    /**
     * Sixteen boolean flags, each with one setter and one reader. The readers use mixed prefixes
     * (can, get, is, need), so callers must use the exact names shown here. This type does not
     * implement BaseBean.
     */
    public static class ExtendStatus {
        public ExtendStatus() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public void setRemindable(boolean remindable) {
            this.remindable = remindable;
        }

        /**
         * Every flag starts false, so an ExtendStatus that is built but never filled answers false
         * from every reader.
         */
        boolean remindable;

        public void setUrgeable(boolean urgeable) {
            this.urgeable = urgeable;
        }

        boolean urgeable;

        public void setReviewable(boolean reviewable) {
            this.reviewable = reviewable;
        }

        boolean reviewable;
        /**
         * refundable, returnable and exchangeable are set separately, and no code here makes one
         * flag imply another.
         */
        boolean refundable;
        boolean returnable;
        boolean exchangeable;

        boolean commentable;
        boolean invoiceable;
        boolean cancelable;
        boolean deletable;
        boolean payable;
        boolean rebuyable;
        boolean receiptConfirmable;
        boolean checkBoxNeeded;
        boolean extended;
        boolean shipped;

        /**
         * canPay reads payable directly; no other flag, such as checkBoxNeeded, is consulted.
         */
        public boolean canPay() {
            return payable;
        }

        public void setPayable(boolean payable) {
            this.payable = payable;
        }

        public boolean canRebuy() {
            return rebuyable;
        }

        public void setRebuyable(boolean rebuyable) {
            this.rebuyable = rebuyable;
        }

        /**
         * canConfirmReceipt returns only receiptConfirmable. It does not combine that flag with
         * shipped or checkBoxNeeded.
         */
        public boolean canConfirmReceipt() {
            return receiptConfirmable;
        }

        public void setReceiptConfirmable(boolean receiptConfirmable) {
            this.receiptConfirmable = receiptConfirmable;
        }

        /**
         * 支付/收货前需确认已清点箱数
         */
        public boolean needCheckBox() {
            return checkBoxNeeded;
        }

        public void setCheckBoxNeeded(boolean checkBoxNeeded) {
            this.checkBoxNeeded = checkBoxNeeded;
        }

        public boolean isExtended() {
            return extended;
        }

        public void setExtended(boolean extended) {
            this.extended = extended;
        }

        public boolean isShipped() {
            return shipped;
        }

        public void setShipped(boolean shipped) {
            this.shipped = shipped;
        }

        public boolean getRemindable() {
            return remindable;
        }

        /**
         * The reader for urgeable is canUrge, while remindable and reviewable use get prefixes.
         */
        public boolean canUrge() {
            return urgeable;
        }

        public boolean getReviewable() {
            return reviewable;
        }

        public void setReturnable(boolean returnable) {
            this.returnable = returnable;
        }

        public boolean getRefundable() {
            return refundable;
        }

        public void setExchangeable(boolean exchangeable) {
            this.exchangeable = exchangeable;
        }

        public boolean getReturnable() {
            return returnable;
        }

        public void setRefundable(boolean refundable) {
            this.refundable = refundable;
        }


        public boolean getExchangeable() {
            return exchangeable;
        }

        /**
         * The parameter is named b, but it sets commentable just as the other setters set their
         * fields.
         */
        public void setCommentable(boolean b) {
            this.commentable = b;
        }

        public boolean canComment() {
            return commentable;
        }

        public void setInvoiceable(boolean invoiceable) {
            this.invoiceable = invoiceable;
        }

        public boolean getInvoiceable() {
            return invoiceable;
        }

        public void setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
        }

        public boolean canCancel() {
            return cancelable;
        }

        public void setDeletable(boolean deletable) {
            this.deletable = deletable;
        }

        public boolean getDeletable() {
            return deletable;
        }
    }


    /**
     * The top-level BaseBean data-key stub discards the key. getDataKey below always returns null,
     * so any code that reads the key gets null for every OrderInfo.
     */
    @Override
    public void setDataKey(String dataKey) {

    }

    @Override
    public String getDataKey() {
        return null;
    }
}
