/*
 * Gives the customer-service web page a JavaScript-callable getRoleInfo. It collects the latest
 * logged-in user from the local user store, the current role and server from FloatMenuManager, the
 * app id, the device IP and the stored auth flag, and returns them as one JSON string.
 * CustomerWebView registers an instance before loading the page, so the page can ask for this
 * data.
 */
package com.velvonex.plugin.floatmenu.ui.customer;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.google.gson.JsonObject;
import com.velvonex.base.bean.User;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.utils.DeviceInfo;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.MetaInfo;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.webview.BaseJsImpl;
import com.velvonex.plugin.floatmenu.FloatMenuManager;

/**
 * 浮标功能客服中心的 JSBrige 实现类
 */
public class CustomerJsImpl extends BaseJsImpl {

    private final FloatMenuManager mFloatMenuManager;

    public CustomerJsImpl(Context context, CustomerWebView webView, FloatMenuManager floatMenuManager) {
        super(context, webView);
        this.mFloatMenuManager = floatMenuManager;
    }

    @JavascriptInterface
    @Override
    public String getRoleInfo() {
        Log.d("getOrderInfo was called");

        // With no logged-in user the page gets an empty string instead of JSON, so page code must
        // check for that before parsing.
        User user = UserDao.getInstance(mContext).getLatestLoginUser(0);
        if (user == null) {
            return "";
        }

        JsonObject roleInfoJsonObject = new JsonObject();
        // Role, server name and server id all come from the role info that FloatMenuManager
        // currently holds, while account name, phone and user id come from the stored user record.
        roleInfoJsonObject.addProperty("sdkAreaName", mFloatMenuManager.getRoleInfo().getServerName());
        roleInfoJsonObject.addProperty("sdkAreaId", mFloatMenuManager.getRoleInfo().getServerId());
        roleInfoJsonObject.addProperty("sdkRoleName", mFloatMenuManager.getRoleInfo().getRoleName());
        roleInfoJsonObject.addProperty("sdkAccountName", user.getUserName());
        roleInfoJsonObject.addProperty("sdkPhone", user.getPhoneNumber());
        roleInfoJsonObject.addProperty("sdkCGame", MetaInfo.getAppId(mContext));
        roleInfoJsonObject.addProperty("sdkIp", DeviceInfo.getIp(mContext));
        roleInfoJsonObject.addProperty("sdkOs", "Android");
        roleInfoJsonObject.addProperty("isAcitivity", mFloatMenuManager.hasRedPacket());
        // The stored AUTH_IDENTITY integer is passed to the page unchanged as a number.
        roleInfoJsonObject.addProperty("isAuth", SharedPreferencesHelper.getInt(mContext, "AUTH_IDENTITY"));
        roleInfoJsonObject.addProperty("sdkUserId", user.getUserId());

        Log.d("roleInfoJson:" + roleInfoJsonObject);
        return roleInfoJsonObject.toString();
    }

}
