// Stand-in for the Easemob helpdesk UI kit's (easeui) EaseChatMessageList: the list of the messages of one
// conversation (their text), refreshed on demand.
package com.hyphenate.helpdesk.easeui.widget;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.Conversation;
import com.hyphenate.chat.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EaseChatMessageList extends ListView {
    private final ArrayAdapter<String> adapter;
    private String username;

    public EaseChatMessageList(Context context) {
        super(context);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        setAdapter(adapter);
    }

    public void init(String username) {
        this.username = username;
        refreshSelectLast();
    }

    /** The conversation's messages, in the order of the rows. */
    public List<Message> getMessages() {
        Conversation conversation = ChatClient.getInstance().getChat().getConversation(username);
        return conversation == null ? Collections.<Message>emptyList() : conversation.getAllMessages();
    }

    public void refreshSelectLast() {
        adapter.clear();
        for (Message message : getMessages()) {
            adapter.add(message.getText());
        }
        adapter.notifyDataSetChanged();
        setSelection(adapter.getCount() - 1);
    }
}
