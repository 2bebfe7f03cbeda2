/*
 * Recharge screen: it receives the amount and an optional RechargeOption, lets the user pick
 * WeChat or Alipay, and starts a PayTask with the amount, the pay type and the option's key. The
 * result is first set to "not paid", so leaving without paying reports -3. The PayStateListener
 * callbacks then change it to RESULT_OK and close the screen, or to -2 and keep the screen open
 * for another attempt.
 */
package com.zenterix.yougong.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;

import com.zenterix.tools.MoneyFormatter;
import com.zenterix.tools.ToastUtils;
import com.zenterix.yougong.R;
import com.zenterix.yougong.asyn.PayTask;
import com.zenterix.yougong.bean.WalletInfo;
import com.zenterix.yougong.ui.BaseActivity;

/**
 * 钱包充值: 选择微信或支付宝, 由 PayTask 向服务端下充值单(depositWallet)后交给支付 SDK.
 * 结果回给 WalletActivity(请求码 10026): RESULT_OK 成功, -2 失败, -3 未支付就返回
 */
public class RechargeActivity extends BaseActivity implements View.OnClickListener, PayTask.PayStateListener {

    private static final int RESULT_FAILED = -2;
    private static final int RESULT_NOT_PAID = -3;

    private Toolbar toolbar;
    private AppCompatTextView moneyText;
    private AppCompatTextView tipsText;
    private View weixinLayout;
    private View alipayLayout;
    private View weixinCheck;
    private View alipayCheck;
    private View payButton;

    /**
     * Null when the screen was started without an option; the pay request then sends key 0.
     */
    private WalletInfo.RechargeOption recharge;
    private float money;
    /**
     * 1 微信, 2 支付宝
     */
    private int selectedPayType = 1;
    /**
     * The latest pay attempt, which is cancelled when the screen is destroyed.
     */
    private PayTask payTask;

    public static void start(Activity activity, WalletInfo.RechargeOption recharge, float money) {
        Intent intent = new Intent(activity, RechargeActivity.class);
        if (recharge != null) {
            // The option travels as its toString text and is rebuilt by RechargeOption.fromJson in
            // initContent, so the two must agree on the format.
            intent.putExtra("recharge", recharge.toString());
        }
        intent.putExtra("money", money);
        activity.startActivityForResult(intent, 10026);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recharge;
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        recharge = WalletInfo.RechargeOption.fromJson(getIntent().getStringExtra("recharge"));
        money = getIntent().getFloatExtra("money", 0f);
        // Set before anything else, so going back at any point before a callback reports -3.
        setResult(RESULT_NOT_PAID);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        moneyText = (AppCompatTextView) findViewById(R.id.pay_money);
        tipsText = (AppCompatTextView) findViewById(R.id.recharge_tips);
        weixinLayout = findViewById(R.id.weixin_layout);
        weixinCheck = findViewById(R.id.weixin_check);
        alipayLayout = findViewById(R.id.alipay_layout);
        alipayCheck = findViewById(R.id.alipay_check);
        payButton = findViewById(R.id.pay_btn);

        toolbar.setNavigationIcon(R.drawable.toolbar_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        weixinLayout.setOnClickListener(this);
        alipayLayout.setOnClickListener(this);
        payButton.setOnClickListener(this);
        // WeChat is preselected to match the initial selectedPayType of 1.
        weixinCheck.setSelected(true);
        alipayCheck.setSelected(false);

        moneyText.setText("￥" + MoneyFormatter.format(money));
        // The tips line is hidden when there is no option or its tips are empty.
        if (recharge != null && !TextUtils.isEmpty(recharge.getTips())) {
            tipsText.setText(recharge.getTips());
        } else {
            tipsText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The pay type and the two check marks are changed together, so only the chosen method
        // shows as selected.
        if (v == weixinLayout) {
            selectedPayType = 1;
            weixinCheck.setSelected(true);
            alipayCheck.setSelected(false);
        } else if (v == alipayLayout) {
            selectedPayType = 2;
            alipayCheck.setSelected(true);
            weixinCheck.setSelected(false);
        } else if (v == payButton && !isFastClick(v)) {
            // Each accepted tap builds a new PayTask and replaces the earlier reference.
            payTask = new PayTask(this, money, selectedPayType, recharge == null ? 0 : recharge.getKey());
            payTask.setPayStateListener(this);
            payTask.start();
        }
    }

    @Override
    public void onSuccess(String msg, String orderId) {
        ToastUtils.showToast(this, msg);
        // Success overrides any earlier failure result before the screen closes.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onFailure(String msg, String orderId) {
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showToast(this, msg);
        }
        // The screen stays open after a failure; going back now reports -2 instead of -3, unless a
        // later attempt succeeds.
        setResult(RESULT_FAILED);
    }

    @Override
    protected void onDestroy() {
        if (payTask != null) {
            payTask.cancel();
        }
        super.onDestroy();
    }
}
