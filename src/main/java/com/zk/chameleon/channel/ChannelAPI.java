/*
 * Defines the contract each channel adapter subclass fills in: SDK setup, login and the handling
 * of its response, logout, event reporting, purchase, exit, and a forwarding hook for each
 * Activity lifecycle and result callback. Most operations receive the current Activity and an
 * IDispatcherCb to report back through. ChannelManager.loadChannelAPI creates subclasses by class
 * name through reflection and casts the instance to this type, so a subclass needs a public
 * no-argument constructor.
 */
package com.zk.chameleon.channel;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.HashMap;

import org.json.JSONObject;

public abstract class ChannelAPI {
    /**
     * Public and never assigned by this class, so it holds null until a subclass or caller stores
     * a map in it.
     */
    public HashMap<String, Object> loginExtra;

    public abstract void init(Activity activity, IDispatcherCb cb);

    public abstract void login(Activity activity, IDispatcherCb cb, IAccountActionListener listener);

    public abstract boolean onLoginRsp(ZKChannelUserInfo userInfo);

    public abstract void logout(Activity activity, IDispatcherCb cb);

    public abstract boolean logReport(Activity activity, InfomationType type, JSONObject data);

    public abstract void buy(Activity activity, String orderId, int num, String productId, String productName, String productDesc, int priceFen, String currency, String serverId, String serverName, String roleId, int roleLevel, String roleName, String vipLevel, String partyName, String ext, String extra, IDispatcherCb cb);

    /**
     * Unlike the longer overload, this one has an empty body, so unless a subclass overrides it a
     * call does nothing and pCb is never invoked.
     */
    public void buy(Activity pActivity, String pOrderID, int pNum, String pProductID, String pProductName, String pProductDesc, int pProductPriceFen, String pCurrency, String pServerID, String pServerName, String pRoleID, String pRoleName, String pExt, IDispatcherCb pCb) {
    }

    public abstract void exit(Activity activity, IDispatcherCb cb);

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public abstract void onNewIntent(Activity activity, Intent intent);

    public abstract void onStart(Activity activity);

    public abstract void onCreate(Activity activity, Bundle savedInstanceState);

    public abstract void onPause(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onStop(Activity activity);

    public abstract void onBackPressed(Activity activity);

    public abstract void onRestart(Activity activity);

    public abstract void onDestroy(Activity activity);

    public abstract void onSaveInstanceState(Activity activity, Bundle outState);

    public abstract void onConfigurationChanged(Activity activity, Configuration newConfig);

    public abstract void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
