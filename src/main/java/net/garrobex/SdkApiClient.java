/*
 * Sends the SDK's account, payment, logging and device requests to the server. Each request method
 * fills a HashMap with its own fields and passes it through buildSignedParams, which adds the
 * shared device fields and sign via RequestHelper.addCommonParams. The method then hands the map,
 * with an ApiConfig address, to postRequest. postRequest checks connectivity, can show a progress
 * dialog kept in loadingDialog and shared by all requests on this instance, posts through
 * FTHttpClient and relays the result to the caller's callback. requestNotice alone signs a
 * three-field map itself rather than adding the common fields.
 */
package net.garrobex;

import app.util.ProgressDialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.talroto.sdk.http.api.ResponseData;
import com.talroto.sdk.http.api.client.FTHttpClient;
import com.talroto.sdk.msdk.model.init.SDKDataConfig;
import com.talroto.sdk.msdk.model.login.LoginDataConfig;
import com.talroto.sdk.msdk.model.pay.MPayInfo;
import com.talroto.sdk.msdk.utils.LogUtil;
import com.talroto.sdk.msdk.utils.SDKUtils;
import com.talroto.sdk.msdk.utils.ToastUtils;
import com.talroto.sdk.msdk.utils.app.AppUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkApiClient {

    /**
     * Used to read SDK and login config, to build the dialog and to obtain the HTTP client; every
     * request method passes this same object to buildSignedParams.
     */
    public Context context;
    public SDKUtils sdkUtils;
  
    public SdkApiClient(Context context) {
        this.context = context;
        sdkUtils = new SDKUtils(context);
    }

    /**
     * @param accountID 账号ID
     * @param vcode     SMS码
     * @param password  密码
     * @param listener  回调接口
     */
    public void resetPassword(String accountID, String vcode, String password, FTHttpClient.ResponseCallback listener) {
        HashMap<String, String> params = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("vname", accountID);
            jsonObject.put("pwd", password);
            // The account name and password travel only inside uinfo, as JSON text passed through
            // encodeSpecial; login and both registration methods build the same structure.
            params.put("uinfo", sdkUtils.encodeSpecial(jsonObject.toString()));
            params.put("vcode", vcode);
            // vcode_id is always "100" in this class. vcode_type is "3" here, "1" in
            // mobileRegister and "2" in bindMobile; sendMobileVcode takes it from the caller.
            params.put("vcode_id", "100");
            params.put("vcode_type", "3");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // Passing true shows the loading dialog, as in registerAccount, requestCreateAccount and
        // mobileRegister.
        postRequest(ApiConfig.findPwdPath, buildSignedParams(context, params), listener, true);
    }

    /**
     * @param password 密码
     */
    public void registerAccount(String accountID, String password, FTHttpClient.ResponseCallback listener) {
        HashMap<String, String> params = new HashMap<>();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("vname", accountID);
            jsonObject.put("pwd", password);
            params.put("uinfo", sdkUtils.encodeSpecial(jsonObject.toString()));

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        postRequest(ApiConfig.accountRegPath, buildSignedParams(context, params), listener, true);
    }

  

    /**
     * sdk 初始化
     *
     * @param listener
     */
    public void requestInit(FTHttpClient.ResponseCallback listener) {
        HashMap<String, String> params = new HashMap<>();
        // initUrl is read at call time, so it reflects ApiConfig.enableAltServer if that ran
        // earlier; the map carries only the common fields and sign.
        postRequest(ApiConfig.initUrl, buildSignedParams(context, params), listener, false);
    }

    /**
     * 获取 sdk 公告
     */
    public void requestNotice(FTHttpClient.ResponseCallback listener) {
        HashMap<String, String> map = new HashMap<>();
        // Only these three fields are signed and sent; addCommonParams is not applied here.
        map.put("tm", System.currentTimeMillis() / 1000 + "");
        map.put("cchid", SDKDataConfig.getCCHID(context));
        map.put("appid", SDKDataConfig.getAppID(context));

        try {
            map.put("sign", RequestHelper.computeSignature(map, context));
        } catch (IOException e) {
            e.printStackTrace();
        }

        postRequest(ApiConfig.noticeUrl, map, listener, false);
    }



    public void sendMobileVcode(String mobile, String vcodeType, FTHttpClient.ResponseCallback listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("vcode_type", vcodeType);
        params.put("vcode_id", "100");
        // vcodeType is sent as given; resetPassword lists the values this class pairs with each
        // verification request.
        postRequest(ApiConfig.mobileVcodePath, buildSignedParams(context, params), listener, false);
    }

    /**
     * @param accountID 账号ID
     * @param password  密码
     * @param listener  回调接口
     */
    public void accountLogin(String accountID, String password, FTHttpClient.ResponseCallback listener, boolean showLoadingDialog) {
        HashMap<String, String> params = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("vname", accountID);
            jsonObject.put("pwd", password);
            params.put("uinfo", sdkUtils.encodeSpecial(jsonObject.toString()));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // The caller decides whether the dialog shows, as in bindMobile and verifyCertificate.
        postRequest(ApiConfig.loginPath, buildSignedParams(context, params), listener, showLoadingDialog);
    }


 

    /**
     * 请求创建账号
     */
    public void requestCreateAccount(FTHttpClient.ResponseCallback listener) {
        HashMap<String, String> params = new HashMap<>();
        // Sends only the common fields and sign.
        postRequest(ApiConfig.createAccountPath, buildSignedParams(context, params), listener, true);
    }

    /**
     * 手机号注册
     *
     * @param mobile         手机号
     * @param vcode          验证码
     * @param password       密码
     * @param listener       回调接口
     */
    public void mobileRegister(String mobile, String vcode, String password, FTHttpClient.ResponseCallback listener) {
        HashMap<String, String> params = new HashMap<>();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("vname", mobile);
            jsonObject.put("pwd", password);
            params.put("uinfo", sdkUtils.encodeSpecial(jsonObject.toString()));
            params.put("vcode", vcode);
            params.put("vcode_id", "100");
            params.put("vcode_type", "1");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        postRequest(ApiConfig.mobileRegPath, buildSignedParams(context, params), listener, true);

    }

    /**
     * 提交上传错误信息
     *
     * @param action   接口名称
     * @param errorMsg 错误消息
     * @param listener 回调接口
     */
    public void reportError(String action, String errorMsg, FTHttpClient.ResponseCallback listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", action);
        params.put("err_msg", errorMsg);
        // addCommonParams sets these same keys and overwrites them. The values sent for sdk_ver,
        // dev_brand, dev_model, os_ver, os and net are therefore the ones it computes, not these
        // AppUtils readings.
        params.put("sdk_ver", "1.1.0");
        params.put("dev_brand", AppUtils.getBrand());
        params.put("dev_model", AppUtils.getModel());
        params.put("os_ver", AppUtils.getOSversion());
        params.put("os", "android");
        params.put("net", AppUtils.getNetType(context));
        postRequest(ApiConfig.sdkErrlogPath, buildSignedParams(context, params), listener, false);
    }

    /**
     * 手机号绑定
     *
     * @param mobile   手机号
     * @param vcode    验证码
     * @param listener 回调接口
     */
    public void bindMobile(String mobile, String vcode, FTHttpClient.ResponseCallback listener, boolean showLoadingDialog) {
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("vcode", vcode);
        params.put("vcode_id", "100");
        params.put("vcode_type", "2");
        // The token is read from LoginDataConfig at call time.
        params.put("access_token", LoginDataConfig.getLoginToken(context));
        postRequest(ApiConfig.bindMobilePath, buildSignedParams(context, params), listener, showLoadingDialog);
    }

    /**
     * 提交订单
     */
    public void submitOrder(MPayInfo payInfo, String payUrl, FTHttpClient.ResponseCallback listener) {

        HashMap<String, String> params = new HashMap<>();
        params.put("order_amt", payInfo.getDmoney() + "");
        params.put("cp_order_no", payInfo.getDoid());
        params.put("role_id", payInfo.getDrid());
        params.put("role_name", payInfo.getDrname());
        params.put("role_level", payInfo.getDrlevel() + "");
        params.put("server_id", payInfo.getDsid() + "");
        params.put("server_name", payInfo.getDsname());
        params.put("product_name", payInfo.getProductName());
        params.put("cp_ext", payInfo.getDext());
        // ext carries the payUrl argument, while payInfo's getDext value goes in cp_ext.
        params.put("ext", payUrl);
        params.put("role_type", payInfo.getRoleType());
        params.put("role_gender", payInfo.getRoleGender());
        params.put("sociaty_id", payInfo.getPartyId() + "");
        params.put("sociaty_name", payInfo.getPartyName());
        params.put("sociaty_rank", payInfo.getPartyRank());
        params.put("product_id", payInfo.getProductId() + "");
        params.put("product_amount", payInfo.getProductNum() + "");
        params.put("product_desc", payInfo.getProductDesc());
        // The token comes from payInfo here, not from LoginDataConfig as in the other calls that
        // send access_token.
        params.put("access_token", payInfo.getAccess_token());
        postRequest(ApiConfig.orderCenterPath, buildSignedParams(context, params), listener, false);
    }
 
   
    /**
     * 实名认证
     *
     * @param idcard   身份证
     * @param name     真实姓名
     * @param listener
     */
    public void verifyCertificate(String idcard, String name, FTHttpClient.ResponseCallback listener, boolean showLoadingDialog) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id_num", idcard);
        params.put("rname", name);
        params.put("access_token", LoginDataConfig.getLoginToken(context));
        postRequest(ApiConfig.certificatePath, buildSignedParams(context, params), listener, showLoadingDialog);

    }

    /**
     * Created on the first postRequest and reused afterwards. Any request that finishes while it
     * is showing dismisses it, even one called with showLoadingDialog false.
     */
    public ProgressDialog loadingDialog;

    /**
     * 日志 action 统计
     *
     */
    public void logEvent(String eventType, FTHttpClient.ResponseCallback listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("event_tag", eventType);
        // Same seconds-since-epoch format as tm, taken when the event is logged.
        params.put("click_time", System.currentTimeMillis() / 1000 + "");
        params.put("access_token", LoginDataConfig.getLoginToken(context));
        postRequest(ApiConfig.sdkLogPath, buildSignedParams(context, params), listener, false);
    }

    /**
     * 上报设备信息
     *
     */
    public void requestDevInit(FTHttpClient.ResponseCallback listener) {
        HashMap<String, String> params = new HashMap<>();
        // addCommonParams runs afterwards and puts every one of these keys again, so the server
        // receives its values in place of these.
        params.put("pkg_name", context.getPackageName());
        params.put("sdk_ver", "1.1.0");
        params.put("mac", SDKDataConfig.getDeviceMac(context));
        params.put("wpi", AppUtils.getWpixels(context) + "");
        params.put("hpi", AppUtils.getHpixels(context) + "");
        params.put("os", "android");
        params.put("net", AppUtils.getNetType(context));
        params.put("dev_brand", AppUtils.getBrand());
        params.put("dev_model", AppUtils.getModel());
        params.put("os_ver", AppUtils.getOSversion());
        params.put("app_dev", AppUtils.getAppDeviceId(context));
        postRequest(ApiConfig.devInitPath, buildSignedParams(context, params), listener, false);
    }



    /**
     * 上报角色信息并记录结果
     *
     * @param action
     * @param roleInfo
     */
    public void logRoleInfo(final String action, final HashMap<String, String> roleInfo) {
        // Reporting is fire-and-forget: failures reach onFail, which does nothing, and a reply
        // with a non-200 code is only logged.
        submitRoleInfo(action, roleInfo, new FTHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(ResponseData data) {

                // Only code 200 counts as success; the reply's message is not read.
                if (data.getCode() == 200) {
                    LogUtil.w(action + "上报成功");
                    Log.w("roleInfo", action + "上报成功, info: " + roleInfo.toString());
                } else {
                    Log.w("roleInfo", action + "上报失败, info: " + roleInfo.toString());
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {

            }
        });
    }

    /**
     * 提交角色信息
     *
     * @param action
     * @param roleInfo
     * @param listener
     */
    public void submitRoleInfo(String action, HashMap<String, String> roleInfo, FTHttpClient.ResponseCallback listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", action);
        params.put("uinfo", LoginDataConfig.getLoginUinfo(context));
        // SDKUtils.mapToJson turns roleInfo into a single role_info value rather than separate
        // parameters.
        params.put("role_info", SDKUtils.mapToJson(roleInfo));
        postRequest(ApiConfig.roleInfoPath, buildSignedParams(context, params), listener, false);
    }



    /**
     * @param loginData
     * @param listener
     */
    public void channelLogin(String loginData, FTHttpClient.ResponseCallback listener) {
        HashMap<String, String> params = new HashMap<>();
        try {
            // Encoded here and decoded again by computeSignature, so the signature covers the raw
            // login data while the posted value stays encoded. If encoding fails, the parameter is
            // left out.
            params.put("cch_login_data", URLEncoder.encode(loginData, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        postRequest(ApiConfig.channelLoginPath, buildSignedParams(context, params), listener, false);
    }

    /**
     * 记录错误日志
     *
     * @param t   接口
     * @param msg 错误信息
     */
    public void logError(String t, String msg) {
        // Unlike logRoleInfo, nothing is logged on a non-200 reply or on failure.
        reportError(t, msg, new FTHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(ResponseData data) {
                if (data.getCode() == 200) {
                    LogUtil.w(t + "错误日志上报成功");
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {

            }
        });
    }

    public final void postRequest(final String url, HashMap<String, String> params, final FTHttpClient.ResponseCallback callback, boolean showLoadingDialog) {

        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(context);
        }
        // Offline, no request is made and no dialog is shown. The failure arrives as code -1
        // through a Runnable posted to the main looper, so it runs after postRequest has returned.
        if (!AppUtils.isNetworkAvailable(context)) {
            ToastUtils.showToast(context, "请检查网络是否链接");
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onFail(-1, "请检查网络是否链接");
                }
            });
            return;
        }
        // The dialog is shown only when asked for; the dismissal below does not check this flag.
        if (showLoadingDialog && loadingDialog != null && context != null) {

            loadingDialog.show();
        }

        FTHttpClient.getInstance(context).post(url, params, new FTHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(ResponseData data) {
                // The caller's callback runs before the dialog is dismissed, so code in it still
                // finds the dialog showing.
                callback.onSuccess(data);// 继续处理逻辑
                if (null != loadingDialog && loadingDialog.isShowing()) {

                    loadingDialog.dismiss();
                }

            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                callback.onFail(errorCode, errorMsg);// 继续处理逻辑
                if (null != loadingDialog && loadingDialog.isShowing()) {

                    loadingDialog.dismiss();
                }

            }
        });

    }

    /**
     * Returns the map it was given, now holding the common fields and sign, or null if signing
     * threw IOException; postRequest receives that null unchanged. The context argument is used
     * instead of the field, though every caller here passes the field.
     */
    public final HashMap<String, String> buildSignedParams(Context context, HashMap<String, String> params) {
        HashMap<String, String> p = null;
        try {
            p = RequestHelper.addCommonParams(context, params);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return p;
    }

}
