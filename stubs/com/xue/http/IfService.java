// Stand-in for com.xue.http (an outside HTTP library no registry serves): the library's settings that the
// application hands over at start; here the provider of the signed-in user's token.
package com.xue.http;

public class IfService {

    public interface TokenProvider {
        String getToken();
    }

    private static TokenProvider tokenProvider;

    public static void setTokenProvider(TokenProvider provider) {
        tokenProvider = provider;
    }
}
