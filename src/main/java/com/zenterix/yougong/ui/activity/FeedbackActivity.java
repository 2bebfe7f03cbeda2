package com.zenterix.yougong.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.zenterix.tools.TextViewUtil;
import com.zenterix.yougong.R;
import com.zenterix.yougong.tool.DialogUtil;
import com.zenterix.yougong.ui.BaseActivity;

public class FeedbackActivity extends BaseActivity {
    private Toolbar toolbar = null;
    private View submitButton = null;
    AppCompatEditText feedbackEditText = null;

    boolean submitting = false;

    public static void start(Context context) {
        Intent i = new Intent(context, FeedbackActivity.class);
        context.startActivity(i);
    }

    private void bindViews() {
        feedbackEditText = (AppCompatEditText) findViewById(R.id.et_feedback);
        toolbar = (Toolbar) findViewById(R.id.feedback_toolbar);
    }

    private void setupToolbar() {
        toolbar.a(R.menu.menu_activity_feedback);
        toolbar.setNavigationOnClickListener(new FeedbackNavigationListener(this));
        submitButton = toolbar.findViewById(R.id.feedback_item_submit);
        submitButton.setEnabled(false);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        bindViews();
        setupToolbar();
        TextViewUtil.watchInputs(submitButton, new EditText[]{feedbackEditText}, new View[]{null});
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }


    public void feedBack(MenuItem item) {
        if (!submitting) {
            new FeedbackSubmitTask(this,this).start();
            submitting = false;
        }
    }

    @Override
    public void onBackPressed() {
        String content = feedbackEditText.getText().toString();
        if (!TextUtils.isEmpty(content)) {
            DialogUtil.showConfirm(this, "确定退出编辑", "取消", "确定", null, new FeedbackExitListener(this), true);
        } else {
            finish();
        }

    }
}
