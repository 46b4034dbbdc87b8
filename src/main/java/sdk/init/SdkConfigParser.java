/*
 * Turns the two server replies of SDK start-up into settings held in static fields.
 * handleNoticeResult and handleInitResult each require code 200, decode the data field with
 * SDKUtils.decodeSpecial, parse it as JSON and report to the listener, with failures reported as
 * code 211. handleInitResult passes its parts in turn to handleLogConfig (endpoint paths into
 * ApiConfig), handleRuntimeConfigs (flags, URLs and dialogs into AppConfig) and
 * handleToutiaoConfig (SDKConstant), and other code then reads the values from those fields. Each
 * of the three helpers catches its own JSONException, so a bad section inside one is only printed
 * and the caller still reports success.
 */
package sdk.init;

import net.garrobex.ApiConfig;
import app.config.AppConfig;
import app.ui.dialog2.DialogHelper;

import android.content.Context;
import android.os.Bundle;

import com.talroto.sdk.http.api.ResponseData;
import com.talroto.sdk.msdk.api.callback.SDKResultListener;
import com.talroto.sdk.msdk.model.SDKConstant;
import com.talroto.sdk.msdk.model.init.SDKDataConfig;
import com.talroto.sdk.msdk.utils.LogUtil;
import com.talroto.sdk.msdk.utils.SDKUtils;
import com.talroto.sdk.msdk.utils.ToastUtils;
import com.talroto.sdk.msdk.utils.app.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkConfigParser {

    /**
     * Handles the init reply. A null reply or any code other than 200 shows a toast and fails with
     * 211, passing the server message, or a null message when there is no reply.
     */
    public static void handleInitResult(final Context context, ResponseData data, final SDKResultListener listener) {
        if (data == null || data.getCode() != 200) {
            ToastUtils.showToast(context, "接口返回错误，请联系服务器人员！！");
            listener.onFail(211, data != null ? data.getMsg() : null);
            return;
        }
        try {
            // The data field goes through decodeSpecial before parsing. A JSONException from any
            // step below, including a missing "api" key, ends in onFail with 211.
            String plainText = new SDKUtils(context).decodeSpecial(data.getData());
            LogUtil.w("data == >" + plainText);
            // The whole decoded text is logged before parsing, so it shows even when parsing
            // fails.
            JSONObject json = new JSONObject(plainText);
            // 域名&路径配置
            handleLogConfig(json.getString("api"));
            // 更新、页面配置等
            if (!json.isNull("info")) {
                // info is optional. When it is present, parsing it can open update or loading
                // dialogs as a side effect.
                handleRuntimeConfigs(context, json.getJSONObject("info"));
            }
            if (!json.isNull("cdata")) {
                // Once cdata exists its "flag" string is required. A missing flag throws and turns
                // the whole result into a failure, although api and info were already applied.
                SDKDataConfig.setCdata(context, json.getJSONObject("cdata").getString("flag"));
            }
            // 头条配置信息
            if (!json.isNull("other")) {
                // other is the last section read, so a failure before this point leaves the
                // Toutiao settings unchanged.
                handleToutiaoConfig(context, json.getJSONObject("other"));
            }
            // Success carries an empty Bundle. The parsed values reach the rest of the SDK only
            // through the static fields set above.
            listener.onSuccess(new Bundle());
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onFail(211, e.getMessage());
        }
    }

    /**
     * Parses the notice reply that init requests first. Unlike handleInitResult it shows no toast,
     * and data must not be null because getCode is called on it directly.
     */
    public static void handleNoticeResult(final Context context, ResponseData data, final SDKResultListener listener) {
        if (data.getCode() != 200) {
            listener.onFail(211, data.getMsg());
            return;
        }
        try {
            // Decoding and logging follow the same steps as handleInitResult.
            String plainText = new SDKUtils(context).decodeSpecial(data.getData());
            LogUtil.w("data == >" + plainText);
            JSONObject json = new JSONObject(plainText);
            // 通知、隐私政策等信息
            if (!json.isNull("notice")) {
                JSONObject notice = json.getJSONObject("notice");
                // isShowPolicy is only ever set to true here. A flag other than 1 leaves any
                // earlier value in place.
                if (notice.getInt("flag") == 1) {
                    SDKConstant.isShowPolicy = true;
                }
                // Once notice exists, all three strings are required. A missing one throws and
                // reports failure, and isShowPolicy may already have been set.
                SDKConstant.policyTips = notice.getString("notice");
                SDKConstant.userUrl = notice.getString("user_agreement");
                SDKConstant.policyUrl = notice.getString("privacy_policy");
            }
            // 是否申请权限
            if (!json.isNull("flag")) {
                // The mapping is inverted. Flag 0 turns the permission request on and any other
                // integer turns it off; for example, flag 1 sets applyPermission to false.
                SDKConstant.applyPermission = json.getInt("flag") == 0;
            }
            listener.onSuccess(new Bundle());
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onFail(211, e.getMessage());
        }
    }

    /**
     * 解析并配置接口请求路径
     */
    public static void handleLogConfig(String data) {
        // Parses the api JSON text into five optional groups. A group that is absent leaves its
        // ApiConfig paths at their earlier values.
        try {
            JSONObject json = new JSONObject(data);
            // optJSONObject returns null for a missing or non-object group, and the null checks
            // below rely on that.
            JSONObject logsJson = json.optJSONObject("logs");
            JSONObject userJson = json.optJSONObject("user");
            JSONObject payJson = json.optJSONObject("pay");
            JSONObject ballJson = json.optJSONObject("ball");
            JSONObject otherJson = json.optJSONObject("other");
            // Only keys of ApiConfig.endpointsByAction are looked up, so a path sent under any
            // other key is ignored even if a branch below names it. Each key is tried against
            // every group, and the equals tests decide which static field, if any, receives the
            // URL.
            for (String key : ApiConfig.endpointsByAction.keySet()) {
                // 上报日志配置路径
                if (logsJson != null && !logsJson.isNull(key)) {
                    // A key whose value is JSON null is skipped by the isNull test, so an explicit
                    // null never overwrites a path.
                    String url = logsJson.getString(key);
                    if ("dev_init".equals(key)) {
                        ApiConfig.devInitPath = url;
                        LogUtil.w("dev_init == >" + url);
                    }
                    if ("role_info".equals(key)) {
                        ApiConfig.roleInfoPath = url;
                        LogUtil.w("role_info == >" + url);
                    }
                    if ("sdk_runlog".equals(key)) {
                        ApiConfig.sdkRunlogPath = url;
                        LogUtil.w("sdk_runlog == >" + url);
                    }
                    if ("sdk_errlog".equals(key)) {
                        ApiConfig.sdkErrlogPath = url;
                        LogUtil.w("sdk_errlog == >" + url);
                    }
                    if ("sdk_log".equals(key)) {
                        ApiConfig.sdkLogPath = url;
                        LogUtil.w("sdk_log == >" + url);
                    }
                }
                // 用户配置路径
                if (userJson != null && !userJson.isNull(key)) {
                    String url = userJson.getString(key);
                    if ("login".equals(key)) {
                        ApiConfig.loginPath = url;
                        LogUtil.w("login == >" + url);
                    }
                    if ("channel_login".equals(key)) {
                        ApiConfig.channelLoginPath = url;
                        LogUtil.w("third_login == >" + url);
                    }
                    if ("acount_reg".equals(key)) {
                        ApiConfig.accountRegPath = url;
                        LogUtil.w("acount_reg == >" + url);
                    }
                    if ("mobile_reg".equals(key)) {
                        ApiConfig.mobileRegPath = url;
                        LogUtil.w("mobile_reg == >" + url);
                    }
                    if ("create_account".equals(key)) {
                        ApiConfig.createAccountPath = url;
                        LogUtil.w("create_account == >" + url);
                    }
                    if ("mobile_vcode".equals(key)) {
                        ApiConfig.mobileVcodePath = url;
                        LogUtil.w("mobile_vcode == >" + url);
                    }
                    if ("bind_mobile".equals(key)) {
                        ApiConfig.bindMobilePath = url;
                        LogUtil.w("bind_mobile == >" + url);
                    }
                    if ("find_pwd".equals(key)) {
                        ApiConfig.findPwdPath = url;
                        LogUtil.w("find_pwd == >" + url);
                    }
                    if ("certificate".equals(key)) {
                        ApiConfig.certificatePath = url;
                        LogUtil.w("certificate == >" + url);
                    }
                }
                // 支付配置路径
                if (payJson != null && !payJson.isNull(key)) {
                    // Pay paths are set the same way. A key that is not in endpointsByAction
                    // leaves its field untouched here as well.
                    String url = payJson.getString(key);
                    if ("order_center".equals(key)) {
                        ApiConfig.orderCenterPath = url;
                        LogUtil.w("order_center == >" + url);
                    }
                    if ("pay_center".equals(key)) {
                        ApiConfig.payCenterPath = url;
                        LogUtil.w("pay_center == >" + url);
                    }
                    if ("pay_referer".equals(key)) {
                        ApiConfig.payRefererPath = url;
                        LogUtil.w("pay_referer == >" + url);
                    }
                }
                // ball 配置路径
                if (ballJson != null && !ballJson.isNull(key)) {
                    String url = ballJson.getString(key);
                    if ("gifts_center".equals(key)) {
                        ApiConfig.giftsCenterPath = url;
                        LogUtil.w("gifts_center == >" + url);
                    }
                    if ("user_center".equals(key)) {
                        ApiConfig.userCenterPath = url;
                        LogUtil.w("user_center == >" + url);
                    }
                    if ("service_center".equals(key)) {
                        ApiConfig.serviceCenterPath = url;
                        LogUtil.w("service_center == >" + url);
                    }
                    if ("more_info".equals(key)) {
                        ApiConfig.moreInfoPath = url;
                        LogUtil.w("more_info == >" + url);
                    }
                }
                // 其他配置路径
                if (otherJson != null && !otherJson.isNull(key)) {
                    // Only user_agreement is taken from the other group. The group's remaining
                    // keys are ignored.
                    String url = otherJson.getString(key);
                    if ("user_agreement".equals(key)) {
                        ApiConfig.userAgreementPath = url;
                        LogUtil.w("user_agreement == >" + url);
                    }
                }
            }
        } catch (JSONException e) {
            // A malformed api string is only printed here. handleInitResult does not learn of it
            // and can still report success.
            e.printStackTrace();
        }
    }

    /**
     * 解析下发的Data数据
     */
    public static void handleRuntimeConfigs(Context context, JSONObject info) {
        // Each section of info is optional. Inside a present section, keys read with getString or
        // getInt are required: a missing one throws, skips every later section and leaves earlier
        // sections applied.
        try {
            if (!info.isNull("update")) {
                JSONObject update = info.getJSONObject("update");
                // All four update keys are read before any is used, so a missing one stops the
                // update check before any dialog.
                String updateState = update.getString("flag");
                String updateUrl = update.getString("apk_url");
                String updateDesc = update.getString("tips");
                String apkVersion = update.getString("apk_ver");

                String currentVersion = AppUtils.getVersionName(context);
                LogUtil.w("当前游戏版本 = " + currentVersion);
                LogUtil.w("update = " + updateState);
                LogUtil.w("apk_ver = " + apkVersion);
                LogUtil.w("apk_url = " + updateUrl);
                // A VersionComparison result of 1 is taken to mean that apk_ver is newer than the
                // installed version name; only then can a dialog appear.
                boolean currentNew = (SDKUtils.VersionComparison(apkVersion, currentVersion) == 1);
                // Flag "2" passes TRUE and flag "1" passes FALSE to showMessageDialog. Any other
                // flag, or a version that is not newer, shows nothing; for example, flag "1" with
                // a newer apk_ver opens the dialog with FALSE.
                if ("2".equals(updateState) && currentNew) {
                    DialogHelper.showMessageDialog(context, Boolean.TRUE, updateDesc, updateUrl, apkVersion);
                } else if ("1".equals(updateState) && currentNew) {
                    DialogHelper.showMessageDialog(context, Boolean.FALSE, updateDesc, updateUrl, apkVersion);
                }
            }
            if (!info.isNull("exit")) {
                JSONObject exit = info.getJSONObject("exit");
                // The integer flag must be present even though only img and url are stored.
                // Without it the exit section throws before AppConfig changes.
                exit.getInt("flag");
                String exitImg = exit.getString("img");
                String exitUrl = exit.getString("url");
                AppConfig.exitImg = exitImg;
                AppConfig.exitUrl = exitUrl;
            }

            if (!info.isNull("active")) {
                JSONObject active = info.getJSONObject("active");
                String flag1 = active.getString("flag1");
                String flag2 = active.getString("flag2");
                String url1 = active.getString("url1");
                String url2 = active.getString("url2");
                // url1 must be non-empty. flag1 "1" opens the loading dialog with false and "2"
                // opens it with true, and any other value opens nothing; flag2 and url2 are only
                // stored in AppConfig.
                if (flag1.equals("1") && !url1.equals("")) {
                    DialogHelper.showLoadingDialog(context, url1, false);
                } else if (flag1.equals("2") && !url1.equals("")) {
                    DialogHelper.showLoadingDialog(context, url1, true);
                }
                AppConfig.activeFlag2 = flag2;
                AppConfig.activeUrl2 = url2;
            }

            if (!info.isNull("popup_game")) {
                JSONObject popup = info.getJSONObject("popup_game");
                String flag = popup.getString("flag");
                AppConfig.popupFlag = flag;
                AppConfig.popupUrl = popup.getString("url");
                // giftCode is optional and falls back to a fixed default, while flag and url are
                // required.
                AppConfig.popupGiftCode = popup.optString("giftCode", "dalao666");
            }
            // 是否展现手机绑定的页面
            if (!info.isNull("bind_mobile")) {
                JSONObject bind_mobile = info.getJSONObject("bind_mobile");
                String flag = bind_mobile.getString("flag");
                // The flag is stored as the raw string; this method gives it no meaning.
                AppConfig.bindMobileFlag = flag;
                LogUtil.w("isShowBindPhoneView = " + AppConfig.bindMobileFlag);
            }
            // 是否展示认证页面
            if (!info.isNull("certificate")) {
                JSONObject certificate = info.getJSONObject("certificate");
                String cert_flag = certificate.getString("flag");
                AppConfig.certificateFlag = cert_flag;
                LogUtil.w("isShowcertificateView = " + AppConfig.certificateFlag);
            }
            // 是否展示悬浮窗
            if (!info.isNull("float_view")) {
                JSONObject float_view = info.getJSONObject("float_view");
                String flag = float_view.getString("flag");
                AppConfig.floatViewFlag = flag;
                // logout_flag is optional. When it is absent or null, AppConfig.logoutFlag keeps
                // its earlier value.
                if (!float_view.isNull("logout_flag")) {
                    AppConfig.logoutFlag = float_view.getString("logout_flag");
                }
                LogUtil.w("isShowFloatView = " + AppConfig.floatViewFlag);
            }
            // 是否展示自动登录
            if (!info.isNull("auto_login")) {
                JSONObject auto_login = info.getJSONObject("auto_login");
                String flag = auto_login.getString("flag");
                AppConfig.autoLoginFlag = flag;
                LogUtil.w("isShowAutoLoginView = " + AppConfig.autoLoginFlag);
            }
            // 联系客服的配置信息
            if (!info.isNull("kf_info")) {
                JSONObject kf_info = info.getJSONObject("kf_info");
                // desc, qq and mobile are all read before any assignment, so a missing one leaves
                // all three AppConfig customer-service fields unchanged.
                String desc = kf_info.getString("desc");
                String qq = kf_info.getString("qq");
                String mobile = kf_info.getString("mobile");
                AppConfig.kfDesc = desc;
                AppConfig.kfQq = qq;
                AppConfig.kfMobile = mobile;
                LogUtil.w("keFuQQ = " + AppConfig.kfQq);
            }
            // SDK的UI状态（是否采用纯净UI）
            if (!info.isNull("sdk_ui")) {
                JSONObject sdk_ui = info.getJSONObject("sdk_ui");
                String flag = sdk_ui.getString("flag");
                // As with the other flags, the string is copied as sent and logged.
                AppConfig.pureUiFlag = flag;
                LogUtil.w("isShowPureUI = " + AppConfig.pureUiFlag);
            }
        } catch (JSONException e) {
            // Errors are printed and swallowed, so the caller cannot tell that a section was cut
            // short.
            e.printStackTrace();
        }
    }

    /**
     * 配置头条信息
     */
    public static void handleToutiaoConfig(Context context, JSONObject other) {
        // Once toutiao exists, app_id must be an integer and app_name must be present. A bad
        // app_id throws before anything is set, while a missing app_name throws after TT_APPID is
        // already updated.
        try {
            if (!other.isNull("toutiao")) {
                JSONObject toutiao = other.getJSONObject("toutiao");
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
