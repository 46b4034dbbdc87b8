package com.velvonex.base.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Package and version data of the running app and the SDK.
 */
public class PackageInfo {

    public static String getApkPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getApkName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    /**
     * The version code of the game, as a numeric string ("0" when unknown).
     */
    public static String getGameVersionCode(Context context) {
        try {
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return "0";
        }
    }

    /**
     * The SDK version: the channel package version in assets xc_jh_sdk/channel_config.json.
     */
    public static String getSDKVersion(Context context) {
        return ChannelConfigUtil.getChannelVersion(context);
    }

    public static String getMiddlewareVersion(Context context) {
        return ChannelConfigUtil.getMiddlewareVersion(context);
    }

    public static String getAdId(Context context) {
        return GetCloneIdUtil.getCloneId(context);
    }
}
