/*
 * Initialization entry point and single dispatcher for a game SDK that concrete subclasses extend.
 * initSDK starts the SdkManager, shows the privacy consent when it is still needed, and hands off
 * to a PermissionChecker. handleInitFlow then collects device information, fetches the login
 * config and may show a splash before initPlatformSDK picks the real implementation and stores it
 * in the static sdkapi. Every game-facing call after that goes to sdkapi and is skipped, or failed
 * with an error code, while sdkapi is still null. Login and pay share one click throttle and are
 * posted to the main thread.
 */
package com.talroto.sdk.msdk.api;

import app.config.AppConfig;
import net.garrobex.SdkApiClient;
import app.permission.request.PermissionChecker;
import sdk.init.SdkManager;
import app.privacy.dialog.PrivacyPolicyDialog;
import app.privacy.dialog.SplashDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.talroto.sdk.http.api.ResponseData;
import com.talroto.sdk.http.api.client.FTHttpClient;
import com.talroto.sdk.msdk.api.callback.SDKResultListener;
import com.talroto.sdk.msdk.api.gamesdk.GameSDK;
import com.talroto.sdk.msdk.model.SDKConstant;
import com.talroto.sdk.msdk.model.init.InitParams;
import com.talroto.sdk.msdk.model.init.SDKDataConfig;
import com.talroto.sdk.msdk.model.login.LoginDataConfig;
import com.talroto.sdk.msdk.model.pay.MPayInfo;
import com.talroto.sdk.msdk.module.init.GetGameConfig;
import com.talroto.sdk.msdk.utils.LogUtil;
import com.talroto.sdk.msdk.utils.ToastUtils;

import java.util.HashMap;

/**
 * 游戏SDK提供的接口
 * 该类必须继承，不可以直接引用
 */
public abstract class BaseGameApi implements GameSDKInterface {

    /**
     * 用来用聚合sdk
     */
    public static GameSDKInterface sdkapi;


    /**
     * Receives the final result of the whole init chain; handleInitFlow and the policy branch of
     * initSDK report to it, so initSDK must have set it first.
     */
    public SDKResultListener baseInitListener;
    /**
     * Kept so that a listener registered before the platform exists can be applied when
     * initPlatformSDK creates sdkapi.
     */
    public SDKResultListener backToLoginListener;

    /**
     * Static like sdkapi, so it is shared by every instance; it is rebuilt on each initSDK or
     * showPolicyView call and read by exit and showSplash.
     */
    public static InitParams initParams;

    public Context mContext;

    /**
     * Time in milliseconds of the last login or pay call, shared by both for throttling.
     */
    private long clickTime;

    private GetGameConfig gameConfig = null;

    private String appKey;
    
    private PermissionChecker permissionsManager;

    /**
     * Retry counter for device activation; it starts at 1 and is never reset.
     */
    private int devInitTime = 1;

    private SdkApiClient httpManager;

    /**
     * Sends the device activation request and retries on failure, or on a response whose code is
     * not 200. With callbacks that arrive after the increment, retries happen at counter values 1,
     * 2 and 3, so at most four requests are sent in total.
     */
    private void deviceInit() {
        if (httpManager == null) {
            httpManager = new SdkApiClient(mContext);
        }
        httpManager.requestDevInit(new FTHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(ResponseData data) {
                LogUtil.i("设备激活成功！！");
                // The HTTP call succeeded, but a business code other than 200 is handled like a
                // failure.
                if (data.getCode() != 200) {
                    if (devInitTime > 3) {
                        return;
                    }
                    deviceInit();
                    devInitTime++;
                }
            }

            @Override
            public void onFail(int e, String str) {
                if (devInitTime > 3) {
                    return;
                }
                deviceInit();
                devInitTime++;
            }
        });
    }

    /**
     * The context is later cast to Activity for the PermissionChecker, so it must be an Activity.
     * SdkManager init failures go straight back to the listener.
     */
    public void initSDK(Context context, String appKey, SDKResultListener listener) {
        LogUtil.w("初始化接口");
        mContext = context;
        baseInitListener = listener;
        this.appKey = appKey;

        // Built before init so that showPolicyView and later steps can read the static params.
        initParams = SdkManager.getInstance().buildInitParams(mContext);
        gameConfig = new GetGameConfig(context, baseInitListener);

        SdkManager.getInstance().init(context, this.appKey, new SDKResultListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                // Consent is asked only when it has not been stored yet and the global switch is
                // on. Otherwise permissions are requested at once.
                if(!SDKDataConfig.getIsPolicy(mContext) && SDKConstant.isShowPolicy) {
                    showPolicyView(mContext, BaseGameApi.this.appKey, new SDKResultListener() {
                        @Override
                        public void onSuccess(Bundle bundle) {
                            SDKDataConfig.setIsPolicy(mContext, true);
                            // Consent is saved before permissions are requested, so a later
                            // initSDK takes the else branch.
                            permissionsManager = new PermissionChecker(BaseGameApi.this, (Activity)mContext);
                            permissionsManager.requestPermissions(mContext);
                        }

                        @Override
                        public void onFail(int code, String message) {
                            LogUtil.w("用户不同意隐私政策");
                            // showPolicyView reports a refusal as 212, but the init listener gets
                            // 209.
                            baseInitListener.onFail(209, "初始化失败！！");
                        }
                    });
                } else {
                    permissionsManager = new PermissionChecker(BaseGameApi.this, (Activity)mContext);
                    permissionsManager.requestPermissions(mContext);
                }
            }

            @Override
            public void onFail(int code, String message) {
                listener.onFail(code, message);
            }
        });
    }

    /**
     * Runs SdkManager init again, then shows the privacy dialog only if consent is still missing.
     * Success means consent was given now or earlier. A refusal fails with 212 and stores nothing.
     */
    @Override
    public void showPolicyView(Context context, String appKey, SDKResultListener listener) {
        LogUtil.w("显示隐私弹窗");
        initParams = SdkManager.getInstance().buildInitParams(context);
        gameConfig = new GetGameConfig(context, baseInitListener);

        SdkManager.getInstance().init(context, appKey, new SDKResultListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                // The check is repeated here, so a direct call from the game skips the dialog once
                // consent is stored.
                if(!SDKDataConfig.getIsPolicy(context) && SDKConstant.isShowPolicy) {
                    PrivacyPolicyDialog privacyDialog = new PrivacyPolicyDialog(context, new SDKResultListener() {
                        @Override
                        public void onSuccess(Bundle bundle) {
                            SDKDataConfig.setIsPolicy(context, true);
                            listener.onSuccess(new Bundle());
                        }

                        @Override
                        public void onFail(int code, String message) {
                            LogUtil.w("用户不同意隐私政策");
                            listener.onFail(212, "拒绝接收隐私协议");
                        }
                    });
                    privacyDialog.show();
                } else {
                    listener.onSuccess(new Bundle());
                }
            }

            @Override
            public void onFail(int code, String message) {
                listener.onFail(code, message);
            }
        });
    }

    /**
     * Synchronized so that the splash timeout and the no-splash path cannot create sdkapi at the
     * same time on one instance. cdata "1" selects the built-in GameSDK, and any other value,
     * including null, asks the subclass.
     */
    private synchronized void initPlatformSDK(SDKResultListener listener) {
        LogUtil.w("cdata = " + SDKDataConfig.getCdata(mContext));
        // On the GameSDK path the init listener is passed straight through, and activation starts
        // at once without waiting for GameSDK to finish.
        if ("1".equals(SDKDataConfig.getCdata(mContext))) {
            sdkapi = new GameSDK(mContext, initParams, listener);
            deviceInit();
        } else {
            // On the subclass path, activation starts only after the platform reports success, and
            // only then does the init listener get an empty Bundle.
            sdkapi = getPlatform(mContext, initParams, new SDKResultListener() {
                @Override
                public void onSuccess(Bundle bundle) {
                    deviceInit();
                    listener.onSuccess(new Bundle());
                }

                @Override
                public void onFail(int code, String message) {
                    listener.onFail(code, message);
                }
            });
        }
        // Applies a back-to-login listener that was registered before sdkapi existed.
        if (backToLoginListener != null) {
            sdkapi.setBackToLoginListener(backToLoginListener);
        }
    }

    /**
     * 登录接口
     *
     * @param context
     */
    @Override
    public void login(final Context context, final SDKResultListener listener) {
        LogUtil.w("登陆接口");
        // Unlike pay, the null check comes before the throttle, so an early call always gets 207
        // instead of being dropped.
        if (sdkapi == null) {
            LogUtil.w("平台初始化未完成");
            listener.onFail(207, "SDK未初始化");
            return;
        }

        // A throttled call returns without calling the listener, so the caller gets no callback.
        if (isQuickClick()) {
            LogUtil.e("点击太快了，请慢一点！！");
            return;
        }

        // The platform login runs in a later main-thread message, even when this method is already
        // on the main thread.
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                sdkapi.login(context, new SDKResultListener() {
                    @Override
                    public void onFail(int code, String message) {
                        listener.onFail(code, message);
                        LogUtil.w("<----登陆失败==={ code ：" + code + "，msg : " + message + " }");
                    }

                    @Override
                    public void onSuccess(Bundle bundle) {
                        listener.onSuccess(bundle);
                        LogUtil.w("<----登陆完成==={ " + bundle.toString() + "}");
                    }
                });
            }
        });

    }

    /**
     * 注销接口
     *
     * @param context
     * @param listener
     */
    @Override
    public void logout(final Context context, final SDKResultListener listener) {
        LogUtil.w("logout接口");
        if (sdkapi != null) {
            runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    sdkapi.logout(context, new SDKResultListener() {
                        @Override
                        public void onSuccess(Bundle bundle) {
                            listener.onSuccess(bundle);
                            LogUtil.w("<----logout完成==={ " + bundle.toString() + "}");
                        }

                        @Override
                        public void onFail(int code, String message) {
                            listener.onFail(code, message);
                        }
                    });
                }
            });
        }
    }

    @Override
    public void setBackToLoginListener(SDKResultListener listener) {
        LogUtil.w("设置返回游戏登陆界面监听");
        // Stored even when sdkapi exists, so a later initPlatformSDK applies it again.
        backToLoginListener = listener;
        if (sdkapi != null) {
            sdkapi.setBackToLoginListener(listener);
        }
    }

    /**
     * 退出弹窗接口
     *
     * @param listener
     */
    @Override
    public void exit(final Context context, final SDKResultListener listener) {
        LogUtil.w("退出弹窗接口 ：" + (initParams != null ? initParams.getUsePlatformExit() : null));
        // The platform's exit dialog is used only when all three conditions hold; for example,
        // getUsePlatformExit() == 0 always falls to the built-in dialog.
        if (sdkapi != null && initParams != null && initParams.getUsePlatformExit() == 1) {
            runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    sdkapi.exit(context, new SDKResultListener() {
                        @Override
                        public void onSuccess(Bundle bundle) {
                            // The stored login token is cleared only when the exit is confirmed,
                            // on both exit paths.
                            LoginDataConfig.setLoginToken(context, "");
                            listener.onSuccess(bundle);
                        }

                        @Override
                        public void onFail(int code, String message) {
                            listener.onFail(code, message);
                        }
                    });
                }
            });

        } else {
            // 平台未初始化或不使用渠道退出弹窗时，显示自带的退出弹窗
            showExitDialog(listener);
        }
    }

    /**
     * 渠道SDK和客户端可以不存在时，客户端弹出退出游戏界面
     *
     */
    private void showExitDialog(final SDKResultListener listener) {
        // Posted to the main looper because AlertDialog must be built on the UI thread; mContext
        // must be an Activity for show() to work.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(mContext).setMessage("您确定退出游戏吗？")
                        .setCancelable(false)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                LoginDataConfig.setLoginToken(mContext, "");
                                listener.onSuccess(new Bundle());
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancelling only closes the dialog; the listener is never called.
                                dialog.cancel();
                            }
                        }).show();
            }
        });
    }

    /**
     * This and the next two role methods forward without the action check that subMitRoleInfo
     * applies.
     */
    @Override
    public void createRoleInfo(Context context, HashMap<String, String> data) {
        LogUtil.w("创建角色接口");
        if (sdkapi != null) {
            sdkapi.createRoleInfo(context, data);
        }
    }

    @Override
    public void enterGameInfo(Context context, HashMap<String, String> data) {
        LogUtil.w("进入游戏接口");
        if (sdkapi != null) {
            sdkapi.enterGameInfo(context, data);
        }
    }

    @Override
    public void upgradeRoleInfo(Context context, HashMap<String, String> data) {
        LogUtil.w("角色升级接口");
        if (sdkapi != null) {
            sdkapi.upgradeRoleInfo(context, data);
        }
    }

    /**
     * 支付接口
     *
     * @param context
     * @param info
     * @param listener
     */
    @Override
    public void pay(final Context context, final MPayInfo info, final SDKResultListener listener) {
        LogUtil.w("支付接口");
        info.toString();
        // The throttle runs before the null check, so a pay within 500 ms of a login or pay call
        // is dropped with no callback even before init.
        if (isQuickClick()) {
            return;
        }
        if (sdkapi != null) {
            runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    sdkapi.pay(context, info, listener);
                }
            });
        } else {
            LogUtil.w("初始化未完成!");
            listener.onFail(209, "初始化未完成！");
        }
    }

    @Override
    public void onNewIntent(Context context, Intent intent) {
        if (sdkapi != null) {
            sdkapi.onNewIntent(context, intent);
        }
    }

    /**
     * Results go to both sdkapi and the PermissionChecker, because each may have started
     * activities or permission requests.
     */
    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        if (sdkapi != null) {
            sdkapi.onActivityResult(context, requestCode, resultCode, data);
        }
        if (permissionsManager != null) {
            permissionsManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults) {
        if (sdkapi != null) {
            sdkapi.onRequestPermissionsResult(context, requestCode, permissions, grantResults);
        }

        if (permissionsManager != null) {
            permissionsManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onRestart(Context context) {
        if (sdkapi != null) {
            sdkapi.onRestart(context);
        }
    }

    @Override
    public void onStart(Context context) {
        if (sdkapi != null) {
            sdkapi.onStart(context);
        }
    }


    @Override
    public void onResume(Context context) {
        if (sdkapi != null) {
            sdkapi.onResume(context);
        }
    }


    @Override
    public void onPause(Context context) {
        if (sdkapi != null) {
            sdkapi.onPause(context);
        }
    }


    @Override
    public void onStop(Context context) {
        if (sdkapi != null) {
            sdkapi.onStop(context);
        }
    }

    @Override
    public void onDestroy(Context context) {
        if (sdkapi != null) {
            sdkapi.onDestroy(context);
        }
    }

    /**
     * 上报游戏信息
     * @param context
     * @param params
     */
    @Override
    public void subMitRoleInfo(final Activity context, HashMap<String, String> params) {
        // Only the actions "up_level", "create" and "enter" are forwarded; any other value, or a
        // missing key, shows a toast instead.
        String action = params.get("action");
        if (action != null && (action.equals("up_level") || action.equals("create") || action.equals("enter"))) {
            if (sdkapi != null) {
                sdkapi.subMitRoleInfo(context, params);
            }
        } else {
            ToastUtils.showToast(context, "角色上报类型不正确，请联系CP检查！！");
        }
    }

    /**
     * 由子类提供渠道平台的实现
     *
     * @return
     */
    public abstract GameSDKInterface getPlatform(Context context, InitParams params, SDKResultListener listener);

    /**
     * Null until initSDK or showPolicyView has run.
     */
    public GetGameConfig getGameConfig() {
        return gameConfig;
    }

    /**
     * 获取渠道的OAID信息 (可选，可不调用）
     *
     * @param context
     */
    public String getOaid(Context context) {
        return SDKDataConfig.getOAID(context);
    }

    private boolean isQuickClick() {
        long time = System.currentTimeMillis();
        // A gap of exactly 500 ms still counts as too fast. With clickTime 0, a call at t=1000
        // passes.
        if (time - clickTime > 500) {
            clickTime = time;
            return false;
        }
        LogUtil.w("玩家快速点击了，或者CP调用接口太过频繁");
        // The time is updated even when a call is rejected, so calls at t=1000, 1300 and 1700 give
        // pass, reject, reject, because each gap is measured from the rejected call before it.
        clickTime = time;
        return true;
    }

    /**
     * 以主线程运行
     */
    public void runOnUIThread(Runnable runnable) {
        // A new Handler on the main looper is used for each call; the runnable is queued, not run
        // inline.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * 流程模块封装的初始化流程，无需操作
     */
    public void handleInitFlow(Context context) {
        // The context argument is ignored and mContext is used, so initSDK must have run on this
        // instance first.
        SdkManager.getInstance().collectDeviceInfo(mContext);
        SdkManager.getInstance().fetchLoginConfig(mContext, new SDKResultListener() {
            @Override
            public void onFail(int i, String errMsg) {
                baseInitListener.onFail(i, errMsg);
            }

            @Override
            public void onSuccess(Bundle bundle) {
                LogUtil.w("初始化完成");
                // Stored as whole seconds in string form, for example 1700000000123 ms becomes
                // "1700000000".
                AppConfig.initTime = "" + System.currentTimeMillis() / 1000;
                // A skipSplash of "1" bypasses showSplash, and with it the isSplashShow check.
                if("1".equals(AppConfig.skipSplash)) {
                    initPlatformSDK(baseInitListener);
                } else {
                    showSplash();
                }
            }
        });
    }

    private void showSplash() {
        // The splash is shown only when the params exist and isSplashShow is 1; otherwise the
        // platform starts at once.
        if(initParams != null && initParams.getIsSplashShow() == 1) {
            SplashDialog splashDialog = new SplashDialog(mContext);
            splashDialog.setListener(new SplashDialog.DismissListener() {
                @Override
                public void onTimeout() {
                    // The platform is created only after the splash times out; the dialog cannot
                    // be cancelled, so this is the only path forward.
                    initPlatformSDK(BaseGameApi.this.baseInitListener);
                }
            });
            splashDialog.setCancelable(false);
            splashDialog.show();
        } else {
            initPlatformSDK(baseInitListener);
        }
    }
}
