/*
 * Processes a login response. On code 200 it decrypts the uinfo payload and stores the token and
 * user fields through LoginDataConfig. It then sets the binding flags on AppConfig, may show a
 * real-name dialog and start an APK update, reports the token to the listener, attaches the float
 * ball and saves the account locally. Any other code shows the server message as a toast and
 * reports failure code 207. A JSON error also reports 207, but only if onSuccess has not already
 * been sent, so the game never gets both outcomes for one login.
 */
package com.talroto.sdk.msdk.login;

import internal.sdk.common.app.config.AppConfig;
import app.floatwindow.ui.FloatBall;
import app.ui.dialog.RealNameDialog;

import android.content.Context;
import android.os.Bundle;

import com.talroto.sdk.http.api.ApiResponse;
import com.talroto.sdk.http.api.RequestSigner;
import com.talroto.sdk.msdk.core.ApkUpdater;
import com.talroto.sdk.msdk.api.callback.SDKResultListener;
import com.talroto.sdk.msdk.model.init.SDKDataConfig;
import com.talroto.sdk.msdk.model.login.LoginAccount;
import com.talroto.sdk.msdk.model.login.LoginDataConfig;
import com.talroto.sdk.msdk.utils.AccountStore;
import com.talroto.sdk.msdk.utils.CryptoUtil;
import com.talroto.sdk.msdk.utils.LogUtil;
import com.talroto.sdk.msdk.utils.ToastUtils;
import com.talroto.sdk.msdk.utils.ZipString;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountLoginHandler {
    public static void handleLoginResult(Context mContext, ApiResponse apiResponse, LoginAccount loginAccount, SDKResultListener listener) {
        if (apiResponse.getCode() == 200) {
            // Set right after onSuccess. It guards the catch block, so a JSON error raised later,
            // for example while saving the account, does not also send onFail.
            boolean successSent = false;
            try {
                JSONObject jsonObject = new JSONObject(apiResponse.getData());
                CryptoUtil cryptoUtil = new CryptoUtil(mContext);
                // uinfo arrives encrypted inside the data JSON. The decrypted string is parsed
                // twice, so the log copy can drop pwd without touching the copy used below.
                String uinfo = cryptoUtil.decrypt(jsonObject.getString("uinfo"));
                JSONObject uinfoJSON = new JSONObject(uinfo);
                // 日志中不输出密码
                JSONObject uinfoLog = new JSONObject(uinfo);
                uinfoLog.remove("pwd");
                LogUtil.w("login uinfo ===> " + uinfoLog);
                // getString throws JSONException when any of these keys is missing. That sends the
                // login to the catch block before anything is stored.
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
                // The encrypted uinfo string is stored here, not the decrypted one.
                LoginDataConfig.setLoginUinfo(mContext, jsonObject.getString("uinfo"));
                LoginDataConfig.setLoginUtype(mContext, utype);
                AppConfig.nickName = nickName;

                // When bind_info is present, mobile, idcard and qq are each checked for null on
                // their own. Otherwise all three values are reset, so stale values from an earlier
                // login are cleared.
                if (!uinfoJSON.isNull("bind_info") && !bindInfo.equals("") && bindInfo != "") {
                    // bind_info must be a JSON object at this point; any other non-empty value
                    // throws into the catch block.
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

                LogUtil.w("isShowCertView === " + !AppConfig.realNameMode.equals("0"));

                //未绑定身份证时判断是否需要实名认证
                if (AppConfig.bindIdCard != true && !AppConfig.realNameMode.equals("0")) {
                    RealNameDialog realNameDialog = new RealNameDialog(mContext);
                    //实名认证 0:不提示、2:强制
                    if (AppConfig.realNameMode.equals("2") || "2" == AppConfig.realNameMode) {
                        // 强制实名时对话框不可取消
                        realNameDialog.setCancelable(false);
                    }
                    realNameDialog.show();
                    realNameDialog.attachWebView();
                }


                // updateType "2" passes true to ApkUpdater.update and "1" passes false. Any other
                // type, or an empty updateUrl, skips the update. The URL is signed first, and an
                // IOException is only printed, so the login carries on.
                try {
                    //判断更新类型
                    if (AppConfig.updateType.equals("2") && !AppConfig.updateUrl.equals("")) {
                        ApkUpdater.update(mContext, RequestSigner.sign(mContext, AppConfig.updateUrl),true);
                    }
                    else if (AppConfig.updateType.equals("1") && !AppConfig.updateUrl.equals("")) {
                        ApkUpdater.update(mContext, RequestSigner.sign(mContext, AppConfig.updateUrl),false);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // The bundle carries the access token plus the channel and app ids.
                // loginCallbackDone records that the game has been told about the login.
                if (listener != null) {
                    Bundle data = new Bundle();
                    data.putString("login_token", jsonObject.getString("access_token"));
                    data.putString("cchid", SDKDataConfig.getCCHID(mContext));
                    data.putString("appid", SDKDataConfig.getAppID(mContext));
                    listener.onSuccess(data);
                    successSent = true;
                    AppConfig.loginCallbackDone = true;
                }
                //启动悬浮窗
                FloatBall.clickListener = null;
                // The click listener is cleared before attaching the ball to the login context.
                // This runs even when listener is null.
                FloatBall.getInstance().attach(mContext);

                //保存登陆账号信息
                if (loginAccount != null) {
                    // A passed-in account is updated with the server's vname and uname and then
                    // saved. Without one, an account is built from the decrypted pwd if the server
                    // sent it; otherwise nothing is saved.
                    loginAccount.setVname(vname);
                    loginAccount.setUname(uname);
                    LoginDataConfig.setAccountUname(mContext, vname);
                    // The account JSON is compressed with ZipString before being stored as the
                    // saved password entry.
                    LoginDataConfig.setAccountPwd(mContext, ZipString.json2ZipString(loginAccount.toJson()));
                    //添加到本地
                    AccountStore accountStore = new AccountStore(mContext);
                    accountStore.saveAccount(mContext, loginAccount);
                } else if (!uinfoJSON.isNull("pwd")) {
                    LoginAccount loginAccountNew = new LoginAccount();
                    loginAccountNew.setVname(vname);
                    loginAccountNew.setUname(uname);
                    loginAccountNew.setPwd(uinfoJSON.getString("pwd"));
                    LoginDataConfig.setAccountUname(mContext, vname);
                    LoginDataConfig.setAccountPwd(mContext, ZipString.json2ZipString(loginAccountNew.toJson()));
                    //添加到本地
                    AccountStore accountStore = new AccountStore(mContext);
                    accountStore.saveAccount(mContext, loginAccountNew);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                if (listener != null && !successSent) {
                    listener.onFail(207, e.getMessage());
                }
            }

        } else {
            // Non-200 responses both show the server message to the user and report it to the
            // listener with code 207.
            ToastUtils.showToast(mContext, apiResponse.getMsg());
            if (listener != null) {
                listener.onFail(207, apiResponse.getMsg());
            }
        }
    }

}
