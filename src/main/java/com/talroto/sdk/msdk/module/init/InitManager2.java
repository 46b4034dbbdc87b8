/*
 * Process-wide singleton that runs the SDK's init steps. It builds InitParams from an asset,
 * caches device identifiers and the user agent the first time, loads the game config, and checks
 * the SDK version. It then requests notice and init data over HTTP and passes the responses to
 * InitResponseParser, whose outcome reaches the caller's listener. loadInitInfo uses the
 * httpService created in loadNotice, so loadNotice must be called first.
 */
package com.talroto.sdk.msdk.module.init;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import com.talroto.sdk.http.api.ApiResponse;
import com.talroto.sdk.http.api.SdkHttpService;
import com.talroto.sdk.http.api.client.FTHttpClient;
import com.talroto.sdk.msdk.api.callback.SDKResultListener;
import com.talroto.sdk.msdk.model.init.InitParams;
import com.talroto.sdk.msdk.model.init.SDKDataConfig;
import com.talroto.sdk.msdk.model.login.LoginDataConfig;
import com.talroto.sdk.msdk.utils.LogUtil;
import com.talroto.sdk.msdk.utils.ZipString;
import com.talroto.sdk.msdk.utils.CryptoUtil;
import com.talroto.sdk.msdk.utils.app.LocalDeviceStore;

import java.util.Properties;

public class InitManager2 {

    private static InitManager2 instance = null;
    public static byte[] LOCK = new byte[0];
    private String sdkVersion;

    private SdkHttpService httpService;


    /**
     * The null check is repeated inside the lock so two threads passing the first check together
     * still create only one instance.
     */
    public static InitManager2 getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new InitManager2();
                }
            }
        }
        return instance;
    }

    private GetGameConfig gameConfig = null;

    public InitParams buildInitParams(Context context, InitParams initParams, String appkey) {

        Properties properties = CryptoUtil.readPropertiesFromAssets(context, "SDKmulti_info");

        // Parameters come from the SDKmulti_info asset properties; if none can be built, defaults
        // are set to usesdk 100, no splash and platform exit enabled.
        initParams = InitParams.inflactBean(context, properties);
        if (initParams == null) {
            initParams = new InitParams();
            initParams.setUsesdk(100);
            initParams.setIsSplashShow(0);
            initParams.setUsePlatformExit(1);
        }

        // Only in mode 100 are the app key and stored app id filled in here.
        if (initParams.getUsesdk() == 100) {
            initParams.setAppkey(appkey);
            initParams.setAppid(SDKDataConfig.getAppID(context));
        }

        // This sets a global logging switch: a debug value of exactly 1 enables logs, and any
        // other value disables them for the whole SDK.
        if (initParams.getDebug() == 1) {
            LogUtil.isShowLog = true;
        } else {
            LogUtil.isShowLog = false;
        }

        return initParams;

    }


    /**
     * 加载游戏配置文件
     */
    public GetGameConfig loadGameConfig(Context context, SDKResultListener listener) {

        String mac = SDKDataConfig.getDeviceMac(context);
        String imei = SDKDataConfig.getDeviceIMEI(context);
        String ua = SDKDataConfig.getUA(context);

        // Each identifier is fetched only while its stored value is empty, so later calls reuse
        // the cached values.
        if (TextUtils.isEmpty(mac)) {
            LocalDeviceStore deviceStore = new LocalDeviceStore(context);
            SDKDataConfig.putDeviceMac(context, deviceStore.getMacAddress());
        }

        if (TextUtils.isEmpty(imei)) {
            LocalDeviceStore deviceStore = new LocalDeviceStore(context);
            SDKDataConfig.putDeviceIMEI(context, deviceStore.getImei());
        }

        if (TextUtils.isEmpty(ua)) {
            // A throwaway WebView is created only to read its default user-agent string, then
            // destroyed right away.
            WebView webView = new WebView(context);
            SDKDataConfig.setUA(context, webView.getSettings().getUserAgentString());
            webView.destroy();

        }
        LogUtil.noDebug("mac=" + SDKDataConfig.getDeviceMac(context) + ", imei=" + SDKDataConfig.getDeviceIMEI(context));

        /**游戏配置文件加载*/
        gameConfig = new GetGameConfig(context, listener);

        /**检测SDK版本*/
        checkSdkVersion(context);

        return gameConfig;

    }


    public void checkSdkVersion(Context context) {

        Properties prop = CryptoUtil.readPropertiesFromAssets(context, "SDKgame_info");
        if (prop != null) {


            // If the sdkverion key is absent the version becomes "1", which differs from "1.0.0"
            // and triggers the warning toast below.
            sdkVersion = prop.getProperty("sdkverion") == null ? "1" : prop.getProperty("sdkverion");

            String isDebug = prop.getProperty("debug") == null ? null : prop.getProperty("debug");
            String version = "1.0.0";
            if (!TextUtils.isEmpty(version)) {
                if (sdkVersion != null && !version.equals(sdkVersion)) {
                    Toast.makeText(context, "sdkverion不正确，请检查FTmulti_info文件", Toast.LENGTH_LONG).show();
                }
            }

        } else {
            // A missing or unreadable SDKgame_info asset is only reported by a toast; no callback
            // is made.
            Toast.makeText(context, "assets缺少FTmulti_info文件", Toast.LENGTH_LONG).show();
        }

    }


    /**
     * 拉取Notice接口
     */
    public void loadNotice(final Context context, String appkey, final SDKResultListener listener) {
        // A new service is created on every call and kept in the field that loadInitInfo later
        // uses; this happens even when appkey is empty.
        httpService = new SdkHttpService(context);

        if (appkey != null && !appkey.isEmpty()) {
            // The app key is stored in its ZipString form before the notice request is sent.
            SDKDataConfig.putAppKey(context, ZipString.json2ZipString(appkey));
            httpService.fetchNotice(new FTHttpClient.ResponseCallback() {
                @Override
                public void onSuccess(ApiResponse apiResponse) {
                    /**Notice接口返回结果处理*/
                    InitResponseParser.parseNotice(context, apiResponse, listener);
                }


                @Override
                public void onFail(int code, String msg) {
                    // Transport failures always reach the listener as code 211; the original code
                    // is not passed on.
                    listener.onFail(211, msg);
                }
            });
        } else {
            Toast.makeText(context, "appkey为空", Toast.LENGTH_LONG).show();
        }


    }

    /**
     * 初始化接口的请求
     */
    public void loadInitInfo(final Context context, final SDKResultListener listener) {
        // The login token is cleared before every init request.
        LoginDataConfig.setLoginToken(context, "");
        httpService.fetchInitInfo(new FTHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(ApiResponse apiResponse) {

                /**Init接口返回结果处理*/
                InitResponseParser.parseResponse(context, apiResponse, listener);
                apiResponse.getCode();

            }

            @Override
            public void onFail(int code, String msg) {
                // As with the notice request, any failure is reported with code 211.
                listener.onFail(211, msg);
            }
        });
    }

}
