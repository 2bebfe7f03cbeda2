// Stand-in for the Hyphenate (Easemob helpdesk) SDK's com.hyphenate.chat.Conversation: the messages
// exchanged with one service number, kept in memory, with the count of received ones not yet read.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Conversation {
    private final List<Message> messages = new ArrayList<>();

    void addMessage(Message message) {
        messages.add(message);
    }

    public List<Message> getAllMessages() {
        return messages;
    }

    public void removeMessage(String msgId) {
        for (Iterator<Message> it = messages.iterator(); it.hasNext(); ) {
            if (it.next().getMsgId().equals(msgId)) {
                it.remove();
            }
        }
    }

    public int getUnreadMsgCount() {
        int count = 0;
        for (Message message : messages) {
            if (message.unread) {
                count++;
            }
        }
        return count;
    }

    public void markAllMessagesAsRead() {
        for (Message message : messages) {
            message.unread = false;
        }
    }
}
