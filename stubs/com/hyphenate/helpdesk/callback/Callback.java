// Stand-in for the Hyphenate (Easemob helpdesk) SDK's com.hyphenate.helpdesk.callback.Callback: the answer
// to a sign-in or a sent message.
package com.hyphenate.helpdesk.callback;

public interface Callback {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
