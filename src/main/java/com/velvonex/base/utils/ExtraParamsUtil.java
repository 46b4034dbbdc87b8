/*
 * Produces an attribution string chosen by the current channel id. Channel "807" reads a row from
 * an AppGallery content provider. Channel "882" loads a class named in an asset JSON file and
 * calls its static getOpenExtraInfo. Any other channel gets "". The helpers handle failure
 * differently: the "882" path turns any exception into "", while the "807" path can also return
 * null.
 */
package com.velvonex.base.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;
import java.lang.reflect.Method;

import org.json.JSONObject;

public class ExtraParamsUtil {

    private ExtraParamsUtil() {

    }

    /**
     * Calling equals on the literal argument means a null channel id from MetaInfo yields false
     * instead of throwing.
     */
    private static boolean currentChannel(Context context, String channelId) {
        return channelId.equals(MetaInfo.getChannelId(context));
    }

    /**
     * Reads "class_name" from xc_jh_sdk/channel_config.json and calls that class's
     * getOpenExtraInfo with a null receiver, so the method must be static. A missing asset gives
     * an empty builder, which fails to parse. That failure, like a bad class or a non-String
     * result, is caught and returned as "".
     */
    private static String getBytedanceTrackInfo(Context context) {
        try {
            StringBuilder sb = FileUtils.readAssetsFile(context,
                    "xc_jh_sdk" + File.separator + "channel_config.json");
            JSONObject jsonObject = new JSONObject(String.valueOf(sb));
            String bytedanceInfoClsName = jsonObject.getString("class_name");
            Class<?> clazz = Class.forName(bytedanceInfoClsName);
            Method method = clazz.getMethod("getOpenExtraInfo");
            Object object = method.invoke(null);
            return (String) object;
        } catch (Exception e) {
            Log.e("getBytedanceTrackInfo error, msg is " + e.getMessage());
            return "";
        }
    }

    public static String getExtraParams(Context context) {
        if (currentChannel(context, "807")) {
            return getHuaweiTrackInfo(context);
        }
        if (currentChannel(context, "882")) {
            return getBytedanceTrackInfo(context);
        }
        return "";
    }

    /**
     * Queries the provider with the package name as the only selection argument. A null resolver
     * gives "". A null cursor, an empty cursor, or one with fewer than five columns gives null.
     * Only column 4 is returned; columns 1 and 2 are just logged. The cursor is closed on every
     * path through the finally block.
     */
    private static String getHuaweiTrackInfo(Context context) {
        Cursor cursor = null;
        String adCampaignTrackInfo = null;
        Uri uri = Uri.parse("content://com.huawei.appmarket.commondata/item/5");

        ContentResolver contentResolver = context.getContentResolver();
        String packageName = PackageInfo.getApkPackageName(context);
        try {
            if (contentResolver == null) {
                Log.e("系统进程ContentResolver被杀");
                return "";
            }

            cursor = contentResolver.query(uri, null, null, new String[]{packageName}, null);
            if (cursor == null) {
                Log.e("非推广量: cursor is null");
                return adCampaignTrackInfo;
            }

            if (!cursor.moveToFirst()) {
                return adCampaignTrackInfo;
            }
            // Index 4 is read below, so at least five columns are required.
            if (cursor.getColumnCount() <= 4) {
                Log.e("不支持归因查询接口: appgallery not support");
                return adCampaignTrackInfo;
            }

            adCampaignTrackInfo = cursor.getString(4);
            Log.d("enter appgallery time:" + cursor.getString(1) + ", donwload time:" + cursor.getString(2)
                    + ", track id:" + adCampaignTrackInfo);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return adCampaignTrackInfo;
    }
}
