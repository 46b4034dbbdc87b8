/*
 * Returns true as soon as one sign matches: the ro.kernel.qemu property reading "1", or a build
 * fingerprint, hardware or model string matching a known emulator pattern.
 */
package com.velvonex.base.utils;

import android.content.Context;
import android.os.Build;

/**
 * Tells an emulator from a device by its build properties.
 */
public class EmulatorCheckUtil {

    private static final EmulatorCheckUtil INSTANCE = new EmulatorCheckUtil();

    public static EmulatorCheckUtil getSingleInstance() {
        return INSTANCE;
    }

    public boolean isEmulator(Context context) {
        if ("1".equals(CommandUtil.getSingleInstance().getProperty("ro.kernel.qemu"))) {
            return true;
        }
        // String.valueOf turns a null build field into "null", so the checks below cannot throw.
        String fingerprint = String.valueOf(Build.FINGERPRINT);
        String hardware = String.valueOf(Build.HARDWARE);
        return fingerprint.startsWith("generic") || fingerprint.contains("emulator")
                || hardware.contains("goldfish") || hardware.contains("ranchu")
                || String.valueOf(Build.MODEL).contains("Android SDK built for");
    }
}
