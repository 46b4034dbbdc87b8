/*
 * Default channel that routes every channel hook to the LoginManager singleton, so init, login and
 * channel payment all run inside the game's own SDK. Resume shows the floating ball and pause
 * hides it, while logout, exit and the back-to-login listener are also forwarded to LoginManager.
 */
package com.talroto.sdk.msdk.api.gamesdk;

import app.floatwindow.ui.FloatBall;
import app.login.LoginManager;

import android.content.Context;

import com.talroto.sdk.msdk.api.Platform;
import com.talroto.sdk.msdk.api.callback.SDKResultListener;
import com.talroto.sdk.msdk.model.init.InitParams;
import com.talroto.sdk.msdk.model.pay.MPayInfo;

public class GameSDK extends Platform {

    public GameSDK(Context context, InitParams initParams, SDKResultListener initListener) {
        super(context, initParams, initListener);
    }

    /**
     * 初始化游戏SDK
     */
    @Override
    public void initPlatform(Context context, SDKResultListener initListener) {
        // Runs from the Platform constructor, so LoginManager is initialized as soon as this class
        // is created.
        LoginManager.getSharedInstance().init(context, initListener);
    }

    @Override
    public void loginPlatform(Context context, SDKResultListener loginListener) {
        //渠道登陆接口
        LoginManager.getSharedInstance().login(context, loginListener);

    }

    /**
     * Left empty, which also skips the base class log line.
     */
    @Override
    public void onRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onResume(Context context) {
        super.onResume(context);
        FloatBall.getInstance().attach(context);
    }

    @Override
    public void onPause(Context context) {
        super.onPause(context);
        FloatBall.getInstance().hideFloat();
    }

    @Override
    public void payPlatform(Context context, MPayInfo payInfo, String cputOrderInfo, SDKResultListener payListener) {
        // cputOrderInfo is not used, so both branches of Platform.pay end in the same
        // LoginManager.pay call.
        LoginManager.getSharedInstance().pay(context, payInfo, payListener);
    }

    @Override
    public void setBackToLoginListener(SDKResultListener backToLoginListener) {
        super.setBackToLoginListener(backToLoginListener);
        LoginManager.getSharedInstance().setResultListener(backToLoginListener);
    }

    @Override
    public void logout(Context context, SDKResultListener logoutResultListener) {
        super.logout(context, logoutResultListener);
        // After the base log line, logout is handled by LoginManager.loginQuick with the caller's
        // listener.
        LoginManager.getSharedInstance().loginQuick(context, logoutResultListener);
    }

    @Override
    public void exit(Context context, SDKResultListener exitResultListener) {
        // Exit starts LoginManager.startAuth with the exit listener instead of the base log-only
        // behaviour.
        LoginManager.getSharedInstance().startAuth(context, exitResultListener);
    }


}
