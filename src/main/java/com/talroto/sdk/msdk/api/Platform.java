/*
 * Base class shared by channel integrations. The game calls its unified login, pay, role-report
 * and lifecycle methods, and subclasses supply the channel-specific initPlatform, loginPlatform
 * and payPlatform. The constructor stores the context, parameters and init listener in static
 * fields, creates the SdkApiClient and then calls initPlatform, so a channel starts initializing
 * as soon as it is constructed. Login runs login() then loginPlatform, and a channel that obtains
 * credentials hands them to loginSuccessCallback for server verification. Pay first submits an
 * order to the server and then, depending on the returned flag, pays through LoginManager or
 * through payPlatform; failures go to the matching static listener and are logged to the server.
 */
package com.talroto.sdk.msdk.api;

import app.login.LoginManager;
import app.privacy.dialog.PrivacyPolicyDialog;
import login.result.LoginResponseHandler;
import net.garrobex.SdkApiClient;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.talroto.sdk.http.api.ResponseData;
import com.talroto.sdk.http.api.client.FTHttpClient;
import com.talroto.sdk.msdk.api.callback.MLoginListener;
import com.talroto.sdk.msdk.api.callback.SDKResultListener;
import com.talroto.sdk.msdk.model.init.InitParams;
import com.talroto.sdk.msdk.model.login.LoginDataConfig;
import com.talroto.sdk.msdk.model.pay.MPayInfo;
import com.talroto.sdk.msdk.utils.LogUtil;
import com.talroto.sdk.msdk.utils.SDKUtils;
import com.talroto.sdk.msdk.utils.ToastUtils;

import java.util.HashMap;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类的功能描述: 父类，渠道层继承，游戏层出口类调用统一方法
 */
public abstract class Platform implements GameSDKInterface {


    // 应用上下文引用
    public static Context context = null;

    // 渠道参数对象
    public static InitParams initParams;

    //渠道SDK支付监听
    public static SDKResultListener payListener;


    // 渠道SDK登陆监听
    public static SDKResultListener loginListener;

    /**
     * Set by the constructor before initPlatform runs, so onInitFail can use it even when a
     * channel fails during its own initialization.
     */
    public static SDKResultListener initListener;

    // 游戏SDK实例
    public static LoginManager game;

    /**
     * 返回登录界面监听
     */
    public static SDKResultListener backToLoginListener;
    /** Print Log Tag **/
    public static String TAG_PLATFORM = "talroto_platform";
    /**
     * Per-instance server client created in the constructor before initPlatform; order submission,
     * channel login verification, error logs and role reports all go through it.
     */
    public SdkApiClient httpManager = null;

    /**
     * Caches the LoginManager singleton in the static game field; synchronized so concurrent
     * callers assign it under the class lock.
     */
    public static synchronized void initYQSDK() {
        game = LoginManager.getSharedInstance();
    }

    /**
     * 所有渠道均需要重写此接口
     * 功能描述:不同的渠道SDK,你可能需要在游戏的启动类中(Activity的onCreate方法中)进行渠道SDK的初始化<br/>
     * 或者在游戏的Application的onCreate方法中进行初始化
     */
    public abstract void initPlatform(Context context,
                              SDKResultListener initListener);

    /**
     * 功能描述:登录接口，启动渠道SDK登录界面
     */
    public abstract void loginPlatform(Context context,
                               SDKResultListener loginListener);

    /**
     * 功能描述:渠道SDK支付
     *
     * @param cputOrderInfo 渠道订单数据
     */
    public abstract void payPlatform(Context context,
                             MPayInfo payInfo, String cputOrderInfo,
                             SDKResultListener payListener);

    /**
     * 功能:初始化SDK得到的监听，设置渠道SDK初始化监听，<br/>
     * 若渠道SDK初始化失败，则调用此方法表明初始化失败
     */
    public void onInitFail(String fail) {
        LogUtil.w("Platform--->初始化失败：" + fail);
        // Code 209 tells the game initialization failed, and the same text is logged to the server
        // under the "init" tag.
        initListener.onFail(209, fail);
        httpManager.logError("init", fail);
    }

    /**
     * 功能:(渠道商SDK登陆失败之后调用此方法)
     */
    public void onLoginFail(String fail) {
        LogUtil.w("Platform--->登陆失败：" + fail);
        // Code 207 reports a channel login failure; the text is logged to the server under
        // "login".
        loginListener.onFail(207, fail);
        httpManager.logError("login", fail);
    }

    /**
     * 功能:渠道商SDK支付失败之后调用此方法
     */
    public void onPayFail(String fail) {
        LogUtil.w("Platform--->支付失败：" + fail);
        // Code 208 reports a payment failure through the listener stored by the latest pay call,
        // and the text is logged under "pay".
        payListener.onFail(208, fail);
        httpManager.logError("pay", fail);
    }

    /**
     * The default exit only logs and never calls exitResultListener, so channels that need an exit
     * dialog or callback override it.
     */
    @Override
    public void exit(Context context,
                     SDKResultListener exitResultListener) {
        LogUtil.w("Platform--->exit");
    }


    /**
     * 渠道商登陆成功统一回调
     *
     * @param data1        渠道商登陆成功返回的数据
     * @param MLoginListener 通知游戏账号登陆成功回调
     * @param loginListener  渠道商的登陆回调（登陆失败回调）
     */
    public void loginSuccessCallback(final Context context, String data1, final SDKResultListener loginListener, final MLoginListener MLoginListener) {

        // data1 is the channel's raw credential payload, such as the uid and session JSON built by
        // XmChannelSDK. A transport failure reaches the game as 211, while a server response is
        // passed with both listeners to LoginResponseHandler.
        httpManager.channelLogin(data1, new FTHttpClient.ResponseCallback() {
            @Override
            public void onFail(int errorCode, String errorMsg) {
                loginListener.onFail(211, errorMsg);
            }

            @Override
            public void onSuccess(ResponseData data) {
                LoginResponseHandler.handleLoginResponse(context, data, loginListener, MLoginListener);
            }
        });
    }

    /**
     * 功能:登陆接口
     */
    @Override
    public void login(Context context, SDKResultListener loginListener) {
        LogUtil.w("Platform--->login");

        // loginListener is static, so this assignment replaces the listener for every instance;
        // onLoginFail reports through whichever listener was stored last.
        this.loginListener = loginListener;
        loginPlatform(context, this.loginListener);
    }

    /**
     * <br/>
     * 若渠道的登出仅仅是不需要弹出界面，则调用super.logout(context, exitResultListener) <br/>
     */
    @Override
    public void logout(Context context, SDKResultListener logoutResultListener) {
        // The default logout only logs and calls no listener; channels add their own logout
        // behaviour by overriding.
        LogUtil.w("Platform--->logout");
    }


    /**
     * These lifecycle hooks only log here, so a channel adds behaviour by overriding them,
     * optionally calling super to keep the log line.
     */
    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        LogUtil.w("Platform--->onActivityResult");
    }

    @Override
    public void onNewIntent(Context context, Intent intent) {
        LogUtil.w("Platform--->onNewIntent");
    }

    @Override
    public void onRestart(Context context) {
        LogUtil.w("Platform--->onRestart");
    }

    @Override
    public void onStart(Context context) {
        LogUtil.w("Platform--->onStart");
    }

    @Override
    public void onPause(Context context) {
        LogUtil.w("Platform--->onPause");
    }

    @Override
    public void onResume(Context context) {
        LogUtil.w("Platform--->onResume");
    }

    @Override
    public void onStop(Context context) {
        LogUtil.w("Platform--->onStop");
    }

    @Override
    public void onRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults) {
        LogUtil.w("Platform--->onRequestPermissionsResult");
    }

    @Override
    public void onDestroy(Context context) {
        LogUtil.w("Platform--->onDestroy");
    }

    // 支付请求进行中标记（防止重复发起支付）与透传扩展参数
    public boolean isPay = true;
    /**
     * Passed to submitOrder and copied into payInfo after a successful order; it stays empty
     * unless something assigns this public field.
     */
    public String ext = "";

    /**
     * 功能:支付统一接口，接收游戏或者Cp关于支付的必要参数信息，非渠道
     * <br/>
     */
    @Override
    public void pay(final Context context, final MPayInfo payInfo, final SDKResultListener payResultListener) {
        LogUtil.w("Platform--->pay");
        // Stored in the static field before any guard, so onPayFail targets this listener even
        // when the call is rejected below.
        payListener = payResultListener;

        // While an order request is in flight isPay is false, so a repeated call returns silently
        // with no callback; both submitOrder callbacks set it back to true.
        if (!isPay)
            return;
        //过滤重复点击
        if (LoginDataConfig.getLoginToken(context) == "" ||
                LoginDataConfig.getLoginToken(context).equals(""))
        {
            // Without a saved login token the call shows a toast and returns without touching
            // isPay or calling the listener.
            ToastUtils.showToast(context, "请登录之后再发起支付");
            return;
        }else {
            isPay = false;
        }
        // A payInfo without an access token borrows the stored login token; a non-empty one is
        // kept as given.
        if (payInfo.getAccess_token() == "" ||
                "".equals(payInfo.getAccess_token()))
            payInfo.setAccess_token(LoginDataConfig.getLoginToken(context));

        httpManager.submitOrder(payInfo, ext, new FTHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(ResponseData dataInfo) {
                // Reset on both server outcomes so that the next pay call is accepted. In onFail
                // the flag changes and payResultListener receives 208.
                isPay = true;
                try {
                    // Only code 200 leads to payment; any other code shows the server message as a
                    // toast and fails with 208.
                    if (dataInfo.getCode() == 200) {
                        // The data string must be JSON holding m_order_no, cch_data and cdata; a
                        // missing key throws JSONException and ends in 208 with "支付异常".
                        JSONObject data = new JSONObject(dataInfo.getData());
                        String moid = data.getString("m_order_no");
                        String cch_data = data.getString("cch_data");
                        SDKUtils sdkUtils = new SDKUtils(context);
                        // cdata is decoded with SDKUtils.decodeSpecial before it is parsed; its
                        // flag field picks the payment path.
                        String cdata = sdkUtils.decodeSpecial(data.getString("cdata"));
                        // The server order number and ext are written into payInfo before either
                        // payment path runs, so both see the same order.
                        payInfo.setMoid(moid);
                        payInfo.setExt(ext);
                        LogUtil.i("cdata:" + cdata);
                        JSONObject pdata = new JSONObject(cdata);
                        String pcode = pdata.getString("flag");
                        LogUtil.w("pcode = " + pcode);
                        // Example: flag "1" pays through LoginManager directly and cch_data is
                        // ignored; flag "0" or any other value passes cch_data to the channel's
                        // payPlatform as cputOrderInfo.
                        if ("1".equals(pcode)) {
                            // Both wrappers forward results unchanged, so the error codes come
                            // from the payment path that was taken, not from this class.
                            LoginManager.getSharedInstance().pay(context, payInfo, new SDKResultListener() {
                                @Override
                                public void onFail(int errorCode, String errorMsg) {
                                    payResultListener.onFail(errorCode, errorMsg);
                                }

                                @Override
                                public void onSuccess(Bundle data) {
                                    payResultListener.onSuccess(data);
                                }
                            });
                        }else {
                            payPlatform(context, payInfo,cch_data, new SDKResultListener() {
                                @Override
                                public void onFail(int errorCode, String errorMsg) {
                                    payResultListener.onFail(errorCode, errorMsg);
                                }

                                @Override
                                public void onSuccess(Bundle data) {
                                    payResultListener.onSuccess(data);
                                }
                            });
                        }

                    } else {
                        ToastUtils.showToast(context, dataInfo.getMsg());
                        payResultListener.onFail(208, dataInfo.getMsg());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    payResultListener.onFail(208, "支付异常");
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                // Reset before reporting, so a game that retries from inside its onFail handler is
                // not blocked by the in-flight guard.
                isPay = true;
                payResultListener.onFail(208, errorMsg);
            }
        });
    }


    /**
     * 获取渠道配置字段信息
     */
    public static String getChannelConfig(Context ctx, String flag) {
        // Reads the "SDKmulti_info" properties through SDKUtils on every call;
        // Properties.getProperty returns null when flag is absent.
        Properties property = SDKUtils.readProperties(ctx, "SDKmulti_info");
        return property.getProperty(flag);

    }


    @Override
    public void setBackToLoginListener(SDKResultListener backToLoginListener) {
        LogUtil.w("Platform--->setBackToLoginListener");

        // Writes the static field, so the listener set last by any instance is the one kept.
        this.backToLoginListener = backToLoginListener;
    }

    @Override
    public void showPolicyView(Context context, String msg, SDKResultListener resultListener) {
        // A new dialog is built on each call, and resultListener is handed to PrivacyPolicyDialog,
        // which decides when to call it.
        PrivacyPolicyDialog privacyPolicyDialog = new PrivacyPolicyDialog(context, resultListener);
        privacyPolicyDialog.show();
    }

    @Override
    public void subMitRoleInfo(Activity activity, HashMap<String, String> roleInfoMap) {
        // The map's "action" entry becomes the report type, whereas the other role methods below
        // use the fixed types "create", "enter" and "up_level".
        httpManager.logRoleInfo(roleInfoMap.get("action"), roleInfoMap);
    }

    @Override
    public void createRoleInfo(Context context, HashMap<String, String> roleInfoMap) {
        LogUtil.w("Platform--->创建角色接口：" + roleInfoMap.toString());
        httpManager.logRoleInfo("create", roleInfoMap);
    }

    @Override
    public void enterGameInfo(Context context, HashMap<String, String> roleInfoMap) {
        LogUtil.w("Platform--->进入游戏接口：" + roleInfoMap.toString());
        httpManager.logRoleInfo("enter", roleInfoMap);

    }

    @Override
    public void upgradeRoleInfo(Context context, HashMap<String, String> roleInfoMap) {
        LogUtil.w("Platform--->角色升级接口：" + roleInfoMap.toString());
        httpManager.logRoleInfo("up_level", roleInfoMap);
    }

    /**
     * Order matters: the statics and httpManager are assigned before initPlatform because the
     * subclass override runs here and may call onInitFail. Java has not yet initialized the
     * subclass's own fields at this point, so an override must not rely on them.
     */
    public Platform(Context context, InitParams params, SDKResultListener listener) {
        LogUtil.w("Platform--->init");
        initParams = params;
        Platform.context = context;
        initListener = listener;
        httpManager = new SdkApiClient(context);
        initPlatform(context, listener);
    }
}
