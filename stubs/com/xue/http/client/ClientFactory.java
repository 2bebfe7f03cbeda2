// Stand-in for com.xue.http (an outside HTTP library no registry serves): makes the okhttp client builder that
// every request of the app goes through, with the library's timeouts. The maker's library took the app's
// openssl key for its own TLS setup; the stand-in uses the platform's TLS, so it does not need the key.
package com.xue.http.client;

import com.xue.http.HttpConfig;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class ClientFactory {

    public static OkHttpClient.Builder createBuilder(String opensslKey) {
        return new OkHttpClient.Builder()
                .connectTimeout(HttpConfig.CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)
                .readTimeout(HttpConfig.TIMEOUT, TimeUnit.MILLISECONDS)
                .writeTimeout(HttpConfig.TIMEOUT, TimeUnit.MILLISECONDS);
    }
}
