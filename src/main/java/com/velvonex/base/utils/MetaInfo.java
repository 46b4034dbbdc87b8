/*
 * Reads the SDK's settings from the app manifest's application meta-data and looks up a fresh
 * Bundle on every call. A missing or unreadable value never throws; it falls back to a default.
 * The string reader is the base: the boolean and int readers parse its result, and the named
 * getters read the SDK's fixed keys.
 */
package com.velvonex.base.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the SDK's application meta-data from the manifest. Missing values give "" (or false / 0).
 */
public class MetaInfo {

    public static final String APP_ID = "JH_APPID";
    public static final String APP_KEY = "JH_APPKEY";
    public static final String CHANNEL_ID = "JH_CHANNEL_ID";
    public static final String PACKAGE_ID = "JH_PACKAGE_ID";
    public static final String SHOW_LOGO = "JH_SHOW_LOGO";

    private static Bundle metaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A manifest with no meta-data entries leaves metaData null, so an empty Bundle is
            // returned and every lookup finds nothing.
            return info.metaData == null ? new Bundle() : info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return new Bundle();
        }
    }

    private static String readStringValue(Context context, String key) {
        // The value is read untyped because the manifest parser stores number-like values as
        // numbers; String.valueOf turns an Integer 123 into "123".
        Object value = metaData(context).get(key);
        return value == null ? "" : String.valueOf(value);
    }

    public static boolean readBooleanValue(Context context, String key) {
        // parseBoolean is true only for "true" in any letter case, so "", "1" and "yes" all give
        // false.
        return Boolean.parseBoolean(readStringValue(context, key));
    }

    public static int readIntValue(Context context, String key) {
        try {
            // A missing key gives "", which fails to parse and returns 0; a value like "12a" also
            // returns 0.
            return Integer.parseInt(readStringValue(context, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String getAppId(Context context) {
        return readStringValue(context, APP_ID);
    }

    public static String getAppKey(Context context) {
        return readStringValue(context, APP_KEY);
    }

    public static String getChannelId(Context context) {
        return readStringValue(context, CHANNEL_ID);
    }

    public static String getPackageId(Context context) {
        return readStringValue(context, PACKAGE_ID);
    }

    public static boolean hasShowLogo(Context context) {
        return readBooleanValue(context, SHOW_LOGO);
    }
}
