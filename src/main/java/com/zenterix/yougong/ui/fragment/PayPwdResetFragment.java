/*
 * Shows a screen with a title and a password entry field, and passes each finished entry on to an
 * outside listener. The title is copied into its view only once, inside initViews, so setTitle
 * must be called before onActivityCreated runs. onActivityCreated finds the views, registers this
 * fragment on the field, then queues the focus and keyboard requests.
 */
package com.zenterix.yougong.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenterix.tools.KeyboardUtils;
import com.zenterix.yougong.R;
import com.zenterix.yougong.ui.BaseFragment;
import com.zenterix.yougong.ui.view.PwdEditText;

/**
 * 设置修改支付密码页面
 */

public class PayPwdResetFragment extends BaseFragment implements PwdEditText.OnInputFinishListener {

    private String title;
    private AppCompatTextView titleView;

    private PwdEditText pwdEditText;
    /**
     * Outside receiver of the entered string; while it is null, finished entries are dropped.
     */
    private PwdEditText.OnInputFinishListener onInputFinishListener;

    public PayPwdResetFragment() {
    }

    private void initViews() {
        titleView = (AppCompatTextView) findView(R.id.pwd_reset_title);
        pwdEditText = (PwdEditText) findView(R.id.pwd_edit_text);
        titleView.setText(title);
        pwdEditText.setOnInputFinishListener(this);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_paypwd_reset, container, false);
    }

    public void setOnInputFinishListener(PwdEditText.OnInputFinishListener onInputFinishListener) {
        this.onInputFinishListener = onInputFinishListener;
    }

    @Override
    public void onInputFinished(String result) {
        if (onInputFinishListener != null) {
            onInputFinishListener.onInputFinished(result);
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getStatisticName() {
        return "110029";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        // Posting runs the focus and keyboard calls later on the UI thread, after this lifecycle
        // call has returned.
        pwdEditText.post(new Runnable() {
            @Override
            public void run() {
                pwdEditText.requestFocus();
                pwdEditText.requestFocusFromTouch();
                KeyboardUtils.showKeyboard(pwdEditText);
            }
        });
    }
}
