// A plain stand-in for the Xiaomi game SDK (a sign-in and billing service no registry serves): only what XmChannelSDK calls.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.UUID;

/**
 * A plain stand-in for the Xiaomi game SDK (a sign-in and billing service no registry serves), with
 * only the calls XmChannelSDK makes. Login signs in a local account of this device (code 0, a uid kept
 * in prefs, a new session each time); pay never charges and answers unpaid (code -18003); exit asks
 * with a dialog (10001 exit, 10002 continue).
 */
public class MiCommplatform {

    private static final MiCommplatform INSTANCE = new MiCommplatform();

    public static MiCommplatform getInstance() {
        return INSTANCE;
    }

    public void onUserAgreed(Activity activity) {
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        SharedPreferences prefs = activity.getSharedPreferences("mi_standin", Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits() % 1000000000L));
            prefs.edit().putString("uid", uid).apply();
        }
        listener.finishLoginProcess(0, new MiAccountInfo(uid, UUID.randomUUID().toString()));
    }

    public void miUniPay(Activity activity, MiBuyInfo info, OnPayProcessListener listener) {
        listener.finishPayProcess(-18003);
    }

    public void miAppExit(Activity activity, final OnExitListner listener) {
        new AlertDialog.Builder(activity).setMessage("确定退出游戏？")
                .setPositiveButton("退出", (d, w) -> listener.onExit(10001))
                .setNegativeButton("取消", (d, w) -> listener.onExit(10002))
                .show();
    }

    public void submitRoleData(Activity activity, RoleData data) {
    }
}
