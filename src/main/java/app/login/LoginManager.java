/*
 * Process-wide facade that forwards init, login, auth, quick login, listener registration and
 * payment requests to one LoginProxy. A single LoginManager is shared through the static instance
 * field. Every forwarding method first creates the proxy if it is missing, so callers need no
 * particular call order. init always replaces any existing proxy with a new one.
 */
package app.login;

import android.content.Context;
import android.os.Bundle;

import com.talroto.sdk.msdk.api.callback.SDKResultListener;
import com.talroto.sdk.msdk.model.pay.MPayInfo;

public class LoginManager {
    public static LoginManager instance = null;
    public LoginProxy proxy;

    /**
     * Creation is guarded by the class lock, so concurrent first callers share one object; the
     * return reads the field after the lock is released.
     */
    public static LoginManager getInstance() {
        synchronized (LoginManager.class) {
            if (instance == null) {
                instance = new LoginManager();
            }
        }
        return instance;
    }

    /**
     * Returns an existing instance without locking and only falls back to the locked path while
     * none exists yet.
     */
    public static LoginManager getSharedInstance() {
        return instance == null ? getInstance() : instance;
    }

    /**
     * Reports success with an empty Bundle right away; the activity argument is not used.
     */
    public void init(Context activity, SDKResultListener finalCallBack) {
        proxy = new LoginProxy();
        finalCallBack.onSuccess(new Bundle());
    }

    public void login(Context activity, SDKResultListener finalCallBack) {
        if (proxy == null) {
            proxy = new LoginProxy();
        }
        proxy.loginAndRemember(activity, finalCallBack);
    }


    public void startAuth(Context activity, SDKResultListener finalCallBack) {
        if (proxy == null) {
            proxy = new LoginProxy();
        }
        proxy.loginViaNative(activity, finalCallBack);
    }

    public void loginQuick(Context activity, SDKResultListener finalCallBack) {
        if (proxy == null) {
            proxy = new LoginProxy();
        }
        proxy.loginViaWeb(activity, finalCallBack);
    }

    public void setResultListener(SDKResultListener callback) {
        if (proxy == null) {
            proxy = new LoginProxy();
        }
        proxy.setListener(callback);
    }

    public void pay(Context context, MPayInfo payInfo, SDKResultListener callBack) {
        if (proxy == null) {
            proxy = new LoginProxy();
        }
        proxy.payViaChannel(context, payInfo, callBack);
    }
}
