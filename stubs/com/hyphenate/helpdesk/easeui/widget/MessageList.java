// Stand-in for the Hyphenate (Easemob helpdesk) easeui library's message list of the chat screen: the texts
// of the conversation with one service number.
package com.hyphenate.helpdesk.easeui.widget;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.Conversation;
import com.hyphenate.chat.Message;

public class MessageList extends ListView {
    private final ArrayAdapter<String> adapter;
    private String toChatUsername;

    public MessageList(Context context) {
        super(context);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        setAdapter(adapter);
    }

    public void init(String toChatUsername) {
        this.toChatUsername = toChatUsername;
        refreshSelectLast();
    }

    public void refreshSelectLast() {
        adapter.clear();
        Conversation conversation = ChatClient.getInstance().getChat().getConversation(toChatUsername);
        if (conversation != null) {
            for (Message message : conversation.getAllMessages()) {
                adapter.add(message.getText());
            }
            conversation.markAllMessagesAsRead();
        }
        setSelection(adapter.getCount() - 1);
    }
}
