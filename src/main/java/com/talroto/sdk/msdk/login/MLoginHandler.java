/*
 * Handles a login response much like AccountLoginHandler, but it shows no real-name dialog and
 * attaches no float ball. It passes the update URL unsigned and also notifies an MLoginListener
 * with the raw data and the decrypted uinfo. On code 200 it decrypts uinfo, stores the token and
 * user fields, sets the binding flags, may start an update, saves an account if pwd is present and
 * then reports success. A JSON error reports 207 through onFail.
 */
package com.talroto.sdk.msdk.login;

import internal.sdk.common.app.config.AppConfig;

import android.content.Context;
import android.os.Bundle;

import com.talroto.sdk.http.api.ApiResponse;
import com.talroto.sdk.msdk.core.ApkUpdater;
import com.talroto.sdk.msdk.api.callback.MLoginListener;
import com.talroto.sdk.msdk.api.callback.SDKResultListener;
import com.talroto.sdk.msdk.model.init.SDKDataConfig;
import com.talroto.sdk.msdk.model.login.LoginAccount;
import com.talroto.sdk.msdk.model.login.LoginDataConfig;
import com.talroto.sdk.msdk.utils.AccountStore;
import com.talroto.sdk.msdk.utils.CryptoUtil;
import com.talroto.sdk.msdk.utils.LogUtil;
import com.talroto.sdk.msdk.utils.ToastUtils;
import com.talroto.sdk.msdk.utils.ZipString;

import org.json.JSONException;
import org.json.JSONObject;

public class MLoginHandler {
    /**
     * loginListener is called only when listener is non-null, and in that case it must be non-null
     * too.
     */
    public static void handleLoginResult(Context mContext, ApiResponse apiResponse, SDKResultListener listener,final MLoginListener loginListener) {
        if (apiResponse.getCode() == 200) {
            try {
                JSONObject jsonObject = new JSONObject(apiResponse.getData());
                CryptoUtil cryptoUtil = new CryptoUtil(mContext);
                String uinfo = cryptoUtil.decrypt(jsonObject.getString("uinfo"));
                JSONObject uinfoJSON = new JSONObject(uinfo);
                // 日志中不输出密码
                JSONObject uinfoLog = new JSONObject(uinfo);
                uinfoLog.remove("pwd");
                LogUtil.w("login uinfo ===> " + uinfoLog);
                // A missing key throws JSONException, so the login fails with 207 before any value
                // is stored.
                String uid = uinfoJSON.getString("uid");
                String uname = uinfoJSON.getString("uname");
                String vname = uinfoJSON.getString("vname");
                String utype = uinfoJSON.getString("utype");
                String bindInfo = uinfoJSON.getString("bind_info");
                String nickName = uinfoJSON.getString("nick_name");

                //本地记录登陆信息
                LoginDataConfig.setLoginToken(mContext, jsonObject.getString("access_token"));
                LoginDataConfig.setLoginUid(mContext, uid);
                LoginDataConfig.setLoginUname(mContext, uname);
                LoginDataConfig.setLoginUinfo(mContext, jsonObject.getString("uinfo"));
                LoginDataConfig.setLoginUtype(mContext, utype);
                AppConfig.nickName = nickName;

                // bind_info is read as an object only when it is non-null and non-empty; otherwise
                // the mobile, idcard and qq values are all reset.
                if (!uinfoJSON.isNull("bind_info") && !bindInfo.equals("") && bindInfo != "") {
                    JSONObject bindInfoJSON = uinfoJSON.getJSONObject("bind_info");
                    if (!bindInfoJSON.isNull("mobile")) {
                        AppConfig.bindMobile = true;
                    } else {
                        AppConfig.bindMobile = false;
                    }
                    if (!bindInfoJSON.isNull("idcard")) {
                        AppConfig.bindIdCard = true;
                    } else {
                        AppConfig.bindIdCard = false;
                    }
                    if (!bindInfoJSON.isNull("qq")) {
                        AppConfig.bindQq = bindInfoJSON.getString("qq");
                    } else {
                        AppConfig.bindQq = "";
                    }
                } else {
                    AppConfig.bindMobile = false;
                    AppConfig.bindIdCard = false;
                    AppConfig.bindQq = "";
                }


                //判断更新类型
                if (AppConfig.updateType.equals("1") && !AppConfig.updateUrl.equals("")) {
                    ApkUpdater.update(mContext, AppConfig.updateUrl,false);
                }
                else if (AppConfig.updateType.equals("2") && !AppConfig.updateUrl.equals("")) {
                    ApkUpdater.update(mContext, AppConfig.updateUrl,true);
                }

                //保存登陆账号信息
                if (!uinfoJSON.isNull("pwd")) {
                    // An account is saved only when the server returned pwd. toJson runs before
                    // setUname, so the compressed copy is taken without uname, while AccountStore
                    // receives the account with uname set.
                    LoginAccount loginAccountNew = new LoginAccount();
                    loginAccountNew.setVname(vname);
                    loginAccountNew.setPwd(uinfoJSON.getString("pwd"));
                    LoginDataConfig.setAccountUname(mContext, vname);
                    LoginDataConfig.setAccountPwd(mContext, ZipString.json2ZipString(loginAccountNew.toJson()));
                    loginAccountNew.setUname(uname);
                    //添加到本地
                    AccountStore accountStore = new AccountStore(mContext);
                    accountStore.saveAccount(mContext, loginAccountNew);
                }

                //返回token
                if (listener != null) {
                    Bundle data = new Bundle();
                    data.putString("login_token", jsonObject.getString("access_token"));
                    data.putString("cchid", SDKDataConfig.getCCHID(mContext));
                    data.putString("appid", SDKDataConfig.getAppID(mContext));
                    listener.onSuccess(data);
                    loginListener.data(apiResponse.getData(),uinfo);
                    //记录游戏内登陆回调状态
                    AppConfig.loginCallbackDone = true;
                }

            } catch (JSONException e) {
                e.printStackTrace();
                if (listener != null) {
                    listener.onFail(207, e.getMessage());
                }
            }

        } else {
            // On failure the listener is called before the toast is shown.
            if (listener != null) {
                listener.onFail(207, apiResponse.getMsg());
            }
            ToastUtils.showToast(mContext, apiResponse.getMsg());
        }
    }

}
