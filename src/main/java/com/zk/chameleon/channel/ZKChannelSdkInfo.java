/*
 * Reads channel configuration from the application's manifest meta-data and caches each value in a
 * static field the first time it reads a non-null value. The getters are called by
 * ZKChannelInterface.loadChannelImp, which passes the channel project name to ChannelManager and
 * copies the ids it needs.
 */
package com.zk.chameleon.channel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * 获取渠道的相关信息
 */
@SuppressWarnings("WeakerAccess")
class ZKChannelSdkInfo {


    private static final String AGENT_ZK_GameID = "ZKFX_GAMEID";

    private static final String AGENT_ZK_ChannelID = "ZKFX_CHLID";

    private static final String AGENT_ZK_PackageID = "ZKFX_PACKID";

    private static final String UNION_ZK_APP_STORE_TYPE = "ZK_APP_STORE_TYPE";

    /**
     * The value names the channel implementation that ChannelManager loads.
     */
    private static final String AGENT_ZK_CHANNEL_NAME = "ZKFX_CHANNEL_CLASS";//:渠道实现的类名

    private static String game_id;
    private static String channel_id;
    private static String package_id;
    private static String mChannelCommonProject;

    private static String mChannelAppStoreType;

    public static String getAgentChannelID(Context context) {

        // Only a non-null result is cached, so a missing key is looked up again on every call.
        if (channel_id == null){
            channel_id = getMetaData(context, AGENT_ZK_ChannelID);
        }
        //数字型的Metadata值也以字符串返回
        return channel_id;
    }


    public static String getAgentGameID(Context context) {
        if (game_id == null){
            game_id = getMetaData(context, AGENT_ZK_GameID);
        }
        return game_id;

    }

    public static String getAgentPackageID(Context context) {
        if (package_id == null){
            package_id = getMetaData(context, AGENT_ZK_PackageID);
        }
        return package_id;

    }

    /**
     * 获取渠道Project
     *
     * @param context
     * @return
     */
    protected static String getChannelProject(Context context) {
        if (mChannelCommonProject == null) {
            mChannelCommonProject = getMetaData(context, AGENT_ZK_CHANNEL_NAME);
        }
        return mChannelCommonProject;
    }


    /**
     * 读取 ZK_APP_STORE_TYPE 配置
     *
     * @param context
     * @return 配置的值
     */
    protected static String getOPAppSecret(Context context) {
        // Despite its name, this getter reads the ZK_APP_STORE_TYPE key and caches it the same
        // way.
        if (mChannelAppStoreType == null) {
            mChannelAppStoreType = getMetaData(context, UNION_ZK_APP_STORE_TYPE);
        }
        return mChannelAppStoreType;
    }

    /**
     * Returns null when the package lookup fails, the application has no meta-data bundle or the
     * key is absent.
     */
    private static String getMetaData(Context context, String p_key) {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = context.getPackageManager();
            // GET_META_DATA is needed, otherwise metaData would not be filled in.
            applicationInfo =
                    packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(Constants.TAG, "sdkinfo getMetaData catch exception, error message:" + e.getMessage());
            e.printStackTrace();
            return null;
        }
        if (null == applicationInfo.metaData) {
            Log.w(Constants.TAG, "sdkinfo metaData is null");
            return null;
        }
        Object o = applicationInfo.metaData.get(p_key);

        // Non-string values such as numbers come back as their text form; an absent key stays null,
        // so init refuses to start without the channel ids.
        return o == null ? null : String.valueOf(o);
    }



}
