// Stand-in for the Hyphenate (Easemob helpdesk) SDK's com.hyphenate.chat.Message: a text message with the
// contents (cards) added to it, its sender and receiver, and whether it is still unread.
package com.hyphenate.chat;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Message {
    private static int lastId;

    private final String msgId;
    private final String from;
    private final String to;
    private final String text;
    private final List<JSONObject> contents = new ArrayList<>();
    boolean unread;

    Message(String from, String to, String text) {
        this.msgId = String.valueOf(++lastId);
        this.from = from;
        this.to = to;
        this.text = text;
    }

    public static Message createTxtSendMessage(String text, String to) {
        return new Message(ChatClient.getInstance().getCurrentUserName(), to, text);
    }

    public void addContent(JSONObject content) {
        contents.add(content);
    }

    public String getMsgId() {
        return msgId;
    }

    public String getTo() {
        return to;
    }

    public String getText() {
        return text;
    }
}
