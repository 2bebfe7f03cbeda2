/*
 * Builds the HTTP library's token provider, which reads SessionManager's token on every call, so a
 * changed token is used without building a new provider.
 */
package com.zenterix.yougong.tool;

import com.xue.http.IfService;
import com.zenterix.yougong.SessionManager;

/**
 * Gives the HTTP library the signed-in user's token
 */
public class HttpHookFactory {

    public static IfService.TokenProvider create() {
        return new IfService.TokenProvider() {
            @Override
            public String getToken() {
                return SessionManager.getInstance().getToken();
            }
        };
    }
}
