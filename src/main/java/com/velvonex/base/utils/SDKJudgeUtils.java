package com.velvonex.base.utils;

import android.content.Context;

import com.velvonex.base.bean.ConfigInfo;

/**
 * Whether login and pay go to the SDK's own (XinChen) plugins. The server's switches (/app/active
 * users.enable, kept as IS_USE_XC_LOGIN; /app/init switch.xc_pay) are latched by setSwitchSDKFlag
 * after device activation, so they stay the same for the whole session.
 */
public class SDKJudgeUtils {

    private static final String XC_LOGIN_FLAG = "SWITCH_XC_LOGIN";
    private static final String XC_PAY_FLAG = "SWITCH_XC_PAY";

    public static void setSwitchSDKFlag(Context context) {
        SharedPreferencesHelper.save(context, XC_LOGIN_FLAG, SharedPreferencesHelper.getBoolean(context, "IS_USE_XC_LOGIN"));
        SharedPreferencesHelper.save(context, XC_PAY_FLAG,
                SharedPreferencesHelper.getObject(context, ConfigInfo.SwitchInfo.class).getWhetherUseXinchenPay());
    }

    public static boolean whetherSwitchXinchenLogin(Context context) {
        return SharedPreferencesHelper.getBoolean(context, XC_LOGIN_FLAG);
    }

    public static boolean whetherSwitchXinchenPay(Context context) {
        return SharedPreferencesHelper.getBoolean(context, XC_PAY_FLAG);
    }
}
