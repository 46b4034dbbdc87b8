/*
 * Reads JSON configuration files from the app's assets under the xc_jh_sdk folder and caches the
 * results in static fields: the channel and middleware version strings and the whole common
 * parameters object. Each getter loads its file through getConfigJson when first needed and
 * returns the cached value afterwards.
 */
package com.velvonex.base.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelConfigUtil {

    private static final String CONFIG_FILE_DIR = "xc_jh_sdk" + File.separator;

    /**
     * 将json字符串反序列化为json对象，便于后续使用
     *
     * @return json对象
     */
    private static JSONObject getConfigJson(Context context, String configFilePath) {
        // Returned as is when the asset is missing or the text is not valid JSON, so callers get
        // an empty object instead of an exception.
        JSONObject jsonObject = new JSONObject();
        BufferedReader br = null;
        try {
            StringBuilder configString = new StringBuilder();
            AssetManager assetManager = context.getAssets();
            InputStream in = assetManager.open(configFilePath);
            br = new BufferedReader(new InputStreamReader(in));
            String line;
            // Lines are joined without their line breaks before parsing.
            while ((line = br.readLine()) != null) {
                configString.append(line);
            }
            // Closing here and again in finally is harmless, since closing a closed BufferedReader
            // does nothing.
            br.close();
            jsonObject = new JSONObject(configString.toString());
        } catch (JSONException e) {
            Log.e("getConfigJson, JSONException. error=" + e.getMessage());
        } catch (IOException e) {
            Log.e("getConfigJson, IOException. error=" + e.getMessage());
        } finally {
            if (null != br) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return jsonObject;
    }

    // 渠道包版本号
    private static String mChannelVersion;

    // 中台平台版本号
    private static String mMiddlewareVersion;

    /**
     * 获取渠道包版本号
     *
     * @return 版本号
     */
    public static String getChannelVersion(Context context) {
        // Caches only a non-empty result: a missing file or version key gives an empty string from
        // optString, so the asset is read again on the next call.
        if (StrUtil.isEmpty(mChannelVersion)) {
            JSONObject json = getConfigJson(context, CONFIG_FILE_DIR + "channel_config.json");
            mChannelVersion = json.optString("version");
        }
        return mChannelVersion;
    }

    /**
     * 获取中台平台版本号
     *
     * @return 版本号
     */
    public static String getMiddlewareVersion(Context context) {
        if (StrUtil.isEmpty(mMiddlewareVersion)) {
            JSONObject json = getConfigJson(context, CONFIG_FILE_DIR + "mkt_middleware_info.json");
            mMiddlewareVersion = json.optString("version");
        }
        return mMiddlewareVersion;
    }

    // 公共参数配置
    private static JSONObject mParamsConfig;

    /**
     * 获取公共参数配置
     */
    public static JSONObject getParamsConfig(Context context) {
        // Checked against null rather than emptiness, so an empty object from a failed read is
        // cached and never retried.
        if (mParamsConfig == null) {
            mParamsConfig = getConfigJson(context, CONFIG_FILE_DIR + "params_config.json");
        }
        return mParamsConfig;
    }
}
