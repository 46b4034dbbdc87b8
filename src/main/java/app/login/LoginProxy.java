/*
 * Routes each entry point to a different collaborator. The dialog-package LoginManager is imported
 * here, so it shadows this package's own LoginManager; it shows the login dialog and performs
 * logout. ExitManager leaves the game, and PayManager starts payment. Callers get results through
 * the SDKResultListener they pass in.
 */
package app.login;

import app.exit.ui.ExitManager;
import app.login.dialog.LoginManager;
import pay.core.PayManager;

import android.content.Context;
import android.os.Bundle;

import com.talroto.sdk.msdk.api.callback.SDKResultListener;
import com.talroto.sdk.msdk.model.login.LoginDataConfig;
import com.talroto.sdk.msdk.model.pay.MPayInfo;

public class LoginProxy {
    /**
     * Static, so every LoginProxy shares this one listener; setListener writes it even though it
     * reaches it through this.
     */
    public static SDKResultListener listener;

    public void loginViaWeb(Context context, SDKResultListener finalCallBack) {
        LoginManager.getCachedInstance().logout(context, finalCallBack);
    }

    public void loginViaNative(Context context, SDKResultListener callBack) {
        //这里就是退出操作
        ExitManager.getCachedInstance().exitGame(context, callBack);
    }

    /**
     * Wraps the caller's callback. A successful login also records the logged-in flag with
     * LoginDataConfig, after the caller has been notified. Failures pass straight through and
     * leave that flag untouched.
     */
    public void loginAndRemember(final Context context, final SDKResultListener finalCallBack) {
        LoginManager.getCachedInstance().showLoginDialog(context, new SDKResultListener() {
            @Override
            public void onSuccess(Bundle data) {
                finalCallBack.onSuccess(data);
                LoginDataConfig.setIsLogin(context, true);
            }

            @Override
            public void onFail(int code, String msg) {
                finalCallBack.onFail(code, msg);
            }
        });
    }

    public void payViaChannel(Context activity, MPayInfo payInfo, SDKResultListener finalCallBack) {
        PayManager.obtainInstance().startPay(activity, payInfo, finalCallBack);
    }

    public void setListener(SDKResultListener resultListener) {
        this.listener = resultListener;
    }
}
