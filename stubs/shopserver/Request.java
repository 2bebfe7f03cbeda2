// Part of the stand-in for the Yougong backend (see ShopServer): one call of the app. Its parameters come from
// the query string and from a urlencoded or multipart form body alike; the app's common parameters (token,
// uid, zone-id, version, device...) come as headers. The token tells the logged-in user, if any, when the call's
// uid is that user's (a logged-out app still sends the user's token as its session key, without a uid).
package shopserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Request {

    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)");
    private static final Pattern PART_NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");

    private final ShopServer server;
    private final Headers headers;
    private final Map<String, String> params = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();

    Request(ShopServer server, HttpExchange exchange) throws IOException {
        this.server = server;
        this.headers = exchange.getRequestHeaders();
        readForm(exchange.getRequestURI().getRawQuery());
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        String type = headers.getFirst("Content-Type");
        if (type == null || body.length == 0) {
            return;
        }
        Matcher boundary = BOUNDARY.matcher(type);
        if (type.startsWith("multipart/") && boundary.find()) {
            readMultipart(new String(body, StandardCharsets.ISO_8859_1), boundary.group(1));
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            readForm(new String(body, StandardCharsets.UTF_8));
        }
    }

    private void readForm(String form) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** body: the bytes as ISO-8859-1 chars, so that a file part keeps its bytes */
    private void readMultipart(String body, String boundary) {
        for (String part : body.split(Pattern.quote("--" + boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            Matcher name = PART_NAME.matcher(headEnd < 0 ? "" : part.substring(0, headEnd));
            if (!name.find()) {
                continue;
            }
            String value = part.substring(headEnd + 4);
            byte[] bytes = (value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value)
                    .getBytes(StandardCharsets.ISO_8859_1);
            if (part.substring(0, headEnd).contains("filename=")) {
                files.put(name.group(1), bytes);
            } else {
                params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    /** a parameter of the call, or null when it wasn't sent */
    public String param(String name) {
        return params.get(name);
    }

    /** a parameter of the call, or fallback when it wasn't sent or is empty */
    public String param(String name, String fallback) {
        String value = params.get(name);
        return value == null || value.isEmpty() ? fallback : value;
    }

    public int intParam(String name, int fallback) {
        try {
            return Integer.parseInt(param(name, "").trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** the bytes of a multipart file part, or null */
    public byte[] file(String name) {
        return files.get(name);
    }

    /** a header, e.g. one of the common parameters ("zone-id", "version", "device-id"...) */
    public String header(String name) {
        return headers.getFirst(name);
    }

    /** the token: the parameter where a call sends one, else the common one (the user's, or a guest's session key) */
    public String token() {
        String token = param("token", null);
        return token != null ? token : header("token");
    }

    public State state() {
        return server.getState();
    }

    /** the uid of the logged-in user the token belongs to when the call's uid is that user's, or null for a guest */
    public String uid() {
        String uid = state().tokens.get(token());
        return uid != null && uid.equals(header("uid")) ? uid : null;
    }

    /** the logged-in user's record, or null for a guest */
    public JSONObject user() {
        String uid = uid();
        return uid == null ? null : state().user(uid);
    }

    /** whose cart this call sees: the user's uid, or the guest's token */
    public String owner() {
        String uid = uid();
        return uid != null ? uid : "guest:" + token();
    }

    /** an absolute URL on this server, e.g. of an image path of the seed */
    public String url(String path) {
        return server.getBaseUrl() + path;
    }
}
