/*
 * Provides the SDK entry point as a lazily created singleton; getInstance is synchronized, so
 * concurrent first calls still build one instance. getPlatform returns a new XmChannelSDK on every
 * call, built from the given context, params and listener.
 */
package com.talroto.sdk.msdk;

import android.content.Context;

import com.talroto.sdk.msdk.api.BaseGameApi;
import com.talroto.sdk.msdk.api.GameSDKInterface;
import com.talroto.sdk.msdk.api.callback.SDKResultListener;
import com.talroto.sdk.msdk.api.gamesdk.XmChannelSDK;
import com.talroto.sdk.msdk.model.init.InitParams;

/**
 * 游戏调用的SDK入口（单例），渠道平台为小米 XmChannelSDK（cdata 为 1 时用自有账号平台 GameSDK）
 */
public class TalroToGameSDK extends BaseGameApi {

    private static TalroToGameSDK instance;

    public static synchronized TalroToGameSDK getInstance() {
        if (instance == null) {
            instance = new TalroToGameSDK();
        }
        return instance;
    }

    @Override
    public GameSDKInterface getPlatform(Context context, InitParams params, SDKResultListener listener) {
        return new XmChannelSDK(context, params, listener);
    }
}
