/*
 * Simulates a channel SDK for testing the adapter. Lifecycle hooks only log and flip static flags,
 * and exit shows those flags in a confirm dialog, so a tester can see which hooks ran. Login
 * builds a form of public parameters, signs it with getSign, and posts it when the dialog button
 * is pressed. Buy shows the order as JSON, and every user-facing action replies through Callback
 * with a fixed or server-derived string. The Activity saved by onCreate is the only source that
 * getMetaData has for manifest values.
 */
package com.welrilio.channel.demosdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.zk.chameleon.channel.InfomationType;
import com.zk.chameleon.channel.ZKChannelUserInfo;
import com.zk.chameleon.channel.utils.EncryptUtil;
import com.zk.chameleon.channel.utils.HttpUtil;
import com.zk.chameleon.channel.utils.MapUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class DemoSdk {

    /**
     * Assigned only in onCreate. While it is null, getMetaData returns null, so app_id, ad_id and
     * the appended key all become null.
     */
    private static Activity context;
    /**
     * These flags are only ever set to true and never reset. Exit serialises them as a record of
     * which entry points were reached.
     */
    private static boolean init;
    private static boolean onCreate;
    private static boolean onPause;
    private static boolean onResume;
    private static boolean onStop;
    private static boolean onDestroy;
    private static boolean onRestart;
    private static boolean onStart;
    private static boolean onActivityResult;
    private static boolean onNewIntent;
    private static boolean onRequestPermissionsResult;
    private static boolean onConfigurationChanged;
    private static boolean onBackPressed;
    private static boolean onSaveInstanceState;
    private static boolean logReport;


    /**
     * One string carries every result. Init and logout send "{}". Login sends an authorize code,
     * an "error"-prefixed message or "no". Buy sends "pay" or "no", and exit sends "exit" or "no".
     */
    public interface Callback {
        void callback(String data);
    }

    public static void init(Activity activity,Callback callback){
        init = true;
        Log.i("ZkSdk", "init");
        // Invoked synchronously, so the caller's callback has run before init returns.
        callback.callback("{}");
    }

    public static void onCreate(Activity activity){
        onCreate = true;
        context = activity;
        Log.i("ZkSdk", "onCreate");
    }

    public static void onPause(Activity activity){
        onPause = true;
        Log.i("ZkSdk", "onPause");
    }

    public static void onResume(Activity activity){
        onResume = true;
        Log.i("ZkSdk", "onResume");
    }

    public static void onDestroy(Activity activity){
        onDestroy = true;
        Log.i("ZkSdk", "onDestroy");
    }


    public static void onRestart(Activity activity){
        onRestart = true;
        Log.i("ZkSdk", "onRestart");
    }

    public static void onStart(Activity activity){
        onStart = true;
        Log.i("ZkSdk", "onStart");
    }

    public static void onStop(Activity activity){
        onStop = true;
        Log.i("ZkSdk", "onStop");
    }


    // 需要调用到activity 生命周期

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        onActivityResult = true;
        Log.i("ZkSdk", "onActivityResult");
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        onNewIntent = true;
        Log.i("ZkSdk", "onNewIntent") ;
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        onRequestPermissionsResult = true;
        Log.i("ZkSdk", "onRequestPermissionsResult") ;
    }

    public static void onConfigurationChanged(Activity activity, Configuration newConfig) {
        onConfigurationChanged = true;
        Log.i("ZkSdk", "onConfigurationChanged") ;
    }

    public static void onBackPressed(Activity activity) {
        onBackPressed = true;
        Log.i("ZkSdk", "onBackPressed") ;
    }

    public static void onSaveInstanceState(Activity activity, Bundle outState) {
        onSaveInstanceState = true;
        Log.i("ZkSdk", "onSaveInstanceState") ;
    }

    public static void onLoginRsp(ZKChannelUserInfo zkChannelUserInfo) {
        // Gson serialises the user info only for the log line. Nothing is stored.
        Log.i("ZkSdk", "onLoginRsp: " + new Gson().toJson(zkChannelUserInfo)) ;
    }

    public static void logReport(Activity activity, InfomationType infomationType, JSONObject jsonObject) {
        logReport = true;
        // The title joins "Report" and the enum name with no separator.
        new AlertDialog.Builder(activity)
                .setTitle("Report"+infomationType.name())
                .setMessage(jsonObject.toString())
                .show();
        Log.i("ZkSdk", "logReport " + infomationType.name() + " " + jsonObject.toString()) ;
    }



    public static void logout(Activity activity,Callback callback) {
        Log.i("ZkSdk", "logout");
        callback.callback("{}");
    }

    public static void login(Activity activity,Callback callback) {
        Log.i("ZkSdk", "login");
        // Starts from a TreeMap holding app_id, ad_id and time in seconds.
        Map<String, Object> params = getServerPublicParams();
        params.put("login_username", "demo_user_0001");
        params.put("login_password", "YOUR_LOGIN_PASSWORD");
        params.put("scope", "base");
        // The sign is computed before sign and extra are added, so it covers only the five keys
        // present at that point.
        params.put("sign", getSign(params));
        params.put("extra","{\"application_name\":\"JHSDKdemo\",\"application_version\":\"1\",\"client_id\":\"00000000-0000-0000-0000-000000000000\",\"device_name\":\"HUAWEI LYA-AL00\",\"imei\":\"000000000000000\",\"imsi\":\"000000000000000\",\"os\":\"0\",\"package_name\":\"com.example.jhsdkdemo\",\"screen_size\":\"1080|2265\",\"sdk_version\":\"4.1.12\",\"system_version\":\"9\"}");

        new AlertDialog.Builder(activity)
                .setTitle("这是登录界面")
                .setNegativeButton("登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The request is sent only when the login button is pressed. Cancel skips
                        // the network and replies "no".
                        HttpUtil.getInstance().postByForm("https://userapi.example/authorize", params, new okhttp3.Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                // Transport failures are reported with the "error" prefix, which
                                // the adapter maps to code 4.
                                callback.callback("error网络错误～");
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                // The body is read once, before the status check, so it is
                                // available on both branches.
                                String data = response.body().string();
                                if (response.code() == 200) {
                                    try {
                                        JSONObject responseJson = new JSONObject(data);
                                        // state 1 means success, and the code is read from
                                        // data.authorize_code. A missing key throws JSONException
                                        // and ends in the parse-error reply.
                                        if (responseJson.getInt("state") == 1) {
                                            JSONObject detailJson = responseJson.getJSONObject("data");
                                            callback.callback(detailJson.getString("authorize_code"));
                                        } else {
                                            callback.callback("error" + responseJson.getString("msg"));
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        callback.callback("error数据解释错误");
                                    }
                                } else {
                                    // A non-200 status appends the HTTP reason phrase after the
                                    // "error" prefix.
                                    callback.callback("error服务器出错了～" + response.message());
                                }
                            }
                        });
                    }
                })
                .setNeutralButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.callback("no");
                    }
                })
                .show();
    }

    public static void buy(Activity activity,String outTradeNo,int totalCharge,String  asyncCallbackUrl,String productId,String productName,
                                  int productAmount,String productDesc,String roleId,String roleName,String roleLevel,int balance,String vipLevel,
                                  String unionName,String serverName,String serverId,String extend,Callback callback) {
        // Integers are stored through String.valueOf, so Gson renders them as JSON strings;
        // totalCharge 600 becomes "600". HashMap leaves the key order in the JSON unspecified.
        Map<String, Object> params = new HashMap<>();

        params.put("outTradeNo", outTradeNo);
        params.put("totalCharge", String.valueOf(totalCharge));
        params.put("asyncCallbackUrl",asyncCallbackUrl);
        params.put("productId",productId);
        params.put("productName",productName);
        params.put("productAmount",String.valueOf(productAmount));
        params.put("productDesc",productDesc);
        params.put("roleId",roleId);
        params.put("roleName",roleName);
        params.put("roleLevel",roleLevel);
        params.put("balance",String.valueOf(balance));
        params.put("vipLevel",vipLevel);
        params.put("unionName",unionName);
        params.put("serverName",serverName);
        params.put("serverId",serverId);
        params.put("extend",extend);
        Log.i("ZkSdk", "buy: "+new Gson().toJson(params));
        new AlertDialog.Builder(activity)
                .setTitle("这是支付界面")
                .setMessage(new Gson().toJson(params))
                .setNegativeButton("支付", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The pay button only reports "pay". Nothing in this path contacts a
                        // server.
                        callback.callback("pay");
                    }
                })
                .setNeutralButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.callback("no");
                    }
                })
                .show();
    }

    public static void exit(Activity activity,Callback callback) {
        Map<String, Object> params = new HashMap<>();
        // Takes a snapshot of the flags at call time. Hooks that run after the dialog opens are
        // not shown in its message.
        params.put("init",init);
        params.put("onCreate", onCreate);
        params.put("onPause", onPause);
        params.put("onResume", onResume);
        params.put("onStop", onStop);
        params.put("onDestroy", onDestroy);
        params.put("onRestart", onRestart);
        params.put("onStart", onStart);
        params.put("onActivityResult", onActivityResult);
        params.put("onNewIntent", onNewIntent);
        params.put("onRequestPermissionsResult", onRequestPermissionsResult);
        params.put("onConfigurationChanged", onConfigurationChanged);
        params.put("onBackPressed", onBackPressed);
        params.put("onSaveInstanceState", onSaveInstanceState);
        params.put("logReport", logReport);

        String str = new Gson().toJson(params);
        Log.i("ZkSdk", "exit: "+str);
        new AlertDialog.Builder(activity)
                .setTitle("是否确认要退出？")
                .setMessage(str)
                .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only reports the choice, and the adapter maps "exit" to 0. Closing the
                        // activity is left to the caller.
                        callback.callback("exit");
                    }
                })
                .setNeutralButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.callback("no");
                    }
                })
                .show();



    }



    // -----------------------------------内部方法------------------------------------------//
    private static String getMetaData(String flag) {
        // Returns null when no activity has been stored, the package lookup fails, or the app has
        // no meta-data bundle.
        if (context != null) {
            ApplicationInfo applicationInfo = null;
            try {
                applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return null;
            }
            if (applicationInfo.metaData != null) {
                // A missing key yields the four-character string "null", because String.valueOf
                // receives a null Object. An integer value such as 100 becomes "100".
                return String.valueOf(applicationInfo.metaData.get(flag));
            }
        }
        return null;
    }

    public static Map<String, Object> getServerPublicParams() {
        // A TreeMap keeps the keys sorted. time is whole seconds, so 1234567890123 ms becomes
        // "1234567890".
        Map<String, Object> params = new TreeMap<>();
        params.put("app_id", getMetaData("ZK_APPID"));
        params.put("ad_id", getMetaData("ZK_Channel"));
        params.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        return params;
    }

    public static String getSign(Map<String, Object> params) {
        // Builds "key=value&…" in key order. For {a=1, b=2} that gives "a=1&b=2".
        Map<String, Object> sortedMap = MapUtil.sortMapByKey(params);
        StringBuilder signStr = new StringBuilder();
        for (Map.Entry<String, Object> item : sortedMap.entrySet()) {
            signStr.append(item.getKey()).append("=").append(item.getValue()).append("&");
        }
        // Removes the trailing '&', so the map must be non-empty; an empty map makes
        // deleteCharAt(-1) throw.
        signStr.deleteCharAt(signStr.length() - 1);
        // The app key is appended with no separator, giving "a=1&b=2KEY", and that string is
        // MD5-hashed. A null key appends "null".
        signStr.append(getMetaData("ZK_APPKEY"));
        return EncryptUtil.md5(signStr.toString());
    }
}
