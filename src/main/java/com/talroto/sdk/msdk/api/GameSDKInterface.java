/*
 * Lists the operations the game calls: privacy policy, login, logout, exit, role reporting,
 * payment, and forwarding of Activity callbacks. Asynchronous outcomes go to an SDKResultListener,
 * while role data travels as string maps.
 */
package com.talroto.sdk.msdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.talroto.sdk.msdk.api.callback.SDKResultListener;
import com.talroto.sdk.msdk.model.pay.MPayInfo;

import java.util.HashMap;

/**
 * SDK对外接口，由 BaseGameApi 与各渠道平台实现
 */
public interface GameSDKInterface {

    void showPolicyView(Context context, String appKey, SDKResultListener listener);

    void login(Context context, SDKResultListener listener);

    void logout(Context context, SDKResultListener listener);

    void setBackToLoginListener(SDKResultListener listener);

    void exit(Context context, SDKResultListener listener);

    /**
     * createRoleInfo, enterGameInfo and upgradeRoleInfo report role events and take no result
     * callback.
     */
    void createRoleInfo(Context context, HashMap<String, String> data);

    void enterGameInfo(Context context, HashMap<String, String> data);

    void upgradeRoleInfo(Context context, HashMap<String, String> data);

    void subMitRoleInfo(Activity activity, HashMap<String, String> params);

    void pay(Context context, MPayInfo info, SDKResultListener listener);

    /**
     * These take the same arguments as the matching Activity callbacks.
     */
    void onNewIntent(Context context, Intent intent);

    void onActivityResult(Context context, int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults);

    /**
     * There is one method per Activity lifecycle step, named after that step.
     */
    void onRestart(Context context);

    void onStart(Context context);

    void onResume(Context context);

    void onPause(Context context);

    void onStop(Context context);

    void onDestroy(Context context);
}
