/*
 * Script bridge for the delete-account page. getAndroidInfo gives the page the latest logged-in
 * user's details as a JSON string for the deletion request.
 */
package com.velvonex.plugin.floatmenu.ui.personal.account.delete;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.google.gson.JsonObject;
import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.bean.User;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.webview.BaseJsImpl;

public class AccountDeleteJsImpl extends BaseJsImpl {

    public AccountDeleteJsImpl(Context context, AccountDeleteWebView accountDeleteWebView, int loadTypeDialog) {
        super(context, accountDeleteWebView, loadTypeDialog);
    }

    @JavascriptInterface
    public String getAndroidInfo() {
        Log.d("getAndroidInfo was called");
        // With no such user, the page receives an empty string rather than JSON, so it must handle
        // both shapes.
        User latestLoginUser = UserDao.getInstance(mContext).getLatestLoginUser(0);
        if (latestLoginUser == null) {
            return "";
        }
        JsonObject androidInfo = new JsonObject();
        androidInfo.addProperty("phone", latestLoginUser.getPhoneNumber());
        androidInfo.addProperty("access_token", latestLoginUser.getAccessToken());
        // The agreement URL comes from the stored UrlInfo config, not from the user record.
        androidInfo.addProperty("delete_agreement_url", SharedPreferencesHelper.getObject(mContext, ConfigInfo.UrlInfo.class).getDeleteAgreementUrl());
        androidInfo.addProperty("username", latestLoginUser.getUserName());
        androidInfo.addProperty("user_id", latestLoginUser.getUserId());
        // The results of the two whether methods go out as the flags change_password_2week and
        // bind_phone_2week.
        androidInfo.addProperty("change_password_2week", latestLoginUser.whetherChangePassword());
        androidInfo.addProperty("bind_phone_2week", latestLoginUser.whetherBindPhone());
        // The account info carries the access token and phone number, so only the user id is logged
        Log.e("accountInfo for user_id:" + latestLoginUser.getUserId());
        return androidInfo.toString();
    }
}
