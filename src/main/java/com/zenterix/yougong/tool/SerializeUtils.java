/*
 * Caches objects as strings in the shared StringLruCache under keys built from one or more parts.
 * put turns a value into Java-serialized bytes, maps them to an ISO-8859-1 string and URL-encodes
 * that with UTF-8; get reverses these steps. Both methods build the key the same way, so a lookup
 * matches only when the parts are given in the same order. Any failure in the conversion is
 * printed and treated as no value.
 */
package com.zenterix.yougong.tool;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class SerializeUtils {
    /**
     * Returns null when no key parts are given, the key is absent or empty, or deserialization
     * fails. The cast is unchecked, so a stored object of another type fails with
     * ClassCastException at the caller's assignment.
     */
    public static <B> B get(String... keyParams) {
        Object b = null;
        if (keyParams != null && keyParams.length != 0) {
            int len = keyParams.length;
            StringBuilder keyBuilder = new StringBuilder();

            for (int i = 0; i < len; ++i) {
                String keyParam = keyParams[i];
                // A null part becomes "-", so parts ["a", null, "b"] give the key "a&&-&&b".
                if (keyParam == null) {
                    keyParam = "-";
                }

                keyBuilder.append(keyParam);
                if (i != len - 1) {
                    keyBuilder.append("&&");
                }
            }

            String json = StringLruCache.getInstance().get(keyBuilder.toString());
            if (!TextUtils.isEmpty(json)) {
                b = deserialize(json);
                if (b != null) {
                    return (B) b;
                }
            }
        }

        return (B) b;
    }

    /**
     * Stores nothing when the value is null or no key parts are given.
     */
    public static <B> void put(B value, String... keyParams) {
        if (value != null && keyParams != null && keyParams.length != 0) {
            int len = keyParams.length;
            StringBuilder keyBuilder = new StringBuilder();

            for (int i = 0; i < len; ++i) {
                String keyParam = keyParams[i];
                if (keyParam == null) {
                    keyParam = "-";
                }

                keyBuilder.append(keyParam);
                if (i != len - 1) {
                    keyBuilder.append("&&");
                }
            }

            String key = keyBuilder.toString();
            // Null when the value cannot be serialized, for example when it does not implement
            // Serializable; nothing is stored then.
            String json = serialize(value);
            if (key != null && json != null) {
                StringLruCache.getInstance().put(key, json);
            }
        }
    }

    private static Object deserialize(String json) {
        Object o = null;
        ObjectInputStream in = null;
        ByteArrayInputStream input = null;

        try {
            // Undoes the URL encoding from serialize before the ISO-8859-1 step turns each
            // character back into its single original byte.
            json = URLDecoder.decode(json, "UTF-8");
            input = new ByteArrayInputStream(json.getBytes("ISO-8859-1"));
            in = new ObjectInputStream(input);
            o = in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The object stream is closed before the byte stream it wraps.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        return o;
    }

    private static String serialize(Object o) {
        String json = null;
        ByteArrayOutputStream output = null;
        ObjectOutputStream out = null;

        try {
            output = new ByteArrayOutputStream();
            out = new ObjectOutputStream(output);
            out.writeObject(o);
            // ISO-8859-1 maps each byte 0 to 255 to one character, so the bytes survive the round
            // trip through a String unchanged.
            json = output.toString("ISO-8859-1");
            // URL encoding keeps the control and high characters from the byte mapping as plain
            // ASCII text in the cache.
            json = URLEncoder.encode(json, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        return json;
    }
}
