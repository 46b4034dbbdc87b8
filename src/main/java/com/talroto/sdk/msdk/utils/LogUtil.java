/*
 * Writes to the Android log under one tag only while isShowLog is true; otherwise every call does
 * nothing. String.valueOf lets a null message print as "null".
 */
package com.talroto.sdk.msdk.utils;

import android.util.Log;

/**
 * SDK日志，isShowLog 由 SDKmulti_info 的 debug 打开
 */
public class LogUtil {

    private static final String TAG = "talroto_sdk";

    public static boolean isShowLog = false;

    public static void w(String msg) {
        if (isShowLog) Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        if (isShowLog) Log.e(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        if (isShowLog) Log.i(TAG, String.valueOf(msg));
    }

    /** 仅在调试时输出的设备信息 */
    public static void noDebug(String msg) {
        // Logs at debug level.
        if (isShowLog) Log.d(TAG, String.valueOf(msg));
    }
}
