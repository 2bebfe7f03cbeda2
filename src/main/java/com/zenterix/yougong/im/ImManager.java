package com.zenterix.yougong.im;

import android.text.TextUtils;

import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.ChatManager;
import com.hyphenate.chat.Conversation;
import com.hyphenate.helpdesk.callback.Callback;
import com.zenterix.yougong.SessionManager;
import com.zenterix.yougong.storage.LocalStore;
import com.zenterix.yougong.tool.ConfigHolder;

/**
 * 在线客服: signs the shop user (or, before login, this device as a visitor) in to the support chat and hands
 * the chat's messages to the screens that show the unread badge.
 */
public class ImManager {
    private static ImManager instance;

    /**
     * Created on first use; synchronized so that two threads calling at once still share one
     * instance.
     */
    public static synchronized ImManager getInstance() {
        if (instance == null) {
            instance = new ImManager();
        }
        return instance;
    }

    public void connect() {
        connect(null);
    }

    /**
     * Signs in as getAccount(), which is the user's uid while a token is held and a visitor
     * account otherwise. The callback may be null.
     */
    public void connect(Callback callback) {
        ChatClient.getInstance().login(getAccount(), callback);
    }

    public void disconnect() {
        ChatClient.getInstance().logout();
    }

    public void addMessageListener(ChatManager.MessageListener listener) {
        ChatClient.getInstance().getChat().addMessageListener(listener);
    }

    public void removeMessageListener(ChatManager.MessageListener listener) {
        ChatClient.getInstance().getChat().removeMessageListener(listener);
    }

    /** The support chat's unread messages, for the unread badges. */
    public int getUnreadCount() {
        // Stays 0 when there is no chat or no conversation for ConfigHolder.getImid(), or when the
        // lookup throws. The badges then show nothing instead of failing.
        int count = 0;
        try {
            if (ChatClient.getInstance().getChat() != null) {
                Conversation conversation = ChatClient.getInstance().getChat().getConversation(ConfigHolder.getImid());
                if (conversation != null) {
                    count = conversation.getUnreadMsgCount();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    private String getAccount() {
        SessionManager session = SessionManager.getInstance();
        if (session.hasToken()) {
            return session.getUid();
        }
        String deviceId = LocalStore.getInstance().getDeviceId();
        // Devices without a device id all share the plain "visitor" account. Otherwise the account
        // is "visitor_" followed by the id, e.g. "visitor_abc".
        return TextUtils.isEmpty(deviceId) ? "visitor" : "visitor_" + deviceId;
    }
}
