/*
 * Bridges a game and a pluggable channel implementation (ChannelAPI) through static methods and
 * shared static state. loadChannelImp must run first: it loads the channel implementation named in
 * the manifest meta-data and caches the game, channel and package ids. init then checks those ids,
 * sets up device and SDK info and initializes the channel, setting isInit only when the channel
 * reports success. login and buy first run a channel step or a server step and then the other,
 * passing each result along through ZKEventAnalysisCenter, and mostly post results back to the
 * game on the UI thread. Lifecycle, permission and report calls are forwarded to the loaded
 * channel.
 */
package com.zk.chameleon.channel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.zk.chameleon.channel.common.bean.DeviceInfo;
import com.zk.chameleon.channel.common.bean.SdkInfo;
import com.zk.chameleon.channel.exception.ZhangKunRuntimeException;
import com.zk.chameleon.channel.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ZKChannelInterface {

    /**
     * Set only by loadChannelImp. The lifecycle forwarders skip the call while it is null, but
     * init, login, buy, logout, onActivityResult and onCreate call it directly, so loadChannelImp
     * must have run before them.
     */
    private static ChannelAPI _channelAPI = null;

    /**
     * Becomes true only when the channel's init reports status 0, 1 or 2. onLoginRsp, buy and
     * logout throw when it is false, while getZKChannelInfo only logs.
     */
    private static boolean isInit = false;

    public static String PAY_CALLBACK = "";

    /**
     * Copied from ZKChannelSdkInfo in loadChannelImp. They stay null before that call, or when the
     * matching manifest meta-data key is absent.
     */
    private static String game_id;
    private static String channel_id;
    private static String package_id;


    /**
     * 初始化方法
     *
     * @param activity
     */
    public static void init(final Activity activity,
                            final ZKChannelUnionCallBack<Integer> back) {
        // A null id means loadChannelImp has not run or the manifest lacks a key. The user then
        // gets a toast and a dialog that cannot be cancelled and whose only button finishes the
        // activity, and the callback is never invoked.
        if (game_id == null || package_id == null || channel_id==null ){
            Toast.makeText(activity, "初始化失败,渠道信息不能为空", Toast.LENGTH_SHORT)
                    .show();
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setCancelable(false);
            builder.setPositiveButton("退出游戏", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    arg0.dismiss();
                    activity.finish();
                }
            }).setMessage("初始化失败,渠道信息为空").create().show();
        }else {
            // SdkInfo is read again in login for the agent app id sent to the server, so it is
            // initialized here before the channel starts.
            DeviceInfo.getInstance().init(activity);// 初始化设备信息
            SdkInfo.getInstance().init(activity);// 初始化游戏信息
            channelInit(activity, back);
        }
    }

    private static void channelInit(final Activity activity, final ZKChannelUnionCallBack<Integer> channelUnionCallBack){
        // The channel may report from any thread, so the result is re-posted with runOnUiThread
        // before the game's callback runs.
        _channelAPI.init(activity, new IDispatcherCb() {

            @Override
            public void onFinished(final int status, JSONObject data) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int result_code = status;
                        // The analysis center is initialized for every status, including failures
                        // and unknown codes.
                        ZKEventAnalysisCenter.Init(game_id, package_id, channel_id);
                        switch (result_code) {
                            // Statuses 0, 1 and 2 all count as success, and the game always
                            // receives 0. 1008 is reported as a failure. For any other status no
                            // callback is made and isInit stays false.
                            case 0:
                            case 2:
                            case 1:
                                isInit = true;
                                channelUnionCallBack.onSuccess(0);
                                break;
                            case 1008:
                                channelUnionCallBack.onFailure(1008,"初始化失败");
                            break;
                            default:
                                break;
                        }
                    }
                });

            }

        });
    }


    /**
     * 获取渠道信息
     *
     * @return 依次为 game_id、channel_id、package_id
     */
    public static String[] getZKChannelInfo() {
        // Returns the ids even before init; they may be null if loadChannelImp has not run.
        if (false == isInit) {
            LogUtil.d("ZKFX","u should do init frist");
        }
        return new String[]{game_id, channel_id, package_id};
    }


    /**
     * 登录
     * @param activity
     * @param channelUnionCallBack
     * @param accountActionListener
     */
    public static void login(final Activity activity, final ZKChannelUnionCallBack<JSONObject>  channelUnionCallBack, ZKChannelAccountActionListener accountActionListener) {

        try {
            // Re-initializes the analysis center with the cached ids. Exceptions are swallowed so
            // that login still proceeds.
            ZKEventAnalysisCenter.Init(game_id,package_id,channel_id);
        } catch (Exception e) {
            e.printStackTrace();
        }

        final ZKChannelAccountActionListener listener = accountActionListener;
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The channel login receives two callbacks: one for its login result and one for
                // account-logout events.
                _channelAPI.login(activity, new IDispatcherCb() {

                    @Override
                    public void onFinished(final int status,
                                           final JSONObject jsonObject) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                final int result_code = status;//:渠道登陆响应的状态码
                                // On status 0 the channel's JSON picks one of three paths. A
                                // non-empty session_id returns the JSON to the game without
                                // contacting the server, a non-empty code goes to the server
                                // Login, and anything else goes to loginWithoutCode. For example,
                                // {"session_id":"s","code":"c"} takes the first path, while
                                // {"code":"c"} takes the second.
                                if (result_code == 0) {
                                    final Map<String, Object> channelLoginInfo;//渠道登陆需要传递到框架服务器的信息
                                    String code = jsonObject.optString("code");
                                    channelLoginInfo = new HashMap<String, Object>();
                                    Log.d("ZKFX", "渠道登录回传的参数：" + jsonObject.toString());
                                    if (!TextUtils.isEmpty(jsonObject.optString("session_id"))) {//适配yyb的渠道
                                        Log.d("ZKFX", "特殊渠道 yyb");
                                        final ZKChannelUserInfo zkChannelUserInfo = new ZKChannelUserInfo();
                                        zkChannelUserInfo.setUserId(jsonObject.optString("user_id"));

                                        // On this path only the user id is recorded, and the
                                        // channel's onLoginRsp is not called.
                                        ZKEventAnalysisCenter.setMuserInfo(zkChannelUserInfo);
                                        activity.runOnUiThread(new Runnable() {

                                            @Override
                                            public void run() {
                                                channelUnionCallBack.onSuccess(jsonObject);
                                            }
                                        });
                                    }
                                    else if(!TextUtils.isEmpty(code)){
                                        channelLoginInfo.put("code", code);
                                        // The server request carries the channel's code, the agent
                                        // app id and, when the channel set it, loginExtra under
                                        // "extra".
                                        channelLoginInfo.put("app_id", SdkInfo.getInstance().getAgentAppId());
                                        if (_channelAPI.loginExtra != null) {
                                            channelLoginInfo.put("extra", _channelAPI.loginExtra);
                                        }
                                        LogUtil.d("ZKFX", "channelLoginInfo:" + new JSONObject(channelLoginInfo).toString());
                                        ZKEventAnalysisCenter.Login(game_id, package_id, channel_id, channelLoginInfo, new IDispatcherCb() {
                                            @Override
                                            public void onFinished(final int zk_status, final JSONObject data) {

                                                // On server success the channel gets a user record
                                                // with user_id, user_name and access_token, with vip
                                                // always false. The game gets only cp_userID and
                                                // cp_sessionID, renamed to user_id and session_id.
                                                // Missing keys become empty strings through
                                                // optString.
                                                if (zk_status == 0) {//登陆成功
                                                    //先调用渠道的登陆回调方法，再将登陆结果回调给cp。
                                                    final ZKChannelUserInfo zkUserInfo = new ZKChannelUserInfo();
                                                    zkUserInfo.setUserId(data.optString("user_id"));
                                                    zkUserInfo.setUserAccount(data.optString("user_name"));
                                                    zkUserInfo.setAccesstoken(data.optString("access_token"));
                                                    zkUserInfo.setVip(false);

                                                    final JSONObject cp_jsonObject = new JSONObject();
                                                    try {
                                                        cp_jsonObject.put("user_id", data.optString("cp_userID"));
                                                        cp_jsonObject.put("session_id", data.optString("cp_sessionID"));
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    activity.runOnUiThread(new Runnable() {

                                                        @Override
                                                        public void run() {
                                                            // The channel is told about the login before the
                                                            // game's callback runs.
                                                            _channelAPI.onLoginRsp(zkUserInfo);
                                                            channelUnionCallBack.onSuccess(cp_jsonObject);
                                                        }
                                                    });
                                                } else {
                                                    activity.runOnUiThread(new Runnable() {

                                                        @Override
                                                        public void run() {
                                                            // The failure carries the server's status and its
                                                            // raw response text.
                                                            channelUnionCallBack.onFailure(zk_status, data.toString());
                                                        }
                                                    });
                                                }
                                            }
                                        });

                                    }else {

                                        Log.d("ZKFX", "channelLoginInfo:" + jsonObject.toString());
                                        // The channel's whole login JSON is sent to the server
                                        // unchanged.
                                        ZKEventAnalysisCenter.loginWithoutCode(game_id, package_id, channel_id, jsonObject, new IDispatcherCb() {
                                            @Override
                                            public void onFinished(int zk_status, final JSONObject data) {

                                                if (zk_status == 0) {//登陆成功

                                                    final JSONObject cp_jsonObject = new JSONObject();
                                                    try {
                                                        cp_jsonObject.put("user_id", data.optString("cp_userID"));
                                                        cp_jsonObject.put("session_id", data.optString("cp_sessionID"));
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    activity.runOnUiThread(new Runnable() {

                                                        @Override
                                                        public void run() {
                                                            LogUtil.d("ZKFX", "trans2cp:" + cp_jsonObject.toString());
                                                            channelUnionCallBack.onSuccess(cp_jsonObject);
                                                        }
                                                    });
                                                } else {
                                                    // Unlike the success branch, this failure is not
                                                    // re-posted to the UI thread. It runs on whichever
                                                    // thread delivered the server callback.
                                                    channelUnionCallBack.onFailure(zk_status, data.toString());
                                                }
                                            }
                                        });
                                    }
                                } else if (result_code == 4) {
                                    listener.onAccountLogout();
                                } else {
                                    channelUnionCallBack.onFailure(status, jsonObject.toString());
                                }

                            }
                        });
                    }


                }, new ZKChannelAccountActionListener() {
                    // Logouts the channel reports at any later time are re-posted to the UI thread
                    // before reaching the game's listener.
                    @Override
                    public void onAccountLogout() {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onAccountLogout();
                            }
                        });

                    }
                });
            }
        });
    }


    // 登陆回调
    public static boolean onLoginRsp(ZKChannelUserInfo userInfo) {
        // Throws an unchecked exception unless the channel's init has succeeded.
        if (!isInit) {
            throw new ZhangKunRuntimeException("invoke onLoginRsp, sdk not init");
        }
        return _channelAPI.onLoginRsp(userInfo);
    }


    // 带扩展参数的支付
    public static void buy(final Activity activity, String outTradeNo, final int totalCharge, final String productId,
                           final String productName, final int productAmount, final String productDesc,
                           final String roleId, final String roleName, final String roleLevel, final int balance,
                           final String vipLevel, final String unionName, final String serverId,
                           final String serverName, final String cp_extend,
                           final ZKChannelUnionCallBack<Integer> zkChannelUnionCallBack) {
        if (!isInit) {
            throw new ZhangKunRuntimeException("invoke buy, sdk not init");
        }
        Log.d("ZKFX", "1cp_extend:" + cp_extend);
        // The server receives the game's order number, role, product id, amount (as coin), total
        // fee, server and cp_extend. Role level, balance, VIP level, union name, product name and
        // description go only to the channel.
        final ZKAgentPayInfo payinfo2Server = new ZKAgentPayInfo();
        payinfo2Server.setOut_trade_no(outTradeNo);
        payinfo2Server.setRole_name(roleName);
        payinfo2Server.setRole_id(roleId);
        payinfo2Server.setCoin(productAmount);
        payinfo2Server.setServer_name(serverName);
        payinfo2Server.setProduct_id(productId);
        payinfo2Server.setTotal_fee(totalCharge);
        payinfo2Server.setServer_id(serverId);
        payinfo2Server.setExtend(cp_extend);

        Log.d("ZKFX", "payinfo2Server:" + payinfo2Server.toString());

        // Payment has two stages. The server creates an order, and on any status other than -1 the
        // order_no and callback_url from its response replace the game's order number in the
        // channel's pay call.
        ZKEventAnalysisCenter.Buy(game_id, package_id, channel_id, payinfo2Server, new IDispatcherCb() {

            @Override
            public void onFinished(int status, final JSONObject jsonObject) {
                if (status != -1) {

                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            Log.d("ZKFX", "load channel pay");
                            String orderNo = jsonObject.optString("order_no");
                            String callbackUrl = jsonObject.optString("callback_url");
                            _channelAPI.buy(activity, orderNo, totalCharge, callbackUrl, productId, productName,
                                    productAmount, productDesc, roleId, roleName, roleLevel, balance, vipLevel,
                                    unionName, serverName, serverId, cp_extend, new
                                            IDispatcherCb() {

                                                @Override
                                                public void onFinished(final int status, JSONObject data) {
                                                    activity.runOnUiThread(new Runnable() {

                                                        @Override
                                                        public void run() {
                                                            // Only channel status 0 counts as paid; the game
                                                            // then always receives 0, and any other status is
                                                            // passed through as a failure.
                                                            if (status == 0) {
                                                                zkChannelUnionCallBack.onSuccess(0);
                                                            } else {
                                                                zkChannelUnionCallBack.onFailure(status, "支付失败");
                                                            }
                                                        }
                                                    });

                                                }

                                            });
                        }
                    });
                } else {
                    Log.d("ZKFX", "get order error");
                    // This failure is reported on the server callback's thread, not posted to the
                    // UI thread.
                    zkChannelUnionCallBack.onFailure(status, "获取订单失败");
                }
            }

        });
    }

    // 带扩展参数及附加json的支付
    public static void buy(final Activity activity, String outTradeNo, final int totalCharge, final String productId,
                           final String productName, final int productAmount, final String productDesc,
                           final String roleId, final String roleName, final String roleLevel, final int balance,
                           final String vipLevel, final String unionName, final String serverId,
                           final String serverName, final String cp_extend, JSONObject extraInfo,
                           final ZKChannelUnionCallBack<Integer> zkChannelUnionCallBack) {
        if (!isInit) {
            throw new ZhangKunRuntimeException("invoke buy, sdk not init");
        }
        // Runs the same server-order, then channel-pay sequence as the overload above.
        Log.d("ZKFX", "2cp_extend:" + cp_extend);
        final ZKAgentPayInfo payinfo2Server = new ZKAgentPayInfo();
        payinfo2Server.setOut_trade_no(outTradeNo);
        payinfo2Server.setRole_name(roleName);
        payinfo2Server.setRole_id(roleId);
        payinfo2Server.setCoin(productAmount);
        payinfo2Server.setServer_name(serverName);
        payinfo2Server.setProduct_id(productId);
        payinfo2Server.setTotal_fee(totalCharge);
        payinfo2Server.setServer_id(serverId);
        payinfo2Server.setExtend(cp_extend);

        Log.d("ZKFX", "payinfo2Server:" + payinfo2Server.toString());

        ZKEventAnalysisCenter.Buy(game_id, package_id, channel_id, payinfo2Server, new IDispatcherCb() {

            @Override
            public void onFinished(int status, final JSONObject jsonObject) {
                if (status != -1) {

                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            Log.d("ZKFX", "load channel pay");
                            String orderNo = jsonObject.optString("order_no");
                            String callbackUrl = jsonObject.optString("callback_url");
                            _channelAPI.buy(activity, orderNo, totalCharge, callbackUrl, productId, productName,
                                    productAmount, productDesc, roleId, roleName, roleLevel, balance, vipLevel,
                                    unionName, serverName, serverId, cp_extend, new
                                            IDispatcherCb() {

                                                @Override
                                                public void onFinished(final int status, JSONObject data) {
                                                    activity.runOnUiThread(new Runnable() {

                                                        @Override
                                                        public void run() {
                                                            if (status == 0) {
                                                                zkChannelUnionCallBack.onSuccess(0);
                                                            } else {
                                                                zkChannelUnionCallBack.onFailure(status, "支付失败");
                                                            }
                                                        }
                                                    });

                                                }

                                            });
                        }
                    });
                } else {
                    Log.d("ZKFX", "get order error");
                    zkChannelUnionCallBack.onFailure(status, "获取订单失败");
                }
            }

        });
    }

    // 兼容老的支付
    @Deprecated
    public static void buy(final Activity activity, String outTradeNo, int totalCharge, String productId,
                           String productName, int productAmount, String productDesc, String roleId, String roleName,
                           String serverId, String serverName, String cp_extend,
                           final ZKChannelUnionCallBack<Integer> zkChannelUnionCallBack) {
        if (!isInit) {
            throw new ZhangKunRuntimeException("invoke buy, sdk not init");
        }
        // Fills the parameters this older signature lacks with fixed values: role level "1",
        // balance 0, VIP level "1" and a fixed union name. It then delegates to the full overload.
        buy(activity, outTradeNo, totalCharge, productId, productName, productAmount, productDesc, roleId, roleName,
                "1", 0, "1", "无帮派", serverId, serverName, cp_extend, zkChannelUnionCallBack);

    }

    //生命周期方法
    public static void onNewIntent(Activity activity, Intent intent) {
        // This and the other lifecycle forwarders do nothing while no channel is loaded.
        if (_channelAPI != null) {
            _channelAPI.onNewIntent(activity, intent);
        }
    }

    public static void onResume(Activity activity) {
        if (_channelAPI != null) {
            _channelAPI.onResume(activity);
        }
    }

    public static void onPause(Activity activity) {
        if (_channelAPI != null) {
            _channelAPI.onPause(activity);
        }
    }

    public static void onDestroy(Activity activity) {
        if (_channelAPI != null) {
            _channelAPI.onDestroy(activity);
        }
    }

    public static void onStart(Activity activity) {
        if (_channelAPI != null) {
            _channelAPI.onStart(activity);
        }
    }

    public static void onStop(Activity activity) {
        if (_channelAPI != null) {
            _channelAPI.onStop(activity);
        }
    }

    public static void onSaveInstanceState(Activity mainActivity, Bundle outState) {
        if (_channelAPI != null) {
            _channelAPI.onSaveInstanceState(mainActivity, outState);
        }
    }


    // 退出
    public static void exit(final Activity activity, final ZKChannelUnionCallBack<Integer> zkChannelUnionCallBack) {
        // With no channel loaded, exit returns without invoking the callback.
        if (_channelAPI != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    _channelAPI.exit(activity, new IDispatcherCb() {

                        @Override
                        public void onFinished(int status, JSONObject data) {
                            // Status 0 confirms the exit, 1 means the player chose to keep
                            // playing, and -1 asks the game to show its own exit dialog. Other
                            // statuses produce no callback.
                            switch (status) {
                                case 1:
                                    Log.d("ZKFX", "channel exit fail");
                                    zkChannelUnionCallBack.onFailure(1, "继续游戏");
                                    break;
                                case 0:
                                    Log.d("ZKFX", "channel exit success");
                                    zkChannelUnionCallBack.onSuccess(0);
                                    break;
                                case -1:
                                    Log.d("ZKFX", "alert cp exit");
                                    zkChannelUnionCallBack.onFailure(-1, "游戏退出框");
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                }
            });
        }
    }


    /**
     * Must run before init. It reads the channel implementation's name from meta-data, loads it
     * through ChannelManager and copies the ids that ZKChannelSdkInfo caches.
     */
    static void loadChannelImp(Context context) {

        String channelProject = ZKChannelSdkInfo.getChannelProject(context);

        _channelAPI = ChannelManager.getInstance().loadChannelAPI(channelProject);

        game_id = ZKChannelSdkInfo.getAgentGameID(context);
        channel_id = ZKChannelSdkInfo.getAgentChannelID(context);
        package_id = ZKChannelSdkInfo.getAgentPackageID(context);

    }


    /**
     * sdk中添加授权相关操作，回调方法
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (_channelAPI != null) {
            Log.d("ZKFX", "onrequestPermission");
            _channelAPI.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }

    /**
     * Activity的OnActiovityResult回调事件,在CP中调用
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public static void onActivityResult(Activity activity, int requestCode,
                                        int resultCode, Intent data) {
        // No null check, so this requires loadChannelImp to have run.
        _channelAPI.onActivityResult(activity, requestCode, resultCode, data);
    }

    // 上报数据的方法 CP端传输json数据
    public static void uploadInformation(Activity activity, InfomationType infomationType, JSONObject jsonObject) {
        Log.d("ZKFX", "uploadInfomationFromCP:" + jsonObject.toString());
        if (_channelAPI != null) {
            // The channel sees every report type. The switch below also sends only four types to
            // the server, and any other type reaches only the channel.
            _channelAPI.logReport(activity, infomationType, jsonObject);
        }
        switch (infomationType) {
            case ENTER_LOGIN_SERVER:
                // Each server report is wrapped so that an exception is printed and never reaches
                // the game.
                try {
                    enterGameInfo(jsonObject.optString("is_first_access"), jsonObject.optString("has_role"), jsonObject
                            .optString("server_id"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case ENTER_GAME_SERVER:
                try {
                    enterGameServerInfo(jsonObject, jsonObject.optString("server_id"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // 创建角色
            case ROLE_CREATE:
                try {
                    // "0" marks role creation and "1" marks a level-up in the role report.
                    uploadRoleInfo(jsonObject, "0", jsonObject.optString("server_id"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            //角色升级
            case ROLE_LEVEL_UP:
                try {
                    uploadRoleInfo(jsonObject, "1", jsonObject.optString("server_id"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }

    }


    public static void onBackPressed(Activity activity) {
        if (_channelAPI != null) {
            _channelAPI.onBackPressed(activity);
        }
    }


    public static void onConfigurationChanged(Activity landcapeActivity, Configuration config) {
        if (_channelAPI != null) {
            _channelAPI.onConfigurationChanged(landcapeActivity, config);
        }
    }


    public static void onRestart(Activity activity) {
        if (_channelAPI != null) {
            _channelAPI.onRestart(activity);
        }
    }


    public static void onCreate(Activity mainActivity, Bundle savedInstanceState) {
        // Not null-guarded like the other lifecycle forwarders, so the channel must already be
        // loaded.
        _channelAPI.onCreate(mainActivity, savedInstanceState);
    }


    public static void logout(final Activity activity) {
        if (!isInit) {
            throw new ZhangKunRuntimeException("invoke logout, sdk not init");
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The channel's logout result is only logged, and no callback reaches the game
                // from this method.
                _channelAPI.logout(activity, new IDispatcherCb() {
                    @Override
                    public void onFinished(int i, JSONObject jsonObject) {
                        Log.d("ZKFX", "channel logout success");
                    }
                });
            }
        });
    }

    /**
     * 上报角色信息
     * @param jsonObject  jsonObject 为CP传进来的json角色信息
     * @param ifRoleCreate  0:创建角色 ；1：升级角色
     * @param serverId  CP传过来的服务器id
     */
    private static void uploadRoleInfo(JSONObject jsonObject, String ifRoleCreate, String serverId) {
        // Adds the cached game, package and channel ids to the game's role JSON.
        ZKEventAnalysisCenter.UploadRoleInfo(game_id, package_id, channel_id, jsonObject, ifRoleCreate, serverId);
    }

    /**
     * 上报进入游戏服务器信息
     * @param jsonObject  CP传过来的jsonObject
     * @param serverId    CP传过来的服务器id
     */
    private static void enterGameServerInfo(JSONObject jsonObject, String serverId) {
        // Adds the cached ids and the given server id to the game's JSON.
        ZKEventAnalysisCenter.EnterGameServerInfo(game_id, package_id, channel_id, serverId, jsonObject);
    }

    /**
     * 上报进入登陆服务器信息
     * @param is_first_access 是否第一次进入游戏
     * @param has_role 是否已有角色
     * @param server_id CP传过来的服务器id
     */
    private static void enterGameInfo(String is_first_access, String has_role, String server_id) {
        // Forwards the first-access flag, the role flag and the server id as the strings taken
        // from the game's JSON.
        ZKEventAnalysisCenter.EnterGameInfo(game_id, package_id, channel_id, is_first_access, has_role, server_id);
    }
}
