/*
 * Reads SDK settings from the host app's manifest meta-data through one shared instance. Callers
 * get it with getInstance and then call init with a Context. Every lookup except getSdkVersion
 * goes through the stored context, so calling a getter before init fails on a null context. Each
 * public getter reads its key once and keeps the result in a field.
 */
package com.zk.chameleon.channel.common.bean;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.zk.chameleon.channel.utils.LogUtil;

/**
 * SDK辅助类
 */

public class SdkInfo {
    /**
     * Manifest meta-data keys; each is read into the matching field below.
     */
    private static final String AGNET_APP_ID = "ZK_AGNET_APPID";
    private static final String Agent_APP_KEY = "ZK_AGENT_KEY";
    private static final String SDK_VERSION = "1.1.0";
    private static final String UNION_ANALYSIS_ID = "ZK_ANALYSIS_ID";
    private static final String UNION_APP_ID = "ZK_APPID";
    private static final String UNION_APP_KEY = "ZK_APPKEY";
    private static final String UNION_CHANNEL = "ZK_Channel";
    private static final String UNION_DEBUG = "ZK_DEBUG";
    private static final String UNION_SERVER_SECRET = "ZK_SERVER_SECRET";
    private static SdkInfo sInstance;
    private String mAgentAppId;
    private String mAgentAppKey;
    private String mAnalysisId;
    /**
     * Set by init to the application context, so the singleton does not hold on to an Activity.
     */
    private Context mContext;
    /**
     * Boxed so that null means not yet read; once read, a false value is kept as well.
     */
    private Boolean mDebugEnable;
    private String mPackageName;
    private String mUnionAppId;
    private String mUnionAppKey;
    private String mUnionChannel;
    private String mUnionServerSecret;

    /**
     * Returns false when the package lookup fails or there is no meta-data. Bundle.getBoolean also
     * gives false for a missing or non-boolean key, so a missing key and an explicit false look
     * the same.
     */
    private Boolean getBooleanMetaData(String str) {
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = mContext.getPackageManager().getApplicationInfo(
                    mContext.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("sdkinfo getMetaData catch exception, error message:" + e.getMessage());
            e.printStackTrace();
            return false;
        }
        if (applicationInfo.metaData != null) {
            return applicationInfo.metaData.getBoolean(str);
        }
        LogUtil.w("sdkinfo metaData is null");
        return false;
    }

    public static SdkInfo getInstance() {
        if (sInstance == null) {
            sInstance = new SdkInfo();
        }
        return sInstance;
    }

    /**
     * Returns -1 when the lookup fails or there is no meta-data, but Bundle.getInt gives 0 for a
     * missing key inside existing meta-data.
     */
    private Integer getIntegerMetaData(String str) {
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = mContext.getPackageManager().getApplicationInfo(
                    mContext.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("sdkinfo getMetaData catch exception, error message:" + e.getMessage());
            e.printStackTrace();
            return -1;
        }
        if (applicationInfo.metaData != null) {
            return applicationInfo.metaData.getInt(str);
        }
        LogUtil.w("sdkinfo metaData is null");
        return -1;
    }

    /**
     * Converts a value of any type with String.valueOf, so an integer 1001 in the manifest comes
     * back as "1001". Returns null for an absent key, a failed lookup or no meta-data.
     */
    private String getMetaData(String str) {
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = mContext.getPackageManager().getApplicationInfo(
                    mContext.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("sdkinfo getMetaData catch exception, error message:" + e.getMessage());
            e.printStackTrace();
            return null;
        }
        if (applicationInfo.metaData != null) {
            return applicationInfo.metaData.get(str) == null ? null : String.valueOf(applicationInfo.metaData.get(str));
        }
        LogUtil.w("sdkinfo metaData is null");
        return null;
    }

    /**
     * Returns "" on lookup failure, but Bundle.getString returns null for a missing key or for a
     * value stored as a number.
     */
    private String getStringMetaData(String str) {
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = mContext.getPackageManager().getApplicationInfo(
                    mContext.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("sdkinfo getMetaData catch exception, error message:" + e.getMessage());
            e.printStackTrace();
            return "";
        }
        if (applicationInfo.metaData != null) {
            return applicationInfo.metaData.getString(str);
        }
        LogUtil.w("sdkinfo metaData is null");
        return "";
    }

    /**
     * Because null marks an unread field and getMetaData returns null for an absent key, a key
     * missing from the manifest is looked up again on every call.
     */
    public String getAgentAppId() {
        if (mAgentAppId == null) {
            mAgentAppId = getMetaData(AGNET_APP_ID);
        }
        return mAgentAppId;
    }

    public String getAgentAppKey() {
        if (mAgentAppKey == null) {
            mAgentAppKey = getMetaData(Agent_APP_KEY);
        }
        return mAgentAppKey;
    }

    public String getAppId() {
        if (mUnionAppId == null) {
            mUnionAppId = getMetaData(UNION_APP_ID);
        }
        return mUnionAppId;
    }

    public String getPackageName() {
        if (mPackageName == null) {
            mPackageName = mContext.getPackageName();
        }
        return mPackageName;
    }

    public String getSdkVersion() {
        return SDK_VERSION;
    }

    public String getUnionAnalysisId() {
        if (mAnalysisId == null) {
            mAnalysisId = getMetaData(UNION_ANALYSIS_ID);
        }
        return mAnalysisId;
    }

    public String getUnionAppKey() {
        if (mUnionAppKey == null) {
            mUnionAppKey = getMetaData(UNION_APP_KEY);
        }
        return mUnionAppKey;
    }

    public String getUnionChannel() {
        if (mUnionChannel == null) {
            mUnionChannel = getMetaData(UNION_CHANNEL);
        }
        return mUnionChannel;
    }

    public String getUnionServerSecret() {
        if (mUnionServerSecret == null) {
            mUnionServerSecret = getMetaData(UNION_SERVER_SECRET);
        }
        return mUnionServerSecret;
    }

    /**
     * Stores the context only if getInstance has already created the singleton, and returns that
     * instance; otherwise it stores nothing and returns null. Values already read by getters are
     * kept and not read again.
     */
    public SdkInfo init(Context context) {
        if (sInstance != null) {
            mContext = context.getApplicationContext();
            return sInstance;
        }
        return null;
    }

    /**
     * A missing key or a failed lookup stores false for the rest of the process.
     */
    public boolean isDebugEnable() {
        if (mDebugEnable == null) {
            mDebugEnable = getBooleanMetaData(UNION_DEBUG);
        }
        return mDebugEnable;
    }
}
