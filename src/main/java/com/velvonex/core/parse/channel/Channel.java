/*
 * Defines the base that each channel integration extends: login, pay, logout and exit are
 * abstract, while init, the activity lifecycle hooks, role upload and certification either do
 * nothing or store a field. Project holds one instance and forwards calls to it whenever its
 * switch checks do not route them to SwitchXinChenUtil. init and onLoginResponse store the context
 * and user that showPrivacy and subclasses read later.
 */
package com.velvonex.core.parse.channel;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.velvonex.base.bean.LoginInfo;
import com.velvonex.base.bean.Order;
import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.UserInfo;
import com.velvonex.core.agreement.AgreementAction;
import com.velvonex.core.agreement.AgreementListener;
import com.velvonex.core.callback.CallBackListener;
import com.velvonex.core.callback.ExitListener;
import com.velvonex.core.callback.InitListener;
import com.velvonex.core.callback.LogoutListener;
import com.velvonex.core.callback.PayListener;

public abstract class Channel {
    protected UserInfo mUserInfo;
    protected Context mContext;
    protected LogoutListener mLogoutListener;
    /**
     * Starts at -1 and nothing in this base class changes it, so getAge returns -1 unless a
     * subclass assigns a value.
     */
    protected int mAge = -1;

    public abstract void login(CallBackListener<LoginInfo> callBack);

    public abstract void pay(Order order, PayListener listener);

    public abstract void logout();

    /**
     * Only stores the context and ignores the listener. An override must call initSuccess or
     * initFail itself, because Project marks the SDK initialized only inside those callbacks.
     */
    public void init(Context context, InitListener mInitListener) {
        this.mContext = context;
    }

    public void onCreate(Context context) {
    }

    public void onNewIntent(Context context, Intent intent) {

    }

    public void onStart(Context context) {
    }

    public void onRestart(Context context) {
    }

    public void onResume(Context context) {

    }

    public void onPause(Context context) {

    }

    public void onStop(Context context) {
    }

    public void onDestroy(Context context) {

    }

    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
    }

    public void onConfigurationChanged(Context context, Configuration newConfig) {
    }

    public void onWindowFocusChanged(Context context, boolean hasFocus) {
    }

    public void onSaveInstanceState(Context context, Bundle outState) {
    }

    public void onRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults) {
    }

    public abstract void exit(Context context, ExitListener exitListener);

    public void uploadRoleInfo(int actionType, Role role) {
    }

    public void onCertified() {
        // 实名回调
    }

    public int getAge() {
        return mAge;
    }

    public void onLoginResponse(UserInfo userInfo) {
        this.mUserInfo = userInfo;
    }

    public void setLogoutListener(LogoutListener logoutListener) {
        this.mLogoutListener = logoutListener;
    }

    /**
     * Reads mContext, which only init sets, so init must run first. The agree callback is empty,
     * so accepting triggers nothing further here.
     */
    public void showPrivacy() {
        AgreementAction.getInstance(mContext).dealAgreement(new AgreementListener() {
            @Override
            public void agree() {

            }
        }, true);
    }
}
