/*
 * Bridges game-facing calls to a login plugin and a pay plugin, and getInstance hands out one
 * shared instance. Plugin callbacks are turned into the core listener types the caller passes in.
 * Three pieces of state link the calls. login stores the context and listener that the later
 * register callbacks read. uploadRoleInfo stores the role that pay sends. setLogoutListener stores
 * the listener that the logout hook installed by init notifies. So init, setLogoutListener and
 * uploadRoleInfo have to run before the flows that read what they set, and the activity lifecycle
 * methods log and forward to the login plugin.
 */
package com.velvonex.xinchen;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.velvonex.base.bean.LoginInfo;
import com.velvonex.base.bean.Order;
import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.UserInfo;
import com.velvonex.base.plugin.PluginManager;
import com.velvonex.base.utils.Log;
import com.velvonex.base.widget.dialog.DialogUtils;
import com.velvonex.core.callback.CallBackListener;
import com.velvonex.core.callback.ExitListener;
import com.velvonex.core.callback.InitListener;
import com.velvonex.core.callback.LogoutListener;
import com.velvonex.core.callback.PayListener;
import com.velvonex.core.order.OrderAction;
import com.velvonex.core.utils.TemporaryLogUtil;
import com.velvonex.plugin.api.LoginPlugin;
import com.velvonex.plugin.callback.LoginListener;
import com.velvonex.plugin.pay.api.PayPlugin;

public class XinChenSDK {

    /**
     * Role from the latest uploadRoleInfo call; pay sends it unchanged, so it is null until the
     * first upload.
     */
    private Role mRole;
    /**
     * Notified when the login plugin reports a logout through the hook installed in init; this is
     * separate from the listener passed to logout().
     */
    protected LogoutListener mLogoutListener;
    /**
     * Context from the latest login call, read later by the register callbacks.
     */
    private Context mContext;
    /**
     * Listener from the latest login call; a second login replaces it, so results from either
     * request reach the newest caller.
     */
    private CallBackListener<LoginInfo> mLoginInfoCallBackListener;
    private static XinChenSDK xinChenSDK;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static XinChenSDK getInstance() {
        if (xinChenSDK == null) {
            xinChenSDK = new XinChenSDK();
        }
        return xinChenSDK;
    }

    public void exit(final Context context, ExitListener exitListener) {
        // Logs this object and a method name read from the current thread's stack trace; most
        // public methods here open with the same line.
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
        // The login plugin is told to exit before the exit dialog is shown; exitListener is not
        // called anywhere in this method.
        LoginPlugin.getInstance().exit();
        DialogUtils.getInstance().showExitDialog(context);
    }

    public void init(Context context, final InitListener initListener) {
        // Both init outcomes pass straight through; inside the anonymous class, this names the
        // callback object, so the logs print it rather than the SDK.
        LoginPlugin.getInstance().init(context, new com.velvonex.plugin.callback.InitListener() {
            @Override
            public void initFail(int code, String msg) {
                Log.d(this + " initFail , code:" + code + ", msg:" + msg);
                initListener.initFail(code, msg);
            }

            @Override
            public void initSuccess() {
                Log.d(this + " initSuccess");
                initListener.initSuccess();
            }
        });
        // Installed right after init is requested; a plugin-side logout success reaches
        // mLogoutListener, while a failure is only logged.
        LoginPlugin.getInstance().setLogoutListener(new com.velvonex.plugin.callback.LogoutListener() {
            @Override
            public void onLogoutFail() {
                Log.d(this + " setLogoutListener onLogoutFail");
            }

            @Override
            public void onLogoutSuccess() {
                Log.d(this + " setLogoutListener onLogoutSuccess");
                mLogoutListener.onLogoutSuccess();
            }
        });
    }

    public void login(Context context, CallBackListener<LoginInfo> loginInfoCallBackListener) {
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
        mContext = context;
        mLoginInfoCallBackListener = loginInfoCallBackListener;
        // The callbacks read the fields rather than the parameters, so they see whatever the
        // latest login call stored.
        LoginPlugin.getInstance().login(new LoginListener() {
            @Override
            public void onLoginFail(int code, String msg) {
                Log.d(this + " onLoginFail , code:" + code + ", msg:" + msg);
                mLoginInfoCallBackListener.onFailure(code, msg);

            }

            @Override
            public void onLoginSuccess(String authorizeCode) {
                Log.s("velvonex onLoginSuccess, authorizeCode is " + authorizeCode);
                // Success carries only the authorize code, wrapped in a new LoginInfo for the
                // caller.
                LoginInfo mLoginInfo = new LoginInfo();
                mLoginInfo.setAuthorizeCode(authorizeCode);
                mLoginInfoCallBackListener.onSuccess(mLoginInfo);
            }

            @Override
            public void onRegisterFail() {
                Log.d(this + " onRegisterFail");
                // Register outcomes never reach the caller's listener; both outcomes upload the
                // same "register" log entry, and the boolean tells PluginManager which outcome it
                // was.
                TemporaryLogUtil.uploadLog(mContext, "register", 1);
                PluginManager.getInstance().onRegister(mContext, false);

            }

            @Override
            public void onRegisterSuccess() {
                Log.d(this + " onRegisterSuccess");
                TemporaryLogUtil.uploadLog(mContext, "register", 1);
                PluginManager.getInstance().onRegister(mContext, true);
            }
        });
    }

    public void logout(Context context, final LogoutListener logoutListener) {
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
        // Unlike the hook installed in init, this reports both outcomes to the listener passed in.
        LoginPlugin.getInstance().logout(new com.velvonex.plugin.callback.LogoutListener() {
            @Override
            public void onLogoutFail() {
                Log.d(this + " onLogoutFail");
                logoutListener.onLogoutFail();
            }

            @Override
            public void onLogoutSuccess() {
                Log.d(this + " onLogoutSuccess");
                logoutListener.onLogoutSuccess();
            }
        });
    }

    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
        LoginPlugin.getInstance().onActivityResult(context, requestCode, resultCode, data);
    }

    public void onCertified() {
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
        LoginPlugin.getInstance().onCertified();
    }

    public void onConfigurationChanged(Context context, Configuration newConfig) {
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
        // Only the context is forwarded; newConfig is not passed to the plugin.
        LoginPlugin.getInstance().onConfigurationChanged(context);
    }

    public void onCreate(Context context) {
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
        LoginPlugin.getInstance().onCreate(context);
    }

    public void onDestroy(Context context) {
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
        LoginPlugin.getInstance().onDestroy(context);
    }

    public void onLoginResponse(Context context, UserInfo userInfo) {
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
        // The plugin hears about the login only when the user id is non-empty; otherwise the
        // method does nothing past the log.
        if (!userInfo.getUserId().isEmpty()) {
            LoginPlugin.getInstance().onLoginResponse(userInfo.getUserId(), userInfo.getAccessToken());
        }
    }

    public void onNewIntent(Context context, Intent data) {
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
        // Only the context is forwarded; the intent is not passed to the plugin.
        LoginPlugin.getInstance().onNewIntent(context);
    }

    public void onPause(Context context) {
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
        LoginPlugin.getInstance().onPause(context);
    }

    public void onRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] results) {
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
        LoginPlugin.getInstance().onRequestPermissionsResult(context, requestCode, permissions, results);
    }

    public void onRestart(Context context) {
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
        LoginPlugin.getInstance().onRestart(context);
    }

    public void onResume(Context context) {
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
        LoginPlugin.getInstance().onResume(context);
        // This is the one lifecycle hook that also reaches the pay plugin.
        PayPlugin.getInstance().onResume();
    }

    public void onStart(Context context) {
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
        LoginPlugin.getInstance().onStart(context);
    }

    public void onStop(Context context) {
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
        LoginPlugin.getInstance().onStop(context);
    }

    public void pay(final Context context, UserInfo userInfo, final Order order, final PayListener payListener) {
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
        // The user id and access token come from userInfo, and the role is the one stored by
        // uploadRoleInfo.
        PayPlugin.getInstance().pay(context, userInfo.getUserId(), userInfo.getAccessToken(), mRole, order, new com.velvonex.plugin.pay.callback.PayListener() {
            @Override
            public void onPaySuccess(String velvonexOrderId) {
                Log.s(this + " onPaySuccess , velvonexOrderId:" + velvonexOrderId);
                payListener.paySuccess(velvonexOrderId);
            }

            @Override
            public void onPayFail(int code, String msg) {
                Log.d(this + " onPayFail, code is " + code + ", msg is " + msg);
                // The plugin's code and message are logged but not passed on, since payFail takes
                // no arguments.
                payListener.payFail();
            }

            @Override
            public void onWalletPaySuccess(String velvonexOrderId) {
                Log.d(this + " onWalletPaySuccess");
                order.setVelvonexOrderId(velvonexOrderId);
                OrderAction.getInstance().onPaySuccess(context, order);
            }
        });
    }

    /**
     * Read by the logout hook installed in init, so it should be set before a plugin-side logout
     * can occur.
     */
    public void setLogoutListener(LogoutListener logoutListener) {
        this.mLogoutListener = logoutListener;
    }

    public void uploadRoleInfo(Context context, int type, Role role) {
        // The role is stored for later pay calls before it is reported with the given type.
        mRole = role;
        LoginPlugin.getInstance().reportRoleInfo(type, role);
    }

}
