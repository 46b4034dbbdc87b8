/*
 * Carries one request's URL, params and two header values, and builds the values that go with
 * them. These are a Base64 client-info payload and an MD5 authorization digest over the params,
 * that payload and the app key. getClientParams must run before getAuthorizationParams, because
 * the digest reads encodeClientJson, which only getClientParams sets. Init calls send a short
 * payload with the Unix time as clientid; other calls send full device and package details.
 */
package com.velvonex.base.network.base;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.velvonex.base.utils.Base64;
import com.velvonex.base.utils.DeviceInfo;
import com.velvonex.base.utils.ExtraParamsUtil;
import com.velvonex.base.utils.MD5Util;
import com.velvonex.base.utils.MetaInfo;
import com.velvonex.base.utils.PackageInfo;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.utils.TimeUtil;

import java.util.Map;

public class RequestContent {

    /**
     * Static, so every new RequestContent replaces the context used by all instances.
     */
    private static Context mContext;
    private final String mRequestUrl;
    private final Map<String, Object> mParams;
    private final String mCodeHeader;
    private final String mValidationHeader;
    /**
     * Set only as a side effect of getClientParams. Before that it is null, and the string
     * concatenation in getAuthorizationParams inserts the text "null".
     */
    private String encodeClientJson;

    private RequestContent(RequestContentBuilder builder) {
        mContext = builder.mContext;
        this.mRequestUrl = builder.mRequestUrl;
        this.mParams = builder.mParams;
        this.mCodeHeader = builder.mCodeHeader;
        this.mValidationHeader = builder.mValidationHeader;
    }

    /**
     * Gson writes map entries in the map's iteration order, so a TreeMap gives key-sorted JSON and
     * the same digest for the same params.
     */
    public static String getMapToJsonString(Map<String, Object> map) {

        return new Gson().toJson(map);
    }

    private boolean isInitInterface() {

        // A plain substring match, so any URL containing /app/init, whatever the host or query,
        // counts as init.
        return mRequestUrl.contains("/app/init");
    }

    public String getAuthorizationParams() {
        // The digest input is the params JSON, then the Base64 client payload, then the app key,
        // joined with no separators.
        return MD5Util.md5(getMapToJsonString(mParams) + encodeClientJson + MetaInfo.getAppKey(mContext));
    }

    // Base64(JSON(参数))
    public String getClientParams() {

        JsonObject jsonObject = new JsonObject();
        String appId = MetaInfo.getAppId(mContext);
        // appid is left out when the stored id is empty. A non-numeric id makes Integer.valueOf
        // throw NumberFormatException.
        if (!appId.isEmpty()) {
            jsonObject.addProperty("appid", Integer.valueOf(appId));
        }
        // 2：android
        jsonObject.addProperty("os", "2");
        // sdk版本号
        jsonObject.addProperty("sdkversion", PackageInfo.getSDKVersion(mContext));
        // adid
        jsonObject.addProperty("adid", PackageInfo.getAdId(mContext));
        // 中间件版本号
        jsonObject.addProperty("middlewareversion", PackageInfo.getMiddlewareVersion(mContext));

        if (isInitInterface()) {
            // For init, clientid holds the current Unix time instead of a device id, and the
            // payload has no separate timestamp field.
            jsonObject.addProperty("clientid", Integer.valueOf(TimeUtil.unixTime()));
        } else {
            // 设备唯一标识， 比如imei、androidid等有一个
            jsonObject.addProperty("clientid", DeviceInfo.getClientId(mContext));
            // 请求时的unix时间戳
            jsonObject.addProperty("timestamp", Integer.valueOf(TimeUtil.unixTime()));
            // 包名
            jsonObject.addProperty("packagename", PackageInfo.getApkPackageName(mContext));
            // 手机品牌
            jsonObject.addProperty("brand", DeviceInfo.getBrand());
            // 手机型号
            jsonObject.addProperty("devicename", DeviceInfo.getDeviceName());
            // 手机系统版本
            jsonObject.addProperty("systemversion", DeviceInfo.getSystemVersion());
            // app版本号
            jsonObject.addProperty("appversion", Integer.valueOf(PackageInfo.getGameVersionCode(mContext)));
            // 分辨率
            jsonObject.addProperty("screensize", DeviceInfo.getScreenWidth(mContext) + "|" + DeviceInfo.getScreenHeight(mContext));
            // 手机运营商
            jsonObject.addProperty("op", DeviceInfo.getNetworkOperatorName(mContext));
            // 网络类型
            jsonObject.addProperty("net", Integer.valueOf(DeviceInfo.getNetType(mContext)));
            // Wi-Fi名字
            jsonObject.addProperty("wn", DeviceInfo.getCurrentWifiName(mContext));
            // ua
            jsonObject.addProperty("ua", DeviceInfo.getUserAgent(mContext));
            // 是否是模拟器
            jsonObject.addProperty("emulator", DeviceInfo.checkIsEmulator(mContext));
            // iOS设备标识
            jsonObject.addProperty("idfv", "");
            // androidid
            jsonObject.addProperty("androidid", DeviceInfo.getAndroidId(mContext));
            // imei
            jsonObject.addProperty("imei", DeviceInfo.getIMEI(mContext));
            // oaid
            jsonObject.addProperty("oaid", SharedPreferencesHelper.getString(mContext,"android_oaid"));
            // vaid
            jsonObject.addProperty("vaid", SharedPreferencesHelper.getString(mContext,"android_vaid"));
            // aaid
            jsonObject.addProperty("aaid", SharedPreferencesHelper.getString(mContext,"android_aaid"));
            // udid
            jsonObject.addProperty("udid", DeviceInfo.getUd(mContext));
            // cpu model
            jsonObject.addProperty("cpu_model", DeviceInfo.getCpuModel());
            // cpu amount
            jsonObject.addProperty("cpu_amount", Runtime.getRuntime().availableProcessors() + "");
            // rom size
            jsonObject.addProperty("rom_size", DeviceInfo.getRomSize());
            // ram size
            jsonObject.addProperty("ram_size", DeviceInfo.getRamSize(mContext));
            // 其余扩展参数
            jsonObject.addProperty("extra", Base64.encode(ExtraParamsUtil.getExtraParams(mContext).getBytes()));
        }
        // getBytes uses the platform default charset. The encoded string is both kept for the
        // digest and returned.
        encodeClientJson = Base64.encode(jsonObject.toString().getBytes());
        return encodeClientJson;
    }

    /**
     * Returns the value given to addCodeHeader; HttpHelper's request path fills it from the
     * caller's last response code.
     */
    public String getLastTimeResponseCode() {
        return mCodeHeader;
    }

    public Map<String, Object> getParams() {
        return mParams;
    }

    public String getRequestUrl() {
        return mRequestUrl;
    }

    public String getValidationCode() {
        return mValidationHeader;
    }

    /**
     * Does no validation itself, because HttpRequestBuilder checks context, url and params before
     * build. addContext and requestUrl are package-private, so only this package can set them.
     */
    public static class RequestContentBuilder {
        private Context mContext;
        private String mRequestUrl;
        private Map<String, Object> mParams;
        private String mCodeHeader;
        private String mValidationHeader;

        public RequestContentBuilder() {
        }

        /**
         * Through the constructor, each build also overwrites the shared static context.
         */
        public RequestContent build() {
            return new RequestContent(this);
        }

        public RequestContentBuilder addCodeHeader(String codeHeader) {
            this.mCodeHeader = codeHeader;
            return this;
        }

        RequestContentBuilder addContext(Context context) {
            this.mContext = context;
            return this;
        }

        public RequestContentBuilder addParams(Map<String, Object> params) {
            this.mParams = params;
            return this;
        }

        RequestContentBuilder requestUrl(String urlString) {
            mRequestUrl = urlString;
            return this;
        }

        public RequestContentBuilder addValidationHeader(String validationHeader) {
            this.mValidationHeader = validationHeader;
            return this;
        }
    }
}
