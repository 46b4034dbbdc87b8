package com.velvonex.base.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.velvonex.base.environment.SDKSwitchConfig;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * SDK log wrapper over android.util.Log. Output is on until getLogLevel has read the switch:
 * SDKSwitchConfig.LOG_SWITCH 1 logs, 0 is silent, -1 follows the app's debuggable flag.
 * "s" is the sensitive level (request bodies): it logs only when the app is debuggable.
 */
public class Log {

    private static final String TAG = "JHLOG";
    private static boolean sEnable = true;
    private static boolean sSensitive = true;

    public static int getLogLevel(Context context) {
        boolean debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        sEnable = SDKSwitchConfig.LOG_SWITCH == -1 ? debuggable : SDKSwitchConfig.LOG_SWITCH == 1;
        sSensitive = sEnable && debuggable;
        return sEnable ? (sSensitive ? 2 : 1) : 0;
    }

    public static void d(String msg) {
        if (sEnable) android.util.Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        if (sEnable) android.util.Log.i(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        if (sEnable) android.util.Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (sEnable) android.util.Log.e(tag, String.valueOf(msg));
    }

    public static void s(String msg) {
        if (sSensitive) android.util.Log.d(TAG, String.valueOf(msg));
    }

    public static String getExceptionMessage(Throwable e) {
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
