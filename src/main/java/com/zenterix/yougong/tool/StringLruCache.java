/*
 * Process-wide LRU cache of strings whose size is the total character count of the stored values,
 * so the 1024 * 1024 limit counts characters, and null values count zero.
 */
package com.zenterix.yougong.tool;

import android.support.v4.util.LruCache;

public class StringLruCache extends LruCache<String, String> {

    private static StringLruCache instance = new StringLruCache(1024 * 1024);

    private StringLruCache(int maxSize) {
        super(maxSize);
    }

    public static StringLruCache getInstance() {
        return instance;
    }

    protected int measureString(String key, String value) {
        return value == null ? 0 : value.length();
    }

    @Override
    protected int sizeOf(String key, String value) {
        return measureString(key, value);
    }
}
