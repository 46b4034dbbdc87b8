/*
 * Connects the game's channel calls to the TalroToGameSDK singleton. init reads the app key from
 * the manifest meta-data and starts the SDK. login stores the login token and the game's account
 * listener, which buy and logout read later, so login has to succeed first. logReport turns role
 * events into the SDK's report calls, and the Activity lifecycle hooks pass straight through.
 * Every SDK callback becomes one IDispatcherCb.onFinished call: 0 on success, and on failure a
 * nonzero status with, for most calls, a code/msg JSON.
 */
package com.welrilio.channel.wkchannel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.talroto.sdk.msdk.TalroToGameSDK;
import com.talroto.sdk.msdk.api.callback.SDKResultListener;
import com.talroto.sdk.msdk.model.pay.MPayInfo;
import com.zk.chameleon.channel.ChannelAPI;
import com.zk.chameleon.channel.IAccountActionListener;
import com.zk.chameleon.channel.IDispatcherCb;
import com.zk.chameleon.channel.InfomationType;
import com.zk.chameleon.channel.JsonMaker;
import com.zk.chameleon.channel.ZKChannelInterface;
import com.zk.chameleon.channel.ZKChannelUserInfo;
import com.zk.chameleon.channel.utils.LogUtil;
import com.zk.chameleon.channel.utils.TimeUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridges the ChannelAPI calls to TalroToGameSDK. The login token and the account listener are kept
 * on this instance so that later buy and logout calls can use them.
 */
public class ZhangKunWKChannelAPI extends ChannelAPI {
    /**
     * Set on every login call and read by logout's success path. It stays null until login has run
     * once.
     */
    public IAccountActionListener logoutListener;
    /**
     * Holds the login_token from the last successful SDK login and is copied into every payment.
     * It is null before that.
     */
    String token;
    /**
     * Replaced by the manifest value each time init runs, even when that value is null.
     */
    String appkey = "YOUR_APP_KEY";

    /**
     * Looks up the app's own ApplicationInfo with its meta-data bundle and returns one entry as
     * text. It returns null if the package lookup fails or the app has no meta-data. Through
     * String.valueOf, a numeric entry such as 12345 comes back as "12345", and a key missing from
     * an existing bundle comes back as the text "null" rather than a null reference.
     */
    private String getMetaData(Context context,String key){
        ApplicationInfo appInfo = null;
        String value = null;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("sdkinfo getMetaData catch exception, error message:" + e.getMessage());
            e.printStackTrace();
            return value;
        }
        if (appInfo.metaData != null) {
            value = String.valueOf(appInfo.metaData.get(key));
        } else {
            LogUtil.w("sdkinfo metaData is null");
        }
        return value;
    }

    /** The SDK's failure as the JSON that ZKChannelInterface hands on to the game. */
    private static JSONObject failure(int code, String msg) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public void buy(Activity activity,String serialNo,int productCost,String payInfo,String productId,String productName,int productNum,String productDesc,String roleId,String roleName,String roleLevel,int vipLevel,String balance,String partyName,String serverName,String serverId,String extra,IDispatcherCb dispatcherCb){
        MPayInfo mpayinfo = new MPayInfo();
        // The cost comes in hundredths, so a productCost of 648 becomes 6.48f.
        mpayinfo.setDmoney((float)productCost/100f); //单位为元
        mpayinfo.setDoid(serialNo);
        mpayinfo.setDrid(roleId);
        String unknow = "unknow";
        mpayinfo.setDrname(roleName);
        // roleLevel must be decimal integer text such as "35". Any other text makes parseInt throw
        // here, before the SDK pay call is made.
        mpayinfo.setDrlevel(Integer.parseInt(roleLevel)); //角色等级
        mpayinfo.setDsid(serverId);
        mpayinfo.setDsname(serverName);
        mpayinfo.setProductName(productName);
        mpayinfo.setRoleType(unknow); //角色职业
        mpayinfo.setRoleGender("男"); //角色性别
        // The guild name fills both the party id and the party name.
        mpayinfo.setPartyId(partyName); //工会id
        mpayinfo.setPartyName(partyName); //工会名
        mpayinfo.setPartyRank("0"); //工会等级
        mpayinfo.setProductNum(productNum);
        mpayinfo.setProductId(productId);
        mpayinfo.setProductDesc(productDesc);
        // Takes the element at index 2 of the channel info array as the pass-through value, so
        // that array needs at least three entries.
        mpayinfo.setDext(ZKChannelInterface.getZKChannelInfo()[2]); //透传参数
        mpayinfo.setAccess_token(token);
        // The result arrives asynchronously through this listener and reaches dispatcherCb exactly
        // once, either as success or as failure.
        TalroToGameSDK.getInstance().pay(activity, mpayinfo, new SDKResultListener() {
            @Override
            public void onFail(int i, String s) {
                // The SDK's failure code is passed on unchanged as the status, together with the
                // same code and message inside the JSON.
                dispatcherCb.onFinished(i, failure(i, s));
            }
            @Override
            public void onSuccess(Bundle bundle) {
                dispatcherCb.onFinished(0, null);
            }
        });
    }


    /**
     * This overload has no role level, VIP level or guild data. It fills the same MPayInfo fields
     * with fixed defaults, such as level 0 and party id "0", and reports results the same way as
     * the longer overload.
     */
    @Override
    public void buy(Activity activity,String serialNo,int productCost,String payInfo,String productId,String productName,int productNum,String productDesc,String roleId,String roleName,String serverName,String serverId,String extra,IDispatcherCb dispatcherCb){
        MPayInfo mpayinfo = new MPayInfo();
        mpayinfo.setDmoney((float)productCost/100f); //单位为元
        mpayinfo.setDoid(serialNo);
        mpayinfo.setDrid(roleId);
        String unknow = "unknow";
        mpayinfo.setDrname(roleName);
        mpayinfo.setDrlevel(0); //角色等级
        mpayinfo.setDsid(serverId);
        mpayinfo.setDsname(serverName);
        mpayinfo.setProductName(productName);
        mpayinfo.setRoleType(unknow); //角色职业
        mpayinfo.setRoleGender("男"); //角色性别
        mpayinfo.setPartyId("0"); //工会id
        mpayinfo.setPartyName(unknow); //工会名
        mpayinfo.setPartyRank("0"); //工会等级
        mpayinfo.setProductNum(productNum);
        mpayinfo.setProductId(productId);
        mpayinfo.setProductDesc(productDesc);
        mpayinfo.setDext(ZKChannelInterface.getZKChannelInfo()[2]); //透传参数
        mpayinfo.setAccess_token(token);
        TalroToGameSDK.getInstance().pay(activity, mpayinfo, new SDKResultListener() {
            @Override
            public void onFail(int i, String s) {
                dispatcherCb.onFinished(i, failure(i, s));
            }
            @Override
            public void onSuccess(Bundle bundle) {
                dispatcherCb.onFinished(0, null);
            }
        });
    }

    @Override
    public void exit(Activity activity,IDispatcherCb iDispatcherCb){
        // Unlike the other calls, an exit failure is always reported as status 1 with no payload,
        // so the SDK's code and message do not reach the game.
        TalroToGameSDK.getInstance().exit(activity, new SDKResultListener() {
            @Override
            public void onFail(int i, String s) {
                iDispatcherCb.onFinished(1,null);
            }

            @Override
            public void onSuccess(Bundle bundle) {
                iDispatcherCb.onFinished(0,null);
            }
        });
    }


    @Override
    public void init(Activity activity,IDispatcherCb iDispatcherCb){
        // Needs the ZK_QUICK_APP_KEY entry in the manifest. Without it the SDK receives null or
        // the text "null" as its key.
        appkey = getMetaData(activity,"ZK_QUICK_APP_KEY");
        TalroToGameSDK.getInstance().initSDK(activity, appkey, new SDKResultListener() {
            @Override
            public void onFail(int i, String s) {
                // 1008 is the status ZKChannelInterface reports to the game as an init failure.
                Log.i("ZKWK","初始化失敗");
                iDispatcherCb.onFinished(1008, failure(i, s));
            }
            @Override
            public void onSuccess(Bundle bundle) {
                Log.i("ZKWK","初始化成功");
                iDispatcherCb.onFinished(0,null);
            }
        });
    }

    @Override
    public boolean logReport(Activity activity, InfomationType type, JSONObject extraInfoJson){
        // optString gives "" for an absent key, so both missing and empty fields become "unknow".
        // For example, {"role_id":""} sends roleId "unknow".
        String roleId = extraInfoJson.optString("role_id").equals("") ? "unknow" : extraInfoJson.optString("role_id");
        String roleName = extraInfoJson.optString("role_name").equals("") ? "unknow" : extraInfoJson.optString("role_name");
        String roleLevel = extraInfoJson.optString("role_level").equals("") ? "unknow" : extraInfoJson.optString("role_level");
        String serverId = extraInfoJson.optString("server_id").equals("") ? "unknow" : extraInfoJson.optString("server_id");
        String serverName = extraInfoJson.optString("server_name").equals("") ? "unknow" : extraInfoJson.optString("server_name");
        String vip = extraInfoJson.optString("vip").equals("") ? "unknow" : extraInfoJson.optString("vip");
        String union = extraInfoJson.optString("union").equals("") ? "unknow" : extraInfoJson.optString("union");
        String balance = extraInfoJson.optString("balance").equals("") ? "unknow" : extraInfoJson.optString("balance");
        // When the JSON does not carry these timestamps, both fall back to the current
        // TimeUtil.unixTime() value.
        long createTime = extraInfoJson.optLong("create_time", TimeUtil.unixTime());
        long repoTime = extraInfoJson.optLong("repo_time", TimeUtil.unixTime());

        // Keys use the SDK's report field names. Fields the game JSON does not supply get fixed
        // values such as "-1", "0" or "".
        HashMap<String,String> data = new HashMap<>();
        data.put("roleId",roleId);
        data.put("roleName",roleName);
        data.put("roleLevel",roleLevel);
        data.put("serverId",serverId);
        data.put("serverName",serverName);
        data.put("balance",balance);
        data.put("vip",vip);
        data.put("partyName",union);
        data.put("extra","");
        data.put("timeCreate",String.valueOf(createTime));
        data.put("timeLevelUp",String.valueOf(repoTime));
        data.put("power","-1");
        data.put("careerLevel","-1");
        data.put("roleType","");
        data.put("campId","-1");
        data.put("campName","");
        data.put("partyId","0");
        data.put("partyRank","-1");
        data.put("partyPosition","");
        data.put("currencyTotal","0");
        data.put("prefectureId","-1");
        data.put("prefectureName","");
        data.put("roleSex","");

        // Only these three event types reach the SDK. Any other type builds the map and sends
        // nothing, and the method returns false whatever the type.
        if (type == InfomationType.ROLE_CREATE){
            TalroToGameSDK.getInstance().createRoleInfo(activity, data); //创建角色上报
        }
        if (type == InfomationType.ROLE_LEVEL_UP){//角色升级上报
            TalroToGameSDK.getInstance().upgradeRoleInfo(activity, data);
        }
        if (type == InfomationType.ENTER_GAME_SERVER){
            TalroToGameSDK.getInstance().enterGameInfo(activity,data);
        }
        return false;
    }


    @Override
    public void login(Activity activity,IDispatcherCb iDispatcherCb,IAccountActionListener iAccountActionListener){
        // Stored before the SDK login starts so that logout() can reach the listener even if this
        // login fails.
        logoutListener = iAccountActionListener;
        // When the SDK itself sends the player back to login, the game is told the account logged
        // out. Failures on this path are dropped.
        TalroToGameSDK.getInstance().setBackToLoginListener(new SDKResultListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                iAccountActionListener.onAccountLogout();
            }

            @Override
            public void onFail(int i, String s) {

            }
        });
        TalroToGameSDK.getInstance().login(activity, new SDKResultListener() {
            @Override
            public void onFail(int i, String s) {
                iDispatcherCb.onFinished(i, failure(i, s));
            }

            @Override
            public void onSuccess(Bundle bundle) {
                // The token is kept for later buy calls and is also returned to the game in the
                // login response.
                token = bundle.getString("login_token");
                // A new map is built on each successful login, so loginExtra holds only the
                // channel id from the current SDK game config.
                loginExtra = new HashMap<String, Object>();
                loginExtra.put("chl_channel_id", TalroToGameSDK.getInstance().getGameConfig().getCchid());
                iDispatcherCb.onFinished(0, JsonMaker.makeLoginResponse(token));
            }

        });
    }

    @Override
    public void logout(Activity activity, IDispatcherCb cb){
        // A successful logout reaches the game only through the listener stored by login, never
        // through cb. If login has not run, the listener is null and nothing is reported.
        TalroToGameSDK.getInstance().logout(activity, new SDKResultListener() {
            @Override
            public void onFail(int i, String s) {
                cb.onFinished(i, failure(i, s));
            }
            @Override
            public void onSuccess(Bundle bundle) {
                if (logoutListener != null) {
                    logoutListener.onAccountLogout();
                }
            }
        });
    }


    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data){
        // Each lifecycle hook that has an SDK counterpart passes its arguments straight through,
        // and the SDK singleton is fetched on every call.
        TalroToGameSDK.getInstance().onActivityResult(activity,requestCode,resultCode,data);
    }
    /**
     * The back press, configuration change, create and save-state hooks do nothing for this
     * channel.
     */
    @Override
    public void onBackPressed(Activity activity){}
    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig){}
    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState){}
    @Override
    public void onDestroy(Activity activity){
        TalroToGameSDK.getInstance().onDestroy(activity);
    }
    @Override
    public boolean onLoginRsp(ZKChannelUserInfo userInfo){return false;}
    @Override
    public void onNewIntent(Activity activity, Intent intent){
        TalroToGameSDK.getInstance().onNewIntent(activity,intent);
    }
    @Override
    public void onPause(Activity activity){
        TalroToGameSDK.getInstance().onPause(activity);
    }
    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        TalroToGameSDK.getInstance().onRequestPermissionsResult(activity,requestCode,permissions,grantResults);
    }
    @Override
    public void onRestart(Activity activity){
        TalroToGameSDK.getInstance().onRestart(activity);
    }
    @Override
    public void onResume(Activity activity){
        TalroToGameSDK.getInstance().onResume(activity);
    }
    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState){}
    @Override
    public void onStart(Activity activity){
        TalroToGameSDK.getInstance().onStart(activity);
    }
    @Override
    public void onStop(Activity activity){
        TalroToGameSDK.getInstance().onStop(activity);
    }
}
