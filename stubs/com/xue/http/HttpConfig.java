// Stand-in for com.xue.http (an outside HTTP library no registry serves): the library's timeouts, in ms.
package com.xue.http;

public class HttpConfig {

    public static final long CONNECT_TIMEOUT = 15000L;
    public static final long TIMEOUT = 30000L;
}
