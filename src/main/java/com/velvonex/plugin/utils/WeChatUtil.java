/*
 * Holds one shared WeChat open-SDK handle and the subscribe-message settings read from stored
 * config. initWeChatSDK must run first: it keeps the context, reads app id, template id and scene,
 * creates and registers the API, and re-registers it whenever WeChat broadcasts a refresh.
 * callSubscribeMessage builds a subscribe request from those fields, and sendWeChatAuthResult
 * sends the returned template id and result, with the latest login user's access token, to the
 * server.
 */
package com.velvonex.plugin.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.bean.User;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatUtil {
    /**
     * Subscription type sent to the server by sendWeChatAuthResult; the only type this class uses.
     */
    public final static int ONCE_SUBSCRIBE = 1;
    private IWXAPI mWxApi;
    private String mWeixinTemplateTd;
    private String mWeixinSubscribeMessageScene;
    private static WeChatUtil weChatUtil;
    private Context mContext;

    private WeChatUtil (){}

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static WeChatUtil getInstance() {
        if (weChatUtil == null) {
            weChatUtil = new WeChatUtil();
        }
        return weChatUtil;
    }

    /**
     * 微信获取用户授权
     */
    public void callSubscribeMessage() {
        // mWxApi is set only when init found all three settings, so null means init never ran or
        // returned early.
        if (mWxApi == null) {
            Log.e("微信SDK未初始化");
            return;
        }
        SubscribeMessage.Req req = new SubscribeMessage.Req();
        // A non-null scene is guaranteed once mWxApi exists; an empty scene becomes 0, and a
        // non-numeric one makes parseInt throw NumberFormatException.
        req.scene = Integer.parseInt(mWeixinSubscribeMessageScene.isEmpty() ? "0" : mWeixinSubscribeMessageScene);
        req.templateID = mWeixinTemplateTd;
        if (mContext != null) {
            // reserved carries the stored "USER_RANDOM" value and stays unset if no context was
            // saved.
            req.reserved = SharedPreferencesHelper.getString(mContext, "USER_RANDOM");
        }
        Log.s("调用微信授权页参数:scene=" + req.scene + ", templateID=" + req.templateID + ", reserved=" + req.reserved);
        mWxApi.sendReq(req);
    }

    public IWXAPI getWxApi() {
        return mWxApi;
    }

    /**
     * 微信SDK初始化
     * @param context context
     */
    public void initWeChatSDK(Context context) {
        mContext = context;
        // Settings come from an object in shared preferences; without it, init returns and the API
        // stays null.
        ConfigInfo.WeixinParamInfo weixinParamInfo = SharedPreferencesHelper.getObject(context, ConfigInfo.WeixinParamInfo.class);
        if (weixinParamInfo == null) {
            Log.e("微信SDK初始化失败: WeixinParamInfo = null");
            return;
        }
        final String weixinAppId = weixinParamInfo.getWeixinAppId();
        // Template and scene are stored before the null check, so a failed init can leave them set
        // while mWxApi remains null.
        mWeixinTemplateTd = weixinParamInfo.getWeixinTemplateTd();
        mWeixinSubscribeMessageScene = weixinParamInfo.getWeixinSubscribeMessageScene();
        if (weixinAppId == null || mWeixinTemplateTd == null || mWeixinSubscribeMessageScene == null) {
            Log.e("微信SDK初始化失败: AppId/TemplateTd/Scene为空");
            return;
        }
        // The third argument asks the SDK to check the app signature.
        mWxApi = WXAPIFactory.createWXAPI(context, weixinAppId, true);
        mWxApi.registerApp(weixinAppId);
        //将该app注册到微信
        context.registerReceiver(
                new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // 将该app注册到微信
                        mWxApi.registerApp(weixinAppId);
                    }
                },
                new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP")
        );
    }


    /**
     * 将微信订阅消息结果和access token回传服务器
     * @param weixinTemplateId
     * @param weixinSubscribeResult
     */
    public void sendWeChatAuthResult(String weixinTemplateId, String weixinSubscribeResult) {
        if (mContext == null) {
            return;
        }
        // The access token comes from the most recent login user that the DAO returns.
        User user = UserDao.getInstance(mContext).getLatestLoginUser(0);
        if (user == null) {
            Log.e("sendWeChatAuthResult user==null");
            return;
        }
        // A missing or empty template id or result is dropped silently, and only after the user
        // lookup has succeeded.
        if (weixinTemplateId == null || weixinTemplateId.isEmpty() || weixinSubscribeResult == null || weixinSubscribeResult.isEmpty()) {
            return;
        }
        HttpHelperUtils.notifySubscribe(mContext, user.getAccessToken(), ONCE_SUBSCRIBE, weixinTemplateId, weixinSubscribeResult);
    }
}
