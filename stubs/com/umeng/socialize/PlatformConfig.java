// A plain stand-in for Umeng U-Share's com.umeng.socialize.PlatformConfig (no registry serves U-Share):
// keeps the app keys and the FileProvider authority through which a share hands its image on.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class PlatformConfig {

    static final Map<SHARE_MEDIA, String> APP_IDS = new HashMap<>();
    static final Map<SHARE_MEDIA, String> FILE_PROVIDERS = new HashMap<>();

    public static void setWeixin(String appId, String appSecret) {
        APP_IDS.put(SHARE_MEDIA.WEIXIN, appId);
        APP_IDS.put(SHARE_MEDIA.WEIXIN_CIRCLE, appId);
    }

    public static void setQQZone(String appId, String appKey) {
        APP_IDS.put(SHARE_MEDIA.QQ, appId);
        APP_IDS.put(SHARE_MEDIA.QZONE, appId);
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
        APP_IDS.put(SHARE_MEDIA.SINA, appKey);
    }

    public static void setWXFileProvider(String authority) {
        FILE_PROVIDERS.put(SHARE_MEDIA.WEIXIN, authority);
        FILE_PROVIDERS.put(SHARE_MEDIA.WEIXIN_CIRCLE, authority);
    }

    public static void setQQFileProvider(String authority) {
        FILE_PROVIDERS.put(SHARE_MEDIA.QQ, authority);
        FILE_PROVIDERS.put(SHARE_MEDIA.QZONE, authority);
    }

    public static void setSinaFileProvider(String authority) {
        FILE_PROVIDERS.put(SHARE_MEDIA.SINA, authority);
    }
}
