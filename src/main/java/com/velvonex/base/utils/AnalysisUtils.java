/*
 * Translates login and registration step names into analytics tags that tell a first login from
 * later ones, using a stored preference flag, and saves the resulting tag through
 * VelvonexStatisticsUtil. Names outside the eleven known cases are saved unchanged.
 */
package com.velvonex.base.utils;

import android.content.Context;

import com.velvonex.base.statistics.VelvonexStatisticsUtil;

public class AnalysisUtils {

    private static AnalysisUtils mAnalysisUtils;

    private AnalysisUtils() {
    }

    /**
     * Synchronized so concurrent first calls still create a single instance.
     */
    public static synchronized AnalysisUtils getInstance() {
        if (mAnalysisUtils == null) {
            mAnalysisUtils = new AnalysisUtils();
        }
        return mAnalysisUtils;
    }

    private boolean isFirstLogin(Context context) {
        // Reads IS_FIRST_LOGIN with a default of false, so until that flag is stored as true every
        // mapped event takes its second variant.
        return SharedPreferencesHelper.getBoolean(context, "IS_FIRST_LOGIN", false);
    }

    /**
     * 将事件名转换为区分首次/非首次登录的统计标签后保存
     */
    public void saveAnalysisEvent(Context context, String value) {
        // Starts as the input so unmatched names fall through the default branch unchanged.
        String event = value;
        // value must not be null, since switching on a null String throws NullPointerException.
        switch (value) {
            case "ACCOUNT_LOGIN_INTERFACE_OPEN":
                // Example: with IS_FIRST_LOGIN true this gives jhsdk_first_account_login_open,
                // otherwise jhsdk_second_account_login_open.
                event = isFirstLogin(context) ? "jhsdk_first_account_login_open" : "jhsdk_second_account_login_open";
                break;
            case "ACCOUNT_LOGIN_IN":
                event = isFirstLogin(context) ? "jhsdk_first_account_login_in" : "jhsdk_second_account_login_in";
                break;
            case "ACCOUNT_LOGIN_SUCCESS":
                event = isFirstLogin(context) ? "jhsdk_first_account_login_success" : "jhsdk_second_account_login_success";
                break;
            case "ACCOUNT_REGISTER_INTERFACE_OPEN":
                event = isFirstLogin(context) ? "jhsdk_first_account_register_open" : "jhsdk_second_account_register_open";
                break;
            case "ACCOUNT_REGISTER_REPEAT":
                event = isFirstLogin(context) ? "jhsdk_first_account_register_repeat" : "jhsdk_second_account_register_repeat";
                break;
            case "ACCOUNT_REGISTER_IN":
                event = isFirstLogin(context) ? "jhsdk_first_account_register_in" : "jhsdk_second_account_register_in";
                break;
            case "ACCOUNT_REGISTER_SUCCESS":
                event = isFirstLogin(context) ? "jhsdk_first_account_register_success" : "jhsdk_second_account_register_success";
                break;
            case "PHONE_LOGIN_INTERFACE_OPEN":
                event = isFirstLogin(context) ? "jhsdk_first_phone_open" : "jhsdk_second_phone_open";
                break;
            case "GET_SMS_CODE":
                event = isFirstLogin(context) ? "jhsdk_first_phone_code" : "jhsdk_second_phone_code";
                break;
            case "PHONE_LOGIN_IN":
                event = isFirstLogin(context) ? "jhsdk_first_phone_in" : "jhsdk_second_phone_in";
                break;
            case "PHONE_LOGIN_SUCCESS":
                event = isFirstLogin(context) ? "jhsdk_first_phone_success" : "jhsdk_second_phone_success";
                break;
            default:
                break;
        }
        // The tag is saved with the current time as a new EventBean.
        VelvonexStatisticsUtil.getInstance().saveEvent(context, event);
    }
}
