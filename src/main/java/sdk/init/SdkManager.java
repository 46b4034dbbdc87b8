/*
 * Drives SDK start-up through one lazily created shared instance. collectDeviceInfo fills any
 * empty cached MAC, IMEI and user agent in SDKDataConfig, then checks the SDKgame_info asset.
 * buildInitParams reads SDKmulti_info and switches logging on or off. init stores the app key and
 * requests the notice data; fetchLoginConfig clears the login token and requests the init data,
 * and both hand the reply to SdkConfigParser.
 */
package sdk.init;

import net.garrobex.SdkApiClient;
import app.device.DeviceIdStore;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import com.talroto.sdk.http.api.ResponseData;
import com.talroto.sdk.http.api.client.FTHttpClient;
import com.talroto.sdk.msdk.api.callback.SDKResultListener;
import com.talroto.sdk.msdk.model.init.InitParams;
import com.talroto.sdk.msdk.model.init.SDKDataConfig;
import com.talroto.sdk.msdk.model.login.LoginDataConfig;
import com.talroto.sdk.msdk.module.init.GetGameConfig;
import com.talroto.sdk.msdk.utils.LogUtil;
import com.talroto.sdk.msdk.utils.SDKUtils;
import com.talroto.sdk.msdk.utils.ZipString;

import java.util.Properties;

/***
 * 游戏的sdk 初始化设置
 */
public class SdkManager {

    public static SdkManager instance;

    public SdkApiClient client;

    public int initState = 1;

    public static String debugFlag;

    /**
     * Double-checked creation: the outer null test skips locking once the instance exists, and the
     * inner test stops two threads that both saw null from building two instances.
     */
    public static SdkManager getInstance() {

        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new SdkManager();
                }
            }
        }
        return instance;

    }


    /**
     * lock is static and set when the class loads, so it exists before getInstance can synchronize
     * on it.
     */
    public static byte[] lock = new byte[0];

    public GetGameConfig gameConfig = null;




    /***
     * 收集设备的基本信息
     */
    public void collectDeviceInfo(Context context){
        // Values already cached are kept. Only empty ones are fetched again and stored.
        String mac = SDKDataConfig.getDeviceMac(context);
        String imei = SDKDataConfig.getDeviceIMEI(context);
        String ua = SDKDataConfig.getUA(context);

        if(TextUtils.isEmpty(mac)){
            DeviceIdStore deviceIdStore = new DeviceIdStore(context);
            SDKDataConfig.putDeviceMac(context,deviceIdStore.getMac());
        }
        if(TextUtils.isEmpty(imei)){
            DeviceIdStore deviceIdStore = new DeviceIdStore(context);
            SDKDataConfig.putDeviceIMEI(context,deviceIdStore.getImei());
        }

        if (TextUtils.isEmpty(ua)) {
            // A temporary WebView supplies the default user agent string and is destroyed right
            // after reading it.
            WebView webView = new WebView(context);
            SDKDataConfig.setUA(context, webView.getSettings().getUserAgentString());
            webView.destroy();
        }
        LogUtil.noDebug("mac="+SDKDataConfig.getDeviceMac(context)+", "+"imei="+SDKDataConfig.getDeviceIMEI(context));
        // loadGameConfig runs last, after the device values are stored.
        loadGameConfig(context);
    }

    /**
     * 读取SDKmulti_info生成初始化参数
     */
    public InitParams buildInitParams(Context context) {
        // When no params can be built from the file, defaults are used with the splash off and
        // platform exit on. Debug 1 turns SDK logging on, and any other value turns it off.
        Properties multiInfo = SDKUtils.readProperties(context, "SDKmulti_info");
        InitParams initParams = InitParams.inflactBean(context, multiInfo);
        if (initParams == null) {
            initParams = new InitParams();
            initParams.setIsSplashShow(0);
            initParams.setUsePlatformExit(1);
        }
        if (initParams.getDebug() == 1) {
            LogUtil.isShowLog = true;
        } else {
            LogUtil.isShowLog = false;
        }
        return initParams;
    }

    /***
     * 初始化参数 并且进行连接服务
     */
    public void init(final Context context, String appKey, final SDKResultListener listener) {
        // The client is replaced before the appKey check. An empty key therefore still replaces
        // the client, shows a toast and returns without calling the listener.
        client = new SdkApiClient(context);

        if (TextUtils.isEmpty(appKey)) {
            Toast.makeText(context, "appkey为空", Toast.LENGTH_LONG).show();
            return;
        }
        // The key is stored in ZipString form before the notice request is sent.
        SDKDataConfig.putAppKey(context, ZipString.json2ZipString(appKey));
        // 请求通知消息接口，通过此接口获取用户协议&隐私政策
        client.requestNotice(new FTHttpClient.ResponseCallback() {
            @Override
            public void onFail(int code, String msg) {
                listener.onFail(211, msg);
            }
            @Override
            public void onSuccess(ResponseData data) {
                SdkConfigParser.handleNoticeResult(context, data, listener);
            }
        });
    }

    public void fetchLoginConfig(final Context context, final SDKResultListener listener) {
        client = new SdkApiClient(context);
        // The stored login token is cleared before the init request is made, and each call
        // replaces the shared client.
        LoginDataConfig.setLoginToken(context,"");
        client.requestInit(new FTHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(ResponseData data) {
                SdkConfigParser.handleInitResult(context, data, listener);
                data.getCode();
            }
            @Override
            public void onFail(int code, String msg) {
                listener.onFail(211, msg);
            }
        });
    }

    public void loadGameConfig(final Context context){
        // A missing sdkVersion defaults to "1.0.1", which differs from "1.1.0" and so also
        // triggers the warning toast. debug defaults to "0" and is kept in the static debugFlag.
        Properties properties = SDKUtils.readProperties(context,"SDKgame_info");
        if(properties!=null){
            String sdkVersion = "";
            if(properties.getProperty("sdkVersion") == null) {
                sdkVersion = "1.0.1";
            }else{
                sdkVersion = properties.getProperty("sdkVersion");
            }

            debugFlag = properties.getProperty("debug") == null ? "0" :  properties.getProperty("debug");

            if(!TextUtils.isEmpty("1.1.0")){
                if (sdkVersion != null && !"1.1.0".equals(sdkVersion)){
                    Toast.makeText(context,"sdkVersion不正确，请检查SDKgame_info文件",Toast.LENGTH_LONG).show();
                }
            }

        }else{
            // Without the asset only a toast is shown, and debugFlag keeps its earlier value.
            Toast.makeText(context,"assets缺少SDKgame_info文件",Toast.LENGTH_LONG).show();
        }
    }

}
