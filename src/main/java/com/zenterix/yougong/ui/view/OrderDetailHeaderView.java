/*
 * Fills and drives the header of the order page in two modes. While an order is being submitted,
 * setOrderInfo hides the status block and the setters fill each row, and setEditable makes a row
 * clickable so that onClick opens the matching picker. For a placed order, setOrderDetail shows
 * the status, the number, the order time and a payment countdown, and showCouponTips shows the
 * amounts used. The setters for address, coupon, cash coupons, invoice and remark keep the shown
 * value in a field, and onClick hands it back to the picker as the current choice. The delivery
 * date and time pickers run inside this view and report ids through the listeners given to
 * setDeliveryTime. The countdown is a Runnable reposted on this view every second until it reaches
 * zero or the view is detached.
 */
package com.zenterix.yougong.ui.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.xue.support.model.WheelItem;
import com.zenterix.tools.DateFormatter;
import com.zenterix.tools.MoneyFormatter;
import com.zenterix.tools.ViewUtils;
import com.zenterix.yougong.R;
import com.zenterix.yougong.bean.Address;
import com.zenterix.yougong.bean.AddressConfig;
import com.zenterix.yougong.bean.Coupon;
import com.zenterix.yougong.bean.DayTime;
import com.zenterix.yougong.bean.Invoice;
import com.zenterix.yougong.bean.OrderInfo;
import com.zenterix.yougong.bean.OrderPage;
import com.zenterix.yougong.bean.OrderPageItem;
import com.zenterix.yougong.bean.OrderProduct;
import com.zenterix.yougong.tool.DialogHelper;
import com.zenterix.yougong.ui.activity.AddressListActivity;
import com.zenterix.yougong.ui.activity.CouponListActivity;
import com.zenterix.yougong.ui.activity.InvoiceActivity;
import com.zenterix.yougong.ui.activity.OrderDetailActivity;
import com.zenterix.yougong.ui.activity.RemarkOrderActivity;
import com.zenterix.yougong.ui.widget.DayTimePicker;
import com.zenterix.yougong.ui.widget.GoodsTypePicker;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * Head of the order page (OrderDetailActivity).
 * Submit: address, delivery date and time, pay type, coupon, cash coupon, invoice and remark; each editable row
 * opens its picker, whose answer comes back to the activity: address AddressListActivity (request 1001),
 * coupon and cash coupon CouponListActivity.startForSelect (1003, type "1" / "2"), invoice InvoiceActivity (1007),
 * remark RemarkOrderActivity (10028); the delivery slot and the pay type are reported through the listeners.
 * Detail: order status with the payment countdown, and the same rows read-only.
 */
public class OrderDetailHeaderView extends LinearLayout implements View.OnClickListener {

    /**
     * Told the type of the pay method the user checks; setPayMethods attaches its listener only
     * after the default is checked, so the default itself is not reported.
     */
    public interface PayTypeCallBack {
        void onPayTypeChanged(int payType);
    }

    /**
     * Called once, when countdownTask counts down to zero, after the countdown text is hidden.
     */
    public interface CountDownCallBack {
        /** The time left to pay an order ran out: its state has changed on the server. */
        void onOrderStateChanged();
    }

    /**
     * Set through setDeliveryTime; pickDate calls it with the id of the DayType at the picked
     * index.
     */
    public interface DateSelectListener {
        /** The id of the picked delivery day type. */
        void onDateSelected(int dateType);
    }

    /**
     * Set through setDeliveryTime; pickTime calls onTimeSelected when slots exist, otherwise
     * onDateTimeSelected with the names of the two picked times.
     */
    public interface TimeSelectListener {
        /** The id of the picked delivery time slot. */
        void onTimeSelected(int timeType);

        /** A delivery time window picked as start and end time (when no slots are offered). */
        void onDateTimeSelected(String startTime, String endTime);
    }

    /**
     * Views found once in the constructor from order_detail_header; every setter writes to them.
     */
    private View statusLayout;
    private TextView statusText;
    private TextView orderIdText;
    private TextView orderTimeText;
    private TextView countdownText;
    private View addressLayout;
    private TextView contactText;
    private TextView addressText;
    private TextView freightTipsText;
    private View dateLayout;
    private TextView dateText;
    private View timeLayout;
    private TextView timeText;
    private View payLayout;
    private RadioGroup payGroup;
    private TextView payNameText;
    private View couponLayout;
    private TextView couponText;
    private View cashLayout;
    private TextView cashText;
    private View invoiceLayout;
    private TextView invoiceText;
    private View remarkLayout;
    private TextView remarkText;

    /**
     * Each may stay null; every call site checks for null before calling.
     */
    private PayTypeCallBack payTypeCallBack;
    private CountDownCallBack countDownCallBack;
    private DateSelectListener dateSelectListener;
    private TimeSelectListener timeSelectListener;

    /**
     * Kept only to collect the products that getOrderProducts hands to the remark page.
     */
    private OrderPage orderPage;
    /**
     * Passed unchanged to the coupon, cash coupon and remark pages.
     */
    private String skuList;
    private OrderInfo orderInfo;
    /**
     * Current choices, read back by onClick as the preselection of each picker.
     */
    private Address address;
    private Coupon coupon;
    private ArrayList<String> cashIds;
    private Invoice invoice;
    private String remark;
    /**
     * Kept in the same order as the wheel items built by toWheelItems, so a picked index maps back
     * to its id here.
     */
    private ArrayList<AddressConfig.DayType> dateTypes;
    private ArrayList<AddressConfig.TimeType> timeTypes;

    /**
     * Seconds left to pay; only setOrderDetail and countdownTask change it.
     */
    private long remainSeconds;
    private final Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // The decrement comes first, so the tick that reaches zero hides the text and fires
            // the callback instead of showing 00:00; e.g. from 2, the first tick shows 00:01 and
            // the next one ends the countdown.
            remainSeconds--;
            if (remainSeconds > 0) {
                showCountdown();
                // Reposts itself on this view; removeCallbacks in setOrderDetail and
                // onDetachedFromWindow are what stop the chain early.
                postDelayed(this, 1000);
            } else {
                countdownText.setVisibility(GONE);
                if (countDownCallBack != null) {
                    countDownCallBack.onOrderStateChanged();
                }
            }
        }
    };

    public OrderDetailHeaderView(Context context) {
        this(context, null);
    }

    /**
     * Inflates the layout into this view (attached) and then looks up every row, since all other
     * methods read these fields.
     */
    public OrderDetailHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        ViewUtils.inflate(context, R.layout.order_detail_header, this, true);
        statusLayout = findViewById(R.id.header_status_layout);
        statusText = (TextView) findViewById(R.id.header_status);
        orderIdText = (TextView) findViewById(R.id.header_order_id);
        orderTimeText = (TextView) findViewById(R.id.header_order_time);
        countdownText = (TextView) findViewById(R.id.header_countdown);
        addressLayout = findViewById(R.id.header_address_layout);
        contactText = (TextView) findViewById(R.id.header_address_contact);
        addressText = (TextView) findViewById(R.id.header_address_detail);
        freightTipsText = (TextView) findViewById(R.id.header_freight_tips);
        dateLayout = findViewById(R.id.header_date_layout);
        dateText = (TextView) findViewById(R.id.header_date);
        timeLayout = findViewById(R.id.header_time_layout);
        timeText = (TextView) findViewById(R.id.header_time);
        payLayout = findViewById(R.id.header_pay_layout);
        payGroup = (RadioGroup) findViewById(R.id.header_pay_group);
        payNameText = (TextView) findViewById(R.id.header_pay_name);
        couponLayout = findViewById(R.id.header_coupon_layout);
        couponText = (TextView) findViewById(R.id.header_coupon);
        cashLayout = findViewById(R.id.header_cash_layout);
        cashText = (TextView) findViewById(R.id.header_cash);
        invoiceLayout = findViewById(R.id.header_invoice_layout);
        invoiceText = (TextView) findViewById(R.id.header_invoice);
        remarkLayout = findViewById(R.id.header_remark_layout);
        remarkText = (TextView) findViewById(R.id.header_remark);
    }

    public void setPayTypeCallBack(PayTypeCallBack payTypeCallBack) {
        this.payTypeCallBack = payTypeCallBack;
    }

    public void setCountDownCallBack(CountDownCallBack countDownCallBack) {
        this.countDownCallBack = countDownCallBack;
    }

    /** The page and the sku list (with the remarks) the pickers are opened for. */
    public void bindOrderPage(OrderPage orderPage, String skuList) {
        this.orderPage = orderPage;
        this.skuList = skuList;
    }

    public void setOrderInfo(OrderInfo orderInfo) {
        // Submit mode has no status block or countdown; the info is kept for the invoice page.
        this.orderInfo = orderInfo;
        statusLayout.setVisibility(GONE);
    }

    public void setOrderDetail(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
        statusLayout.setVisibility(VISIBLE);
        statusText.setText(orderInfo.getStatusName());
        orderIdText.setText("订单号：" + orderInfo.getOrderId());
        try {
            // getOrderedAt is taken as seconds, hence the ×1000 to get milliseconds; a
            // ParseException clears the line rather than leaving old text.
            orderTimeText.setText("下单时间：" + DateFormatter.format(orderInfo.getOrderedAt() * 1000L, "yyyy-MM-dd HH:mm"));
        } catch (ParseException e) {
            orderTimeText.setText(null);
        }

        // Stops any ticker from an earlier bind first; otherwise two runnables would each
        // decrement remainSeconds and the count would fall twice as fast.
        removeCallbacks(countdownTask);
        // Reset before parsing, so a missing or non-numeric remain time (Long.parseLong throws
        // NumberFormatException on null as well) leaves 0 and no countdown.
        remainSeconds = 0;
        try {
            remainSeconds = Long.parseLong(orderInfo.getRemainTime());
        } catch (NumberFormatException e) {
            // no time limit to pay
        }
        // The countdown runs only for an order whose extend status allows paying and that has time
        // left; otherwise the text is hidden.
        boolean payable = orderInfo.getExtendStatus() != null && orderInfo.getExtendStatus().canPay();
        if (payable && remainSeconds > 0) {
            showCountdown();
            // The first tick comes one second after the initial text is shown.
            postDelayed(countdownTask, 1000);
        } else {
            countdownText.setVisibility(GONE);
        }
    }

    private void showCountdown() {
        countdownText.setVisibility(VISIBLE);
        // Minutes and seconds from the total, e.g. 125 s shows 02:05; minutes are not capped, so
        // 6000 s shows 100:00.
        countdownText.setText(String.format("剩余支付时间 %02d:%02d", remainSeconds / 60, remainSeconds % 60));
    }

    public void setAddress(Address address, boolean editable) {
        this.address = address;
        // A null address shows the prompt and hides the detail line; the row's clickability is
        // still set, so an address can be picked.
        if (address == null) {
            contactText.setText("请选择收货地址");
            addressText.setVisibility(GONE);
        } else {
            contactText.setText(address.getContactName() + "  " + address.getContactPhone());
            addressText.setVisibility(VISIBLE);
            // The company name, when present, goes before the address, separated by two spaces.
            addressText.setText(TextUtils.isEmpty(address.getCompanyName()) ? address.getAddress()
                    : address.getCompanyName() + "  " + address.getAddress());
        }
        setEditable(addressLayout, editable);
    }

    public void setFreightSendTips(String tips) {
        // Shows a freight tip in place of the delivery rows; setDeliveryTime hides the tip again,
        // so whichever of the two runs last decides what is shown.
        freightTipsText.setVisibility(VISIBLE);
        freightTipsText.setText(tips);
        dateLayout.setVisibility(GONE);
        timeLayout.setVisibility(GONE);
    }

    public void setDeliveryTime(ArrayList<AddressConfig.DayType> dateTypes, ArrayList<AddressConfig.TimeType> timeTypes, int action,
                                Address address, boolean editable, DateSelectListener dateListener, TimeSelectListener timeListener) {
        // Stored before the null-address check, so the types and listeners are in place even when
        // the rows are hidden.
        this.dateTypes = dateTypes;
        this.timeTypes = timeTypes;
        this.dateSelectListener = dateListener;
        this.timeSelectListener = timeListener;
        freightTipsText.setVisibility(GONE);
        if (address == null) {
            dateLayout.setVisibility(GONE);
            timeLayout.setVisibility(GONE);
            return;
        }

        boolean hasDates = dateTypes != null && !dateTypes.isEmpty();
        dateLayout.setVisibility(hasDates ? VISIBLE : GONE);
        String date = null;
        if (hasDates) {
            // There is no break, so if several day types share the address's id the last one's
            // name is shown; with no match the row reads 请选择.
            for (AddressConfig.DayType type : dateTypes) {
                if (type.getId() == address.getDeliveryDateType()) {
                    date = type.getName();
                }
            }
        }
        dateText.setText(date == null ? "请选择" : date);
        setEditable(dateLayout, editable);

        // With slots, the name of the slot matching the address's time type is shown; without
        // slots, the address's start–end window is shown instead, e.g. 09:00 and 12:00 give "09:00
        // 至 12:00".
        String time = null;
        if (hasSlots()) {
            for (AddressConfig.TimeType type : timeTypes) {
                if (type.getId() == address.getDeliveryTimeType()) {
                    time = type.getName();
                }
            }
        } else if (address.getTime() != null && !TextUtils.isEmpty(address.getTime().getStartTime())) {
            time = address.getTime().getStartTime() + " 至 " + address.getTime().getEndTime();
        }
        // The row is shown when slots exist, when a window is known, or when getIsPrewarehouse()
        // is 1, so such an address can still get a time through the free picker.
        timeLayout.setVisibility(hasSlots() || time != null || address.getIsPrewarehouse() == 1 ? VISIBLE : GONE);
        timeText.setText(time == null ? "请选择" : time);
        setEditable(timeLayout, editable);
    }

    private boolean hasSlots() {
        return timeTypes != null && !timeTypes.isEmpty();
    }

    public void setPayMethods(ArrayList<OrderInfo.PayMethod> payMethods, boolean editable) {
        // The listener is removed before the buttons are cleared and rebuilt, so neither the
        // removal nor the default check below reports a pay type change.
        payGroup.setOnCheckedChangeListener(null);
        payGroup.removeAllViews();
        if (payMethods == null || payMethods.isEmpty()) {
            payLayout.setVisibility(GONE);
            return;
        }
        payLayout.setVisibility(VISIBLE);
        // Read-only mode shows only the first method's name, with no buttons.
        if (!editable) {
            payGroup.setVisibility(GONE);
            payNameText.setVisibility(VISIBLE);
            payNameText.setText(payMethods.get(0).getName());
            return;
        }

        payGroup.setVisibility(VISIBLE);
        payNameText.setVisibility(GONE);
        // the second method is the default when there are several, as the page's total assumes
        int checked = payMethods.size() > 1 ? 1 : 0;
        for (int i = 0; i < payMethods.size(); i++) {
            RadioButton button = new RadioButton(getContext());
            // Ids start at 1, so each button has a distinct positive id that onCheckedChanged can
            // find with findViewById.
            button.setId(i + 1);
            button.setText(payMethods.get(i).getName());
            // The PayMethod rides on the button's tag, and the listener reads its type from there.
            button.setTag(payMethods.get(i));
            payGroup.addView(button);
            if (i == checked) {
                button.setChecked(true);
            }
        }
        payGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                View button = group.findViewById(checkedId);
                // Reports only when the found button is checked, and sends the tag's pay type, not
                // the view id.
                if (button != null && ((RadioButton) button).isChecked() && payTypeCallBack != null) {
                    payTypeCallBack.onPayTypeChanged(((OrderInfo.PayMethod) button.getTag()).getType());
                }
            }
        });
    }

    public void setCoupon(Coupon coupon, boolean checked) {
        // The coupon row is always shown and clickable; the amount appears only when checked is
        // true and a coupon is given, else 未使用.
        this.coupon = coupon;
        couponLayout.setVisibility(VISIBLE);
        couponText.setText(checked && coupon != null ? "-￥" + coupon.getValue() : "未使用");
        setEditable(couponLayout, true);
    }

    /**
     * The parameter cashText hides the field of the same name, so the TextView is reached through
     * this.
     */
    public void setCash(ArrayList<String> cashIds, boolean checked, String cashText) {
        this.cashIds = cashIds;
        cashLayout.setVisibility(VISIBLE);
        // Text given by the caller wins; otherwise, when checked, the count of chosen ids is
        // shown, e.g. three ids give 已选3张.
        if (!TextUtils.isEmpty(cashText)) {
            this.cashText.setText(cashText);
        } else {
            this.cashText.setText(checked && cashIds != null ? "已选" + cashIds.size() + "张" : "未使用");
        }
        setEditable(cashLayout, true);
    }

    /** Detail: the coupon and cash coupon amounts this order used. */
    public void showCouponTips(OrderInfo orderInfo) {
        // A row is hidden when its amount is 0 or less, yet its text is still set; setEditable
        // false makes both rows read-only.
        couponLayout.setVisibility(orderInfo.getCouponMoney() > 0 ? VISIBLE : GONE);
        couponText.setText("-￥" + MoneyFormatter.format(orderInfo.getCouponMoney()));
        setEditable(couponLayout, false);
        cashLayout.setVisibility(orderInfo.getCashMoney() > 0 ? VISIBLE : GONE);
        cashText.setText("-￥" + MoneyFormatter.format(orderInfo.getCashMoney()));
        setEditable(cashLayout, false);
    }

    public void setInvoice(Invoice invoice, boolean editable) {
        this.invoice = invoice;
        // Always shown in submit mode, and in detail mode only when there is an invoice.
        invoiceLayout.setVisibility(editable || invoice != null ? VISIBLE : GONE);
        // No invoice, or an unnamed one, reads 不开发票; a type name, when set, precedes the invoice
        // name.
        if (invoice == null || TextUtils.isEmpty(invoice.getName())) {
            invoiceText.setText("不开发票");
        } else if (TextUtils.isEmpty(invoice.getInvoiceTypeName())) {
            invoiceText.setText(invoice.getName());
        } else {
            invoiceText.setText(invoice.getInvoiceTypeName() + "  " + invoice.getName());
        }
        setEditable(invoiceLayout, editable);
    }

    public void setRemark(String remark, boolean editable) {
        this.remark = remark;
        // Same rule as the invoice row: shown when editable or when there is a remark; an empty
        // remark shows the 选填 placeholder.
        remarkLayout.setVisibility(editable || !TextUtils.isEmpty(remark) ? VISIBLE : GONE);
        remarkText.setText(TextUtils.isEmpty(remark) ? "选填" : remark);
        setEditable(remarkLayout, editable);
    }

    private void setEditable(View row, boolean editable) {
        // Clearing the listener does not reset clickable, so setClickable follows it; onClick is
        // reached only from rows last set editable.
        row.setOnClickListener(editable ? this : null);
        row.setClickable(editable);
    }

    @Override
    public void onClick(View v) {
        // The view must have been inflated with an Activity as its context, since every picker is
        // started from it.
        Activity activity = (Activity) getContext();
        if (v == addressLayout) {
            AddressListActivity.start(activity, 2, address);
        } else if (v == couponLayout) {
            // Type "1" picks a coupon with the current coupon id as preselection; type "2" below
            // picks cash coupons with the current id list, or an empty list when there is none
            // yet.
            CouponListActivity.startForSelect(activity, coupon == null ? null : coupon.getCouponId(), skuList,
                    getStorageId(), "1", null);
        } else if (v == cashLayout) {
            CouponListActivity.startForSelect(activity, null, skuList, getStorageId(), "2",
                    cashIds == null ? new ArrayList<String>() : cashIds);
        } else if (v == invoiceLayout) {
            // Every argument falls back to 0 or null when the order info, its invoice config or
            // the address is not set yet, so the invoice page can open before they arrive.
            InvoiceActivity.start(activity, invoice,
                    orderInfo == null ? 0 : orderInfo.getMoney(),
                    orderInfo == null ? null : orderInfo.getInvoiceMoney(),
                    address == null ? null : address.getCompanyName(),
                    orderInfo == null || orderInfo.getInvoiceConfig() == null ? null : orderInfo.getInvoiceConfig().getPrompt(),
                    address == null ? null : address.getAddressId());
        } else if (v == remarkLayout) {
            // The remark page gets every product of every page item, gathered by getOrderProducts.
            RemarkOrderActivity.start(activity, remark, getOrderProducts(), skuList);
        } else if (v == dateLayout) {
            pickDate();
        } else if (v == timeLayout) {
            pickTime();
        }
    }

    private int getStorageId() {
        // Returns -1 when the view is not hosted by OrderDetailActivity.
        return getContext() instanceof OrderDetailActivity ? ((OrderDetailActivity) getContext()).storageId : -1;
    }

    private ArrayList<OrderProduct> getOrderProducts() {
        // Concatenates the product lists of all page items in order, skipping null lists; the
        // result is empty when no page is bound.
        ArrayList<OrderProduct> products = new ArrayList<OrderProduct>();
        if (orderPage != null && orderPage.getOrderPageItems() != null) {
            for (OrderPageItem item : orderPage.getOrderPageItems()) {
                if (item.getOrderProductList() != null) {
                    products.addAll(item.getOrderProductList());
                }
            }
        }
        return products;
    }

    private void pickDate() {
        // Built fresh from dateTypes each time, so it reflects the latest setDeliveryTime; the
        // current text is passed as the picker's preset.
        final ArrayList<WheelItem> items = toWheelItems(dateTypes);
        DialogHelper.showPresetGoodsTypePickerDialog(getContext(), "送货日期", new GoodsTypePicker.GoodsTypeSelectListener() {
            @Override
            public void onGoodsTypeSelected(WheelItem item) {
                // indexOf finds the picked item in this list; a -1 result leaves both the text and
                // the listener untouched.
                int index = items.indexOf(item);
                if (index >= 0) {
                    dateText.setText(item.getName());
                    if (dateSelectListener != null) {
                        // The same index works in dateTypes because toWheelItems keeps the order.
                        dateSelectListener.onDateSelected(dateTypes.get(index).getId());
                    }
                }
            }
        }, items, dateText.getText().toString());
    }

    private void pickTime() {
        // With slots, a wheel of slot names is shown; without them, a free start–end picker.
        if (hasSlots()) {
            final ArrayList<WheelItem> items = toWheelItems(timeTypes);
            DialogHelper.showPresetGoodsTypePickerDialog(getContext(), "送货时间", new GoodsTypePicker.GoodsTypeSelectListener() {
                @Override
                public void onGoodsTypeSelected(WheelItem item) {
                    int index = items.indexOf(item);
                    if (index >= 0) {
                        timeText.setText(item.getName());
                        if (timeSelectListener != null) {
                            timeSelectListener.onTimeSelected(timeTypes.get(index).getId());
                        }
                    }
                }
            }, items, timeText.getText().toString());
        } else {
            // The current text is used as the preset only when it already holds a window; the 请选择
            // placeholder passes null.
            String current = timeText.getText().toString();
            DialogHelper.showDayTimePickerDialog(getContext(), new DayTimePicker.OnHouseTimeSelectListener() {
                @Override
                public void onHouseTimeSelected(DayTime from, DayTime to) {
                    // The text and the listener both get the two picked names, as start and end.
                    timeText.setText(from.getName() + " 至 " + to.getName());
                    if (timeSelectListener != null) {
                        timeSelectListener.onDateTimeSelected(from.getName(), to.getName());
                    }
                }
            }, current.contains(" 至 ") ? current : null);
        }
    }

    private static ArrayList<WheelItem> toWheelItems(List<?> types) {
        ArrayList<WheelItem> items = new ArrayList<WheelItem>();
        // Names are kept in list order; any element that is not a DayType is cast to TimeType, so
        // the list may hold only those two types.
        for (Object type : types) {
            WheelItem item = new WheelItem();
            item.setName(type instanceof AddressConfig.DayType ? ((AddressConfig.DayType) type).getName()
                    : ((AddressConfig.TimeType) type).getName());
            items.add(item);
        }
        return items;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the ticker, so it no longer reposts itself or fires the callback after the view
        // leaves the window.
        removeCallbacks(countdownTask);
    }
}
