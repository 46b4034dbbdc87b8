/*
 * Chooses which login dialog to show and handles logout, hiding the floating ball first in both
 * cases. Auto login is used only when a name and a password are saved, AppConfig.autoLoginFlag is
 * "1" and the saved state says logged in; every other case opens the full LoginDialog.
 */
package app.login.dialog;

import android.content.Context;
import android.os.Bundle;

import com.talroto.sdk.msdk.api.callback.SDKResultListener;
import com.talroto.sdk.msdk.model.login.LoginDataConfig;
import com.talroto.sdk.msdk.utils.ZipString;

import app.config.AppConfig;
import app.floatwindow.ui.FloatBall;

public class LoginManager
{
    private static LoginManager instance;
    private boolean loggedIn=false;

    /**
     * Takes the class lock on every call and creates the instance on first use.
     */
    public static LoginManager getInstance()
    {

            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
            return instance;
        }


    public void showLoginDialog(Context context, SDKResultListener listener)
    {
        FloatBall.getInstance().hideFloat();
        if (context == null) {
            return;
        }
        String userName = LoginDataConfig.getAccountUname(context);
        String userPwd = ZipString.zipString2Json(LoginDataConfig.getAccountPwd(context));
        if (! userName.equals("") && ! "".equals(userPwd))
        {
            if (AppConfig.autoLoginFlag.equals("1"))
            {
                if (LoginDataConfig.getIsLogin(context))
                {
                    new AutoLoginDialog(context, listener).show();
                    return;
                }
                new LoginDialog(context, listener).show();
                return;
            }
        }
        new LoginDialog(context, listener).show();
    }

    /**
     * Clears only the logged-in flag, so the next showLoginDialog opens the full LoginDialog even
     * with saved credentials.
     */
    public void logout(Context context, SDKResultListener listener) {
        FloatBall.getInstance().hideFloat();
        LoginDataConfig.setIsLogin(context, false);
        listener.onSuccess(new Bundle());
    }

    /**
     * Returns the existing instance without locking and falls back to getInstance on first use.
     */
    public static LoginManager getCachedInstance()
    {
        if(instance==null) {
            return getInstance();
        }else {
            return instance;
        }
    }
}
