/*
 * Entry point the game calls. Its single eager instance forwards login, logout, login responses,
 * role reports, certification and some lifecycle events to AccountAction, and most methods log a
 * stack-frame method name first. init has to come first: it stores the context, sets up one-key
 * login and the WeChat SDK, and binds AccountAction. Without it, login, logout and the other
 * forwarding calls reach a null AccountAction. exit and every lifecycle hook except resume,
 * permission results and activity results only log.
 */
package com.velvonex.plugin.api;

import android.content.Context;
import android.content.Intent;

import com.velvonex.base.bean.Role;
import com.velvonex.base.utils.Log;
import com.velvonex.plugin.callback.InitListener;
import com.velvonex.plugin.callback.LoginListener;
import com.velvonex.plugin.callback.LogoutListener;
import com.velvonex.plugin.utils.WeChatUtil;

public class LoginPlugin {

    private static final LoginPlugin mLoginPlugin = new LoginPlugin();
    /**
     * Context from init; every AccountAction call that needs one receives it.
     */
    private Context mContext;
    private AccountAction mAccountAction;

    private LoginPlugin() {
    }

    public static LoginPlugin getInstance() {
        return mLoginPlugin;
    }

    public void exit() {
        // Logs this instance and the method name of stack frame 2; the same line opens most public
        // methods here.
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());

    }


    /**
     * 初始化 WeChatSDK，初始化配置
     *
     * @param context      上下文
     * @param initListener 初始化监听
     */
    public void init(Context context, InitListener initListener) {
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
        this.mContext = context;
        // One-key setup runs before initAction binds AccountAction.
        OneKeyLoginAction.getInstance().initShanYan(context);
        initAction(context);
        // Success is reported as soon as setup returns; no failure callback exists here.
        initListener.initSuccess();
    }


    /**
     * 账号登录，开始游戏
     *
     * @param loginListener 登录监听
     */
    public void login(LoginListener loginListener) {
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
        // Needs init first, because mAccountAction is set only there.
        mAccountAction.login(mContext, loginListener);
    }

    /**
     * 退出登录
     *
     * @param logoutListener 退出登录监听
     */
    public void logout(LogoutListener logoutListener) {
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
        mAccountAction.logout(mContext, logoutListener);
    }

    /**
     * 传入游戏服务器返回的用户ID、AccessToken
     *
     * @param openID      用户ID
     * @param accessToken AccessToken
     */
    public void onLoginResponse(String openID, String accessToken) {
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
        // AccountAction fills the rest of the stored user from the login it kept, so a successful
        // login has to come before this.
        mAccountAction.onLoginResponse(mContext, openID, accessToken);
    }

    /**
     * 上报玩家SDK所需信息
     *
     * @param type     上报类型
     * @param roleInfo 角色信息
     */
    public void reportRoleInfo(int type, Role roleInfo) {
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
        // The type becomes AccountAction's status: 1 also opens the VIP dialog, and each call
        // updates or creates the floating menu.
        mAccountAction.reportRoleInfo(type, roleInfo);
    }

    /**
     * 设置退出登录监听
     *
     * @param logoutListener 退出登录监听
     */
    @SuppressWarnings("SameParameterValue")
    public void setLogoutListener(LogoutListener logoutListener) {
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
        // Logouts started from the floating menu or the auto-login tip need this listener.
        mAccountAction.setLogoutListener(logoutListener);
    }

    /**
     * 实名认证成功
     */
    public void onCertified() {
        // Unlike the other public methods, this one writes no log line and has no null check.
        mAccountAction.onCertified();
    }

    public void onConfigurationChanged(Context activity) {
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());

    }

    public void onCreate(Context activity) {
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
        
    }

    public void onDestroy(Context activity) {
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());

    }


    public void onNewIntent(Context activity) {
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());

    }

    public void onPause(Context activity) {
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
        
    }


    public void onResume(Context activity) {
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
        // The null check lets lifecycle calls arrive before init without failing.
        if (mAccountAction != null) {
            mAccountAction.onResume();
        }

    }


    public void onStart(Context activity) {
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());

    }

    public void onStop(Context activity) {
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());

    }

    public void onRestart(Context activity) {
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());

    }

    public void onRequestPermissionsResult(Context activity, int requestCode, String[] permissions, int[] grantResults) {
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
        if (mAccountAction != null) {
            mAccountAction.onRequestPermissionsResult(requestCode, permissions, grantResults);

        }
    }

    public void onActivityResult(Context activity, int requestCode, int resultCode, Intent data) {
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
        if (mAccountAction != null) {
            mAccountAction.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * The context passed here becomes AccountAction's game context, which it later casts to
     * Activity.
     */
    private void initAction(Context activity) {
        WeChatUtil.getInstance().initWeChatSDK(activity);
        mAccountAction = AccountAction.getInstance();
        mAccountAction.setGameContext(activity);
    }


}
