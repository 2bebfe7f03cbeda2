/*
 * Shows an order's price breakdown under the order items and runs the pay or confirm-receipt
 * action for that order. The view inflates its own layout, and bindOrderInfo fills the amount rows
 * and the pay button. Pay clicks do nothing until bindOrderInfo has stored an order. A click can
 * pass through an after-sales tip dialog and a box-count confirmation, then reaches startPay. That
 * step fetches the wallet balance and offers wallet, Alipay or WeChat Pay, confirms receipt on the
 * server, or offers only Alipay and WeChat Pay. PayTask results return to onSuccess and onFailure,
 * which pass them to an optional outer listener and report statistics tagged with the shared
 * payType field.
 */
package com.zenterix.yougong.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.zenterix.tools.MoneyFormatter;
import com.zenterix.yougong.R;
import com.zenterix.yougong.SessionManager;
import com.zenterix.yougong.api.YougongApi;
import com.zenterix.yougong.asyn.HttpTask;
import com.zenterix.yougong.asyn.PayTask;
import com.zenterix.yougong.bean.OrderInfo;
import com.zenterix.yougong.bean.ResponseState;
import com.zenterix.yougong.bean.Tactic;
import com.zenterix.yougong.bean.User;
import com.zenterix.yougong.statistic.StatisticKVPBean;
import com.zenterix.yougong.statistic.StatisticUtil;
import com.zenterix.yougong.tool.DialogHelper;
import com.zenterix.yougong.ui.activity.BridgeWebViewActivity;
import com.zenterix.yougong.ui.activity.OrderDetailActivity;
import com.xue.http.model.HttpResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own pay-button click listener and as the PayTask state listener for every payment it
 * starts, so all payment results come back through onSuccess and onFailure.
 */
public class OrderDetailBodyFooter extends LinearLayout implements View.OnClickListener, PayTask.PayStateListener {
    private AppCompatTextView titleText;
    private AppCompatTextView originalPrice;
    private AppCompatTextView reducePrice;
    private AppCompatTextView ticketPrice;
    private AppCompatTextView cashPrice;
    private AppCompatTextView returnPrice;
    private AppCompatTextView floorPrice;
    private AppCompatTextView floorText;
    private AppCompatTextView discountName;
    private AppCompatTextView discountPrice;
    private AppCompatTextView payoffPrice;
    private AppCompatTextView deliveryPrice;
    private AppCompatTextView receiptPrice;
    private AppCompatTextView reduceOriginPrice;
    private View reduceRow;
    private View ticketRow;
    private View cashRow;
    private View returnRow;
    private View floorRow;
    private View discountRow;
    private View payoffRow;
    private View deliveryRow;
    private View receiptRow;
    private View reduceOriginRow;
    private AppCompatTextView realPrice;


    private AppCompatTextView payText;
    private AppCompatTextView payButton;
    private AppCompatTextView finishText;

    /**
     * Null until bindOrderInfo receives a non-null order. Every pay path reads its id, its money
     * and its extend status.
     */
    private OrderInfo orderInfo;

    private ConfirmListener confirmListener;
    private DelayPayListener delayPayListener;


    /**
     * Holds the statistics code of the last method picked in the wallet-capable dialog: 1 for
     * Alipay, 0 for WeChat Pay, 2 for wallet. It starts at 0, and showPayChannelDialog leaves it
     * as it was. Only the value 2 makes onFailure reopen the password dialog.
     */
    private int payType;


    private LinearLayout balanceLayout;
    private AppCompatTextView balanceMoney;
    private AppCompatTextView balanceTitle;


    private LinearLayout realRealLayout;
    private AppCompatTextView realRealPrice;
    private LinearLayout differenceLayout;
    private AppCompatTextView differencePrice;
    private AppCompatTextView freightMoney;


    private AppCompatTextView tipsText1;
    private AppCompatTextView tipsText2;
    private AppCompatTextView tipsText3;
    private AppCompatTextView tipsText4;

    private LinearLayout protocolLayout;
    private CheckBox protocolCheckBox;
    private AppCompatTextView protocolText;

    public OrderDetailBodyFooter(Context context) {
        super(context);
        initViews();
    }

    public OrderDetailBodyFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public OrderDetailBodyFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * All three constructors call this. The layout is inflated with attachToRoot true, so its rows
     * become children of this LinearLayout, and every findViewById below depends on that inflate
     * running first.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.order_detail_list_body_footer, this, true);
        titleText = (AppCompatTextView) findViewById(R.id.footer_original_text);
        originalPrice = (AppCompatTextView) findViewById(R.id.footer_original_price);
        reducePrice = (AppCompatTextView) findViewById(R.id.footer_reduce_price);
        ticketPrice = (AppCompatTextView) findViewById(R.id.footer_ticket_price);
        cashPrice = (AppCompatTextView) findViewById(R.id.footer_cash_price);
        returnPrice = (AppCompatTextView) findViewById(R.id.footer_return_price);
        floorPrice = (AppCompatTextView) findViewById(R.id.footer_floor_price);
        floorText = (AppCompatTextView) findViewById(R.id.footer_floor_text);
        discountName = (AppCompatTextView) findViewById(R.id.footer_discount_name);
        discountPrice = (AppCompatTextView) findViewById(R.id.footer_discount_price);
        payoffPrice = (AppCompatTextView) findViewById(R.id.footer_payoff_price);
        deliveryPrice = (AppCompatTextView) findViewById(R.id.footer_delivery_price);
        receiptPrice = (AppCompatTextView) findViewById(R.id.footer_receipt_price);
        realPrice = (AppCompatTextView) findViewById(R.id.footer_real_price);

        reduceRow = findViewById(R.id.footer_reduce);
        ticketRow = findViewById(R.id.footer_ticket);
        cashRow = findViewById(R.id.footer_cash);
        returnRow = findViewById(R.id.footer_return);
        floorRow = findViewById(R.id.footer_floor);
        discountRow = findViewById(R.id.footer_discount);
        payoffRow = findViewById(R.id.footer_payoff);
        deliveryRow = findViewById(R.id.footer_delivery);
        receiptRow = findViewById(R.id.footer_receipt);

        payButton = (AppCompatTextView) findViewById(R.id.footer_pay_btn);
        payText = (AppCompatTextView) findViewById(R.id.footer_pay_text);
        finishText = (AppCompatTextView) findViewById(R.id.footer_finish_text);

        reduceOriginPrice = (AppCompatTextView) findViewById(R.id.footer_reduce_origin_price);
        reduceOriginRow = findViewById(R.id.footer_reduce_origin);


        balanceLayout = (LinearLayout) findViewById(R.id.footer_balance);
        balanceMoney = (AppCompatTextView) findViewById(R.id.footer_balance_money);
        balanceTitle = (AppCompatTextView) findViewById(R.id.footer_balance_title);


        realRealLayout = (LinearLayout) findViewById(R.id.footer_real_real);
        realRealPrice = (AppCompatTextView) findViewById(R.id.footer_real_real_price);
        differenceLayout = (LinearLayout) findViewById(R.id.footer_difference);
        differencePrice = (AppCompatTextView) findViewById(R.id.footer_difference_price);
        freightMoney = (AppCompatTextView) findViewById(R.id.footer_freight_money);

        tipsText1 = (AppCompatTextView) findViewById(R.id.footer_tips1);
        tipsText2 = (AppCompatTextView) findViewById(R.id.footer_tips2);
        tipsText3 = (AppCompatTextView) findViewById(R.id.footer_tips3);
        tipsText4 = (AppCompatTextView) findViewById(R.id.footer_tips4);

        protocolLayout = (LinearLayout) findViewById(R.id.ll_protocol);
        protocolCheckBox = (CheckBox) findViewById(R.id.footer_cb_protocol);
        protocolText = (AppCompatTextView) findViewById(R.id.footer_protocol);


        // Tapping the protocol text only opens the agreement page in a single-page web view with a
        // fixed title. It does not change the check box.
        protocolText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "https://h5.shop.example/account/user/sendProtocol";
                String title = "运输服务协议";
                BridgeWebViewActivity.startSinglePage(getContext(), url, title);
            }
        });
        // Only the pay button is wired to this view's onClick, which checks that the source is
        // payButton before acting.
        payButton.setOnClickListener(this);
    }




    /**
     * Sends the shared statistics event with Pay_result "1". A payType above -1 is added as
     * Pay_type, so 0, 1 and 2 are reported. The -1 passed from the wallet dialog's extra listener
     * drops that field.
     */
    private void reportPaySuccess(int payType) {
        if (payType > -1) {
            StatisticUtil.reportAuto("110017", StatisticUtil.toParamList(new StatisticKVPBean("Sub", "payment "),
                    new StatisticKVPBean("Pay_type", payType), new StatisticKVPBean("Pay_result", "1")));
        } else {
            StatisticUtil.reportAuto("110017", StatisticUtil.toParamList(new StatisticKVPBean("Sub", "payment "),
                    new StatisticKVPBean("Pay_result", "1")));
        }
    }

    /**
     * Orders with no extend status, or whose status needs no check box, go straight to startPay.
     * Otherwise the user must confirm the box count first. The prompt and both button labels come
     * from the Tactic language settings, and a built-in Chinese text is used for each one that is
     * empty.
     */
    private void onPayClicked(View view) {
        if (orderInfo.getExtendStatus() == null || !orderInfo.getExtendStatus().needCheckBox()) {
            startPay();
            return;
        }

        String tip = Tactic.getLanguage().getOrderLanguage().getCheckBoxTip();
        if (TextUtils.isEmpty(tip)) {
            tip = "请确认您已清点箱数且无误，是否立即支付？";
        }

        String cancelText = Tactic.getLanguage().getOrderLanguage().getPayNowText();
        if (TextUtils.isEmpty(cancelText)) {
            cancelText = "箱数无误，马上去支付";
        }

        String okText = Tactic.getLanguage().getOrderLanguage().getPayLaterText();
        if (TextUtils.isEmpty(okText)) {
            okText = "箱数无误，稍后再支付";
        }

        // The view's context must be an Activity or this cast fails. The first listener starts
        // payment and the second asks the server to delay it; the pay-now label is passed before
        // the pay-later label.
        DialogHelper.showDualButtonDialog((Activity) view.getContext(), tip, cancelText, okText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startPay();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startDelayPay();
            }
        }, true);
    }

    /**
     * With isPay true the pay button is shown and the finish text hidden. With isPay false the
     * button is hidden, and tipText is shown only if it is non-empty.
     */
    private void updatePayButton(String tipText, boolean isPay) {
        if (isPay) {
            payButton.setVisibility(VISIBLE);
            finishText.setVisibility(GONE);

            // A positive online pay-off amount from Tactic is shown as a discount line under the
            // button. Zero or less hides that line.
            float online = Tactic.getOnlinePayOff();
            if (online > 0) {
                payText.setText(String.format(getContext().getString(R.string.online_payoff), MoneyFormatter.format(online)));
                payText.setVisibility(VISIBLE);
            } else {
                payText.setVisibility(GONE);
            }
        } else {
            if (!TextUtils.isEmpty(tipText)) {
                finishText.setText(tipText);
                finishText.setVisibility(VISIBLE);
            } else {
                finishText.setVisibility(GONE);
            }
            payButton.setVisibility(GONE);
        }
    }

    /**
     * Example: wallet open and extend status null leads to the wallet balance fetch. Wallet open
     * and canConfirmReceipt true leads to the receipt confirmation. Wallet closed and no receipt
     * confirmation leads to the Alipay/WeChat chooser. Receipt confirmation takes priority over
     * the wallet in every case.
     */
    private void startPay() {
        final boolean isWalletOpen = Tactic.isWalletOpen();
        if (isWalletOpen && (orderInfo.getExtendStatus() == null || !orderInfo.getExtendStatus().canConfirmReceipt())) {
            getUserWalletMoney();
        } else {
            if (orderInfo.getExtendStatus() != null && orderInfo.getExtendStatus().canConfirmReceipt()) {
                new ConfirmReceiptTask(getContext(), orderInfo.getOrderId()).start();
                return;
            }

            showPayChannelDialog();
        }
    }

    /**
     * Asks the server to defer payment for this order. On success DelayPayTask notifies
     * delayPayListener.
     */
    private void startDelayPay() {
        new DelayPayTask(getContext(), orderInfo.getOrderId()).start();
    }

    /**
     * The discount notices stay null when the online pay-off is zero or less, so the dialog then
     * shows no discount text.
     */
    private void showPayChannelDialog() {
        float online = Tactic.getOnlinePayOff();
        String aliPayNotice = null;
        String wxPayNotice = null;
        if (online > 0) {
            aliPayNotice = String.format("支付宝支付立减%s元", MoneyFormatter.format(online));
            wxPayNotice = String.format("微信支付立减%s元", MoneyFormatter.format(online));
        }

        DialogHelper.showSimplePayWayDialog((Activity) getContext(), aliPayNotice, wxPayNotice, new DialogHelper.PayTypeListener() {
            @Override
            public void onPayTypeSelected(int payType) {
                try {
                    // Dialog index 0 means Alipay, and any other index means WeChat Pay.
                    PayTask.PayWay way = payType == 0 ? PayTask.PayWay.AliPay : PayTask.PayWay.WxPay;

                    // The amount charged is the same order money shown in realPrice. It goes into
                    // a JSON table keyed by the pay way's code, as a string. For example, a money
                    // of 12.5 gives one entry with the value "12.5".
                    float amount = orderInfo.getMoney();
                    JSONObject payTable = new JSONObject();
                    payTable.put(way.code, String.valueOf(amount));

                    PayTask task = new PayTask((Activity) getContext(), orderInfo.getOrderId(), payTable.toString());
                    task.setPayStateListener(OrderDetailBodyFooter.this);
                    task.start();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Opened only by WalletMoneyTask, after its balance request succeeds, fails, errors or is
     * cancelled. It offers wallet payment next to Alipay and WeChat Pay.
     */
    private void showBalancePayDialog() {
        float online = Tactic.getOnlinePayOff();
        String aliPayNotice = null;
        String wxPayNotice = null;
        if (online > 0) {
            aliPayNotice = String.format("支付宝支付立减%s元", MoneyFormatter.format(online));
            wxPayNotice = String.format("微信支付立减%s元", MoneyFormatter.format(online));
        }

        // Reads the session user's wallet money, which is fresh only if the request succeeded. The
        // flag passed after it is true when the wallet covers the order: a wallet of 30 against an
        // amount of 25 gives true, and 20 against 25 gives false.
        float wallet = SessionManager.getInstance().getUser().getMoney();
        final float amount = orderInfo.getMoney();
        DialogHelper.showPayWayDialog((Activity) getContext(), aliPayNotice, wxPayNotice, wallet, wallet >= amount, new DialogHelper.PayTypeListener() {


            @Override
            public void onPayTypeSelected(int payType) {
                try {

                    // Index 0 is Alipay and stores payType 1. Index 1 is WeChat Pay and stores
                    // payType 0. Any other index is the wallet and stores 2. These stored values
                    // tag later statistics and decide whether a failure reopens the password
                    // dialog.
                    if (payType == 0) {

                        // 支付宝
                        OrderDetailBodyFooter.this.payType = 1;//支付宝
                        JSONObject payTable = new JSONObject();
                        payTable.put(PayTask.PayWay.AliPay.code, String.valueOf(amount));
                        PayTask task = new PayTask((Activity) getContext(), orderInfo.getOrderId(), payTable.toString());
                        task.setPayStateListener(OrderDetailBodyFooter.this);
                        task.start();
                    } else if (payType == 1) {

                        // 微信
                        OrderDetailBodyFooter.this.payType = 0;//微信
                        JSONObject payTable = new JSONObject();
                        payTable.put(PayTask.PayWay.WxPay.code, String.valueOf(amount));
                        PayTask task = new PayTask((Activity) getContext(), orderInfo.getOrderId(), payTable.toString());
                        task.setPayStateListener(OrderDetailBodyFooter.this);
                        task.start();
                    } else {
                        // 钱包
                        OrderDetailBodyFooter.this.payType = 2; //钱包
                        // Wallet payment first asks for a password. The password-carrying PayTask
                        // constructor then sends it together with a "wallet" entry holding the
                        // full order amount. The dialog's other listener only reports a statistics
                        // event.
                        DialogHelper.showPayPasswordDialog(((Activity) getContext()), "￥" + MoneyFormatter.format(amount), "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                reportPaySuccess(OrderDetailBodyFooter.this.payType);
                            }
                        }, new PwdEditText.OnInputFinishListener() {
                            @Override
                            public void onInputFinished(String psw) {
                                JSONObject payTable = new JSONObject();
                                try {
                                    payTable.put("wallet", String.valueOf(amount));
                                    PayTask task = new PayTask(((Activity) getContext()), orderInfo.getOrderId(), psw, payTable.toString());
                                    task.setPayStateListener(OrderDetailBodyFooter.this);
                                    task.start();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                reportPaySuccess(-1);
            }
        });
    }

    /**
     * The outer listener hears the result first. The statistics event then sends Pay_result "0"
     * with the current payType.
     */
    @Override
    public void onSuccess(String s, String s1) {
        if (payStateListener != null) {
            payStateListener.onSuccess(s, s1);
        }
        reportPayFailure();
    }

    /**
     * After forwarding the failure and reporting Pay_result "2", a failed wallet payment (payType
     * 2) reopens the password dialog for the same order amount. Each retry's PayTask reports back
     * here again, so the user can keep retrying until they stop entering a password.
     */
    @Override
    public void onFailure(String s, String s1) {
        if (payStateListener != null) {
            payStateListener.onFailure(s, s1);
        }
        reportPayCancel();
        if (payType == 2) {
            final float amount = orderInfo.getMoney();
            DialogHelper.showPayPasswordDialog(((Activity) getContext()), "￥" + MoneyFormatter.format(amount), "取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    reportPaySuccess(payType);
                }
            }, new PwdEditText.OnInputFinishListener() {
                @Override
                public void onInputFinished(String psw) {
                    JSONObject payTable = new JSONObject();
                    try {
                        payTable.put("wallet", String.valueOf(amount));
                        PayTask task = new PayTask(((Activity) getContext()), orderInfo.getOrderId(), psw, payTable.toString());
                        task.setPayStateListener(OrderDetailBodyFooter.this);
                        task.start();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Returns "1" only when the protocol row is visible and the box is checked. A checked box in a
     * hidden row returns null.
     */
    public String getProtocol() {

        if (protocolLayout.getVisibility() == VISIBLE && protocolCheckBox.isChecked()) {
            return "1";
        } else return null;
    }



    /**
     * Uses the same event code and "Sub" value as reportPaySuccess, with Pay_result "0" and the
     * payType field.
     */
    private void reportPayFailure() {
        StatisticUtil.reportAuto("110017", StatisticUtil.toParamList(new StatisticKVPBean("Sub", "payment "),
                new StatisticKVPBean("Pay_type", payType), new StatisticKVPBean("Pay_result", "0")));
    }

    /**
     * Same event as reportPayFailure, but with Pay_result "2".
     */
    private void reportPayCancel() {
        StatisticUtil.reportAuto("110017", StatisticUtil.toParamList(new StatisticKVPBean("Sub", "payment "),
                new StatisticKVPBean("Pay_type", payType), new StatisticKVPBean("Pay_result", "2")));
    }

    /**
     * Every outcome of WalletMoneyTask leads to showBalancePayDialog.
     */
    private void getUserWalletMoney() {
        new WalletMoneyTask(getContext()).start();
    }

    /**
     * A null order is ignored, and the previous binding stays on screen and in orderInfo. Most
     * deduction rows show only when their amount is above zero and are prefixed with "-￥". The
     * delivery and receipt rows also show at zero. For example, coupon 0 hides the reduce rows,
     * while a delivery fee of 0 shows "￥" plus the formatted zero.
     */
    public void bindOrderInfo(OrderInfo orderInfo, OrderDetailActivity.OrderType orderType) {
        if (orderInfo == null) {
            return;
        }
        this.orderInfo = orderInfo;
        originalPrice.setText("￥" + MoneyFormatter.format(orderInfo.getDiscountedMoney()));


        // A negative delivery amount hides the row, and zero still displays it.
        if (orderInfo.getDeliveryMoney() >= 0) {
            deliveryPrice.setText("￥" + MoneyFormatter.format(orderInfo.getDeliveryMoney()));
            deliveryRow.setVisibility(VISIBLE);
        } else {
            deliveryRow.setVisibility(GONE);
        }

        if (orderInfo.getReceiptMoney() >= 0) {
            receiptPrice.setText("￥" + MoneyFormatter.format(orderInfo.getReceiptMoney()));
            receiptRow.setVisibility(View.VISIBLE);
        } else {
            receiptRow.setVisibility(View.GONE);
        }

        // A coupon switches the total's title to the after-threshold-discount wording. It also
        // shows the pre-coupon total, from getDiscountMoney, in its own row.
        if (orderInfo.getCouponMoney() > 0) {
            titleText.setText("满减后总计");
            reducePrice.setText("-￥" + MoneyFormatter.format(orderInfo.getCouponMoney()));
            reduceRow.setVisibility(VISIBLE);
            reduceOriginRow.setVisibility(VISIBLE);
            reduceOriginPrice.setText("￥" + MoneyFormatter.format(orderInfo.getDiscountMoney()));
        } else {
            reduceRow.setVisibility(GONE);
            reduceOriginRow.setVisibility(GONE);
        }

        if (orderInfo.getTicketCouponMoney() > 0) {
            ticketPrice.setText("-￥" + MoneyFormatter.format(orderInfo.getTicketCouponMoney()));
            ticketRow.setVisibility(VISIBLE);
        } else {
            ticketRow.setVisibility(GONE);
        }

        if (orderInfo.getCashMoney() > 0) {
            cashPrice.setText("-￥" + MoneyFormatter.format(orderInfo.getCashMoney()));
            cashRow.setVisibility(VISIBLE);
        } else {
            cashRow.setVisibility(GONE);
        }

        if (orderInfo.getAfsMoney() > 0) {
            returnPrice.setText("-￥" + MoneyFormatter.format(orderInfo.getAfsMoney()));
            returnRow.setVisibility(VISIBLE);
        } else {
            returnRow.setVisibility(GONE);
        }

        if (orderInfo.getFloorMoney() > 0) {
            // Shipped orders label the rounding-off as final. Other orders, or a null extend
            // status, show the estimated label that defers to the receipt.
            floorText.setText(orderInfo.getExtendStatus() != null && orderInfo.getExtendStatus().isShipped() ? "抹零" : "预估抹零(签收为准)");
            floorPrice.setText("-￥" + MoneyFormatter.format(orderInfo.getFloorMoney()));
            floorRow.setVisibility(VISIBLE);
        } else {
            floorRow.setVisibility(GONE);
        }

        if (orderInfo.getDiscountCouponMoney() > 0) {
            discountPrice.setText("-￥" + MoneyFormatter.format(orderInfo.getDiscountCouponMoney()));
            // The discount ratio is placed in the label exactly as returned, with no formatting.
            discountName.setText("折扣优惠(" + orderInfo.getDiscountRatio() + "折)");
            discountRow.setVisibility(VISIBLE);
        } else {
            discountRow.setVisibility(GONE);
        }

        if (orderInfo.getPayOffMoney() > 0) {
            payoffPrice.setText("-￥" + MoneyFormatter.format(orderInfo.getPayOffMoney()));
            payoffRow.setVisibility(VISIBLE);
        } else {
            payoffRow.setVisibility(GONE);
        }
        // The final payable amount. The same getMoney value is what every PayTask charges.
        realPrice.setText("￥" + MoneyFormatter.format(orderInfo.getMoney()));


        // The wallet balance, difference and actually-paid rows appear only on the Detail screen;
        // other order types hide all three.
        if (orderType == OrderDetailActivity.OrderType.Detail) {

            if (orderInfo.getExtendStatus() != null) {
                // With no extend status the pay button and finish text keep their previous
                // visibility. Otherwise the button shows when the order can be paid or its receipt
                // confirmed, and the status name shows when it cannot.
                updatePayButton(orderInfo.getStatusName(), orderInfo.getExtendStatus().canPay() || orderInfo.getExtendStatus().canConfirmReceipt());
            }

            // The balance string is parsed with Double.valueOf, so a non-numeric value throws
            // NumberFormatException here. A positive value is a wallet deduction shown with "-￥".
            // A negative value is wallet debt shown as its absolute value, so "-8.5" displays the
            // debt title with 8.5 formatted.
            if (!TextUtils.isEmpty(orderInfo.getBalance()) && Double.valueOf(orderInfo.getBalance()) != 0) {
                if (Double.compare(Double.valueOf(orderInfo.getBalance()), 0.00) == 1) {
                    balanceLayout.setVisibility(VISIBLE);
                    balanceTitle.setText("钱包抵扣");
                    balanceMoney.setText("-￥" + MoneyFormatter.format(Float.valueOf(orderInfo.getBalance())));

                } else {
                    balanceTitle.setText("钱包欠款");
                    balanceLayout.setVisibility(VISIBLE);
                    balanceMoney.setText("￥" + MoneyFormatter.format(Math.abs((Float.valueOf(orderInfo.getBalance())))));
                }

            } else {
                balanceLayout.setVisibility(GONE);
            }

            // The difference keeps its sign in the prefix. "3" shows "￥" plus 3 formatted, "-3"
            // shows "-￥" plus 3 formatted, and "0" or an empty string hides the row.
            if (!TextUtils.isEmpty(orderInfo.getDifference()) && Double.compare(Double.valueOf(orderInfo.getDifference()), 0.00) != 0) {
                if (Double.compare(Double.valueOf(orderInfo.getDifference()), 0.00) == 1) {
                    differenceLayout.setVisibility(VISIBLE);
                    differencePrice.setText("￥" + MoneyFormatter.format(Float.valueOf(orderInfo.getDifference())));

                } else {
                    differenceLayout.setVisibility(VISIBLE);
                    differencePrice.setText("-￥" + MoneyFormatter.format(-(Float.valueOf(orderInfo.getDifference()))));
                }

            } else {
                differenceLayout.setVisibility(GONE);
            }

            // An empty actually-paid string hides the row, and zero or more shows it. A negative
            // value leaves the row's visibility as it was.
            if (TextUtils.isEmpty(orderInfo.getRealPay())) {
                realRealLayout.setVisibility(GONE);
            } else if (Double.compare(Double.valueOf(orderInfo.getRealPay()), 0.00) == 1 || Double.compare(Double.valueOf(orderInfo.getRealPay()), 0.00) == 0) {
                realRealLayout.setVisibility(VISIBLE);
                realRealPrice.setText("￥" + MoneyFormatter.format(Float.valueOf(orderInfo.getRealPay())));
            }
        } else {
            balanceLayout.setVisibility(GONE);
            differenceLayout.setVisibility(GONE);
            realRealLayout.setVisibility(GONE);
        }


        // Chooses the button label. A status needing the box-count check uses the configured
        // receive text, with a fallback. canConfirmReceipt forces the fixed confirm-receipt text
        // over any configured one. Otherwise the configured confirm-and-pay text is used, with a
        // fallback when it is empty.
        boolean isReceive = false;
        boolean canReceiveAfterPay = false;
        if (orderInfo.getExtendStatus() != null) {
            isReceive = orderInfo.getExtendStatus().needCheckBox();
            canReceiveAfterPay = orderInfo.getExtendStatus().canConfirmReceipt();
        }

        if (isReceive) {
            String content = Tactic.getLanguage().getOrderLanguage().getReceiveText();
            if (TextUtils.isEmpty(content)) {
                content = "确认收货";
            }
            payButton.setText(content);
        } else {
            String content = Tactic.getLanguage().getOrderLanguage().getReceivePayText();
            if (canReceiveAfterPay) {
                content = "确认收货";
            } else if (TextUtils.isEmpty(content)) {
                content = "确认收货并付款";
            }
            payButton.setText(content);
        }


        // Only the Submit screen shows the freight protocol row, and only when the order asks for
        // it. The check box starts from the address's saved choice, so getAddress must not be null
        // in that case.
        if (orderType == OrderDetailActivity.OrderType.Submit && orderInfo.isViewFreightProtocol()) {

            protocolLayout.setVisibility(VISIBLE);
            protocolCheckBox.setChecked(orderInfo.getAddress().isSendProtocol());
        } else {
            protocolLayout.setVisibility(GONE);
        }



        // The shipping money is concatenated as returned, without MoneyFormatter.
        freightMoney.setText("+￥" + orderInfo.getShipMoney());

        // With no freight tips object the four tip views keep whatever visibility they had.
        // Otherwise each one shows only when its text is non-empty.
        OrderInfo.FreightInfo freightTips = orderInfo.getFreightTips();
        if (freightTips != null) {

            if (TextUtils.isEmpty(freightTips.getSendTips())) {
                tipsText1.setVisibility(GONE);
            } else {
                tipsText1.setVisibility(VISIBLE);
                tipsText1.setText(freightTips.getSendTips());
            }

            if (TextUtils.isEmpty(freightTips.getFreightTips())) {
                tipsText2.setVisibility(GONE);

            } else {
                tipsText2.setVisibility(VISIBLE);
                tipsText2.setText(freightTips.getFreightTips());
            }

            // The money tip is never shown on the Detail screen, even when its text is present.
            if (orderType != OrderDetailActivity.OrderType.Detail && !TextUtils.isEmpty(freightTips.getMoneyTips())) {
                tipsText3.setVisibility(VISIBLE);
                tipsText3.setText(freightTips.getMoneyTips());
            } else {
                tipsText3.setVisibility(GONE);
            }

            if (TextUtils.isEmpty(freightTips.getFreeTips())) {
                tipsText4.setVisibility(GONE);
            } else {
                tipsText4.setVisibility(VISIBLE);
                tipsText4.setText(freightTips.getFreeTips());
            }

        }


    }

    /**
     * Notified after the server accepts a receipt confirmation. A null listener means nothing
     * happens afterwards.
     */
    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    /**
     * Notified through checkLogin after the server accepts a delayed payment.
     */
    public void setDelayPayListener(DelayPayListener delayPayListener) {
        this.delayPayListener = delayPayListener;
    }

    /**
     * Clicks are ignored before an order is bound. An order with an after-sales tip asks first.
     * That dialog has a null first listener, and its second listener continues to onPayClicked
     * with the same view.
     */
    @Override
    public void onClick(final View v) {
        if (v == payButton && orderInfo != null) {
            if (!TextUtils.isEmpty(orderInfo.getAfsTips())) {
                DialogHelper.showDualButtonDialog((Activity) v.getContext(), orderInfo.getAfsTips(), "取消", "支付", null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onPayClicked(v);
                    }
                }, true);
            } else {
                onPayClicked(v);
            }
        }
    }

    /**
     * Outer receiver of payment results. When it is null, onSuccess and onFailure still report
     * statistics, and onFailure can still retry a wallet payment.
     */
    private PayTask.PayStateListener payStateListener;

    /**
     * Fetches the current user so the wallet dialog can show a fresh balance. Success stores the
     * user in SessionManager before opening the dialog. Failure, error and cancellation run the
     * base handling and then open the dialog with the cached session user's money.
     */
    private class WalletMoneyTask extends HttpTask<User> {

        public WalletMoneyTask(Context context) {
            super(context, false, true, false);
        }

        @Override
        public HttpResult<User> createRequest() {
            return YougongApi.getUserInfo();
        }

        @Override
        public void onSuccess(int i, User user) {
            SessionManager.getInstance().setUser(user);
            showBalancePayDialog();
        }

        @Override
        public void onFailure(int i, String s) {
            super.onFailure(i, s);
            showBalancePayDialog();
        }

        @Override
        public void onError(int i, String s) {
            super.onError(i, s);
            showBalancePayDialog();
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
            showBalancePayDialog();
        }
    }

    public void setPayStateListener(PayTask.PayStateListener payStateListener) {
        this.payStateListener = payStateListener;
    }

    /**
     * Sends the receipt confirmation for one order id and notifies confirmListener on success.
     * Other outcomes are left to the default HttpTask handling.
     */
    private class ConfirmReceiptTask extends HttpTask<ResponseState> {

        private String orderId;

        public ConfirmReceiptTask(Context context, String orderId) {
            super(context, true, true, false);
            this.orderId = orderId;
        }

        @Override
        public HttpResult<ResponseState> createRequest() {
            return YougongApi.confirmReceipt(orderId);
        }

        @Override
        public void onSuccess(int i, ResponseState state) {
            if (confirmListener != null) {
                confirmListener.onConfirm();
            }
        }
    }

    /**
     * Asks the server to defer payment for one order id. Only success is overridden, and it calls
     * checkLogin on delayPayListener.
     */
    private class DelayPayTask extends HttpTask<ResponseState> {

        private String orderId;

        public DelayPayTask(Context context, String orderId) {
            super(context, true, true, false);
            this.orderId = orderId;
        }

        @Override
        public HttpResult<ResponseState> createRequest() {
            return YougongApi.delayPayOrder(orderId);
        }

        @Override
        public void onSuccess(int i, ResponseState state) {
            if (delayPayListener != null) {
                delayPayListener.checkLogin();
            }
        }
    }

    /**
     * Implemented by the screen that needs to react after a receipt confirmation succeeds.
     */
    public interface ConfirmListener {
        void onConfirm();
    }

    /**
     * checkLogin is the only callback, invoked after a delayed-payment request succeeds.
     */
    public interface DelayPayListener {
        void checkLogin();
    }
}
