/*
 * Static getters and setters over the FT_PREFS preference store, each pair bound to one key from
 * SDKConstant or a string literal, with PrefsBase doing the actual reads and writes. The defaults
 * passed here are never null: strings default to "" except cdata and permission timestamps, which
 * default to "0", and booleans default to false. The class adds no state of its own; it extends
 * PrefsBase but calls its static methods by class name.
 */
package com.talroto.sdk.msdk.model.init;

import android.content.Context;

import com.talroto.sdk.msdk.model.SDKConstant;

import app.util.PrefsBase;

/**
 * <pre>
 *     SP存储
 * </pre>
 */
public class SDKDataConfig extends PrefsBase {
    /**
     * Returns "" when no device id has been stored, so callers must treat empty as unset.
     */
    public static String getDeviceID(Context ctx) {
        return PrefsBase.getStringData(SDKConstant.FT_PREFS, ctx, SDKConstant.FT_GAME_DEV, "");
    }

    public static void putDeviceID(Context ctx, String val) {
        PrefsBase.putStringData(SDKConstant.FT_PREFS, ctx, SDKConstant.FT_GAME_DEV, val);
    }

    public static String getDeviceIMEI(Context ctx) {
        return PrefsBase.getStringData(SDKConstant.FT_PREFS, ctx, SDKConstant.FT_GAME_IMEI, "");
    }

    public static void putDeviceIMEI(Context ctx, String val) {
        PrefsBase.putStringData(SDKConstant.FT_PREFS, ctx, SDKConstant.FT_GAME_IMEI, val);
    }

    public static String getDeviceMac(Context ctx) {
        return PrefsBase.getStringData(SDKConstant.FT_PREFS, ctx, SDKConstant.FT_GAME_MAC, "");
    }

    public static void putDeviceMac(Context ctx, String val) {
        PrefsBase.putStringData(SDKConstant.FT_PREFS, ctx, SDKConstant.FT_GAME_MAC, val);
    }

    public static String getOAID(Context ctx) {
        return PrefsBase.getStringData(SDKConstant.FT_PREFS, ctx, SDKConstant.OAID, "");
    }

    public static void putOAID(Context ctx, String val) {
        PrefsBase.putStringData(SDKConstant.FT_PREFS, ctx, SDKConstant.OAID, val);
    }

    /**
     * Stored under "login_cdata"; getCdata returns "0" until this is called, so an unset entry and
     * a stored empty string read back differently.
     */
    public static void setCdata(Context ctx, String cdata) {
        PrefsBase.putStringData(SDKConstant.FT_PREFS, ctx, SDKConstant.FT_GAME_CDATA, cdata);
    }

    public static String getCdata(Context ctx) {
        return PrefsBase.getStringData(SDKConstant.FT_PREFS, ctx, SDKConstant.FT_GAME_CDATA, "0");
    }

    public static void setUA(Context ctx, String ua) {
        PrefsBase.putStringData(SDKConstant.FT_PREFS, ctx, SDKConstant.FT_USER_AGENT, ua);
    }
    /**
     * Returns "" until setUA stores a value.
     */
    public static String getUA(Context ctx) {
        return PrefsBase.getStringData(SDKConstant.FT_PREFS, ctx, SDKConstant.FT_USER_AGENT, "");
    }

    /**
     * The app id, key, cchid and mdid getters all default to "", so an unset value and a stored
     * empty string look the same to callers.
     */
    public static String getAppID(Context ctx) {
        return PrefsBase.getStringData(SDKConstant.FT_PREFS, ctx, SDKConstant.GAME_APPID, "");
    }

    public static void putAppId(Context ctx, String val) {
        PrefsBase.putStringData(SDKConstant.FT_PREFS, ctx, SDKConstant.GAME_APPID, val);
    }

    public static String getAppKey(Context ctx) {
        return PrefsBase.getStringData(SDKConstant.FT_PREFS, ctx, SDKConstant.GAME_APPKEY, "");
    }

    public static void putAppKey(Context ctx, String val) {
        PrefsBase.putStringData(SDKConstant.FT_PREFS, ctx, SDKConstant.GAME_APPKEY, val);
    }

    public static String getCCHID(Context ctx) {
        return PrefsBase.getStringData(SDKConstant.FT_PREFS, ctx, SDKConstant.GAME_CCHID, "");
    }

    public static void putCCHID(Context ctx, String val) {
        PrefsBase.putStringData(SDKConstant.FT_PREFS, ctx, SDKConstant.GAME_CCHID, val);
    }

    public static String getMDID(Context ctx) {
        return PrefsBase.getStringData(SDKConstant.FT_PREFS, ctx, SDKConstant.GAME_MDID, "");
    }

    public static void putMDID(Context ctx, String val) {
        PrefsBase.putStringData(SDKConstant.FT_PREFS, ctx, SDKConstant.GAME_MDID, val);
    }

    /**
     * Setter and getter share the literal key "isShowPopupGame"; the getter's name is spelled
     * differently, but its key must stay identical to this one.
     */
    public static void setIsShowPopupGame(Context ctx, boolean isShow) {
        PrefsBase.putBooleanData(SDKConstant.FT_PREFS, ctx, "isShowPopupGame", isShow);
    }

    public static boolean getIsShowPopouGame(Context ctx) {
        return PrefsBase.getBooleanData(SDKConstant.FT_PREFS, ctx, "isShowPopupGame", false);
    }

    /**
     * Stores the policy flag; getIsPolicy returns false until this is called with true.
     */
    public static void setIsPolicy(Context ctx, boolean isShow) {
        PrefsBase.putBooleanData(SDKConstant.FT_PREFS, ctx, "isPolicy", isShow);
    }
    public static boolean getIsPolicy(Context ctx) {
        return PrefsBase.getBooleanData(SDKConstant.FT_PREFS, ctx, "isPolicy", false);
    }


    /**
     * 设置不同权限最后一次询问的时间戳
     */
    public static void setLastPermissionTimestamp(Context ctx, String permission) {
        // The key is built per permission, e.g. "android.permission.CAMERA" becomes
        // "lastPermissionTimestamp_android.permission.CAMERA". The value is the current epoch
        // milliseconds as a decimal string, so each permission keeps its own last-asked time and a
        // later call overwrites it.
        PrefsBase.putStringData(SDKConstant.FT_PREFS, ctx, "lastPermissionTimestamp_" + permission, String.valueOf(System.currentTimeMillis()));
    }

    public static String getLastPermissionTimestamp(Context ctx, String permission) {
        // Returns "0" for a permission never recorded; parsed as a long this is 0, earlier than
        // any stored millisecond value.
        return PrefsBase.getStringData(SDKConstant.FT_PREFS, ctx, "lastPermissionTimestamp_" + permission, "0");
    }
}
