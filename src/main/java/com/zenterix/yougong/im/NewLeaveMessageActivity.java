package com.zenterix.yougong.im;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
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
 * The chat's leave-a-message screen: the text written here goes to the service number, for an agent to answer
 * later.
 */
public class NewLeaveMessageActivity extends BaseActivity {
    private EditText contentView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_leave_message;
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("留言");
        toolbar.setNavigationIcon(R.drawable.toolbar_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        contentView = (EditText) findViewById(R.id.leave_message_content);
        findViewById(R.id.leave_message_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    private void send() {
        String content = contentView.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToast(this, "请输入留言内容");
            return;
        }
        Message message = Message.createTxtSendMessage(content, ConfigHolder.getImid());
        ChatClient.getInstance().getChat().sendMessage(message, new Callback() {
            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(NewLeaveMessageActivity.this, "留言成功");
                        finish();
                    }
                });
            }

            @Override
            public void onError(int code, final String error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(NewLeaveMessageActivity.this, "留言失败：" + error);
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }
}
