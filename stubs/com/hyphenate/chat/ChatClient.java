// Stand-in for the Hyphenate (Easemob helpdesk) SDK's com.hyphenate.chat.ChatClient. No chat sign-in service
// can be reached here: signing in succeeds locally for any account the app hands it, and signing out drops
// that account's conversations.
package com.hyphenate.chat;

import android.text.TextUtils;

import com.hyphenate.helpdesk.callback.Callback;

public class ChatClient {
    private static final ChatClient instance = new ChatClient();

    private final ChatManager chat = new ChatManager();
    private String currentUserName;

    public static ChatClient getInstance() {
        return instance;
    }

    public ChatManager getChat() {
        return chat;
    }

    public String getCurrentUserName() {
        return currentUserName;
    }

    public void login(String userName, Callback callback) {
        if (TextUtils.isEmpty(userName)) {
            if (callback != null) {
                callback.onError(202, "no account");
            }
            return;
        }
        if (!userName.equals(currentUserName)) {
            logout();
            currentUserName = userName;
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void logout() {
        currentUserName = null;
        chat.clear();
    }
}
