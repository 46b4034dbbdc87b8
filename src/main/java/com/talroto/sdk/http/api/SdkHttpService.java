/*
 * Wraps the SDK's server calls: device report, payment, login and registration, verification
 * codes, real-name check, role reports, config, init, notice and error logs. Most methods build a
 * map, pass it through addCommonParams for the common fields and the sign, and give it to
 * postRequest. fetchNotice instead signs only three fields itself. postRequest checks the network,
 * may show the shared loading dialog, posts through FTHttpClient, and dismisses the dialog after
 * the caller's callback has run. encryptor turns the JSON credentials into the uinfo value used by
 * the login and register calls.
 */
package com.talroto.sdk.http.api;

import android.content.Context;
import android.util.Log;

import com.talroto.sdk.http.api.client.FTHttpClient;
import com.talroto.sdk.msdk.model.init.SDKDataConfig;
import com.talroto.sdk.msdk.model.login.LoginDataConfig;
import com.talroto.sdk.msdk.model.pay.MPayInfo;
import com.talroto.sdk.msdk.utils.CryptoUtil;
import com.talroto.sdk.msdk.utils.LoadingDialog2;
import com.talroto.sdk.msdk.utils.LogUtil;
import com.talroto.sdk.msdk.utils.ToastUtils;
import com.talroto.sdk.msdk.utils.app.AppUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkHttpService {

    // 上下文
    private Context context;
    /**
     * Created on the first postRequest and reused by every later request on this instance. If
     * requests overlap they share this one dialog, and the first to finish dismisses it.
     */
    private LoadingDialog2 loadingDialog;
    //加密工具
    private CryptoUtil encryptor;

    public SdkHttpService(Context context) {
        this.context = context;
        // Created once here and reused by login, register, registerWithVerifyCode and
        // loginWithVerifyCode to encrypt uinfo.
        encryptor = new CryptoUtil(context);
    }


    /**
     * 自动添加公共参数、及签名信息
     */
    private HashMap<String, String> addCommonParams(Context context, HashMap<String, String> params) {
        // Returns null if signing throws IOException. postRequest does not check for this and
        // passes the null map to the client.
        HashMap<String, String> extParams = null;
        try {
            extParams = RequestSigner.addCommonParams(context, params);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return extParams;
    }


    /**
     * 发送请求server
     */
    private void postRequest(String url, HashMap<String, String> params, final FTHttpClient.ResponseCallback callback, boolean showAlert) {

        // The dialog is built before the network check, so it exists even when the request is
        // dropped for lack of network.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog2(context);
        }

        //判断网络链接
        if (!AppUtils.isNetworkAvailable(context)) {
            ToastUtils.showToast(context, "请检查网络是否链接");
            callback.onFail(-1, "请检查网络是否链接");
            return;
        }

        // Only calls made with showAlert true show the dialog. login, fetchConfig and both
        // verification-code login and registration always pass true; the others pass false or take
        // the flag from their caller.
        if (showAlert && loadingDialog != null && context != null) {
            loadingDialog.show();
        }
        //发起请求
        FTHttpClient.getInstance(context).post(url, params, new FTHttpClient.ResponseCallback() {
            @Override
            public void onFail(int code, String msg) {
                // The caller's callback runs before the dismiss, so anything it opens appears
                // while the dialog is still showing.
                callback.onFail(code, msg);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            public void onSuccess(ApiResponse response) {
                callback.onSuccess(response);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });

    }


    //==============================分割线=================================

    /**
     * 上报设备相关信息
     *
     * @param callback 回调接口
     */
    public void reportDeviceInfo(FTHttpClient.ResponseCallback callback) {
        // addCommonParams later overwrites every key set here (pkg_name through app_dev) with its
        // own values. The request therefore carries the common values, not the AppUtils ones.
        HashMap<String, String> params = new HashMap<>();
        params.put("pkg_name", context.getPackageName());
        params.put("sdk_ver", "1.0.0");
        params.put("mac", SDKDataConfig.getDeviceMac(context));
        params.put("wpi", "" + AppUtils.getWpixels(context));
        params.put("hpi", "" + AppUtils.getHpixels(context));
        params.put("os", "android");
        params.put("net", AppUtils.getNetType(context));
        params.put("dev_brand", AppUtils.getBrand());
        params.put("dev_model", AppUtils.getModel());
        params.put("os_ver", AppUtils.getOSversion());
        params.put("app_dev", AppUtils.getAppDeviceId(context));

        postRequest(ApiConstants.DEVICE_INFO_URL, addCommonParams(context, params), callback, false);

    }


    /**
     * 提交支付信息给服务器
     *
     * @param payInfo  支付信息
     * @param goodInfo ext 参数
     */
    public void submitPayInfo(MPayInfo payInfo, String goodInfo, FTHttpClient.ResponseCallback callback) {

        HashMap<String, String> params = new HashMap<>();

        // Numeric fields become strings through "" +. access_token comes from payInfo here,
        // whereas buildPayUrl reads it from LoginDataConfig.
        params.put("order_amt", "" + payInfo.getDmoney());
        params.put("cp_order_no", payInfo.getDoid());
        params.put("role_id", payInfo.getDrid());

        params.put("role_name", payInfo.getDrname());
        params.put("role_level", "" + payInfo.getDrlevel());
        params.put("server_id", "" + payInfo.getDsid());
        params.put("server_name", payInfo.getDsname());

        params.put("product_name", payInfo.getProductName());
        params.put("cp_ext", payInfo.getDext());
        params.put("ext", goodInfo);
        //role_type
        params.put("role_type", payInfo.getRoleType());
        //role_gender
        params.put("role_gender", payInfo.getRoleGender());
        //party_id
        params.put("sociaty_id", "" + payInfo.getPartyId());
        //party_name
        params.put("sociaty_name", payInfo.getPartyName());
        //party_rank
        params.put("sociaty_rank", payInfo.getPartyRank());
        //product_id
        params.put("product_id", "" + payInfo.getProductId());
        //product_amount
        params.put("product_amount", "" + payInfo.getProductNum());
        //product_desc
        params.put("product_desc", payInfo.getProductDesc());

        params.put("access_token", payInfo.getAccess_token());

        postRequest(ApiConstants.PAY_URL, addCommonParams(context, params), callback, false);
    }


    /**
     * 验证登录data有效性
     *
     * @param loginData 数据
     * @param callback  回调
     */
    public void verifyLoginData(String loginData, FTHttpClient.ResponseCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        try {
            // loginData is URL-encoded before signing, and computeSign decodes cch_login_data
            // again, so the sign covers the raw text. If encoding throws, the key is missing but
            // the request is still sent.
            params.put("cch_login_data", URLEncoder.encode(loginData, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        postRequest(ApiConstants.LOGIN_DATA_VERIFY_URL, addCommonParams(context, params), callback, false);
    }

    /**
     * 上报错误日志到服务器
     *
     * @param action 日志关键字
     * @param errMsg 日志内容
     */
    public void reportErrorLog(final String action, String errMsg) {
        // Sends the report and does not wait on it: onFail does nothing, and a success is only
        // logged when the server code is 200.
        reportError(action, errMsg, new FTHttpClient.ResponseCallback() {

            @Override
            public void onFail(int code, String msg) {

            }

            public void onSuccess(ApiResponse response) {
                if (response.getCode() == 200) {
                    LogUtil.w(action + "错误日志上报成功");
                }
            }
        });
    }


    /**
     * 请求短信验证码
     *
     * @param mobile    用户的手机号
     * @param vcodeType 请求验证码类型
     */
    public void requestVerifyCode(String mobile, String vcodeType, FTHttpClient.ResponseCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        //用户手机号
        params.put("mobile", mobile);
        //验证码类型
        params.put("vcode_type", vcodeType);
        // vcode_id is always "100" in this class. vcode_type is "1" for quick login, "2" for
        // checking, "3" for registration, and comes from the caller here.
        params.put("vcode_id", "100");
        postRequest(ApiConstants.VCODE_REQUEST_URL, addCommonParams(context, params), callback, false);
    }

    /**
     * 验证验证码有效性
     *
     * @param mobile     用户的手机号
     * @param verifyCode 用户填的验证码
     */
    public void checkVerifyCode(String mobile, String verifyCode, FTHttpClient.ResponseCallback callback, boolean showLoading) {
        HashMap<String, String> params = new HashMap<>();
        //用户手机号
        params.put("mobile", mobile);
        //验证码
        params.put("vcode", verifyCode);
        params.put("vcode_id", "100");
        params.put("vcode_type", "2");

        params.put("access_token", LoginDataConfig.getLoginToken(context));

        // access_token is read from LoginDataConfig at call time, so a login must have stored it
        // first. showLoading decides whether the dialog appears.
        postRequest(ApiConstants.VCODE_CHECK_URL, addCommonParams(context, params), callback, showLoading);
    }

    /**
     * 用户验证码注册
     *
     * @param mobile     用户name
     * @param vcode      验证码
     * @param userPasswd 用户密码，加密
     */
    public void registerWithVerifyCode(String mobile, String vcode, String userPasswd, FTHttpClient.ResponseCallback callback) {
        HashMap<String, String> params = new HashMap<>();

        // uinfo is the mobile and password as JSON, encrypted by encryptor. vcode, vcode_id and
        // vcode_type are set inside the same try, so a JSONException leaves all four keys out, but
        // the request is still posted.
        JSONObject dataObj = new JSONObject();
        try {
            dataObj.put("vname", mobile);
            dataObj.put("pwd", userPasswd);
            params.put("uinfo", encryptor.encrypt(dataObj.toString()));

            params.put("vcode", vcode);
            params.put("vcode_id", "100");
            params.put("vcode_type", "3");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postRequest(ApiConstants.VCODE_REGISTER_URL, addCommonParams(context, params), callback, true);
    }

    /**
     * 上报角色信息
     *
     * @param action   事件
     * @param roleInfo 角色信息
     */
    public void reportRoleInfo(final String action, final HashMap<String, String> roleInfo) {
        // Logs the result by server code, with the role map, under the "roleInfo" tag. onFail is
        // empty, so failures to send are not reported.
        submitRoleInfo(action, roleInfo, new FTHttpClient.ResponseCallback() {

            public void onSuccess(ApiResponse response) {
                if (response.getCode() == 200) {
                    LogUtil.w(action + "上报成功");
                    Log.w("roleInfo", action + "上报成功, info: " + roleInfo.toString());
                } else {
                    Log.w("roleInfo", action + "上报失败, info: " + roleInfo.toString());
                }
            }

            @Override
            public void onFail(int code, String msg) {

            }
        });
    }

    /**
     * 提交用户角色信息
     *
     * @param event    事件
     * @param roleInfo 角色信息
     */
    public void submitRoleInfo(String event, HashMap<String, String> roleInfo, FTHttpClient.ResponseCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", event);
        // uinfo here is the stored login value from LoginDataConfig, not newly encrypted
        // credentials. role_info is the role map encoded by CryptoUtil.encode.
        params.put("uinfo", LoginDataConfig.getLoginUinfo(context));
        params.put("role_info", CryptoUtil.encode(roleInfo));
        postRequest(ApiConstants.ROLE_INFO_URL, addCommonParams(context, params), callback, false);
    }


    /**
     * 获取配置参数
     *
     * @param callback 回调
     */
    public void fetchConfig(FTHttpClient.ResponseCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        // Sends only the common fields and the sign, with the loading dialog shown.
        postRequest(ApiConstants.CONFIG_URL, addCommonParams(context, params), callback, true);
    }

    /**
     * 登录验证
     * 加密数据：uinfo
     *
     * @param mobile   用户名
     * @param password 用户密码，加密
     */
    public void login(String mobile, String password, FTHttpClient.ResponseCallback callback) {
        HashMap<String, String> params = new HashMap<>();

        JSONObject dataObj = new JSONObject();
        try {
            dataObj.put("vname", mobile);
            dataObj.put("pwd", password);
            // Unlike the verification-code variants, only uinfo is added beyond the common fields.
            // A JSONException leaves it out and the request is still sent.
            params.put("uinfo", encryptor.encrypt(dataObj.toString()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        postRequest(ApiConstants.LOGIN_URL, addCommonParams(context, params), callback, true);
    }


    /**
     * 实名认证
     *
     * @param userId      证件号码
     * @param userName    真实姓名
     * @param is_reminded 是否显示加载框
     */
    public void verifyRealName(String userId, String userName, FTHttpClient.ResponseCallback callback, boolean is_reminded) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id_num", userId);
        params.put("rname", userName);
        // The ID number and name go as plain parameters next to the stored access_token.
        // is_reminded controls the dialog.
        params.put("access_token", LoginDataConfig.getLoginToken(context));
        postRequest(ApiConstants.REAL_NAME_URL, addCommonParams(context, params), callback, is_reminded);
    }


    /**
     * 用户快速登录
     *
     * @param mobile     用户name
     * @param vcode      验证码
     * @param userPasswd 用户密码，加密
     */
    public void loginWithVerifyCode(String mobile, String vcode, String userPasswd, FTHttpClient.ResponseCallback callback) {
        HashMap<String, String> params = new HashMap<>();

        JSONObject dataObj = new JSONObject();
        try {
            dataObj.put("vname", mobile);
            dataObj.put("pwd", userPasswd);
            // Same layout as registerWithVerifyCode, but vcode_type "1" and the quick-login URL.
            // The dialog is always shown.
            params.put("uinfo", encryptor.encrypt(dataObj.toString()));

            params.put("vcode", vcode);
            params.put("vcode_id", "100");
            params.put("vcode_type", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postRequest(ApiConstants.VCODE_LOGIN_URL, addCommonParams(context, params), callback, true);
    }


    /**
     * 获取sdk初始化相关信息
     *
     * @param callback 回调接口
     */
    public void fetchInitInfo(FTHttpClient.ResponseCallback callback) {
        HashMap<String, String> params = new HashMap<>();

        // Same as fetchConfig (common fields only) but without the loading dialog.
        postRequest(ApiConstants.INIT_URL, addCommonParams(context, params), callback, false);
    }


    /**
     * 上报错误日志
     *
     * @param action   错误标志
     * @param errorMsg 错误描述
     */
    public void reportError(String action, String errorMsg, FTHttpClient.ResponseCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        // addCommonParams later overwrites sdk_ver, dev_brand, dev_model, os_ver, os and net. Only
        // action and err_msg reach the server as given here.
        params.put("action", action);
        params.put("err_msg", errorMsg);
        params.put("sdk_ver", "1.0.0");
        params.put("dev_brand", AppUtils.getBrand());
        params.put("dev_model", AppUtils.getModel());
        params.put("os_ver", AppUtils.getOSversion());
        params.put("os", "android");
        params.put("net", AppUtils.getNetType(context));

        postRequest(ApiConstants.ERROR_LOG_URL, addCommonParams(context, params), callback, false);
    }


    /**
     * 注册用户
     * 加密数据：uinfo
     *
     * @param mobile     用户name
     * @param userPasswd 用户密码，加密
     */
    public void register(String mobile, String userPasswd, FTHttpClient.ResponseCallback callback, boolean isReminded) {
        HashMap<String, String> params = new HashMap<>();

        //加密数据
        JSONObject dataObj = new JSONObject();
        try {
            dataObj.put("vname", mobile);
            dataObj.put("pwd", userPasswd);
            // isReminded controls the dialog. If building the JSON fails, uinfo is missing but the
            // request is still posted.
            params.put("uinfo", encryptor.encrypt(dataObj.toString()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        postRequest(ApiConstants.REGISTER_URL, addCommonParams(context, params), callback, isReminded);
    }


    /**
     * 获取公告信息
     *
     * @param callback 回调
     */
    public void fetchNotice(FTHttpClient.ResponseCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        // Builds its own small signed set instead of calling addCommonParams: tm in Unix seconds,
        // cchid and appid, with sign computed over those three keys only. No device fields are
        // sent.
        params.put("tm", "" + System.currentTimeMillis() / 1000L);
        params.put("cchid", SDKDataConfig.getCCHID(context));
        params.put("appid", SDKDataConfig.getAppID(context));

        try {
            // If signing throws IOException, sign is left out and the request still goes to the
            // URL written inline below, not one from ApiConstants.
            params.put("sign", RequestSigner.computeSign(params, context));
        } catch (IOException e) {
            e.printStackTrace();
        }
        postRequest("http://api.example/v1/notice", params, callback, false);
    }


}
