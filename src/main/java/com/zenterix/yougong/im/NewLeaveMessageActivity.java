/*
 * On submit it trims the text, refuses an empty one with a toast, and sends the rest as one text
 * message to the number from ConfigHolder. Success toasts and closes the screen; failure toasts
 * the error and keeps it open with the text still in the field.
 */
package com.zenterix.yougong.im;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.callback.Callback;
import com.zenterix.tools.ToastUtils;
import com.zenterix.yougong.R;
import com.zenterix.yougong.tool.ConfigHolder;
import com.zenterix.yougong.ui.BaseActivity;

/**
 * 留言: the chat's leave-a-message screen; the message goes to the service number for an agent to answer later.
 */
public class NewLeaveMessageActivity extends BaseActivity implements View.OnClickListener {
    private EditText contentView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_leave_message;
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        contentView = (EditText) findViewById(R.id.et_leave_message);
        findViewById(R.id.btn_leave_message_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Trimmed before the check, so a message of only spaces is refused and surrounding spaces
        // are not sent.
        String content = contentView.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToast(this, "请输入留言内容");
            return;
        }
        Message message = Message.createTxtSendMessage(content, ConfigHolder.getImid());
        ChatClient.getInstance().getChat().sendMessage(message, new Callback() {
            // Both callbacks switch to the UI thread with runOnUiThread before showing a toast or
            // finishing.
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        ToastUtils.showToast(NewLeaveMessageActivity.this, "留言成功");
                        finish();
                    }
                });
            }

            public void onError(int code, final String error) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        // No finish here, so the user can tap submit again with the same text.
                        ToastUtils.showToast(NewLeaveMessageActivity.this, "留言失败: " + error);
                    }
                });
            }

            public void onProgress(int progress, String status) {
            }
        });
    }
}
