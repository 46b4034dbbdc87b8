/*
 * Handles a login server response like LoginResponseHandler, and also prompts for real-name
 * verification, reattaches the floating ball and can save credentials the caller already holds. On
 * a 200 response it decodes uinfo, stores the token and identity, and sets binding flags. It then
 * may show the verification dialog and web dialogs, marks the session logged in, notifies the
 * listener, resets the float ball and saves the account. Parse errors and non-200 codes go to
 * onFail with code 207.
 */
package login.result;

import app.config.AppConfig;
import app.floatwindow.ui.FloatBall;
import app.ui.dialog.RealNameDialog;
import app.user.info.UserInfoBean;
import app.ui.dialog2.DialogHelper;
import app.util.AccountStore;
import net.garrobex.RequestHelper;

import android.content.Context;
import android.os.Bundle;

import com.talroto.sdk.http.api.ResponseData;
import com.talroto.sdk.msdk.api.callback.SDKResultListener;
import com.talroto.sdk.msdk.model.init.SDKDataConfig;
import com.talroto.sdk.msdk.model.login.LoginDataConfig;
import com.talroto.sdk.msdk.utils.LogUtil;
import com.talroto.sdk.msdk.utils.SDKUtils;
import com.talroto.sdk.msdk.utils.ToastUtils;
import com.talroto.sdk.msdk.utils.ZipString;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录响应处理器
 */
public class LoginSuccessHandler {
    /**
     * A non-null userInfoBean supplies the password to save and receives vname and uname from the
     * response; when it is null, the password comes from the response's pwd field, if there is
     * one.
     */
    public static void handleLoginSuccess(Context context, ResponseData responseData, UserInfoBean userInfoBean, SDKResultListener sdkResultListener) {
        if (responseData.getCode() == 200) {
            try {
                JSONObject data = new JSONObject(responseData.getData());
                SDKUtils util = new SDKUtils(context);

                // The decoded text is parsed, while setLoginUinfo stores the still-encoded string.
                String uinfo = util.decodeSpecial(data.getString("uinfo"));
                LogUtil.w("login uinfo received");
                JSONObject uinfoData = new JSONObject(uinfo);
                // getString throws JSONException for any missing key, sending the whole login to
                // the parse-error path.
                String uid = uinfoData.getString("uid");
                String uname = uinfoData.getString("uname");
                String vname = uinfoData.getString("vname");
                String utype = uinfoData.getString("utype");
                String bindData = uinfoData.getString("bind_info");
                String nickname = uinfoData.getString("nick_name");

                //保存参数
                LoginDataConfig.setLoginToken(context, data.getString("access_token"));
                LoginDataConfig.setLoginUid(context, uid);
                LoginDataConfig.setLoginUname(context, uname);
                LoginDataConfig.setLoginUinfo(context, data.getString("uinfo"));
                LoginDataConfig.setLoginUtype(context, utype);
                AppConfig.nickName = nickname;

                // A JSON-null or empty bind_info resets all bindings; otherwise it must be a
                // nested object, and a non-object string ends in the parse-error path.
                if (uinfoData.isNull("bind_info") || bindData.equals("") || bindData == "") {
                    AppConfig.mobileBound = false;
                    AppConfig.idCardBound = false;
                    AppConfig.qqBound = "";
                } else {
                    JSONObject bind_info = uinfoData.getJSONObject("bind_info");
                    if (!bind_info.isNull("mobile")) {
                        AppConfig.mobileBound = true;
                    } else {
                        AppConfig.mobileBound = false;
                    }
                    if (!bind_info.isNull("idcard")) {
                        AppConfig.idCardBound = true;
                    } else {
                        AppConfig.idCardBound = false;
                    }
                    if (!bind_info.isNull("qq")) {
                        AppConfig.qqBound = bind_info.getString("qq");
                    } else {
                        AppConfig.qqBound = "";
                    }
                }

                // Any certificateFlag other than "0" enables the check, and "2" also makes the
                // dialog non-cancelable. For example, flag "2" with no idcard binding shows a
                // dialog that back cannot close.
                boolean isShowCertView = !AppConfig.certificateFlag.equals("0");
                LogUtil.w("isShowCertView === " + isShowCertView);
                if (!AppConfig.idCardBound && isShowCertView) {
                    RealNameDialog realNameDialog = new RealNameDialog(context);
                    if (AppConfig.certificateFlag.equals("2") || "2" == AppConfig.certificateFlag) {
                        realNameDialog.setCancelable(false);
                    }
                    realNameDialog.show();
                    // attachWebView follows show(), so the dialog has already been created when it
                    // is called.
                    realNameDialog.attachWebView();
                }

                try {
                    // Here the activity URL goes through buildUserInfoUrl; an IOException from it
                    // skips the dialog but not the rest of the login.
                    if (AppConfig.activeFlag2.equals("1") && !AppConfig.activeUrl2.equals("")) {
                        DialogHelper.showLoadingDialog(context, RequestHelper.buildUserInfoUrl(context, AppConfig.activeUrl2), false);
                    } else if (AppConfig.activeFlag2.equals("2") && !AppConfig.activeUrl2.equals("")) {
                        DialogHelper.showLoadingDialog(context, RequestHelper.buildUserInfoUrl(context, AppConfig.activeUrl2), true);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                try {
                    // Shown at most once across logins, because the stored flag is set right after
                    // the first display.
                    if (AppConfig.popupFlag.equals("1") && !AppConfig.popupUrl.equals("") && !SDKDataConfig.getIsShowPopouGame(context)) {
                        DialogHelper.showLoadingDialog(context, RequestHelper.buildUserInfoUrl(context, AppConfig.popupUrl), false);
                        SDKDataConfig.setIsShowPopupGame(context, true);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Set before onSuccess so listener code sees the logged-in state.
                AppConfig.loggedIn = true;
                if (sdkResultListener != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("login_token", data.getString("access_token"));
                    bundle.putString("cchid", SDKDataConfig.getCCHID(context));
                    bundle.putString("appid", SDKDataConfig.getAppID(context));
                    sdkResultListener.onSuccess(bundle);
                }

                // The shared instance field is cleared right before getInstance, so a float ball
                // held from an earlier login is dropped from that field.
                FloatBall.instance = null;
                FloatBall.getInstance().attach(context);

                // Credentials are saved after success has been reported to the listener.
                if (userInfoBean != null) {
                    userInfoBean.setVname(vname);
                    userInfoBean.setUname(uname);
                    //保存账号密码
                    LoginDataConfig.setAccountUname(context, vname);
                    // With a caller bean, its password is kept, its names are overwritten from the
                    // response, and then both LoginDataConfig and AccountStore are updated.
                    LoginDataConfig.setAccountPwd(context, ZipString.json2ZipString(userInfoBean.getPwd()));

                    AccountStore userInfoStore = new AccountStore(context);
                    userInfoStore.saveAccount(context, userInfoBean);
                } else {
                    // Without a caller bean, credentials are saved only when the response contains
                    // pwd.
                    if (!uinfoData.isNull("pwd")) {
                        UserInfoBean bean = new UserInfoBean();
                        bean.setVname(vname);
                        bean.setUname(uname);
                        bean.setPwd(uinfoData.getString("pwd"));
                        //保存账号密码
                        LoginDataConfig.setAccountUname(context, vname);
                        LoginDataConfig.setAccountPwd(context, ZipString.json2ZipString(bean.getPwd()));

                        AccountStore userInfoStore = new AccountStore(context);
                        userInfoStore.saveAccount(context, bean);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (sdkResultListener != null) {
                    sdkResultListener.onFail(207, "登陆数据解析错误，请检查服务端返回是否正确！");
                }
            }
        } else {
            // The toast is shown before the listener is told, the reverse of the order in
            // LoginResponseHandler.
            ToastUtils.showToast(context, responseData.getMsg());
            if (sdkResultListener != null) {
                sdkResultListener.onFail(207, responseData.getMsg());
            }
        }
    }
}
