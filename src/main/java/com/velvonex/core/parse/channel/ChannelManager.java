/*
 * Loads the channel configuration from assets once, keeps it in a single shared manager and, on
 * request, creates the Channel instance that the rest of the SDK uses. getInstance returns null
 * until init has run, and getChannel returns null until loadChannel has run.
 */
package com.velvonex.core.parse.channel;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.velvonex.base.utils.FileUtils;
import com.velvonex.base.utils.Log;

import java.io.File;

public class ChannelManager {

    private static ChannelManager mChannelManager;

    private ChannelBean mChannelBean;

    private Channel mChannel;

    private final String configFileDir = "xc_jh_sdk" + File.separator;

    private ChannelManager(Context context) {
        parse(context);
    }

    public static ChannelManager getInstance() {
        return mChannelManager;
    }

    public static ChannelManager init(Context context) {
        if (null == mChannelManager) {
            mChannelManager = new ChannelManager(context);
        }
        return mChannelManager;
    }

    /**
     * If the read yields an empty string, or Gson cannot map the JSON, the problem is only logged
     * and mChannelBean stays null.
     */
    private void parse(Context context) {
        String fileName = configFileDir + "channel_config.json";
        String s = String.valueOf(FileUtils.readAssetsFile(context, fileName));
        if (!TextUtils.isEmpty(s)) {
            try {
                mChannelBean = new Gson().fromJson(s, ChannelBean.class);
            } catch (Exception e) {
                Log.e(fileName + " parse exception.");
            }
        } else {
            Log.e(fileName + " parse is blank.");
        }
    }

    public Channel getChannel() {
        return mChannel;
    }

    /**
     * Dereferences mChannelBean, so it needs a successful parse. Each call assigns whatever the
     * bean's invokeGetInstance returns.
     */
    public void loadChannel() {
        mChannel = mChannelBean.invokeGetInstance();
    }
}
