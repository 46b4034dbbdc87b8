/*
 * Thin static wrappers over android.util.Log at debug, warning and error levels; only debug
 * accepts a tag chosen by the caller.
 */
package com.zk.chameleon.channel.utils;

import android.util.Log;

import com.zk.chameleon.channel.Constants;

/**
 * 日志工具，未指定 tag 时使用 Constants.TAG。
 */
public class LogUtil {
    public static void d(String msg) {
        Log.d(Constants.TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void w(String msg) {
        Log.w(Constants.TAG, msg);
    }

    public static void e(String msg) {
        Log.e(Constants.TAG, msg);
    }
}
