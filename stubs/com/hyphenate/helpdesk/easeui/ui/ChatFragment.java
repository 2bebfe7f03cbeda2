// Stand-in for the Easemob helpdesk UI kit's (easeui) ChatFragment: the chat with the service number given as
// the "extra_service_im_number" argument: a title bar, a header the app may fill, the conversation's messages
// (refreshed when one comes in) and a text input that sends through the chat client.
package com.hyphenate.helpdesk.easeui.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.ChatManager;
import com.hyphenate.chat.Conversation;
import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.callback.Callback;
import com.hyphenate.helpdesk.easeui.widget.EaseChatMessageList;
import com.hyphenate.helpdesk.easeui.widget.EaseTitleBar;

import java.util.List;

public class ChatFragment extends Fragment implements ChatManager.MessageListener {

    public interface EaseChatFragmentListener {
        boolean onMessageBubbleClick(Message message);

        void onMessageBubbleLongClick(Message message);
    }

    protected EaseTitleBar titleBar;
    protected EaseChatMessageList messageList;
    protected LinearLayout chatHeader;
    protected String toChatUsername;
    private EditText inputView;
    private EaseChatFragmentListener chatFragmentListener;

    public void setChatFragmentListener(EaseChatFragmentListener listener) {
        this.chatFragmentListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        titleBar = new EaseTitleBar(context);
        chatHeader = new LinearLayout(context);
        chatHeader.setOrientation(LinearLayout.VERTICAL);
        messageList = new EaseChatMessageList(context);
        LinearLayout inputBar = new LinearLayout(context);
        inputView = new EditText(context);
        Button sendButton = new Button(context);
        sendButton.setText("发送");
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = inputView.getText().toString();
                if (!TextUtils.isEmpty(text)) {
                    inputView.setText("");
                    sendTextMessage(text);
                }
            }
        });
        inputBar.addView(inputView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        inputBar.addView(sendButton);
        root.addView(titleBar);
        root.addView(chatHeader);
        root.addView(messageList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(inputBar);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        toChatUsername = getArguments().getString("extra_service_im_number");
        setUpView();
    }

    protected void setUpView() {
        titleBar.setTitle(toChatUsername);
        messageList.init(toChatUsername);
        messageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (chatFragmentListener != null) {
                    chatFragmentListener.onMessageBubbleClick(messageList.getMessages().get(position));
                }
            }
        });
        messageList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (chatFragmentListener != null) {
                    chatFragmentListener.onMessageBubbleLongClick(messageList.getMessages().get(position));
                }
                return true;
            }
        });
        registerExtendMenuItem();
    }

    /** Adds the input's extra menu items (photo, ...); the stand-in's input has none. */
    protected void registerExtendMenuItem() {
    }

    protected void sendTextMessage(String text) {
        ChatClient.getInstance().getChat().sendMessage(Message.createTxtSendMessage(text, toChatUsername), new Callback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String error) {
                Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        ChatClient.getInstance().getChat().addMessageListener(this);
        onMessage(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        ChatClient.getInstance().getChat().removeMessageListener(this);
    }

    public void onBackPressed() {
        InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
    }

    @Override
    public void onMessage(List<Message> messages) {
        Conversation conversation = ChatClient.getInstance().getChat().getConversation(toChatUsername);
        if (conversation != null) {
            conversation.markAllMessagesAsRead();
        }
        messageList.refreshSelectLast();
    }

    @Override
    public void onCmdMessage(List<Message> messages) {
    }

    @Override
    public void onMessageSent() {
        messageList.refreshSelectLast();
    }

    @Override
    public void onMessageStatusUpdate() {
    }
}
