// Stand-in for the Hyphenate (Easemob helpdesk) SDK's com.hyphenate.chat.ChatManager. There is no chat
// service here: a message sent by the signed-in user is kept in its conversation and reported to the message
// listeners as sent; receiveMessage is where the service's messages (an agent's reply) come in, unread.
package com.hyphenate.chat;

import com.hyphenate.helpdesk.callback.Callback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatManager {
    public interface MessageListener {
        void onMessage(List<Message> messages);

        void onCmdMessage(List<Message> messages);

        void onMessageSent();

        void onMessageStatusUpdate();
    }

    private final Map<String, Conversation> conversations = new HashMap<>();
    private final List<MessageListener> listeners = new ArrayList<>();

    /** The conversation with that service number, or null before any message. */
    public Conversation getConversation(String username) {
        return conversations.get(username);
    }

    public void addMessageListener(MessageListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(MessageListener listener) {
        listeners.remove(listener);
    }

    public void sendMessage(Message message, Callback callback) {
        if (ChatClient.getInstance().getCurrentUserName() == null) {
            callback.onError(201, "not logged in");
            return;
        }
        conversation(message.getTo()).addMessage(message);
        callback.onSuccess();
        for (MessageListener listener : new ArrayList<>(listeners)) {
            listener.onMessageSent();
        }
    }

    /** A message from the service (an agent) to the signed-in user. */
    public void receiveMessage(String from, String text) {
        Message message = new Message(from, ChatClient.getInstance().getCurrentUserName(), text);
        message.unread = true;
        conversation(from).addMessage(message);
        for (MessageListener listener : new ArrayList<>(listeners)) {
            listener.onMessage(Collections.singletonList(message));
        }
    }

    void clear() {
        conversations.clear();
    }

    private Conversation conversation(String username) {
        Conversation conversation = conversations.get(username);
        if (conversation == null) {
            conversation = new Conversation();
            conversations.put(username, conversation);
        }
        return conversation;
    }
}
