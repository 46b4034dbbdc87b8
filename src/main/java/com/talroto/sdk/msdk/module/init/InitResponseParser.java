/*
 * Turns init and notice HTTP responses into SDK state. For code 200 the data is decrypted with
 * CryptoUtil, parsed as JSON, and the values are written into static fields of ApiConstants,
 * AppConfig and SDKConstant and into SDKDataConfig; update or notice dialogs are shown as a side
 * effect. The parseInfo, parseLogs and parseOther helpers catch their own JSON errors, so a bad
 * section keeps only the fields set before the error and the response still ends in onSuccess.
 * Top-level JSON errors and non-200 responses are reported as onFail with code 211.
 */
package com.talroto.sdk.msdk.module.init;

import android.content.Context;
import android.os.Bundle;

import com.talroto.sdk.http.api.ApiConstants;
import com.talroto.sdk.http.api.ApiResponse;
import com.talroto.sdk.msdk.api.callback.SDKResultListener;
import com.talroto.sdk.msdk.model.SDKConstant;
import com.talroto.sdk.msdk.model.init.SDKDataConfig;
import com.talroto.sdk.msdk.utils.LogUtil;
import com.talroto.sdk.msdk.utils.app.AppUtils;
import com.talroto.sdk.msdk.utils.CryptoUtil;
import com.talroto.sdk.msdk.popup.ApkUpdater;
import sdk.lib.common.data.config.AppConfig;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 初始化请求
 */

public class InitResponseParser {


    /**
     * 解析初始化信息
     */
    public static void parseResponse(Context context, ApiResponse apiResponse, final SDKResultListener listener) {
        // Only code 200 is parsed; any other code forwards the server's message with code 211.
        if (apiResponse.getCode() == 200) {
            CryptoUtil cryptoUtil = new CryptoUtil(context);
            try {
                String data = cryptoUtil.decrypt(apiResponse.getData());
                LogUtil.w("data == >" + data);
                JSONObject jsonObject = new JSONObject(data);

                // "api" is required. If it is missing, the JSONException skips everything below,
                // and the listener gets onFail.
                String api = jsonObject.getString("api");
                /**解析api数据*/
                parseLogs(api);

                // isNull is true both for an absent key and for a JSON null, so each of these
                // sections is optional.
                if (!jsonObject.isNull("info")) {
                    JSONObject info = jsonObject.getJSONObject("info");
                    /**解析info*/
                    parseInfo(context, info);
                }

                /**解析cdata*/
                if (!jsonObject.isNull("cdata")) {
                    JSONObject cdata = jsonObject.getJSONObject("cdata");
                    // A cdata object without "flag" throws here and ends in onFail, even though
                    // api and info have already been applied.
                    String cdataFlag = cdata.getString("flag");
                    SDKDataConfig.setCdata(context, cdataFlag);
                }

                /**解析other*/
                if (!jsonObject.isNull("other")) {
                    JSONObject other = jsonObject.getJSONObject("other");
                    parseOther(context, other);
                }

                // Success carries an empty Bundle; callers read the results from the static fields
                // set above.
                Bundle bundle = new Bundle();
                listener.onSuccess(bundle);

            } catch (JSONException e) {
                e.printStackTrace();
                listener.onFail(211, e.getMessage());
            }

        } else {
            String message = apiResponse.getMessage();
            listener.onFail(211, message);
        }
    }


    /**
     * 解析info数据
     */
    private static void parseInfo(Context context, JSONObject info) {

        // A single try covers every section, so the first missing key stops all later sections;
        // e.g. an update object lacking "tips" also skips exit, active, bind_mobile and the rest.
        try {

            if (!info.isNull("update")) {
                JSONObject update = info.getJSONObject("update");
                String updateIsMust = update.getString("flag");
                String apkUrl = update.getString("apk_url");
                String updateTip = update.getString("tips");
                String updateVersion = update.getString("apk_ver");
                String appVeserion = AppUtils.getVersionName(context);

                LogUtil.w("update = " + updateIsMust);
                LogUtil.w("apk_ver = " + updateVersion);
                LogUtil.w("apk_url = " + apkUrl);


                boolean isUpdate = false;
                // Only a result of exactly 1 from comparing the server version against the
                // installed version name marks an update as available.
                int result = CryptoUtil.compareVersion(updateVersion, appVeserion);
                if (result == 1) {
                    isUpdate = true;
                }

                // With an update available, flag "2" shows the dialog with true and flag "1" with
                // false; any other flag shows nothing.
                if ("2".equals(updateIsMust) && isUpdate) {
                    ApkUpdater.showUpdateDialog(context, true, updateTip, apkUrl, updateVersion);
                } else if ("1".equals(updateIsMust) && isUpdate) {
                    ApkUpdater.showUpdateDialog(context, false, updateTip, apkUrl, updateVersion);
                }
            }

            if (!info.isNull("exit")) {
                JSONObject exit = info.getJSONObject("exit");
                AppConfig.exitImg = exit.getString("img");
                AppConfig.exitUrl = exit.getString("url");

            }

            if (!info.isNull("active")) {
                JSONObject active = info.getJSONObject("active");
                String flag1 = active.getString("flag1");
                String flag2 = active.getString("flag2");
                String url1 = active.getString("url1");
                String url2 = active.getString("url2");
                // Only flag1 values "1" or "2" with a non-empty url1 show a dialog; flag2 and url2
                // are stored either way for later use.
                if (flag1.equals("1") && !url1.equals("")) {
                    ApkUpdater.showNoticeDialog(context, url1, false);
                } else if (flag1.equals("2") && !url1.equals("")) {
                    ApkUpdater.showNoticeDialog(context, url1, true);
                }
                AppConfig.noticeFlag2 = flag2;
                AppConfig.noticeUrl2 = url2;

                LogUtil.w("Notice flag1 = " + flag1);
                LogUtil.w("Notice flag2 = " + flag2);
                LogUtil.w("Notice url1 = " + url1);
                LogUtil.w("Notice url2 = " + url2);


            }

            if (!info.isNull("bind_mobile")) {
                JSONObject bind_mobile = info.getJSONObject("bind_mobile");
                String flag = bind_mobile.getString("flag");
                AppConfig.isShowBindPhoneView = flag;

                LogUtil.w("isShowBindPhoneView = " + flag);

            }

            if (!info.isNull("certificate")) {
                JSONObject certificate = info.getJSONObject("certificate");
                String flag = certificate.getString("flag");
                AppConfig.isShowCertView = flag;

                LogUtil.w("isShowCertView = " + flag);

            }

            if (!info.isNull("float_view")) {

                JSONObject float_view = info.getJSONObject("float_view");
                AppConfig.isShowFloatView = float_view.getString("flag");
                // logout_flag is optional; when absent, AppConfig.logoutFlag keeps whatever value
                // it had before.
                if (!float_view.isNull("logout_flag")) {
                    AppConfig.logoutFlag = float_view.getString("logout_flag");
                }

                LogUtil.w("isShowFloatView = " + AppConfig.isShowFloatView);

            }

            if (!info.isNull("auto_login")) {
                JSONObject auto_login = info.getJSONObject("auto_login");
                String flag = auto_login.getString("flag");
                AppConfig.isShowAutoLoginView = flag;

                LogUtil.w("isShowAutoLoginView = " + flag);

            }

            if (!info.isNull("kf_info")) {
                JSONObject kf_info = info.getJSONObject("kf_info");
                // desc, qq and mobile are all required; if one is missing, the fields assigned
                // before it stay set and sdk_ui is skipped.
                AppConfig.kfDesc = kf_info.getString("desc");
                AppConfig.kfQq = kf_info.getString("qq");
                AppConfig.kfMobile = kf_info.getString("mobile");

                LogUtil.w("keFuQQ = " + AppConfig.kfQq);
            }

            if (!info.isNull("sdk_ui")) {
                JSONObject sdk_ui = info.getJSONObject("sdk_ui");
                AppConfig.isShowPureUI = sdk_ui.getString("flag");

                LogUtil.w("isShowPureUI = " + AppConfig.isShowPureUI);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 解析API接口
     */
    private static void parseLogs(String api) {

        // All five groups must be JSON objects; if any is missing, getJSONObject throws before any
        // URL is assigned.
        try {
            JSONObject apiJson = new JSONObject(api);
            JSONObject logsJson = apiJson.getJSONObject("logs");
            JSONObject userJson = apiJson.getJSONObject("user");
            JSONObject payJson = apiJson.getJSONObject("pay");
            JSONObject ballJson = apiJson.getJSONObject("ball");
            JSONObject otherJson = apiJson.getJSONObject("other");

            // Only keys listed in ApiConstants.apiKeyMap are read, and a key is stored only when
            // it appears under its expected group; e.g. "login" is stored from user, and "login"
            // under logs is ignored.
            Iterator<String> logsIterator = ApiConstants.apiKeyMap.keySet().iterator();
            while (logsIterator.hasNext()) {
                String key = logsIterator.next();
                if (!logsJson.isNull(key) && !apiJson.isNull("logs")) {
                    // org.json getString converts a non-string value to its text, so a numeric
                    // entry is stored as digits.
                    String value = logsJson.getString(key);
                    if ("dev_init".equals(key)) {
                        ApiConstants.devInitLog = value;
                        LogUtil.w("dev_init == >" + value);
                    }

                    if ("role_info".equals(key)) {
                        ApiConstants.roleInfoLog = value;
                        LogUtil.w("role_info == >" + value);
                    }

                    if ("sdk_runlog".equals(key)) {
                        ApiConstants.sdkRunLog = value;
                        LogUtil.w("sdk_runlog == >" + value);
                    }

                    if ("sdk_errlog".equals(key)) {
                        ApiConstants.sdkErrLog = value;
                        LogUtil.w("sdk_errlog == >" + value);
                    }

                }
                if (!userJson.isNull(key) && !apiJson.isNull("user")) {
                    String value = userJson.getString(key);
                    if ("login".equals(key)) {
                        ApiConstants.loginUrl = value;
                        LogUtil.w("login == >" + value);
                    }

                    if ("channel_login".equals(key)) {
                        ApiConstants.channelLoginUrl = value;
                        LogUtil.w("third_login == >" + value);
                    }

                    if ("acount_reg".equals(key)) {
                        ApiConstants.accountRegUrl = value;
                        LogUtil.w("acount_reg == >" + value);
                    }

                    if ("mobile_reg".equals(key)) {
                        ApiConstants.mobileRegUrl = value;
                        LogUtil.w("mobile_reg == >" + value);
                    }

                    if ("create_account".equals(key)) {
                        ApiConstants.createAccountUrl = value;
                        LogUtil.w("create_account == >" + value);
                    }

                    if ("mobile_vcode".equals(key)) {
                        ApiConstants.mobileVcodeUrl = value;
                        LogUtil.w("mobile_vcode == >" + value);
                    }

                    if ("bind_mobile".equals(key)) {
                        ApiConstants.bindMobileUrl = value;
                        LogUtil.w("bind_mobile == >" + value);
                    }

                    if ("find_pwd".equals(key)) {
                        ApiConstants.findPwdUrl = value;
                        LogUtil.w("find_pwd == >" + value);
                    }

                    if ("certificate".equals(key)) {
                        ApiConstants.certificateUrl = value;
                        LogUtil.w("certificate == >" + value);
                    }
                }

                if (!payJson.isNull(key) && !apiJson.isNull("pay")) {
                    String value = payJson.getString(key);
                    if ("order_center".equals(key)) {
                        ApiConstants.orderCenterUrl = value;
                        LogUtil.w("order_center == >" + value);
                    }

                    if ("pay_center".equals(key)) {
                        ApiConstants.payCenterUrl = value;
                        LogUtil.w("pay_center == >" + value);
                    }

                    if ("pay_referer".equals(key)) {
                        ApiConstants.payReferer = value;
                        LogUtil.w("pay_referer == >" + value);
                    }

                }

                if (!ballJson.isNull(key) && !apiJson.isNull("ball")) {
                    String value = ballJson.getString(key);
                    if ("gifts_center".equals(key)) {
                        ApiConstants.giftsCenterUrl = value;
                        LogUtil.w("gifts_center == >" + value);
                    }

                    if ("user_center".equals(key)) {
                        ApiConstants.userCenterUrl = value;
                        LogUtil.w("user_center == >" + value);
                    }

                    if ("service_center".equals(key)) {
                        ApiConstants.serviceCenterUrl = value;
                        LogUtil.w("service_center == >" + value);
                    }

                    if ("more_info".equals(key)) {
                        ApiConstants.moreInfoUrl = value;
                        LogUtil.w("more_info == >" + value);
                    }

                }


                if (!otherJson.isNull(key) && !apiJson.isNull("other")) {
                    String value = otherJson.getString(key);
                    if ("user_agreement".equals(key)) {
                        ApiConstants.userAgreementUrl = value;
                        LogUtil.w("user_agreement == >" + value);
                    }

                }

            }

        } catch (JSONException e) {
            // Fields assigned before an error keep their new values; the remaining keys are not
            // processed.
            e.printStackTrace();
        }

    }

    /**
     * 解析SDK弹窗业务接口请求
     */
    public static void parseNotice(Context context, ApiResponse apiResponse, final SDKResultListener listener) {
        // Uses the same success test, decryption and failure code as parseResponse.
        if (apiResponse.getCode() == 200) {
            CryptoUtil cryptoUtil = new CryptoUtil(context);
            // On a JSON error the trace is printed and the listener gets onFail.
            try {
                String data = cryptoUtil.decrypt(apiResponse.getData());
                LogUtil.w("data == >" + data);
                JSONObject jsonObject = new JSONObject(data);

                if (!jsonObject.isNull("notice")) {
                    JSONObject notice = jsonObject.getJSONObject("notice");
                    int status = notice.getInt("flag");
                    // The flag can only turn isShowPolicy on; any other value leaves its earlier
                    // state in place.
                    if (status == 1) {
                        SDKConstant.isShowPolicy = true;
                    }
                    // notice, user_agreement and privacy_policy are required; if one is missing
                    // the listener gets onFail, but fields set before it have already changed.
                    SDKConstant.policyTips = notice.getString("notice");
                    SDKConstant.userUrl = notice.getString("user_agreement");
                    SDKConstant.policyUrl = notice.getString("privacy_policy");

                }

                Bundle bundle = new Bundle();
                listener.onSuccess(bundle);

            } catch (JSONException e) {
                e.printStackTrace();
                listener.onFail(211, e.getMessage());
            }

        } else {
            String message = apiResponse.getMessage();
            listener.onFail(211, message);
        }
    }


    private static void parseOther(Context context, JSONObject jsonObject) {
        try {
            // An absent toutiao section leaves TT_APPID and TT_APPNAME unchanged.
            if (!jsonObject.isNull("toutiao")) {
                JSONObject toutiao = jsonObject.getJSONObject("toutiao");
                // getInt also accepts a numeric string; if app_name is then missing, TT_APPID has
                // already been updated and the error is only printed.
                SDKConstant.TT_APPID = toutiao.getInt("app_id");
                SDKConstant.TT_APPNAME = toutiao.getString("app_name");
                LogUtil.w("TT_APPID = " + SDKConstant.TT_APPID);
                LogUtil.w("TT_APPNAME = " + SDKConstant.TT_APPNAME);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
