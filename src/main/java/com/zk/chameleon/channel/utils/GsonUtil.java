/*
 * Parses JSON into the given class with a new Gson, and returns null when parsing throws.
 */
package com.zk.chameleon.channel.utils;

import com.google.gson.Gson;

/**
 * Gson解析帮助类
 */

public class GsonUtil {
    public static <T> T getJsonObject(String str, Class<T> cls) {
        Object obj = null;
        try {
            return new Gson().fromJson(str, cls);
        } catch (Exception e) {
            e.printStackTrace();
            return (T) obj;
        }
    }
}
