/*
 * Connects the game's account, payment, role-data and exit requests to the ChannelInterface
 * channel library, and reports results back through UnityMessageSender.sendToSdk as named messages
 * such as OnInit, OnLogin, OnPurchase and OnLogout. initSDK must run first, because login checks
 * the mInited flag that only the init callback sets. Login, logout, purchase and exit each pass
 * callbacks to the channel library, and those callbacks turn the channel's return code and JSON
 * into a message for the game. Requests arrive as JSON strings and are copied into channel
 * parameter objects; when purchase or extraAPI meets a JSON error, it prints the error and stops.
 */
package com.pelvero.jz3d;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.AssetManager;

import com.pelvero.jz3d.usersystem.IUserSystem;
import com.pelvero.jz3d.usersystem.UserSystemBase;
import com.pelvero.jz3d.utils.LanguageUtil;
import com.pelvero.jz3d.utils.LogUtil;
import com.ijunhai.sdk.common.util.SdkInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import prj.chameleon.channelapi.ChannelInterface;
import prj.chameleon.channelapi.IAccountActionListener;
import prj.chameleon.channelapi.IDispatcherCb;
import prj.chameleon.entity.PayParam;
import prj.chameleon.entity.UserUploadParam;

public class UserSystemImpl extends UserSystemBase {

    /**
     * Created on the first getInstance call; every later call returns the same object.
     */
    private static UserSystemImpl sInstance;

    public static UserSystemImpl getInstance() {
        if (null == sInstance) {
            sInstance = new UserSystemImpl();
        }
        return sInstance;
    }

    /**
     * The base initSDK runs before ChannelInterface.init, which receives mActivity. The init
     * callback alone decides mInited.
     */
    @Override
    public void initSDK(Activity context) {
        super.initSDK(context);
        ChannelInterface.init(mActivity, true, (retCode, json) -> {
            LogUtil.LOGD("init retCode:%d channelId:%s gameChannelId:%s", retCode, ChannelInterface.getChannelID(), ChannelInterface.getGameChannelId());
            LogUtil.LOGD("init json: " + String.valueOf(json));
            // Only return code 0 counts as success. It enables login and tells the game with
            // OnInit.
            if (retCode == 0) {
                mInited = true;
                UnityMessageSender.sendToSdk("OnInit");
            }
            else {
                mInited = false;
                // The dialog is built inside runOnUiThread, so it appears on the activity's UI
                // thread whichever thread runs the init callback.
                mActivity.runOnUiThread(() -> {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    builder.setTitle(LanguageUtil.getString("jz_hint"));
                    builder.setMessage(LanguageUtil.getString("jz_sdk_init_failed"));
                    builder.setPositiveButton(LanguageUtil.getString("jz_confirm"), (dialog, which) -> {
                        dialog.dismiss();
                        // Confirming finishes the activity if it is not already finishing, asks
                        // the channel to exit, then ends the process with status 1. The game
                        // cannot go on without a successful init.
                        if (!mActivity.isFinishing())
                            mActivity.finish();
                        exitGame();
                        System.exit(1);
                    });
                    builder.create().show();
                });
            }
        });
    }

    /**
     * One shared callback serves every login. On code 0 it sends the channel uid, the session id,
     * the game id and both channel ids inside phpReqParams, along with fixed type and url_type
     * values.
     */
    private IDispatcherCb mLoginCallback = new IDispatcherCb() {
        @Override
        public void onFinished(int retCode, JSONObject jsData) {
            JSONObject jsonObject = new JSONObject();
            if (retCode == 0) {
                try {
                    String uid = jsData.getString("uid");
                    String sessionId = jsData.getString("session_id");

                    JSONObject phpParams = new JSONObject();

                    phpParams.put("uid", uid);
                    // The session id is URL-encoded before it is stored, so a space in it arrives
                    // as '+'.
                    phpParams.put("session_id", URLEncoder.encode(sessionId));
                    phpParams.put("game_id", SdkInfo.getInstance().getGameId());
                    phpParams.put("channel_id", ChannelInterface.getChannelID());
                    phpParams.put("game_channel_id", ChannelInterface.getGameChannelId());
                    jsonObject.put("type", "velvonex");
                    jsonObject.put("url_type", "gyLogin");
                    jsonObject.put("phpReqParams", phpParams);


                    LogUtil.LOGD("登陆成功! uid:%s", uid);
                }
                catch (JSONException e) {
                    LogUtil.LOGD("json异常,登陆失败!!");
                    e.printStackTrace();
                }
            }
            else {
                // Any nonzero code is reported as type cancelLogin, not only a user cancel.
                try {
                    jsonObject.put("type", "cancelLogin");
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            UnityMessageSender.sendToSdk("OnLogin", jsonObject.toString());
        }
    };

    /**
     * Passed with each login so that the channel's account-logout notice reaches the game as
     * OnLogout. This is the same message logout sends on code 22.
     */
    private IAccountActionListener mLogoutCallback = new IAccountActionListener() {
        @Override
        public void onAccountLogout() {
            UnityMessageSender.sendToSdk("OnLogout");
        }
    };

    private IDispatcherCb mPayCallback = new IDispatcherCb() {
        @Override
        public void onFinished(int retCode, JSONObject jsData) {
            // Channel codes 0, 11 and 1 map to SUCCESS, FAILED and CANCELED. Any other code leaves
            // payResult at 0, and that 0 is sent as the result.
            int payResult = 0;
            if (0 == retCode) {
                payResult = IUserSystem.USPayResult.SUCCESS;
            }
            else if (11 == retCode) {
                payResult = IUserSystem.USPayResult.FAILED;
            }
            else if (1 == retCode) {
                payResult = IUserSystem.USPayResult.CANCELED;
            }
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("result", payResult);
                LogUtil.LOGD(String.format("支付结果: %d", payResult));
                UnityMessageSender.sendToSdk("OnPurchase", jsonObject.toString());
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Before the init callback has set mInited, this only logs, so an early login request is lost,
     * not queued.
     */
    @Override
    public void login() {
        if (mInited) {
            ChannelInterface.login(mActivity, mLoginCallback, mLogoutCallback);
        }
        else {
            LogUtil.LOGD("SDK is not inited, can't do login.");
        }
    }

    @Override
    public void logout() {
        ChannelInterface.logout(mActivity, (retCode, jsData) -> {
            LogUtil.LOGD("logout callback：%d", retCode);
            // Only return code 22 sends OnLogout; other codes are just logged.
            if (22 == retCode) {
                UnityMessageSender.sendToSdk("OnLogout");
            }
        });
    }

    /**
     * Every key except payExtra is required. A missing key throws before ChannelInterface.buy, so
     * no purchase starts and no OnPurchase is sent. productDesc goes to setPayInfo, and the notify
     * URL is read from the key notifyURL.
     */
    @Override
    public void purchase(String jsonParams) {
        try {
            JSONObject jsonObject = new JSONObject(jsonParams);
            String orderId = jsonObject.getString("orderId");
            int payMoney = jsonObject.getInt("payMoney");
            String roleId = jsonObject.getString("roleId");
            String roleName = jsonObject.getString("roleName");
            String serverId = jsonObject.getString("serverId");
            String productId = jsonObject.getString("productId");
            String productName = jsonObject.getString("productName");
            String productDesc = jsonObject.getString("productDesc");
            int productCount = jsonObject.getInt("productCount");
            String notifyUrl = jsonObject.getString("notifyURL");
            LogUtil.LOGD("支付参数: %s\n%s\n%s\n%s\n%s\n%s\n%s\n%s\n%s\n%s\n", orderId, payMoney, roleId, roleName, serverId, productId, productName, productDesc, productCount, notifyUrl);
            PayParam payParam = new PayParam();
            payParam.setOrderId(orderId);
            payParam.setRealPayMoney(payMoney);
            payParam.setRoleId(roleId);
            payParam.setRoleName(roleName);
            payParam.setServerId(serverId);
            payParam.setProductID(productId);
            payParam.setProductCount(productCount);
            payParam.setProductName(productName);
            payParam.setPayInfo(productDesc);
            payParam.setNotifyUrl(notifyUrl);
            if (jsonObject.has("payExtra")) {
                payParam.setPayExtra(jsonObject.getJSONObject("payExtra"));
            }
            ChannelInterface.buy(mActivity, payParam, mPayCallback);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches on type: 100 to 102 upload role data, 103 forwards a login response, and 106
     * requests player info. Any other type is only logged.
     */
    @Override
    public void extraAPI(int type, String jsonData) {
        LogUtil.LOGD("flag: %d, msg:%s", type, jsonData);
        switch (type) {
            case 100:
            case 101:
            case 102: {
                try {
                    JSONObject content = new JSONObject(jsonData);

                    String serverId = content.getString("uServerId");
                    String serverName = content.getString("serverName");
                    String roleId = content.getString("roleId");
                    String roleName = content.getString("roleName");
                    String roleLevel = content.getString("roleLevel");
                    String vipLevel = content.getString("vipLevel");
                    String roleCreateTime = content.getString("roleCreateTime");
                    String serverTime = content.getString("serverTime");
                    String remainGold = content.getString("remainGold");

                    UserUploadParam params = new UserUploadParam();

                    // flags 100..102 map to the channel's upload action types
                    int[] userUploadTypes = new int[]{2, 1, 3};
                    // The array is indexed by type minus 100, so 100 uploads action type 2, 101
                    // uploads 1 and 102 uploads 3. The case labels keep the index within 0..2.
                    params.setActionType(userUploadTypes[type - 100]);
                    params.setServerId(serverId);
                    params.setServerName(serverName);
                    params.setRoleId(roleId);
                    params.setRoleName(roleName);
                    // Levels and gold are parsed with Integer.parseInt, and the times with
                    // Long.parseLong. A NumberFormatException from these calls is not caught by
                    // the JSONException handler, so it propagates out of extraAPI.
                    params.setRoleLevel(Integer.parseInt(roleLevel));
                    params.setVipLevel(Integer.parseInt(vipLevel));
                    params.setBalance(Integer.parseInt(remainGold));
                    params.setRoleCreateTime(Long.parseLong(roleCreateTime));
                    params.setRoleUpdateTime(Long.parseLong(serverTime));
                    // fightCap is optional and passed on as a string. careerLevel is optional and
                    // defaults to 0.
                    if (content.has("fightCap")) {
                        String fightCap = content.getString("fightCap");
                        params.setRolePower(fightCap);
                    }
                    if (content.has("careerLevel")) {
                        int careerLevel = content.getInt("careerLevel");
                        params.setCareer_level(careerLevel);
                    }
                    else {
                        params.setCareer_level(0);
                    }
                    LogUtil.LOGD("name: %s flag: %d roleCreateTime: %s serverTime: %s", roleName, type, roleCreateTime, serverTime);
                    ChannelInterface.uploadUserData(mActivity, params);
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            break;
            // jsonData goes to the channel as is, without parsing.
            case 103: {
                ChannelInterface.onLoginRsp(jsonData);
            }
            break;
            // The reply echoes the request type as flag, together with the channel code. jsData is
            // added as a string only when the channel returns one. OnExtraAPI is sent even if
            // building the JSON failed part way.
            case 106: {
                ChannelInterface.getPlayerInfo(mActivity, (code, jsData) -> {
                    JSONObject content = new JSONObject();
                    try {
                        content.put("flag", type);
                        content.put("code", code);
                        if (jsData != null) {
                            content.put("jsData", jsData.toString());
                        }
                    }
                    catch (JSONException e) {
                        LogUtil.LOGD("json异常,获取认证信息失败!!");
                        e.printStackTrace();
                    }

                    UnityMessageSender.sendToSdk("OnExtraAPI", content.toString());
                });
            }
            break;
        }
    }

    /**
     * Joins the version fields of two asset files with '#'. A missing file, bad JSON or absent key
     * gives an empty part, so "2.1" and a missing channel file give "2.1#".
     */
    @Override
    public String getSDKVersion() {
        JSONObject versionJson = getConfigJson("mkt_agent_info.json");
        String sdkVersion = versionJson != null ? versionJson.optString("version", "") : "";
        versionJson = getConfigJson("channel_config.json");
        String chaVersion = versionJson != null ? versionJson.optString("version", "") : "";
        String version = sdkVersion + "#" + chaVersion;
        return version;
    }

    /**
     * Reads the whole asset file and parses it as one JSON object. Line breaks are dropped while
     * appending, which JSON parsing tolerates. Any exception, such as a missing asset, is printed,
     * and the method returns null, which getSDKVersion checks for.
     */
    private JSONObject getConfigJson(String filename) {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            AssetManager assets = mActivity.getApplicationContext().getAssets();
            BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assets.open(filename)));
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
            bf.close();
            JSONObject json = new JSONObject(stringBuilder.toString());
            return json;
        }
        catch (Exception e) {
            e.printStackTrace();

        }
        return null;
    }

    @Override
    public String getChannel() {
        return ChannelInterface.getGameChannelId();
    }

    /**
     * Type 1000 returns the game id and 1001 the game channel id; any other type returns "".
     */
    @Override
    public String getChannelVar(int type) {
        String result = "";
        switch (type) {
            case 1000: {
                result = SdkInfo.getInstance().getGameId();
            }
            break;
            case 1001: {
                result = ChannelInterface.getGameChannelId();
            }
            break;
        }
        return result;
    }

    /**
     * The exit callback acts on two codes only. Code 25 finishes the activity unless content is
     * 33, and a missing content counts as 33. Code 26 sends OnExitNoUI.
     */
    @Override
    public void exitGame() {
        ChannelInterface.exit(mActivity, (code, jsData) -> {
            switch (code) {
                case 25: {
                    int content = jsData.optInt("content", 33);
                    if (content == 33) {
                        // This break leaves the switch, so mActivity.finish is skipped.
                        break;
                    }
                    mActivity.finish();
                }
                break;
                case 26: {
                    UnityMessageSender.sendToSdk("OnExitNoUI");
                }
                break;
            }
        });
    }
}
