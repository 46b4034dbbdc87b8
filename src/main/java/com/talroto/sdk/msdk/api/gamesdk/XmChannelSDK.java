/*
 * Channel integration for the MiCommplatform SDK, built on Platform's shared order and
 * login-verification flow. Initialization notifies MiCommplatform that the user agreed and reports
 * success at once. Login runs miLogin and sends the returned uid and session to the server through
 * loginSuccessCallback. Payment goes through Platform.pay, whose channel branch calls payPlatform
 * with the server's cch_data to start miUniPay. Exit runs miAppExit, and entering a server also
 * submits role data to the SDK; each SDK call casts the context to Activity, so callers must pass
 * an Activity.
 */
package com.talroto.sdk.msdk.api.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.talroto.sdk.msdk.api.Platform;
import com.talroto.sdk.msdk.api.callback.MLoginListener;
import com.talroto.sdk.msdk.api.callback.SDKResultListener;
import com.talroto.sdk.msdk.model.init.InitParams;
import com.talroto.sdk.msdk.model.pay.MPayInfo;
import com.talroto.sdk.msdk.utils.LogUtil;
import com.talroto.sdk.msdk.utils.SDKUtils;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.RoleData;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class XmChannelSDK extends Platform {

    private final static String TAG ="mi ----------------> ";

    public XmChannelSDK(Context context, InitParams initParams, SDKResultListener initListener) {
        super(context, initParams, initListener);
    }

    /**
     * 用户同意隐私协议后通知小米SDK，并回调初始化成功
     */
    @Override
    public void initPlatform(Context context, final SDKResultListener initListener) {

        // Called from the Platform constructor; context must be an Activity or the cast throws
        // ClassCastException. Success is reported with an empty Bundle without waiting for any SDK
        // callback.
        MiCommplatform.getInstance().onUserAgreed((Activity) context);
        initListener.onSuccess(new Bundle());
    }

    @Override
    public void loginPlatform(Context context, final SDKResultListener loginListener) {

        // Stores the listener in the static field so loginToServer, which runs later on the UI
        // thread, reports through it.
        this.loginListener=loginListener;
        LogUtil.noDebug(TAG+"开始调用渠道SDK的登录");
        MiCommplatform.getInstance().miLogin((Activity) context, new OnLoginProcessListener() {
            @Override
            public void finishLoginProcess(int code, MiAccountInfo arg1) {
                Log.i(TAG,"login code:"+code);
                switch (code) {
                    // Code -18006 ends the callback without calling loginListener.
                    case -18006:
                        // 不处理
                        break;
                    // Code -12 reaches the game as 205 with a cancel message, and any unlisted
                    // code becomes 207.
                    case -12:
                        loginListener.onFail(205, "取消登录");
                        break;
                    case 0:
                        // On code 0 the account's uid and session id are forwarded for server
                        // verification; arg1 is read only in this branch.
                        String uid = arg1.getUid();
                        String session = arg1.getSessionId();
                        loginToServer(uid,session);
                        break;
                    default:
                        loginListener.onFail(207, "登录失败");
                        break;
                }
            }
        });
    }

    /**
     * Uses the static Platform.context, not the context passed to login, to reach the UI thread,
     * so that stored context must also be an Activity.
     */
    private void loginToServer(final String uid, final String session) {
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HashMap<String ,String > m = new HashMap<>();
                m.put("uid",uid);
                m.put("session",session);
                // Example: uid "42" and session "s1" become one JSON object with keys uid and
                // session, which loginSuccessCallback posts through channelLogin.
                String pdataLogin = SDKUtils.mapToJson(m);
                // Passing the static loginListener means a server transport failure arrives there
                // as 211; this MLoginListener only logs the token and user info.
                loginSuccessCallback(context, pdataLogin, loginListener, new MLoginListener() {
                    @Override
                    public void data(String token, String uinfo) {
                        LogUtil.noDebug(TAG+"小米 渠道SDK登陆成功之后与服务端验证 data : "+token+"\n uinfo : "+uinfo );

                    }
                });
            }
        });
    }


    @Override
    public void logout(Context context, SDKResultListener logoutResultListener) {
        super.logout(context, logoutResultListener);
        LogUtil.noDebug(TAG+"开始调用SDK的登出 ");
        // Reports success straight away with an empty Bundle; no MiCommplatform logout call is
        // made.
        logoutResultListener.onSuccess(new Bundle());
    }
    @Override
    public void onDestroy(Context context) {
        LogUtil.noDebug(TAG+"onDestroy" );
        super.onDestroy(context);
    }

    @Override
    public void onRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onResume(Context context) {
        super.onResume(context);
        LogUtil.noDebug(TAG+"onResume" );

    }

    @Override
    public void onPause(Context context) {
        super.onPause(context);
        LogUtil.noDebug(TAG+"onPause" );
    }

    @Override
    public void onRestart(Context context) {
        super.onRestart(context);
        LogUtil.noDebug(TAG+"onRestart" );
    }

    @Override
    public void onStop(Context context) {
        super.onStop(context);
        LogUtil.noDebug(TAG+"onStop" );
    }

    @Override
    public void onStart(Context context) {
        super.onStart(context);
        LogUtil.noDebug(TAG+"onStart" );
    }

    @Override
    public void pay(Context context, MPayInfo payInfo, SDKResultListener payResultListener) {
        // Delegates to the shared order flow; payPlatform below runs only when the server's flag
        // is not "1".
        super.pay(context, payInfo, payResultListener);
    }

    @Override
    public void payPlatform(Context context, MPayInfo payInfo, String cputOrderInfo, final SDKResultListener payListener) {

        LogUtil.noDebug(TAG+"支付"+ getChannelConfig(context, "appid") );

        try {
            // cputOrderInfo is the cch_data from the server order; it must hold cpOrderId and
            // amount, and amount is read with getInt before going into MiBuyInfo.
            JSONObject jsonObject = new JSONObject(cputOrderInfo);
            String cpOrderId = jsonObject.getString("cpOrderId");
            int money = jsonObject.getInt("amount");
            MiBuyInfo miBuyInfo = new MiBuyInfo();
            miBuyInfo.setCpOrderId(cpOrderId);//订单号唯一
            // The payInfo dext value is passed to the SDK as the CP user info.
            miBuyInfo.setCpUserInfo(payInfo.getDext());
            miBuyInfo.setAmount(money);
            Bundle mBundle = new Bundle();
            // balance and vip are sent as empty strings, while the level, party, role and server
            // fields come from payInfo.
            mBundle.putString("balance","");// 用户游戏内游戏币余额
            mBundle.putString("vip","");//用户游戏内vip等级
			mBundle.putString("lv",String.valueOf(payInfo.getDrlevel()));//  用户游戏内的角色等级
			mBundle.putString("partyName",payInfo.getPartyName());// 开发商为用户游戏内所在帮派的命名
			mBundle.putString("roleName",payInfo.getDrname());//用户在游戏内的角色名称
			mBundle.putString("roleId",payInfo.getDrid());//  用户在游戏内的角色id
			mBundle.putString("serverName",payInfo.getDsname());//用户所在服务器名称
            miBuyInfo.setExtraInfo(mBundle);

            MiCommplatform.getInstance().miUniPay((Activity) context, miBuyInfo, new OnPayProcessListener() {
                @Override
                public void finishPayProcess(int code) {
                    // Code 0 reports success, -18004 becomes 206 (cancel), -18006 produces no
                    // callback, and any other code fails with 208 carrying the channel code; for
                    // example, code 7 gives "支付失败, 渠道Code :7".
                    switch (code) {
                        case 0:
                            payListener.onSuccess(new Bundle());
                            break;

                        case -18004:
                            payListener.onFail(206, "取消支付");
                            break;

                        case -18006:
                            // 不处理
                            break;

                        default:
                            payListener.onFail(208, "支付失败, 渠道Code :"+code);
                            break;
                    }


                }

                });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void exit(Context context, SDKResultListener exitResultListener) {
        super.exit(context, exitResultListener);
        LogUtil.noDebug(TAG+"开始调用SDK的退出游戏 ");

        // Only onExit code 10001 calls exitResultListener and then kills the current process; for
        // any other code nothing happens here.
        MiCommplatform.getInstance().miAppExit((Activity) context, new OnExitListner() {
            @Override
            public void onExit(int code) {
                Log.i(TAG,"code:"+code);
                if (code == 10001) {
                    exitResultListener.onSuccess(new Bundle());
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        });

    }

    private SDKResultListener mLogoutListener;
    @Override
    public void setBackToLoginListener(SDKResultListener backToLoginListener) {
        super.setBackToLoginListener(backToLoginListener);
        // The listener is kept in this class as well as in the base static field.
        mLogoutListener = backToLoginListener;
    }

    @Override
    public void enterGameInfo(Context context, HashMap<String, String> roleInfoMap) {
        // The base call first reports "enter" to the server. The same map then fills RoleData from
        // the keys roleLevel, roleId, roleName, serverId and serverName, with HashMap.get giving
        // null for any missing key.
        super.enterGameInfo(context, roleInfoMap);
        LogUtil.noDebug(TAG+"enterGameInfo"+"进服上报");
        RoleData data = new RoleData();
        data.setLevel(roleInfoMap.get("roleLevel"));
        data.setRoleId(roleInfoMap.get("roleId"));
        data.setRoleName(roleInfoMap.get("roleName"));
        data.setServerId(roleInfoMap.get("serverId"));
        data.setServerName(roleInfoMap.get("serverName"));
        MiCommplatform.getInstance().submitRoleData((Activity) context,data);
    }

    @Override
    public void createRoleInfo(Context context, HashMap<String, String> roleInfoMap) {
        // Role creation is reported only to the server through the base class under "create";
        // nothing is sent to MiCommplatform.
        super.createRoleInfo(context, roleInfoMap);
        LogUtil.noDebug(TAG+"enterGameInfo"+"创角上报");
    }

    @Override
    public void upgradeRoleInfo(Context context, HashMap<String, String> roleInfoMap) {
        // Level-up is reported only to the server through the base class under "up_level".
        super.upgradeRoleInfo(context, roleInfoMap);
        LogUtil.noDebug(TAG+"enterGameInfo"+"升级上报");
    }
}
