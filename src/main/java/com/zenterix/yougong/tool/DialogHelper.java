package com.zenterix.yougong.tool;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenterix.tools.MoneyFormatter;
import com.zenterix.tools.ViewUtils;
import com.zenterix.yougong.R;
import com.zenterix.yougong.adapter.BottomDialogAdapter;
import com.zenterix.yougong.ui.view.PwdEditText;
import com.zenterix.yougong.ui.widget.BirthPicker;
import com.zenterix.yougong.ui.widget.CircleProgressBar;
import com.zenterix.yougong.ui.widget.CityPicker;
import com.zenterix.yougong.ui.widget.DayTimePicker;
import com.zenterix.yougong.ui.widget.GoodsTypePicker;
import com.zenterix.yougong.ui.widget.SexPicker;
import com.xue.support.model.GoodsType;
import com.xue.support.model.WheelItem;

import java.util.ArrayList;
import java.util.List;

public class DialogHelper {

    public interface PayTypeListener {
        void onPayTypeSelected(int payType);// 0,支付宝 1，微信 2，余额支付
    }

    public interface TextInputListener {
        void onTextConfirmed(String text);
    }

    public static Dialog showBirthPickerDialog(final Activity activity, BirthPicker.OnBirthSelectedListener listener, String birth) {
        final Dialog dialog;
        String[] times = null;
        if(!TextUtils.isEmpty(birth)){
            times = birth.split("-");
        }

        String L1Year = null,L2Year = null,L3Year = null;
        if(times != null){
            if(times.length>0){
                L1Year = times[0];
            }
            if(times.length>1){
                L2Year = times[1];
            }
            if(times.length>2){
                L3Year = times[2];
            }
        }

        final View v = ViewUtils.inflate(activity, R.layout.birth_picker_dialog, null);
        dialog = new Dialog(activity, R.style.transparentDialog);
        final BirthPicker.OnBirthSelectedListener l = listener;
        dialog.setContentView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        LayoutParams attrs = dialog.getWindow().getAttributes();
        double rate = 0.9;
        attrs.width = (int) (ViewUtils.getScreenWidth(activity) * rate);
        attrs.height = LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(attrs);

        dialog.setCanceledOnTouchOutside(true);
        Button ok = (Button) v.findViewById(R.id.ok);
        final BirthPicker picker = (BirthPicker) v.findViewById(R.id.picker);
        picker.setDefaultTime(L1Year,L2Year,L3Year);
        Button cancel = (Button) v.findViewById(R.id.cancel);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (l != null) {
                    l.onBirthSelected(picker.getL1Time(),picker.getL2Time(),picker.getL3Time());
                }
                dialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
        return dialog;
    }

    public static Dialog showSexPickerDialog(final Activity activity, SexPicker.OnSexSelectListener l) {
        final Dialog dialog;
        final View v = ViewUtils.inflate(activity, R.layout.sex_picker_dialog, null);
        dialog = new Dialog(activity, R.style.transparentDialog);
        final SexPicker.OnSexSelectListener listener = l;
        dialog.setContentView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        LayoutParams attrs = dialog.getWindow().getAttributes();
        double rate = 0.9;
        attrs.width = (int) (ViewUtils.getScreenWidth(activity) * rate);
        attrs.height = LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(attrs);

        dialog.setCanceledOnTouchOutside(true);
        Button ok = (Button) v.findViewById(R.id.ok);
        final SexPicker picker = (SexPicker) v.findViewById(R.id.picker);
        Button cancel = (Button) v.findViewById(R.id.cancel);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSexSelected(picker.getL1Sex());
                }
                dialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
        return dialog;
    }

    public static Dialog showGoodsTypePickerDialog(final Activity activity, String title,GoodsTypePicker.GoodsTypeSelectListener l, ArrayList<WheelItem> goodTypeList) {
        final Dialog dialog;
        final View v = ViewUtils.inflate(activity, R.layout.dialog_goods_type_picker, null);
        dialog = new Dialog(activity, R.style.transparentDialog);
        dialog.setContentView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        LayoutParams p = dialog.getWindow().getAttributes();
        p.width = LayoutParams.MATCH_PARENT;
        p.gravity = Gravity.BOTTOM;
        p.height = LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(p);

        dialog.setCanceledOnTouchOutside(true);

        final GoodsTypePicker.GoodsTypeSelectListener listener = l;

        new GoodsTypePicker(v, goodTypeList, title, new GoodsTypePicker.GoodsTypeActionListener() {
            @Override
            public void onCancel() {
                dialog.cancel();
            }

            @Override
            public void onOk(WheelItem item) {
                dialog.cancel();
                listener.onGoodsTypeSelected(item);
            }
        });

        dialog.show();
        return dialog;
    }

    public static Dialog showCityPickerDialog(final Activity activity, String L1Region, String L2Region, String L3Region, CityPicker.OnRegionSelectedListener l) {
        final Dialog dialog;
        final View v = ViewUtils.inflate(activity, R.layout.citiy_picker_dialog, null);
        dialog = new Dialog(activity, R.style.transparentDialog);
        final CityPicker.OnRegionSelectedListener listener = l;
        dialog.setContentView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        LayoutParams attrs = dialog.getWindow().getAttributes();
        double rate = 0.9;
        attrs.width = (int) (ViewUtils.getScreenWidth(activity) * rate);
        attrs.height = LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(attrs);

        dialog.setCanceledOnTouchOutside(true);
        Button ok = (Button) v.findViewById(R.id.ok);
        final CityPicker picker = (CityPicker) v.findViewById(R.id.citypicker);
        picker.setDefaultArea(L1Region,L2Region,L3Region);
        Button cancel = (Button) v.findViewById(R.id.cancel);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSelected(picker.getL1Region(),picker.getL2Region(),picker.getL3Region());
                }
                dialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
        return dialog;
    }

    public static Dialog showBottomListDialog(final Activity activity, List<String> list, final AdapterView.OnItemClickListener l) {
        final View v = ViewUtils.inflate(activity, R.layout.dialog_bottom_ios, null);
        final Dialog dialog = new Dialog(activity, R.style.transparentDialog);
        dialog.setContentView(v, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LayoutParams p = dialog.getWindow().getAttributes();
        int  dialogH   = ViewUtils.dpToPx(activity, (list.size() * 41) + 48);
        int  maxH = (int)(ViewUtils.getScreenHeight(activity) * 0.6);
        p.width  = LayoutParams.MATCH_PARENT;
        p.gravity = Gravity.BOTTOM;
        if(dialogH >= maxH){
            p.height = maxH;
        }else{
            p.height = dialogH;
        }
        dialog.onWindowAttributesChanged(p);

        dialog.setCanceledOnTouchOutside(true);

        RecyclerView mRecyclerView = (RecyclerView) v.findViewById(R.id.recycler_dialog_bottom_ios);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(activity);
        mRecyclerView.setLayoutManager(mLayoutManager);

        BottomDialogAdapter mAdapter = new BottomDialogAdapter(list, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                l.onItemClick(parent, view, position, id);
                dialog.dismiss();
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        TextView cancel = (TextView) v.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
        return dialog;
    }

    public static Dialog showDayTimePickerDialog(Context context, DayTimePicker.OnHouseTimeSelectListener l, String time) {
        final Dialog dialog;
        String[] times = null;
        if(!TextUtils.isEmpty(time)){
            times = time.split(" 至 ");
        }

        String f5 = null,t5 = null;
        if(times != null && times.length > 0){
            f5 = times[0];
            t5 = times.length > 1 ? times[1] : null;
        }

        final View v = ViewUtils.inflate(context, R.layout.time_picker_dialog, null);
        dialog = new Dialog(context, R.style.transparentDialog);
        dialog.setContentView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        LayoutParams attrs = dialog.getWindow().getAttributes();
        double rate = 0.9;
        attrs.width = (int) (ViewUtils.getScreenWidth(context) * rate);
        attrs.height = LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(attrs);

        dialog.setCanceledOnTouchOutside(true);
        final Button ok = (Button) v.findViewById(R.id.ok);
        Button cancel = (Button) v.findViewById(R.id.cancel);

        final DayTimePicker picker = (DayTimePicker) v.findViewById(R.id.picker);

        picker.setDefault(f5,t5);

        final DayTimePicker.OnHouseTimeSelectListener listener = l;

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onHouseTimeSelected(picker.getFHouseTime(),picker.getTHouseTime());
                }
                dialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        return dialog;
    }

    public static Dialog showPresetGoodsTypePickerDialog(Context context, String title, GoodsTypePicker.GoodsTypeSelectListener l, ArrayList<WheelItem> goodTypeList,String presetName) {
        final Dialog dialog;
        final View v = ViewUtils.inflate(context, R.layout.dialog_goods_type_picker_3, null);
        dialog = new Dialog(context, R.style.transparentDialog);
        dialog.setContentView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        LayoutParams p = dialog.getWindow().getAttributes();
        double rate = 0.9;
        p.width = (int) (ViewUtils.getScreenWidth(context) * rate);
        p.gravity = Gravity.CENTER;
        p.height = LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(p);

        dialog.setCanceledOnTouchOutside(true);

        final GoodsTypePicker.GoodsTypeSelectListener listener = l;

        GoodsTypePicker picker = new GoodsTypePicker(v, goodTypeList, title, new GoodsTypePicker.GoodsTypeActionListener() {
            @Override
            public void onCancel() {
                dialog.cancel();
            }

            @Override
            public void onOk(WheelItem item) {
                dialog.cancel();
                listener.onGoodsTypeSelected(item);
            }
        });
        GoodsType presetGoodType = new GoodsType();
        presetGoodType.setName(presetName);

        picker.setSelected(presetGoodType);

        dialog.show();
        return dialog;
    }

    public static android.support.v7.app.b showPayWayDialog(Activity activity, String zfbTips, String wxTips, float balanceMoney,
                                                            boolean balanceEnabled,
                                                            final PayTypeListener listener,
                                                            DialogInterface.OnClickListener negativeButtonClickListener) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        android.support.v7.app.b.a builder = new android.support.v7.app.b.a(activity);
        LinearLayout payWayLayout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.dialog_pay_way, null);
        final View zfbItem = payWayLayout.findViewById(R.id.item_alipay);
        final View wxItem = payWayLayout.findViewById(R.id.item_weixin);
        final View balanceItem = payWayLayout.findViewById(R.id.item_wallet);
        final AppCompatTextView zfbTipsTv = (AppCompatTextView) payWayLayout.findViewById(R.id.item_alipay_tips);
        final AppCompatTextView wxTipsTv = (AppCompatTextView) payWayLayout.findViewById(R.id.item_weixin_tips);

        final AppCompatTextView balanceTv = (AppCompatTextView) payWayLayout.findViewById(R.id.wallet_title);
        final AppCompatTextView balanceMoneyTv = (AppCompatTextView) payWayLayout.findViewById(R.id.wallet_money);
        AppCompatTextView balanceProhibitTv = (AppCompatTextView) payWayLayout.findViewById(R.id.item_wallet_prohibit_tips);

        if (!TextUtils.isEmpty(zfbTips)){
            zfbTipsTv.setText(zfbTips);
        } else {
            zfbTipsTv.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(wxTips)){
            wxTipsTv.setText(wxTips);
        } else {
            wxTipsTv.setVisibility(View.GONE);
        }

        builder.b("取消", negativeButtonClickListener);
        builder.a(false);
        final android.support.v7.app.b mDialog = builder.b();


        zfbItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (listener != null) {
                    listener.onPayTypeSelected(0);
                }
            }
        });

        wxItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (listener != null) {
                    listener.onPayTypeSelected(1);
                }
            }
        });

        balanceMoneyTv.setText("￥" + MoneyFormatter.format(balanceMoney));
        if(balanceEnabled){
            balanceProhibitTv.setVisibility(View.GONE);
            balanceItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                    if (listener != null) {
                        listener.onPayTypeSelected(2);
                    }
                }
            });
        }else{
            balanceProhibitTv.setVisibility(View.VISIBLE);

            balanceItem.setBackgroundColor(activity.getResources().getColor(R.color.white));
            balanceTv.setTextColor(activity.getResources().getColor(R.color.grey_dark));
            balanceMoneyTv.setTextColor(activity.getResources().getColor(R.color.grey_dark));

            balanceItem.setOnClickListener(null);
        }

        mDialog.a(payWayLayout);
        mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
        return mDialog;
    }

    public static android.support.v7.app.b showSimplePayWayDialog(Activity activity, String zfbTips, String wxTips,
                                                            final PayTypeListener listener) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        android.support.v7.app.b.a builder = new android.support.v7.app.b.a(activity);
        LinearLayout payWayLayout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.dialog_pay_way, null);
        final View zfbItem = payWayLayout.findViewById(R.id.item_alipay);
        final View wxItem = payWayLayout.findViewById(R.id.item_weixin);
        final View balanceItem = payWayLayout.findViewById(R.id.item_wallet);
        final AppCompatTextView zfbTipsTv = (AppCompatTextView) payWayLayout.findViewById(R.id.item_alipay_tips);
        final AppCompatTextView wxTipsTv = (AppCompatTextView) payWayLayout.findViewById(R.id.item_weixin_tips);
        balanceItem.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(zfbTips)){
            zfbTipsTv.setText(zfbTips);
        } else {
            zfbTipsTv.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(wxTips)){
            wxTipsTv.setText(wxTips);
        } else {
            wxTipsTv.setVisibility(View.GONE);
        }

        builder.b("取消", null);
        builder.a(false);
        final android.support.v7.app.b mDialog = builder.b();
        mDialog.a(payWayLayout);
        mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();

        zfbItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (listener != null) {
                    listener.onPayTypeSelected(0);
                }
            }
        });

        wxItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (listener != null) {
                    listener.onPayTypeSelected(1);
                }
            }
        });

        return mDialog;
    }

    public static android.support.v7.app.b showPayPasswordDialog(Activity activity, String money, String positiveButtonString,
                                                                 final DialogInterface.OnClickListener clickListener,
                                                                 final PwdEditText.OnInputFinishListener inputListener) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        android.support.v7.app.b.a builder = new android.support.v7.app.b.a(activity);
        builder.b(positiveButtonString, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (clickListener != null) {
                    clickListener.onClick(dialog, which);
                }
                dialog.dismiss();
            }
        });
        builder.a(false);
        android.support.v7.app.b dialog = builder.b();

        LinearLayout payPwdLayout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.dialog_input_paypwd, null);
        final android.support.v7.app.b mDialog = dialog;
        final AppCompatTextView moneyTv = (AppCompatTextView) payPwdLayout.findViewById(R.id.money);
        PwdEditText pwdEditText = (PwdEditText) payPwdLayout.findViewById(R.id.pwd_edit_text);
        pwdEditText.setOnInputFinishListener(new PwdEditText.OnInputFinishListener() {
            @Override
            public void onInputFinished(String content) {
                mDialog.dismiss();

                if (inputListener != null) {
                    inputListener.onInputFinished(content);
                }
            }
        });

        if (!TextUtils.isEmpty(money)){
            moneyTv.setText(money);
        }

        dialog.a(payPwdLayout);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        return dialog;
    }

    public static android.support.v7.app.b showConfirmDialog(Activity activity, String title, String message,
                                                             DialogInterface.OnClickListener listener, boolean cancelable) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        android.support.v7.app.b.a builder = new android.support.v7.app.b.a(activity);
        builder.b(title);
        builder.a(message,listener);
        builder.a(cancelable);
        android.support.v7.app.b dialog = builder.b();
        dialog.show();
        return dialog;
    }

    public static android.support.v7.app.b showSingleButtonDialog(Activity activity, String title, String message,
                                                                  String buttonTitle, DialogInterface.OnClickListener listener, boolean cancelable) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        android.support.v7.app.b.a builder = new android.support.v7.app.b.a(activity);
        builder.a(title);
        builder.b(message);
        builder.a(buttonTitle,listener);
        builder.a(cancelable);
        android.support.v7.app.b dialog = builder.b();
        dialog.show();
        return dialog;
    }

    public static android.support.v7.app.b showDualButtonDialog(Activity activity, String message,
            String leftButtonTitle, String rightButtonTitle, DialogInterface.OnClickListener leftListener,
            DialogInterface.OnClickListener rightListener, boolean cancelable) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        android.support.v7.app.b.a builder = new android.support.v7.app.b.a(activity);
        builder.b(message);
        builder.b(leftButtonTitle,leftListener).a(rightButtonTitle,rightListener);
        builder.a(cancelable);
        android.support.v7.app.b dialog = builder.b();
        dialog.show();
        return dialog;
    }

    public static android.support.v7.app.b showTitledDualButtonDialog(Activity activity, String title, String message,
            String leftButtonTitle, String rightButtonTitle, DialogInterface.OnClickListener leftListener,
            DialogInterface.OnClickListener rightListener, boolean cancelable) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        android.support.v7.app.b.a builder = new android.support.v7.app.b.a(activity);
        builder.a(title);
        builder.b(message);
        builder.b(leftButtonTitle, leftListener).a(rightButtonTitle, rightListener);
        builder.a(cancelable);
        android.support.v7.app.b dialog = builder.b();
        dialog.show();
        return dialog;
    }

    public static android.support.v7.app.b showSingleChoiceDialog(Activity activity, String title, CharSequence[] items, final DialogInterface.OnClickListener listener) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        android.support.v7.app.b.a builder = new android.support.v7.app.b.a(activity);
        if (!TextUtils.isEmpty(title)) {
            builder.a(title);
        }
        builder.a(items,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onClick(dialog, which);
                }
            }
        });
        builder.a("取消",null);
        builder.a(true);
        android.support.v7.app.b dialog = builder.b();
        dialog.show();
        return dialog;
    }

    public static android.support.v7.app.i showLoadingDialog(android.content.Context context) {
        if (context == null) {
            return null;
        }

        CircleProgressBar progressBar = new CircleProgressBar(context);

        android.support.v7.app.i dlg = new android.support.v7.app.i(context, R.style.transparentDialog);
        dlg.setContentView(progressBar,new LinearLayout.LayoutParams(ViewUtils.dpToPx(context,40), ViewUtils.dpToPx(context,40)));
        dlg.setCanceledOnTouchOutside(false);
        dlg.setCancelable(false);
        dlg.show();
        return dlg;
    }

    public static android.support.v7.app.b showEditDialog(Activity activity, String title, String content, String hint,String positiveText, String negativeText, DialogInterface.OnClickListener listener, final TextInputListener textListener, boolean cancelable) {
        android.support.v7.app.b dialog = null;
        if (activity == null || activity.isFinishing()) {
            return dialog;
        }
        android.support.v7.app.b.a builder = new android.support.v7.app.b.a(activity);
        LinearLayout layout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.dialog_editview, null);
        final AppCompatEditText editText = (AppCompatEditText) layout.findViewById(R.id.edittext);
        AppCompatTextView titleView = (AppCompatTextView) layout.findViewById(R.id.title);

        titleView.setText(title);

        if (!TextUtils.isEmpty(hint)) {
            editText.setHint(hint);
        }
        if (!TextUtils.isEmpty(content)) {
            editText.setText(content);
            editText.setSelection(content.length());
        }

        builder.b(positiveText, listener).a(negativeText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (textListener != null) {
                    textListener.onTextConfirmed(editText.getText().toString());
                }
            }
        });
        builder.a(cancelable);
        dialog = builder.b();

        dialog.a(layout);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        return dialog;
    }

    public static android.support.v7.app.b showNumberEditDialog(Activity activity, String title, String content, String hint,String positiveText, String negativeText, DialogInterface.OnClickListener listener, final TextInputListener textListener, boolean cancelable) {
        android.support.v7.app.b dialog = null;
        if (activity == null || activity.isFinishing()) {
            return dialog;
        }
        android.support.v7.app.b.a builder = new android.support.v7.app.b.a(activity);
        RelativeLayout layout = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.dialog_num_editview, null);
        final AppCompatEditText editText = (AppCompatEditText) layout.findViewById(R.id.edittext);
        AppCompatTextView titleView = (AppCompatTextView) layout.findViewById(R.id.title);


        titleView.setText(title);

        if (!TextUtils.isEmpty(hint)) {
            editText.setHint(hint);
        }
        if (!TextUtils.isEmpty(content)) {
            editText.setText(content);
            editText.setSelection(content.length());
        }

        builder.b(positiveText, listener).a(negativeText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (textListener != null) {
                    textListener.onTextConfirmed(editText.getText().toString());
                }
            }
        });
        builder.a(cancelable);
        final android.support.v7.app.b dialogFinal = builder.b();

        dialogFinal.a(layout);
        layout.findViewById(R.id.img_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogFinal.dismiss();
            }
        });
        dialogFinal.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialogFinal.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialogFinal.setCanceledOnTouchOutside(false);
        dialogFinal.show();

        return dialogFinal;
    }
}
