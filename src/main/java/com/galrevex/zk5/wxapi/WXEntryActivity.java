/*
 * Receives intents from the WeChat app: onCreate passes the intent to the shared IWXAPI, which
 * calls back onReq or onResp on this activity. Every path ends in finish. A subscribe-message
 * response is first forwarded to WeChatUtil with its template ID and action.
 */
package com.galrevex.zk5.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.velvonex.base.utils.Log;
import com.velvonex.plugin.utils.WeChatUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信回调页：微信只回调 包名.wxapi.WXEntryActivity，这里接收订阅消息的授权结果
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPI wxApi = WeChatUtil.getInstance().getWxApi();
        // 微信SDK未初始化或不是微信发来的回调: 不会有回调, 直接关闭
        if (wxApi == null || !wxApi.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests from WeChat are not handled; the activity just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d("微信回调 onResp: type=" + resp.getType() + ", errCode=" + resp.errCode);
        // Other response types are only logged before closing.
        if (resp instanceof SubscribeMessage.Resp) {
            SubscribeMessage.Resp subscribeResp = (SubscribeMessage.Resp) resp;
            WeChatUtil.getInstance().sendWeChatAuthResult(subscribeResp.templateID, subscribeResp.action);
        }
        finish();
    }
}
