// Stand-in for the Hyphenate (Easemob helpdesk) easeui library's com.hyphenate.helpdesk.easeui.ui.ChatFragment:
// the chat with the service number of the arguments ("extra_service_im_number"): a title bar, a header slot,
// the messages, and an input whose text is sent through the chat stand-in.
package com.hyphenate.helpdesk.easeui.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.callback.Callback;
import com.hyphenate.helpdesk.easeui.widget.EaseTitleBar;
import com.hyphenate.helpdesk.easeui.widget.MessageList;

public class ChatFragment extends Fragment {
    /** What the screen tells its owner; the stand-in tells only that a message was sent. */
    public interface EaseChatFragmentListener {
        void onMessageSent();
    }

    protected EaseTitleBar titleBar;
    protected LinearLayout chatHeader;
    protected MessageList messageList;
    protected String toChatUsername;
    private EditText inputView;
    private EaseChatFragmentListener chatFragmentListener;

    public void setChatFragmentListener(EaseChatFragmentListener listener) {
        chatFragmentListener = listener;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        titleBar = new EaseTitleBar(getContext());
        chatHeader = new LinearLayout(getContext());
        chatHeader.setOrientation(LinearLayout.VERTICAL);
        messageList = new MessageList(getContext());
        LinearLayout inputBar = new LinearLayout(getContext());
        inputView = new EditText(getContext());
        Button sendButton = new Button(getContext());
        sendButton.setText("发送");
        sendButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sendText();
            }
        });
        inputBar.addView(inputView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        inputBar.addView(sendButton);
        root.addView(titleBar);
        root.addView(chatHeader);
        root.addView(messageList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(inputBar);
        return root;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        toChatUsername = getArguments().getString("extra_service_im_number");
        setUpView();
    }

    protected void setUpView() {
        titleBar.setTitle(toChatUsername);
        messageList.init(toChatUsername);
        registerExtendMenuItem();
    }

    /** The extra input menu items (pictures, files...); the stand-in has none. */
    protected void registerExtendMenuItem() {
    }

    public void onBackPressed() {
    }

    private void sendText() {
        String text = inputView.getText().toString();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        ChatClient.getInstance().getChat().sendMessage(Message.createTxtSendMessage(text, toChatUsername), new Callback() {
            public void onSuccess() {
            }

            public void onError(int code, String error) {
                Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
            }

            public void onProgress(int progress, String status) {
            }
        });
        inputView.setText("");
        if (chatFragmentListener != null) {
            chatFragmentListener.onMessageSent();
        }
    }
}
