/*
 * Runs SDK startup, login, logout, role upload and activity lifecycle, sending each call to either
 * SwitchXinChenUtil or the loaded Channel according to SDKJudgeUtils switch checks. Startup is an
 * asynchronous chain: init fetches the SDK config, copies stored users, handles the agreement,
 * checks the phone-state permission, activates the device, checks for updates and finally
 * initializes the chosen backend, which sets isInitSuccess. initProject must run before any
 * lifecycle call, because it supplies mChannel and mPermissionUtil. login, logout, uploadRoleInfo
 * and onLoginResponse throw until isInitSuccess is true.
 */
package com.velvonex.core.parse.project;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.bean.Order;
import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.ThirdAccountInfo;
import com.velvonex.base.bean.User;
import com.velvonex.base.bean.UserInfo;
import com.velvonex.base.callback.PermissionListener;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.exception.VelvonexRuntimeException;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.plugin.PluginManager;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.MetaInfo;
import com.velvonex.base.utils.PermissionUtil;
import com.velvonex.base.utils.SDKJudgeUtils;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.utils.TimeUtil;
import com.velvonex.base.webview.BoxJsInterfaceImpl;
import com.velvonex.core.account.AccountAction;
import com.velvonex.core.agreement.AgreementAction;
import com.velvonex.core.agreement.AgreementListener;
import com.velvonex.core.announcement.AnnouncementAction;
import com.velvonex.core.announcement.AnnouncementListener;
import com.velvonex.core.callback.ExitListener;
import com.velvonex.core.callback.InitListener;
import com.velvonex.core.callback.LoginListener;
import com.velvonex.core.callback.LogoutListener;
import com.velvonex.core.callback.PayListener;
import com.velvonex.core.callback.UserInfoListener;
import com.velvonex.core.certification.UserOnAndOffLineAction;
import com.velvonex.core.heartbeat.GameTimeHeartbeatTask;
import com.velvonex.core.order.OrderAction;
import com.velvonex.core.parse.channel.Channel;
import com.velvonex.core.parse.channel.ChannelManager;
import com.velvonex.core.parse.init.InitManager;
import com.velvonex.core.role.UploadRoleAction;
import com.velvonex.core.social.ShareAction;
import com.velvonex.core.social.ShareListener;
import com.velvonex.core.social.ShareSwitchListener;
import com.velvonex.core.update.UpdateAction;
import com.velvonex.core.update.UpdateListener;
import com.velvonex.core.utils.SwitchXinChenUtil;
import com.velvonex.core.utils.TemporaryLogUtil;

import java.util.List;

import org.json.JSONObject;

public abstract class Project {
    /**
     * Taken from ChannelManager in initProject and null before that, so every path that falls
     * through to the channel depends on that call.
     */
    protected Channel mChannel;
    protected Context mContext;
    private OrderAction mOrderAction;
    private AccountAction mAccountAction;
    private PermissionUtil mPermissionUtil;
    protected LoginListener mLoginListener;
    /**
     * Set by onLoginResponse and cleared by realLogout, so null means no user is logged in.
     * uploadRoleInfo checks the field directly rather than through getUserInfo.
     */
    private UserInfo mUserInfo;
    private InitListener mInitListener;
    private LogoutListener mLogoutListener;
    protected Role mRole;
    /**
     * Lets initProject fetch the channel and create the PermissionUtil only once.
     */
    private boolean hasInit;

    /**
     * 渠道初始化成功后, 可置为true(优化反复调用init情况)
     */
    private boolean isInitSuccess = false;

    /**
     * Last step of the startup chain, reached from checkUpdate. Only the selected backend is
     * initialized. Both branches copy the result into InitManager before forwarding it, and the
     * switch check reads mContext, so init must have set it.
     */
    private void channelInit(final Context context, final InitListener initListener) {
        if (SDKJudgeUtils.whetherSwitchXinchenLogin(mContext)) {
            SwitchXinChenUtil.getInstance().initXinChen(context, new InitListener() {
                @Override
                public void initSuccess() {
                    isInitSuccess = true;
                    InitManager.getInstance().setInitState(isInitSuccess);

                    initListener.initSuccess();
                }

                @Override
                public void initFail(int code, String message) {
                    isInitSuccess = false;
                    InitManager.getInstance().setInitState(isInitSuccess);
                    initListener.initFail(code, message);
                }
            });

        } else {
            mChannel.init(context, new InitListener() {
                @Override
                public void initSuccess() {
                    isInitSuccess = true;
                    InitManager.getInstance().setInitState(isInitSuccess);

                    initListener.initSuccess();
                }

                @Override
                public void initFail(int code, String message) {
                    isInitSuccess = false;
                    InitManager.getInstance().setInitState(isInitSuccess);
                    initListener.initFail(code, message);
                }
            });
        }
    }

    public void checkShareSwitch(ShareSwitchListener shareSwitchListener) {
        ShareAction.getInstance().getShareConfigInfo(mContext, shareSwitchListener);
    }

    public String getAppId(Context context) {
        return MetaInfo.getAppId(context);
    }

    public String getPackageId(Context context) {
        return MetaInfo.getPackageId(context);
    }

    public String getChannelId(Context context) {
        return MetaInfo.getChannelId(context);
    }

    /**
     * Startup goes on to the permission check only through this callback, once the agreement is
     * accepted.
     */
    private final AgreementListener mAgreementListener = new AgreementListener() {
        @Override
        public void agree() {
            Log.d("user agree agreement");
            TemporaryLogUtil.uploadLog(mContext, "Privacy", 1);
            checkPermissions();
        }
    };

    /**
     * Once init has succeeded, a repeat call answers at once from isInitSuccess. Otherwise the
     * stored listener is replaced, so the latest caller's listener receives the eventual result.
     * The config callback continues startup, and requestActive later relies on mAccountAction,
     * which is assigned here.
     */
    public void init(final Context context, final InitListener mInitListener) {
        Log.d(getClass().getSimpleName() + " init");
        mContext = context;
        this.mInitListener = mInitListener;
        if (isInitSuccess) {
            this.mInitListener.initSuccess();
            return;
        }

        // 初始化必要参数,order, account
        mOrderAction = OrderAction.getInstance();
        mAccountAction = AccountAction.getInstance();
        HttpHelperUtils.getSDKConfigInfo(context, new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                // A status of 0 counts as failure here, while requestActive counts only 1 as
                // success. Any other code here moves on to the user-table copy and the agreement
                // step.
                if (responseResult.getStatusCode() == 0) {
                    Project.this.mInitListener.initFail(0, responseResult.getMessage());
                    return;
                }

                //将信宸用户数据库的用户表迁移到中间用户
                UserDao.getInstance(context).copyXcUserTableToMiddleUserTable();

                // 获取隐私协议后，进行后续初始化
                AgreementAction.getInstance(context).dealAgreement(mAgreementListener, false);
            }
        });
    }

    /**
     * The synchronized method and the hasInit flag together keep repeated or concurrent calls to a
     * single setup. ChannelManager.init must already have run, because getInstance returns null
     * before that.
     */
    synchronized void initProject() {
        if (hasInit) {
            return;
        }

        mChannel = ChannelManager.getInstance().getChannel();
        mPermissionUtil = new PermissionUtil();
        hasInit = true;
    }

    /**
     * After storing the listener, the login flow continues in whatever listener the subclass
     * returns from getAnnouncementListener. mLoginListener is left in the protected field for that
     * flow.
     */
    public void login(final LoginListener mLoginListener) {
        if (!isInitSuccess)
            throw new VelvonexRuntimeException("invoke login, sdk not init");
        this.mLoginListener = mLoginListener;
        AnnouncementAction.getInstance().getAnnouncement(mContext, getAnnouncementListener());
    }

    public abstract AnnouncementListener getAnnouncementListener();

    public abstract void pay(Order order, PayListener payListener);

    /**
     * With the switch on, SwitchXinChenUtil reports back through logoutCallBack directly.
     * Otherwise the channel reports through the listener passed to setLogoutListener, which on
     * that path is logoutCallBack, so setLogoutListener must be called first for realLogout to
     * run.
     */
    public void logout() {
        if (!isInitSuccess)
            throw new VelvonexRuntimeException("invoke logout, sdk not init");
        if (SDKJudgeUtils.whetherSwitchXinchenLogin(mContext)) {
            SwitchXinChenUtil.getInstance().logout(mContext, logoutCallBack);
        } else {
            mChannel.logout();
        }
    }

    /**
     * Turns a backend's logout success into realLogout, passing the app listener stored by
     * setLogoutListener. Failure goes straight to that listener, so it must be set by then.
     */
    LogoutListener logoutCallBack = new LogoutListener() {
        @Override
        public void onLogoutSuccess() {
            realLogout(mLogoutListener);
        }

        @Override
        public void onLogoutFail() {
            mLogoutListener.onLogoutFail();
        }
    };

    /**
     * The lifecycle methods share one pattern: the login switch picks SwitchXinChenUtil or the
     * channel, and plugin or share notifications follow whichever branch ran.
     */
    public void onCreate(Activity activity) {
        Log.d(getClass().getSimpleName() + " onCreate");
        if (SDKJudgeUtils.whetherSwitchXinchenLogin(activity)) {
            SwitchXinChenUtil.getInstance().onCreate(activity);
        } else {
            mChannel.onCreate(activity);
        }
        PluginManager.getInstance().onCreate(activity);
    }

    public void onNewIntent(final Activity activity, Intent intent) {
        Log.d(getClass().getSimpleName() + " onNewIntent");
        if (SDKJudgeUtils.whetherSwitchXinchenLogin(activity)) {
            SwitchXinChenUtil.getInstance().onNewIntent(activity, intent);
        } else {
            mChannel.onNewIntent(activity, intent);
        }
    }

    public void onStart(Activity activity) {
        Log.d(getClass().getSimpleName() + " onStart");
        if (SDKJudgeUtils.whetherSwitchXinchenLogin(activity)) {
            SwitchXinChenUtil.getInstance().onStart(activity);
        } else {
            mChannel.onStart(activity);
        }
    }

    public void onRestart(Activity activity) {
        Log.d(getClass().getSimpleName() + " onRestart");
        if (SDKJudgeUtils.whetherSwitchXinchenLogin(activity)) {
            SwitchXinChenUtil.getInstance().onRestart(activity);
        } else {
            mChannel.onRestart(activity);
        }
        ShareAction.getInstance().onRestart();
    }

    public void onResume(Activity activity) {
        Log.d(getClass().getSimpleName() + " onResume");
        if (SDKJudgeUtils.whetherSwitchXinchenLogin(activity)) {
            SwitchXinChenUtil.getInstance().onResume(activity);
        } else {
            // When only the pay switch is on, SwitchXinChenUtil and the channel both receive
            // onResume. uploadRoleInfo sends role data to both in the same way.
            if (SDKJudgeUtils.whetherSwitchXinchenPay(activity)) {
                SwitchXinChenUtil.getInstance().onResume(activity);
                mChannel.onResume(activity);
            } else {
                mChannel.onResume(activity);
            }
        }
        PluginManager.getInstance().onResume(activity);
    }

    public void onPause(Activity activity) {
        Log.d(getClass().getSimpleName() + " onPause");
        if (SDKJudgeUtils.whetherSwitchXinchenLogin(activity)) {
            SwitchXinChenUtil.getInstance().onPause(activity);
        } else {
            mChannel.onPause(activity);
        }
        PluginManager.getInstance().onPause(activity);
    }

    public void onStop(Activity activity) {
        Log.d(getClass().getSimpleName() + " onStop");
        if (SDKJudgeUtils.whetherSwitchXinchenLogin(activity)) {
            SwitchXinChenUtil.getInstance().onStop(activity);
        } else {
            mChannel.onStop(activity);
        }
        ShareAction.getInstance().onStop();
    }

    public void onDestroy(Activity activity) {
        Log.d(getClass().getSimpleName() + "onDestroy");
        if (SDKJudgeUtils.whetherSwitchXinchenLogin(activity)) {
            SwitchXinChenUtil.getInstance().onDestroy(activity);
        } else {
            mChannel.onDestroy(activity);
        }
        ShareAction.getInstance().onDestroy();
        PluginManager.getInstance().onDestroy(activity);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d(getClass().getSimpleName() + " onActivityResult");
        if (SDKJudgeUtils.whetherSwitchXinchenLogin(activity)) {
            SwitchXinChenUtil.getInstance().onActivityResult(activity, requestCode, resultCode, data);
        } else {
            mChannel.onActivityResult(activity, requestCode, resultCode, data);
        }
        ShareAction.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        Log.d(getClass().getSimpleName() + " onConfigurationChanged");
        if (SDKJudgeUtils.whetherSwitchXinchenLogin(activity)) {
            SwitchXinChenUtil.getInstance().onConfigurationChanged(activity, newConfig);
        } else {
            mChannel.onConfigurationChanged(activity, newConfig);
        }
    }

    /**
     * This method and onSaveInstanceState skip the switch check and go to the channel directly, so
     * mChannel must be set even when SwitchXinChenUtil handles the other calls.
     */
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        Log.d(getClass().getSimpleName() + " onWindowFocusChanged");
        mChannel.onWindowFocusChanged(activity, hasFocus);
    }

    public void onSaveInstanceState(Activity activity, Bundle outState) {
        Log.d(getClass().getSimpleName() + " onSaveInstanceState");
        mChannel.onSaveInstanceState(activity, outState);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        Log.d(getClass().getSimpleName() + " onRequestPermissionsResult");
        if (SDKJudgeUtils.whetherSwitchXinchenLogin(activity)) {
            SwitchXinChenUtil.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        } else {
            mChannel.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
        ShareAction.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results go to the same PermissionUtil that requested phone state in checkPermissions. It
        // is created in initProject, so initProject must run before this method.
        mPermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Plugins hear of the exit only on success, and before the caller does. The switch path gives
     * plugins mContext, while the channel path gives them the context passed in.
     */
    public void exit(Context context, final ExitListener exitListener) {
        Log.d(getClass().getSimpleName() + " exit");
        if (SDKJudgeUtils.whetherSwitchXinchenLogin(context)) {
            SwitchXinChenUtil.getInstance().exit(context, new ExitListener() {
                @Override
                public void exitSuccess() {
                    PluginManager.getInstance().onExit(mContext);
                    exitListener.exitSuccess();
                }

                @Override
                public void exitCancel() {
                    exitListener.exitCancel();
                }
            });

        } else {
            mChannel.exit(context, new ExitListener() {
                @Override
                public void exitSuccess() {
                    PluginManager.getInstance().onExit(context);
                    exitListener.exitSuccess();
                }

                @Override
                public void exitCancel() {
                    exitListener.exitCancel();
                }
            });
        }

    }

    /**
     * The role is stored and added to the web bridge even when no user is logged in. The server
     * upload needs mUserInfo for its access token and is skipped without it. Sharing always
     * receives the role, and the backend dispatch follows onResume's switch rules, with the
     * pay-only case sending to both.
     */
    public void uploadRoleInfo(Role mRole, int actionType) {
        if (!isInitSuccess)
            throw new VelvonexRuntimeException("invoke uploadRoleInfo, sdk not init");
        Log.s(getClass().getSimpleName() + " uploadRoleInfo, actionType is " + actionType + ", role is " + mRole);
        this.mRole = mRole;
        BoxJsInterfaceImpl.addRoleInfo(mRole);
        if (null != mUserInfo) {
            UploadRoleAction.getInstance().uploadPlayerData(mContext, actionType, mUserInfo.getAccessToken(), mRole);
        }

        //用户进入游戏时初始化分享
        if (actionType == 1) {
            ShareAction.getInstance().init(mContext);
        }

        ShareAction.getInstance().uploadRoleInfo(mRole);

        if (SDKJudgeUtils.whetherSwitchXinchenLogin(mContext)) {
            SwitchXinChenUtil.getInstance().uploadRoleInfo(mContext, actionType, mRole);
        } else if (SDKJudgeUtils.whetherSwitchXinchenPay(mContext)) {
            SwitchXinChenUtil.getInstance().uploadRoleInfo(mContext, actionType, mRole);
            mChannel.uploadRoleInfo(actionType, mRole);
        } else {
            mChannel.uploadRoleInfo(actionType, mRole);
        }
    }

    /**
     * Creates an empty UserInfo on demand, so it never returns null. onLoginResponse uses it to
     * reuse or create the object it then fills in.
     */
    public UserInfo getUserInfo() {
        if (null == mUserInfo) {
            mUserInfo = new UserInfo();
        }
        return mUserInfo;
    }

    /**
     * Startup continues in channelInit only once the update check reports that it has finished,
     * with the listener stored by init.
     */
    private void checkUpdate() {
        UpdateAction.getInstance().checkUpdate(mContext, new UpdateListener() {
            @Override
            public void updateFinish() {
                channelInit(mContext, mInitListener);
            }
        });
    }

    /**
     * A nonzero JH_GAME_CHANNEL_ID meta value counts as an agent SDK.
     */
    private boolean hasAgentSDK() {
        return MetaInfo.readIntValue(mContext, "JH_GAME_CHANNEL_ID") != 0;
    }

    /**
     * Sends the third-party account list for device activation. Status 1 sets the switch flag,
     * notifies plugins and moves on to checkUpdate. Any other status clears isInitSuccess and
     * fails init with code 0.
     */
    private void requestActive() {
        List<ThirdAccountInfo> thirdAccountInfos = mAccountAction.getThirdAccountList(mContext);

        HttpHelperUtils.deviceActive(mContext, thirdAccountInfos, new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                TemporaryLogUtil.uploadLog(mContext, "Active", responseResult.getStatusCode());
                if (responseResult.getStatusCode() == 1) {
                    SDKJudgeUtils.setSwitchSDKFlag(mContext);
                    // 激活完成后通知插件
                    PluginManager.getInstance().onInit(mContext);
                    checkUpdate();
                } else {
                    Log.e("激活接口错误:" + responseResult.getMessage());
                    isInitSuccess = false;
                    mInitListener.initFail(0, responseResult.getMessage());
                }
            }
        });
    }

    /**
     * The phone-state prompt is skipped when VELVONEX_NO_REQUEST_PERMISSION is set or an agent SDK
     * is present. Activation follows on every path, whether the permission is granted or denied.
     */
    private void checkPermissions() {
        if (MetaInfo.readBooleanValue(mContext, "VELVONEX_NO_REQUEST_PERMISSION")) {
            requestActive();
            return;
        }

        if (hasAgentSDK()) {
            Log.d("has agentSDK");
            requestActive();
            return;
        }

        // Timestamps are in unix seconds and the configured interval is in hours, hence the factor
        // of 3600. With an interval of 48 the threshold is 172800 seconds, so a denial 100000
        // seconds ago skips the prompt and goes straight to activation. The stamp is written only
        // on denial, so a grant leaves the older stamp in place.
        int lastTime = SharedPreferencesHelper.getInt(mContext, "LAST_REQUEST_PERMISSION_TIME");
        int currentTime = TimeUtil.unixTime();
        Log.d("last request phone permission time is " + (currentTime - lastTime));

        //获取当前时间戳与上一次申请权限的时间戳差值，如果大于配置时间，就重新弹框申请权限
        if ((currentTime - lastTime) > SharedPreferencesHelper.getObject(mContext, ConfigInfo.InitParamInfo.class)
                .getPermissionRequestInterval() * 3600)
        {
            mPermissionUtil.requestPermissions(mContext, new String[] {"android.permission.READ_PHONE_STATE"},
                    new PermissionListener() {
                        @Override
                        public void onGranted() {
                            Log.d("project request READ_PHONE_STATE onGranted");
                            TemporaryLogUtil.uploadLog(mContext, "Permissions", 0);
                            requestActive();
                        }

                        @Override
                        public void onDenied(List<String> deniedPermissions) {
                            Log.d("project request READ_PHONE_STATE onDenied");
                            SharedPreferencesHelper.save(mContext, "LAST_REQUEST_PERMISSION_TIME", TimeUtil.unixTime());
                            TemporaryLogUtil.uploadLog(mContext, "Permissions", 0);
                            requestActive();
                        }
                    });
        } else {
            requestActive();
        }
    }

    /**
     * Order matters here. The offline report with state 0 reads mUserInfo before the field is
     * cleared, and the listener hears of success only after the heartbeat and order polling have
     * stopped.
     */
    private void realLogout(LogoutListener listener) {
        GameTimeHeartbeatTask.getInstance().stopGameTimeHeartbeat();

        if (null != mUserInfo) {
            UserOnAndOffLineAction.getInstance().uploadUserInfo(mContext, mUserInfo, 0);
            mUserInfo = null;
        }

        // 停止订单轮询
        mOrderAction.stopPolling();

        if (null != listener) {
            listener.onLogoutSuccess();
        }

        ShareAction.getInstance().onStop();
    }

    /**
     * After the init check, the web bridge gets a logout and certification hook, the user id is
     * copied into both uniqueId and userId, and order polling starts. The heartbeat, the online
     * report with state 1 and the backend notification wait for the account save callback. Plugins
     * are notified at once, without waiting.
     */
    public void onLoginResponse(UserInfo userInfo) {
        Log.s("onLoginResponse, userInfo is " + userInfo);

        if (!isInitSuccess)
            throw new VelvonexRuntimeException("invoke onLoginResponse, sdk not init");
        // getUserId must not be null. An empty id is logged as failure with status 0, and the
        // method returns without calling any listener.
        if (userInfo.getUserId().isEmpty()) {
            Log.e("onLoginResponse 二验失败");
            TemporaryLogUtil.uploadLog(mContext, "LoginResponse", 0);
            return;
        }

        TemporaryLogUtil.uploadLog(mContext, "LoginResponse", 1);

        BoxJsInterfaceImpl.addLogoutListener(new com.velvonex.base.callback.LogoutListener() {
            @Override
            public void onLogout() {
                logout();
            }

            @Override
            public void onCertified() {
                if (SDKJudgeUtils.whetherSwitchXinchenLogin(mContext)) {
                    SwitchXinChenUtil.getInstance().onCertified();
                } else {
                    mChannel.onCertified();
                }
            }
        });

        mUserInfo = getUserInfo();
        // uniqueId 取 userId
        mUserInfo.setUniqueId(userInfo.getUserId());
        mUserInfo.setUserId(userInfo.getUserId());
        mUserInfo.setAccessToken(userInfo.getAccessToken());

        // 开启订单轮询
        mOrderAction.startPolling(mContext, mUserInfo);

        mAccountAction.saveAccountInfo(mContext, mUserInfo, new UserInfoListener() {
            @Override
            public void onSaveUserInfo(User user) {
                // 开启游戏时长上报心跳
                GameTimeHeartbeatTask.getInstance()
                        .startGameTimeHeartBeat(mContext, mUserInfo, -1, -1);

                // 上报用户上线
                UserOnAndOffLineAction.getInstance().uploadUserInfo(mContext, mUserInfo, 1);

                if (SDKJudgeUtils.whetherSwitchXinchenLogin(mContext)) {
                    SwitchXinChenUtil.getInstance().onLoginResponse(mContext, mUserInfo);
                } else {
                    mChannel.onLoginResponse(mUserInfo);
                }
            }
        });

        PluginManager.getInstance().onLoginResponse(mContext, mUserInfo);
    }

    /**
     * On the switch path the app's listener goes to SwitchXinChenUtil unchanged. On the channel
     * path the channel gets logoutCallBack, so its result passes through realLogout first. Reads
     * mContext and, off the switch path, mChannel, so init and initProject must both have run.
     */
    public void setLogoutListener(final LogoutListener logoutListener) {
        this.mLogoutListener = logoutListener;

        if (SDKJudgeUtils.whetherSwitchXinchenLogin(mContext)) {
            SwitchXinChenUtil.getInstance().setLogoutListener(logoutListener);
        } else {
            mChannel.setLogoutListener(logoutCallBack);
        }
    }

    /**
     * Casts mContext to Activity, so init must have received an Activity as its context.
     */
    public void share(int platForm, byte[] data, ShareListener shareListener) {
        ShareAction.getInstance().share((Activity) mContext, platForm, data, shareListener);
    }

    /**
     * Does nothing until init has succeeded. After that, the channel shows the agreement with its
     * own empty agree callback.
     */
    public void showPrivacy() {
        if (isInitSuccess) {
            mChannel.showPrivacy();
        }
    }
}
